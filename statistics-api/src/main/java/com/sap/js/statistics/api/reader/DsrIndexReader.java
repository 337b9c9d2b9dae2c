/*
 * Finds where reading should begin in an hourly statistics file by looking up that file's
 * per-second index. The constructor copies the file list and keeps the requested start time.
 * getReadPositionFromIndex checks that the start time falls inside the first file's hour. It then
 * has readTimeIndex parse the matching .six file into timeIndex and scans forward from the start
 * second for the first usable entry. Parsing is strict: every token comes through getNextToken,
 * and any mismatch ends in makeSixParseErrorMessage, which always throws DsrReaderException.
 */
package com.sap.js.statistics.api.reader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Calendar;

public class DsrIndexReader {
    
    /**
     * One slot per second of the hour, indexed by minute*60+second. A negative value marks a
     * second with no position, and the lookup skips it. Each successful readTimeIndex overwrites
     * all 3600 slots.
     */
    private final long[] timeIndex = new long[3600];
    private String[] statFileList;
    private final long startTime;
    
    /**
     * Copies the array, so later changes by the caller do not reach this reader. A null list
     * leaves statFileList null, yet getReadPositionFromIndex needs element 0, so at least one name
     * must be passed.
     */
    public DsrIndexReader(String[] statFileList, long startTime) {
        if (statFileList != null) {
            this.statFileList = new String[statFileList.length];
            for (int i = 0; i < statFileList.length; i++) {
                this.statFileList[i] = statFileList[i];
            }
        }
        this.startTime = startTime;
    }
    
    /**
     * Looks up the read position for the start time in the second index
     * of the first stat file.
     * 
     * @return the position, 0 if the start time lies before the file, 
     *         -1 if no position is available
     */
    public long getReadPositionFromIndex() throws DsrReaderException {
        // fileStart is the start of the hour encoded in the file name, in milliseconds.
        long fileStart = DsrStatFileNameFilter.getTimestampFromFile(statFileList[0]);
        // Milliseconds between the requested start and the hour the first file covers.
        long offset = startTime - fileStart;

        // 3599999 is the last millisecond of the file's hour. For example, offset = 3600000 lies in
        // the next hour, so no position exists.
        if (offset > 3599999L) {
            return -1;
        }
        // A start before the file's hour means reading from the beginning of the file.
        if (0L > offset) {
            return 0;
        }
        
        // The .six file is parsed only once the offset is known to be in range, so it is never
        // opened for start times outside the hour.
        readTimeIndex();
    
        // Uses GMT like getTimestampFromFile, so the minute and second here line up with the hour
        // boundary taken from the file name.
        Calendar cal = Calendar.getInstance(Utils.timezone);
        cal.clear();
        cal.setTimeInMillis(startTime);
    
        int i;
        // Starts at the second of the hour and moves forward past negative entries. For example,
        // 12:34:56 gives i = 34*60+56 = 2096; if slots 2096 and 2097 are negative and slot 2098
        // holds 5120, the result is 5120.
        for (i = cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND); i < 3600 && 0L > timeIndex[i]; i++);
        // Every slot from the start second to the end of the hour was negative.
        if (3600 <= i) {
            return -1;
        }
    
        return timeIndex[i];
    }
    
    /**
     * Reads the second index (.six file) belonging to the first stat file
     * into the time index.
     */
    private void readTimeIndex() throws DsrReaderException {
        File sixFile = null;
        
        // Builds the .six name by cutting the length of the .txt extension off the end and
        // appending .six, so a_java.txt becomes a_java.six. The cut goes by length only, so the
        // name must already end with that extension.
        StringBuffer sb = new StringBuffer();
        sb.append(statFileList[0]);
        int len = sb.length();
        sb.delete(len-Utils.dsrStatFileExtention.length(), len);
        sb.append(Utils.dsrSecondIndexFileExtention);
        String sixName = sb.toString();
    
        sixFile = new File(sixName);
        // Existence and readability are checked separately, so the exception names the exact
        // reason.
        if (!sixFile.exists()) {
            throw new DsrReaderException("DsrStatisticDataReader.readTimeIndex(): six "
                            + "file does not exist: " + sixName);
        }
        if (!sixFile.canRead()) {
            throw new DsrReaderException("DsrStatisticDataReader.readTimeIndex(): can't "
                            + "read six file: " + sixName);
        }
        
        InputStream is = null;
        Reader fr = null;
        BufferedReader br = null;
        
        try {
            StreamTokenizer st;
            try {
                is = new FileInputStream(sixFile);
        
                fr = new InputStreamReader(is, "UTF-8");
                br = new BufferedReader(fr);
                st = new StreamTokenizer(br);
                // Character codes 58 to 122 (':' to 'z') become word characters. This lets ':',
                // ';', '<', '>' and letters form words, while digits still parse as numbers.
                st.wordChars(58, 122);
                // Line ends come back as TT_EOL tokens, which lets the parser require exactly one
                // entry per line.
                st.eolIsSignificant(true);
            } catch (Exception e) {
                throw new DsrReaderException("DsrStatisticDataReader.readTimeIndex(): can't read six file: " + sixName 
                        + "caught: " + e.getClass().getName() + e.getMessage(), e);
            }
     
            // The header must be the word <secondindex>, compared ignoring case, followed by a
            // line end.
            int t = getNextToken(st);
            if (StreamTokenizer.TT_WORD != t) {
                makeSixParseErrorMessage(st, sixName, "<secondindex>");
            }
            if (st.sval.compareToIgnoreCase("<secondindex>") != 0) {
                makeSixParseErrorMessage(st, sixName, "<secondindex>");
            }
            
            t = getNextToken(st);
            if (StreamTokenizer.TT_EOL != t) {
                makeSixParseErrorMessage(st, sixName, "NEWLINE");
            }
            
            // Each of the 3600 lines must read: the number i itself, the word ':', the position,
            // the word ';', then a line end. A missing or out-of-order second fails. Numbers
            // arrive as doubles and are cast, so any fraction is dropped.
            for (int i = 0; i < 3600; i++) {
                t = getNextToken(st);
                if (StreamTokenizer.TT_NUMBER != t) {
                    makeSixParseErrorMessage(st, sixName, "NUMBER");
                }
                if ((int)st.nval != i) {
                    makeSixParseErrorMessage(st, sixName, (new Integer(i)).toString());
                }
                
                t = getNextToken(st);
                if (StreamTokenizer.TT_WORD != t) {
                    makeSixParseErrorMessage(st, sixName, "NUMBER");
                }
                // A ':' directly followed by a digit or letter would be read as part of one longer
                // word and fail this check.
                if (st.sval.compareTo(":") != 0) {
                    makeSixParseErrorMessage(st, sixName, ":");
                }
                
                t = getNextToken(st);
                if (StreamTokenizer.TT_NUMBER != t) {
                    makeSixParseErrorMessage(st, sixName, "NUMBER");
                }
                timeIndex[i] = (long)st.nval;
                
                t = getNextToken(st);
                if (StreamTokenizer.TT_WORD != t) {
                    makeSixParseErrorMessage(st, sixName, ";");
                }
                if (st.sval.compareTo(";") != 0) {
                    makeSixParseErrorMessage(st, sixName, ";");
                }
                
                t = getNextToken(st);
                if (StreamTokenizer.TT_EOL != t) {
                    makeSixParseErrorMessage(st, sixName, "EOL");
                }
            }
            
            // Code 47 ('/') joins the word characters only now, so the closing tag reads as one
            // word. Under StreamTokenizer's default, '/' starts a comment, and the tag would stop
            // after '<'.
            st.wordChars(47, 122);
            t = getNextToken(st);
            if (StreamTokenizer.TT_WORD != t) {
                makeSixParseErrorMessage(st, sixName, "</secondindex>");
            }
            if (st.sval.compareToIgnoreCase("</secondindex>") != 0) {
                makeSixParseErrorMessage(st, sixName, "</secondindex>");
            }
        }finally{
            // Close errors are only traced, so they never replace an exception already thrown by
            // the parsing above.
            try {
                if(null!=br) {
                    br.close();
                }
            } catch (IOException e) {
                Utils.trace("DsrStatisticDataReader.readTimeIndex(): caught exception: " 
                        + e.getClass().getName()
                        + " "
                        + e.getMessage());
            }
            try {
                if(null!=is) {
                    is.close();
                }
            } catch (IOException e) {
                Utils.trace("DsrStatisticDataReader.readTimeIndex(): caught exception: " 
                        + e.getClass().getName()
                        + " "
                        + e.getMessage());
            }
            try {
                if(null!=fr) {
                    fr.close();
                }
            } catch (IOException e) {
                Utils.trace("DsrStatisticDataReader.readTimeIndex(): caught exception: " 
                        + e.getClass().getName()
                        + " "
                        + e.getMessage());
            }
            try {
                if (null != br) {
                    br.close();
                }
            } catch (IOException e) {
                Utils.trace("DsrStatisticDataReader.readTimeIndex(): caught exception: " 
                        + e.getClass().getName()
                        + " "
                        + e.getMessage());
            }
        }
    }
          
    /**
     * Always throws, so every failed check in readTimeIndex ends parsing at that point. The
     * message carries the tokenizer's current line number.
     */
    private void makeSixParseErrorMessage(StreamTokenizer st, String fileName,
            String expectedSymbol) throws DsrReaderException {        
        throw new DsrReaderException("DsrStatisticDataReader.readTimeIndex(): "
                + "unexpected token at line: "
                + st.lineno()
                + " "
                + fileName
                + " "
                + ".expected: "
                + expectedSymbol);
    }
    
    /**
     * Wraps any exception from the tokenizer, keeping it as the cause, so callers only have to
     * handle DsrReaderException.
     */
    private int getNextToken(StreamTokenizer st) throws DsrReaderException {
        try {
            return st.nextToken();
        } catch (Exception e) {
            throw new DsrReaderException("DsrStatisticDataReader.readTimeIndex(): " + "caught exception: " 
                    + e.getClass().getName()
                    + " "
                    + e.getMessage(), e);
        }
    }
}
