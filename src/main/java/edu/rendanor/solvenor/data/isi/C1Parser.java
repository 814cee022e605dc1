/*
 * Splits an address field into one segment per address, then takes each segment's first
 * comma-separated field as an institution and its last field as a country. All parsing happens in
 * the constructor, which uses validation and parseCountry and fills the two vectors that the
 * getters return. A country is added for every non-empty segment, but an institution only when it
 * passes validation, so the two lists need not line up by index.
 */
package edu.rendanor.solvenor.data.isi;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class C1Parser {
	Vector<String> institutions;
	Vector<String> countries;

	public C1Parser(String c1field) {

		// Each '[' becomes a '#' separator in front of a bracketed author list, and the field is
		// split on those; when there is no bracket, it is split on periods instead.
		c1field = c1field.replaceAll("\\[", "\\#");

		String[] companies = null;
		if (c1field.indexOf("#") >= 0) {
			companies = c1field.split("\\#");
		} else {
			companies = c1field.split("\\.");
		}

		String company = null;

		institutions = new Vector<String>();
		countries = new Vector<String>();

		for (String c : companies) {

			c = c.trim();
			if (c.length() == 0) {
				continue;
			}

			// Cuts away the author list up to ']': from "Doe, Jane A.] Ohio State Univ, Columbus,
			// OH 43210 USA." the institution is "Ohio State Univ" and the last field is "OH 43210
			// USA.".
			int LBracketIndex = c.indexOf("]");
			if (LBracketIndex >= 0) {
				c = c.substring(LBracketIndex + 1);
			}

			String[] fields = c.split(",");

			company = fields[0].trim();
			if (validation(company)) {
				institutions.add(company);
			}

			String country = fields[fields.length - 1].trim();
			country = parseCountry(country);

			country = country.replace(".", "");

			countries.add(country.trim().toUpperCase());
		}

	}

	/**
	 * Rejects a few exact, case-sensitive names, and any name with an '@' after its first
	 * character.
	 */
	public boolean validation(String companyName) {
		if (companyName.equals("edu") || companyName.equals("upenn") || companyName.equals("gcrc")
				|| companyName.equals("leep Ctr") || companyName.indexOf("@") > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Any five-digit run, or a value ending in USA, yields "USA", and so does any two-character
	 * value such as a bare state code; for example "OH 43210 USA." becomes "USA".
	 */
	public String parseCountry(String country2) {
		if (country2.length() > 0) {
			Matcher m = Pattern.compile("(\\d{5})").matcher(country2);
			boolean isUSZipCode = false;
			if (m.find()) {
				isUSZipCode = true;
			}

			if (country2.endsWith("USA") || isUSZipCode) {
				country2 = "USA";
			}
		}

		if (country2.equals("JAPAN")) {
			country2 = "Japan";
		}

		if (country2.length() == 2) {
			country2 = "USA";
		}

		return country2;
	}

	public Vector<String> getInstitutionsNames() {
		return this.institutions;
	}

	public Vector<String> getCountryNames() {
		return this.countries;
	}

	public static void main(String[] args) {

		String t = "[Doe, Jane A.; Roe, Richard B.] Ohio State Univ, Fisher Coll Business, Columbus, OH 43210 USA.\n"
				+ "[Roe, Richard B.] AF Inst Technol, Wright Patterson AFB, OH 45433 USA.\n"
				+ "[Smith, Alan C.] SUNY Coll Brockport, Brockport, NY 14420 USA.\n";

		String cn = "[Lee, A; Park, BC; Kim, D; Chen, E; Lin, FG] Beijing Univ Technol, Int WIC Inst, Beijing 100124, Peoples R China\n"
				+ "[Meyer, HJ] Vrije Univ Amsterdam, Div Math & Comp Sci, NL-1081 HV Amsterdam, Netherlands\n"
				+ "[Tanaka, K] Maebashi Inst Technol, Dept Life Sci & Informat, Maebashi, Gumma 3710816, Japan";

		C1Parser c1 = new C1Parser(cn);

		Vector<String> v = c1.getCountryNames();
		for (String s : v) {
			System.err.println(s);
		}

		v = c1.getInstitutionsNames();
		for (String s : v) {
			System.err.println(s);
		}

	}
}
