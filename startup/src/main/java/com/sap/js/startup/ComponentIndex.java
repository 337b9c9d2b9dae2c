/*
 * Keeps a binary index of components, the file paths each depends on and those paths'
 * last-modified times, so a later run can tell which components have stale inputs. Loading
 * compares each stored path against the disk, reports components whose paths changed or vanished,
 * and keeps the fully unchanged ones. Meanwhile the static context methods collect the paths of
 * components being processed. save() merges the kept and collected entries and rewrites the file.
 * The collecting maps are static, so all instances and the static methods share them.
 */
package com.sap.js.startup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentIndex {
	
	/**
	 * Null until a load runs, and set back to null when reading fails.
	 */
	private List<String> componentsToUpdate = null;

	private String indexLocation;
	private String indexName;	
	
	/**
	 * The component now collecting paths; the accumulator below receives its paths until the next
	 * setContextComponentName call.
	 */
	private static  String contextComponentName = null;
	private static  Map<String, Long> contextComponentDependentPathsAccumulator;
		
	private static Map<String, Map<String, Long>> updatedComponentNameToDependantPaths = new HashMap<String, Map<String, Long>>();
	/**
	 * Filled while loading with the components whose every stored path still matches; save()
	 * writes these together with the updated ones.
	 */
	private static Map<String, Map<String, Long>> unchangedIndexedComponents = new HashMap<String, Map<String, Long>>();
	private boolean indexLoaded = false;
	
	public ComponentIndex(String indexLocation, String indexName) {
		this.indexLocation = indexLocation;
		this.indexName = indexName;
	}
	
	/**
	 * Returns null when no index file exists or it cannot be read whole. Otherwise it returns the
	 * components with a changed or vanished path. A component appears once for each such path, so
	 * it can be listed more than once.
	 */
	public List<String> getUpdatedComponents()  { 
		File index = new File(indexLocation, indexName);
		if (index.exists()) {
			loadAndCheckIndexData();
			return componentsToUpdate;	
		}
		return null;		
	}	
	
	public void save() {			
		//update Map with pending contextComponent			
		setContextComponentName(null);			
		// When nothing was collected the method returns before touching the disk, so the existing
		// index file is left as it is.
		if( updatedComponentNameToDependantPaths.size() == 0 ) return;
		
		Map<String, Map<String, Long>> indexedComponents = updateIndexedComponents(updatedComponentNameToDependantPaths);
		
		File index = new File(indexLocation, indexName);
   		index.delete();
    	
		DataOutputStream indexOutputStream = null;
		try {
			File file = new File(indexLocation, indexName); 
	        indexOutputStream = new DataOutputStream(new FileOutputStream(file));	        
	        
	        int indexSize = indexedComponents.size();
	        // Layout: the component count, then for each component its path count, its name as
	        // modified UTF-8, and each path followed by its timestamp as a long;
	        // loadAndCheckIndexData reads the fields in this same order.
	        indexOutputStream.writeInt(indexSize);
	        //component#1
	        for (String currentComponentName : indexedComponents.keySet()) {
	        	Map<String, Long> dependentPaths = indexedComponents.get(currentComponentName);	      	
	        	int dependentPathsCount = dependentPaths.size();
	        	indexOutputStream.writeInt(dependentPathsCount);
	        	indexOutputStream.writeUTF(currentComponentName);
		        //path#1
		        for (String path : dependentPaths.keySet()) {
		        	indexOutputStream.writeUTF(path);		        	
		        	Long pathTimeStamp = dependentPaths.get(path);
		        	indexOutputStream.writeLong(pathTimeStamp);		        	
		        }		        
	        }	        
	          
	        indexOutputStream.flush();	

		} catch ( FileNotFoundException e) {
			System.out.println("File " + indexName + " not found in " + indexLocation + " due to " + e);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Cannot save index file " + indexName + " due to " + e);
		} finally {
			try { 
				if( indexOutputStream != null) indexOutputStream.close();
			} catch (IOException e) {
		   		System.out.println("Cannot close outputstream for index file "+indexName+" due to "+e);
		   	}
		}		
	
	}
	
	
	private Map<String, Map<String, Long>> updateIndexedComponents(Map<String, Map<String, Long>> updatedComponentNameToDependantPaths) {
		Map<String, Map<String, Long>> indexedComponents = unchangedIndexedComponents;
		// indexedComponents is the same map object as unchangedIndexedComponents, so the collected
		// entries are added into it and replace any loaded entry of the same name.
		indexedComponents.putAll(updatedComponentNameToDependantPaths);
		return indexedComponents;
	}
	
	//it is called to finalize processing and set next one
	public static void setContextComponentName(String componentName) {
		
		// Before switching, the previous component's paths are stored only if at least one was
		// added; a component with none is not recorded.
		if (contextComponentName != null && contextComponentDependentPathsAccumulator.size() != 0) {		
			updatedComponentNameToDependantPaths.put(contextComponentName, contextComponentDependentPathsAccumulator);
		}
		contextComponentName = componentName;
		contextComponentDependentPathsAccumulator = new HashMap<String, Long>();			        			
	}

	public static void addToDependentPathsOfContextComponent(String dependentPath, Long timeStamp) {
		// Paths that arrive before the first setContextComponentName call are dropped, since no
		// accumulator exists yet.
		if( contextComponentDependentPathsAccumulator == null ) return;
		contextComponentDependentPathsAccumulator.put(dependentPath, timeStamp);
	}
	
	private void loadAndCheckIndexData() {
		File index = new File(indexLocation, indexName);
		// The file is read only once per instance. Later calls return the same list. After an
		// IOException, indexLoaded stays false and the list is null, as for a missing index.
		if (!index.exists() || indexLoaded) return;	
		
		componentsToUpdate = new ArrayList<String>();
		DataInputStream indexInputStream = null;
		try {			
			indexInputStream = new DataInputStream(new FileInputStream(new File(indexLocation, indexName)));			
			 
			int indexSize = indexInputStream.readInt();

			//component#1
			for (int i = 0; i < indexSize; i++) {
				int dependentPathsCount = indexInputStream.readInt();
				String componentName = indexInputStream.readUTF();
		        Map<String, Long> unchangedComponentDependantPaths = new HashMap<String, Long>();
/*
 * 1.if dependent path does'n exist - drop all component
 * 2.If timestamp isn't equal - drop all component
 * 3.If dependantPathCount of component isn't equal to unchangedComponentDependantPaths.size() - drop all component
 */				
				//path#1
				for (int j = 0; j < dependentPathsCount; j++) {
					String dependentPath = indexInputStream.readUTF();
					Long savedTimeStamp = indexInputStream.readLong();
					File actualFile = new File(dependentPath);
					if(actualFile.exists()) {
						Long actualTimeStamp = actualFile.lastModified();
						if( !savedTimeStamp.equals(actualTimeStamp) ) componentsToUpdate.add(componentName);
						else unchangedComponentDependantPaths.put(dependentPath, savedTimeStamp);
					} else componentsToUpdate.add(componentName);
				}
				// Example: a component saved with 3 paths, one of which now has a new timestamp,
				// is added to componentsToUpdate once and keeps only 2 unchanged paths, so 2 != 3
				// and it is left out of the kept set.
				if( unchangedComponentDependantPaths.size() == dependentPathsCount ) {
					unchangedIndexedComponents.put(componentName, unchangedComponentDependantPaths);
				}
		    }	      		      
		   // Set only after every component was read, so a truncated file makes readInt or readUTF
		   // throw EOFException, an IOException, which leads to the null result.
		   indexLoaded = true;
		} catch ( FileNotFoundException e) {
			System.out.println("File " + indexName + " not found in " + indexLocation + " due to " + e);
			e.printStackTrace();
			componentsToUpdate = null;
		} catch (IOException e) {
			System.out.println("Cannot read index file"+indexName+" due to "+e);
			componentsToUpdate = null;
		} finally {
			try {
		   		if( indexInputStream != null) indexInputStream.close();
		   	} catch (Exception e) {
		   		System.out.println("Cannot close outputstream for index file "+indexName+" due to "+e);
		   	}
		}
	}	
	
}
