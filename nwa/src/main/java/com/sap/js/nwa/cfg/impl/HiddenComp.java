package com.sap.js.nwa.cfg.impl;

import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeChangeNotification;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Restores the entries of the registered Hidden Components MBean
 * */
public class HiddenComp implements NotificationListener {
	/**
	 * The JMX String used to serve information of the visible entites in 
	 * NWA
	 */
	private static final String VISIBILITY_ON = "com.sap.default:j2eeType=SAP_NWA,name=NWAVisibility";
	
	/**
	 * The JMX String used to find out the MOB NWAVisibility
	 */
	private static final String VISIBILITY_ON_QUERY = "*:name=NWAVisibility,*";
	
	/** The hidden components. */
	private String[][] hiddenComponentsArray= null;
	
	/** The hidden map. */
	private Map<String, Set<String>> hiddenMap=null;
	
	/** The visibility object name. */
	private ObjectName visibilityON = null;
	
	/** The MBeanServer. */
	private MBeanServer jmx = null;
	
	/** The Constant tracer. */
	private final static Location tracer = Location.getLocation(HiddenComp.class);
	
	/**
	 * Instantiates a hidden component object.
	 * Reads the hidden components
	 * Registers as a listener for JMX notifications from
	 * the MOB NWAVisibility
	 * 
	 * @throws NamingException if the JMX lookup fails
	 */
	public HiddenComp() throws NamingException{
		// A failed lookup of "jmx" propagates as NamingException out of the constructor.
		InitialContext context = new InitialContext();
		try {
			jmx =(MBeanServer) context.lookup("jmx");
		} finally {
			context.close();
		}
		// Only parses the constant name and does not query the server; it returns null only if
		// that name cannot be parsed.
		visibilityON = findObjectName(jmx);
		// The initial read happens before the listener is registered, so a change in between is
		// not seen until the next notification.
		hiddenComponentsArray=readHiddenComponents();
		readHiddenMap(hiddenComponentsArray);
		registerListener(jmx);
	}
	
	/**
	 * Gets the hidden components.
	 * 
	 * @return the hidden components
	 */
	public String[][] getHiddenComponents(){
		return hiddenComponentsArray;
	}
	
	/**
	 * Registers as a listener for JMX notifications from MOB NWAVisibility.
	 * 
	 * @param jmx
	 */
	private void registerListener(MBeanServer jmx){
		try {
			if(visibilityON==null){
				visibilityON = findObjectName(jmx);
			}
			if(visibilityON!=null){
				NotificationFilter filter = new  NotificationFilter(){
					public boolean isNotificationEnabled(Notification notification) {
	                    // Only attribute-change notifications reach handleNotification.
	                    return notification.getType().equals("jmx.attribute.change");
	                }
				};
				jmx.addNotificationListener(visibilityON, this, filter, null);
			}
		} catch (InstanceNotFoundException e) {
			tracer.errorT(e.toString());
		} catch (RuntimeOperationsException e) {
			tracer.errorT(e.toString());
		}
	}
	
	/**
	 * Removes this object as a listener for JMX notifications from MOB NWAVisibility.
	 */
	void unregisterListener(){
		try {
			if(visibilityON!=null){
				jmx.removeNotificationListener(visibilityON, this);
			}
		} catch (JMException e) {
			tracer.errorT(e.toString());
		}
	}
	
	/**
	 * Fills the hidden map from the array.
	 * 
	 * @param hiddenComponentsArray the hidden components array
	 */
	private void readHiddenMap(String[][] hiddenComponentsArray){
		// A fresh map is built on each call; duplicate pairs collapse, and a null array gives an
		// empty map, so nothing is hidden. Each row needs at least two entries: extra ones are
		// ignored, and fewer throw ArrayIndexOutOfBoundsException.
		hiddenMap=new HashMap<String, Set<String>>();
		if(hiddenComponentsArray != null){
			for(String[] comp:hiddenComponentsArray){
				String appId=comp[0];
				String viewId=comp[1];
				
				Set<String> viewSet = hiddenMap.get(appId);
				if(viewSet == null){
					viewSet = new HashSet<String>();
					hiddenMap.put(appId, viewSet);
				}
			
				viewSet.add(viewId);
			}
		}
	}
	
	/**
	 * Reads the hidden components array from MOB NWAVisibility.
	 * 
	 * @return the string[][]
	 */
	private String[][] readHiddenComponents(){
		String [][] response=null;
		try {
			// Any failure, including a ClassCastException from a value that is not String[][], is
			// logged and yields null, which counts as nothing hidden.
			response=(String[][]) jmx.getAttribute(visibilityON, "HiddenComponents");
		}catch (RuntimeException e) {
			tracer.errorT(e.toString());
		} catch (JMException e) {
			tracer.errorT(e.toString());
		}
		return response;
	}
	
	/**
	 * Finds the object name of MOB NWAVisibility   
	 * 
	 * @param jmx the jmx from the local
	 * 
	 * @return the checked object name
	 * 
	 * @throws RuntimeException the checked exception
	 */	
	private  ObjectName findObjectName( MBeanServer jmx) throws RuntimeException{
		ObjectName visibilityON = null;
		try {
			visibilityON = new ObjectName( VISIBILITY_ON );
		}  catch (MalformedObjectNameException e) {
			tracer.errorT(e.toString());
		} 
		return visibilityON;
	}
	
	/**
	 * Checks if an applicationView is hidden
	 * 
	 * @param applicationId of the application hosting the desired applicationView
	 * @param viewId of the desired applicationView
	 * 
	 * @return true, if is hidden
	 */
	public synchronized boolean isHidden(String applicationId, String viewId){
		
		// Synchronized together with the block in handleNotification, so a reader never sees the
		// map while it is being rebuilt.
		Set<String> viewSet = hiddenMap.get(applicationId );
		boolean isHidden = false;
		if(viewSet != null){
			isHidden =viewSet.contains(viewId);
		}
		return isHidden;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.management.NotificationListener
	 * #handleNotification(javax.management.Notification, 
	 * java.lang.Object)
	 */
	public void handleNotification(Notification notification, Object handback) {
        String type = notification.getType();
        if(type.equals("jmx.attribute.change")){
        	AttributeChangeNotification notf = (AttributeChangeNotification)notification;
        	// A null new value clears the hidden set; a value of another type throws
        	// ClassCastException in the notifying thread.
        	String [][] newValue = (String[][])notf.getNewValue();
        	synchronized (this) {
        		this.hiddenComponentsArray = newValue;
        		readHiddenMap(this.hiddenComponentsArray);
        	}
        }
	}

}
