package com.sap.js.statistics.api.writer;

import java.util.Locale;

/**
 * Static helpers for big-endian byte packing and hex text. Each intN2Byte method pairs with the
 * Byte2Int method for the same byte count.
 */
public class ConvertHelper {

  /** The characters used to display hexadecimal numbers. */
  private static final char[] HEXCHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
      '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  /** The base of the hexadecimal system. */
  private static final int HEXRADIX = HEXCHARS.length;

  /**
   * Does a conversion of an integer into byte array. Any integer is
   * interpreted as one byte on the target array b at position offset.
   * The high three bytes are ignored.
   * @param n Integer to be fit into one byte.
   * @param b The byte array to fill.
   * @param offset Position at which to put the first byte of n.
   */
  public static void int2OneByte(int n, byte[] b, int offset) {
    b[offset] = (byte) (n & 0xff);
  }

  /**
   * Does a conversion of an integer into a byte array. Any integer is
   * interpreted as two bytes on the target array b at position offset.
   * The higher two bytes are ignored.
   * @param n Integer to fit into two bytes.
   * @param b The byte array to fill.
   * @param offset Position at which to put the first byte of n.
   */
  public static void int2TwoByte(int n, byte[] b, int offset) {
    // The high byte goes first (big-endian), so 0x1234 becomes 0x12, 0x34. Bits above 16 are
    // dropped.
    b[offset] = (byte) (0xff & (n >> 8));
    b[offset + 1] = (byte) (n & 0xff);
  }

  /**
   * Does a conversion of an integer into a byte array. Any integer is
   * interpreted as four bytes on the target array b at position offset.
   * @param n Integer to fit into four bytes.
   * @param b The byte array to fill.
   * @param offset Position at which to put the first byte of n.
   */
  public static void int2FourByte(int n, byte[] b, int offset) {
    // Big-endian over four bytes, so -1 becomes FF FF FF FF.
    b[offset] = (byte) (0xff & (n >> 24));
    b[offset + 1] = (byte) (0xff & (n >> 16));
    b[offset + 2] = (byte) (0xff & (n >> 8));
    b[offset + 3] = (byte) (0xff & n);
  }

  /**
   * The reverse to int2OneByte(): One byte on array b starting at position
   * offset is interpreted as integer.
   * @param b The byte array.
   * @param offset The position of the first byte.
   * @return The value of the first byte extended to integer.
   */
  public static int oneByte2Int(byte[] b, int offset) {
    int r;
    // Java bytes are signed, so 0xC8 reads as -56. Adding 256 gives 200, which keeps the result in
    // 0..255.
    r = b[offset];
    if (r < 0)
      r += 256;
    return r;
  }

  /**
   * The reverse to int2TwoByte(): Two bytes on array b starting at position
   * offset are interpreted as integer.
   * @param b The byte array.
   * @param offset The position of the first byte, the next byte directly
   *   follows.
   * @return The value of the two bytes extended to integer.
   */
  public static int twoByte2Int(byte[] b, int offset) {
    int high, low;
    high = b[offset];
    low = b[offset + 1];
    if (high < 0)
      high += 256;
    if (low < 0)
      low += 256;
    // The result is always in 0..65535. For example, 0x01, 0x2C gives 1 * 256 + 44 = 300.
    return high * 256 + low;
  }

  /**
   * The reverse to int2FourByte(): Four bytes on array b starting at
   * offset are interpreted as integer.
   * @param b The byte array.
   * @param offset The position of the first byte, the next three bytes
   *   directly follow.
   * @return The value of the four bytes extended to integer.
   */
  public static int fourByte2Int(byte[] b, int offset) {
    // first byte contains the sign
    int r = b[offset];
    if (r < 0)
      r += 256;
    // The sign comes back through int overflow of the last multiply. FF FF FF FF reaches
    // 4294967295, which wraps to -1, and 80 00 00 00 wraps to Integer.MIN_VALUE.
    for (int i = 1; i < 4; i++) {
      int s = b[offset + i];
      if (s < 0)
        s += 256;
      r = r * 256 + s;
    }
    return r;
  }

  /**
   * Convert a byte array into hexadecimal string.
   * Each byte of the input array will be transported into two hexadecimal
   * characters.
   * @param byteArray The byte array to display.
   * @return The string with hexadecimal digits.
   */
  public static String byteArrayToHex(byte[] byteArray) {
    // A null array gives null, and an empty array gives an empty string.
    String hex = null;
    if (byteArray != null) {

      char[] charArray = new char[byteArray.length * 2];
      int j = 0;
      for (int i = 0; i < byteArray.length; i++) {
        j = 2 * i;
        // Masking before the shift keeps the sign bit of a negative byte out, so the index stays
        // in 0..15.
        int halfByte = (byteArray[i] & 0xf0) >> 4;
        char highChar = HEXCHARS[halfByte];
        charArray[j] = highChar;
        halfByte = (byteArray[i] & 0xf);
        char lowChar = HEXCHARS[halfByte];
        charArray[j + 1] = lowChar;
      }
      hex = new String(charArray);
    }
    return hex;
  }

  /**
   * The inverse of byteArrayToHex(). Convert hexadecimal string into
   * a byte array.
   * @param hexInput The hexadecimal string.
   * @return The byte array the hexadecimal nubers are transformed into.
   *   The length of this array is half the length of the input string.
   */
  public static byte[] hexToByteArray(String hexInput) {

    // hexInput must not be null, because toUpperCase on it throws NullPointerException. The fixed
    // locale keeps the upper-casing independent of the default locale.
    int count = 0;
    // convert everything to uppercase
    String hex = hexInput.toUpperCase(Locale.ENGLISH);
    // get length of the hex String parameter
    int hexLength = hex.length();
    // calculate required length of the binary result
    int len = hexLength / 2;
    // An odd length leaves position at 1 after the loop, so "ABC" returns null. An empty string
    // returns an empty array.
    byte result[] = new byte[len];
    char hexChars[] = hex.toCharArray();
    int base = 0;
    // flag if one of the half bytes is already converted to number
    int position = 0;
    // iterate over all the hex characters
    for (int i = 0; i < hexLength; i++) {
      // A single non-hex character anywhere discards the whole result.
      int index = indexOfHex(hexChars[i]);
      // Incorrect Format of String is occurred in hex format
      if (index < 0) {
        return null;
      }

      // The first character of each pair is the high half. "1F" gives (1 << 4) | 15 = 31, and "FF"
      // gives 255, which is stored as byte -1.
      if (position == 0) {
        base = index;
        position++;
      } else {
        base = base << 4;
        base |= index;
        result[count++] = (byte) base;
        position = 0;
      }

    }
    // If there is character mismatch in the hex String parameter
    if (position != 0)
      return null;
    return result;
  }

  /**
   * Defines the numerical value of a hexadecimal digit.
   * @param hex A hexadecimal digit. Only upper case digits from 0 to F
   *   are accepted.
   * @return The numerical value of the digit provided as parameter.
   *   This value is between 0 and HEXRADIX -1, the special value
   *   for non-hexadecimals digits is -1, which is returned in the
   *   case the input parameter has a wrong format.
   */
  private static int indexOfHex(char hex) {
    // Linear search over upper-case HEXCHARS, so lower-case letters give -1. Callers upper-case
    // first.
    for (int i = 0; i < HEXRADIX; i++) {
      if (hex == HEXCHARS[i]) {
        return i;
      }
    }
    return -1;
  }

  /*
   * helper to check the format of a trace guid and update it if necessary
   * following rules will be used
   * - max length will be cut to max allowed 32 characters
   * - innput which is null, empty or consists of not only hexadecimal characters will be rejected as not valid. (null will be returned)
   * - guid consisting of less the 32 character and hexadeciall onlr symbols will be padded at the end with 0
   */
  public static String formatTraceGuid(String traceGuid) {
    // allowed Max Lenth of TraceGuid
    final int GUID_MAX_LENGTH = 32;
    // The result is either null or exactly 32 upper-case hex characters.
    if (traceGuid == null) {
      return (null);
    }
    int len = traceGuid.length();

    if (len == 0) {
      return (null);
    }

    // cut input string if longer then allowed max lenght
    if (len > GUID_MAX_LENGTH) {
      // Truncation happens before the hex check, so characters past position 32 are never checked.
      // Forty characters whose last eight are not hex still pass.
      traceGuid = traceGuid.substring(0, GUID_MAX_LENGTH);
      len = GUID_MAX_LENGTH;
    }
    // everything to uppercase
    traceGuid = traceGuid.toUpperCase(Locale.ENGLISH);

    // check whether the content is only hexadecimal
    for (int i = 0; i < len; i++) {
      if (indexOfHex(traceGuid.charAt(i)) == -1) {
        // the char is not hexadecimal
        return (null);
      }
    }

    // fill out with trailing 0 if less the 32 chars
    StringBuilder sb = new StringBuilder(traceGuid);
    // Padding goes at the end, so "ABC" becomes "ABC" followed by 29 zeros.
    if (len < GUID_MAX_LENGTH) {
      for (int i = 0; i < GUID_MAX_LENGTH - len; i++) {
        sb.append("0");
      }
    }
    return (sb.toString());
  }
}
