/*
 * Tests ArgsReader parsing and how Engine picks and prepares its configuration area. The first
 * test shows keys looked up regardless of case, keys without a value read as empty strings, and
 * leading loose tokens set aside. The second test sets system properties around Engine
 * construction and start. It shows an extender's calls and properties taking effect, the
 * launcher's property being normalized, and the argument taking precedence over the property.
 */
package com.sap.js.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EngineTest {

	@TempDir
	Path tmp;

	@Test
	void parsesKeysValuesAndLooseTokens() {
		// "x" comes before any key and is the only token reported as unparseable. "-A" takes "1".
		// "-b" gets "" because a key follows it. "-c" takes "--d" as its value. The null is
		// skipped without being reported, and the trailing "-e" gets "".
		ArgsReader reader = new ArgsReader(new String[] {"x", "-A", "1", "-b", "-c", "--d", null, "-e"});
		assertEquals("1", reader.getArg("a"));
		assertEquals(1, reader.getArg("A", 7));
		assertEquals("", reader.getArg("b"));
		assertEquals("--d", reader.getArg("c"));
		assertEquals("", reader.getArg("e"));
		assertArrayEquals(new String[] {"x"}, reader.getUnparseableArgs());
		assertEquals("def", reader.getArg("missing", "def"));
		// An empty value gives false for a boolean even though the default is true. It makes
		// getAndCheckArg throw, and the int overload throws NumberFormatException.
		assertFalse(reader.getArg("b", true));
		assertThrows(Exception.class, () -> reader.getAndCheckArg("b"));
		assertThrows(NumberFormatException.class, () -> reader.getArg("b", 3));
	}

	@Test
	void preparesTheConfigurationAreaByPrecedence() throws Exception {
		File launcherArea = tmp.resolve("launcher").toFile();
		File argumentArea = tmp.resolve("argument").toFile();
		File propertyArea = tmp.resolve("property").toFile();

		// no argument and no property: the area the launcher sets before the framework starts;
		// an extender cleans up and updates first, and its properties become system properties
		List<String> calls = new ArrayList<String>();
		OSGiEnvExtender extender = new OSGiEnvExtender() {
			public Properties initialize(String[] args) {
				Properties properties = new Properties();
				properties.setProperty("test.extended", "yes");
				return properties;
			}

			public void updateEnvBeforeOSGiStart(P2RepositoryAccessor manager) {
				calls.add("update, available " + manager.isAvailable());
			}

			public void cleanup() {
				calls.add("cleanup");
			}
		};
		// The property is cleared before construction and set only afterwards, so the area comes
		// from the property as it is when start runs. The "file:" prefix and the trailing slash
		// are removed, as the later assertion expects the plain absolute path.
		System.clearProperty(Engine.PROP_CONFIGURATION_DIR);
		Engine engine = new Engine(new String[0], extender);
		System.setProperty(Engine.PROP_CONFIGURATION_DIR, "file:" + launcherArea.getAbsolutePath() + "/");
		engine.start();
		// Cleanup runs before the update. The accessor passed to the update reports no bundles at
		// that moment.
		assertEquals(List.of("cleanup", "update, available false"), calls);
		// Properties returned by initialize end up as system properties.
		assertEquals("yes", System.getProperty("test.extended"));
		assertEquals(launcherArea.getAbsolutePath(), System.getProperty(Engine.PROP_CONFIGURATION_DIR));
		assertTrue(new File(launcherArea, Engine.BUNDLES_INFO_NAME).isFile());
		assertTrue(new File(launcherArea, Engine.CONFIG_INI_NAME).isFile());
		// The simpleconfigurator URL property points at the area's bundles.info as a file URI.
		assertEquals(new File(launcherArea, Engine.BUNDLES_INFO_NAME).toURI().toString(),
			System.getProperty(Engine.PROP_SIMPLE_CONFIGURATOR_URL));

		// the argument comes before the property
		System.setProperty(Engine.PROP_CONFIGURATION_DIR, propertyArea.getPath());
		// The argument area wins over the property. This Engine is built without an extender.
		new Engine(new String[] {"-configuration", argumentArea.getPath()}).start();
		assertEquals(argumentArea.getPath(), System.getProperty(Engine.PROP_CONFIGURATION_DIR));

		// The property is set again because the previous start replaced it with the argument area.
		System.setProperty(Engine.PROP_CONFIGURATION_DIR, propertyArea.getPath());
		new Engine(new String[0]).start();
		assertEquals(propertyArea.getPath(), System.getProperty(Engine.PROP_CONFIGURATION_DIR));
	}
}
