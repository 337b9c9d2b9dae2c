/*
 * Stand-in for the passport codec of the outside DSR passport library (not served by any
 * registry), written from its callers. Byte layout of this stand-in (big endian): version byte 1;
 * ints trace flag, service, action type, system type, connection counter; strings (modified
 * UTF-8, a presence byte first; an absent one reads back empty) action, user id, transaction id,
 * client; byte arrays (two-byte length first) connection id, root context id; a two-byte count of
 * variable parts, each with ints application id, key, type, int value, variable part type, the
 * string value and the byte array.
 */
package com.sap.jdsr.passport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EncodeDecode {

  private static final int VERSION = 1;

  private EncodeDecode() {
  }

  /** The bytes of the passport, or null when it cannot be written (a string too long). */
  public static byte[] encodeBytePassport(DSRPassport pass) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeByte(VERSION);
      for (int v : new int[] {pass.getTraceFlag(), pass.getService(), pass.getActionType(),
          pass.getSystemType(), pass.getConnectionCounter()}) {
        out.writeInt(v);
      }
      writeString(out, pass.getAction());
      writeString(out, pass.getUserId());
      writeString(out, pass.getTransId());
      writeString(out, pass.getClientNumber());
      writeBytes(out, pass.getConnectionIdBytes());
      writeBytes(out, pass.getRootContextIdBytes());
      DSRPassportApplVarPart[] items = pass.getVarItems();
      out.writeShort(items.length);
      for (DSRPassportApplVarPart item : items) {
        for (int v : new int[] {item.getApplId(), item.getKey(), item.getType(),
            item.getIntValue(), item.getVarPartType()}) {
          out.writeInt(v);
        }
        writeString(out, item.getStrValue());
        writeBytes(out, item.getBytes());
      }
      out.flush();
    } catch (IOException e) {
      return null;
    }
    return bytes.toByteArray();
  }

  /** The passport the bytes hold, or null when they do not follow the layout. */
  public static DSRPassport decodeBytePassport(byte[] data) {
    if (data == null) {
      return null;
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    try {
      if (in.readUnsignedByte() != VERSION) {
        return null;
      }
      int traceFlag = in.readInt();
      int service = in.readInt();
      int actionType = in.readInt();
      int systemType = in.readInt();
      int connectionCounter = in.readInt();
      String action = readString(in);
      String userId = readString(in);
      String transId = readString(in);
      String client = readString(in);
      byte[] connectionId = readBytes(in);
      byte[] rootContextId = readBytes(in);
      DSRPassportApplVarPart[] items = new DSRPassportApplVarPart[in.readUnsignedShort()];
      for (int i = 0; i < items.length; i++) {
        int applId = in.readInt();
        int key = in.readInt();
        int type = in.readInt();
        int intValue = in.readInt();
        int varPartType = in.readInt();
        String strValue = readString(in);
        items[i] = new DSRPassportApplVarPart(applId, key, type, readBytes(in), intValue, strValue,
            varPartType);
      }
      if (in.available() > 0) {
        return null;
      }
      return new DSRPassport(traceFlag, service, actionType, systemType, action, userId, transId,
          client, connectionId, connectionCounter, rootContextId, items);
    } catch (IOException e) {
      return null;
    }
  }

  private static void writeString(DataOutputStream out, String s) throws IOException {
    out.writeBoolean(s != null);
    if (s != null) {
      out.writeUTF(s);
    }
  }

  private static String readString(DataInputStream in) throws IOException {
    return in.readBoolean() ? in.readUTF() : "";
  }

  private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
    out.writeShort(b.length);
    out.write(b);
  }

  private static byte[] readBytes(DataInputStream in) throws IOException {
    byte[] b = new byte[in.readUnsignedShort()];
    in.readFully(b);
    return b;
  }
}
