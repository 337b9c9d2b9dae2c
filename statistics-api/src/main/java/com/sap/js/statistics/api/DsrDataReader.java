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
    StringBuffer compDir = new StringBuffer();
    compDir.append(dsrRoot);
    if (!dsrRoot.endsWith(File.separator)) {
      compDir.append(File.separatorChar);
    }
    compDir.append(compName);
    compDir.append("_java");

    String[] files = getStatFileCandidateList(compDir.toString(), compName, startTime, endTime, reverseRead);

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
      int count = componentList.length;
      int suffixLength = "_java".length();
      String[] returnedComponentList = new String[count];

      for (int i = 0; i < count; i++) {
        // Drops the last five characters, the length of "_java", e.g. "web_java" (8) becomes
        // "web".
        int nameLength = componentList[i].length() - suffixLength;
        returnedComponentList[i] = new String(componentList[i].substring(0, nameLength));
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
  private String[] getStatFileCandidateList(String compDir, final String compName, final long startTime,
      final long endTime, final boolean reverseRead) {

    try {
      DsrStatFileNameFilter filter = new DsrStatFileNameFilter(compName, compDir, startTime, endTime, reverseRead);

      File dir = new File(compDir);
      String[] names = dir.list(filter);

      if (names != null) {
        // The filter also serves as comparator, so its ordering decides the sequence in which the
        // buffer reads the files.
        Arrays.sort(names, filter);

        int count = names.length;
        String[] paths = new String[count];
        StringBuffer sb = new StringBuffer();
        sb.append(compDir);
        sb.append(File.separator);
        int prefixLength = sb.length();

        // The buffer is cut back to "<dir>/" before each name is appended, so every entry gets
        // exactly one directory prefix.
        for (int i = 0; i < count; i++) {
          int length = sb.length();
          if (length > prefixLength) {
            sb.delete(prefixLength, length);
          }
          sb.append(names[i]);
          paths[i] = sb.toString();
        }

        return paths;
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
