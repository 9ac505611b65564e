/*
 * Tests DataFile's dotted-key store, each test on a fresh file in its own temporary folder.
 * Missing or mismatched keys give the caller's default, and setting null removes only that key. A
 * saved file that stops parsing keeps the values already loaded when reloaded, while a new load of
 * it fails when read.
 */
package lt.galtabex.floodgaterelink;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataFileTest {
	@TempDir
	Path dataFolder;

	DataFile load() {
		return DataFile.load(dataFolder, null, this, "test.yml", -1L);
	}

	@Test
	void absentKeysGiveTheDefault() {
		DataFile file = load();
		file.set("a.b", 5);
		assertEquals("def", file.getString("a.c", "def"));
		assertEquals(7, file.getInt("x.b", 7));
		assertEquals(5, file.getInt("a.b", 7));
		// Key a holds a section rather than a list, so the default comes back.
		assertEquals(List.of("def"), file.getList("a", List.of("def")));
	}

	@Test
	void settingNullRemovesOnlyThatKey() {
		DataFile file = load();
		file.set("a.b", "v");
		file.set("a.c", "w");
		file.set("a.b", null);
		assertFalse(file.isSet("a.b"));
		assertEquals("w", file.getString("a.c"));
	}

	@Test
	void brokenFileKeepsTheTreeOnReloadAndLeavesNoneOnFirstLoad() throws Exception {
		DataFile file = load();
		file.set("a", "v");
		file.save();
		Files.writeString(dataFolder.resolve("data/test.yml"), "a: [");
		file.reload();
		assertEquals("v", file.getString("a"));
		assertThrows(IllegalStateException.class, () -> load().getString("a"));
	}
}
