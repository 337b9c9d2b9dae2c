package com.sap.js.nwa.cfg.impl;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The Class SupportComponent.
 */
public class SupportComponent {
	
	/** The location. */
	private static final Location location = Location.getLocation(SupportComponent.class);
	
	/** The CSN components. */
	private static Map<String, String> CSNComponents = Collections.synchronizedMap(new HashMap<String, String>());
	
	/**
	 * Returns the support component for the specified vendor,name combination.
	 * 
	 * @param name -
	 * Technical name of an applcation/resource type
	 * @param vendor -
	 * Technical name of the vendor of the application/resource type
	 * @return - Support component
	 */
	public static String getSupportComponent(String name, String vendor) {
		try {
			// The cache key joins the vendor and the name, so each vendor gets its own result.
			String key = vendor + "/" + name;
			if (CSNComponents != null) {
				if(CSNComponents.containsKey(key)) {
					return CSNComponents.get(key);
				}
			}
			InitialContext initCtx = new InitialContext();
			MBeanServer mbs = (MBeanServer) initCtx.lookup("jmx");
			// Any domain matches the pattern; the first cluster MBean returned is used.
			ObjectName clusterObjectName = new ObjectName("*:cimclass=SAP_ITSAMJ2eeCluster,*");
			
			if(mbs == null)
				return "not available";
			@SuppressWarnings("rawtypes")
			Set result = mbs.queryNames(clusterObjectName,null);
			if(result == null) {
				return "not available";
			}
			// An empty result set makes next() throw NoSuchElementException, which is caught below
			// and yields "not available".
			ObjectName clusterMbean = (ObjectName) result.iterator().next();
			String component = (String) mbs.invoke(clusterMbean, "getCSNComponent", new Object[]{name,vendor},new String[]{"java.lang.String", "java.lang.String"});
			// Only successful calls are cached, so a failure is retried on the next call; a null
			// result is cached too and then returned through containsKey.
			CSNComponents.put(key,component);
			return component;
		}catch (RuntimeException e) {
			location.traceThrowableT(
			Severity.WARNING
			, "Exception occured getting the support component", e);
			return "not available";
		} catch (NamingException e) {
			location.traceThrowableT(
			Severity.WARNING
			, "Exception occured getting the support component", e);
			return "not available";
		}catch (JMException e) {
			location.traceThrowableT(
			Severity.WARNING
			, "Exception occured getting the support component", e);
			return "not available";
		}
	}
}
