/*
 * Holds the process-wide settings for writing statistics records. init builds the component folder
 * and the port file path, then creates the buffer admin that DSRAction.write hands each filled
 * record to. The flush methods pass through to that buffer admin and report false while it does
 * not exist. clean and deleteOldStatFiles remove files from the component folder: clean removes
 * all of them after a synchronous flush, deleteOldStatFiles only those beyond the configured
 * count.
 */
package com.sap.js.statistics.api.writer;

import java.io.File;
import java.util.Arrays;

public class DSRAdmin {

  private static String dsrRoot = null;
  private static String dsrComponent = null;
  private static int maxFileCount = 4; /*defaul value*/
  /**
   * Buffer size for DSR measures.
   */
  private static int buffSize = 1024 * 1024;
  private static String compDir = null;
  private static long lastChangeTime = 0;

  private static String portFileName;

  private static DSRBufferAdmin bufferAdmin = null;

  /**
   * rootDir must be non-null and non-empty, since its last character is read. For example, root
   * "/var/dsr" and component "web" give the folder "/var/dsr/web_java"; a root already ending in
   * the separator gets none added. The buffer admin is created last, so an early return on a
   * folder problem leaves getBufferAdmin unchanged, and if it is still null DSRAction.write writes
   * nothing.
   */
  public static void init(String rootDir, String dsrComp) {
    dsrRoot = rootDir;
    dsrComponent = dsrComp;
    DSRActionStaticData.init();

    final StringBuffer compDirPath = new StringBuffer(512);
    /*construct component's sub-dir*/
    compDirPath.append(dsrRoot);
    if (File.separatorChar != dsrRoot.charAt(dsrRoot.length() - 1))
      compDirPath.append(File.separatorChar);

    compDirPath.append(dsrComponent);
    compDirPath.append("_java");
    compDir = compDirPath.toString();

    File dir = new File(compDir);
    if (dir == null) {
      DSRTrace.logError("DsrAdmin: createComponentDirectory(): new File(" + compDir
          + ") failed.");
      return;
    }
    /*perform auto create*/
    if (!dir.exists()) {
      if (!dir.mkdirs())
        DSRTrace.logError("DsrAdmin: Could not cerate comp dir: " + dir.getAbsolutePath());
    }
    // Also catches the case where mkdirs failed or a plain file already has that name.
    if (!dir.isDirectory()) {
      DSRTrace.logError("DsrAdmin: Could not cerate comp dir because the constructed dir is not directory");
      return;
    }

    //dsrports.txt
    final StringBuffer sb = new StringBuffer(512);
    sb.append(dsrRoot);
    if (File.separatorChar != dsrRoot.charAt(dsrRoot.length() - 1))
      sb.append(File.separatorChar);
    sb.append("dsrports.txt");

    portFileName = sb.toString();
    if (DSRTrace.isDumpActive()) {
      DSRTrace.dump("PortaFile name is: " + portFileName);
    }

    bufferAdmin = new DSRBufferAdmin();
  }

  public static boolean clean() {
    // Runs before the compDir checks, so buffered data is flushed even when the method then
    // returns false.
    if(bufferAdmin!=null) bufferAdmin.syncFlush();
    if (compDir == null) {
      DSRTrace.logError("DsrAdmin.clean(): DSR root folder is null");
      return false;
    }
    final File dir = new File(compDir);
    if (dir == null || !dir.isDirectory()) {
      DSRTrace.logError("DsrAdmin: DSR root is not a correct folder");
      return false;
    }
    final String[] files = dir.list();
    if (files == null) {
      return true;
    }
    // Delete results are not checked, so true means the folder could be listed, not that every
    // entry was removed.
    for (int i = 0; i < files.length; i++) {
      final File f = new File(compDir + File.separator + files[i]);
      if (f != null && f.exists()) {
        f.delete();
      }
    }
    return true;
  }

  public static boolean flush() {
    if (bufferAdmin != null)
      return bufferAdmin.flush();
    else
      return false;
  }

  public static boolean syncFlush() {
    if (bufferAdmin == null)
      return false;
    return bufferAdmin.syncFlush();
  }

  public static boolean isFlushCompleted() {
    if (bufferAdmin != null)
      return bufferAdmin.isFlushCompleted();
    else
      return false;
  }

  public static long getLastChangeTime() {
    return lastChangeTime;
  }

  public static String getDsrRoot() {
    return dsrRoot;
  }

  public static DSRActionStaticData getStaticData() {
    return null;
  }

  public static String getComponent() {
    if (dsrComponent == null)
      return "NotDefinedComp";
    return dsrComponent;
  }

  public static String getCompDir() {
    // Fixed fallback used when init has not built a folder, so callers never get null.
    if (compDir == null)
      return "\\dsr";
    return compDir;
  }

  /**
   * Returns the current DSR buffer.
   */
  public static DSRBufferAdmin getBufferAdmin() {
    return bufferAdmin;
  }

  /** 
   * @param count set Maximum amount of stat files that will 
   * be created for each component
   *
   */
  public static void setMaxFileCount(int count) {
    // Zero and values below -1 are ignored and the old count stays. -1 is accepted and makes
    // deleteOldStatFiles skip pruning altogether.
    if (count < -1 || count == 0)
      return;
    maxFileCount = count;
  }

  public static int getMaxFileCount() {
    return maxFileCount;
  }

  public static int getBufSize() {
    return buffSize;
  }

  public static void deleteOldStatFiles() {
    String componentDir = null;
    File compDirFile = null;
    File[] statFiles = null;
    int maxCount = 0;

    DSRStatFileFilter filter = null;

    componentDir = getCompDir();
    if (componentDir == null) {
      if (DSRTrace.isDumpActive())
        DSRTrace.dump("DsrBuffer: deleteOldStatFiles() failed.");
      return;
    }

    if (DSRTrace.isDumpActive()) {
      DSRTrace.dump("DsrBuffer: deleteOldStatFiles(): component dir is: " + componentDir);
    }

    maxCount = getMaxFileCount();

    if (-1 == maxCount) {
      if (DSRTrace.isDumpActive())
        DSRTrace.dump("DsrBuffer: deleteOldStatFiles(): DsrAdmin.getStatFileMaxCount() failed.");
      return;
    } else {
      if (DSRTrace.isDumpActive())
        DSRTrace.dump("" + getMaxFileCount() + " is " + maxCount);
    }

    filter = new DSRStatFileFilter(DSRAdmin.getComponent());

    compDirFile = new File(componentDir);

    // listFiles returns null when the folder cannot be read, in which case nothing is deleted.
    statFiles = compDirFile.listFiles(filter);
    if (statFiles != null) {
      if (statFiles.length <= maxCount) {
        if (DSRTrace.isDumpActive()) {
          DSRTrace.dump("DsrBuffer: deleteOldStatFiles(): nothing to delete.");
        }
        /*there are less files then max allowed*/
        return;
      }

      //delete surpluse files
      Arrays.sort(statFiles, filter);
      // Pruning starts only when there are more than maxCount files, but the count deleted is the
      // number above twice maxCount, taken from the front of the array as sorted by the filter.
      // With maxCount 4 and 12 files, 4 are deleted; with 6 files the count is -2 and the loop
      // does nothing.
      int deleteCount = statFiles.length - 2 * maxCount;
      if (DSRTrace.isDumpActive())
        DSRTrace.dump("DsrBuffer: deleteOldStatFiles(): " + deleteCount + " files to delete.");
      for (int i = 0; i < deleteCount; i++) {
        if (DSRTrace.isDumpActive())
          DSRTrace.dump("DsrBuffer: deleteOldStatFiles(): deleting: " + statFiles[i].getName());
        statFiles[i].delete();
      }
    }
  }

}
