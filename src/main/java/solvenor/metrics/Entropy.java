/*
 * Counts how often each term appears in each year, then scores years and terms with Shannon
 * entropy and Kullback–Leibler divergence in bits, and writes the scores to the log and to CSV and
 * GraphML files in the working directory. The term-by-year count table is built either from yearly
 * keyword files or from a year,frequency,term CSV. computeEntropy stores each year's subtotal, and
 * computeRelativeEntropy stores the grand total. The per-term methods read the table, and the
 * relative one also reads those totals. Calls must therefore follow the order that start() uses:
 * process first, then computeTermEntropy, then computeTermRelativeEntropy, and closing the log
 * last.
 */
package solvenor.metrics;

import edu.rendanor.solvenor.io.Log;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.util.timeseries.LineChart;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;

public class Entropy {

	String projectHome = "C:\\+DATA\\Terrorism II 1990-2006\\Project\\keywords";

	Set<String> uniqueYearsSet;
	/**
	 * Maps each term to its counts, one int per column. With keyword or CSV input the column is
	 * the year minus min_year, so each array has max_year − min_year + 1 slots.
	 */
	Map<String, int[]> termXyear;

	/**
	 * Total count of all terms per year column. computeEntropy fills it, and both relative-entropy
	 * methods read it.
	 */
	float[] termFreqSubtotal;

	int years, max_year, min_year;

	File[] files;
	/**
	 * Sum of all year subtotals. It is set as a side effect of computeRelativeEntropy and serves
	 * as the corpus total in computeTermRelativeEntropy.
	 */
	float grand_total;

	/**
	 * Year labels and their entropies in year order. process fills them and showChart plots them.
	 */
	String[] keys;
	double[] values;

	String dir;
	/**
	 * Terms whose entropy, or relative entropy, came out above zero. The TermQualifiedBy methods
	 * test membership in these sets.
	 */
	Set<String> entropy;
	Set<String> relative_entropy;
	Log log;
	boolean Fulltext;

	public Entropy(String dir, boolean selectFile) {
		super();
		this.init();
		// A directory path is kept as is, and its files are listed later. A file path instead
		// makes its parent the output directory and that file the only input.
		File f=new File(dir);
		if (f.isDirectory()){
			this.dir = dir;
		}else{
			this.dir=f.getParent();
			files=new File[1];
			files[0]=f;
		}
	}

	/**
	 * Runs the whole keyword-file pipeline. The log is closed only after every step that writes to
	 * it has run.
	 */
	public void start() {
		this.process(false);
		this.computeTermEntropy();
		this.computeTermRelativeEntropy();
		log.close();
	}

	public void setFulltextMode(boolean mode) {
		this.Fulltext = mode;
	}

	public Set getEntropySet() {
		return entropy;
	}

	/**
	 * Plots keys and values, so process must have run first. Closing the window disposes only this
	 * frame.
	 */
	public void showChart() {
		// plug in a line chart
		LineChart chart = new LineChart("Entropy");
		chart.addDataSeries("Entropy", keys, values);
		chart.setChart();
		ChartPanel cp = chart.getChartPanel();
		cp.setPreferredSize(new Dimension(800, 500));

		// end preparation
		JFrame f = new JFrame("Entropy: " + dir);
		f.getContentPane().add(cp);
		f.pack();
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.setLocationRelativeTo(null);
		f.setVisible(true);
	}

	public void init() {
		log = new Log(this.getClass().getName(), 0, true);

		grand_total = 0;

		uniqueYearsSet = new TreeSet<String>();
		termXyear = new TreeMap<String, int[]>();
		entropy = new HashSet<String>();
		relative_entropy = new HashSet<String>();
		Fulltext = false;
	}

	/**
	 * With selectFile, the table comes from a user-chosen CSV, and a cancelled chooser ends the
	 * method here with a message. Otherwise the files in dir are read as full text or as keyword
	 * files, depending on the Fulltext flag. Progress is logged every 10 files, with a line break
	 * every 100.
	 */
	public void process(boolean selectFile) {
		if (selectFile) {
			File csv = this.selectKeywordFile();
			if (csv == null) {
				JOptionPane
						.showMessageDialog(null,
								"Please select a valid file to proceed.");
				return;
			}
			this.buildTermYearMatrixCSV(csv);
		} else {
			this.buildTermYearMatrix();

			// read files
			log.out("\nProcessing " + files.length + " files ......\n");
			int ii = 0;
			for (File f : files) {
				ii++;
				if (Fulltext) {
					this.readFulltextFile(f);
				} else {
					this.readPOSFile(f);
				}
				if (ii % 10 == 0) {
					log.out(ii + "\t");
				}
				if (ii % 100 == 0) {
					log.out("\n");
				}

			}
		}

		// compute entropy
		if (max_year - min_year + 1 > 0) {
			this.termFreqSubtotal = new float[max_year - min_year + 1];
		} else {
			this.termFreqSubtotal = new float[uniqueYearsSet.size() + 1];
		}

		log.out("\n# unique terms = " + termXyear.size() + "\n");
		log.out("\nYear\tEntropy\n");
		this.keys = new String[uniqueYearsSet.size()];
		this.values = new double[uniqueYearsSet.size()];
		int ii = 0;
		float eval = 0;
		// The TreeSet yields years in string order, which matches numeric order for four-digit
		// years. computeEntropy also stores each year's subtotal, which the export below needs.
		for (String y : uniqueYearsSet) {
			int yInt = Integer.parseInt(y);
			eval = this.computeEntropy(yInt);
			keys[ii] = y;
			values[ii] = eval;
			ii++;
			log.out(y + "\t" + eval + "\n");
		}

		log.out("\nYear\tRelative Entropy\n");
		Iterator yitr = uniqueYearsSet.iterator();

		this.exportToGraphML(uniqueYearsSet.toArray());
	}

	/**
	 * Builds a GraphML network with one node per year, with ids 1 to n in the given order. It adds
	 * one edge for every ordered pair of years, including each year with itself. Each edge is
	 * weighted by the divergence of the first year's term distribution from the second's, so self
	 * edges weigh 0. The weight matrix is also logged row by row. The file is KL-net.gml in dir.
	 */
	public void exportToGraphML(Object[] years) {
		File f = new File(dir + File.separator + "KL-net.gml");

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
		sb.append("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
		sb.append("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");
		sb.append("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
		sb.append("<key id=\"year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");
		sb.append("<graph edgedefault=\"undirected\">\n");
		for (int i = 1; i <= years.length; i++) {
			String y = (String) years[i - 1];
			sb.append("<node id=\"" + i + "\">\n");
			sb.append("  <data key=\"name\">" + y + "</data>\n");
			sb.append("  <data key=\"year\">" + y + "</data>\n");
			sb.append("</node>\n");
		}
		for (int i = 0; i < years.length; i++) {
			String year = (String) years[i];
			int y = Integer.parseInt(year);
			for (int j = 0; j < years.length; j++) {
				String year2 = (String) years[j];
				int y2 = Integer.parseInt(year2);
				float edgeStrength = this.computeRelativeEntropy(y, y2);
				float avgStrength = (edgeStrength + this.computeRelativeEntropy(y, y2)) / 2;
				sb.append("<edge source=\"" + (i + 1) + "\" target=\"" + (j + 1) + "\">\n");
				sb.append("  <data key=\"weight\">" + edgeStrength + "</data>\n");
				// The edge's year field holds the target node's id, not a year string.
				sb.append("  <data key=\"year\">" + (j + 1) + "</data>\n");
				sb.append("</edge>\n");
				log.out(edgeStrength + "\t");
			}
			log.out("\n");
		}
		sb.append("</graph>\n");
		sb.append("</graphml>\n");

		// write
		try {
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(sb.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			log.out("Network exported to file: " + f.getAbsolutePath() + "\n");
		} catch (IOException e) {
			// On failure, the message and the whole GraphML text go to the log instead.
			log.out(e.getMessage() + "\n");
			log.out(sb.toString() + "\n");
		}
	}

	private File selectKeywordFile() {
		JFileChooser jfd = new JFileChooser();
		int rc = jfd.showOpenDialog(null);
		if (rc != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = jfd.getSelectedFile();
		return file;
	}

	/**
	 * Writes term-entropy.csv with, for each term, its entropy across the year columns, the counts
	 * themselves and their total. Terms with positive entropy are kept. A term found in only one
	 * year scores 0 and is not kept.
	 */
	public void computeTermEntropy() {
		FileWriter fw = null;
		BufferedWriter bw = null;
		float avg = 0;
		File f = new File(dir + File.separator + "term-entropy.csv");
		try {
			fw = new FileWriter(f);
			bw = new BufferedWriter(fw);

			// the head of the csv file
			String hd = "TERM, Entropy, ";
			for (int i = min_year; i <= this.max_year; i++) {
				hd += i;
				if (i < this.max_year) {
					hd += ",";
				}
			}
			bw.write(hd + "," + "Subtotal\n");

			for (String t : termXyear.keySet()) {
				int[] freq = termXyear.get(t);
				float logSum = 0f;
				float yearsum = 0f;
				StringBuffer freqStr = new StringBuffer();
				for (int ff : freq) {
					if (ff > 0) {
						logSum += (ff * Math.log(ff) / Math.log(2));
						yearsum += ff;
					}
					freqStr.append(ff + ",");
				}
				// Computes log2(S) − Σ f·log2 f / S, which equals −Σ (f/S)·log2(f/S). Counts 2,2
				// give S=4 and 2 − 4/4 = 1 bit; counts 4,0 give 2 − 8/4 = 0.
				float entropy = (float) (Math.log(yearsum) / Math.log(2))
						- logSum / yearsum;
				bw.write(t + "," + entropy + "," + freqStr.toString() + yearsum+ "\n");
				if (entropy > 0) {
					this.entropy.add(t);
				}
			}

			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			log.out("Entropy(284):"+e.getMessage()+"\n");
		}
	}

	/**
	 * Writes relative-term-entropy.csv with each term's divergence, in bits, of its spread over
	 * years from the spread of all terms over years. It uses termFreqSubtotal and grand_total, so
	 * process must have run first. Terms with a positive score are kept.
	 */
	public void computeTermRelativeEntropy() {

		float logSum = 0;
		float avg = 0;
		float err = 0;
		float yearsum = 0;
		float relativeEntropy = 0;
		FileWriter fw = null;
		BufferedWriter bw = null;

		File f = new File(dir + File.separator + "relative-term-entropy.csv");
		try {
			fw = new FileWriter(f);
			bw = new BufferedWriter(fw);

			// the head of the csv file
			String hd = "TERM, K-L, ";
			for (int i = min_year; i <= this.max_year; i++) {
				hd += i;
				if (i < this.max_year) {
					hd += ",";
				}
			}
			bw.write(hd + "," + "Subtotal\n");

			for (String t : termXyear.keySet()) {
				int[] freq = termXyear.get(t);
				relativeEntropy = 0f;
				yearsum = 0f;
				StringBuffer freqStr = new StringBuffer();
				for (int ff : freq) {
					yearsum += ff;
					freqStr.append(ff + ",");
				}
				if (yearsum < 2) { // drop terms whose total frequencies
									// are less than 2
					continue;
				}
				float grand_tot = grand_total;
				for (int i = 0; i < freq.length; i++) {
					float f_ = freq[i];
					float ff = termFreqSubtotal[i];

					if (f_ > 0) {
						// Each year adds (f/S)·log2((f/T)/(S/G)), where f is the count, T the year
						// subtotal, S the term total and G the grand total. Counts 4,0 against
						// subtotals 10,10 (G=20) give 1·log2(0.4/0.2) = 1 bit, while counts 2,2
						// give 0.
						relativeEntropy += f_
								* (Math.log(f_ / ff)
										/ Math.log(2) - Math.log(yearsum
										/ grand_tot)
										/ Math.log(2)) / yearsum;
					}
				}
				bw.write(t + "," + relativeEntropy + "," + freqStr.toString()
						+ yearsum + "\n");

				if (relativeEntropy > 0) {
					this.relative_entropy.add(t);
				}
			}

			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			log.out("Entropy(335):"+e.getMessage()+"\n");
		}
	}

	public boolean TermQualifiedByEntropy(String term) {
		if (entropy.contains(term)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean TermQualifiedByRelativeEntropy(String term) {
		if (relative_entropy.contains(term)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the entropy in bits of all terms' counts in one year column, and stores that
	 * column's total in termFreqSubtotal for the relative-entropy methods. A column with no counts
	 * divides 0 by 0 and gives NaN.
	 */
	public float computeEntropy(int y) {
		float entropy = 0;
		float logSum = 0;
		float avg = 0;
		float err = 0;
		float yearsum = 0;
		FileWriter fw = null;
		BufferedWriter bw = null;

		int[] freq = null;
		int col = y - this.min_year;
		for (String t : termXyear.keySet()) {
			freq = termXyear.get(t);
			float fr = freq[col];
			yearsum += fr;
			if (fr > 0) {
				logSum += fr * (Math.log(fr) / Math.log(2));
			}
		}
		entropy = (float) (Math.log(yearsum) / Math.log(2)) - logSum / yearsum;
		termFreqSubtotal[col] = yearsum;
		return entropy;
	}

	/**
	 * Returns the divergence in bits of year y1's term distribution from year y2's. The small
	 * smoothing constant is added to every count, which keeps ff above zero for terms missing from
	 * y2. Equal years give 0, since both log terms cancel.
	 */
	public float computeRelativeEntropy(int y1, int y2) {
		float relativeEntropy = 0;
		
		float logSum = 0;
		float avg = 0;
		float err = 0;
		float yearsum = 0;
		FileWriter fw = null;
		BufferedWriter bw = null;

		int[] freq = null;
		int fcol1 = y1 - this.min_year;
		int fcol2 = y2 - this.min_year;
		float fv;
		float ff;

		float smoothing = 0.0001f;
		for (String t : termXyear.keySet()) {
			freq = termXyear.get(t);
			fv = freq[fcol1] + smoothing;
			ff = freq[fcol2] + smoothing;

			float subTot1 = termFreqSubtotal[fcol1] + 18f * smoothing;
			yearsum = termFreqSubtotal[fcol2] + 18f * smoothing;

			if (fv > 0) {
				// Adds p1·log2(p1/p2), with p1 = fv/subTot1 and p2 = ff/yearsum, written as the
				// sum of two logs.
				relativeEntropy += (fv * (Math.log(fv / ff) / Math
						.log(2))
						/ subTot1 + fv
						* (Math.log(yearsum / subTot1) / Math.log(2))
						/ subTot1)+0;
			}
		}
		// grand_total is the sum of all year subtotals; with no terms, 0 is returned and
		// grand_total is unchanged.
		if (freq != null) {
			yearsum = 0;
			for (int i = 0; i < freq.length; i++) {
				yearsum += termFreqSubtotal[i];
			}
			grand_total = yearsum;
		} else {
			return 0;
		}
		return relativeEntropy;
	}

	/**
	 * Finds the input files, unless the constructor already set one, and derives the year range
	 * from their names. The counts are filled in later by the read methods.
	 */
	public void buildTermYearMatrix() {
		File root = new File(dir);
		if (files == null) {
			files = root.listFiles(new InputFilenameFilter());
		}

		String year = null;
		// Starting min above max lets the first year found set both bounds.
		min_year = 3000;
		max_year = 1000;
		for (File f : files) {
			String fn = f.getName();
			if (fn.startsWith("download")) {
				// The year is the four characters after the eight-character prefix "download", or
				// the characters at offsets 17 to 20 for names starting with "keywords_".
				year = f.getName().substring(8, 12);
			}
			if (fn.startsWith("keywords_")) {
				year = f.getName().substring(17, 21);
			}

			if (year != null) {
				uniqueYearsSet.add(year);

				int yInt = Integer.parseInt(year);

				if (yInt > max_year) {
					max_year = yInt;
				}
				if (yInt < min_year) {
					min_year = yInt;
				}
			}

		}
		years = uniqueYearsSet.size();
		log.out("# unique years = " + years + "\n");
		StringBuffer u = new StringBuffer();
		Iterator itr = uniqueYearsSet.iterator();
		while (itr.hasNext()) {
			u.append(itr.next() + ", ");
		}
		String uStr = u.toString();
		if (uStr.length() >= 2) {
			log.out(uStr.substring(0, uStr.length() - 2) + "\n");
		}
	}

	/**
	 * Reads a CSV of year, frequency, term rows in two passes, stripping quotes and splitting at
	 * every comma. The first pass finds the year range and the year set; the second builds each
	 * term's count array. The file's parent directory becomes the output directory.
	 */
	public void buildTermYearMatrixCSV(File csv) {
		try {
			this.dir = csv.getParent();

			FileReader keyFR = null;
			BufferedReader keyBR = null;

			// first round
			keyFR = new FileReader(csv);
			keyBR = new BufferedReader(keyFR);
			String line = null;
			String[] stra;
			String year = null;
			String frequency = null;
			String term = null;

			max_year = 1000;
			min_year = 3000;

			// first round of reading through the csv file to count # of columns
			// for the frequency tables
			while ((line = keyBR.readLine()) != null) {
				stra = line.split(",");
				year = stra[0].replaceAll("\\\"", "");

				int yearInt = Integer.parseInt(year);
				if (yearInt > max_year) {
					max_year = yearInt;
				}
				if (yearInt < min_year) {
					min_year = yearInt;
				}

				uniqueYearsSet.add(year);
			}
			keyBR.close();
			keyFR.close();
			years = uniqueYearsSet.size();

			// the second round of reading the text file
			keyFR = new FileReader(csv);
			keyBR = new BufferedReader(keyFR);
			while ((line = keyBR.readLine()) != null) {
				stra = line.split(",");

				// remove quotes
				year = stra[0].replaceAll("\\\"", "");
				frequency = stra[1].replaceAll("\\\"", "");
				term = stra[2].replaceAll("\\\"", "");

				// One column per year from min_year to max_year, indexed by year minus min_year,
				// so a year with no rows between them keeps its column.
				int[] freq = new int[max_year - min_year + 1];
				if (termXyear.containsKey(term)) {
					freq = termXyear.get(term);
				} else {
					for (int i = 0; i < years; i++) {
						freq[i] = 0;
					}
				}
				// Stores the row's frequency rather than adding to it, so a repeated year and term
				// pair keeps the last row's value.
				freq[Integer.parseInt(year) - min_year] = Integer
						.parseInt(frequency);
				termXyear.put(term, freq);

			}
			keyBR.close();
			keyFR.close();

		} catch (IOException e) {
			log.out("Entropy 518: "+e.getMessage()+"\n");
			
		}
		years = uniqueYearsSet.size();
		log.out("# unique years = " + years + "\n");
		StringBuffer u = new StringBuffer();
		Iterator itr = uniqueYearsSet.iterator();
		while (itr.hasNext()) {
			u.append(itr.next() + ", ");
		}
		String uStr = u.toString();
		if (uStr.length() >= 2) {
			log.out(uStr.substring(0, uStr.length() - 2) + "\n");
		}
	}

	/**
	 * Reads a UTF-8 text, lowercased, up to the first line starting with references or
	 * acknowledgement, and counts each token longer than two characters.
	 */
	public void readFulltextFile(File pos) {
		try {

			FileInputStream fstream = new FileInputStream(pos);
			InputStreamReader istream = new InputStreamReader(fstream, "UTF8");
			BufferedReader br = new BufferedReader(istream);
			String line = null;

			Vector<String> sentencesInSingleLine = new Vector<String>();
			Vector<String> allSentences = new Vector<String>();

			while ((line = br.readLine()) != null) {
				line = line.trim().toLowerCase();
				if (line.startsWith("references")
						|| line.startsWith("acknowledgement")) {
					break;
				}
				// A line is skipped if it is under 15 characters, or if it splits into fewer than
				// 3 pieces at line breaks, periods, semicolons, question marks or exclamation
				// marks.
				if (line.trim().length() < 15) {
					continue;
				}
				String[] sentences = line.split("[\n\\.;\\?\\!]");
				if (sentences.length < 3) { // if there are less than 3 sentences
											// in a line, likely it is a header
					continue;
				}
				line = "";
				for (String sentence : sentences) {
					line += sentence + " ";
				}
				allSentences.add(line);
			}

			br.close();
			istream.close();
			fstream.close();

			// parse sentences now
			int size = allSentences.size();
			for (int i = 0; i < size; i++) {
				String sentence = allSentences.elementAt(i);
				String[] tokens = sentence.split("\\s+");

				for (String token : tokens) {
					if (token.trim().length() > 2) { // excluding token as short
														// as "of", "to", "a", "an"

						int[] freq = new int[size];
						if (termXyear.containsKey(token)) {
							freq = termXyear.get(token);
						} else {
							for (int j = 0; j < years; j++) {
								freq[j] = 0;
							}
						}
						freq[i]++;
						termXyear.put(token, freq);
					}
				}

			}

		} catch (IOException e) {
			log.out(e.getMessage());
		}
	}

	/**
	 * Adds one count to the file's year column for each keyword token on each line of the form
	 * text@kw1,kw2. Lines without exactly one @ are skipped. buildTermYearMatrix must already have
	 * set the year range.
	 */
	public void readPOSFile(File pos) {
		int year = 0;
		// the year is taken from the file name
		String fn = pos.getName();
		if (fn.startsWith("download")) {
			year = Integer.parseInt(pos.getName().substring(8, 12));
		}
		if (fn.startsWith("keywords_")) {
			year = Integer.parseInt(pos.getName().substring(17, 21));
		}

		try {
			FileReader keyFR = new FileReader(pos);
			BufferedReader keyBR = new BufferedReader(keyFR);
			String line = null;
			String[] stra;
			while ((line = keyBR.readLine()) != null) {
				stra = line.split("@");
				if (stra.length != 2) {
					continue;
				}
				String keywords = stra[1];
				String[] tokens = keywords.split(",");

				for (String token : tokens) {
					// Length is checked after trimming, but the untrimmed token becomes the key,
					// so " war" and "war" are counted separately.
					if (token.trim().length() > 2) { // excluding token as short
														// as "of", "to", "a", "an"

						int[] freq = new int[max_year - min_year + 1];
						if (termXyear.containsKey(token)) {
							freq = termXyear.get(token);
						} else {
							for (int i = 0; i < years; i++) {
								freq[i] = 0;
							}
						}
						freq[year - min_year]++;
						termXyear.put(token, freq);
					}
				}

			}
			keyBR.close();
			keyFR.close();
		} catch (IOException e) {
			log.out(e.getMessage());
		}

	}
}
