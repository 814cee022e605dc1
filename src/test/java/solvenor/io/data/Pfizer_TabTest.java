package solvenor.io.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The node and edge lists tab: one WoS record per node, its edges as cited references, each month
 * of the range a year ending in 2010.
 */
class Pfizer_TabTest extends TempHome {
	@Test
	void nodesAndEdgesToWoS() throws Exception {
		File in = new File(home, "in"), out = new File(home, "out");
		in.mkdirs();
		// Dates come with four-digit and two-digit years; the third column becomes TC.
		Files.writeString(new File(in, "project_nodes.txt").toPath(),
				"date\tid\tclosest\n16-DEC-2002\tDX-1\t5\n03-JAN-03\tDX-2\t2\n");
		// the edge to an unknown node is dropped
		Files.writeString(new File(in, "project_edges.txt").toPath(),
				"from\tto\tweight\nDX-2\tDX-1\t0.5\nDX-2\tDX-9\t0.1\n");

		Pfizer_Tab tab = new Pfizer_Tab();
		tab.dChooser.setInDirField(in.getAbsolutePath());
		tab.dChooser.setOutDirField(out.getAbsolutePath());
		tab.titleF.setText("Project C");
		// n months map to the years 2011-n up to 2010: the two months here give 2009 and 2010.
		tab.m0F.setText("12");
		tab.y0F.setText("2002");
		tab.m1F.setText("1");
		tab.y1F.setText("2003");
		tab.conversionButton.doClick();

		assertTrue(tab.textArea.getText().endsWith("\nThe converted range = [2009-2010]\nThe original range = [12/2002-1/2003]"),
				tab.textArea.getText());
		// PD is the node's month and day; a node has no pages: no PG line
		List<String> lines = Files.readAllLines(new File(out, "download_converted.txt").toPath());
		List<String> expected = new ArrayList<String>();
		expected.addAll(record("DX-1", "2009", null, "5", "16-DEC-2002", "DEC-16"));
		expected.addAll(record("DX-2", "2010", "DX-1 P, 2009, Project C, V0, P0", "2", "03-JAN-03", "JAN-03"));
		assertEquals(expected, lines);
	}

	/**
	 * Without a cited reference the record has NR 0 and no CR line. GA keeps the original date,
	 * and UT is title:id.
	 */
	static List<String> record(String id, String year, String cr, String tc, String date, String pd) {
		List<String> l = new ArrayList<String>(Arrays.asList("PT J", "AU " + id + ", P", "AF " + id + ", P",
				"TI " + id, "SO Pfizer", "LA English", "DT Article", "AB ", "RP ."));
		if (cr != null)
			l.addAll(Arrays.asList("CR " + cr, "NR 1"));
		else
			l.add("NR 0");
		l.addAll(Arrays.asList("TC " + tc, "PU ", "PI ", "PA ", "SN ", "J9 ", "PD " + pd, "PY " + year, "VL 0", "IS ", "BP ",
				"EP ", "DI ", "SC ", "GA " + date, "UT Project C:" + id, "ER", ""));
		return l;
	}
}
