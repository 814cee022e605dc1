/*
 * Runs the kml Main from start to finish with a StandInProxy serving country and place lists in
 * GeoNames form from home/web. It then checks the resolved coordinates in the CSV and in the KMZ.
 * The geocode helper sets and restores user.home itself, since the class does not extend TempHome.
 */
package solvenor.io.data.kml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solvenor.io.data.DialogDriver;
import standin.web.StandInProxy;

/** Geographical > WoS to KML, with the GeoNames answers of the web services stand-in: two places geocoded. */
class GeocodedKMLTest {

	/**
	 * Geocodes the 2006 records under home/data with the stand-in serving the given GeoNames country
	 * and place lists, and returns the data folder.
	 */
	static File geocode(File home, String countryInfo, String places, String records) throws Exception {
		// The real home is restored in the finally block, even when a click throws.
		String realHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getAbsolutePath());
		File web = new File(home, "web"), data = new File(home, "data");
		web.mkdirs();
		data.mkdirs();
		Files.writeString(new File(web, "countryInfo.txt").toPath(), countryInfo);
		Files.writeString(new File(web, "places.txt").toPath(), places);
		Files.writeString(new File(data, "download1.txt").toPath(), "FN ISI Export Format\nVR 1.0\n" + records + "EF\n");
		Main main = new Main();
		// The proxy and the driver stay open through both clicks; the driver answers the browse
		// dialog with the data folder.
		try (StandInProxy proxy = new StandInProxy(web); DialogDriver driver = new DialogDriver(data)) {
			main.browseButton.doClick();
			main.yearMinField.setText("2006");
			main.yearMaxField.setText("2006");
			main.startButton.doClick();
		} finally {
			// The window is disposed before user.home is restored.
			main.dispose();
			System.setProperty("user.home", realHome);
		}
		return data;
	}

	@Test
	void placesGetTheirCoordinates(@TempDir File home) throws Exception {
		// Place columns: country code, postal code, name, latitude, longitude. London is listed
		// for both GB and US, and the expected row takes the GB coordinates for the address ending
		// in "England". Philadelphia is matched through the postal code 19104.
		File data = geocode(home, "#ISO\tISO3\tISO-Numeric\tfips\tCountry\tCapital\n"
				+ "GB\tGBR\t826\tUK\tUnited Kingdom\tLondon\nUS\tUSA\t840\tUS\tUnited States\tWashington\n",
				"US\t19104\tPhiladelphia\t39.95\t-75.19\nGB\t\tLondon\t51.51\t-0.13\nUS\t\tLondon\t37.13\t-84.08\n",
				MainTest.rec("Drexel Univ, Coll Informat Sci, Philadelphia, PA 19104 USA.\n"
						+ "   Univ Coll London, Dept Comp Sci, London, England.", "2006")
				+ MainTest.rec("Drexel Univ, Dept Phys, Philadelphia, PA 19104 USA.", "2006"));

		File kml = new File(data, "kml");
		// city,state,country,zip,latitude,longitude,freq: Philadelphia by its postal code, London by name in GB
		assertEquals(List.of("London,,England,,51.51,-0.13,1", "Philadelphia,PA,USA,19104,39.95,-75.19,2"),
				Files.readAllLines(new File(kml, "resolved.locations-2006.csv").toPath()));
		String doc;
		try (ZipFile zip = new ZipFile(new File(kml, "master-medium.kmz"))) {
			doc = new String(zip.getInputStream(zip.entries().nextElement()).readAllBytes(), StandardCharsets.UTF_8);
		}
		// Coordinates are longitude, latitude, height. The height is 10000 for Philadelphia, which
		// has two addresses, and 5000 for London, which has one.
		assertTrue(doc.contains("<coordinates>\n-75.19, 39.95, 10000.0\n</coordinates>"), doc);
		assertTrue(doc.contains("<coordinates>\n-0.13, 51.51, 5000.0\n</coordinates>"), doc);
	}

	@Test
	void countryOfTwoWordsIsFound(@TempDir File home) throws Exception {
		// Checks that an address ending in the two-word country "New Zealand" still resolves to
		// Auckland's row.
		File data = geocode(home, "NZ\tNZL\t554\tNZ\tNew Zealand\tWellington\n", "NZ\t\tAuckland\t-36.85\t174.76\n",
				MainTest.rec("Univ Auckland, Dept Comp Sci, Auckland, New Zealand.", "2006"));
		assertEquals(List.of("Auckland,,New Zealand,,-36.85,174.76,1"),
				Files.readAllLines(new File(data, "kml" + File.separator + "resolved.locations-2006.csv").toPath()));
	}
}
