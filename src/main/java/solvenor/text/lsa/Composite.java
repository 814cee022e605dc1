/*
 * Turns directories of plain-text papers or Web of Science records into Composite units, each a
 * lowercased key prefixed by a source marker plus a lowercased text body, and compares two sources
 * through LSA. loadSourceData picks the importer from the DataSource type. execute loads the first
 * two sources, appends the second to the first, keeps at most 50 LSA dimensions and scores every
 * cross-source pair of units. It prints the top positive pairs and returns singular values,
 * leading terms, rank and matrix size as a report.
 */
package solvenor.text.lsa;

import Jama.Matrix;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.graph.Edge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;

public class Composite {
	/**
	 * Type codes read from DataSource.getDataType; loadSourceData switches on them, and any other
	 * code yields null.
	 */
	public static final int FULLTEXT = 0;
	public static final int WOS = 1;

	String key;
	String content;

	public Composite (String key, String content) {
		// Lowercasing also applies to the marker the importers prefix to the key; key and content
		// must not be null.
		this.key = key.toLowerCase();
		this.content = content.toLowerCase();
	}

	public String getKey() {
		return key;
	}

	public String getContent() {
		return this.content;
	}

	public String toString() {
		return key + "\t" + content;
	}

	public static Vector<Composite> importWOS(String dir, String markerId) {
		Vector<Composite> composites = new Vector<Composite>();
		WOSReader reader = new WOSReader(dir);
		Vector<WOSRec> wosRecords = reader.getRecords();

		String key = null;
		String content = null;

		for (WOSRec rec: wosRecords) {
			// The key is first author, publication year in parentheses, then title, for example
			// "<author> (2008) <title>", before the marker is prefixed.
			key=rec.getFirstAuthor().toString() + " (" + rec.getPDate().getYear() + ") " + rec.getTitle();
			content=rec.getSummary();
			Composite composite = new Composite(markerId + key, content);
			composites.add(composite);
		}

		return composites;
	}

	/**
	 * Reads one file as single-line documents. Trimmed lines under 10 characters are dropped, and
	 * reading stops at a line that is exactly "references" or "acknowledgements". Possessives such
	 * as "model's" become "model_s", and whitespace runs collapse to one space. An IOException is
	 * printed, and the lines read so far are returned.
	 */
	public static Vector<String> importPlainTextFileToParagraphs (File file) {
		Vector<String> docs = new Vector<String>();
		try {
			FileInputStream fis = new FileInputStream(file.getAbsolutePath());
			InputStreamReader r = new InputStreamReader(fis);
			BufferedReader in = new BufferedReader(r);

			String line = null;
			String id = null;
			while ((line=in.readLine())!=null) {
				line=line.trim().toLowerCase();
				if (line.length()<10) continue; 

				if (line.equals("references") || line.equals("acknowledgements")) {
					break;
				}

				line = line.replaceAll("[\u2019'`]+s", "_s");
				docs.add(line.replaceAll("\\s+", " "));
			}

			in.close();
			r.close();
			fis.close();
		}
		catch (IOException e) {
			System.err.println("Composite(80): " + e.getMessage());
		}

		return docs;
	} 

	public static Vector<Composite> importPlainTextFiles(String dir, String markerId) {
		Vector<Composite> composites = new Vector<Composite>();

		File nextDir = new File(dir);
		// A missing directory yields null, not an empty vector, so execute stops and returns null.
		if (!nextDir.exists()) {
			System.err.println(nextDir.getAbsolutePath() + " does not exist.");
			return null;
		}

		File[] files = nextDir.listFiles();
		for (File file: files) {
			if (!file.getName().endsWith(".txt")) {
				continue;
			}

			// An IOException abandons the rest of that file silently, and units it already added
			// stay in the result.
			try {
				FileReader r = new FileReader(file);
				BufferedReader in = new BufferedReader(r);

				String line = null;
				String key = null;
				StringBuffer buf = new StringBuffer();

				int counter=0, previousKeyLineID=0;
				// Short lines (5 to 100 characters) are pushed on keys as headings, and longer
				// lines collect in body. When a heading follows body text, the body is emitted
				// under the most recent heading and both are cleared. For example, "2 methods",
				// then two 120-character lines, then "3 results" yields one unit keyed markerId+"2
				// methods". With several headings in a row, only the last becomes the key.
				Stack<String> keys = new Stack<String>();
				Vector<String> body = new Vector<String>();
				boolean body_on = false;

				while ((line=in.readLine())!=null) {
					line=line.trim().toLowerCase();
					if (line.length()<5) continue; 
					// Lines with dot leaders or the spaced middle-dot pattern are dropped before
					// length decides between heading and body.
					if (line.indexOf("· · ·")>=0 || line.indexOf(".......")>=0) continue;

					// lines of up to 100 characters are treated as section keys
					if (line.length()<=100) {
						// Only short lines are tested for these prefixes, so such a caption
						// neither closes the current body nor becomes a key; a long line with them
						// stays body text.
						if (line.startsWith("figure ") || line.startsWith("table ") || line.startsWith("$") ) {
							continue;
						}
						if (body_on) {
							body_on = false;

							String preContent = "";
							for (String bline: body) {
								preContent = preContent + " " + bline;
							}

							// Body text seen before any heading gets the key "+".
							key = "+";
							if (!keys.empty()) {
								key = keys.pop();
							}
							Composite composite = new Composite(markerId + key, preContent.trim()); 
							composites.add(composite);
							System.err.println(composite.toString());

							keys.clear();
							body.clear();
						}
						keys.push(line);
					} else {
						body.add(line);
						body_on = true;
					}
				}
				// The last section has no heading after it, so it is closed at the end of the file.
				if (body_on) {
					String preContent = "";
					for (String bline: body) {
						preContent = preContent + " " + bline;
					}
					key = keys.empty() ? "+" : keys.pop();
					composites.add(new Composite(markerId + key, preContent.trim()));
				}

				in.close();
				r.close();

			} catch (IOException e) {}
		}
		return composites;
	}

	public static Vector<Composite> loadSourceData(DataSource source) {
		String dir = source.getDirPath();
		int type = source.getDataType();
		String markerId = source.getMarker();

		Vector<Composite> c = null;
		switch (type) {
		case FULLTEXT: 
			c = importPlainTextFiles(dir, markerId);
			break;
		case WOS:
			c = importWOS(dir, markerId);
			break;
		}
		return c;
	}

	/**
	 * Needs at least two sources and reads only the first two. Returns null if either fails to
	 * load, otherwise the report text.
	 */
	public static String execute(Vector<DataSource> sources) {
		boolean testing = false;

		String result = null;
		int n = sources.size();
		Vector<Composite>[] composites = new Vector[n];
		int[] sizes = new int[n]; 

		for (int i=0; i < 2; i++) {
			DataSource source = sources.elementAt(i);
			Vector<Composite> vc =  loadSourceData(source);
			if (vc == null) {
				return result;
			}
			sizes[i]=vc.size();
			composites[i] = vc;
		}

		StringBuffer buf = new StringBuffer();

		// combined is the first source's own vector with the second appended. Its indices 0 to
		// sizes[0]-1 are source one and sizes[0] onward are source two, which the pair loop and
		// the lookups below rely on.
		Vector<Composite> combined = composites[0];
		combined.addAll(composites[1]);

		LSA lsa = new LSA(combined, 0);
		lsa.setPrefix(null);
		Matrix X = lsa.getX();
		int rank = lsa.getRank();

		double[] sv = lsa.getSingularValues();
		if (sv != null) {
			for (int i=0; i < sv.length && i<5; i++) {
				if (testing)  {
					System.err.println(sv[i] + "\t");
					System.err.println(lsa.getRankedTerms(5, i) + "\n");
				} else {
					buf.append(sv[i] + "\t\n");
					buf.append(lsa.getRankedTerms(5, i) + "\n");
				}
			}
		}

		// At most 50 dimensions are kept: rank 30 keeps 30, and rank 120 keeps 50.
		int k = Math.min(rank,  50);
		if (testing) {
			System.err.println("Rank: " + rank + "\tK: " + k);
		} else {
			buf.append("Rank: " + rank + "\tK: " + k + "\n");
		}

		lsa.trancate(k);
		Matrix Sk = lsa.getSk();
		Matrix Uk = lsa.getUk();

		// B holds each unit as a k-dimensional column (Sk inverse times Uk transpose times X). BB
		// = B'B then holds the inner product of every pair of units, one row and column per unit
		// in combined.
		Matrix B = Sk.inverse().times(Uk.transpose()).times(X);
		Matrix BB = B.transpose().times(B);

		if (testing) {
			System.err.println("A'A\t" + BB.getRowDimension() + "x" + BB.getColumnDimension());
		} else {
			buf.append("A'A\t" + BB.getRowDimension() + "x" + BB.getColumnDimension() + "\n");
		}

		int ndocs2 = BB.getColumnDimension();

		Vector<Edge> vs = new Vector<Edge>();
		Edge edge = null;

		System.err.println("Composite(205): doc similarity matrix:");
		// Only cross-source pairs are scored: row j runs over source one, column i over source
		// two. A pair becomes an Edge only when its score is positive, with 1 minus the score as
		// its other weight.
		for (int j=0; j < sizes[0]; j++) {
			for (int i=sizes[0]; i < sizes[0] + sizes[1]; i++) {
				double cos = BB.get(j, i);
				System.err.print(cos + "\t");
				if (cos > 0) {
					edge = new Edge(j, i, 1-cos, cos, null);
					vs.add(edge);
				}
			}
			System.err.println("\n");
		}
		Edge[] ve = vs.toArray(new Edge[vs.size()]);
		// Edges are ordered by Edge's own comparison, and the first five are printed with both
		// units' keys and contents.
		Arrays.sort(ve);

		Composite c1 = null;
		Composite c2 = null;

		for (int i=0; i < 5 && i < ve.length; i++) {
			edge = ve[i];

			c1 = composites[0].elementAt(edge.getFrom());
			// getTo is an index into combined, so sizes[0] is subtracted to locate the unit in the
			// second source's vector; with sizes[0] = 40 and getTo 43 this is element 3.
			c2 = composites[1].elementAt(edge.getTo() - sizes[0]);

			System.err.println(i + "\t" + edge.getSim());
			System.err.println(" \t" + edge.getFrom() + "\t" + c1.key + "\n\t\t" + c1.content);
			System.err.println(" \t" + edge.getTo() + "\t" + c2.key + "\n\t\t" + c2.content);
			System.err.println("------------------------------------");
		}

		// paint2D is called for up to three dimension indices, fewer when rank is smaller, each
		// titled with the index and its successor, such as "(0, 1)".
		for (int i=0; i < 3 && i<rank; i++) {
			String title = "(" + i + ", " + (i+1) + ")";
			lsa.paint2D(lsa.getLabels(), i, title);	
		}

		result = "\nREPORT\n" + buf.toString();

		return result;
	}

	/**
	 * Runs the same analysis as execute on one full-text and one Web of Science directory, merged
	 * into c1 so that source two's units follow source one's.
	 */
	public static void main(String[] argv) {
		boolean performMerge = true;

		String[] markers = new String[2];
		markers[0] = "#1";
		markers[1] = "#2";

		String dir1=null;

		dir1 = "C:\\Users\\user\\Drexel\\Data\\FAA\\text\\test";

		String dir2 = "C:\\Users\\user\\Drexel\\Data\\Drexel2006-2009tc=0\\data ist";
		String dir3 = "C:\\Users\\user\\Drexel\\Data\\Drexel2006-2009tc=0\\data cs";

		int ndocs1, ndocs2;

		Vector<Composite> c1 = null;
		Vector<Composite> c2 = null;

		c1 = importPlainTextFiles(dir1, markers[0]);
		if (c1 == null) {
			return;
		}
		ndocs1 = c1.size();
		System.err.println("Composite1: " + ndocs1);

		if (false) {
			c1 = importWOS(dir2, markers[0]);
			ndocs1 = c1.size();
			System.err.println("Composite1: " + ndocs1);		
		}

		c2 = importWOS(dir3, markers[1]);
		ndocs2 = c2.size();
		System.err.println("Composite2: " + ndocs2);

		if (performMerge) {
			c1.addAll(c2);
			System.err.println("Merged: " + c1.size());
		}

		LSA lsa = new LSA(c1, 0);
		lsa.setPrefix(null);
		Matrix X = lsa.getX();
		int rank = lsa.getRank();

		double[] sv = lsa.getSingularValues();
		if (sv != null) {
			for (int i=0; i < sv.length && i<5; i++) {
				System.err.println(sv[i] + "\t");
				System.err.println(lsa.getRankedTerms(5, i) + "\n");
			}
		}

		int k = Math.min(rank,  50);
		System.err.println("Rank: " + rank + "\tK: " + k);

		lsa.trancate(k);
		Matrix Sk = lsa.getSk();
		Matrix Uk = lsa.getUk();

		Matrix B = Sk.inverse().times(Uk.transpose()).times(X);
		Matrix BB = B.transpose().times(B);

		System.err.println("A'A\t" + BB.getRowDimension() + "x" + BB.getColumnDimension());

		int ndocs = BB.getColumnDimension();

		Vector<Edge> vs = new Vector<Edge>();
		Edge edge = null;

		System.err.println("Composite(196): doc similarity matrix:");
		for (int i=0; i < ndocs1; i++) {
			for (int j=ndocs1; j < ndocs1 + ndocs2; j++) {
				double cos = BB.get(i, j);
				System.err.print(cos + "\t");
				if (cos > 0) {
					edge = new Edge(i, j, 1-cos, cos, null);
					vs.add(edge);
				}
			}
			System.err.println("\n");
		}
		Edge[] ve = vs.toArray(new Edge[vs.size()]);
		Arrays.sort(ve);

		Composite composite1 = null;
		Composite composite2 = null;

		for (int i=0; i < 5 && i < ve.length; i++) {
			edge = ve[i];

			composite1 = c1.elementAt(edge.getFrom());
			composite2 = c2.elementAt(edge.getTo() - ndocs1);

			System.err.println(i + "\t" + edge.getSim());
			System.err.println(" \t" + edge.getFrom() + "\t" + composite1.key + "\n\t\t" + composite1.content);
			System.err.println(" \t" + edge.getTo() + "\t" + composite2.key + "\n\t\t" + composite2.content);
			System.err.println("------------------------------------");
		}

		for (int i=0; i < 3 && i<rank; i++) {
			String title = "(" + i + ", " + (i+1) + ")";
			lsa.paint2D(lsa.getLabels(), i, title);	
		}
	}
}
