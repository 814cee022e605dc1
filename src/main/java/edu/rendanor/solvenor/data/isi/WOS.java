/*
 * Holds one record as tagged string fields, with all authors kept in a single AU string, and
 * renders it as an export record, a one-line label or an Article. It also derives reference
 * statistics: setReferences builds Ref objects from CR2, and setCitingHalfLife and setMean then
 * compute from those, so setReferences must run first. Until setCitingHalfLife runs,
 * getCitingHalfLife returns the constructor's -1.
 */
package edu.rendanor.solvenor.data.isi;

import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WOS implements Serializable {
	String RECID;
	String AU = ""; // article.author
	String TI;
	String AB = "";
	String DE;
	String ID;
	String SO;
	String SN;
	Vector<String> CR;
	Vector<String> CR2;
	String PD;
	String PY;
	String VL;
	String IS;
	String BP;
	String EP;
	String PG;
	String UT;
	String TC;
	String NR;

	URL Url;
	URL fulltextURL;

	int projectID;

	/* PubMed specific attributes */
	String[] MAJOR;
	String[] MH;

	/* measurements */
	Ref[] refs;
	double citingHalfLife;
	double citedByHalfLife;
	double mean;

	/**
	 * constructor
	 */
	public WOS() {
		TI = "Title not found";
		SO = "";

		// PY and TC start as integer strings, so toArticle and setCitingHalfLife can parse them
		// even when they are never set.
		PY = "1989";
		CR = new Vector<String>();
		CR2 = new Vector<String>();
		VL = "0";
		TC = "-1";

		MH = null;
		MAJOR = null;
		citingHalfLife = -1;
		citedByHalfLife = 1;

		refs = null;

	}

	public void setMAJOR(String[] MAJOR) {
		this.MAJOR = MAJOR;
	}

	/**
	 * Either replaces MAJOR with a full copy or, on the first non-String element, leaves it
	 * unchanged.
	 */
	public void setMAJOR(Vector ma) {
		String[] s = new String[ma.size()];
		int i = 0;

		for (Object o : ma) {
			if (o instanceof String) {
				s[i] = (String) o;
				i++;
			} else {
				// a non-string entry leaves MAJOR unchanged
				return;
			}
		}

		this.MAJOR = s;
	}

	/**
	 * Does the same all-or-nothing copy as setMAJOR(Vector), but into MH.
	 */
	public void setMH(Vector ma) {
		String[] s = new String[ma.size()];
		int i = 0;

		for (Object o : ma) {
			if (o instanceof String) {
				s[i] = (String) o;
				i++;
			} else {
				// a non-string entry leaves MH unchanged
				return;
			}
		}

		this.MH = s;
	}

	public void setMH(String[] MH) {
		this.MH = MH;
	}

	public String[] getMAJOR() {
		return this.MAJOR;
	}

	public String[] getMH() {
		return this.MH;
	}

	public void setRecid(String recid) {
		this.RECID = recid;
	}

	public void setAU(String v) {
		this.AU = v;
	}

	public void setTI(String v) {
		this.TI = v;
	}

	public void setSO(String v) {
		this.SO = v;
	}

	public void setSN(String v) {
		this.SN = v;
	}

	public void setAB(String v) {
		this.AB = v;
	}

	public void setNR(String v) {
		this.NR = v;
	}

	public void setDE(String v) {
		this.DE = v;
	}

	public void setID(String v) {
		this.ID = v;
	}

	/**
	 * CR is filled here, but nothing else in this class reads it; toString and setReferences take
	 * their references from CR2.
	 */
	public void setCR(String v) {
		this.CR.add(v);
	}

	public void setCR2(String v) {
		this.CR2.add(v);
	}

	public void setCR2(Vector<String> v) {
		this.CR2 = v;
	}

	public void setPD(String v) {
		this.PD = v;
	}

	public void setPY(String v) {
		this.PY = v;
	}

	public void setVL(String v) {
		this.VL = v;
	}

	public void setPG(String v) {
		this.PG = v;
	}

	public void setIS(String v) {
		this.IS = v;
	}

	public void setUT(String v) {
		this.UT = v;
	}

	public void setTC(String v) {
		this.TC = v;
	}

	public void setProjectID(int r) {
		this.projectID = r;
	}

	/**
	 * String to be Shown in the Node Labels
	 * 
	 * @return String
	 */
	public String toCW() {
		// Drops the first comma and the one character after it: in "Smith, J" the comma is at
		// index 5, giving "Smith" + " " + "J", which upper-cases to "SMITH J". Text with no comma,
		// or with a comma at index 0, is used whole.
		int i = AU.indexOf(",");
		String labelAU = "";
		if (i > 0) {
			labelAU = AU.substring(0, i) + " "
					+ AU.substring(i + 2);
		} else {
			labelAU = AU;
		}
		return labelAU.toUpperCase() + ", " + PY + ", " + TI + ", V" + VL
				+ ", P" + PG;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("");
		int i;
		if (CR2.size() > 0) {
			for (i = 0; i < CR2.size(); i++) {
				if (i == 0) {
					sb.append("CR " + CR2.elementAt(i));
				} else {
					sb.append("\n   " + CR2.elementAt(i));
				}
			}
			sb.append("\n");
		}

		// Unlike ISIExportRec, this always writes the DE, ID and IS lines, even when those fields
		// are null; DT is fixed as Article and C1 is a placeholder.
		return "FN ISI Export Format\n" + "VR 1.0\n" + "PT J\n" + "AU " + AU
				+ "\n" + "TI " + TI + "\n" + "SO " + SO + "\n" + "LA English\n"
				+ "DT Article\n" + "DE " + DE + "\n" + "ID " + ID + "\n"
				+ "AB " + AB + "\n" + "C1 XXXX\n" + "RP XXXX\n" + "SA \n"
				+ sb.toString() + "NR " + NR + "\n" + "TC " + TC + "\n"
				+ "PU XXXX\n" + "PI XXXX\n" + "PA XXXX\n" + "SN XXXX\n"
				+ "J9 XXXX\n" + "JI XXXX\n" + "PD " + PD + "\n" + "PY " + PY
				+ "\n" + "VL " + VL + "\n" + "IS " + IS + "\n" + "AR XXXX\n"
				+ "PG " + PG + "\n" + "GA XXXX\n" + "UT " + UT + "\n"
				+ "ER\n\n";
	}

	/*----------------------------------- get functions -----------------------------------*/
	public int getCR2Size() {
		return this.CR2.size();
	}

	public String getAU() {
		return this.AU;
	}

	public String getTI() {
		return this.TI;
	}

	public String getAB() {
		return this.AB;
	}

	public String getPY() {
		return this.PY;
	}

	public String getPD() {
		return this.PD;
	}

	public String getVL() {
		return this.VL;
	}

	public String getPG() {
		return this.PG;
	}

	public String getDE() {
		return this.DE;
	}

	public String getID() {
		return this.ID;
	}

	public Vector getCR2() {
		return this.CR2;
	}

	public String getSO() {
		return this.SO;
	}

	public String getTC() {
		return this.TC;
	}

	public String getBP() {
		return this.BP;
	}

	public String getEP() {
		return this.EP;
	}

	public String getIS() {
		return this.IS;
	}

	public URL getURL() {
		return this.Url;
	}

	public URL getFulltextURL() {
		return this.fulltextURL;
	}

	public String getUT() {
		return this.UT;
	}

	public int getProjectID() {
		return this.projectID;
	}

	public Article toArticle() {
		// Integer.parseInt throws NumberFormatException if PY or TC is not an integer string, and
		// AU fills both author arguments.
		return new Article(0, Integer.parseInt(PY), Integer.parseInt(TC), AU,
				AU, TI, SO, VL, PG);
	}

	public double getCitingHalfLife() {
		return citingHalfLife;
	}

	public double getCitedByHalfLife() {
		return this.citedByHalfLife;
	}

	private int getYear(String t) {
		String ptn = "\\d\\d\\d\\d"; // year is 4 digits
		Pattern p = Pattern.compile(ptn);
		Matcher m = p.matcher(t);
		if (m != null && m.find()) {
			String matched_year = m.group(0);
			int y = Integer.parseInt(matched_year.substring(0, 4));
			return y;
		}
		return 0;

	}

	public void setCitingHalfLife() {
		// If refs is still null, Ref.getCitingHalfLife returns 0.0; otherwise the result is PY
		// minus the median reference year, for example 1991 - 1985 = 6.0.
		this.citingHalfLife = Ref.getCitingHalfLife(refs, Integer.parseInt(PY));
	}

	public void setMean() {
		// Relies on setReferences having built refs; Ref.getMean passes the array of years
		// straight to Average.mean.
		this.mean = Ref.getMean(refs);
	}

	public double getMean() {
		return mean;
	}

	/**
	 * Makes one Ref per CR2 entry, holding its text, for the median, mean and half-lives.
	 */
	public void setReferences() {
		// Takes a snapshot of CR2: entries added later reach refs only after another call. The new
		// Refs get their text but no object ID.
		if (CR2 != null) {
			refs = new Ref[CR2.size()];
			for (int i = 0; i < CR2.size(); i++) {
				refs[i] = new Ref();
				refs[i].setRefText(CR2.elementAt(i));
			}
		}
	}

	public Ref[] getReferences() {
		return refs;
	}

	public static void main(String[] args) {
		WOS ei = new WOS();
	}

}
