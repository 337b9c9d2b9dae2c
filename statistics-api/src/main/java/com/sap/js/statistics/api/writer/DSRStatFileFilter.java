package com.sap.js.statistics.api.writer;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * This class is represents a file filter which filter out unused files and 
 * which can be used to sort the files in correct order
 */
public class DSRStatFileFilter implements FileFilter, Comparator {
  // component name for the files to handle
  private String componentName = null;   
  
  // "_java" + 10 digit time stamp (ddMMyyyyHH) + ".txt" or ".six"
  static final int totalExtentionLength = 19;

  
  
  /**
   * The constructor of the class.
   *   
   * @param  componentname   The component name for the DSR files.
   */
  DSRStatFileFilter(String componentname){
    // With a null component name, accept rejects every file.
    this.componentName = componentname;
  }
  
  
  
  
  
  /**
   * The method to check for a file.
   * 
   * @param file    The file to check.   
   * @return boolean   The result if it is a file to use or not.
   */
  public boolean accept(File file){
    // Accepts only regular files named exactly componentName + "_java" + 10 digits + ".txt" or
    // ".six". The suffix is always 19 characters long, so it is located from the end of the name.
    if(file == null){
      return false;
    }
    
    if (componentName == null){
      return false;
    }
    
    if(!file.isFile())
      return false;
    String fileName = file.getName();
    int length = fileName.length();
    // The name must be longer than the 19-character suffix.
    if(totalExtentionLength >= length){
      return false;
    }
    
    int curPos = length- totalExtentionLength;    
    if (fileName.substring(0, curPos).compareTo(componentName) != 0){
      return false;
    }
    
    int oldPos = curPos;
    curPos += "_java".length();
    if (fileName.substring(oldPos,curPos).compareTo("_java") != 0){
      return false;      
    }
    
    oldPos = curPos;
    curPos += 10;
    for(int i = oldPos; i < curPos; i++){
      if(false == Character.isDigit(fileName.charAt(i))){
        return false;
      }
    }
    
    oldPos = curPos;
    curPos += ".txt".length();
    if ( (fileName.substring(oldPos,curPos).compareTo(".txt") != 0) &&
         (fileName.substring(oldPos,curPos).compareTo(".six") != 0)
       ){
      return false;      
    }

    return true;
  }
  
  
  
  /**
   * The method to compare 2 files for sorting.
   * 
   * @param obj1    The first file to compare.
   * @param obj2    The second file to compare.
   * @return int    The result of the comparison. Has to be: obj1<obj2 => negative
   *                                              obj1 = obj2 => 0
   *                                              obj1 > obj2 => positive
   * 
   */
  public int compare(Object obj1, Object obj2)
  {
    // Both files must have passed accept, or substring and parseInt throw. The digits are read as
    // ddMMyyyyHH and combined into a sort key with every month counted as 31 days. For example,
    // day 2, month 3, year 1, hour 5 gives 48 + 2232 + 8928 + 5 = 11213. With four-digit years the
    // key stays below 90 million, so the subtraction cannot overflow.
    File file1 = (File)obj1;
    File file2 = (File)obj2;
    String name1 = file1.getName();
    String name2 = file2.getName();
    
    // This is the position right after "_java", counted from the end because component names
    // differ in length.
    int curPos1 = name1.length() - totalExtentionLength + "_java".length(); 
    int curPos2 = name2.length() - totalExtentionLength + "_java".length(); 
        
    int oldPos1 = curPos1;
    int oldPos2 = curPos2;
    curPos1 += 2;
    curPos2 += 2;
    int obj1Date = Integer.parseInt(name1.substring(oldPos1, curPos1)) * 24;
    int obj2Date = Integer.parseInt(name2.substring(oldPos2, curPos2)) * 24;      

    oldPos1 = curPos1;
    oldPos2 = curPos2;
    curPos1 += 2;
    curPos2 += 2;
    obj1Date += Integer.parseInt(name1.substring(oldPos1, curPos1)) * 31 * 24;
    obj2Date += Integer.parseInt(name2.substring(oldPos2, curPos2)) * 31 * 24;

    oldPos1 = curPos1;
    oldPos2 = curPos2;
    curPos1 += 4;
    curPos2 += 4;
    obj1Date += Integer.parseInt(name1.substring(oldPos1, curPos1)) * 31 * 24 * 12;
    obj2Date += Integer.parseInt(name2.substring(oldPos2, curPos2)) * 31 * 24 * 12;

    oldPos1 = curPos1;
    oldPos2 = curPos2;
    curPos1 += 2;
    curPos2 += 2;
    obj1Date += Integer.parseInt(name1.substring(oldPos1, curPos1));
    obj2Date += Integer.parseInt(name2.substring(oldPos2, curPos2));    

    return obj1Date - obj2Date;     
  }

}
