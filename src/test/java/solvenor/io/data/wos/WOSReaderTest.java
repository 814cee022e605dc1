/*
 * Writes one field-tagged record to a temporary folder, reads it with WOSReader and writes it back
 * with toISIExportFormat, comparing every output line.
 */
package solvenor.io.data.wos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Field-tagged records read back and written again keep their document type and year.
 */
class WOSReaderTest {

	@Test
	void fieldTaggedRoundTrip(@TempDir File dir) throws Exception {
		// Lines starting with three spaces continue the previous tag, giving two authors and two
		// references.
		Files.writeString(new File(dir, "download1.txt").toPath(), "FN ISI Export Format\nVR 1.0\n"
				+ "PT J\nAU Smith, J\n   Doe, AB\nTI A title\nSO J TEST\nDT Article\n"
				+ "CR JONES A, 1998, SOURCE, V1, P579\n   BROWN B, 2001, J X, V2, P1\nNR 2\nTC 7\n"
				+ "PD JUN 15\nPY 2005\nVL 12\nBP 10\nEP 19\nUT WOS:000123\nER\n\nEF\n");
		Vector<WOSRec> recs = new WOSReader(dir.getAbsolutePath()).getRecords();
		assertEquals(1, recs.size());
		WOSRec r = recs.get(0);
		assertEquals("Article", r.getType());
		List<String> lines = Arrays.asList(r.toISIExportFormat().split("\n"));
		// Tags missing from the input still appear, mostly empty, with LA as English. PD "JUN 15"
		// becomes "JUN-15", and PG is built from BP and EP as "10-19".
		assertEquals(Arrays.asList("PT J", "AU Smith, J", "   Doe, AB", "AF Smith, J", "   Doe, AB", "TI A title",
				"SO J TEST", "LA English", "DT Article", "AB ", "RP .", "CR JONES A, 1998, SOURCE, V1, P579",
				"   BROWN B, 2001, J X, V2, P1", "NR 2", "TC 7", "PU ", "PI ", "PA ", "SN ", "J9 ", "PD JUN-15",
				"PY 2005", "VL 12", "IS ", "BP 10", "EP 19", "DI ", "PG 10-19", "SC ", "GA ", "UT WOS:000123", "ER"),
				lines);
	}
}
