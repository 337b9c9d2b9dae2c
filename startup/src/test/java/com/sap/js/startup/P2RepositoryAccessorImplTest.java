/*
 * Runs P2RepositoryAccessorImpl against a temporary bundles.info. It covers pending changes, the
 * written line format, a second accessor merging into the same file, and the refusal of a jar
 * without a manifest. bundleJar builds a bundle jar holding only a manifest, and RuntimeTest
 * reuses it.
 */
package com.sap.js.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleException;

class P2RepositoryAccessorImplTest {

	@TempDir
	Path tmp;

	static File bundleJar(File jar, String symbolicName) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		// The directive after ';' checks that the name is cut there. The version "1.2" is expected
		// back as "1.2.0".
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", symbolicName + ";singleton:=true");
		manifest.getMainAttributes().putValue("Bundle-Version", "1.2");
		// Closing the stream at once leaves a jar whose only content is the manifest.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		return jar;
	}

	@Test
	void addsAndRemovesBundlesInBundlesInfo() throws Exception {
		File info = tmp.resolve("bundles.info").toFile();
		P2RepositoryAccessor accessor = new P2RepositoryAccessorImpl(info, null);
		// No file exists yet, so nothing is available.
		assertFalse(accessor.isAvailable());

		File jar = bundleJar(tmp.resolve("a.jar").toFile(), "test.a");
		accessor.addBundleToBundlesInfo(jar, 3, false);
		accessor.addBundleToBundlesInfo("test.b", URI.create("plugins/b.jar"), "2.0.0", 4, true);
		// Pending adds do not count until they are written.
		assertFalse(accessor.isAvailable());
		accessor.updateRepository();
		assertTrue(accessor.isAvailable());
		// With a null base directory, the jar's location is its absolute canonical URI, and the
		// given URI is written unchanged. The lines follow the header in add order.
		assertEquals(Arrays.asList("#version=1",
			"test.a,1.2.0," + jar.getCanonicalFile().toURI() + ",3,false",
			"test.b,2.0.0,plugins/b.jar,4,true"), Files.readAllLines(info.toPath()));

		// another accessor over the same file: a jar below the base directory gets a relative location
		P2RepositoryAccessor other = new P2RepositoryAccessorImpl(info.toURI().toURL(), tmp.toFile());
		// Removal matches on name and version only, so the null location does no harm.
		other.removeBundleFromBundlesInfo("test.a", null, "1.2.0", 3, false);
		other.addBundlesToBundlesInfo(new File[] {bundleJar(tmp.resolve("c.jar").toFile(), "test.c")});
		other.updateRepository();
		// test.a is dropped and test.b is kept from the file. test.c is appended with "c.jar"
		// because the jar lies directly in the base directory.
		assertEquals(Arrays.asList("#version=1", "test.b,2.0.0,plugins/b.jar,4,true", "test.c,1.2.0,c.jar,4,true"),
			Files.readAllLines(info.toPath()));
	}

	@Test
	void refusesAJarWithoutManifest() throws Exception {
		File jar = tmp.resolve("plain.jar").toFile();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("a.txt"));
		out.close();
		P2RepositoryAccessor accessor = new P2RepositoryAccessorImpl(tmp.resolve("bundles.info").toFile(), null);
		// The jar has an entry but no manifest, so getManifest yields null and the add throws.
		assertThrows(BundleException.class, () -> accessor.addBundleToBundlesInfo(jar, 4, true));
	}
}
