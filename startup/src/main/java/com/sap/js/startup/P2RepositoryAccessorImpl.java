/*
 * Keeps bundle additions and removals pending in memory and merges them into a bundles.info file
 * when updateRepository runs. Adding a jar reads its manifest for the symbolic name and version
 * and builds a location that is either absolute or relative to the base directory. The
 * string-based add and remove record a new line, or a null, under a "symbolicName,version" key.
 * updateRepository reads the current file, drops lines whose key has a pending change, appends the
 * new lines, rewrites the file and clears the pending map. Every public method synchronizes on the
 * instance, so callers take turns on that map.
 */
package com.sap.js.startup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * Accessor over a bundles.info file in the format the simpleconfigurator reads: "#version=1", then
 * one "symbolicName,version,location,startLevel,markedAsStarted" line per bundle. Added and removed
 * bundles are kept until updateRepository writes them into the file as it is then.
 */
public class P2RepositoryAccessorImpl implements P2RepositoryAccessor {

	private static final String VERSION_LINE = "#version=1";
	/**
	 * addBundlesToBundlesInfo gives this start level to every jar it adds and marks each one
	 * started.
	 */
	private static final int DEFAULT_START_LEVEL = 4;

	private File bundlesInfo;
	// a jar below the base directory gets a location relative to it; null means absolute locations
	private File baseDir;
	// "symbolicName,version" to the bundle's new line, or to null when the bundle is removed
	private Map<String, String> changes = new LinkedHashMap<String, String>();

	public P2RepositoryAccessorImpl(File bundlesInfo, File baseDir) {
		this.bundlesInfo = bundlesInfo;
		this.baseDir = baseDir;
	}

	public P2RepositoryAccessorImpl(URL bundlesInfo, File baseDir) {
		// Only a file: URL with a properly escaped path works here. URI.create rejects unescaped
		// characters such as spaces, and File(URI) rejects other schemes, both with
		// IllegalArgumentException.
		this(new File(URI.create(bundlesInfo.toExternalForm())), baseDir);
	}

	public synchronized void addBundleToBundlesInfo(File jar, int startLevel, boolean markedAsStarted)
		throws IOException, BundleException {
		// The finally block closes the jar even when a manifest check below throws.
		JarFile jarFile = new JarFile(jar);
		try {
			Manifest manifest = jarFile.getManifest();
			// getManifest returns null for a jar without a manifest entry, and that jar is refused
			// rather than added with an empty name.
			if (manifest == null) {
				throw new BundleException("No manifest in " + jar);
			}
			Attributes attributes = manifest.getMainAttributes();
			String symName = attributes.getValue(Constants.BUNDLE_SYMBOLICNAME);
			if (symName == null) {
				throw new BundleException("No " + Constants.BUNDLE_SYMBOLICNAME + " in " + jar);
			}
			// parseVersion normalizes the header, so "1.2" becomes "1.2.0", and that normalized
			// form is used in the key. A missing header gives 0.0.0, and a malformed one throws
			// IllegalArgumentException.
			String version = Version.parseVersion(attributes.getValue(Constants.BUNDLE_VERSION)).toString();
			// Both paths are made canonical so that relativize compares like with like, with ".."
			// and links resolved.
			URI location = jar.getCanonicalFile().toURI();
			if (baseDir != null) {
				// relativize returns the URI unchanged when the jar is not below the base. For
				// example, base /opt/app and jar /opt/app/plugins/c.jar give "plugins/c.jar",
				// while a jar elsewhere keeps its absolute file: URI.
				location = baseDir.getCanonicalFile().toURI().relativize(location);
			}
			// The header may carry directives, as in "test.a;singleton:=true". Only the trimmed
			// text before the first ';' is used as the name.
			addBundleToBundlesInfo(symName.split(";")[0].trim(), location, version, startLevel, markedAsStarted);
		} finally {
			jarFile.close();
		}
	}

	public synchronized void addBundleToBundlesInfo(String symName, URI locationURL, String versionStr,
		int startLevel, boolean markedAsStarted) throws IOException, BundleException {
		// Adding the same name and version again replaces the pending line, and an add after a
		// remove cancels the removal. LinkedHashMap keeps the key's first position in both cases.
		changes.put(symName + "," + versionStr,
			symName + "," + versionStr + "," + locationURL + "," + startLevel + "," + markedAsStarted);
	}

	public synchronized void removeBundleFromBundlesInfo(String symName, URI locationURL, String versionStr,
		int startLevel, boolean markedAsStarted) throws IOException, BundleException {
		// Only name and version form the key, so the other arguments may be null. A null value
		// makes updateRepository drop the matching line and write nothing in its place.
		changes.put(symName + "," + versionStr, null);
	}

	public synchronized void addBundlesToBundlesInfo(File[] files) throws IOException, BundleException {
		// A jar that fails throws at once, and the jars before it in the array stay pending.
		for (int i = 0; i < files.length; i++) {
			addBundleToBundlesInfo(files[i], DEFAULT_START_LEVEL, true);
		}
	}

	/**
	 * A bundles.info is usable when it lists at least one bundle.
	 */
	public synchronized boolean isAvailable() {
		try {
			// Only the file is read, not the pending changes, so additions count only after
			// updateRepository. A missing file throws inside readLines and gives false, as does a
			// file holding only comment lines.
			for (String line : readLines()) {
				if (!line.startsWith("#")) {
					return true;
				}
			}
		} catch (IOException e) {
			// missing or unreadable
		}
		return false;
	}

	/**
	 * Writes the added and removed bundles into bundles.info. Lines of other bundles stay.
	 */
	public synchronized void updateRepository() throws IOException {
		// readLines trims every line and skips blank ones, so the rewritten file has no blank
		// lines.
		List<String> lines = bundlesInfo.exists() ? readLines() : new ArrayList<String>();
		if (lines.isEmpty() || !lines.get(0).startsWith("#")) {
			// The version header is inserted only when the first line is not a comment, so an
			// existing header is kept as it is.
			lines.add(0, VERSION_LINE);
		}
		List<String> result = new ArrayList<String>();
		for (String line : lines) {
			String[] fields = line.split(",");
			// A line matches a change by its first two fields. For example,
			// "test.a,1.2.0,file:/x/a.jar,3,false" has the key "test.a,1.2.0". Comment lines and
			// lines with fewer than two fields are always kept.
			if (line.startsWith("#") || fields.length < 2 || !changes.containsKey(fields[0] + "," + fields[1])) {
				result.add(line);
			}
		}
		// New lines follow the kept ones, in the order their keys were first put.
		for (String line : changes.values()) {
			if (line != null) {
				result.add(line);
			}
		}
		// FileOutputStream truncates the file, and the whole merged content is written back with
		// "\n" endings.
		Writer writer = new OutputStreamWriter(new FileOutputStream(bundlesInfo), StandardCharsets.UTF_8);
		try {
			for (String line : result) {
				writer.write(line + "\n");
			}
		} finally {
			writer.close();
		}
		// The pending changes are cleared only after the write finishes, so a failed write leaves
		// them pending for the next call.
		changes.clear();
	}

	private List<String> readLines() throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(bundlesInfo), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines holding only whitespace are skipped, and every kept line is stored
				// trimmed.
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}
}
