/*
 * Turns a pair of application IDs into an online help URL. getOnlineHelpURL upper-cases both IDs,
 * picks a URL pattern through getPattern and a LOIO through getLOIO, then joins them in one of two
 * ways depending on whether Constants.mainframeAppProperties has a non-blank HELP_PATH. LOIOs and
 * internal formats come from two class-path property files, which getLOIOS and getInternalFormats
 * load lazily into static caches shared by all callers. getIDs and getIsExternalAndPattern are
 * separate helpers for callers that split resource paths or build URLs themselves.
 */
package com.sap.js.nwa.nav_engine.help;

import com.sap.js.nwa.nav_engine.Constants;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class OnlineHelpProvider {
	
	private static final Location logger = Location.getLocation(OnlineHelpProvider.class);
	
	
	public static String getOnlineHelpURL(String paID, String eaID) {
		Properties applicationProps = Constants.mainframeAppProperties;
		if (applicationProps == null || applicationProps.isEmpty()) {
			return null;
		}
		String key = paID.toUpperCase(Locale.ENGLISH) + "/" + eaID.toUpperCase(Locale.ENGLISH);
		String pattern = getPattern(applicationProps, key);

		StringBuilder urlBuilder = new StringBuilder();		
		boolean isExternalLink = applicationProps.getProperty("HELP_PATH") != null
				&& applicationProps.getProperty("HELP_PATH").trim().length() > 0;
		String loio = getLOIO(paID.toUpperCase(Locale.ENGLISH), eaID.toUpperCase(Locale.ENGLISH), isExternalLink);
		if (loio == null) {
			return null;
		}
		// In external mode, with HELP_PATH "base/" and LOIO "0123abcd", getLOIO returns
		// "01/23abcd" and the URL becomes "base/01/23abcd/content.htm". In internal mode the LOIO
		// stays whole and replaces the <LOIO> placeholder.
		if (isExternalLink) {
			urlBuilder.append(pattern).append(loio).append("/content.htm");
		} else {
			pattern = pattern.replace("<LOIO>", loio);
			urlBuilder.append(pattern);
		}
		return urlBuilder.toString();
	}
	
	/**
	 * Starts from the XML pattern, and a non-blank HELP_PATH always wins. Otherwise the Word
	 * pattern is chosen only when id is a key in internalFormats.properties. With a null id, as
	 * passed by getIsExternalAndPattern, the formats file is never consulted.
	 */
	private static String getPattern (Properties props, String id){
		String pattern = INTERNAL_XML_PATTERN;
		if (props == null) {
			props =  Constants.mainframeAppProperties;
		}
		if (props!=null){
			String configurablePattern = props.getProperty("HELP_PATH");
			if (configurablePattern!=null && configurablePattern.trim().length()>0){
				pattern = configurablePattern;
			} else {				
				Properties formats = getInternalFormats();
				if (formats !=null && !formats.isEmpty() && id!=null){
					if(formats.containsKey(id)){
						pattern = INTERNAL_WORD_PATTERN;
					}
				}				
			}
		}
		
		return pattern;
	}
	
	/**
	 * Returns a two-element array with a Boolean external flag at index 0 and the pattern at index
	 * 1. When the shared properties are null or empty, both slots are null.
	 */
	public static Object getIsExternalAndPattern (){		
		Properties props =Constants.mainframeAppProperties;
		if (props==null || props.isEmpty()){
			logger.traceThrowableT(Severity.DEBUG, "unable to obtain FP app properties", null);
			return new Object[2];
		}		
		boolean isExternalLink = props.getProperty("HELP_PATH")!=null && props.getProperty("HELP_PATH").trim().length()>0;
		logger.traceThrowableT(Severity.DEBUG, "FP app properties obtained. Is external: " +isExternalLink, null);
		String pattern = getPattern(props, null);
		logger.traceThrowableT(Severity.DEBUG, "FP app properties obtained. Pattern: "+pattern, null);
		
		Object[] content = new Object[2];
		content[0] = new Boolean(isExternalLink);
		content[1] = pattern;
		return content;
	}
	
    private static String getLOIO(String paID, String eaID, boolean isExternalLink) {
    	String loio = null;
        Properties loios = getLOIOS();
        if (loios == null || loios.isEmpty()) {
			return null;
		}
        // The combined PA/EA key is tried first, and the PA key alone is the fallback. Callers
        // pass upper-cased IDs, so keys in loios.properties must be upper case to match.
        loio = loios.getProperty(paID+"/"+eaID);
        if(loio==null){
        	loio = loios.getProperty(paID);
        }
        if (loio==null){
        	return null;
        }
        if (isExternalLink){
        	// external help paths separate the first two characters of the LOIO as a directory
			String beginning = loio.substring(0,2);
			String end = loio.substring(2);
			StringBuilder sb = new StringBuilder(beginning);
			sb.append("/");
			sb.append(end);
			loio = sb.toString();
        }
        return loio;
	}
	
	/**
	 * Loads loios.properties from this class's own package on first use. A failed or empty load
	 * leaves the cache empty, so each later call tries the load again.
	 */
	static synchronized Properties getLOIOS() {
		if (loios == null || loios.isEmpty()) {
			synchronized(OnlineHelpProvider.class) {
				if (loios == null || loios.isEmpty()) {
					loios = new Properties();
					try{
						InputStream in = OnlineHelpProvider.class.getResourceAsStream("loios.properties");
						loios.load(in);
						in.close();						
					} catch (FileNotFoundException fnfe) {
						logger.traceThrowableT(Severity.WARNING, "Unable to obtain help content.", fnfe);
					} catch (IOException ioe) {
						logger.traceThrowableT(Severity.WARNING, "Unable to obtain help content.", ioe);
					}
				}
			}
		}
		return loios;
	}
		
	/**
	 * Uses the same lazy loading as getLOIOS, for internalFormats.properties, whose keys are the
	 * PA/EA pairs that select the Word pattern.
	 */
	static synchronized Properties getInternalFormats(){
		if (formats==null || formats.isEmpty()){
			synchronized(OnlineHelpProvider.class) {
				if (formats == null || formats.isEmpty()) {
					formats = new Properties();
					try{
						InputStream in = OnlineHelpProvider.class.getResourceAsStream("internalFormats.properties");
						formats.load(in);
						in.close();						
					} catch (FileNotFoundException fnfe) {
						logger.traceThrowableT(Severity.WARNING, "Unable to obtain help format.", fnfe);
					} catch (IOException ioe) {
						logger.traceThrowableT(Severity.WARNING, "Unable to obtain help format.", ioe);
					}
				}
			}			
		}		
		return formats;		
		
	}
	
	/**
	 * Extracts the application ID (index 0) and the view ID (index 1) from a resource path.
	 */
	public static String[] getIDs (String id){
		String[] ids = new String[2];
		int viewStartIndex = id.lastIndexOf("views/");
		if (viewStartIndex!=-1){
			ids[1]=id.substring(viewStartIndex+6);
		}
		// ids[0] stays null when "professional_applications/" is absent, and ids[1] stays null
		// when "views/" is absent; then the application ID runs to the end of the path.
		int applicationStartIndex = id.indexOf("professional_applications/");
		if (applicationStartIndex!=-1){
			// For "x/professional_applications/abc/views/def", the view ID is "def", taken after
			// the 6 characters of "views/". The application ID "abc" starts after the 26
			// characters of "professional_applications/" and stops before the slash that precedes
			// "views/".
			ids[0]=id.substring(applicationStartIndex+26,viewStartIndex!=-1 ? viewStartIndex-1 : id.length());
		}
		return ids;
	}
	
	private static Properties loios = null;
	
	private static Properties formats = null;
	
	private static final String TROUBLESHOOTING_DISABLED = "disable";

	/**
	 * The <LOIO> placeholder is replaced only in internal mode; external URLs are built from
	 * HELP_PATH instead.
	 */
	private static final String INTERNAL_XML_PATTERN = "http://help-preview.example:50000/SAPIKS2/content_get.sap?TMP_IWB_TASK=PREVIEW2&_CLASS=BCO_COMMON&_LOIO=<LOIO>&LANGUAGE=EN&RELEASE=750";
	
	private static final String INTERNAL_WORD_PATTERN = "http://help-preview.example:50000/SAPIKS2/content_get.sap?TMP_IWB_TASK=PREVIEW2&_CLASS=IWB_EXTHLP&_LOIO=<LOIO>&LANGUAGE=EN&RELEASE=750";
	
	private static final String XML_KEY = "BCO_COMMON";
	
	private static final String WORD_KEY = "IWB_EXTHLP";
}
