/*
 * Starts the framework through Main from the install layout in target/runtime, with a temporary
 * configuration area. It then checks the installed bundles against the bundles.info written there
 * and adds a bundle through the registered P2RepositoryAccessor service. The framework is shut
 * down after each test, and the class timeout bounds a start that hangs.
 */
package com.sap.js.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Starts the runtime from the install layout the build assembles in target/runtime.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class RuntimeTest {

	@TempDir
	Path tmp;

	@AfterEach
	void stopFramework() throws Exception {
		// Shutting down after each test lets a later test start a fresh framework.
		EclipseStarter.shutdown();
	}

	@Test
	void startsWithTheDefaultBundlesAndOffersTheAccessor() throws Exception {
		// the shell must not read the test process's input
		System.setProperty("gosh.args", "--nointeractive");
		File area = tmp.resolve("configuration").toFile();
		// -install names the layout to start from, and -configuration names the area where
		// bundles.info and config.ini are expected.
		new Main().run(new String[] {"-install", new File("target/runtime").getAbsolutePath(),
			"-configuration", area.getAbsolutePath()});

		File bundlesInfo = new File(area, Engine.BUNDLES_INFO_NAME);
		assertTrue(bundlesInfo.isFile());
		assertTrue(new File(area, Engine.CONFIG_INI_NAME).isFile());
		BundleContext context = EclipseStarter.getSystemBundleContext();
		long listed = Files.readAllLines(bundlesInfo.toPath()).stream().filter(l -> !l.startsWith("#")).count();
		// There is one bundle per non-comment line plus the system bundle, which bundles.info does
		// not list.
		assertEquals(listed + 1, context.getBundles().length);
		for (Bundle bundle : context.getBundles()) {
			// Every bundle must be active, the system bundle included. The symbolic name serves as
			// the failure message.
			assertEquals(Bundle.ACTIVE, bundle.getState(), bundle.getSymbolicName());
		}

		// The service writes to the configuration area's bundles.info, since the added line is
		// expected in that file.
		ServiceReference<P2RepositoryAccessor> reference = context.getServiceReference(P2RepositoryAccessor.class);
		P2RepositoryAccessor accessor = context.getService(reference);
		File jar = P2RepositoryAccessorImplTest.bundleJar(tmp.resolve("added.jar").toFile(), "test.added");
		accessor.addBundleToBundlesInfo(jar, 4, true);
		accessor.updateRepository();
		// For this jar the test expects the absolute canonical URI as the location.
		assertTrue(Files.readAllLines(bundlesInfo.toPath()).contains(
			"test.added,1.2.0," + jar.getCanonicalFile().toURI() + ",4,true"));
	}
}
