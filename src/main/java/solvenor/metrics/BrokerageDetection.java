/*
 * Measures how much each citing paper of each year after the first would change a base co-citation
 * network built from earlier time slices, and writes the results out. The constructor stores its
 * inputs, asks through dialogs for a sliding-window span and the clustering parameter, then calls
 * execute. For each year, execute merges the chosen earlier networks, clusters them, and builds a
 * copy per citer with that citer's co-cited pairs set to 1. It then compares modularity,
 * inter-cluster linkage and centrality between the base network and the copy. Scores go to a CSV
 * file, the shared brokers map and plot markers, and each changed link goes to an optional HTML
 * table. After each year the new links are written back into nets, so later years start from the
 * updated networks.
 */
package solvenor.metrics;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.util.matrix.SpectralClusterer;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Centrality;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.graph.CitationNetworks;
import edu.rendanor.solvenor.time.Interval;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/***
 * Formulates and Detects Brokerage Discoveries
 */
public class BrokerageDetection {
	/**
	 * Time slices in order; execute takes the start year from the first one and the end year from
	 * the last one, and maps each target year back to a slice index.
	 */
	ArrayList<Interval> intervals;
	/**
	 * One network per slice, indexed like intervals; execute edits the matrices in place at the
	 * end of each year.
	 */
	CitationNetwork[] nets;
	/**
	 * Per-slice article maps; execute reads from them the local citation counts of each citer.
	 */
	Map<String, Article>[] space;
	/**
	 * Per-slice maps of citing articles keyed by tag; the entry for the target year's slice
	 * supplies the citers processed that year.
	 */
	Map<String, Article>[] citer_space;
	String projectPath;
	boolean ExportLinks;
	/**
	 * Accumulates one Broker per citer tag across all years and both export paths, so a citer seen
	 * twice updates the same entry.
	 */
	Map<String, Broker> brokers = new HashMap<String, Broker>();
	/**
	 * Partition parameter handed to the spectral clusterer; the constructor dialog may replace it.
	 */
	float alpha_star;
	/**
	 * Passed unchanged to every modularity and inter-cluster linkage call.
	 */
	boolean NodeDegreeWeighted;

	/**
	 * Leaves every field unset apart from brokers; execute needs intervals, nets, the two space
	 * arrays and projectPath before it is called.
	 */
	public BrokerageDetection() {
	}
	/***
	 * 
	 * @param intervals 
	 * @param nets base networks over time
	 * @param space
	 * @param citer_space
	 * @param projectPath
	 * @param nodeDegreeWeighted 
	 * @param alpha_star 
	 */
	public BrokerageDetection(ArrayList<Interval> intervals, CitationNetwork[] nets, Map<String, Article>[] space, Map<String, Article>[] citer_space, String projectPath, float alpha_star, boolean nodeDegreeWeighted) {
		// The fields are assigned before the dialogs and before execute, because execute reads all
		// of them.
		this.NodeDegreeWeighted = nodeDegreeWeighted;
		this.projectPath = projectPath;
		this.setIntervals(intervals);
		this.setNetworks(nets);
		this.setSpace(space);
		this.setCiterSpace(citer_space);
		this.alpha_star = alpha_star;
		this.ExportLinks = true;
		// A span of 0 merges all earlier slices, while n uses only the n most recent earlier
		// slices.
		final String defaultNumberOfSlicesForSlidingWindow = "2";
		String question = "Choose windows of analysis:" + "\n" + 
		"0 - Do not use sliding windows" + "\n" + "n - Use n-year span sliding windows (n=1, 2, ...):";
		String tmp = JOptionPane.showInputDialog(question,defaultNumberOfSlicesForSlidingWindow);
		int length = 0;
		try {
			length = Integer.parseInt(tmp);
		} catch (NumberFormatException e) {
			// Integer.parseInt also throws NumberFormatException for a cancelled dialog (null), so
			// both a cancel and bad text fall back to a span of 2.
			length = 2;
		}
		// A span can't exceed the number of slices; for example, 7 with 5 intervals becomes 5.
		if (length > this.intervals.size()) {
			System.err.println("BrokerageDetection(80): the chosen sliding window span is too big. Reset to the maximum allowed span.");
			length = this.intervals.size();
		}
		String message = "Reset the default partition parameter (0.3~0.9):" + "\n";
		String defaultAlphaStar = String.valueOf(alpha_star);
        // A cancel (null) or unparsable text keeps the alpha_star passed to the constructor.
        tmp = JOptionPane.showInputDialog(message, defaultAlphaStar);
		if (tmp != null) {
			float f = Float.MIN_VALUE;
			try {
				f = Float.parseFloat(tmp);
				this.alpha_star = f;
			} catch (Exception e) {
				System.err.println("BrokerageDetection(89): Invalid input. Use the default value instead." + e.getMessage());
			}
		}
		// Running the analysis from the constructor means that building the object blocks on the
		// dialogs and on the whole computation.
		this.execute(length);
	}

	public boolean isExportLinks() {
		return ExportLinks;
	}
	public void setExportLinks(boolean exportLinks) {
		ExportLinks = exportLinks;
	}
	public Map<String, Broker> getBrokers() {
		return brokers;
	}
	public void setBrokers(Map<String, Broker> brokers) {
		this.brokers = brokers;
	}
	public Map<String, Article>[] getCiter_space() {
		return citer_space;
	}
	public void setCiter_space(Map<String, Article>[] citer_space) {
		this.citer_space = citer_space;
	}
	public CitationNetwork[] getNets() {
		return nets;
	}
	public void setNets(CitationNetwork[] nets) {
		this.nets = nets;
	}
	public String getProjectPath() {
		return projectPath;
	}
	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}
	public void setIntervals(ArrayList<Interval> intervals) {
		this.intervals = intervals;
	}
	
	public void setNetworks(CitationNetwork[] nets) {
		this.nets = nets;
	}
	
	public void setSpace(Map<String, Article>[] space) {
		this.space = space;
	}
	
	public void setCiterSpace(Map<String, Article>[] citer_space) {
		this.citer_space = citer_space;
	}
	
	/**
	 * A span of 0 uses all earlier slices as the base network, and a span of n uses the n latest
	 * ones. Outputs are structural_changes_metrics.csv and, when ExportLinks is set,
	 * structural_changes_detail_tab.html, both under projectPath.
	 */
	public void execute(int sliding_window_size_in_number_of_slices) {
		FileWriter writer = null;
		FileWriter htmlWriter = null;
		BufferedWriter bw = null;
		try {
			System.err.println("\nBrokerageDetection(161): ******** Experiment: Brokerage Detection ********");
			//spectral clustering
			SpectralClusterer clusterer = new SpectralClusterer();
			try {
				// A rejected alpha_star is only logged, and clustering goes on with whatever
				// setting the clusterer already has.
				clusterer.setAlphaStar(alpha_star);
			} catch (Exception e) {
				System.err.println("BrokerageDetection(166): " + e.getMessage());
			}
			File file = new File(this.projectPath + File.separator +
					"structural_changes_metrics.csv");

			writer = new FileWriter(file);
			BufferedWriter writer2 = new BufferedWriter(writer);
			writer2.write("ViewPointYear,ID, M_before, M_after, ModularityChange, L_before, " + 
			"L_after, ClusterLinkage," + "ClusterLinkageWeightedByCR_NR, CentralityDivergence," + 
							"globalCites, localCites, reinforcing_links, novel_links, " + "novel_rate, CR_in_scope, " + 
			"NR, CR_in_scope_over_NR, Title, AuthorCount, InstitutionCount, CountryCount, KeywordCount, SCCount," +"F_AuthorCnt3, F_OrgCnt3, F_CountryCnt3, F_SCCnt3," + 
							"AbstractWordCount, PaperLength," + 
			"Author, Year, Source, Volume, Page, DOI" + "\n");
			
			File htmlFile = new File(this.projectPath + File.separator +
			"structural_changes_detail_tab.html");
			if (ExportLinks) {
				htmlWriter = new FileWriter(htmlFile);
				bw = new BufferedWriter(htmlWriter);
				bw.write("<html><header><title>Structural Variation Details</title></header><body>");
				bw.write("<table border=\"1\" ><tr valign=\"top\"><td>Citer</td><td>Old Link Strength</td><td>New Link Strength</td><td>Source1</td><td>Source2</td></tr>");
			}
			// default 
			int theta = 1;
			final String msg  = "Choose the type of citing papers to be saved to structural_changes_metrics.csv:" + "\n" +
			"     0 -- all papers regardless" + "\n" +
			"     1 -- only papers that have non-zero structural variations"+ "\n";
			String response = JOptionPane.showInputDialog(msg, "0");
			// Cancelling here returns before any year is processed; the finally block then closes
			// the CSV writer, leaving only the header in the file.
			if (response == null) return;
			// theta stays 1 (write every citer) unless the answer is exactly "1"; with theta 0 a
			// row is written only when dm or dc is positive.
			if (response.equals("1")) {
				theta = 0;
			}
			
			Vector<Marker> markers = new Vector<Marker>();
			// The bounds and publication-year limits start at opposite extremes, so the first
			// marker sets both sides; a marker at x=10 makes both LowerBoundDm and UpperBoundDm
			// equal 10.
			float UpperBoundDm = 0;
			float UpperBoundDc = 0;
			float LowerBoundDm = 800;
			float LowerBoundDc = 800;
			float MinPubYear = 3000;
			float MaxPubYear = 1000;
			
			int startYear = this.intervals.get(0).getBegin();
			int endYear   = this.intervals.get(this.intervals.size()-1).getEnd();
			if (sliding_window_size_in_number_of_slices > 0) {
				System.err.println("BrokerageDetection(214): Using a sliding window of " + 
					sliding_window_size_in_number_of_slices + " years to form the base network.");
			}
			// Starts one year after the first slice begins, so that each target year has at least
			// one earlier slice to form a base network.
			for (int year=startYear + 1; year<=endYear; year++) {//one-year from the 2nd year
				//find out the number of slices before target year
				int target_year = year;
				int num_of_slices = 0;//the number of slices before the new year
				// find how many networks should be included for the base network 
				for (Interval i : intervals) {
					// Counts the slices that begin before the target year; with one-year slices
					// beginning 2000 to 2004, target 2003 gives 3.
					if (i.getBegin()<target_year) {
						num_of_slices++;
					}
				}
				CitationNetwork[] networks = null;
				// With a span of 0, the base is nets[0] up to nets[num_of_slices-1].
				if (sliding_window_size_in_number_of_slices == 0) {
					//loop through all preceeding networks
					System.err.println("BrokerageDetection(227): citation image of first "
							+ num_of_slices + " slices out of the total of " + 
							this.nets.length + " time slices." );
					networks = new CitationNetwork[num_of_slices];
					for (int j=0; j<(num_of_slices); j++) {
						networks[j] = this.nets[j];
					}
				} else { // a sliding windows
					// Years with fewer earlier slices than the span are skipped; a span of 3 skips
					// a year that has only 2 earlier slices.
					if (num_of_slices < sliding_window_size_in_number_of_slices) {
						continue;
					}
					
					networks = new CitationNetwork[sliding_window_size_in_number_of_slices];
					int n = 0;
					System.err.print("BrokerageDetection(235): Sliding Window: ");
					// Takes slices newest first; with 5 earlier slices and a span of 2, it takes
					// nets[4] then nets[3].
					for (int j=0; j<sliding_window_size_in_number_of_slices; j++)  {
						networks[n++] = this.nets[num_of_slices-j-1];
						System.err.print("[" + (num_of_slices-j-1) + "]");
					}
					System.err.print("\n");
				}
				
				//merging up to the time slice
				CitationNetworks OriginalCitationNetworks = new CitationNetworks(networks, this.intervals);
				OriginalCitationNetworks.mergeNetworks(true);
				
				// The merged articles fix the row order of the matrix, so universe[i] is the
				// article behind row i in the steps that follow.
				Article[] universe = OriginalCitationNetworks.getMergedArticles(space);
				Article.getTCs(universe);//compute citation counts
				SparseDoubleMatrix2D CitationNetwork = OriginalCitationNetworks.getMergedCitationNetwork(0, universe).getMat();
				
				// An empty merged network has nothing to cluster, so the year is skipped.
				if (0 == CitationNetwork.rows()) {
					continue;
				}
				//obtain clusters
				int numberOfClusters = 0;
				int[][] clusters = clusterer.main(CitationNetwork);
				numberOfClusters = clusters.length;
				System.err.println("BrokerageDetection(256): # of clusters: " + numberOfClusters);
				
				// the original clustering solution
				float Q_original = NetworkModularity.Q(CitationNetwork, clusters, this.NodeDegreeWeighted);
				// The slice holding the target year selects both the citers and the article map
				// used below.
				int seqYear = Interval.getIntervalIndex(this.intervals, target_year);
				int ncppyear = this.citer_space[seqYear].size();
				System.err.println("BrokerageDetection(261):  Year " + target_year + ": " +  ncppyear +  " citers; Q(" + CitationNetwork.rows() + "x" + CitationNetwork.rows() + ")=" + Q_original);
				//process each new paper
				Map<String, Vector<String>> rewire = new TreeMap<String, Vector<String>>();
				Map<String, Article> visitedCitingArticles = this.citer_space[seqYear];
				//find each article in the global knowledge domain: the original space in SolveNor
				for (String article_tag : visitedCitingArticles.keySet()) {
					Article citer = visitedCitingArticles.get(article_tag);
					//build a new network once the previously updated network is used as the starter
					Article a = this.space[seqYear].get(article_tag);
					// The local citation count is copied only when the tag also appears in the
					// slice's article map.
					if (a != null) {
						citer.setLocalCitationCounts(a.getTotalLocalCites());
					}
					//start with the previous network
					SparseDoubleMatrix2D CitationNetworkCopy = new SparseDoubleMatrix2D(CitationNetwork.rows(), CitationNetwork.rows());
					int created_links = 0;
					int found_links = 0;
					Set<Integer> among_citers = new HashSet<Integer>();
					int size = CitationNetwork.rows();
					// Only the upper triangle is read; each value is mirrored, so the copy stays
					// symmetric even if the base is not.
					for (int i=0; i<size; i++) {
						CitationNetworkCopy.setQuick(i, i, CitationNetwork.getQuick(i, i));
						for (int j=i+1; j<size; j++) {
							//copy the current link value
							CitationNetworkCopy.setQuick(i, j, CitationNetwork.getQuick(i, j));
							CitationNetworkCopy.setQuick(j, i, CitationNetwork.getQuick(i, j));
							
							// For each pair that the citer co-cites, both endpoints count as in
							// scope, and the pair counts as novel if the base had no link or as
							// reinforcing otherwise.
							if (Article.CocitedBy(universe, i, j, article_tag, citer.getPY())) {
								among_citers.add(i);
								among_citers.add(j);
								//if the link is new
								if (0 == CitationNetwork.getQuick(i, j)) {
									//record the link that is added recently by the citing article
									created_links ++;
								} else {
									found_links ++;
								}
								CitationNetworkCopy.setQuick(i, j, 1);
								CitationNetworkCopy.setQuick(j, i, 1);
								Article a1 = universe[i];
								Article a2 = universe[j];
								if (ExportLinks) {
									String source1 = a1.getKey();
									String source2 = a2.getKey();
									// The "@PHRASE" marker is dropped from keys before they are
									// shown.
									if (source1.startsWith("@PHRASE")) {
										source1 = source1.replace("@PHRASE", "");
									}
									if (source2.startsWith("@PHRASE")) {
										source2 = source2.replace("@PHRASE", "");
									}
									Broker broker = null;
									if (brokers.containsKey(article_tag)) {
										broker = brokers.get(article_tag);
									} else {
										// A new Broker takes the citer's publication year, and its
										// frequency comes from the citer's total citations.
										broker = new Broker(article_tag, false, citer.getPY());
										broker.setFreq(citer.getTC());
									}
									Vector<EdgeChange> edgesChanged = broker.getEdgesChanged();
									edgesChanged.add(new EdgeChange(source1, source2, 
											(float)CitationNetwork.getQuick(i, j), 
											(float)CitationNetworkCopy.getQuick(i, j)));
									broker.setEdges(edgesChanged);
									brokers.put(article_tag, broker);
									
									// Source keys are scanned for ", DOI" and the citer tag for ",
									// 10.10", so each kind of key gets its DOI turned into a link.
									String s1 = this.getLinkToDOI(source1, ", DOI");
									String s2 = this.getLinkToDOI(source2, ", DOI");
									String citerLink = this.getLinkToDOI(article_tag, ", 10.10");
									// bw exists only when ExportLinks is true, and this write sits
									// inside that same check.
									bw.write("<tr valign=\"top\"><td>" + citerLink + "</td><td>" +
											CitationNetwork.getQuick(i, j) +"</td><td>"+ CitationNetworkCopy.getQuick(i, j) +
											"</td><td>"+ s1 + "</td><td>" + s2 + "</td></tr>" + "\n" );
								}

								//for reinforcement visualization
								if (CitationNetwork.getQuick(i, j) == 0) {
									// Only new links are queued, keyed by the lower-index article,
									// to be written back into the slice networks after the year
									// ends.
									Vector<String> tmp = new Vector<String>();
									if (rewire.containsKey(universe[i].getKey())) {
										tmp = rewire.get(universe[i].getKey());
									}
									tmp.add(universe[j].getKey());
									rewire.put(universe[i].getKey(), tmp);
								}
							}
						
						}
					}
					float old_Q = NetworkModularity.Q(CitationNetwork, clusters, this.NodeDegreeWeighted);
					float new_Q = NetworkModularity.Q(CitationNetworkCopy, clusters, this.NodeDegreeWeighted);
					// Percent drop in modularity; for example, old 0.5 and new 0.45 give 10.
					float dm = (old_Q - new_Q) * 100/old_Q;
					if (dm<0 && 0!=0) {
						System.err.println("BrokerageDetection(370): ");
						int n = CitationNetwork.rows();
						for (int i=0; i<n; i++) {
							for (int j=0; j<n; j++) {
								if (CitationNetwork.getQuick(i, j) > CitationNetworkCopy.getQuick(i, j)) {
									System.err.println(i + "\t" + j + "\t" + CitationNetwork.getQuick(i, j) + "\t>\t" + CitationNetworkCopy.getQuick(i, j));
								}
							}
						}
					}
					float old_L = NetworkModularity.InterClusterLinkage(CitationNetwork, clusters, this.NodeDegreeWeighted);
					float new_L = NetworkModularity.InterClusterLinkage(CitationNetworkCopy, clusters, this.NodeDegreeWeighted);
					// Positive when the citer's links raise the linkage between clusters.
					float dl = (new_L) - (old_L);
					double dc = Centrality.NetworkSimilarityByCentrality(CitationNetwork, CitationNetworkCopy);
					java.text.DecimalFormat dft = new java.text.DecimalFormat("##.####");
					// With theta 1 every citer passes; otherwise the citer needs a modularity drop
					// or a centrality change.
					if (dm>0 || dc>0 || theta != 0) {
						// Share of co-cited pairs that are new; 3 new and 1 reinforcing give 0.75.
						float novel_rate = (float)created_links/(created_links + found_links);
						float CR_in_scope_over_NR= (float)among_citers.size()/ citer.getNR();
						// Scales the linkage change by the in-scope share of references; 4 of 20
						// references gives 0.2, and with dl 0.05 this yields 0.01.
						float dlw = CR_in_scope_over_NR * dl;
						float xValue = dm;
						// The centrality value is scaled by 800 for the y axis of the plot; the
						// lower y bound starts at the same value.
						float yValue = (float)dc * 800; 
						float tc = citer.getPY();
						// The citer's TC string is parsed as the marker's size value.
						markers.add(new Marker(xValue, yValue, Float.parseFloat(citer.TC), citer.getPY(), citer.toStringCR()));
						if (xValue < LowerBoundDm) LowerBoundDm = xValue;
						if (yValue < LowerBoundDc) LowerBoundDc = yValue;
						if (xValue > UpperBoundDm) UpperBoundDm = xValue;
						if (yValue > UpperBoundDc) UpperBoundDc = yValue;
						if (tc < MinPubYear) MinPubYear = tc;
						if (tc > MaxPubYear) MaxPubYear = tc;
						
						Broker broker = null;
						String key = citer.getKey();
						if (brokers.containsKey(key)) {
							broker = brokers.get(key);
						} else {
							broker = new Broker(key, false, citer.getPY());
							broker.setFreq(citer.getTC());
						}
						broker.setInterClusterLinkage(dlw);
						broker.setDm(dm);
						broker.setDc((float)dc);
						brokers.put(key, broker);
						
						//for output
						int author = citer.getAuthorCounts();
						// The capped counts for the F_ columns stop at 3; organisation, country
						// and subject counts of 0 are also raised to 1, but the author count is
						// not.
						if (author >= 3) {
							author = 3;
						}
						int org_num = citer.getOrgCount();
						if (org_num >= 3) {
							org_num = 3;
						}
						if (org_num == 0) {
							org_num = 1;
						}
						int country_sum = citer.getCountryCount();
						if (country_sum >= 3) {
							country_sum = 3;
						}
						if (country_sum == 0) {
							country_sum = 1;
						}
						int sc_count = citer.getSCCount();
						if (sc_count >= 3) {
							sc_count = 3;
						}
						if (sc_count == 0) {
							sc_count = 1;
						}
						
						writer2.write(
								target_year + "," + citer.getUT() + "," + 
								dft.format(old_Q) + "," + 
								dft.format(new_Q) + "," + 
								dft.format(dm) + "," + 
								dft.format(old_L) + "," + 
								dft.format(new_L) + "," + 
								dft.format(dl) + "," + 
								dft.format(dlw) + ", " + 
								dft.format(dc) + ","+

								citer.TC + "," + 
								citer.getLocalCitationCounts() + "," + //local_cites

								found_links + "," + //reinforcing_links
								created_links + "," + //novel_links
								novel_rate + "," + //novel_rate 
								(among_citers.size()) + "," + //CR_within_scope 
								citer.getNR() + "," + //NR
								CR_in_scope_over_NR + "," + //CR_within_scope_over_NR
								
								citer.getTI().replaceAll(",", "") + "," +
								citer.getAuthorCounts() + "," + 
								citer.getOrgCount() + "," + 
								citer.getCountryCount() + "," + 
								citer.getDECount() + "," +
								citer.getSCCount() + "," + 
								
								author + "," + 
								org_num + "," + 
								country_sum + "," + 
								sc_count + "," + 
								
								citer.getABLength() + "," + 
								citer.getPG() + "," + 
								article_tag
								+ "\n");
					}
				}
				// Flushing after every year keeps completed years on disk if a later year fails.
				writer2.flush();
				writer.flush();
				
				if (ExportLinks) {
					bw.flush();
					htmlWriter.flush();
				}
					
				//incorporate into networks i, i+1, ..., j-1 (the base networks)
				for (int n = 0; n<num_of_slices; n++) {
					// The new links go into every earlier slice, not only the window used this
					// year.
					Article[] base = this.nets[n].getArticles();
					SparseDoubleMatrix2D original_mat = this.nets[n].getMat();
					
					//process revised links
					for (int i=0; i<base.length; i++) {
						String ti = base[i].getKey();
						if (rewire.containsKey(ti)) {
							Vector<String> changes = rewire.get(ti);
							for (String tj : changes) {
								for (int m = 0; m< base.length; m++) {
									// A key is matched to every article in the slice with that
									// key, apart from itself, and each match gets a symmetric link
									// of 1.
									if (tj.equals(base[m].getKey()) & i != m) {
										original_mat.setQuick(i, m, 1);
										original_mat.setQuick(m, i, 1);
									}
								}
							}
							// Removing the key means only the first slice (lowest index) that
							// contains it receives its queued links.
							rewire.remove(ti);
						}
					}
					//finalize and save to copy to the network
					this.nets[n].setMat(original_mat);
				}
			}

			final String question2 = "Plot citers by structural variation?(Y/N)";
			String defaultAnswer = "N";
            String tmp = JOptionPane.showInputDialog(question2, defaultAnswer);
			// Only an answer of "Y" in either case shows the plot; a cancel or any other text
			// skips it.
			if (tmp!=null && tmp.equalsIgnoreCase("Y")) {
				String title = "Transformative Potential by Structural Variation: ";
				if (sliding_window_size_in_number_of_slices > 0)  {
					title += " Across " + sliding_window_size_in_number_of_slices + "-Year Sliding Windows";
				} else {
					title += " Across the Entire History";
				}
				PlotMarkers plotter = new PlotMarkers(markers, title, LowerBoundDm, UpperBoundDm, LowerBoundDc, UpperBoundDc, MinPubYear, MaxPubYear);
				plotter.display();
			}
			
			writer2.flush();
			writer.flush();
			writer2.close();
			writer.close();


			// The closing tags are written only here, after all years, so the HTML table is
			// complete once this block runs.
			if (ExportLinks) {
				bw.write("</table></body></html>");
				bw.flush();
				htmlWriter.flush();
				bw.close();
				htmlWriter.close();
				
				final String question3 = "Show novel links added by citers?(Y/N)";
				String defaultAnswer2 = "N";
	            tmp = JOptionPane.showInputDialog(question3, defaultAnswer2);
				if (tmp!=null && tmp.equalsIgnoreCase("Y")) {
					BareBonesBrowserLaunch.openURL(htmlFile.getAbsolutePath()); 
				}
			}
		} catch (FileNotFoundException e) {
			System.err.println("BrokerageDetection(458): " + e.getMessage());
		} catch (IOException e) {
			System.err.println("BrokerageDetection(460): " + e.getMessage());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException ex) {
				Logger.getLogger(BrokerageDetection.class.getName()).log(Level.SEVERE, null, ex);
			} catch (Exception e) {
				System.err.println("BrokerageDetection(460): " + e.getMessage());
			}
		}
	}
	
	/**
	 * Returns the text unchanged unless the marker appears after position 0. For ", DOI" it skips
	 * 6 characters (the marker and a space), and for ", 10.10" it skips 2, so the DOI keeps its
	 * "10.10" start. The text up to and including ", " stays in front of the link: "X, 2001, J,
	 * DOI 10.1/abc" becomes "X, 2001, J, " followed by a link labelled "10.1/abc".
	 */
	public String getLinkToDOI(String a, String Left_StartsWith) {
		String new_name = "";		
		if ((new_name = a).indexOf(Left_StartsWith)>0) {
			int p = 6;
			if (Left_StartsWith.equals(", 10.10")) {
				p = 2;
			}
			String url = new_name.substring(new_name.indexOf(Left_StartsWith) + p);
			new_name = a.substring(0, a.indexOf(Left_StartsWith) + 2);
			new_name += "<a href=http://dx.doi.org/" + url + ">" + url + "</a>";
		}
		return new_name;
	}
}
