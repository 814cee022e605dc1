package edu.rendanor.solvenor.util.project;

import edu.rendanor.solvenor.gui.GUI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The run parameters and metadata of a project: time span, node selection, thresholds, TC filter,
 * pruning, term sources, the exclusion list and the alias map. Each project keeps one in
 * ~/solvenor.projects and a copy in its own folder (solvenor.signature). The visualization prints
 * it as the legend of a network.
 */
public class Signature implements Serializable {

	/**
	 * Changing this makes saved solvenor.signature files unreadable: retrieve then returns null.
	 */
	private static final long serialVersionUID = 8000L;

	public static final String FILENAME = "solvenor.signature";
	public static final String PARAMETERS = "solvenor.parameters";

	// selection modes
	public static final int TOP_N = 1;
	public static final int TOP_N_PCT = 2;
	public static final int THRESHOLD = 3;

	String version;
	String timeStamp;
	String projectHomePath;
	String dataHomePath;
	// the projects panel of the GUI that last filled this signature; not saved
	transient Projects project;

	// the defaults are those of GUI.resetValues()
	int begin = 2000;
	int end = 2005;
	int slicelength = 1;

	int selectionMode = THRESHOLD;
	int topN = 30;
	float topNpct = 1.0f;
	int topNpctCap = 100;
	// c, cc and ccv for the first, middle and last slice
	int[] fc = { 2, 3, 3 };
	int[] fcc = { 3, 3, 3 };
	int[] fccv = { 15, 20, 20 };

	boolean TC_Filter = false;
	int TC_lower_bound = 5;
	int TC_upper_bound = 10;

	boolean pruneWithPF, pruneWithMST, pruneSlice, pruneMerged;
	boolean wordsTI = true, wordsDE = true, wordsID = true, wordsAB = true;
	boolean burstDetection = false;
	boolean nodeDegreeWeighted = true;

	/**
	 * getValues does not set this. It is written as it stands.
	 */
	public double burstWeight = 0.0;
	// items left out of the network (the exclusion list), in the order they were added
	public String[] excluded;
	// secondary => primary name
	public Map<String, String> aliasMap;

	/**
	 * Starts with the defaults above; getValues or the setters fill it in.
	 */
	public Signature() {
	}

	/**
	 * Copies the control panel's current state in: project paths, the time slicer, the node
	 * selection tab, thresholds, TC filter, pruning and term settings.
	 */
	public void getValues(GUI gui) {
		project = gui.getProjects();
		projectHomePath = gui.getHomePath();
		dataHomePath = gui.getDataPath();
		version = gui.getVersion();
		timeStamp = new Date().toString();

		begin = gui.ts.getSelectedMinYear();
		end = gui.ts.getSelectedMaxYear();
		slicelength = gui.ts.getSliceYear();

		// A label that is none of the three leaves selectionMode as it was.
		String mode = gui.getNodeSectionMode();
		if (mode.equals("Top N per slice"))
			selectionMode = TOP_N;
		else if (mode.equals("Top N% per slice"))
			selectionMode = TOP_N_PCT;
		else if (mode.equals("Threshold Interpolation"))
			selectionMode = THRESHOLD;
		// a field that does not parse keeps the previous value
		try {
			// The first failure also skips the fields after it: a bad TopN keeps the old TopNpct
			// and TopNpctCap.
			topN = gui.getTopN();
			topNpct = gui.getTopNpct();
			topNpctCap = gui.getTopNpctCap();
		} catch (NumberFormatException e) {
			System.err.println("Signature(104): " + e.getMessage());
		}
		// copies, so that later edits in the panel do not change this signature
		fc = gui.getFc().clone();
		fcc = gui.getFcc().clone();
		fccv = gui.getFccv().clone();

		TC_Filter = gui.selectTCInterval;
		TC_lower_bound = gui.getTC_Low();
		TC_upper_bound = gui.getTC_High();

		pruneWithPF = gui.isPruneWithPF();
		pruneWithMST = gui.isPruneWithMST();
		pruneSlice = gui.isPruneSlice();
		pruneMerged = gui.isPruneMerged();

		wordsTI = gui.isWordsTI();
		wordsDE = gui.isWordsDE();
		wordsID = gui.isWordsID();
		wordsAB = gui.isWordsAB();
		burstDetection = gui.isBurstDetection();
	}

	/**
	 * Takes the control panel's state and writes it to solvenor.parameters in the current project
	 * folder, one "name<TAB>value" line per parameter (read back by Project.getProperty).
	 */
	public void export(GUI gui) {
		// The panel is read first, so the file matches the screen and projectHomePath is set
		// before it is used below.
		getValues(gui);
		// Any earlier parameters file is overwritten.
		File f = new File(projectHomePath + File.separator + PARAMETERS);
		try {
			// FileWriter uses the platform's default encoding.
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			out.write(line("Version", version));
			out.write(line("TimeStamp", timeStamp));
			out.write(line("ProjectHome", projectHomePath));
			out.write(line("DataHome", dataHomePath));
			out.write(line("Begin", begin));
			out.write(line("End", end));
			out.write(line("SliceLength", slicelength));
			out.write(line("SelectionMode", selectionMode));
			out.write(line("TopN", topN));
			out.write(line("TopNpct", topNpct));
			out.write(line("TopNpctCap", topNpctCap));
			// Arrays are written comma-separated, e.g. "c<TAB>2,3,3" for the defaults.
			out.write(line("c", join(fc)));
			out.write(line("cc", join(fcc)));
			out.write(line("ccv", join(fccv)));
			out.write(line("TC_Filter", TC_Filter));
			out.write(line("TC_lower_bound", TC_lower_bound));
			out.write(line("TC_upper_bound", TC_upper_bound));
			out.write(line("PruneWithPF", pruneWithPF));
			out.write(line("PruneWithMST", pruneWithMST));
			out.write(line("PruneSlice", pruneSlice));
			out.write(line("PruneMerged", pruneMerged));
			out.write(line("WordsTI", wordsTI));
			out.write(line("WordsAB", wordsAB));
			out.write(line("WordsDE", wordsDE));
			out.write(line("WordsID", wordsID));
			out.write(line("BurstDetection", burstDetection));
			out.write(line("BurstWeight", burstWeight));
			out.write(line("NodeDegreeWeighted", nodeDegreeWeighted));
			if (excluded != null)
				out.write(line("Excluded", String.join(";", excluded)));
			out.close();
			gui.reportArea.append("Parameters saved to " + f.getAbsolutePath() + "\n");
		} catch (IOException e) {
			// A write failure goes only to stderr; the report area shows nothing.
			System.err.println("Signature(160): " + e.getMessage());
		}
	}

	private static String line(String name, Object value) {
		// e.g. line("Begin", 2000) gives "Begin\t2000\n"; a float prints as Java writes it, e.g.
		// 1.0.
		return name + "\t" + value + "\n";
	}

	private static String join(int[] a) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			if (i > 0)
				buf.append(",");
			buf.append(a[i]);
		}
		return buf.toString();
	}

	/**
	 * Writes this signature to solvenor.signature in the project folder.
	 */
	public void save(String projectHome) {
		// An existing path is kept; projectHome only says where the file goes.
		if (projectHomePath == null)
			projectHomePath = projectHome;
		try {
			// Any earlier signature file in the folder is overwritten.
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(projectHome + File.separator + FILENAME));
			out.writeObject(this);
			out.close();
		} catch (IOException e) {
			System.err.println("Signature(190): " + e.getMessage());
		}
	}

	/**
	 * Reads the signature saved in the project folder; null if there is none or it cannot be read.
	 */
	public Signature retrieve(String projectHome) {
		// The result is a new object; this signature is left unchanged.
		File f = new File(projectHome + File.separator + FILENAME);
		if (!f.exists())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			Signature s = (Signature) in.readObject();
			in.close();
			return s;
		} catch (Exception e) {
			System.err.println("Signature(207): " + e.getMessage());
			return null;
		}
	}

	/**
	 * Adds the items of a ";"-separated list to the exclusion list; items already listed are not
	 * added twice.
	 */
	public void addExcluded(String list) {
		List<String> items = new ArrayList<String>();
		if (excluded != null)
			items.addAll(Arrays.asList(excluded));
		// e.g. excluded {"a"} and the list "a; b;;c" give {"a", "b", "c"}: items are trimmed and
		// empty ones skipped.
		for (String item : list.split(";")) {
			item = item.trim();
			// The comparison is exact and case-sensitive.
			if (item.length() > 0 && !items.contains(item))
				items.add(item);
		}
		excluded = items.toArray(new String[items.size()]);
	}

	/**
	 * How nodes were selected, in the words of the control panel, for the network's legend.
	 */
	public String getSelectionCriteria() {
		String criteria;
		// Any mode other than TOP_N and TOP_N_PCT prints the thresholds.
		switch (selectionMode) {
		case TOP_N:
			criteria = "Selection Criteria: Top " + topN + " per slice";
			break;
		case TOP_N_PCT:
			criteria = "Selection Criteria: Top " + topNpct + "% per slice, up to " + topNpctCap + " per slice";
			break;
		default:
			// This needs three entries per array. The defaults give "Threshold (c, cc, ccv): 2, 3,
			// 15; 3, 3, 20; 3, 3, 20".
			criteria = "Threshold (c, cc, ccv): " + fc[0] + ", " + fcc[0] + ", " + fccv[0] + "; " + fc[1] + ", "
					+ fcc[1] + ", " + fccv[1] + "; " + fc[2] + ", " + fcc[2] + ", " + fccv[2];
		}
		if (TC_Filter)
			criteria += " (TC " + TC_lower_bound + "-" + TC_upper_bound + ")";
		return criteria;
	}

	/**
	 * The projects panel of the GUI that filled this signature. A signature read from disk has
	 * none: the saved projects are loaded and the one whose home is this signature's becomes
	 * current.
	 */
	public Projects getProject() {
		if (project == null) {
			// Built once and kept; later calls return the same object.
			project = new Projects();
			Map<String, Project> map = Projects.loadMap();
			// With a null map, or with no project whose home matches, setCurrentInfo is never
			// called.
			if (map != null) {
				Iterator<Project> it = map.values().iterator();
				while (it.hasNext()) {
					Project p = it.next();
					// If several projects share this home path, the last one found becomes
					// current.
					if (p.getProjectHomePath().equals(projectHomePath))
						project.setCurrentInfo(p);
				}
			}
		}
		return project;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getProjectHomePath() {
		return projectHomePath;
	}

	public String getDataHomePath() {
		return dataHomePath;
	}

	public void setDataHomePath(String path) {
		this.dataHomePath = path;
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getSlicelength() {
		return slicelength;
	}

	public void setSlicelength(int slicelength) {
		this.slicelength = slicelength;
	}

	public void setSelectionMode(int mode) {
		this.selectionMode = mode;
	}

	public void setTopN(int n) {
		this.topN = n;
	}

	public void setTopNpct(float pct) {
		this.topNpct = pct;
	}

	public void setTopNpctCap(int cap) {
		this.topNpctCap = cap;
	}

	/**
	 * This returns the array itself, not a copy; only the setters copy.
	 */
	public int[] getFc() {
		return fc;
	}

	/**
	 * The array is cloned, so later changes to the caller's array do not reach this signature. A
	 * null argument throws NullPointerException.
	 */
	public void setFc(int[] fc) {
		this.fc = fc.clone();
	}

	public int[] getFcc() {
		return fcc;
	}

	public void setFcc(int[] fcc) {
		this.fcc = fcc.clone();
	}

	public int[] getFccv() {
		return fccv;
	}

	public void setFccv(int[] fccv) {
		this.fccv = fccv.clone();
	}

	public void setTC_Filter(boolean on) {
		this.TC_Filter = on;
	}

	public void setTC_lower_bound(int low) {
		this.TC_lower_bound = low;
	}

	public void setTC_upper_bound(int high) {
		this.TC_upper_bound = high;
	}

	public boolean isPruneWithPF() {
		return pruneWithPF;
	}

	public boolean isPruneWithMST() {
		return pruneWithMST;
	}

	public boolean isPruneSlice() {
		return pruneSlice;
	}

	public boolean isPruneMerged() {
		return pruneMerged;
	}

	public boolean isWordsTI() {
		return wordsTI;
	}

	public boolean isWordsDE() {
		return wordsDE;
	}

	public boolean isWordsID() {
		return wordsID;
	}

	public boolean isWordsAB() {
		return wordsAB;
	}

	public boolean isBurstDetection() {
		return burstDetection;
	}

	public boolean isNodeDegreeWeighted() {
		return nodeDegreeWeighted;
	}

	public void setNodeDegreeWeighted(boolean weighted) {
		this.nodeDegreeWeighted = weighted;
	}
}
