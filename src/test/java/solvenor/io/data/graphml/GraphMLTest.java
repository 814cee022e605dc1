/*
 * Tests the GraphML constructor from start to finish. A DialogDriver answers the file dialog with
 * the CSV, the conversion writes links.graphml next to it and shows one message with the counts,
 * and the test then parses the GraphML with DOM. Nodes get ids 0, 1, 2 in order of first
 * appearance. A node's year is the earliest year of its links, and an empty weight becomes 1.
 */
package solvenor.io.data.graphml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import solvenor.io.data.DialogDriver;
import solvenor.io.data.TempHome;

/**
 * Test > CSV2GML: a CSV list of links, chosen in the file dialog, becomes a GraphML file.
 * The file dialog opens in the user's home, a temporary one.
 */
class GraphMLTest extends TempHome {
	@Test
	void csvLinksBecomeGraphML(@TempDir File dir) throws Exception {
		File csv = new File(dir, "links.csv");
		Files.writeString(csv.toPath(), "source,target,weight,year\n"
				+ "Smith,Jones,2.5,2005\n"
				+ "Jones,Lee,,2003\n"
				+ "Lee,Smith,1,2007\n");
		List<String> messages;
		try (DialogDriver driver = new DialogDriver(csv)) {
			// The conversion runs inside the constructor, while the driver is open to answer the
			// dialogs.
			new GraphML();
			messages = driver.getMessages();
		}
		File gml = new File(dir, "links.graphml");
		assertTrue(gml.exists());
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).endsWith("3 nodes, 3 links."), messages.get(0));

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gml);
		NodeList nodes = doc.getElementsByTagName("node");
		assertEquals(3, nodes.getLength());
		// id, name, year: the year is the earliest of the node's links
		String[][] expected = { { "0", "Smith", "2005" }, { "1", "Jones", "2003" }, { "2", "Lee", "2003" } };
		for (int i = 0; i < 3; i++) {
			Element n = (Element) nodes.item(i);
			assertEquals(expected[i][0], n.getAttribute("id"));
			NodeList data = n.getElementsByTagName("data");
			// The data children are read by position: name first, then year.
			assertEquals("name", ((Element) data.item(0)).getAttribute("key"));
			assertEquals(expected[i][1], data.item(0).getTextContent());
			assertEquals("year", ((Element) data.item(1)).getAttribute("key"));
			assertEquals(expected[i][2], data.item(1).getTextContent());
		}
		NodeList edges = doc.getElementsByTagName("edge");
		assertEquals(3, edges.getLength());
		// source, target, weight (1 when empty), year
		String[][] links = { { "0", "1", "2.5", "2005" }, { "1", "2", "1", "2003" }, { "2", "0", "1", "2007" } };
		for (int i = 0; i < 3; i++) {
			Element e = (Element) edges.item(i);
			assertEquals(links[i][0], e.getAttribute("source"));
			assertEquals(links[i][1], e.getAttribute("target"));
			NodeList data = e.getElementsByTagName("data");
			assertEquals(links[i][2], data.item(0).getTextContent());
			assertEquals(links[i][3], data.item(1).getTextContent());
		}
	}
}
