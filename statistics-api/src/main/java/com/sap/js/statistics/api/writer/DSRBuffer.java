/*
 * Collects binary statistic records for one clock hour in a byte array and appends them to an
 * hourly statistic file whose name comes from the component directory, component and hour.
 * refreshHour must run before any record is written, because it sets the file names, the start of
 * the hour and an empty per-second index. Callers copy each record into getBuffer() at
 * getCurrentWritePosition(), then call writeTimestamp, updateSecondIndexBuffer and
 * setCurrentWritePositionByIncrement in that order. writeToFile appends the bytes, merges the
 * buffer's per-second offsets into the index read from the hour's ".six" file, and rewrites that
 * file and the last-record file. None of this is synchronized, so the caller must serialize all
 * calls.
 */
package com.sap.js.statistics.api.writer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.Calendar;
import java.util.Date;

/**
 * Buffer class providing all buffer operations.
 *
 * This is a synchronization independent class. 
 * Must be synchronous by caller (call needs to wrapped with synchronized methods)
 */
public class DSRBuffer {

    // global constants
    private static final int FAILED_RETURN_CODE = -4711;
    /**
     * Initial capacity of strBuffer, which refreshHour reuses to build every file name.
     */
    public static final int fileNameLen = 512;
    /**
     * The ".six" text must start and end with these tokens, each separated from its neighbours by
     * whitespace, or readIndexFile discards the index.
     */
    private static final String secondIndexStartToken = "<secondindex>";
    private static final String secondIndexEndToken = "</secondindex>";
    /**
     * Kept in the component directory rather than per hour, so each flush overwrites the one file.
     */
    private static final String lastRecFileNameString = "dsrlastrec.txt";

    /**
     * One-character tokens passed to readToken; each entry in the ".six" file has the form "i :
     * offset ;".
     */
    private static final char colon[] = {':'};
    private static final char semicolon[] = {';'};

    // buffer
    private int bufferLen = 0;
    /**
     * Allocated once in the constructor with the configured size; records are copied straight into
     * it by callers through getBuffer().
     */
    private byte buffer[] = null;
    /**
     * Next free byte and also the number of valid bytes that writeToFile appends.
     */
    private int bufferPosition = 0;
    /**
     * Epoch milliseconds at the start of the hour this buffer covers; -1 until refreshHour runs.
     */
    private long currentHour = -1;

    // statfile
    private String statFileName = null;
    private String lastRecFileName = null;

    // sixfile
    private final long secondIndex[] = new long[3600];
    /**
     * Buffer-relative offset of the first record written in each second of the hour, where -1
     * means no record in that second.
     */
    private final long secondIndexBuffer[] = new long[3600];
    /**
     * Holds seconds, not milliseconds, as the caller passes time / 1000.
     */
    private long lastRecordTimestamp;

    // variables in order to avoid new object creations
    private final StringBuffer strBuffer = new StringBuffer(fileNameLen);
    /**
     * Fixed to DSRConstants.timezone, so hour boundaries and file names follow that zone, not the
     * JVM default.
     */
    private final Calendar calendar = Calendar.getInstance(DSRConstants.timezone);
    private final Date date = new Date();

    // timestamp offsets within a record
    private static final int secondsOffset = 6;
    /**
     * A record stores its timestamp as eight bytes of seconds at offset 6 and two bytes of
     * milliseconds at offset 14, counted from the record's start.
     */
    private static final int millisOffset = 14;

    // sixfile
    private String sixFileName = null;
    private BufferedReader bufferedSixFileReader = null;
    /**
     * Each of the 3600 index lines takes at least nine characters, so this builder grows past its
     * initial capacity on first use and keeps that size.
     */
    private final StringBuilder sixStrBuffer = new StringBuilder(2000);
    /**
     * readValue rejects a value once its length reaches this builder's capacity of 128.
     */
    private final StringBuilder readStringBuffer = new StringBuilder(128);

    /**
     * Leaves currentHour at -1 and every file name null, so refreshHour must be called before
     * writes or flushes.
     */
    protected DSRBuffer() {
        for (int i = 0; i < secondIndexBuffer.length; i++) {
            secondIndexBuffer[i] = -1;
        }
        this.bufferLen = DSRAdmin.getBufSize();
        this.buffer = new byte[this.bufferLen];
    }

    protected void updateLastRecordTimestamp(final long lastTimestampInBuffer) {
        this.lastRecordTimestamp = lastTimestampInBuffer;
    }

    /**
     * Deleting first matters because mode "rw" does not truncate: writing "99" over "100" would
     * otherwise leave "990". Needs lastRecFileName from refreshHour, and close errors are ignored.
     */
    protected void writeLastRecordTimestamp() throws IOException {
        RandomAccessFile outputFile = null;
        try {
            // ensure old content is deleted
            File oldFile = new File(lastRecFileName);
            oldFile.delete();

            outputFile = new RandomAccessFile(lastRecFileName, "rw");
            outputFile.write(new Long(lastRecordTimestamp).toString().getBytes("UTF-8"));
        } finally {
            if (null != outputFile) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     *
     * @param time long
     */
    protected void writeTimestamp(final long time) {
        // Writes into the record starting at bufferPosition, so it must run after the record bytes
        // are copied and before the position advances. Example: time 1234567 gives 1234 at offset
        // 6 and 567 at offset 14.
        DSRConvert.long2EightByte((time / 1000), this.buffer, this.bufferPosition + secondsOffset);
        DSRConvert.int2TwoByte((int) (time % 1000), this.buffer, this.bufferPosition + millisOffset);
    }

    /**
     * Run before parsing the ".six" file, so a missing or unreadable file leaves an index with no
     * entries.
     */
    private void clearSecondIndex() {
        for (int i = 0; i < this.secondIndex.length; i++) {
            this.secondIndex[i] = -1;
        }
    }

    /**
     * Entries already read from the file win, so each second keeps the offset of its earliest
     * record. Example: buffer offset 40 for second 12 and a stat file 1000 bytes long store 1040.
     */
    private void mergeSecondIndex(long offset) {
        for (int i = 0; i < this.secondIndex.length; i++) {
            // merge if feasible
            if (-1 < this.secondIndexBuffer[i] && -1 == this.secondIndex[i]) {
                this.secondIndex[i] = this.secondIndexBuffer[i] + offset;
            }
        }
    }

    /**
     * The time must lie in the hour starting at currentHour. Example: currentHour 3600000 and time
     * 3725500 give (125500) / 1000 = 125.
     */
    protected void updateSecondIndexBuffer(final long currentTime) {
        int index = (int) (currentTime - this.currentHour) / 1000;

        // Only the first record of a second is indexed, and it is taken before the position
        // advances, so the offset points at that record's start.
        if (-1 == this.secondIndexBuffer[index]) {
            this.secondIndexBuffer[index] = this.bufferPosition;
            if (DSRTrace.isDumpActive()) {
                DSRTrace.dump(new StringBuilder("DsrBuffer: updateSecondIndexBuffer(): updating: ")
                        .append(index).append(" ").append(this.bufferPosition).toString());
            }
        }
    }

    /**
     * The index file is read and the file length taken before appending, so that length is where
     * this buffer's bytes begin. An IOException is logged and swallowed, and every step after the
     * failed one is skipped.
     */
    public void writeToFile() {
        long secondIndexOffset = 0;
        FileOutputStream os = null;
        File outputFile = null;

        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump("DsrBuffer: writeToFile() entered.");
        }

        if (this.bufferPosition == 0) {
            if (DSRTrace.isDumpActive()) {
                DSRTrace.dump("DsrBuffer: writeToFile(): nothing to flush.");
            }
            return;
        }

        try {
            // open output file stream
            outputFile = new File(statFileName);
            // Append mode keeps the bytes of earlier flushes in the same hour.
            os = new FileOutputStream(statFileName, true);

            // read existing second index into secondIndex if any
            readIndexFile(sixFileName);
            // determine offset for appending additional data if any (no exception if file does not exist)
            secondIndexOffset = outputFile.length();

            // write buffer content to file
            if (DSRTrace.isDumpActive()) {
                DSRTrace.dump("DsrBuffer: writeToFile(): about to flush.");
            }

            os.write(this.buffer, 0, this.bufferPosition);
            os.flush();

            if (DSRTrace.isDumpActive()) {
                DSRTrace.dump(new StringBuilder("DsrBuffer: writeToFile(): flush done: ")
                        .append(this.bufferPosition).append(" bytes.").toString());
            }

            // Closed before the index work. If a later step throws, the catch block closes it a
            // second time.
            os.close();

            // manage the second index
            mergeSecondIndex(secondIndexOffset);

            // update last record
            writeLastRecordTimestamp();

            // finally write out in six file
            writeIndexFile();

            // clean up stat files
            DSRAdmin.deleteOldStatFiles();
        } catch (IOException e) {
            // dump error
            DSRTrace.dumpError(e);
            // close output stream
            try {
                if (null != os) {
                    os.close();
                }
            } catch (IOException closeException) {
                DSRTrace.dumpError(closeException);
            }
        }
        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump("DsrBuffer: writeToFile(): flush thread ends here.");
        }
    }

    /**
     * Buffer bytes and secondIndexBuffer are left as they are; later writes overwrite the bytes,
     * and refreshHour resets the index.
     */
    protected void clear() {
        // necessary clean is to reset buffer position
        this.bufferPosition = 0;
        // finished
    }

    protected int getCurrentWritePosition() {
        return this.bufferPosition;
    }

    /**
     * Returns false without moving if the record would pass the end; an exact fill is allowed.
     * Example: length 1000 and position 990 accept 10 but reject 11.
     */
    protected boolean setCurrentWritePositionByIncrement(final int relativePos) {
        if (this.bufferLen < (relativePos + this.bufferPosition)) {
            if (DSRTrace.isDumpActive()) {
                DSRTrace.dump(new StringBuilder("DsrBuffer: setCurrentWritePositionByIncrement(): cannot increment position: ")
                        .append(relativePos).append(this.bufferPosition).append(bufferLen).toString());
            }
            return false;
        }

        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump(new StringBuilder("DsrBuffer: setCurrentWritePositionByIncrement(): increment position: ")
                    .append(relativePos).append(this.bufferPosition).append(bufferLen).toString());
        }

        this.bufferPosition += relativePos;
        return true;
    }

    /**
     * Returns the internal array itself, not a copy, so callers write records into it directly.
     */
    protected byte[] getBuffer() {
        return this.buffer;
    }

    /**
     *
     * @param time long
     */
    protected void refreshHour(final long time) {
        // set calendar to given time
        this.date.setTime(time);
        // The day, month, year and hour of the given time in the configured zone become part of
        // the file names.
        this.calendar.setTime(this.date);

        // determine date and time parts
        final int day = this.calendar.get(Calendar.DAY_OF_MONTH), month = this.calendar.get(Calendar.MONTH) + 1, year = this.calendar.get(Calendar.YEAR), hour = this.calendar.get(Calendar.HOUR_OF_DAY);

        // determine whether a path separator is to appended to the directory name
        boolean sepThere = false;
        final String compDir = DSRAdmin.getCompDir();
        // Avoids a doubled separator when the configured directory already ends with one.
        if (File.separatorChar == compDir.charAt(compDir.length() - 1)) {
            sepThere = true;
        }

        // build current statistic file name
        if (0 < this.strBuffer.length()) {
            this.strBuffer.delete(0, this.strBuffer.length());
        }
        this.strBuffer.append(compDir);
        this.strBuffer.append((sepThere) ? "" : File.separator);
        // Builds <compDir>/<component>_javaDDMMYYYYHH.txt, zero-padding one-digit day, month and
        // hour, so day 5 becomes "05" and hour 14 stays "14".
        this.strBuffer.append(DSRAdmin.getComponent()).append("_java").append((9 < day) ? "" : "0").append(day).append(
                (9 < month) ? "" : "0").append(month).append(year).append((9 < hour) ? "" : "0").append(hour).append(".txt");
        this.statFileName = new String(strBuffer);

        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump(new StringBuilder("DsrBuffer: refreshHour(): new statfile name is: ")
                    .append(statFileName).toString());
        }

        // build six file name
        if (0 < this.strBuffer.length()) {
            this.strBuffer.delete(0, this.strBuffer.length());
        }
        // The index file shares the statistic file's path and swaps ".txt" for ".six".
        this.strBuffer.append(statFileName.substring(0, statFileName.length() - ".txt".length()));
        this.strBuffer.append(".six");
        this.sixFileName = new String(strBuffer);

        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump(new StringBuilder("DsrBuffer: refreshHour(): new sixfile name is: ")
                    .append(sixFileName).toString());
        }

        // build last record file name
        if (null == lastRecFileName) {
            // Built only on the first call, so later changes to the component directory do not
            // move the last-record file.
            if (0 < this.strBuffer.length()) {
                this.strBuffer.delete(0, this.strBuffer.length());
            }
            this.strBuffer.append(compDir);
            this.strBuffer.append((sepThere) ? "" : File.separator);
            this.strBuffer.append(DSRBuffer.lastRecFileNameString);
            this.lastRecFileName = new String(strBuffer);
        }

        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump(new StringBuilder("DsrBuffer: refreshHour(): new lastRecFileName name is: ")
                    .append(lastRecFileName).toString());
        }

        // set start of the current hour
        this.currentHour = (time) - this.calendar.get(Calendar.MILLISECOND)
                - this.calendar.get(Calendar.SECOND) * 1000L
                - this.calendar.get(Calendar.MINUTE) * 60000L;

        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump(new StringBuilder("DsrBuffer: refreshHour(): new currentHour is: ")
                    .append(currentHour).toString());
        }

        // currentHour, set just above, is the time minus its milliseconds, seconds and minutes;
        // 10:23:45.678 loses 678 + 45000 + 1380000 ms, giving 10:00:00.000. Resetting the position
        // and the per-second offsets discards any unflushed records.
        this.bufferPosition = 0;

        for (int i = 0; i < secondIndexBuffer.length; i++) {
            secondIndexBuffer[i] = -1;
        }
    }

    /**
     *
     * @param time long
     * @return True or False
     */
    protected boolean hasCurrentHourChanged(final long time) {
        // check roll out
        if (3600000 <= time - this.currentHour) {
            // True once at least 3600000 ms have passed since currentHour; 3599999 ms later is
            // still the same hour, and a time earlier than currentHour gives false.
            return true;
        }
        return false;
    }

    /**
     * Truncates with setLength(0), then writes the start token, 3600 lines "i : offset ;" and the
     * end token, the layout readIndexFile expects. Close errors are ignored.
     */
    private void writeIndexFile() throws IOException {
        RandomAccessFile indexFile = null;
        try {
            // ensure old content is deleted
            indexFile = new RandomAccessFile(sixFileName, "rw");
            indexFile.setLength(0);

            this.sixStrBuffer.setLength(0);
            this.sixStrBuffer.append(secondIndexStartToken);
            this.sixStrBuffer.append("\n");

            for (int i = 0; i < this.secondIndex.length; i++) {
                this.sixStrBuffer.append(i).append(" : ").append(this.secondIndex[i]).append(" ;\n");
            }

            this.sixStrBuffer.append(secondIndexEndToken);

            if (DSRTrace.isDumpActive()) {
                DSRTrace.dump("DsrBuffer: writeSecondIndex()");
            }

            indexFile.write(this.sixStrBuffer.toString().getBytes("UTF-8"));
        } finally {
            if (null != indexFile) {
                try {
                    indexFile.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fills secondIndex from the ".six" file and returns silently at the first problem. Entries
     * parsed before a failure stay in secondIndex, while later ones remain -1.
     * bufferedSixFileReader is the shared stream used by readToken, readValue and
     * skipLeadingBlanks, which only work while this method has it open.
     */
    private void readIndexFile(String fileName) throws IOException {
        File sixFile = null;

        clearSecondIndex();

        // read second index
        Reader reader = null;
        InputStream is = null;

        try {
            sixFile = new File(fileName);
            if (false == sixFile.exists()) {
                // unable to read second index
                if (DSRTrace.isDumpActive()) {
                    DSRTrace.dump("DSRBuffer.readIndexFile failed: six file does not exist");
                }
                return;
            }
            if (false == sixFile.canRead()) {
                // unable to read second index
                if (DSRTrace.isDumpActive()) {
                    DSRTrace.dump("DSRBuffer.readIndexFile failed: six file con not be read");
                }
                return;
            }

            // open SixFile
            is = new FileInputStream(sixFile);
            // first set up the InputSreamReader
            reader = new InputStreamReader(is, "UTF-8");
            // now create a new BufferedReader
            bufferedSixFileReader = new BufferedReader(reader);

            // read start token
            if (false == readToken(secondIndexStartToken.toCharArray())) {
                // unable to read second index
                if (DSRTrace.isDumpActive()) {
                    DSRTrace.dump("DSRBuffer.readIndexFile failed: can not read start token");
                }
                return;
            }

            // read second index
            for (int i = 0; i < this.secondIndex.length; i++) {
                // Entries must appear in order from 0 to 3599; an entry out of place stops the
                // read.
                if (false == readSecondIndexEntry(i)) {
                    // unable to read second index
                    if (DSRTrace.isDumpActive()) {
                        DSRTrace.dump(new StringBuilder("DSRBuffer.readIndexFile failed: can not read index entry: ")
                                .append(i).toString());
                    }
                    return;
                }
            }

            // read end token
            if (false == readToken(secondIndexEndToken.toCharArray())) {
                // unable to read second index
                if (DSRTrace.isDumpActive()) {
                    DSRTrace.dump("DSRBuffer.readIndexFile failed: can not read end token");
                }
                return;
            }
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (null != bufferedSixFileReader) {
                try {
                    bufferedSixFileReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reads the next run of non-whitespace characters and requires it to equal the token exactly.
     * Example: ":" matches colon, but ":5" fails because the run is longer than the token.
     */
    private boolean readToken(final char[] token) throws IOException {
        int pos = 0;
        char chars[] = new char[token.length];

        // initialize the buffer
        for (int i = 0; i < chars.length; i++) {
            chars[i] = '\0';
        }

        // first step: skip leading blanks
        int c = skipLeadingBlanks();
        if (-1 == c) {
            return false;
        }

        // read the token value
        while (false == Character.isWhitespace((char) c)) {
            if (pos >= chars.length) {
                return false;
            }

            chars[pos] = (char) c;
            pos++;

            if (-1 == (c = bufferedSixFileReader.read())) {
                break;
            }
        }

        // compare read chars with given token
        if (pos != chars.length) {
            return false;
        }
        for (int i = 0; i < token.length; i++) {
            if (chars[i] != token[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Parses one "i : offset ;" entry, where i must equal the expected position and offset must be
     * -1 or more.
     */
    private boolean readSecondIndexEntry(int i) throws IOException {
        int index = -1;
        long posInStatFile = -1;

        // read index in second index
        String indexString = readValue();
        if (null == indexString) {
            return false;
        }
        try {
            index = Integer.parseInt(new String(indexString));
        } catch (NumberFormatException e) {
            return false;
        }

        if (-1 == index) {
            return false;
        } else if (i != index) {
            return false;
        }

        // read colon
        if (false == readToken(colon)) {
            return false;
        }

        // read position in statfile
        String posInStatFileString = readValue();
        if (null == posInStatFileString) {
            return false;
        }
        try {
            posInStatFile = Long.parseLong(new String(posInStatFileString));
        } catch (NumberFormatException e) {
            return false;
        }

        // -1 is allowed because it marks a second without records.
        if (-1 > posInStatFile) {
            return false;
        }

        // read semicolon
        if (false == readToken(semicolon)) {
            return false;
        }

        // set index value
        this.secondIndex[index] = posInStatFile;

        return true;
    }

    /**
     * Collects digits and '-' up to whitespace or end of stream and returns null for any other
     * character. The result is a new String, since the builder is reused. Inputs like "--" pass
     * here and are rejected by the caller's parse.
     */
    private String readValue() throws IOException {
        int pos = 0;
        StringBuilder value = this.readStringBuffer;
        value.setLength(0);

        // skip leading blanks
        int c = skipLeadingBlanks();
        if (FAILED_RETURN_CODE == c) {
            return null;
        }

        // read value
        while (false == Character.isWhitespace((char) c)) {
            // Stops at the builder's capacity of 128 characters, because pos equals the current
            // length.
            if (pos >= value.capacity()) {
                return null;
            } else if (false == (Character.isDigit((char) c) || '-' == (char) c)) {
                return null;
            }

            value.append((char) c);
            pos++;

            if (-1 == (c = bufferedSixFileReader.read())) {
                break;
            }
        }

        return new String(value);
    }

    /**
     * Returns the first non-whitespace character, or FAILED_RETURN_CODE at the end of the stream.
     */
    private int skipLeadingBlanks() throws IOException {
        int c;

        while (-1 != (c = bufferedSixFileReader.read())) {
            if (!Character.isWhitespace((char) c)) {
                break;
            }
        }

        if (-1 == c) {
            return FAILED_RETURN_CODE;
        }

        return c;
    }
} // end of DSRBuffer
