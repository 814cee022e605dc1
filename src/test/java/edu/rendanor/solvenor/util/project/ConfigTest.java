/*
 * Checks that Config fills in and writes its defaults on first use. A value changed through
 * setValueMap is then read back by a new Config on the same folder, together with the untouched
 * defaults such as ExportMatrix "off" and the GML label length 8.
 */
package edu.rendanor.solvenor.util.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

	@Test
	void settingsWrittenAndReadBack(@TempDir Path home) {
		Config config = new Config(home.toString());
		// No solvenor.config yet: the defaults are filled in and written.
		assertEquals("on", config.getValue("ExportSpace"));
		Map<String, String> vars = config.getValueMap();
		vars.put("NounPhraseWordsMax", "6");
		config.setValueMap(vars);

		Config again = new Config(home.toString());
		assertEquals("6", again.getValue("NounPhraseWordsMax"));
		assertEquals("off", again.getValue("ExportMatrix"));
		assertEquals(8, again.getMaxGMLNodeLabelLength());
	}
}
