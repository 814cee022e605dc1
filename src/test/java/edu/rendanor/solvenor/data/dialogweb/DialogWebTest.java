/*
 * Runs DialogWeb through WosOutput.runIn on a DialogWeb1.txt export that holds two tagged records.
 * It checks the WoS fields written to download_DialogWeb1.txt.
 */
package edu.rendanor.solvenor.data.dialogweb;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.parsers.WosOutput;

class DialogWebTest {

	@Test
	void taggedRecordsToWos(@TempDir Path dir) throws Exception {
		// Indented continuation lines under TI and AB must be joined with single spaces. AU lists
		// full names split by semicolons, and the second record names its journal with JN instead
		// of SO.
		Files.writeString(dir.resolve("DialogWeb1.txt"), "DIALOG(R)File 2:INSPEC\n\n"
				+ "1/9/1\n"
				+ "AN- 0012345\n"
				+ "TI- Mapping the literature\n    of terrorism\n"
				+ "AU- Smith, John A; Doe, Jane\n"
				+ "CS- Drexel Univ, Philadelphia, PA 19104 USA\n"
				+ "SO- Journal of Information Science, v 30, n 3, p 211-230\n"
				+ "PY- 2004\n"
				+ "AB- The abstract\n    goes on here\n"
				+ "DE- Citation analysis; Visualization\n"
				+ "\n1/9/2\n"
				+ "AN- 0012346\nTI- Second\nAU- Lee, Kim\nJN- Scientometrics\nPY- 2005\n");

		WosOutput.runIn(dir, DialogWeb::new);

		String[] recs = WosOutput.records(dir.resolve("download_DialogWeb1.txt"), 2);
		String r = recs[0];
		assertTrue(r.contains("AU Smith, JA\n   Doe, J\n"), r);
		assertTrue(r.contains("TI Mapping the literature of terrorism\n"), r);
		assertTrue(r.contains("SO JOURNAL OF INFORMATION SCIENCE\n"), r);
		assertTrue(r.contains("AB The abstract goes on here\n"), r);
		assertTrue(r.contains("DE Citation analysis; Visualization\n"), r);
		assertTrue(r.contains("C1 Drexel Univ, Philadelphia, PA 19104 USA\n"), r);
		// VL, IS and PG are all expected from the SO text "v 30, n 3, p 211-230", while SO keeps
		// only the part before the first comma, upper-cased.
		assertTrue(r.contains("PY 2004\n") && r.contains("VL 30\n") && r.contains("IS 3\n") && r.contains("PG 211-230\n"), r);
		assertTrue(r.contains("UT DialogWeb:0012345\n"), r);
		assertTrue(recs[1].contains("SO SCIENTOMETRICS\n") && recs[1].contains("AU Lee, K\n"), recs[1]);
	}
}
