/*
 * Tests the kml Main from start to finish without geocoding. Browse takes the data folder from a
 * DialogDriver, the year range is set to 2006, and start writes a kml folder with the raw and
 * resolved location CSVs and master-medium.kmz. The setUp calls closeProxy so no geocoding answer
 * arrives, and every place keeps 0.0,0.0. rec is also used by GeocodedKMLTest.
 */
package solvenor.io.data.kml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solvenor.io.data.DialogDriver;
import solvenor.io.data.TempHome;

/**
 * Geographical > WoS to KML: the places of the C1 addresses of one year, counted, into a KMZ file.
 * The geocoding service is not reached: the HTTP proxy points at a closed local port, so every
 * place keeps the coordinates 0,0.
 */
class MainTest extends TempHome {

	@BeforeEach
	void setUp() throws Exception {
		closeProxy();
	}

	/**
	 * A C1 value may hold several addresses, the later ones on continuation lines starting with
	 * three spaces.
	 */
	static String rec(String c1, String year) {
		return "PT J\nAU Smith, J\nTI A title\nC1 " + c1 + "\nRP Smith, J (reprint author)\nPY " + year + "\nER\n\n";
	}

	@Test
	void wosToKML() throws Exception {
		File data = new File(home, "data");
		data.mkdirs();
		// Two records are from 2006, one of them with two addresses, and the Paris record is from
		// 2007.
		Files.writeString(new File(data, "download1.txt").toPath(), "FN ISI Export Format\nVR 1.0\n"
				+ rec("Drexel Univ, Coll Informat Sci, Philadelphia, PA 19104 USA.\n"
						+ "   Univ Coll London, Dept Comp Sci, London, England.", "2006")
				+ rec("Drexel Univ, Dept Phys, Philadelphia, PA 19104 USA.", "2006")
				+ rec("Univ Paris 06, Lab X, Paris, France.", "2007") + "EF\n");

		Main main = new Main();
		List<String> messages;
		try (DialogDriver driver = new DialogDriver(data)) {
			main.browseButton.doClick();
			// Browse fills the data folder field with the folder the driver returns.
			assertEquals(data.getAbsolutePath(), main.dataDirField.getText());
			main.yearMinField.setText("2006");
			main.yearMaxField.setText("2006");
			main.startButton.doClick();
			messages = driver.getMessages();
		} finally {
			main.dispose();
		}

		File kml = new File(data, "kml");
		File kmz = new File(kml, "master-medium.kmz");
		// Exactly one message, naming the KMZ by its absolute path.
		assertEquals(List.of("The KML file " + kmz.getAbsolutePath() + " is created!"), messages);
		// city,state,country,zip,latitude,longitude,freq; Paris is of another year
		List<String> places = List.of("London,,England,,0.0,0.0,1", "Philadelphia,PA,USA,19104,0.0,0.0,2");
		assertEquals(places, Files.readAllLines(new File(kml, "locations-2006.csv").toPath()));
		// With nothing geocoded, the resolved file equals the raw one.
		assertEquals(places, Files.readAllLines(new File(kml, "resolved.locations-2006.csv").toPath()));
		// The KML file is stored only inside the KMZ, not left on disk.
		assertFalse(new File(kml, "master-medium.kml").exists());

		String doc;
		try (ZipFile zip = new ZipFile(kmz)) {
			ZipEntry e = zip.entries().nextElement();
			assertEquals("master-medium.kml", e.getName());
			doc = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
		}
		// One folder for each year of the range, named by the year.
		assertTrue(doc.contains("<Folder><name><![CDATA[2006]]></name>"));
		assertTrue(doc.contains("<description>\n<![CDATA[Philadelphia, USA]]>\n</description>"));
		assertTrue(doc.contains("<description>\n<![CDATA[London, England]]>\n</description>"));
		// the height is the place's count times 5000 at the medium scale
		assertTrue(doc.contains("<coordinates>\n0.0, 0.0, 10000.0\n</coordinates>"));
		assertTrue(doc.contains("<coordinates>\n0.0, 0.0, 5000.0\n</coordinates>"));
		// The 2007 record lies outside the year range, so Paris is absent.
		assertFalse(doc.contains("Paris"));
		// The document is written through to its closing tag.
		assertTrue(doc.trim().endsWith("</kml>"));
	}
}
