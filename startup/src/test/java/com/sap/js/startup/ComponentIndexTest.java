/*
 * Checks that a saved ComponentIndex, when read again, names the components whose recorded paths
 * now have another modification time or no longer exist.
 */
package com.sap.js.startup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentIndexTest {

	@TempDir
	Path tmp;

	@Test
	void reportsComponentsWhosePathsChangedOrVanished() throws Exception {
		String dir = tmp.toString();
		// An index file that does not exist gives null, not an empty list.
		assertNull(new ComponentIndex(dir, "missing.idx").getUpdatedComponents());

		File changed = Files.createFile(tmp.resolve("changed.txt")).toFile();
		File vanished = Files.createFile(tmp.resolve("vanished.txt")).toFile();
		File kept = Files.createFile(tmp.resolve("kept.txt")).toFile();
		// The component name is static context, and each following add goes to the name set last.
		// The order of the set and add calls therefore pairs each file with one component.
		ComponentIndex.setContextComponentName("one");
		ComponentIndex.addToDependentPathsOfContextComponent(changed.getPath(), changed.lastModified());
		ComponentIndex.setContextComponentName("two");
		ComponentIndex.addToDependentPathsOfContextComponent(vanished.getPath(), vanished.lastModified());
		ComponentIndex.setContextComponentName("three");
		ComponentIndex.addToDependentPathsOfContextComponent(kept.getPath(), kept.lastModified());
		new ComponentIndex(dir, "components.idx").save();

		// Read right after saving, nothing has changed, so the result is an empty list rather than
		// null.
		assertEquals(Arrays.asList(), new ComponentIndex(dir, "components.idx").getUpdatedComponents());

		// Moving the time back 60000 ms makes it differ from the saved time, and deleting the file
		// reports "two". Component "three" is untouched and is not reported, and the result is
		// sorted before comparing.
		assertTrue(changed.setLastModified(changed.lastModified() - 60000));
		assertTrue(vanished.delete());
		assertEquals(Arrays.asList("one", "two"), new ComponentIndex(dir, "components.idx").getUpdatedComponents()
			.stream().sorted().toList());
	}
}
