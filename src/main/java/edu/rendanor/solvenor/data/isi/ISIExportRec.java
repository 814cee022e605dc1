/*
 * Holds one record as tagged string fields, filled through setters, plus a list of Author objects,
 * and turns that record back into text or an Article. toString writes a full tagged export record
 * with the CR2 reference list, toCW writes a one-line label, and toArticle builds an Article. CR
 * also collects references, but none of these outputs read it. toCW and toArticle both read the
 * first author, so at least one addAuthor call must come before them.
 */
package edu.rendanor.solvenor.data.isi;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.net.URL;
import java.util.Vector;

/**
 * Data Structure to hold ISI Export Data records.
 * 
 */
public class ISIExportRec implements Serializable {
	String RECID;
	String TI;
	String AB = "";
	String DT;
	String DE;
	String ID;
	String SO;
	String SN;
	String C1;
	String EM;
	Vector<Author> authors = new Vector<Author>();
	Vector<String> CR;
	public Vector<String> CR2;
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
	public Vector<String> MeshMajor;
	public Vector<String> MeshMinor;
	String[] MAJOR;
	String[] MH;

	/**
	 * constructor
	 */
	public ISIExportRec() {
		// PY, NR, VL and TC start as numeric strings, so toArticle's Integer.parseInt calls on PY
		// and TC succeed even when those fields are never set.
		TI = "Title not found";
		SO = "";

		DE = null;
		ID = null;

		PY = "1989";
		CR = new Vector<String>();
		CR2 = new Vector<String>();
		NR = "0";
		VL = "0";
		TC = "-1";

		MH = null;
		MAJOR = null;
	}

	public void addAuthor(Author author) {
		authors.add(author);
	}

	/**
	 * Precondition: at least one author must have been added, since elementAt(0) throws on an
	 * empty list.
	 */
	public Author getFirstAuthor() {
		if (authors != null) {
			return authors.elementAt(0);
		}

		return null;
	}

	public void setMAJOR(String[] MAJOR) {
		this.MAJOR = MAJOR;
	}

	/**
	 * Copies the elements into an array, and the first non-String element aborts the copy, so
	 * MAJOR is either fully replaced or left untouched. An empty vector yields an empty array.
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

	public void setTI(String ti) {
		this.TI = ti;
	}

	public void setSO(String so) {
		this.SO = so;
	}

	public void setSN(String sn) {
		this.SN = sn;
	}

	public void setAB(String ab) {
		this.AB = ab;
	}

	public void setNR(String nr) {
		this.NR = nr;
	}

	public void setDE(String de) {
		this.DE = de;
	}

	public void setID(String id) {
		this.ID = id;
	}

	/**
	 * Appends to CR, which toString never writes; setCR2(String) appends to CR2, while
	 * setCR2(Vector) replaces the whole list.
	 */
	public void setCR(String cr) {
		this.CR.add(cr);
	}

	public void setCR2(String cr2) {
		this.CR2.add(cr2);
	}

	public void setCR2(Vector<String> cr2) {
		this.CR2 = cr2;
	}

	public void setPD(String pd) {
		this.PD = pd;
	}

	public void setPY(String py) {
		this.PY = py;
	}

	public void setVL(String vl) {
		this.VL = vl;
	}

	public void setPG(String pg) {
		this.PG = pg;
	}

	public void setIS(String is) {
		this.IS = is;
	}

	public void setUT(String ut) {
		this.UT = ut;
	}

	public void setTC(String tc) {
		this.TC = tc;
	}

	public void setProjectID(int r) {
		this.projectID = r;
	}

	public void setC1(String c1) {
		this.C1 = c1;
	}

	public void setDT(String dt) {
		this.DT = dt;
	}

	public void setEM(String em) {
		this.EM = em;
	}

	/**
	 * String to be Shown in the Node Labels
	 * 
	 * @return String
	 */
	public String toCW() {
		// A record built only from defaults plus one author gives "<first author>, 1989, Title not
		// found, V0, Pnull", because PG has no default.
		return getFirstAuthor().toStringCitedFormat() + ", " + PY + ", " + TI
				+ ", V" + VL + ", P" + PG;
	}

	/**
	 * Builds an ISI export record; fields that this class does not hold are written as the literal
	 * "XXXX", and DE, ID and IS lines are left out when those fields are null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		int i;
		// The first reference gets the CR tag and each later one a newline plus three spaces, and
		// an empty CR2 leaves the whole CR block out.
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

		String de = "";
		if (DE != null)
			de = "DE " + DE + "\n";

		String id = "";
		if (ID != null)
			id = "ID " + ID + "\n";

		String is = "";
		if (IS != null)
			is = "IS " + IS + "\n";

		// No newline is added after the author text, so the TI tag follows directly on whatever
		// Author.toStringCitingFormat returns.
		return "FN ISI Export Format\n" + "VR 1.0\n" + "PT J\n" + "AU "
				+ Author.toStringCitingFormat(authors) + "TI " + TI + "\n"
				+ "SO " + SO + "\n" + "LA English\n" + "DT " + DT + "\n"
				+ de + id + "AB " + AB + "\n" + "C1 " + C1 + "\n" + "RP XXXX\n"
				+ "SA \n" + sb.toString() + "NR " + NR + "\n" + "TC " + TC
				+ "\n" + "PU XXXX\n" + "PI XXXX\n" + "PA XXXX\n" + "SN XXXX\n"
				+ "J9 XXXX\n" + "JI XXXX\n" + "PY " + PY + "\n" + "PD " + PD
				+ "\n" + "VL " + VL + "\n" + is + "AR XXXX\n"
				+ "PG " + PG + "\n" + "GA XXXX\n" + "UT " + UT + "\n"
				+ "ER\n\n";
	}

	/*----------------------------------- get functions -----------------------------------*/

	/**
	 * get the number of references
	 * 
	 * @return int
	 */
	public int getCR2Size() {
		return this.CR2.size();
	}

	public String getTI() {
		return this.TI;
	}

	public String getAB() {
		return this.AB;
	}

	public String getPD() {
		return this.PD;
	}

	public String getPY() {
		return this.PY;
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
		// Throws if no author was added, and Integer.parseInt throws NumberFormatException when PY
		// or TC is not an integer string.
		Author a = authors.elementAt(0);
		return new Article(0, Integer.parseInt(PY), Integer.parseInt(TC),
				a.toStringCitingFormat(), a.toStringCitingFormat(), TI, SO, VL, PG);
	}

}
