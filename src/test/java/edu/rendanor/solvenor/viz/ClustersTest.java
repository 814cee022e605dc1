/*
 * Drives cluster features of the visualization window on two linked groups of 4 and 3 nodes. One
 * test summarizes the spectral clusters in the Clusters table and HTML report. Another writes a
 * solvenor.space of citing titles and checks the title-term labels. The last checks the report
 * when no cluster map is set.
 */
package edu.rendanor.solvenor.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.rendanor.solvenor.util.ZipHandler;

class ClustersTest {

	@AfterEach
	void close() {
		// Window.getWindows covers the windows of every test, so none carries over into the next.
		SpringWindow.disposeAll();
	}

	@Test
	void summarizesTwoClusters(@TempDir Path home) throws Exception {
		// SpringWindow uses user.home for its help page and as the project home.
		System.setProperty("user.home", home.toString());
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(4, 3));
		GraphPanel panel = sp.getGraphPanel();
		panel.stop();

		// Clustering > 1. Clustering
		sp.spectralClustering(0);
		// twoGroups joins the groups by a single 0.1 link against 0.8 links inside each group, so
		// exactly two clusters are expected.
		assertEquals(2, sp.partition.length, "clusters found");
		// the cluster records that labeling keeps, one per cluster (labeling itself needs the
		// project's solvenor.space)
		Map<Integer, ClusterInfo> map = new HashMap<Integer, ClusterInfo>();
		for (int[] cluster : sp.partition) {
			// The first member index of each partition row stands for its cluster when collecting
			// the members.
			Node first = panel.nodesVec.elementAt(cluster[0]);
			ClusterInfo info = new ClusterInfo(panel.selectClusterMembers(first));
			// The map is keyed by cluster ID, so two distinct IDs give a size of 2.
			map.put(info.getClusterID(), info);
		}
		assertEquals(2, map.size());

		// Synthesizing > Generate a Narrative builds the same table and saves the report
		Clusters clusters = new Clusters();
		clusters.setClusterInfoMap(map);
		clusters.setSource(panel.getSource());
		clusters.setProjectHome(home.toString());
		clusters.setGraphTable(new GraphTable(panel.nodesVec, home.toString()));
		clusters.init();
		clusters.buildTable();
		SwingUtilities.invokeAndWait(clusters::showHTML);

		JTable table = clusters.getTable();
		assertEquals(2, table.getRowCount());
		// largest cluster first: sizes 4 and 3
		assertEquals("4", table.getValueAt(0, 2));
		assertEquals("3", table.getValueAt(1, 2));
		String report = new String(Files.readAllBytes(new File(home.toFile(), "cluster_summary.html").toPath()), "UTF-8");
		assertTrue(report.contains("7 nodes in 2 clusters"), report);
	}

	@Test
	void labelsWithTitleTermsWhenATermIsInEveryCluster(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		// ZipHandler installs the model into user.home, so it must run before the tagger is
		// loaded.
		new ZipHandler(); // the tagger model, as GO! installs it
		TaggerFactory.getMaxentTagger();
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(4, 3));
		GraphPanel panel = sp.getGraphPanel();
		// The signature goes into the project home, which is user.home here.
		panel.getSignature().save(home.toString());
		sp.spectralClustering(0);

		// every node is cited by one paper whose title names its cluster's nouns, some more than
		// once, and "the network" twice, so that term is in every cluster
		String[] nouns = { "river market school garden bridge castle engine island mirror planet saddle temple tunnel"
				+ " valley window harbor forest robot desert canyon meadow lagoon volcano prairie village factory museum",
				"doctor lawyer pilot banker butcher dancer hunter miner nurse painter poet priest teacher writer sailor"
				+ " tailor soldier baker barber clerk judge mayor plumber potter surgeon waiter weaver" };
		Map<String, Article> space = new HashMap<String, Article>();
		for (Node n : panel.nodesVec) {
			StringBuilder title = new StringBuilder("the network, the network");
			// The cluster ID indexes the two noun lists, so it must be 0 or 1.
			String[] own = nouns[n.getClusterID()].split(" ");
			for (int i = 0; i < own.length; i++)
				title.append((", the " + own[i]).repeat(1 + i % 3));
			Article citer = new Article(100, 2003, 0, "CITER" + n.getID(), "CITER A", title.toString(), "J TEST", "V1", "1");
			// The node records the citer's key as a 2003 citation, and space maps that same key to
			// the citer, which is how the labeling finds the title.
			citer.setUT("WOS:" + n.getID());
			n.getArticle().addYearCited(2003, citer.getKey());
			space.put(citer.getKey(), citer);
		}
		File file = new File(home.toFile(), "solvenor.space");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// The file holds an array with a single map.
			out.writeObject(new Map[] { space });
		}

		// Clustering > Labeling with Title Terms
		SwingUtilities.invokeAndWait(() -> sp.labelingAction_T.actionPerformed(null));
		for (ClusterInfo info : panel.getCluster_info_map().values()) {
			assertNotNull(info.getWordByLLR(), "labels by LLR");
			// the five top terms are the cluster's own; the term in every cluster ranks last
			String labels = info.getMajorLabels();
			assertEquals(5, labels.split("; ").length, labels);
			assertFalse(labels.contains("network"), labels);
		}
	}

	@Test
	void reportsNoClustersBeforeClustering(@TempDir Path home) throws Exception {
		Clusters clusters = new Clusters();
		// A null map stands for no clustering yet.
		clusters.setClusterInfoMap(null);
		clusters.setProjectHome(home.toString());
		clusters.init();
		clusters.buildTable();
		assertEquals(0, clusters.getTable().getRowCount());
		assertTrue(clusters.getHTMLArea().getText().contains("No clusters"));
	}
}
