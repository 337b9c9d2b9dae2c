package com.sap.js.nwa.nav_engine.searchengine;

import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.api.NWANavigationFolder;
import com.sap.js.nwa.nav_engine.sessionaccessor.InternalContext;
import com.sap.js.nwa.nav_engine.sessionaccessor.InternalStorage;
import com.sap.js.nwa.nav_engine.sessionaccessor.SessionFacade;
import com.sap.js.nwa.nav_engine.transitionengine.NWANavigationFolderImpl;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Ranks applications against a free-text query by weighting matches in application and view texts.
 * The ranked list is published as a search folder under the first navigation folder.
 */
public class Search {
	
	public static Location logger = Location.getLocation(Search.class);

	public static String MY_WORKSPACE_WORKCENTER_ID = "my_workspace" ;
	public static String SEARCH_WORKSET_ID = "search";
	
	/**
	 * Adds a search folder with the applications matching the search query to the navigation tree
	 */
	public static List<NWANavigationFolder> performSearch (List<NWANavigationFolder> navigationTree, Collection<NWANavigationApplication> allPAs, String criteria, Locale loc) {
		// A null query returns the tree without adding or removing a search folder.
		if (criteria == null) {
			return navigationTree;
		}
		NWANavigationFolder searchSubFolder = new NWANavigationFolderImpl();
		SearchData searchData = initSearchWorkset (navigationTree, criteria, searchSubFolder, loc) ;
	
		if (logger.beDebug()) {
			logger.debugT("Starting search for query: " + criteria);
		}
		int size = allPAs.size();
		// The search folder is already in the tree at this point. An empty collection therefore
		// leaves it without an application list and leaves the session query unchanged.
		if (size == 0) {
			return navigationTree;
		}

		//loop over applications and populate search weight
		List<NWANavigationApplication> foundApplications = new ArrayList<NWANavigationApplication>();
		NWANavigationApplication a = null;
		Iterator<NWANavigationApplication> appsIter = allPAs.iterator();
		while (appsIter.hasNext()) {
			a = appsIter.next();
			String title = a.getTitle();
			String description= a.getDescription();
			if (logger.beDebug()) {
				logger.debugT("Start matching app title: "+ title + " app: "+ title);
			}
			double nPaTitle = match (criteria, title);
			double Qtpa = _pa_Title_Q * nPaTitle;
			if (logger.beDebug()) {
				logger.debugT("Final weight coefficient app title: "+ Qtpa+ " app: "+ title);
			}
			if (logger.beDebug()) {
				logger.debugT("Start matching app description: "+ description);
			}
			double nPaDescr = match (criteria, description);
			double Qdpa = _pa_Descr_Q * nPaDescr;
			if (logger.beDebug()) {
				logger.debugT("Final weight coefficient app description: "+ Qdpa+ " app: "+ title);
			}		
			double Qmax = 0;
			List<NWANavigationApplicationView> excludedViews = new ArrayList<NWANavigationApplicationView> ();
			List<NWANavigationApplicationView> allViews = a.getAllNWAViews();
			if (allViews != null && !allViews.isEmpty()) {
				double Qtea = 0 ;
				double Qdea = 0 ;
				String eaTitle = null;
				String eaDescr = null;
				double Qkeyw = 0;
				String keyWords = null;
				Iterator ite = allViews.iterator();
				NWANavigationApplicationView v = null;
				while (ite.hasNext()) {
					v = (NWANavigationApplicationView) ite.next();
					eaTitle = v.getTitle();
					eaDescr = v.getDescription();
					String keyWordsOld = v.getKeywords();
					keyWords = null;
					if (keyWordsOld != null) {
						// Keywords are comma-separated; turning commas into spaces makes each
						// keyword a separate word for the matcher.
						keyWords = keyWordsOld.replaceAll(","," ");
					}
					if (logger.beDebug()) {
						logger.debugT("Start matching view title: "+ eaTitle+" app: "+ title);
					}	
					double nEaTitle = match (criteria, eaTitle);
					Qtea = _ea_Title_Q * nEaTitle;
					if (logger.beDebug()) {
						logger.debugT("Final weight coefficient view title: "+ Qtea + " app: "+ title);
					}
					if (logger.beDebug()) {
						logger.debugT("Start matching view description: "+ eaDescr+ " app: "+ title);
					}
					double nEaDescr = match (criteria, eaDescr);
					Qdea = _ea_Descr_Q * nEaDescr;
					if (logger.beDebug()) {
						logger.debugT("Final weight coefficient view description: "+ Qdea+ " app: "+ title);
					}	
					if (logger.beDebug()) {
						logger.debugT("Start matching view key words: "+ keyWords+ " app: "+ title);
					}
					double nEaKeyWo = match (criteria, keyWords);
					Qkeyw = _pa_Keyw_Q * nEaKeyWo;
					if (logger.beDebug()) {
						logger.debugT("Final weight coefficient view key words: "+ Qkeyw);
					}				
					double QeaTot = Qtea + Qdea + Qkeyw;
					if (logger.beDebug()) {
						logger.debugT("Total weight coefficient view: "+ QeaTot+ " app: "+ title);
					}
					// A view is excluded only when neither it nor the application title matched.
					// An application description match alone does not keep its views.
					if (QeaTot == 0 && Qtpa == 0) {
						excludedViews.add(v);
					}
					// Only the best-scoring view adds to the application weight; the other views
					// only decide exclusion.
					Qmax = Math.max(Qmax, QeaTot);
				}				
			}
			//Add weight of PA title and description to the weight of most relevant EA 
			//and decide on searchWeight of PA based on this 
			double sumQ = Qtpa + Qdpa + Qmax;
			if (logger.beDebug()) {
				logger.debugT("Total weight coefficient application: "+ sumQ+ " app: "+ title);
			}

			//Set searchWeight to PA if only matches are found
			if (sumQ != 0 && a != null) {
				//[INTERN]Check for handy cap PA and increase searchWeight if necessary
				//Handy cap prio1 double weight
				if (getHandyCapPrio1().contains(a.getID())) {
					// The two lists are checked independently, so an ID in both is multiplied by
					// 3, e.g. 1000 becomes 3000.
					sumQ = sumQ * _handy_cap_prio1_c;
					if (logger.beDebug()) {
						logger.traceThrowableT(Severity.DEBUG, "Application "+ title+ "found in handy cap prio 1. Weight after handy cap: "+ sumQ, null);
					}
				}
				//Handy cap prio2 weight *1.5
				if (getHandyCapPrio2().contains(a.getID())) {
					sumQ = sumQ * _handy_cap_prio2_c;
					if (logger.beDebug()) {
						logger.traceThrowableT(Severity.DEBUG, "Application "+ title+ "found in handy cap prio 2. Weight after handy cap: "+ sumQ, null);
					}
				}				
				a.setSearchWeight(sumQ);
				a.setExcludedNWAViews(excludedViews);
				foundApplications.add(a);
			}
		}
		List<NWANavigationApplication> sortedResult = foundApplications;
		// sort the result on descending order
		if (foundApplications != null && !foundApplications.isEmpty()) {
			// The sort is stable and ascending, so reversing gives descending weight, with equal
			// weights in reverse input order.
			Collections.sort(sortedResult, new SearchWeightComparator());			
			Collections.reverse(sortedResult);
		}
		searchSubFolder.setApplicationList(sortedResult);
		searchData.setSelectedView("2");
		SessionFacade.getSessionFacade().getContext().setSearchQuery(criteria);
		// Combines the workspace id with the search folder id, giving "my_workspace:search".
		SessionFacade.getSessionFacade().getContext().setCurrentTLNSelection(MY_WORKSPACE_WORKCENTER_ID+":"+SEARCH_WORKSET_ID);		
	
		return navigationTree;
	}


	/**
	 * creates the Search workset with search query 
	 * @param loc Locale for bundle lookup
	 */
	private static SearchData initSearchWorkset (List<NWANavigationFolder> navigationTree, String criteria, NWANavigationFolder searchSubFolder, Locale loc) {
		InternalStorage storage = SessionFacade.getSessionFacade().getContext().getInternalStorage();
		InternalContext ctx = storage.getInternalContext();
		SearchData searchData = ctx.getSearchData();
		if (searchData == null) {
			searchData = new SearchData();
			ctx.setSearchData(searchData);
			storage.put(ctx);
		}

		// first sub folder is "my workspace" 
		NWANavigationFolder folder = navigationTree.get(0);

		// remove existing search folder
		if (searchData != null && searchData.isWorkcenterSearchCreated()) {
			folder.getNWAFoldersList().removeIf(f -> SEARCH_WORKSET_ID.equals(f.getId()));
		}

		//Take the workset title format from messageBundle
		String query = SearchIntern.getString(SEARCH_WORKSET_ID, loc); 
		if (query == null) {
			query = "";
		}
		//create the complete query
		String trCriteria = "";
		if (criteria != null) {
			trCriteria = criteria.trim();
		}
		Object[] messageArguments = {trCriteria};
		// Apostrophes and braces in the bundle text follow MessageFormat quoting rules. The
		// trimmed query fills argument {0} as is.
		MessageFormat messageForm = new MessageFormat(query);
		String qtitle = messageForm.format(messageArguments);
		searchSubFolder.setId(SEARCH_WORKSET_ID);
		searchSubFolder.setTitle(qtitle);
		folder.getNWAFoldersList().add(searchSubFolder);
		// mark in user storage that search based workcenter was added
		searchData.setWorkcenterSearchCreated(true);
		return searchData;
	}

	
	/**
	 * returns the sum of encounters for n equals query word in string 
	 * 1 encounter of a word is counted 1.0
	 * each further encounter of this word adds 0.1 (coefficient 0.1 is the increment value) 
	 * @param n number of encounters 
	 */
	private static double getEncountersCoefficient (int n) {
		// n = 0 gives 0, n = 1 gives 1.0 and n = 3 gives 1.2, since each repeat adds 0.1.
		double result = 0.0;
		if (n != 0) {
			//enc_coeff = 0.1
			result = 1 + (n - 1) * 0.1;
		}
		return result;
	}
	
	
	
	private static double match (String filter, String value) {
		double matched = 0;
		if (filter == null || value == null) { 
			return matched;
		}
		// The English locale keeps case folding independent of the server default locale.
		filter = filter.toLowerCase(Locale.ENGLISH).trim();
		value = value.toLowerCase(Locale.ENGLISH).trim();
		String filterNew = filter.replaceAll("\"", " ");
		StringTokenizer tokenizer;
		double exactMatchesNum = 0; 
		double containsMatchesNum = 0;
		int exactMatchesOfWord = 0;
		int containsMatchesOfWord = 0;
		int containsMOfWord = 0;
		int exactMOfWord = 0;
		//number of words
		
		String exactFilter = filterNew.trim();
		// Example: "log viewer" has 2 words, so each whole-filter match counts twice as much as a
		// one-word match.
		double filterWordCount = new StringTokenizer(exactFilter," ").countTokens();

		//check on start and end filter word matching
		if (value.startsWith(exactFilter + " ") ) {
			exactMatchesOfWord++;
		}
		if (value.endsWith(" " + exactFilter)) {
			exactMatchesOfWord++;
		}
		if (value.equals(exactFilter)) {
			exactMatchesOfWord++;
		}

		//checking exact matches of full filter
		String filt = " " + exactFilter + " ";
		int lastIndex = 0;
		int totalSize = value.length();
		
		// Counts occurrences with a space on both sides. Advancing by one lets overlapping
		// occurrences count.
		while ( lastIndex >-1 && lastIndex< (totalSize -1)) {
			lastIndex = value.indexOf(filt, lastIndex);
			if (lastIndex >-1 ) {
				exactMatchesOfWord++;
				lastIndex = lastIndex + 1;
			}
		}
		
		exactMatchesNum += filterWordCount * getEncountersCoefficient (exactMatchesOfWord); 

		//checking contains match of full filter
		lastIndex = 0;
		
		// This count also includes the occurrences already counted as exact.
		while ( lastIndex >-1 && lastIndex< (totalSize -1)) {
			lastIndex = value.indexOf(exactFilter, lastIndex);
			if (lastIndex >-1) {
				containsMatchesOfWord++;
				lastIndex = lastIndex + 1;
			}
		}
		//now containsMatchesOfWord contains contains matches of exact filter and exact matches of filter 
		//we need only contains matches of exact filter
		containsMatchesOfWord = containsMatchesOfWord - exactMatchesOfWord;
		if (containsMatchesOfWord > 0) {
			//contains matches are weighted with the encounters coefficient
			containsMatchesNum +=filterWordCount * getEncountersCoefficient (containsMatchesOfWord);
		} else if (exactMatchesOfWord > 1) {
			//if there are no contains matches and more than one exact match - contains matched is 80% of one exact match
			containsMatchesNum += filterWordCount * 0.8;
		}

		//filter tokenizer: additionally match each filter word separately
		tokenizer = new StringTokenizer(filterNew, " ");
		// Single-word filters without "*" are scored only by the whole-filter checks above.
		if (tokenizer.countTokens() > 1) {
			String filterWord;
			//more different words ----> additionally for each different word compare to whole description
			while (tokenizer.hasMoreTokens()) {

				filterWord = tokenizer.nextToken();
				// Wildcard words add only contains weight, never exact weight.
				if (filterWord.contains("*")) {
					containsMOfWord = matchStarsWord(filterWord, value);
					if (containsMOfWord > 0) {
						containsMatchesNum += getEncountersCoefficient (containsMOfWord);
					}
				//no "*" inside of filterWord -------------------------------------------------------------->	
				} else {
					//compare word to every word in description used tokenizer for description
					exactMOfWord = matchWordExact(filterWord, value);
					if (exactMOfWord > 0) {
						exactMatchesNum += getEncountersCoefficient (exactMOfWord);
					}

					containsMOfWord = matchWordContains(filterWord, value);
					// matchWordContains also counts words equal to the filter word, so those are
					// taken out here.
					containsMOfWord = containsMOfWord - exactMOfWord;
					//contains matches are weighted with the encounters coefficient
					if (containsMOfWord > 0) {
						containsMatchesNum += getEncountersCoefficient (containsMOfWord);
					} else {
						//if there are no contains matches and more than one exact match - contains matched is 80% of one exact match
						if (exactMOfWord > 1){							
							containsMatchesNum += 0.8; 
						}
					}
					//no need to search in mixed case
				}
			} 
		} else {
			// single word filter containing "*"
			if ( filterNew.contains("*")) {
				containsMOfWord = matchStarsWord(filterNew, value);
				if (containsMOfWord > 0) {
					containsMatchesNum += getEncountersCoefficient (containsMOfWord);
				}
			}
		}
		//combine exact and contains matches with their coefficients
		double finalValue = (_exact_match_coeff * exactMatchesNum) + (_contains_match_coeff * containsMatchesNum);
		
		if (logger.beDebug()) {
			logger.debugT("Exact matches number: " + exactMatchesNum);
			logger.debugT("Contains matches number: " + containsMatchesNum);
			logger.debugT("Final result: " + finalValue);
		}		
		return finalValue;
	}

	/**
	 * 
	 * @param filter
	 * @param value
	 * @return number of value words matching the wildcard filter (1 if only the whole value matches)
	 */
	private static int matchStarsWord(String filter, String value) {
		if ((filter == null) || (null == value)) {
			return 0;
		}
		int containsMOfWord = 0;
		StringTokenizer valueTokenizer;
		valueTokenizer = new StringTokenizer(value, " ");
		String valueWord = null;
		while (valueTokenizer.hasMoreTokens()) {
			valueWord = valueTokenizer.nextToken();
			if (matchStarsToken(filter, valueWord)) {
				containsMOfWord++;
			}
		}
		//if filter did not matched to any among value words -> try to match to whole value
		if (containsMOfWord == 0) {
			if (matchStarsToken(filter, value)) {
				containsMOfWord++;
			}
		}
		return containsMOfWord;
	}
	
	private static boolean matchStarsToken(String filter, String value) {
		if (value == null) {
			return false;
		}
		StringTokenizer tokenizer;

		int lastIndex;
		int tokenNumber;
		int tokensLen;
		int tokenIndex;
		String token;

		// First and last token are checked with startsWith() / endsWith(), the others with indexOf().
		boolean lastEval = true;
		// StringTokenizer drops empty pieces, so "**" acts like "*". A filter made only of stars
		// yields no tokens and matches every value.
		tokenizer = new StringTokenizer(filter, "*");
		lastIndex = -1;
		tokenNumber = 0;
		tokensLen = tokenizer.countTokens();
		boolean first = false;
		while (lastEval && tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			// Each piece must appear after the end of the previous one. The first call passes -1,
			// which indexOf treats as 0.
			tokenIndex = value.indexOf(token, lastIndex);
			tokenNumber++;
			if (tokenIndex >= 0) {
				// A piece not preceded by "*" must start the value, and a piece not followed by
				// "*" must end it. For example, "log*" matches "logviewer" but not "mylog".
				if (tokenNumber == 1 && filter.startsWith(token)) {
					lastEval = value.startsWith(token);
					first = true;
				}
				if (tokenNumber == tokensLen && filter.endsWith(token)) {
					lastEval = value.endsWith(token);
					first = true;
				}
			}
			if (!first)
				lastEval = tokenIndex >= 0;
			lastIndex = tokenIndex + token.length();
			first = false;
		}
		return lastEval;
	}
	
	private static int matchWordContains(String filter, String value) {
		if ((filter == null) || (value == null)) {
			return 0;
		}
		int containsMOfWord = 0;
		StringTokenizer valueTokenizer;
		valueTokenizer = new StringTokenizer(value, " ");
		String valueWord = null;
		while (valueTokenizer.hasMoreTokens()) {
			valueWord = valueTokenizer.nextToken();
			//covert to lowercase
			valueWord = valueWord.toLowerCase(Locale.ENGLISH);
			filter = filter.toLowerCase(Locale.ENGLISH);
			if (valueWord.contains(filter)) {
				containsMOfWord++;
			}
		}
		return containsMOfWord;
	}

	private static int matchWordExact (String filter, String value) {
		if ((filter == null) || (value == null)) {
			return 0;
		}
		int exactMOfWord = 0;
		StringTokenizer valueTokenizer;
		valueTokenizer = new StringTokenizer(value, " ");
		String valueWord = null;
		while (valueTokenizer.hasMoreTokens()) {
			valueWord = valueTokenizer.nextToken();
			//covert to lowercase
			valueWord = valueWord.toLowerCase(Locale.ENGLISH);
			filter = filter.toLowerCase(Locale.ENGLISH);
			if (valueWord.equals(filter)) {
				exactMOfWord++;
			}
		}
		return exactMOfWord;
	}
	
	/**
	 * returns handy cap highest priority list (prio=1)
	 */

	private static synchronized Set<String> getHandyCapPrio1() {
		// Filled on first use; applications in this set have their weight doubled.
		if (handyCapPrio1 == null || handyCapPrio1.isEmpty()) {
			synchronized (Search.class) {
				if (handyCapPrio1 == null || handyCapPrio1.isEmpty()) {
					handyCapPrio1 = new HashSet<String>();
					handyCapPrio1.add("com.sap.itsam.problems.logviewer");
					handyCapPrio1.add("com.sap.itsam.cfg.sec.destinations");
					handyCapPrio1.add("com.sap.itsam.problems.java.systeminfo");
					handyCapPrio1.add("com.sap.itsam.ops.ume");
					handyCapPrio1.add("com.sap.itsam.soa.wsadmin");
				}
			}
		}
		return handyCapPrio1;
	}

	/**
	 * returns handy cap list of prio = 2
	 */

	private static synchronized Set<String> getHandyCapPrio2() {
		// Filled on first use; applications in this set have their weight multiplied by 1.5.
		if (handyCapPrio2 == null || handyCapPrio2.isEmpty()) {
			synchronized (Search.class) {
				if (handyCapPrio2 == null || handyCapPrio2.isEmpty()) {
					handyCapPrio2 = new HashSet<String>();
					handyCapPrio2.add("com.sap.itsam.cfg.ctc");                  
					handyCapPrio2.add("com.sap.bpem.cfg.processrepository");     
					handyCapPrio2.add("com.sap.itsam.ops.startstop");            
					handyCapPrio2.add("com.sap.itsam.problems.logconfig");       
					handyCapPrio2.add("com.sap.itsam.soa.applscenmgt");          
					handyCapPrio2.add("com.sap.itsam.soa.systemconnections");    
					handyCapPrio2.add("com.sap.itsam.cfg.java.systemproperties");
					handyCapPrio2.add("com.sap.bpem.ops.processes");             
					handyCapPrio2.add("com.sap.itsam.soa.destinations");         
					handyCapPrio2.add("com.sap.itsam.mon.xi.msg");          
					handyCapPrio2.add("com.sap.itsam.soa.global.settings");      
					handyCapPrio2.add("com.sap.bpem.ops.tasks");            
					handyCapPrio2.add("com.sap.itsam.soa.srconfig");           
					handyCapPrio2.add("com.sap.itsam.ops.AppMgr");           
					handyCapPrio2.add("com.sap.itsam.cfg.java.app.modules"); 
					handyCapPrio2.add("com.sap.itsam.cfg.sec.trustedsystems");  
					handyCapPrio2.add("com.sap.mon.Reports");       
				}
			}
		}
		return handyCapPrio2;
	}

	private static Set<String> handyCapPrio1 = null;
	private static Set<String> handyCapPrio2 = null;
	
	/**
	 * Within one text, exact matches weigh three times as much as contains matches.
	 */
	private static final int _exact_match_coeff = 150;
	private static final int _contains_match_coeff = 50;
   	private static final int _handy_cap_prio1_c = 2;
	private static final double _handy_cap_prio2_c = 1.5;
	/**
	 * Per-text weights are: application title 1000, view title 500, view keywords 50, application
	 * description 5, view description 1.
	 */
	private static final int _pa_Title_Q = 1000;
	private static final int _pa_Descr_Q = 5;
	private static final int _ea_Title_Q = 500;
	private static final int _ea_Descr_Q = 1;
	private static final int _pa_Keyw_Q = 50;
	
}
