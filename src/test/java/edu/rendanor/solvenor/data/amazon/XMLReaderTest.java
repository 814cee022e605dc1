/*
 * Runs XMLReader's String constructor on the xml folder in a child JVM and checks how reviews are
 * split by rating into positive.txt, negative.txt and neutral.txt. Each expected line is the
 * rating twice, then the content with its escaped markup removed.
 */
package edu.rendanor.solvenor.data.amazon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.rendanor.solvenor.data.InWorkingDir;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLReaderTest {

	@Test
	void reviewsSortedBySentiment(@TempDir Path dir) throws Exception {
		Path xml = Files.createDirectory(dir.resolve("xml"));
		Files.writeString(xml.resolve("a.xml"), "<Reviews>\n"
				+ "<Review><Rating>5.0</Rating><Summary>x</Summary>\n<Content>Great &lt;br /&gt;book</Content></Review>\n"
				+ "<Review><Rating>1.0</Rating><Content>Dull</Content></Review>\n"
				+ "</Reviews>\n");
		Files.writeString(xml.resolve("b.xml"), "<Reviews><Review><Rating>3.0</Rating><Content>So so</Content></Review>"
				+ "<Review><Rating>4.0</Rating><Content>Good</Content></Review></Reviews>\n");
		// This file does not end in .xml, so it should be skipped; because negative.txt must hold
		// only the Dull review, its 1.0 review must not be read.
		Files.writeString(xml.resolve("notes.txt"), "<Review><Rating>1.0</Rating><Content>not read</Content></Review>");

		assertEquals(0, InWorkingDir.run(dir, XMLReader.class.getName(), "new", "xml"));

		// Compared as sets, so the order of the 5.0 and 4.0 lines is not checked; 3.0 must land in
		// neutral and 1.0 in negative.
		assertEquals(java.util.Set.of("5.0, 5.0, Great book", "4.0, 4.0, Good"),
				java.util.Set.copyOf(Files.readAllLines(dir.resolve("positive.txt"))));
		assertEquals(java.util.List.of("1.0, 1.0, Dull"), Files.readAllLines(dir.resolve("negative.txt")));
		assertEquals(java.util.List.of("3.0, 3.0, So so"), Files.readAllLines(dir.resolve("neutral.txt")));
	}
}
