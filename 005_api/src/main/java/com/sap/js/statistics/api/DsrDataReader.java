package com.sap.js.statistics.api;

import com.sap.js.statistics.api.reader.DSRIRecordBuffer;
import com.sap.js.statistics.api.reader.DSRRecordBuffer;
import com.sap.js.statistics.api.reader.DSRRecordBufferReversed;
import com.sap.js.statistics.api.reader.DsrJavaComponentFileNameFilter;
import com.sap.js.statistics.api.reader.DsrReaderException;
import com.sap.js.statistics.api.reader.DsrStatFileNameFilter;
import com.sap.js.statistics.api.reader.Utils;

import java.io.File;
import java.util.Arrays;

/**
 * Provides functionalities to read and parse the statistics records from the statistics files of a component.
 */

public class DsrDataReader {
  /**
   * Stays null when the statistics directory could not be listed; getNextRecord then reports no
   * records instead of failing.
   */
  private DSRIRecordBuffer recBuffer = null;

  /**
   * create a Statistics Reader for a given directory, and set filter criteria
   * 
   * @param dsrRoot the complete path to the directory where the statistics files reside
   * @param compName name of the component for which the records should be read
   * @param startTime start of the time range of the records to be read
   * @param endTime end of the time range of the records to be read
   * @param fc reference to a FilterCriteria instance. Only statistics records matching this criteria will be used.
   * @param reverseRead if true, the reading of the records will start with the newest ones
   * @throws DsrReaderException
   */
  public DsrDataReader(String dsrRoot, String compName, long startTime, long endTime, FilterCriteria fc,
      boolean reverseRead) throws DsrReaderException {

    // Builds the component directory "<dsrRoot>/<compName>_java", adding a separator only if
    // dsrRoot lacks one, e.g. "/stat" and "web" give "/stat/web_java".
    StringBuffer r = new StringBuffer();
    r.append(dsrRoot);
    if (!dsrRoot.endsWith(File.separator)) {
      r.append(File.separatorChar);
    }
    r.append(compName);
    r.append("_java");

    String[] files = getStatFileCandidateList(r.toString(), compName, startTime, endTime, reverseRead);

    // A null list means the directory could not be read, so no buffer is created and the reader
    // yields no records.
    if (files != null) {
      if (reverseRead) {
        // The reversed buffer returns the newest records first; both buffers get the same time
        // range, filter and file list.
        recBuffer = new DSRRecordBufferReversed(startTime, endTime, fc, files);
      } else {
        recBuffer = new DSRRecordBuffer(startTime, endTime, fc, files);
      }
    }
  }

  /**
   * @return the next record or <code>null</code> if there are no records left.
   * @throws DsrReaderException if something went wrong
   */
  public DSRIRecord getNextRecord() throws DsrReaderException {
    if (recBuffer == null) {
      return null;
    } else {
      return recBuffer.getNextRecord();
    }
  }

  /** closes the statistics file the reader still holds open */
  public void close() {
    if (recBuffer != null) {
      recBuffer.close();
    }
  }

  /**
   * Finds out all componentnames for which statistics records are available in the 'dsrRoot' directory.
   * 
   * @param root path to the statistics records
   * @return all available componentnames
   * @throws DsrReaderException if an error occured or no components for which statistics records are available exist
   */
  public static String[] getAllAvailableComponents(String root) throws DsrReaderException {
    File dsrRootDir;
    try {
      dsrRootDir = new File(root);
    } catch (Exception e) {
      throw new DsrReaderException("new File(" + root + ") failed with: " + e.getMessage(), e);
    }

    String[] componentList;
    try {
      // File.list returns null when the path is not a readable directory, which is reported below
      // as a probably missing root.
      componentList = dsrRootDir.list(new DsrJavaComponentFileNameFilter());
    } catch (Exception e) {
      throw new DsrReaderException("dsrRootDir.list(" + dsrRootDir + ") failed with: " + e.getMessage(), e);
    }

    if (componentList == null) {
      throw new DsrReaderException("Probably " + dsrRootDir + " does not exist.");
    } else if (componentList.length == 0) {
      throw new DsrReaderException("No available components in " + dsrRootDir);
    } else {
      // copy String[] componentList without the '_java'extension
      int l = componentList.length;
      int l1 = "_java".length();
      String[] returnedComponentList = new String[l];

      for (int i = 0; i < l; i++) {
        // Drops the last five characters, the length of "_java", e.g. "web_java" (8) becomes
        // "web".
        int l2 = componentList[i].length() - l1;
        returnedComponentList[i] = new String(componentList[i].substring(0, l2));
      }

      return returnedComponentList;
    }
  }

  /**
   * Returns an array with the full paths of the java statistics files found for this component (details in
   * DsrStatFileNameFilter), sorted by the filter.
   * 
   * @return all files which match the rules for DSR java statistics files in this directory. if the directory could
   *         not be listed or an error occurred, null will be returned
   */
  private String[] getStatFileCandidateList(String dsrRoot, final String compName, final long startTime,
      final long endTime, final boolean reverseRead) {

    try {
      DsrStatFileNameFilter filter = new DsrStatFileNameFilter(compName, dsrRoot, startTime, endTime, reverseRead);

      File f = new File(dsrRoot);
      String[] r1 = f.list(filter);

      if (r1 != null) {
        // The filter also serves as comparator, so its ordering decides the sequence in which the
        // buffer reads the files.
        Arrays.sort(r1, filter);

        int l1 = r1.length;
        String[] r2 = new String[l1];
        StringBuffer sb = new StringBuffer();
        sb.append(dsrRoot);
        sb.append(File.separator);
        int l2 = sb.length();

        // The buffer is cut back to "<dir>/" before each name is appended, so every entry gets
        // exactly one directory prefix.
        for (int i = 0; i < l1; i++) {
          int l3 = sb.length();
          if (l3 > l2) {
            sb.delete(l2, l3);
          }
          sb.append(r1[i]);
          r2[i] = sb.toString();
        }

        return r2;
      } else {
        return null;
      }
    } catch (Exception e) {
      // Any failure is only traced and turned into null, so the constructor leaves recBuffer
      // unset.
      Utils.trace("DsrDataReader.getStatFileCandidateList(): caught exception: " + e.getClass().getName() + " "
          + e.getMessage());

      return null;
    }
  }
}
