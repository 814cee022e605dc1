/*
 * Holds the state needed to redraw a time-sliced citation network and, through its no-argument
 * constructor, restores such a snapshot from a .slice file and starts a Spring visualization from
 * it. Only the network's matrix is stored; getNet rebuilds the CitationNetwork from that matrix
 * and the top articles on load. Deserialization goes through a stream whose resolveClass admits
 * only the class names approved by isSliceImageClass.
 */
package edu.rendanor.solvenor.io;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SliceImage implements Serializable {

	private static final long serialVersionUID = 5817441763025182012L;
	public Project currentInfo;
	public String selectedRepository;
	public boolean labelKeyTermsOnly;
	public boolean layoutTimeZone;
	public int scale;
	public int tz;
	public String type;
	public int msize;
	public SparseDoubleMatrix2D merged; // sparse
	public int[] merged_citations;
	public float threshold_ccv_tz;
	public Article[] merged_tops;
	public SparseDoubleMatrix2D timed; // sparse
	public ArrayList<Interval> intervals;

	public SliceImage(Project currentInfo, String selectedRepository,
			boolean labelKeyTermsOnly, boolean layoutTimeZone, int scale,
			int tz, ArrayList<Interval> sliceList, int msize,
			CitationNetwork net, int[] merged_citations,
			float threshold_ccv_tz, Article[] merged_tops,
			SparseDoubleMatrix2D timed) {
		this.currentInfo = currentInfo;
		this.selectedRepository = selectedRepository;
		this.labelKeyTermsOnly = labelKeyTermsOnly;
		this.layoutTimeZone = layoutTimeZone;
		this.scale = scale;
		this.tz = tz;
		this.intervals = sliceList;
		this.msize = msize;
		// Only the sparse matrix is kept from the network, so net must not be null; getNet
		// rebuilds the rest.
		this.merged = net.getMat();
		this.merged_citations = merged_citations;
		this.threshold_ccv_tz = threshold_ccv_tz;
		this.merged_tops = merged_tops;
		this.timed = timed;
	}

	/**
	 * Interactive loader rather than a plain constructor: canceling the dialog ends the whole JVM
	 * with status 1, while read failures only show a message. The object built here stays empty;
	 * the deserialized copy drives the visualization.
	 */
	public SliceImage() {
		// Use a JFileChooser to choose a file to be opened
		// then read the object, cast it to SliceImage and visualize it
		JFrame f = new JFrame();
		JFileChooser jfc = new JFileChooser("", new WindowsAltFileSystemView());
		jfc.setFileFilter(new FileChooserFileTypeFilter(".slice",
				"SolveNor SliceImage", true));

		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int response = jfc.showOpenDialog(f);
		if (response == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(f, "File selection is canceled!");
			System.exit(1);
		}
		File file = jfc.getSelectedFile();
		try {
			ObjectInputStream input = new ObjectInputStream(
					new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Each class named in the stream is checked before it is loaded; a rejected
					// name aborts readObject with InvalidClassException, which the IOException
					// handler reports.
					if (!isSliceImageClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"unexpected class in slice image");
					}
					return super.resolveClass(desc);
				}
			};
			SliceImage im = (SliceImage) input.readObject();
			// A fresh Signature is handed to Spring instead of the deserialized project, and tz is
			// passed both as the time window and as the later time-zone argument.
			Signature currentInfo = new Signature();
			int timewindow = im.tz;
			Spring spring = new Spring(null, currentInfo,
					im.selectedRepository, im.labelKeyTermsOnly,
					im.layoutTimeZone, im.scale, timewindow, im.intervals,
					im.msize, im.getNet(), im.merged_citations,
					im.threshold_ccv_tz, im.merged_tops, im.timed, im.tz,
					false);

			spring.start();
			input.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(f, "Cannot open slice image: " + e.getMessage());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(f, "Cannot open slice image: " + ex.getMessage());
		}

	}

	/**
	 * Strips every leading '[' from a serialized class name; a one-letter remainder is a primitive
	 * array such as "[[I" and is accepted, while "[Ljava.util.Date;" is unwrapped to
	 * java.util.Date and checked like a plain name. Only top-level java.lang classes pass, so
	 * java.lang.String does but java.lang.reflect.Proxy does not, because another '.' follows the
	 * prefix.
	 */
	private static boolean isSliceImageClass(String name) {
		String n = name;
		boolean array = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			array = true;
		}
		if (array) {
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		if (n.startsWith("java.lang.")) {
			return n.indexOf('.', "java.lang.".length()) < 0;
		}
		// Project, held in currentInfo, keeps its folders as java.io.File.
		if (n.equals("java.io.File")) {
			return true;
		}
		// Any class under these prefixes is accepted, subpackages included.
		String[] packages = { "edu.rendanor.solvenor.", "cern.colt.",
				"cern.jet.", "java.util.", "java.awt." };
		for (String p : packages) {
			if (n.startsWith(p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keys and the copied article array follow merged_tops order; the copy is shallow, so the
	 * Article objects are shared with this snapshot, and merged_tops must not be null.
	 */
	public CitationNetwork getNet() {
		// rebuild the network from the saved matrix and top articles
		int n = merged_tops.length;
		ArrayList<String> topKeys = new ArrayList<String>();
		Article[] topPapers = new Article[n];
		for (int i = 0; i < n; i++) {
			topKeys.add(merged_tops[i].getKey());
			topPapers[i] = merged_tops[i];
		}
		return new CitationNetwork(merged, topKeys, topPapers);
	}
}
