package com.sap.js.statistics.api.reader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Selects hourly stat files that overlap the interval from start to end. As a comparator it orders
 * names by their encoded hour, newest first when reverseRead is set.
 */
public class DsrStatFileNameFilter implements FilenameFilter, Comparator {
    private long start;
    private long end;
    private String componentDir;
    private int compNameLength;    
    private int lenJavaIndic = Utils.dsrJavaFileIndicator.length();
	private boolean reverseRead = false;
    
	
    /**
     * Rejects a null name or directory, non-positive times and start > end. start == end is
     * allowed.
     */
    public DsrStatFileNameFilter(String compName, String compDir, long startTime, long endTime, boolean reverseRead) throws DsrReaderException {
		this.reverseRead = reverseRead;
        if (null == compDir) {
			throw new DsrReaderException("DsrStatFileNameFilter." 
											+ "DsrStatFileNameFilter()"
												+ ": compDir is null.");
        }
        if (null == compName) {
			throw new DsrReaderException("DsrStatFileNameFilter." 
											+ "DsrStatFileNameFilter()"
												+ ": compName is null.");
        }
        if (0L >= startTime) {
			throw new DsrReaderException("DsrStatFileNameFilter." 
											+ "DsrStatFileNameFilter()"
												+ ": startTime not valid: " + startTime);
        }
        if (0L >= endTime) {
			throw new DsrReaderException("DsrStatFileNameFilter." 
											+ "DsrStatFileNameFilter()"
												+ ": endTime not valid: " + endTime);
        }
        if (startTime > endTime) {
			throw new DsrReaderException("DsrStatFileNameFilter." 
											+ "DsrStatFileNameFilter()"
												+ ": startTime > endTime: " + startTime + " > " + endTime);
        }
        
        // Absolute, as accept compares it with the absolute path of the listed directory.
        componentDir = new File(compDir).getAbsolutePath();
        start = startTime;
        end = endTime;
        // Only the length of the component name is kept, as the minimum length bound in
        // checkNameFormat.
        compNameLength = compName.length();
    }
    
    
    /**
     * If either name's timestamp cannot be parsed, the two names compare as equal.
     */
    public int compare(Object o1, Object o2) {
        long t1;
        long t2;
        try {
            t1 = getTimestampFromFile((String)o1);
            t2 = getTimestampFromFile((String)o2);
        } catch (Exception e) {
        	Utils.trace("DsrStatFileNameFilter.compare(): caught exception: " 
                + e.getClass().getName()
                + " "
                + e.getMessage());
            return 0;
        }
        if (t1 > t2) {
            return reverseRead ? -1 : 1;
        } else if (t1 < t2) {
		    return reverseRead ? 1 : -1;
		} else {
            return 0;
        }
    }
    
    
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    
    
    public int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Expected name tail is "_java" + DDMMYYYYHH + ".txt", which is 5 + 10 + 4 = 19 characters
     * after the component name.
     */
    private boolean checkNameFormat(String name) {
        int len = name.length();
        // check filename minimum length
        if (len < compNameLength + 19) {
            return false;
        }
        // check for the Java indicator in front of the date and time field
        if (!name.regionMatches(true, len - 19, Utils.dsrJavaFileIndicator, 0, lenJavaIndic)) {
            return false;
        }
        // check if filename contains date and time field
        for (int i = 5; i < 15; i++) {
            char c = name.charAt(len - i);
            if ('9' < c) {
                return false;
            }
            if ('0' > c) {
                return false;
            }
        }
        // check end of filename
        if (!name.endsWith(".txt")) {
            return false;
        }
    
        return true;
    }
    
    private boolean checkTimeIntervall(String name) {
        long t;
        try {
            t = getTimestampFromFile(name);
        } catch (Exception e) {
			Utils.trace("DsrStatFileNameFilter.checkTimeIntervall(): caught exception: " 
                + e.getClass().getName()
                + " "
                + e.getMessage());
            return false;
        }
        // A file covers t to t+3599999 ms. It is rejected if it ends before start or begins after
        // end.
        if (start > t + 3599999L) {
            return false;
        }
        if (end < t) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Reads DDMMYYYYHH from before the 4-character extension, with minutes at 0, in
     * Utils.timezone. Non-numeric fields are wrapped in DsrReaderException. Calendar is lenient by
     * default, so out-of-range values roll over into later dates instead of failing.
     */
    protected static long getTimestampFromFile (String file) throws DsrReaderException {
        int len = file. length();
        try {
            // the name ends with DDMMYYYYHH.txt
			Calendar c = Calendar.getInstance(Utils.timezone);
            c.clear();
            int year = (new Integer(file.substring(len-10, len-10+4))).intValue();
            int month = (new Integer(file.substring(len-12, len-12+2))).intValue() - 1;
            int day = (new Integer(file.substring(len-14, len-14+2))).intValue();
            int hour = (new Integer(file.substring(len-6, len-6+2))).intValue();
            
            c.set(year, month, day, hour, 0);
            return c.getTimeInMillis();
        } catch (Exception e) {
			throw new DsrReaderException("DsrStatFileNameFilter." 
											+ "getTimestampFromFile(" + file + ")"
												+ ": caught exception: " 
                + e.getClass().getName()
                + " "
                + e.getMessage(), e);
        }
    }
    
    
    /**
     * Tests if a specified file should be included in a file list.
     *
     * @param dir The directory in which the file was found.
     * @param name The name of the file.
     * @return <code>true</code> if and only if the name should be included in
     * the file list; <code>false</code> otherwise.
     */
    public boolean accept(File dir, String name) {
        if (null == dir) {
            Utils.trace("DsrStatFileNameFilter.accept(): file is null.");
            return false;
        }
        
        if (null == name) {
            Utils.trace("DsrStatFileNameFilter.accept(): name is null.");
            return false;
        }
        
        // check that the file lies in the component directory
        if (0 != dir.getAbsolutePath().compareToIgnoreCase(componentDir)) {
            return false;
        }
        
        // name must match the pattern
        if (!checkNameFormat(name)) {
            return false;
        }
        
        // only file allowed in path, no directory of the filename form
        try {
            File f = new File(componentDir + File.separator + name);
            if (f.isDirectory()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        
        return checkTimeIntervall(name);
    }
}
