package edu.rendanor.solvenor;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.graph.NetworkType;
import edu.rendanor.solvenor.graph.TimedLink;
import edu.rendanor.solvenor.gui.GUI;
import edu.rendanor.solvenor.io.SliceImage;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstManager;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.terms.WordCount;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ArticleComparator;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SolveNor extends JFrame implements ActionListener {
	public static String defaultDirPath = System.getProperty("user.home");
	Projects projects;
	Project currentProject;
	static Signature signature;
	boolean BrokerageDetectionOn = false;
	GUI gui;

	static String dataPath;
	static String projectHomePath;
	static BurstManager burstMan;
	File dir;

	ArrayList<Interval> intervals;

	/**
	 * candidate nodes per time frame
	 */
	Map<String, Article>[] space;

	/**
	 * for cited nodes
	 */
	Map<String, Article>[] _space;

	/**
	 * minimum threshold of Citation within a time frame to qualify, c
	 */
	int[] threshold_c;

	/**
	 * the minimum threshold of co-citation frequencies within a time frame to qualify, cc
	 */
	int[] threshold_cc;

	/**
	 * minimum threshold on the Cosine value for a pair of nodes to form a co-citation link within a time frame.
	 */
	float[] threshold_ccv;

	int ngram;

	Vector<Article>[] topCited;
	Map<String, WordCount> wordMap;
	SparseDoubleMatrix2D[] ccmat;
	Article[][] tops;
	int[] ccsize;

	Set<TimedLink>[] links;
	public int LinkSim = 0;
	int[][] citations;
	int pairs;
	boolean normalizeCT;

	NetworkType networkType;

	boolean selectTopN;
	boolean selectTopNpct;
	boolean selectByThreshold;

	int topN;
	int topNpctCap;
	float topNpct;

	int data_min_year = 2000;
	int data_max_year = 2010;

	/**
	 * show a slice image stored in a file selected by the user in a
	 * JFileChooser
	 */
	public void view01() {
		this.patchProjectInfo();
		JFileChooser fileChooser = new JFileChooser(defaultDirPath, new WindowsAltFileSystemView());
		fileChooser.setDialogTitle("Select a Slice Image File (*.slice) to View");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));

		if (fileChooser.showOpenDialog(SolveNor.this) == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			return;
		}

		File file = fileChooser.getSelectedFile();
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			SliceImage sliceImage = (SliceImage) in.readObject();
			if (sliceImage.merged_tops.length > 0) {
				new Spring(this.currentProject, signature,
						sliceImage.selectedRepository,
						sliceImage.labelKeyTermsOnly,
						sliceImage.layoutTimeZone,
						sliceImage.scale,
						sliceImage.tz,
						sliceImage.intervals,
						sliceImage.msize,
						sliceImage.getNet(),
						sliceImage.merged_citations,
						sliceImage.threshold_ccv_tz,
						sliceImage.merged_tops,
						sliceImage.timed,
						sliceImage.tz,
						true).start();
			} else {
				String message2 = "";
				if ((data_max_year < gui.minYear) || (data_min_year > gui.maxYear)) {
					gui.ts.setSelectedMin(data_min_year);
					gui.ts.setSelectedMax(data_max_year);
					gui.minYear = data_min_year;
					gui.maxYear = data_max_year;
					message2 = "3. The valid time frame for your data is "
							+ data_min_year + "-" + data_max_year
							+ ".\n" + "    SolveNor has reset the range. Try again.";
				}

				JOptionPane
						.showMessageDialog(
								this,
								"SolveNor found no qualified items to display.\n"
										+ "1. Make sure that your data files indeed include\n"
										+ "    relevant information, such as references. \n"
										+ "2. Try again with lower " + "thresholds.\n" + message2);
			}
			in.close();
		} catch (IOException ex) {
			System.err.println("SolveNor(4906): " + ex.getMessage());
		} catch (Exception ex) {
			System.err.println("SolveNor(4909): " + ex.getMessage());
		}
	}

	/**
	 * select qualified nodes for a given time frame
	 * 
	 * @param tz
	 *            index of the time frame
	 */
	public void selectNodes(int tz) {
		this.topCited[tz] = new Vector<Article>();
		int count = 0;

		List l = new ArrayList(this.space[tz].values());
		Collections.sort(l, new ArticleComparator());
		int cut_off0 = (int) (l.size() * topNpct / 100f);
		for (int i = 0; i < l.size(); i++) {
			Article record = (Article) l.get(i);

			// select on c
			if (selectByThreshold) {
				record.updateMCT();

				int citations;
				if (gui.countWithinSlice()) {
					citations = record.getMCT();
				} else {
					citations = record.getLocalCitationCounts();
				}

				if (citations >= this.threshold_c[tz]) {
					topCited[tz].add(record);
					count++;
				}
			}

			// choose top N
			if ((selectTopN && (i < topN)) || (selectTopNpct && (i < cut_off0) && (i < this.topNpctCap))) {
				topCited[tz].add(record);
				count++;
			}
		}

		// add the cited nodes if we are analyzing bibliographic coupling

		if (networkType.paper) {

			Iterator iterator = this._space[tz].keySet().iterator();

			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				Article article = this._space[tz].get(key);

				topCited[tz].add(article);

				if (key.indexOf("&") >= 0) {
					System.err.println("SolveNor(4657): " + key);
				}
			}
		}

		DecimalFormat df = new DecimalFormat("#.##");

		if (selectByThreshold) {
			gui.statusArea.append(this.intervals.get(tz).toString()
					+ "\t" + threshold_c[tz] + " | "
					+ threshold_cc[tz] + " | "
					+ df.format(threshold_ccv[tz]) + "\t"
					+ space[tz].size() + "\t" + topCited[tz].size());
		}
		if (selectTopN) {
			gui.statusArea.append(this.intervals.get(tz).toString()
					+ "\ttop " + topN + "\t" + space[tz].size() + "\t"
					+ topCited[tz].size());
		}
		if (selectTopNpct) {
			gui.statusArea.append(this.intervals.get(tz).toString()
					+ "\ttop " + topNpct + "%" + "\t"
					+ space[tz].size() + "\t" + topCited[tz].size());
		}
	}

	/**
	 * returns a list of normalized author names
	 * 
	 * @param field
	 * @return the author names without commas
	 */
	public Vector<String> processAUField(String field) {
		String[] tokens = field.split("\t");

		Vector<String> authorNames = new Vector<String>();
		if (networkType.coa || BrokerageDetectionOn) {
			for (String name : tokens) {
				name = name.replaceAll("\\,", "");
				authorNames.add(name);
			}
		}
		return authorNames;
	}

	/**
	 * Parse the WoS AF field into tokens, each corresponds to an author's
	 * full name.
	 * 
	 * @param field
	 * @return the full names, given names first, without hyphens
	 */
	public Vector<String> processAFField(String field) {
		String[] tokens = field.split("\t");

		Vector<String> authorNames = new Vector<String>();
		if (networkType.coa || BrokerageDetectionOn) {
			for (String name : tokens) {
				if (name.length() == 0) {
					continue;
				}
				int i = name.indexOf(", ");
				if (i > 0) {
					name = name.substring(i + 2) + " " + name.substring(0, i);
				} else {
					String[] names = name.split("\\s+");
					name = "";
					for (int k = 1; k < names.length; k++) {
						name += names[k] + " ";
					}
					name += names[0];
				}
				name = name.replaceAll("-", "");
				authorNames.add(name);
			}
		}
		return authorNames;
	}

	/**
	 * count the co-citations for a given time frame
	 * 
	 * @param i
	 *            index of the time frame
	 */
	public void countCoCitations(int i) {
		int count = this.topCited[i].size();
		tops[i] = new Article[count];

		for (int k = 0; k < count; k++) {
			tops[i][k] = this.topCited[i].elementAt(k);
		}

		ccsize[i] = tops[i].length; // total number of nodes

		// number of citations per top node

		citations[i] = new int[ccsize[i]];

		links[i] = new HashSet();

		// stores the citing nodes
		Set citers0 = new HashSet();
		Set citers1 = new HashSet();

		float citations0 = 0;
		float citations1 = 0;
		float citations0n1 = 0;
		float cosine = 0;

		int number_of_nodes = tops[i].length;
		this.ccmat[i] = new SparseDoubleMatrix2D(number_of_nodes, number_of_nodes);
		int y0 = gui.getMinYear();
		float ccv;
		double time_difference;

		for (int j = 0; j < tops[i].length; j++) {
			Article a = tops[i][j];
			Map yearCited = a.getYearCited();
			Iterator found = yearCited.keySet().iterator();
			while (found.hasNext()) {
				Object year = found.next();
				Set v = (Set) yearCited.get(year);
				citers0.addAll(v);
			}
			citations0 = citers0.size();
			citations[i][j] = (int) citations0;
			if (this.normalizeCT) {
				time_difference = y0 + (i + 1) * 3 - a.getPY() - 1;
				citations[i][j] = (int) Math.floor(citations0 / Math.log(time_difference));
			}

			for (int k = j + 1; k < tops[i].length; k++) {
				Article b = tops[i][k];
				Map yearCited_b = b.getYearCited();
				Iterator found_b = yearCited_b.keySet().iterator();
				while (found_b.hasNext()) {
					Object year = found_b.next();
					Set v = (Set) yearCited_b.get(year);
					citers1.addAll(v);
				}
				citations1 = citers1.size();

				citers1.retainAll(citers0); // get the co-citers

				citations0n1 = citers1.size();
				citations[i][k] = (int) citations1;
				if (this.normalizeCT) {
					time_difference = y0 + (i + 1) * 3 - b.getPY() - 1;
					citations[i][k] = (int) Math.floor(citations1 / Math.log(time_difference));
				}

				switch (LinkSim) {
					case 1:
						cosine = 2 * citations0n1 / (citations0 + citations1);
						break;
					case 2:
						cosine = citations0n1 / (citations0 + citations1 - citations0n1);
						break;
					default:
						cosine = (float) (citations0n1 / Math.sqrt(citations0 * citations1));

				}

				// link strength
				if (selectByThreshold) {
					if (cosine >= this.threshold_ccv[i]) {
						ccmat[i].setQuick(j, k, cosine);
						ccmat[i].setQuick(k, j, cosine);

						TimedLink l = new TimedLink(i, a.getKey(), b.getKey(), cosine);
						links[i].add(l);
						pairs++;
					}
				} else {
					if (cosine >= 0.25) {
						ccmat[i].setQuick(j, k, cosine);
						ccmat[i].setQuick(k, j, cosine);

						TimedLink l = new TimedLink(i, a.getKey(), b.getKey(), cosine);
						links[i].add(l);
						pairs++;
					}
				}

				ccv = 0;
				citers1.clear();
			}

			citers0.clear();
		}

		gui.statusArea.append("\t" + pairs + "\n");
		int endPosition = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(endPosition);
	}

	public void bibliographic_coupling(int minYear, int maxYear, int extentYears) {
		String projectName = this.projects.getCurrentProjectTitle();
		String projectPath = this.projects.getDataDirectoryPath();
		gui.statusArea.append("Bibliographic coupling: " + minYear + "-" + maxYear + "\n");
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Network net = new Network("wos", projectName, projectPath, minYear,
				maxYear, extentYears);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		int end = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(end);
	}

	/**
	 * Open a .slice file for burst detection
	 */
	public void burstOut() {
		this.patchProjectInfo();
		JFileChooser fc = new JFileChooser(projectHomePath, new WindowsAltFileSystemView());
		fc.setDialogTitle("Burst Detection");
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		fc.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));

		if (fc.showOpenDialog(SolveNor.this) == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			return;
		}

		File file = fc.getSelectedFile();
		String filePath = file.getAbsolutePath();
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			SliceImage sliceImage = (SliceImage) in.readObject();
			in.close();
		} catch (Exception ex) {
			System.err.println("SolveNor(5252): " + ex.getMessage());
		}
	}

	public int WOS2burst(double burstWeight) {
		SolveNor.burstMan.setBurstWeight(burstWeight);
		SolveNor.burstMan.burstWords = new TreeMap<String, WordCount>();
		SolveNor.burstMan.setBurstMin(gui.getMinYear());
		SolveNor.burstMan.setBurstMax(gui.getMaxYear());

		projectHomePath = gui.projects.projectHomeField.getText();
		dataPath = gui.projects.dataHomeField.getText();
		dir = new File(dataPath);
		File[] files = dir.listFiles(new InputFilenameFilter());

		if (files == null) {
			return -1;
		}

		this.wordMap = new TreeMap<String, WordCount>();

		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			if (filename.startsWith("download")
					&& filename.endsWith(".txt")) {
				if (burstMan.SingleWordDetection) {
					getWords(files[i]);
				}
				getNWords(files[i], ngram);
			}
		}

		int timespan = SolveNor.burstMan.getBurstMax() - SolveNor.burstMan.getBurstMin() + 1;
		int[] yearCount = new int[timespan];
		Iterator<String> ittr = this.wordMap.keySet().iterator();
		int count = 0;
		int burstIdOffset = 0;
		StringBuffer burstRecords = new StringBuffer("");
		Vector<WordCount> includes = new Vector<WordCount>();

		int threshold_single = 2;
		int threshold_ngram = 2;// n-gram
		int threshold_name_adjusted = (int) (threshold_single * 1.25);
		while (ittr.hasNext()) {
			String key = ittr.next();
			WordCount word_count = this.wordMap.get(key);
			int n = word_count.getCount();
			if (word_count.getWord().indexOf("-") > 0) {
				if (n >= threshold_ngram) {
					includes.add(word_count);
				} else {
					continue;
				}
			} else {
				if (n >= threshold_name_adjusted) {
					includes.add(word_count);
				} else {
					continue;
				}
			}

			int startYear = SolveNor.burstMan.getBurstMin();
			int endYear = SolveNor.burstMan.getBurstMax();
			for (int y = startYear; y < endYear + 1; y++) {
				String year = String.valueOf(y);
				if (word_count.getYearCntMap().containsKey(year)) {
					int k = Integer.parseInt(year) - startYear;
					int wordCount = Integer.parseInt((String) word_count.getYearCntMap().get(year));
					yearCount[k] += wordCount;
					burstRecords.append(k + " " + burstIdOffset + " " + wordCount + "\n");
				}
			}
			burstIdOffset++;
		}

		try {
			FileOutputStream os = new FileOutputStream(projectHomePath
					+ File.separator + "word.list");
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(includes);
			out.flush();
			out.close();
			os.close();
		} catch (IOException ioex) {
		}

		// output burst.in
		try {
			File burstFile = new File(projectHomePath + File.separator + "burst.in");
			FileWriter fileWriter = new FileWriter(burstFile);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			for (int k = 0; k < yearCount.length; k++) {
				writer.write("# " + (k + SolveNor.burstMan.getBurstMin()) + " " + yearCount[k] + " " + k + "\n");
			}
			writer.write(burstRecords.toString());
			writer.flush();
			fileWriter.flush();
			writer.close();
			fileWriter.close();
		} catch (IOException ioex) {
		}
		// end of output burst.in

		String path_of_burst_in = new File(projectHomePath + File.separator + "burst.in").getAbsolutePath();
		String path_of_burst_out = new File(projectHomePath + File.separator + "burst.out").getAbsolutePath();
		String path_of_burst_csv = new File(projectHomePath + File.separator + "burst.csv").getAbsolutePath();
		BurstParameter bp = new BurstParameter();
		String[] parameters = bp.getDefaultParameters(path_of_burst_in, path_of_burst_out);
		Burst burstOutput = new Burst(SolveNor.burstMan.getBurstMin(), SolveNor.burstMan.getBurstMax(), parameters);

		try {
			burstOutput.export(burstOutput.output_file_ptr);
			burstOutput.exportCSV(path_of_burst_csv, includes);
		} catch (IOException ioex) {
			System.err.println("SolveNor(5383): " + ioex.getMessage());
		}

		return burstOutput.getCount();
	}

	public int POS2burst(double burstWeight) {
		SolveNor.burstMan.setBurstWeight(burstWeight);
		SolveNor.burstMan.burstWords = new TreeMap<String, WordCount>();
		SolveNor.burstMan.setBurstMin(gui.getMinYear());
		SolveNor.burstMan.setBurstMax(gui.getMaxYear());

		projectHomePath = gui.projects.projectHomeField.getText();
		File directory = new File(projectHomePath);

		File[] files = directory.listFiles();

		if (files == null) {
			return -1;
		}

		Vector<File> taggedFiles = new Vector<File>();
		for (File file : files) {
			String filename = file.getName();
			if (filename.startsWith("download") && filename.endsWith("_pos.txt")) {
				taggedFiles.add(file);
			}
		}

		if (taggedFiles.size() == 0) {
			JOptionPane.showMessageDialog(null, "Run noun phrases selection first, then run this function.");
			return -1;
		}

		this.wordMap = new TreeMap<String, WordCount>();
		for (File file : taggedFiles) {
			String filename = file.getName();
			int year = Integer.parseInt(filename.substring(8, 12));
			if (year >= SolveNor.burstMan.getBurstMin() && year <= SolveNor.burstMan.getBurstMax()) {
				getTaggedTerms(file);
			}
		}

		int timespan = SolveNor.burstMan.getBurstMax() - SolveNor.burstMan.getBurstMin() + 1;
		int[] yearCount = new int[timespan];
		int count = 0;
		int burstIdOffset = 0;
		StringBuffer burstRecords = new StringBuffer("");
		Vector<WordCount> includes = new Vector<WordCount>();

		int threshold_single = 4;
		int threshold_ngram = 4;

		int threshold_name_adjusted = (int) (threshold_single * 1.25);

		Iterator<String> ittr = this.wordMap.keySet().iterator();
		while (ittr.hasNext()) {
			String key = ittr.next();
			WordCount word_count = this.wordMap.get(key);
			int n = word_count.getCount();
			if (word_count.getWord().indexOf("-") > 0) {
				if (n >= threshold_ngram) {
					includes.add(word_count);
				} else {
					continue;
				}
			} else {
				if (n >= threshold_name_adjusted) {
					includes.add(word_count);
				} else {
					continue;
				}
			}

			int startYear = SolveNor.burstMan.getBurstMin();
			int endYear = SolveNor.burstMan.getBurstMax();
			for (int y = startYear; y < endYear + 1; y++) {
				String year = String.valueOf(y);
				if (word_count.getYearCntMap().containsKey(year)) {
					int k = Integer.parseInt(year) - startYear;
					int wordCount = Integer.parseInt((String) word_count.getYearCntMap().get(year));
					yearCount[k] += wordCount;
					burstRecords.append(k + " " + burstIdOffset + " " + wordCount + "\n");
				}
			}
			burstIdOffset++;
		}

		try {
			FileOutputStream os = new FileOutputStream(projectHomePath + File.separator + "word.list");
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(includes);
			out.flush();
			out.close();
			os.close();
		} catch (IOException ioex) {
			System.err.println(ioex.getMessage());
		}

		try {
			BufferedWriter w = new BufferedWriter(new FileWriter(projectHomePath + File.separator + "terms.csv"));
			for (WordCount word : includes) {
				w.write(word.getWord() + "," + word.getCount() + "\n");
			}
			w.flush();
			w.close();
		} catch (IOException ioex) {
			System.err.println(ioex.getMessage());
		}

		// output burst.in
		try {
			File burstFile = new File(projectHomePath + File.separator + "burst.in");
			FileWriter fileWriter = new FileWriter(burstFile);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			for (int k = 0; k < yearCount.length; k++) {
				writer.write("# " + (k + SolveNor.burstMan.getBurstMin()) + " " + yearCount[k] + " " + k + "\n");
			}
			writer.write(burstRecords.toString());
			writer.flush();
			fileWriter.flush();
			writer.close();
			fileWriter.close();
		} catch (IOException ioex) {
		}
		// end of output burst.in

		String path_of_burst_in = new File(projectHomePath + File.separator + "burst.in").getAbsolutePath();
		String path_of_burst_out = new File(projectHomePath + File.separator + "burst.out").getAbsolutePath();
		String path_of_burst_csv = new File(projectHomePath + File.separator + "burst.csv").getAbsolutePath();
		BurstParameter bp = new BurstParameter();
		String[] parameters = bp.getDefaultParameters(path_of_burst_in, path_of_burst_out);
		Burst burstOutput = new Burst(SolveNor.burstMan.getBurstMin(), SolveNor.burstMan.getBurstMax(), parameters);

		try {
			burstOutput.export(burstOutput.output_file_ptr);
			burstOutput.exportCSV(path_of_burst_csv, includes);
		} catch (IOException ioex) {
			System.err.println("SolveNor(5535): " + ioex.getMessage());
		}

		return burstOutput.getCount();
	}
}
