package edu.rendanor.solvenor.terms;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Kleinberg's two-state burst detection over yearly counts (Kleinberg 2002, batched arrivals).
 *
 * The input (burst.in, CitationBurst.in) starts with one line per year, "# year total k", where
 * total is the count of all items in the year and k the year's offset from the first year; then
 * one line per item and year, "k id count". Each item is fitted by a two-state automaton: the base
 * state emits at the item's average share p0 of the totals, the burst state at s*p0; moving up
 * costs gamma*ln(n) for n years. The cheapest state sequence gives the bursts, and the weight of a
 * burst is the cost saved by the burst state over its years.
 *
 * Each burst is written as one line "# id : span weight(k1 k2) begin end", e.g.
 * "# 5 : 3 2.4500(3 5) 2003 2005".
 */
public class Burst {

	public File output_file_ptr;

	int firstYear;
	int lastYear;
	File input_file;
	double s = 2.0;
	double gamma = 1.0;
	int minDuration = 1;

	Vector<BurstItem> bursts = new Vector<BurstItem>();

	class BurstItem {
		int id;
		int k1; // first year offset
		int k2; // last year offset
		double weight;

		BurstItem(int id, int k1, int k2, double weight) {
			this.id = id;
			this.k1 = k1;
			this.k2 = k2;
			this.weight = weight;
		}
	}

	/**
	 * Reads the input named in the parameters and detects the bursts of every item.
	 *
	 * @param params "-i" input, "-o" output, "-s" state ratio, "-g" gamma, "-d" minimum duration
	 */
	public Burst(int firstYear, int lastYear, String[] params) {
		this.firstYear = firstYear;
		this.lastYear = lastYear;
		// Flags are read in pairs. Unknown flags and a trailing unpaired one are ignored; a bad
		// number throws NumberFormatException.
		for (int i = 0; i + 1 < params.length; i += 2) {
			String value = params[i + 1];
			if (params[i].equals("-i"))
				input_file = new File(value);
			else if (params[i].equals("-o"))
				output_file_ptr = new File(value);
			else if (params[i].equals("-s"))
				s = Double.parseDouble(value);
			else if (params[i].equals("-g"))
				gamma = Double.parseDouble(value);
			else if (params[i].equals("-d"))
				minDuration = Integer.parseInt(value);
		}

		// Years are inclusive: 2000 to 2009 gives n = 10, offsets 0 to 9.
		int n = lastYear - firstYear + 1;
		// An empty year range finds no bursts and never opens the input.
		if (n < 1) return;
		long[] totals = new long[n];
		Map<Integer, long[]> counts = new TreeMap<Integer, long[]>();

		try {
			BufferedReader br = new BufferedReader(new FileReader(input_file));
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) continue;
				if (line.startsWith("#")) { // # year total k
					String[] f = line.substring(1).trim().split("\\s+");
					int k = Integer.parseInt(f[2]);
					// Headers with offsets outside the range are ignored. A repeated offset keeps
					// the last total.
					if (k >= 0 && k < n) totals[k] = Long.parseLong(f[1]);
					continue;
				}
				String[] f = line.split("\\s+"); // k id count
				int k = Integer.parseInt(f[0]);
				// Item lines outside the range are skipped. Repeated (k, id) lines add up.
				if (k < 0 || k >= n) continue;
				int id = Integer.parseInt(f[1]);
				long[] r = counts.get(id);
				if (r == null) {
					r = new long[n];
					counts.put(id, r);
				}
				r[k] += Long.parseLong(f[2]);
			}
			br.close();
		} catch (IOException e) {
			System.err.println("Burst: " + e.getMessage());
			return;
		}

		// TreeMap order means bursts come out by ascending id, then by year.
		for (Map.Entry<Integer, long[]> e : counts.entrySet())
			detect(e.getKey(), e.getValue(), totals);
	}

	/**
	 * The two-state automaton for one item: r[t] of the totals d[t] in year t.
	 */
	private void detect(int id, long[] r, long[] d) {
		int n = d.length;
		double R = 0, D = 0;
		for (int t = 0; t < n; t++) {
			R += r[t];
			D += d[t];
		}
		// p0 must lie strictly between 0 and 1. At R >= D, ln(1 - p) would be infinite or
		// undefined.
		if (R <= 0 || D <= 0 || R >= D) return;
		double p0 = R / D;
		// The cap keeps ln(1 - p1) finite: p0 = 0.6 with s = 2 gives 0.9999, not 1.2.
		double p1 = Math.min(s * p0, 0.9999);
		// When s <= 1, or the cap pulls p1 down to p0, there is no distinct burst state.
		if (p1 <= p0) return;
		// For n = 10 and gamma = 1 this is ln 10 ≈ 2.303.
		double up = gamma * Math.log(n); // cost of moving into the burst state

		double[][] cost = new double[2][n];
		for (int t = 0; t < n; t++) {
			cost[0][t] = sigma(p0, r[t], d[t]);
			cost[1][t] = sigma(p1, r[t], d[t]);
		}

		// cheapest sequence, starting in the base state
		double[][] c = new double[2][n];
		int[][] from = new int[2][n];
		c[0][0] = cost[0][0];
		// Starting in the burst state pays the same up cost as moving up later.
		c[1][0] = cost[1][0] + up;
		for (int t = 1; t < n; t++) {
			// down is free
			if (c[0][t - 1] <= c[1][t - 1]) {
				c[0][t] = c[0][t - 1] + cost[0][t];
				from[0][t] = 0;
			} else {
				c[0][t] = c[1][t - 1] + cost[0][t];
				from[0][t] = 1;
			}
			// On a tie the burst state is kept rather than re-entered.
			if (c[1][t - 1] <= c[0][t - 1] + up) {
				c[1][t] = c[1][t - 1] + cost[1][t];
				from[1][t] = 1;
			} else {
				c[1][t] = c[0][t - 1] + up + cost[1][t];
				from[1][t] = 0;
			}
		}
		int[] q = new int[n];
		// On a tie the sequence ends in the base state.
		q[n - 1] = c[0][n - 1] <= c[1][n - 1] ? 0 : 1;
		for (int t = n - 1; t > 0; t--)
			q[t - 1] = from[q[t]][t];

		int t = 0;
		while (t < n) {
			if (q[t] == 0) {
				t++;
				continue;
			}
			int k1 = t;
			double w = 0;
			while (t < n && q[t] == 1) {
				// Each year adds the base cost minus the burst cost. It is positive only in years
				// where the burst rate fits better.
				w += cost[0][t] - cost[1][t];
				t++;
			}
			int k2 = t - 1;
			// Runs shorter than minDuration, or saving no cost overall, are dropped.
			if (k2 - k1 + 1 >= minDuration && w > 0)
				bursts.add(new BurstItem(id, k1, k2, w));
		}
	}

	/**
	 * Cost of emitting r of d at rate p: -ln(p^r (1-p)^(d-r)); the binomial factor is the same in
	 * both states and left out.
	 */
	private static double sigma(double p, long r, long d) {
		// p is strictly between 0 and 1 here, so both logarithms are finite. For p = 0.5, r = 1, d
		// = 2 this is 2 ln 2 ≈ 1.386.
		return -(r * Math.log(p) + (d - r) * Math.log(1 - p));
	}

	/**
	 * Writes the bursts to the file, one line each.
	 */
	public void export(File out) {
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(out));
			for (BurstItem b : bursts) {
				// Locale.US keeps the decimal point that burstTermsReader's Float.parseFloat
				// expects.
				bw.write("# " + b.id + " : " + (b.k2 - b.k1 + 1) + " "
						+ String.format(Locale.US, "%.4f", b.weight) + "(" + b.k1 + " " + b.k2 + ") "
						+ (firstYear + b.k1) + " " + (firstYear + b.k2) + "\n");
			}
			bw.flush();
			bw.close();
		} catch (IOException e) {
			System.err.println("Burst: fail to write " + out.getAbsolutePath() + ": " + e.getMessage());
		}
	}

	/**
	 * Writes the bursts as CSV, with the words whose positions in the list are the ids.
	 */
	public void exportCSV(String path, Vector<WordCount> words) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(path));
		bw.write("Term,Count,Strength,Begin,End,Span\n");
		for (BurstItem b : bursts) {
			String term = String.valueOf(b.id);
			String count = "";
			// An id past the end of the list prints as its number, with an empty count.
			if (words != null && b.id < words.size()) {
				term = words.get(b.id).getWord();
				count = String.valueOf(words.get(b.id).getCount());
			}
			// Quotes inside a term are doubled, as CSV requires.
			bw.write("\"" + term.replace("\"", "\"\"") + "\"," + count + ","
					+ String.format(Locale.US, "%.4f", b.weight) + "," + (firstYear + b.k1) + ","
					+ (firstYear + b.k2) + "," + (b.k2 - b.k1 + 1) + "\n");
		}
		bw.flush();
		bw.close();
	}

	public int getCount() {
		return bursts.size();
	}

	/**
	 * Reads the burst terms of a finished run in dir (burst.out, with the terms of word.list) into
	 * the manager: those whose weight reaches its threshold and whose burst begins within its year
	 * range. A term with several bursts keeps the strongest.
	 */
	public static void burstTermsReader(String dir, BurstManager burstMan) {
		File out = new File(dir + File.separator + "burst.out");
		File list = new File(dir + File.separator + "word.list");
		if (!out.exists() || !list.exists()) {
			System.err.println("Burst: burst.out or word.list is not found in " + dir);
			return;
		}

		Vector<WordCount> words;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(list));
			words = (Vector<WordCount>) in.readObject();
			in.close();
		} catch (Exception e) {
			System.err.println("Burst: " + e.getMessage());
			return;
		}

		try {
			BufferedReader br = new BufferedReader(new FileReader(out));
			String line;
			while ((line = br.readLine()) != null) {
				if (!line.startsWith("# ")) continue;
				// "5 : 3 2.4500(3 5) 2003 2005" splits into [5, 3, 2.4500, 3, 5, 2003, 2005]; f[5]
				// and f[6] are calendar years.
				String[] f = line.substring(2).split("[\\s:()]+");
				int id = Integer.parseInt(f[0]);
				int span = Integer.parseInt(f[1]);
				float weight = Float.parseFloat(f[2]);
				int begin = Integer.parseInt(f[5]);
				int end = Integer.parseInt(f[6]);
				if (id >= words.size()) continue;
				// The threshold is inclusive: a weight equal to it is kept.
				if (weight < burstMan.getBurstWeight()) continue;
				// Only the begin year is checked against the range; the end may fall outside it.
				if (begin < burstMan.getBurstMin() || begin > burstMan.getBurstMax()) continue;
				String word = words.get(id).getWord();
				BurstWord b = burstMan.burstWords.get(word);
				// On equal weights the burst read first is kept.
				if (b == null || b.weight < weight)
					burstMan.burstWords.put(word, new BurstWord(word, span, begin, end, weight));
			}
			br.close();
		} catch (IOException e) {
			System.err.println("Burst: " + e.getMessage());
		}
	}
}
