package com.sap.js.nwa.cfg.impl.filter;

import com.sap.tc.logging.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <p>
 * Implementation of an inclusion/ exclusion filter. The filter decides if a
 * NetWeaver Administrator application document tree node (Applications, Views
 * etc.) should appear or not in the navigation
 * </p>
 *
 */
public class ExcludeFilter {
    /**
     * Matched case-sensitively against the third token. Any other value, such as "include" or
     * "Exclude", leaves the action at 0, which means include.
     */
    static private final Object EXCLUDE_STRING = "exclude";
    static private final Object ALL_VIEWS = "*";
    static private final String COMMENT_STRING1 = "//";
    static private final String COMMENT_STRING2 = "#";

    /**
     * One entry per application id. The first line seen for an application creates it.
     */
    Map<String, FilterEntry> filterMap = new HashMap<String, FilterEntry>();

    /**
     * Loads the content of the filter.nwa stream.
     * @param stream An InputStream with access to the filter.nwa file
     */
    public void load(InputStream stream) {
        // No charset is given, so the platform default charset decodes the file.
        Reader reader = new InputStreamReader(stream);
        BufferedReader in = new BufferedReader(reader);

        try {
            String line;
            while ((line = in.readLine()) != null) {
                process(line);
            }
        } catch (IOException e) {
            tracer.errorT("Can not read from input stream: " + e);
        } finally {
            try {
                // Closes the caller's stream even after a read failure. Callers must not reuse it.
                in.close();
            } catch (IOException e) {
                if (tracer.beWarning())
                    tracer.warningT("Can not close reader: " + e);
            }
        }
    }

    /**
     * Processes a line from the input stream.
     * @param line One line from the loaded file
     */
    private void process(String line) {
        // Whitespace-only lines get past this check but are dropped below, because they have zero
        // tokens.
        if (line.length() == 0)
            return;

        // Comment markers count only at the very start of the line. An indented "#" line is
        // tokenized like any other line.
        if (line.startsWith(COMMENT_STRING1) || line.startsWith(COMMENT_STRING2))
            return;

        StringTokenizer tokenizer = new StringTokenizer(line);

        // A line must be exactly "appId viewId action", separated by whitespace. Lines with more
        // or fewer tokens are ignored without any trace.
        if (tokenizer.countTokens() != 3) {
            return;
        }

        String appId = tokenizer.nextToken();
        String viewId = tokenizer.nextToken();
        String action = tokenizer.nextToken();

        int actionInt = 0;

        if (action.equals(EXCLUDE_STRING)) {
            actionInt = FilterEntry.EXCLUDE;
        }

        boolean allViews = viewId.equals(ALL_VIEWS);

        FilterEntry appFilterEntry = filterMap.get(appId);

        // Later lines for a known application only add views, and only if its first line was not
        // "*". Once "*" came first, every later line for that application is ignored.
        if (appFilterEntry != null) {
            if (appFilterEntry.isAllViews() == false) {
                appFilterEntry.addViewId(viewId, actionInt);
            }
        } else {
            // The application's action comes from its first line; isAllowedByFilter uses it only
            // for "*", and each listed view keeps the action of its own line. For example,
            // "a v1 exclude" followed by "a v2 include" excludes v1 and includes v2.
            appFilterEntry = new FilterEntry(appId, false, actionInt);
            filterMap.put(appId, appFilterEntry);
            appFilterEntry.setAllViews(allViews);
            if (allViews == false) {
                appFilterEntry.addViewId(viewId, actionInt);
            }
        }
    }

    /**
     * Returns true if the pair applicationID, viewID is not excluded by the
     * filter. The only argument which is excluded by filter is the one that is
     * listed in the file with action 'exclude'.
     * @param appId Application ID
     * @param viewId View ID
     * @return <code>true</code> if the pair applicationID, viewID is not
     *         excluded;<code>false</code> only if it is excluded.
     */
    public boolean isAllowedByFilter(String appId, String viewId) {
        // Unknown applications, and views not listed for an application, default to allowed.
        boolean isAllowed = true;

        FilterEntry entry = filterMap.get(appId);

        if (entry != null) {
            if (entry.isAllViews()) {
                isAllowed = isAllowed(entry.getAction());
            } else {
                FilterEntry viewEntry = entry.getViewIdMap().get(viewId);
                if (viewEntry != null) {
                    isAllowed = isAllowed(viewEntry.getAction());
                }
            }
        }
        return isAllowed;
    }

    /**
     * Returns true if the applicationID is not excluded by the
     * filter. The only argument which is excluded by filter is the one that is
     * listed in the file with action 'exclude'.
     * If a view exclusion exists, then the application is not excluded.
     * @param appId Application ID
     * @return <code>true</code> if the applicationID is not
     *         excluded;<code>false</code> only if it is excluded.
     */
    public boolean isApplicationAllowedByFilter(String appId) {
        boolean isAllowed = true;

        FilterEntry entry = filterMap.get(appId);

        // Only a "*" entry can block a whole application. View-level lines leave it allowed.
        if (entry != null) {
            if (entry.isAllViews()) {
                isAllowed = isAllowed(entry.getAction());
            }
        }
        return isAllowed;
    }

    /**
     * Checks if the pair is allowed.
     * @param action Parameterize the decision
     * @return <code>true</code> by default. Only if the passed action is
     *         FilterEntry.EXCLUDE, the method returns <code>false</code>
     */
    private boolean isAllowed(int action) {
        // Any value other than EXCLUDE allows, including unknown actions.
        return action != FilterEntry.EXCLUDE;
    }

    private static final Location tracer = Location.getLocation(ExcludeFilter.class);

}
