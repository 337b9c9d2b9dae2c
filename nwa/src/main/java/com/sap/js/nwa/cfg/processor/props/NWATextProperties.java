package com.sap.js.nwa.cfg.processor.props;

import com.sap.js.nwa.cfg.Folder;
import com.sap.js.nwa.cfg.Link;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.base.ApplicationImpl;
import com.sap.js.nwa.cfg.base.FolderImpl;
import com.sap.js.nwa.cfg.base.LinkImpl;
import com.sap.js.nwa.cfg.base.ViewImpl;
import com.sap.js.nwa.cfg.impl.CfgImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The class is used to load NWA texts from property files.
 */
public class NWATextProperties
{
	//	Property keys separator
	public static final String KEY_SEPARATOR = "|";	
	/**
	 * StringTokenizer treats each character here as its own delimiter, so "View|app1&v1|Title"
	 * splits exactly like "View|app1|v1|Title". Runs of separators yield no empty tokens, and IDs
	 * cannot contain '|' or '&'.
	 */
	public static final String KEY_SEPARATORS = "|&";	
	
	/**
	 * First-token markers and field names of a key. Matching is case-sensitive, so "app|X|title"
	 * is ignored.
	 */
	public static final String APP_KEY = "App";
	public static final String VIEW_KEY = "View";
	public static final String LINK_KEY = "Task";
	public static final String FOLDER1_KEY = "Folder1";
	public static final String FOLDER2_KEY = "Folder2";
	public static final String TITLE_KEY = "Title";
	public static final String DESCRIPTION_KEY = "Description";
	public static final String KEYWORDS_KEY = "Keywords";
	
	//	The main map of structure 
	//	applications/views/links
	private Map<String, AppText> appTextsMap = new HashMap<String, AppText>();

	//	The folders texts from texts pool
	private Map<String, FolderText> foldersTextsMap = new HashMap<String, FolderText>();
	
	//	Constructor
	public NWATextProperties()
	{		
	}
	
	/**
	 * Load texts from a properties stream.
	 * 
	 * @param is - the input stream 
	 * @param locale - Locale
	 * @throws IOException
	 */
	public void load( InputStream is, Locale locale )  throws IOException
	{
		//	The Properties instance where to load in the text file 
		Properties properties = new Properties();

		// Properties.load reads ISO 8859-1 with escapes, and a duplicate key keeps its last value.
		// The stream is not closed here.
		properties.load(is);

		//	Walk all keys
		for(Object key: properties.keySet())
		{
			//	!!! we put here only String keys/values 
			String keyString = (String)key;
			// Properties.load only produces String keys and values, so the cast above holds. Keys
			// come in hash order, which does not matter because each key sets one field.
			String value = properties.getProperty(keyString);

			//	Parse the key and load text in copies structure map
			parseKeyValuePair( keyString, value );
		}
	}	
	
	/**
	 * Load texts from the "nwa" resource bundle found in the given directory.
	 * 
	 * @param descriptorsPath - the directory with the bundle files
	 * @param locale - Locale
	 * @throws IOException
	 */
	public void load( File descriptorsPath, Locale locale )  throws IOException
	{
		// getBundle falls back from "nwa_<lang>_<country>" to "nwa_<lang>" and then to the base
		// "nwa". getKeys also returns parent keys, so base texts fill gaps left by a localized
		// file.
		try
		{
			//	First we prepare property file classloader for our properties file
			ClassLoader propClassLoader = new PropClassLoader( descriptorsPath );
			//	now get resource bundle
			ResourceBundle bundle = ResourceBundle.getBundle("nwa", locale, propClassLoader );

			//	Walk all keys
			Enumeration<String> keysEnu = bundle.getKeys();
			while( keysEnu.hasMoreElements() )
			{
				String key = keysEnu.nextElement();
				String value = bundle.getString(key);

				//	Parse the key and load text in copies structure map
				parseKeyValuePair( key, value );
			}
		}
		catch( MissingResourceException e )
		{
			// Raised when no "nwa" bundle is found for any candidate locale. It is wrapped so
			// callers handle one checked failure type for both load methods.
			throw new IOException(e);
		}
	}
	
	// ----------------------------------------------------------------------------
	//
	// Apply texts
	//
	// ----------------------------------------------------------------------------	
	
	/**
	 * Copy texts into CFG structure. The CFG should be loaded first.  
	 * @param cfgImpl
	 */
	public void copyIntoCfg(CfgImpl cfgImpl, boolean isCentralContent) 
	{
		copyAppsIntoCfg( cfgImpl );
		// Folder texts are applied only for central content. Application, view and link texts are
		// always applied.
		if( isCentralContent )
		{
			copyFoldersIntoCfg( cfgImpl );
		}
	}

	/**
	 * Copy apps texts into CFG structure. The CFG should be loaded first
	 * @param cfgImpl
	 */
	public void copyAppsIntoCfg(CfgImpl cfgImpl) 
	{
		//	walk my app texts from the map
		//	Walk them: application is by ID, views are by ID
		Collection<AppText> appTexts = appTextsMap.values();
		// Texts whose application, view or link is absent from the CFG are skipped. CFG nodes with
		// no matching text keep their current values.
		for(AppText appText: appTexts)
		{
			//	Get application ID
			String appId = appText.getId();		
			//	Get the application
			ApplicationImpl app = cfgImpl.getApplication(appId);
			if( app != null )
			{
				//	Set the application title and descriptions
				String title = appText.getTitle();
				app.setTitle(title);
				String description = appText.getDescription();
				app.setDescription(description);
				//	Views Map from AppText
				Map<String, ViewText> viewTextMap = appText.getViewMap();
	
				//	walk all app views
				List<View> views = app.getAllViews();
				if( views != null )
				{
					for(View view: views)
					{
						// These casts, like those for links and sub-folders, require the CFG to
						// hold the base implementation classes. Anything else throws
						// ClassCastException.
						ViewImpl viewImpl = (ViewImpl)view;
						//	View id
						String viewId = view.getId();
						//	Get the viewText
						ViewText viewText = viewTextMap.get( viewId );
						//	validate the viewText 
						if( viewText != null )
						{
							//	Set view title and description
							String viewTitle = viewText.getTitle();
							// All three fields are copied whenever a ViewText exists. That
							// includes a ViewText the file gave only one field for, or one created
							// only by a Task key below it.
							viewImpl.setTitle(viewTitle);
							String viewDescription = viewText.getDescription();
							viewImpl.setDescription(viewDescription);
							String keywords = viewText.getKeywords();
							viewImpl.setKeywords(keywords);
							
							//	Get the link list from the viewImpl
							List<Link> linksList = viewImpl.getLinkList();
							//	for all links
							for( Link link: linksList )
							{
								LinkImpl linkImpl = (LinkImpl)link;
								//	Get link ID
								String linkId = link.getId();
								//	Get the linkText
								LinkText linkText = viewText.getLinkText( linkId );
								//	Validate the linkText
								if( linkText != null )
								{
									//	Set link title and description
									String linkTitle = linkText.getTitle();
									// Both fields are copied even if the file gave only one of
									// them.
									linkImpl.setTitle(linkTitle);
									String linkDescription = linkText.getDescription();
									linkImpl.setDescription(linkDescription);
								}
							}
						}
					}
				}
			}
		}
	}	

	/**
	 * Copy folders texts into CFG structure. The CFG should be loaded first
	 * @param cfgImpl
	 */
	public void copyFoldersIntoCfg(CfgImpl cfgImpl) 
	{
		//	walk the loaded folders texts
		//	Walk them: folder1 is by ID, sub-folders are by ID
		Collection<FolderText> folderTexts = foldersTextsMap.values();
		// A Folder2 key alone creates its Folder1 entry, so folder1 title and description are
		// copied here even without any Folder1 key.
		for( FolderText folderText : folderTexts )
		{
			//	Get folder1 ID
			String id = folderText.getId();
			//	Get folder in CFG structure
			FolderImpl folderImpl = cfgImpl.getFolder(id);
			//	Validate the folder
			if( folderImpl != null )
			{
				//	Set folder1 title and description
				String title = folderText.getTitle();
				folderImpl.setTitle(title);
				String description = folderText.getDescription();
				folderImpl.setDescription(description);
				//	Get the folder2 map
				Map<String, FolderText> folder2TextMap = folderText.getFoldersMap();
				
				//	Walk folder2 from CFG structure
				List<Folder> folder2List = folderImpl.getFoldersList();
				// Sub-folders are looked up only in this folder1's own map. A sub-folder with no
				// text gets the title "----------" and keeps its description.
				for( Folder folder2 : folder2List )
				{
					FolderImpl folder2Impl = (FolderImpl)folder2;
					//	Get folder2 id
					String folder2id = folder2.getId();
					//	Get folderText 2 by id
					FolderText folder2Text = folder2TextMap.get(folder2id);
					//	Validate folder2Text
					if( folder2Text != null )
					{
						//	Set title and descriptions of folder2Impl
						String folder2Title = folder2Text.getTitle();
						folder2Impl.setTitle(folder2Title);
						String folder2Description = folder2Text.getDescription();
						folder2Impl.setDescription(folder2Description);
					}
					else
					{
						//	If title is missed, set "----------"
						folder2Impl.setTitle("----------");
					}
				}
			}
		}
	}

	//	Get the AppText instance by application ID
	public AppText getAppText( String appId )
	{
		// Null when no loaded key named this application.
		return appTextsMap.get(appId);
	}
	
	//	Parse the key and put appText pairs in structured map
	private void parseKeyValuePair( String key, String value )
	{
		// Accepted shapes: App|app|Title|Description, View|app|view|Title|Description|Keywords,
		// Task|app|view|link|Title|Description, Folder1|f1|Title|Description,
		// Folder2|f1|f2|Title|Description.
		StringTokenizer st = new StringTokenizer( key, KEY_SEPARATORS );
		// An empty key or an unknown first token is ignored. A key cut short still creates entries
		// for the IDs it names. An unknown field name or any extra tokens are dropped.
		if( st.hasMoreTokens() )
		{
			String keyType = st.nextToken();
			//	The key type should be App
			if(keyType.equals(APP_KEY) && st.hasMoreTokens())
			{
				//	Get the App ID
				String appId = st.nextToken();
				//	Try to find the appText in the map
				AppText appText = findOrCreateAppText( appId ); 
				//	We should have a token
				if( st.hasMoreTokens() )
				{
					String field = st.nextToken();
					if( field.equals(TITLE_KEY) )
					{
						// Example: "App|nwa1|Title=Monitoring" sets the title of the entry "nwa1".
						appText.setTitle(value);
					}
					else if( field.equals(DESCRIPTION_KEY) )
					{
						appText.setDescription(value);						
					}
				}
			}
			else if(keyType.equals(VIEW_KEY) && st.hasMoreTokens())
			{
				//	Get the App ID
				String appId = st.nextToken();
				//	Try to find the appText in the map
				AppText appText = findOrCreateAppText( appId ); 
				//	We should have next token - view ID
				if( st.hasMoreTokens() )
				{
					//	Get view ID
					String viewId = st.nextToken();
					//	Find or create ViewText from AppText
					ViewText viewText = findOrCreateViewText( appText, viewId );
					//	we should have next token - Title/Description/Keywords
					if( st.hasMoreTokens() )
					{
						String field = st.nextToken();
						if( field.equals(TITLE_KEY) )
						{
							viewText.setTitle(value);
						}
						else if( field.equals(DESCRIPTION_KEY) )
						{
							viewText.setDescription(value);
						}
						else if( field.equals(KEYWORDS_KEY) )
						{
							viewText.setKeywords(value);
						}
					}
				}
			}
			else if(keyType.equals(LINK_KEY) && st.hasMoreTokens())
			{
				//	Get the App ID
				String appId = st.nextToken();
				//	Try to find the appText in the map
				AppText appText = findOrCreateAppText( appId ); 
				//	We should have next token - view ID
				if( st.hasMoreTokens() )
				{
					//	Get view ID
					String viewId = st.nextToken();
					//	Find or create ViewText from AppText
					ViewText viewText = findOrCreateViewText( appText, viewId );				
					//	we should have next token - link ID
					if( st.hasMoreTokens() )
					{
						//	Get link id
						String linkId = st.nextToken();
						//	Find or create LinkText from ViewText
						LinkText linkText = findOrCreateLinkText( viewText, linkId );
						//	we should have next token - Title/Description
						if( st.hasMoreTokens() )
						{
							String field = st.nextToken();
							if( field.equals(TITLE_KEY) )
							{
								linkText.setTitle(value);
							}
							else if( field.equals(DESCRIPTION_KEY) )
							{
								linkText.setDescription(value);
							}
						}
					}
				}			
			}
			else if(keyType.equals(FOLDER1_KEY) && st.hasMoreTokens())
			{
				//	We have folder1 ID
				String folder1Id = st.nextToken();
				//	Try to find or create folder1Text in the base map
				FolderText folderText = findOrCreateFolder1Text(folder1Id);
				//	We should have next token - Title / Description
				if( st.hasMoreTokens() )
				{
					String field = st.nextToken();
					if( field.equals(TITLE_KEY) )
					{
						folderText.setTitle(value);
					}
					else if( field.equals(DESCRIPTION_KEY) )
					{
						folderText.setDescription(value);
					}
				}
			}
			else if(keyType.equals(FOLDER2_KEY) && st.hasMoreTokens())
			{
				//	We have folder1 ID
				String folder1Id = st.nextToken();
				//	Try to find or create folder1Text in the base map
				FolderText folder1Text = findOrCreateFolder1Text(folder1Id);
				//	We should have folder2 ID
				if( st.hasMoreTokens() )
				{
					String folder2Id = st.nextToken();
					//	Try to find or create folder2Text in the folder1 subfolders
					FolderText folder2Text = findOrCreateFolder2Text(folder1Text, folder2Id);
					//	we should have next token - Title/Description
					if( st.hasMoreTokens() )
					{
						String field = st.nextToken();
						if( field.equals(TITLE_KEY) )
						{
							folder2Text.setTitle(value);
						}
						else if( field.equals(DESCRIPTION_KEY) )
						{
							folder2Text.setDescription(value);
						}
					}					
				}
			}
		}
	}
	
	/**
	 * Get or create LinkText
	 * @param viewText
	 * @param linkId
	 * @return
	 */
	private LinkText findOrCreateLinkText(ViewText viewText, String linkId) 
	{
		LinkText linkText = viewText.getLinkText( linkId );
		if( linkText == null )
		{
			//	create a new one and put in the map
			linkText = new LinkText();
			linkText.setId(linkId);
			viewText.putLinkText(linkText);			
		}
		return linkText;
	}

	/**
	 * Get or create ViewText
	 * @param appText
	 * @param viewId
	 * @return
	 */
	private ViewText findOrCreateViewText(AppText appText, String viewId) 
	{		
		ViewText viewText = appText.getViewText( viewId );
		if( viewText == null )
		{
			//	create a new one and put in the map
			viewText = new ViewText();
			viewText.setId(viewId);
			appText.putViewText(viewText);			
		}
		return viewText;
	}

	/**
	 * Get or create AppText
	 * @param id
	 * @return
	 */
	private AppText findOrCreateAppText( String id )
	{
		//	try to find a value in the map by key = ID
		AppText appText = appTextsMap.get( id );
		if( appText == null )
		{
			//	Create an instance and set id 
			appText = new AppText();
			// The id is stored on the entry as well as used as its map key, because the copy
			// methods match CFG nodes through getId(). The same holds for views, links and
			// folders.
			appText.setId(id);
			//	Put it in the map
			appTextsMap.put( id, appText );
		}
		return appText;
	}

	/**
	 * Get or create Folder1Text
	 * @param id
	 * @return
	 */
	private FolderText findOrCreateFolder1Text( String id )
	{
		//	try to find a value in the map by key = ID
		FolderText folderText = foldersTextsMap.get( id );
		if( folderText == null )
		{
			//	Create an instance and set id 
			folderText = new FolderText();
			folderText.setId(id);
			//	Put it in the map
			foldersTextsMap.put( id, folderText );
		}
		return folderText;
	}

	/**
	 * Get or create Folder2Text
	 * @param folder1Text
	 * @param id
	 * @return
	 */
	private FolderText findOrCreateFolder2Text( FolderText folder1Text, String id )
	{
		//	try to find a value in the folder1Text folder2 map by key = ID
		FolderText folder2Text = folder1Text.getFolderText( id );
		if( folder2Text == null )
		{
			//	Create an instance and set id 
			folder2Text = new FolderText();
			folder2Text.setId(id);
			//	Put it in the folder1 sub-folders map
			Map<String, FolderText> foldersMap = folder1Text.getFoldersMap();
			foldersMap.put( id, folder2Text );
		}
		return folder2Text;
	}	
	
	//	Key builders
	private static String getAPPTitleKey( String appID )
	{
		// Builds "App|<id>|Title", the shape parseKeyValuePair reads for application titles.
		return NWATextProperties.APP_KEY + KEY_SEPARATOR + appID + KEY_SEPARATOR + TITLE_KEY;
	}

	private static String getAPPDescriptionKey( String appID )
	{
		return NWATextProperties.APP_KEY + KEY_SEPARATOR + appID + KEY_SEPARATOR + DESCRIPTION_KEY;
	}

	private static String getViewTitleKey(String appID, String viewID)
	{
		// Builds "App|<app>|View|<view>|Title".
		return NWATextProperties.APP_KEY + KEY_SEPARATOR + 
				appID + KEY_SEPARATOR + 
				NWATextProperties.VIEW_KEY + KEY_SEPARATOR +
				viewID +  KEY_SEPARATOR + 
				TITLE_KEY;
	}

	private static String getViewDescriptionKey(String appID, String viewID)
	{
		return NWATextProperties.APP_KEY + KEY_SEPARATOR + 
				appID + KEY_SEPARATOR + 
				NWATextProperties.VIEW_KEY + KEY_SEPARATOR +
				viewID +  KEY_SEPARATOR + 
				DESCRIPTION_KEY;
	}

	private static String getViewKeywordsKey(String appID, String viewID)
	{
		return NWATextProperties.APP_KEY + KEY_SEPARATOR + 
				appID + KEY_SEPARATOR + 
				NWATextProperties.VIEW_KEY + KEY_SEPARATOR +
				viewID +  KEY_SEPARATOR + 
				KEYWORDS_KEY;

	}
	
	private static String getLinkTitleKey(String appID, String viewID, String linkID)
	{
		return NWATextProperties.APP_KEY + KEY_SEPARATOR + 
				appID + KEY_SEPARATOR + 
				NWATextProperties.VIEW_KEY + KEY_SEPARATOR +
				viewID +  KEY_SEPARATOR + 
				LINK_KEY + KEY_SEPARATOR +
				linkID +  KEY_SEPARATOR + 
				TITLE_KEY;
	}

	private static String getLinkDescriptionKey(String appID, String viewID, String linkID)
	{
		return NWATextProperties.APP_KEY + KEY_SEPARATOR + 
				appID + KEY_SEPARATOR + 
				NWATextProperties.VIEW_KEY + KEY_SEPARATOR +
				viewID +  KEY_SEPARATOR + 
				LINK_KEY + KEY_SEPARATOR +
				linkID +  KEY_SEPARATOR + 
				DESCRIPTION_KEY;
	}

}
