/*
 * Writes DSR statistics records through DSRAction into hourly files under a temporary root and
 * reads them back with DsrDataReader. The helpers write one record per call, compute an hour's
 * file name stem in GMT, and rename flushed files into earlier hours so that one run covers
 * several hours. The tests cover the round trip of a main record and a hex-transported passport,
 * forward and reverse reading, filter criteria, an empty hour file, retention, cleaning, and
 * ranges without files. Each test calls DSRAdmin.init first and syncFlush before checking files or
 * reading.
 */
package com.sap.js.statistics.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.DSRPassportApplVarPart;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.reader.DsrReaderException;
import com.sap.js.statistics.api.writer.ConvertHelper;
import com.sap.js.statistics.api.writer.DSRAction;
import com.sap.js.statistics.api.writer.DSRActionStaticData;
import com.sap.js.statistics.api.writer.DSRAdmin;
import com.sap.js.statistics.api.writer.DSRMainRecord;
import com.sap.js.statistics.api.writer.DSRRecord;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatisticsRecordsTest {

  private static final String COMP = "node";
  private static final long HOUR = 3600000L;

  @TempDir
  Path root;

  private File compDir() {
    // A component's files live in a directory named after the component plus "_java".
    return root.resolve(COMP + "_java").toFile();
  }

  private static void write(String transId, String user, long respTime, DSRPassport passport) {
    DSRRecord record = new DSRRecord();
    // Only the transaction id, user, response time and passport vary. The first test reads the
    // fixed 7 back as CPU time and the last value, 20, as sent bytes.
    record.setMainRecord(new DSRMainRecord(transId, "http://host/app", user, null, null,
        System.currentTimeMillis(), DSRActionStaticData.SERVICE_WEB, DSRActionStaticData.ACTION_HTTP,
        respTime, 7, 100, 0, 0, 10, 20));
    record.setPassport(passport);
    DSRAction action = new DSRAction();
    // The record is attached to an action and written through it.
    action.setDSRRecord(record);
    action.write();
  }

  /** The name stem of the stat file of the hour that starts at hourStart. */
  private static String hourName(long hourStart) {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    c.setTimeInMillis(hourStart);
    // The stem is the component, "_java", then day, month, four-digit year and hour, all
    // zero-padded and in GMT. Calendar months count from 0, hence the +1.
    return String.format("%s_java%02d%02d%04d%02d", COMP, c.get(Calendar.DAY_OF_MONTH),
        c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR), c.get(Calendar.HOUR_OF_DAY));
  }

  /** Moves the files flushed so far into the hour that starts at hourStart. */
  private void moveCurrentFilesTo(long hourStart) {
    // The files are found under the current hour's name, so this must run in the same hour as the
    // preceding flush.
    String now = hourName(System.currentTimeMillis());
    for (String ext : new String[] {".txt", ".six"}) {
      // The data file (.txt) and the index (.six) move together. A failed rename fails the test.
      assertTrue(new File(compDir(), now + ext).renameTo(new File(compDir(), hourName(hourStart) + ext)));
    }
  }

  private List<String> read(String dsrRoot, long start, long end, FilterCriteria fc, boolean reverse)
      throws DsrReaderException {
    // The reader takes the root, the component, a time range, an optional filter and a direction.
    // getNextRecord returns null after the last match.
    DsrDataReader reader = new DsrDataReader(dsrRoot, COMP, start, end, fc, reverse);
    List<String> ids = new ArrayList<>();
    for (DSRIRecord r = reader.getNextRecord(); r != null; r = reader.getNextRecord()) {
      ids.add(r.getMainRecord().getTransId());
    }
    return ids;
  }

  private static long hourStart() {
    // Integer division truncates to the start of the hour. For example, 7200123 / 3600000 = 2,
    // which gives 7200000.
    return System.currentTimeMillis() / HOUR * HOUR;
  }

  @Test
  void recordsLandInHourlyFileWithIndexAndComeBackWithTheirPassport() throws Exception {
    DSRAdmin.init(root.toString(), COMP);
    // A nonzero first byte gives the root context id a recognizable hex form.
    byte[] rootId = new byte[16];
    rootId[0] = (byte) 0xAB;
    DSRPassport sent = new DSRPassport(0x400, 3, 2, 1, "GET /app", "jdoe", "TX1", "001",
        new byte[] {1, 2, 3}, 5, rootId, new DSRPassportApplVarPart[] {
            new DSRPassportApplVarPart(7, 8, 9, new byte[] {4}, 10, "var", 11)});
    // as the valve receives it: the passport in hex in a request header
    String header = ConvertHelper.byteArrayToHex(EncodeDecode.encodeBytePassport(sent));
    DSRPassport passport = EncodeDecode.decodeBytePassport(ConvertHelper.hexToByteArray(header));
    write("TX1", "jdoe", 42, passport);
    // syncFlush returns true once the flush has succeeded.
    assertTrue(DSRAdmin.syncFlush());

    String stem = hourName(System.currentTimeMillis());
    assertTrue(new File(compDir(), stem + ".txt").length() > 0);
    assertTrue(new File(compDir(), stem + ".six").exists());
    // The writer also keeps dsrlastrec.txt next to the hourly files.
    assertTrue(new File(compDir(), "dsrlastrec.txt").exists());
    // The component name comes back without the "_java" suffix of its directory.
    assertArrayEquals(new String[] {COMP}, DsrDataReader.getAllAvailableComponents(root.toString()));

    // The range runs from the start of this hour to an hour ahead, so it covers the one record.
    DsrDataReader reader = new DsrDataReader(root.toString(), COMP, hourStart(),
        System.currentTimeMillis() + HOUR, null, false);
    DSRIRecord record = reader.getNextRecord();
    // There is exactly one record, and the next call gives null.
    assertNull(reader.getNextRecord());
    DSRIMainRecord main = record.getMainRecord();
    assertEquals("TX1", main.getTransId());
    assertEquals("jdoe", main.getUserId());
    assertEquals("http://host/app", main.getAction());
    assertEquals(42, main.getRespTime());
    assertEquals(7, main.getCpuTime());
    assertEquals(20, main.getSentBytes());
    // The stored type codes map back to names through the static data tables.
    assertEquals("HTTP", DSRActionStaticData.getActionName(main.getActionType()));
    assertEquals("Web Request", DSRActionStaticData.getServiceName(main.getServiceType()));

    DsrIPassport read = record.getPassportRecord();
    assertEquals("TX1", read.getTransId());
    assertEquals("jdoe", read.getUserId());
    assertEquals(0x400, read.getTraceFlag());
    assertEquals(5, read.getConnectionCounter());
    assertEquals("010203", read.getConnectionIdHex());
    // The root id is compared in its hex form.
    assertEquals(ConvertHelper.byteArrayToHex(rootId), read.getRootContextIdHex());
    assertEquals("var", read.getVarItems()[0].getStrValue());
    // The net passport equals the original encoding, so the hex transport and storage lost
    // nothing.
    assertArrayEquals(EncodeDecode.encodeBytePassport(sent), read.getNetPassport());
  }

  @Test
  void reverseReadingSkipsAnHourWithoutMatchAndRelativeRootReadsTheSame() throws Exception {
    DSRAdmin.init(root.toString(), COMP);
    long now = hourStart();
    // Each batch is flushed and moved: the "a" records into the hour two back, the "b" records
    // into the hour one back, and the "c" records stay in the current hour.
    for (int i = 0; i < 3; i++) {
      write("a" + i, "alice", 1, null);
    }
    assertTrue(DSRAdmin.syncFlush());
    moveCurrentFilesTo(now - 2 * HOUR);
    for (int i = 0; i < 3; i++) {
      write("b" + i, "bob", 1, null);
    }
    assertTrue(DSRAdmin.syncFlush());
    moveCurrentFilesTo(now - HOUR);
    for (int i = 0; i < 3; i++) {
      write("c" + i, "alice", 1, null);
    }
    assertTrue(DSRAdmin.syncFlush());

    FilterCriteria alice = new FilterCriteria();
    // '*' is a wildcard, so "ali*" matches alice but not bob, and the middle hour has no match.
    alice.setUser("ali*");
    long end = System.currentTimeMillis() + HOUR;
    List<String> forward = read(root.toString(), now - 2 * HOUR, end, alice, false);
    assertEquals(List.of("a0", "a1", "a2", "c0", "c1", "c2"), forward);
    // The reverse read must yield the same records in the opposite order, also skipping the hour
    // without a match.
    List<String> reverse = read(root.toString(), now - 2 * HOUR, end, alice, true);
    Collections.reverse(reverse);
    assertEquals(forward, reverse);

    // A root given relative to the working directory must reach the same files. All 9 records come
    // back without a filter.
    String relative = Path.of("").toAbsolutePath().relativize(root).toString();
    assertEquals(9, read(relative, now - 2 * HOUR, end, null, false).size());
  }

  @Test
  void filterCriteriaSelectByTransactionIdUserTimeBoundAndPassport() throws Exception {
    DSRAdmin.init(root.toString(), COMP);
    byte[] rootId = new byte[16];
    rootId[0] = (byte) 0xCA;
    rootId[1] = (byte) 0xFE;
    // Only T2 carries a passport, with connection counter 1 and a root id starting CA FE.
    DSRPassport passport =
        new DSRPassport(0, 0, 0, 0, null, null, "T2", null, new byte[16], 1, rootId, null);
    write("T1", "alice", 100, null);
    write("T2", "bob", 200, passport);
    write("T3", "Robert", 300, null);
    // The null transaction id is written as is.
    write(null, "x", 400, null); // no TransId: passes none of the TransID criteria
    assertTrue(DSRAdmin.syncFlush());
    long start = hourStart();
    long end = System.currentTimeMillis() + HOUR;

    FilterCriteria byTransId = new FilterCriteria();
    // "t2" finds "T2", so transaction ids are compared regardless of case. addTransId collects
    // several ids, and a record passes if it matches any of them.
    byTransId.setTransId("t2");
    assertEquals(List.of("T2"), read(root.toString(), start, end, byTransId, false));
    FilterCriteria byTransIds = new FilterCriteria();
    byTransIds.addTransId("T1");
    byTransIds.addTransId("t3");
    assertEquals(List.of("T1", "T3"), read(root.toString(), start, end, byTransIds, false));

    FilterCriteria byUser = new FilterCriteria();
    // "*B*" matches bob and Robert but not alice, so user matching also ignores case. "*bert"
    // leaves only Robert.
    byUser.setUser("*B*");
    assertEquals(List.of("T2", "T3"), read(root.toString(), start, end, byUser, false));
    byUser.setUser("*bert");
    assertEquals(List.of("T3"), read(root.toString(), start, end, byUser, false));

    FilterCriteria byTime = new FilterCriteria();
    // Both bounds are inclusive: 200 and 300 pass, while 100 and 400 do not.
    byTime.setRespTimeMin(200);
    byTime.setRespTimeMax(300);
    assertEquals(List.of("T2", "T3"), read(root.toString(), start, end, byTime, false));

    FilterCriteria byRoot = new FilterCriteria();
    // "cafe" matches the start of T2's root id written in lowercase hex. Records without a
    // passport never match.
    byRoot.setRootId("cafe");
    assertEquals(List.of("T2"), read(root.toString(), start, end, byRoot, false));
    FilterCriteria byCounter = new FilterCriteria();
    // Only T2's passport has connection counter 1.
    byCounter.setConnCounter(1);
    assertEquals(List.of("T2"), read(root.toString(), start, end, byCounter, false));
  }

  @Test
  void forwardReadingGoesOnPastAnEmptyHourFile() throws Exception {
    DSRAdmin.init(root.toString(), COMP);
    long now = hourStart();
    write("a0", "u", 1, null);
    assertTrue(DSRAdmin.syncFlush());
    moveCurrentFilesTo(now - 2 * HOUR);
    // An empty .txt with no .six stands for the middle hour. The forward read must pass it and
    // still reach c0.
    assertTrue(new File(compDir(), hourName(now - HOUR) + ".txt").createNewFile());
    write("c0", "u", 1, null);
    assertTrue(DSRAdmin.syncFlush());

    long end = System.currentTimeMillis() + HOUR;
    assertEquals(List.of("a0", "c0"), read(root.toString(), now - 2 * HOUR, end, null, false));
  }

  @Test
  void retentionKeepsNewestFilesAndCleanEmptiesTheComponent() throws Exception {
    DSRAdmin.init(root.toString(), COMP);
    long now = hourStart();
    try {
      // A maximum of one file drops the older hours on later flushes. The finally block restores 4
      // for the tests that follow.
      DSRAdmin.setMaxFileCount(1);
      write("old", "u", 1, null);
      assertTrue(DSRAdmin.syncFlush());
      moveCurrentFilesTo(now - 2 * HOUR);
      write("older", "u", 1, null);
      assertTrue(DSRAdmin.syncFlush());
      moveCurrentFilesTo(now - 3 * HOUR);
      write("new", "u", 1, null);
      assertTrue(DSRAdmin.syncFlush());
    } finally {
      DSRAdmin.setMaxFileCount(4);
    }
    // Only the current hour's record survives retention.
    assertEquals(List.of("new"), read(root.toString(), now - 3 * HOUR, now + 2 * HOUR, null, false));
    // Retention leaves three entries in the component directory.
    assertEquals(3, compDir().list().length);

    write("unflushed", "u", 1, null);
    // clean empties the component directory. Even the record written without a flush does not come
    // back afterwards.
    assertTrue(DSRAdmin.clean());
    assertEquals(0, compDir().list().length);
    assertTrue(read(root.toString(), now - 3 * HOUR, now + 2 * HOUR, null, true).isEmpty());
  }

  @Test
  void noFilesForTheRangeOrABadRangeGiveNoRecords() throws Exception {
    DSRAdmin.init(root.toString(), COMP);
    write("T1", "u", 1, null);
    assertTrue(DSRAdmin.syncFlush());
    long now = System.currentTimeMillis();
    // A range 100 to 50 hours back has no files and gives no records.
    assertTrue(read(root.toString(), now - 100 * HOUR, now - 50 * HOUR, null, false).isEmpty());
    // A start after the end gives no records in either direction, without an exception.
    assertTrue(read(root.toString(), now + HOUR, now, null, false).isEmpty());
    assertTrue(read(root.toString(), now + HOUR, now, null, true).isEmpty());
    // A missing root directory throws rather than giving an empty component list.
    assertThrows(DsrReaderException.class,
        () -> DsrDataReader.getAllAvailableComponents(root.resolve("missing").toString()));
  }
}
