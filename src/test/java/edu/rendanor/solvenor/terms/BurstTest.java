package edu.rendanor.solvenor.terms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import edu.rendanor.solvenor.time.Interval;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BurstTest {

	/**
	 * FIRST to LAST is inclusive: 10 years, one for each entry of a SERIES row, and k = year -
	 * FIRST.
	 */
	static final int FIRST = 2000, LAST = 2009;

	// yearly counts: id 0 stays flat, id 1 bursts in 2004-2006
	static final int[][] SERIES = { { 50, 50, 50, 50, 50, 50, 50, 50, 50, 50 }, { 1, 1, 1, 1, 12, 14, 13, 1, 1, 1 } };

	/**
	 * Writes burst.in as SolveNor's WOS2burst and exportCitationBurstsDataSet do: one "# year total k"
	 * line per year, then "k id count" per item and year; and word.list, the terms by id.
	 */
	static void writeBurstIn(Path dir) throws IOException {
		// total[k] is the sum over all ids for year k. For 2004 it is 50 + 12 = 62.
		int[] total = new int[LAST - FIRST + 1];
		// Records are buffered because every "# year total k" header must come before them, and
		// the headers need the totals summed over all ids.
		StringBuffer records = new StringBuffer();
		for (int id = 0; id < SERIES.length; id++)
			for (int k = 0; k < total.length; k++) {
				total[k] += SERIES[id][k];
				records.append(k + " " + id + " " + SERIES[id][k] + "\n");
			}
		FileWriter w = new FileWriter(dir.resolve("burst.in").toFile());
		for (int k = 0; k < total.length; k++)
			w.write("# " + (k + FIRST) + " " + total[k] + " " + k + "\n");
		w.write(records.toString());
		w.close();

		Vector<WordCount> words = new Vector<WordCount>();
		String[] terms = { "citation-analysis", "burst-detection" };
		for (int id = 0; id < terms.length; id++) {
			WordCount wc = new WordCount(terms[id]);
			for (int k = 0; k < total.length; k++)
				wc.add(String.valueOf(FIRST + k), SERIES[id][k]);
			words.add(wc);
		}
		// word.list is a serialized Vector<WordCount>. A term's place in it is the id used in
		// burst.in, so the terms array must stay in id order.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dir.resolve("word.list").toFile()));
		out.writeObject(words);
		out.close();
	}

	static Burst run(Path dir, BurstParameter bp) {
		String[] args = bp.getDefaultParameters(dir.resolve("burst.in").toString(), dir.resolve("burst.out").toString());
		Burst burst = new Burst(FIRST, LAST, args);
		// The tests read burst.out only after this call.
		burst.export(burst.output_file_ptr);
		return burst;
	}

	@Test
	void findsTheBurstAndNoneInTheFlatSeries(@TempDir Path dir) throws IOException {
		writeBurstIn(dir);
		Burst burst = run(dir, new BurstParameter());

		assertEquals(1, burst.getCount());
		List<String> lines = Files.readAllLines(dir.resolve("burst.out"));
		// The flat series gives no line. In the one line, "(4 6)" are the indices k of 2004 and
		// 2006.
		assertEquals(1, lines.size());
		// id 1, 3 years, from 2004 to 2006
		assertTrue(lines.get(0).matches("# 1 : 3 \\d+\\.\\d+\\(4 6\\) 2004 2006"), lines.get(0));

		// the CSV names the term by its place in word.list
		File csv = dir.resolve("burst.csv").toFile();
		Vector<WordCount> words = new Vector<WordCount>();
		words.add(new WordCount("citation-analysis"));
		words.add(new WordCount("burst-detection"));
		burst.exportCSV(csv.getPath(), words);
		assertTrue(Files.readAllLines(csv.toPath()).get(1).startsWith("\"burst-detection\","));
	}

	@Test
	void shorterThanTheMinimumDurationIsNoBurst(@TempDir Path dir) throws IOException {
		writeBurstIn(dir);
		BurstParameter bp = new BurstParameter();
		// The burst lasts 3 years (2004-2006), so a minimum of 4 rules it out.
		bp.minDuration = 4;
		assertEquals(0, run(dir, bp).getCount());
	}

	@Test
	void burstTermsReadBackIntoTheManager(@TempDir Path dir) throws IOException {
		writeBurstIn(dir);
		run(dir, new BurstParameter());

		// no year range is open until both setters are called
		BurstManager none = new BurstManager();
		Burst.burstTermsReader(dir.toString(), none);
		assertTrue(none.burstWords.isEmpty());

		BurstManager burstMan = new BurstManager();
		burstMan.setBurstMin(FIRST);
		burstMan.setBurstMax(LAST);
		Burst.burstTermsReader(dir.toString(), burstMan);
		assertEquals(1, burstMan.burstWords.size());
		BurstWord b = burstMan.burstWords.get("burst-detection");
		assertEquals(2004, b.begin);
		assertEquals(2006, b.end);

		// a record of a slice that holds the burst's start gets the burst term
		Vector<String> crs = burstMan.addBurstTerm(new Vector<String>(), "burst-detection", new Interval(2003, 2005));
		// The slice 2003-2005 holds the start year 2004. The slice 2005-2007 overlaps the burst
		// but does not hold its start, so nothing is added.
		assertEquals("@PHRASEburst-detection, 2004, CW, VL, PG", crs.get(0));
		assertTrue(burstMan.addBurstTerm(new Vector<String>(), "burst-detection", new Interval(2005, 2007)).isEmpty());

		// a weight threshold above the burst's weight keeps it out
		BurstManager strict = new BurstManager();
		strict.setBurstMin(FIRST);
		strict.setBurstMax(LAST);
		// One above the burst's own weight is the smallest threshold that leaves it out.
		strict.setBurstWeight(b.weight + 1);
		Burst.burstTermsReader(dir.toString(), strict);
		assertTrue(strict.burstWords.isEmpty());
	}
}
