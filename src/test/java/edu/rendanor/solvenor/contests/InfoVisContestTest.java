/*
 * Checks that InfoVisContest, run in a child JVM whose working directory is a temporary folder,
 * turns an article XML file and a tagged auxiliary file into WoS-style records. The test writes
 * both inputs, runs the job through InWorkingDir, then splits download2002.txt into two records
 * and checks their fields and resolved CR lines.
 */
package edu.rendanor.solvenor.contests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.rendanor.solvenor.data.InWorkingDir;
import edu.rendanor.solvenor.parsers.WosOutput;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InfoVisContestTest {

	@Test
	void contestXmlToWosWithResolvedReferences(@TempDir Path dir) throws Exception {
		// Article a1 cites a9, which appears only in aux-data.txt. Article a2 cites a1, which is
		// defined in this file, and a7, which is defined nowhere. The date of a2 is month-year,
		// and PY 2004 is expected from it.
		Files.writeString(dir.resolve("iv04dataset.xml"), "<?xml version=\"1.0\"?>\n<root>\n"
				+ "  <article id=\"a1\">\n"
				+ "    <title>Treemaps</title>\n"
				+ "    <source>Proc IEEE InfoVis: Volume 12 , 2003</source>\n"
				+ "    <pages from=\"10\" to=\"20\"/>\n"
				+ "    <abstract>\n      <par>Space filling</par>\n    </abstract>\n"
				+ "    <keywords>trees; maps</keywords>\n"
				+ "    <authors>\n      <author_ref>Ben B. Shneid</author_ref>\n    </authors>\n"
				+ "    <date from=\"2003\"/>\n"
				+ "    <references>\n      <ref ref=\"a9\"/>\n    </references>\n"
				+ "  </article>\n"
				+ "  <article id=\"a2\">\n"
				+ "    <title>Cone trees</title>\n"
				+ "    <source>Proc CHI: Volume 3 , 2004</source>\n"
				+ "    <authors>\n      <author_ref>George Rob</author_ref>\n    </authors>\n"
				+ "    <date from=\"10-2004\"/>\n"
				+ "    <references>\n      <ref ref=\"a1\"/>\n      <ref ref=\"a7\"/>\n    </references>\n"
				+ "  </article>\n"
				+ "</root>\n");
		Files.writeString(dir.resolve("aux-data.txt"),
				"<id>a9</id><au>J. A. Smith; B. Lee</au><ti>Old paper</ti><so>J Vis</so><vl>3</vl><pg>100</pg><py>1999</py>\n");

		// InWorkingDir.main calls System.exit(0) only after the job's main returns. A thrown
		// exception gives a non-zero code, and a run longer than 60 seconds gives -1.
		assertEquals(0, InWorkingDir.run(dir, InfoVisContest.class.getName()));

		String[] recs = WosOutput.records(dir.resolve("download2002.txt"), 2);
		// The source is expected to keep only the text before the colon, with VL taken from
		// "Volume 12". PG comes from the pages "from" attribute, and "Ben B. Shneid" becomes
		// surname plus initials.
		assertTrue(recs[0].contains("AU Shneid, BB\n") && recs[0].contains("TI Treemaps\n")
				&& recs[0].contains("SO Proc IEEE InfoVis\n") && recs[0].contains("VL 12\n")
				&& recs[0].contains("PG 10\n") && recs[0].contains("PY 2003\n") && recs[0].contains("UT a1\n"), recs[0]);
		// References are resolved through the contest's own articles and aux-data.txt; unknown ids drop.
		assertTrue(recs[0].contains("CR SMITH JA, 1999, Old paper, V3, P100\n"), recs[0]);
		// The trailing NR pins a1 as a2's only CR line, so the unknown a7 must leave no entry.
		assertTrue(recs[1].contains("CR SHNEID BB, 2003, Treemaps, V12, P10\nNR"), recs[1]);
		assertTrue(recs[1].contains("PY 2004\n") && recs[1].contains("UT a2\n"), recs[1]);
	}
}
