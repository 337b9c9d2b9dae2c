/*
 * Constants shared by the reader classes, such as file extensions, name markers, field widths,
 * record ids and the time zone for all timestamp arithmetic, plus the trace hook those classes
 * report caught exceptions to.
 */
package com.sap.js.statistics.api.reader;

import java.util.Hashtable;
import java.util.TimeZone;

public class Utils {
    
    private static Hashtable convertedComponentNameList = new Hashtable(10);
    
    public final static String dsrPathSystemProperty = "dsr.root";
    
    public final static String dsrPortFileName = "dsrports.txt";
    
    public final static int recordIdMain = 123454321;
    
    public final static int recordIdCert = 234565432;
    
    public final static int recordIdCall1 = 345676543;
    
    public final static int recordIdCall2 = 456787654;
    
    public final static int lenOfFieldIdField = 1;
    
    public final static int lenOfFieldTypeField = 1;
    
    public final static int lenOfStringLenField = 2;
    
    public final static int lenOfInt32 = 4;
    
    public final static int lenOfInt64 = 8;
    
    public final static int lenOfRecordIdField = 4;
    
    public final static int lenOfRecordLenField = 2;
    
    public final static int lenOfEndTimeField = 8;
    
    public final static int lenOfEndTimeMilliSecField = 2;
    
    public final static int componentNameLen = 32;
    
    /**
     * All Calendar work in the reader classes uses GMT, so hours from file names and seconds of
     * the hour are computed without daylight-saving shifts.
     */
    public final static TimeZone timezone = TimeZone.getTimeZone("GMT");
    
    /**
     * readTimeIndex removes this many trailing characters from a stat file name before appending
     * the .six extension.
     */
    public final static String dsrStatFileExtention = ".txt";
    
    public final static String dsrSecondIndexFileExtention = ".six";
    
    /**
     * The name filters require this marker: component directories must end with it, and stat file
     * names must carry it 19 characters from the end.
     */
    public final static String dsrJavaFileIndicator = "_java";
    
    public final static String dsrDBIFileIndicator = "_DBI";
    
    public final static int portFileSize = 8 * 1024;
    
    public final static int transIdLen = 32;
    
    /**
     * Holds an empty string at position 3, so the remaining names keep their array positions.
     */
    public final static String[] actionTypes = {"HTTP", 
                                 "HTTPS", 
                                 "RMI", 
                                 "", 
                                 "RMS", 
                                 "session", 
                                 "appInit", 
                                 "applDestroy", 
                                 "RFC", 
                                 "enqueue", 
                                 "peek", 
                                 "on_message", 
                                 "jms_cleanup"}; 

    /**
     * Reader classes call this with a description of exceptions they catch and do not rethrow,
     * such as failed closes or unparsable file names.
     */
    public static void trace(String s) {
    }
}
