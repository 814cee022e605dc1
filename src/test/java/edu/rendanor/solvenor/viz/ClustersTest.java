package edu.rendanor.solvenor.viz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.gui.table.GraphTable;

class ClustersTest {

	@AfterEach
	void close() {
		SpringWindow.disposeAll();
	}

	@Test
	void summarizesTwoClusters(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		Spring sp = SpringWindow.open(SpringWindow.twoGroups(4, 3));
		GraphPanel panel = sp.getGraphPanel();
		panel.stop();

		// Clustering > 1. Clustering
		sp.spectralClustering(0);
		assertEquals(2, sp.partition.length, "clusters found");
		// the cluster records that labeling keeps, one per cluster (labeling itself needs the
		// project's solvenor.space)
		Map<Integer, ClusterInfo> map = new HashMap<Integer, ClusterInfo>();
		for (int[] cluster : sp.partition) {
			Node first = panel.nodesVec.elementAt(cluster[0]);
			ClusterInfo info = new ClusterInfo(panel.selectClusterMembers(first));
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
	void reportsNoClustersBeforeClustering(@TempDir Path home) throws Exception {
		Clusters clusters = new Clusters();
		clusters.setClusterInfoMap(null);
		clusters.setProjectHome(home.toString());
		clusters.init();
		clusters.buildTable();
		assertEquals(0, clusters.getTable().getRowCount());
		assertTrue(clusters.getHTMLArea().getText().contains("No clusters"));
	}
}
