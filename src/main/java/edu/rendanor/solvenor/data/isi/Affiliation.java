package edu.rendanor.solvenor.data.isi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The first address of a record's C1 field, e.g. "[Doe, Jane A.] Ohio State Univ, Fisher Coll
 * Business, Columbus, OH 43210 USA." gives org "Ohio State Univ", city "Columbus", zip "43210" and
 * country "USA". latitude and longitude hold its place, geocoded by the Yahoo! geocoding web
 * service; they stay NaN when the place is not found, and ValidPoint tells whether it was.
 */
public class Affiliation {

	public String address;
	public String org;
	public String city;
	public String zip;
	public String country;
	public double latitude = Double.NaN;
	public double longitude = Double.NaN;

	public Affiliation(String c1field) {
		// Brackets become "#" so they can be split on literally. Without brackets, addresses are
		// split at ". " and the first non-empty one is kept.
		String c = c1field.replaceAll("\\[", "#");
		String[] chunks = c.indexOf("#") >= 0 ? c.split("#") : c.split("\\.\\s");
		address = "";
		for (String chunk : chunks) {
			// The author list in brackets before an address is dropped.
			int r = chunk.indexOf("]");
			if (r >= 0) chunk = chunk.substring(r + 1);
			chunk = chunk.trim();
			if (chunk.length() > 0) {
				address = chunk;
				break;
			}
		}
		// Trailing dots and semicolons are dropped, so "... USA." ends in "USA".
		address = address.replaceAll("[.;]+$", "").trim();

		// An address without a comma gives the whole text as org, an empty city and the whole text
		// as country.
		String[] fields = address.split(",");
		org = fields[0].trim();
		String last = fields[fields.length - 1].trim();
		String cityField = fields.length > 1 ? fields[fields.length - 2].trim() : "";
		zip = "";
		Matcher m = Pattern.compile("\\b(\\d{5})\\b").matcher(last);
		// A USA field without a five-digit code takes the other branch, so "NY USA" becomes the
		// country.
		if (last.endsWith("USA") && m.find()) {
			// "OH 43210 USA": the city is the field before it.
			zip = m.group(1);
			country = "USA";
			city = cityField;
		} else {
			// "Beijing 100124, Peoples R China": the postal code is left out of the city.
			country = last;
			city = cityField.replaceAll("\\S*\\d\\S*", "").trim();
		}
		// The raw last field goes into the query, e.g. "Columbus, OH 43210 USA". Each construction
		// makes one blocking web request.
		geocode(city + ", " + last);
	}

	/**
	 * Asks the Yahoo! geocoding web service for the place, e.g. "Columbus, OH 43210 USA", and
	 * keeps the latitude and longitude of its first result.
	 */
	void geocode(String location) {
		try {
			URL url = new URL("http://local.yahooapis.com/MapsService/V1/geocode?appid=YOUR_APP_ID&location="
					+ URLEncoder.encode(location, "UTF-8"));
			InputStream in = url.openStream();
			String page = new String(in.readAllBytes(), "UTF-8");
			in.close();
			Matcher lat = Pattern.compile("<Latitude>(.*?)</Latitude>").matcher(page);
			Matcher lng = Pattern.compile("<Longitude>(.*?)</Longitude>").matcher(page);
			// Both tags are needed, and only the first result is kept.
			if (lat.find() && lng.find()) {
				// A value that is not a number throws NumberFormatException, which the IOException
				// catch does not take.
				latitude = Double.parseDouble(lat.group(1));
				longitude = Double.parseDouble(lng.group(1));
			}
		} catch (IOException e) {
			// On a network error the point stays NaN and the address is still usable.
			System.err.println("Affiliation: " + location + ": " + e.getMessage());
		}
	}

	/**
	 * Only the USA branch ever sets a zip.
	 */
	public boolean ValidZip() {
		return zip != null && zip.length() > 0;
	}

	public boolean ValidPoint() {
		return !Double.isNaN(latitude) && !Double.isNaN(longitude);
	}

	/**
	 * Writes the affiliations as placemarks to affiliations.kml in dir, for Google Earth. A
	 * geocoded affiliation is placed at its point; any other is given by its address, which
	 * Google Earth looks up itself.
	 */
	public static void exportKML(String dir, Vector<Affiliation> affiliations) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
		sb.append("<name>Affiliations</name>\n");
		for (Affiliation a : affiliations) {
			sb.append("<Placemark>\n");
			sb.append("<name>" + escape(a.org) + "</name>\n");
			sb.append("<description>" + escape(a.address) + "</description>\n");
			if (a.ValidPoint()) {
				// KML lists longitude first, then latitude, then altitude, e.g. "-83.0,40.0,0".
				sb.append("<Point><coordinates>" + a.longitude + "," + a.latitude + ",0</coordinates></Point>\n");
			} else {
				sb.append("<address>" + escape(a.address) + "</address>\n");
			}
			sb.append("</Placemark>\n");
		}
		sb.append("</Document>\n</kml>\n");
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(new File(dir, "affiliations.kml")), "UTF-8"));
			bw.write(sb.toString());
			bw.close();
		} catch (IOException e) {
			System.err.println("Affiliation.exportKML: " + e.getMessage());
		}
	}

	static String escape(String s) {
		// "&" is replaced first so the entities added after it are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
