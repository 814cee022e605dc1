package edu.rendanor.solvenor.entity;

import edu.rendanor.solvenor.data.isi.Average;
import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.time.Interval;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A bibliographic record: a citing article, or a cited reference (or term) with the years in
 * which it is cited and the keys of the articles that cite it.
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String key;			// e.g. "SMITH J, 2005, SCIENTOMETRICS, V64, P351"

	public String AU = "";	// first author
	public String PY = "0";	// publication year
	public String SO = "";	// source
	public String VL = "";	// volume, e.g. "V64"
	public String PG = "";	// beginning page of a reference, page count of a citing record
	public String TC = "0";	// times cited (as in the data file)

	String BP = "";		// beginning page, e.g. "P351"
	String TI = "";
	String ED = "";
	String DE = "";
	String DT = "";
	String UT = "";
	String AB = "";
	int NR = 0;
	PublicationType PT;
	Vector coAuthors;
	int orgCount = 0;
	int countryCount = 0;
	int scCount = 0;
	String notes = "";

	// year cited ("2005") -> keys of the citing articles of that year
	Map<String, Set<String>> yearCited = new TreeMap<String, Set<String>>();
	int localCitationCounts = 0;
	int MCT = 0;		// the most citations received in a single year

	// age of the references of a citing article
	double mean, median, halfLife;
	// age of the citations received by a cited article
	double mean2, median2, halfLife2;
	/**
	 * This is cleared when a new citation arrives, so that the getters recompute the ages.
	 */
	boolean citationAgesSet = false;

	public Article() {
	}

	/**
	 * @param localCitationCounts the citations known so far (local citation count)
	 * @param BP the beginning page, also the initial PG
	 */
	public Article(int id, int year, int localCitationCounts, String key, String author, String title, String source, String VL, String BP) {
		this.id = id;
		this.PY = String.valueOf(year);
		this.localCitationCounts = localCitationCounts;
		this.key = key;
		this.AU = author;
		this.TI = title;
		this.SO = source;
		this.VL = VL;
		this.BP = BP;
		this.PG = BP;
	}

	/**
	 * A copy with its own citation bookkeeping, so that slices can be merged into it without
	 * changing the slice's article.
	 */
	public Article(Article a) {
		// PY is copied again as text, since getPY turns a non-numeric year into "0".
		this(a.id, a.getPY(), a.localCitationCounts, a.key, a.AU, a.TI, a.SO, a.VL, a.BP);
		PY = a.PY;
		PG = a.PG;
		TC = a.TC;
		ED = a.ED;
		DE = a.DE;
		DT = a.DT;
		UT = a.UT;
		AB = a.AB;
		NR = a.NR;
		PT = a.PT;
		coAuthors = a.coAuthors;
		orgCount = a.orgCount;
		countryCount = a.countryCount;
		scCount = a.scCount;
		notes = a.notes;
		MCT = a.MCT;
		mean = a.mean;
		median = a.median;
		halfLife = a.halfLife;
		// Each set is copied, so adding citations to the copy leaves the original unchanged. The
		// ages are recomputed on first use, since citationAgesSet starts false.
		for (Map.Entry<String, Set<String>> e : a.yearCited.entrySet())
			yearCited.put(e.getKey(), new TreeSet<String>(e.getValue()));
	}

	/*----------------------------- bibliographic fields -----------------------------*/

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAU() {
		return AU;
	}

	public void setAU(String AU) {
		this.AU = AU;
	}

	// the year as a number, 0 if PY holds none
	public int getPY() {
		try {
			// " 2005 " gives 2005; "2005a" gives 0.
			return Integer.parseInt(PY.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void setPY(String PY) {
		this.PY = PY;
	}

	public String getTI() {
		return TI;
	}

	public void setTI(String TI) {
		this.TI = TI;
	}

	public String getSO() {
		return SO;
	}

	public void setSO(String SO) {
		this.SO = SO;
	}

	public String getVL() {
		return VL;
	}

	public void setVL(String VL) {
		this.VL = VL;
	}

	public String getPG() {
		return PG;
	}

	public void setPG(String PG) {
		this.PG = PG;
	}

	public void setED(String ED) {
		this.ED = ED;
	}

	public String getDE() {
		return DE;
	}

	public void setDE(String DE) {
		this.DE = DE;
	}

	// number of keywords in DE ("a; b; c" gives 3)
	public int getDECount() {
		if (DE == null || DE.trim().length() == 0)
			return 0;
		// Trailing empty entries are dropped, so "a;b;" gives 2.
		return DE.split(";").length;
	}

	public void setDT(String DT) {
		this.DT = DT;
	}

	public String getUT() {
		return UT;
	}

	public void setUT(String UT) {
		this.UT = UT;
	}

	public String getAB() {
		return AB;
	}

	public void setAB(String AB) {
		this.AB = AB;
	}

	public int getABLength() {
		return AB == null ? 0 : AB.length();
	}

	// times cited as given in the data file, 0 if none
	public int getTC() {
		try {
			return Integer.parseInt(TC.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void setTC(String TC) {
		this.TC = TC;
	}

	public int getNR() {
		return NR;
	}

	public void setNR(int NR) {
		this.NR = NR;
	}

	public void setPT(PublicationType PT) {
		this.PT = PT;
	}

	public Vector getCoAuthors() {
		return coAuthors;
	}

	public void setCoAuthors(Vector coAuthors) {
		this.coAuthors = coAuthors;
	}

	// the coauthors, or the single AU if none are listed
	public int getAuthorCounts() {
		if (coAuthors != null && coAuthors.size() > 0)
			return coAuthors.size();
		// A null or empty AU counts as no author.
		return (AU == null || AU.length() == 0) ? 0 : 1;
	}

	public int getOrgCount() {
		return orgCount;
	}

	public void setOrgCount(int orgCount) {
		this.orgCount = orgCount;
	}

	public int getCountryCount() {
		return countryCount;
	}

	public void setCountryCount(int countryCount) {
		this.countryCount = countryCount;
	}

	public int getSCCount() {
		return scCount;
	}

	public void setSCCount(int scCount) {
		this.scCount = scCount;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void clearNotes() {
		this.notes = "";
	}

	/*----------------------------------- citations -----------------------------------*/

	/**
	 * Record that the article citingKey, published in year, cites this one. A citing article is
	 * counted once.
	 */
	public void addYearCited(int year, String citingKey) {
		String y = String.valueOf(year);
		Set<String> citers = yearCited.get(y);
		if (citers == null) {
			citers = new TreeSet<String>();
			yearCited.put(y, citers);
		}
		// A key is counted once per year only; the same key cited in two years is counted twice.
		if (citers.add(citingKey)) {
			localCitationCounts++;
			citationAgesSet = false;
		}
	}

	/**
	 * This is the live map; changes made through it bypass the count and leave cached ages stale.
	 */
	public Map getYearCited() {
		return yearCited;
	}

	public int getLocalCitationCounts() {
		return localCitationCounts;
	}

	public void setLocalCitationCounts(int localCitationCounts) {
		this.localCitationCounts = localCitationCounts;
	}

	// the number of citing articles recorded in yearCited
	public int getTotalLocalCites() {
		int total = 0;
		for (Set<String> citers : yearCited.values())
			total += citers.size();
		return total;
	}

	// the most citations received in any single year
	public void updateMCT() {
		// This is not called by addYearCited, so it must be rerun after citations are added.
		MCT = 0;
		for (Set<String> citers : yearCited.values())
			if (citers.size() > MCT)
				MCT = citers.size();
	}

	public int getMCT() {
		return MCT;
	}

	// keys of all citing articles, earliest year first
	public Vector<String> getCitedByList() {
		Vector<String> list = new Vector<String>();
		// A key found under two years appears twice.
		for (Set<String> citers : yearCited.values())
			list.addAll(citers);
		return list;
	}

	// keys of the articles citing this one within the interval, null if none
	public String[] getCitedByList(Interval interval) {
		Set<String> list = new LinkedHashSet<String>();
		for (String y : yearCited.keySet()) {
			// Every key must parse as an integer year.
			if (interval.IsIncluded(Integer.parseInt(y)))
				list.addAll(yearCited.get(y));
		}
		if (list.isEmpty())
			return null;
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Count the local citations of each article from its citing years, store them and return them.
	 */
	public static int[] getTCs(Article[] articles) {
		int[] counts = new int[articles.length];
		for (int i = 0; i < articles.length; i++) {
			if (articles[i] == null)
				continue;
			counts[i] = articles[i].getTotalLocalCites();
			// This overwrites any count set earlier; null entries count 0.
			articles[i].localCitationCounts = counts[i];
		}
		return counts;
	}

	/**
	 * true if the article citerKey, published in year, cites both universe[i] and universe[j]
	 */
	public static boolean CocitedBy(Article[] universe, int i, int j, String citerKey, int year) {
		Set a = (Set) universe[i].yearCited.get(String.valueOf(year));
		Set b = (Set) universe[j].yearCited.get(String.valueOf(year));
		// Only the given year is checked, not the citer's other years.
		return a != null && b != null && a.contains(citerKey) && b.contains(citerKey);
	}

	/*--------------------------------- ages and half-lives ---------------------------------*/

	// age of the references of a citing article: mean and median, and its citing half-life
	public void setMean(double mean) {
		this.mean = mean;
	}

	public void setMedian(double median) {
		this.median = median;
	}

	public void setHalfLife(double halfLife) {
		this.halfLife = halfLife;
	}

	/**
	 * The ages (year cited - PY) of the citations received: mean, median and half-life, the years
	 * it took to receive half of them. E.g. PY 2000 cited once in 2001, twice in 2003 and once in
	 * 2006: mean 3.25, median 3, half-life 3.
	 */
	public void setMeanMedianHalfLife() {
		int py = getPY();
		double[] a = new double[getTotalLocalCites()];
		int k = 0;
		for (String y : yearCited.keySet()) {
			// Ages can be negative when cited before PY; with PY 0 the age equals the year.
			int age = Integer.parseInt(y) - py;
			for (int c = 0; c < yearCited.get(y).size(); c++)
				a[k++] = age;
		}
		mean2 = Average.mean(a);
		median2 = Average.median(a);
		// ages come in year order: the first age by which half of the citations have come
		halfLife2 = a.length == 0 ? 0 : a[(a.length - 1) / 2];
		citationAgesSet = true;
	}

	public double getMean2() {
		if (!citationAgesSet)
			setMeanMedianHalfLife();
		return mean2;
	}

	public double getMedian2() {
		if (!citationAgesSet)
			setMeanMedianHalfLife();
		return median2;
	}

	public double getHalfLife2() {
		if (!citationAgesSet)
			setMeanMedianHalfLife();
		return halfLife2;
	}

	/*------------------------------------- output -------------------------------------*/

	// the cited-reference form: "SMITH J, 2005, SCIENTOMETRICS, V64, P351"
	public String toStringCR() {
		// This uses BP, not PG, which may have been changed since construction.
		return AU + ", " + PY + ", " + SO + ", " + VL + ", " + BP;
	}

	public String toString() {
		return AU + " (" + PY + ") " + TI + ". " + SO + ", " + VL + ", " + BP;
	}

	/**
	 * The record in the Web of Science export format (tagged lines ending with ER), as HTML lines
	 * if html is true.
	 */
	public String toISIExportFormat(boolean html) {
		StringBuffer sb = new StringBuffer();
		sb.append("PT J\n");
		if (coAuthors != null && coAuthors.size() > 0) {
			for (int i = 0; i < coAuthors.size(); i++)
				sb.append(i == 0 ? "AU " : "   ").append(coAuthors.get(i)).append("\n");
		} else
			sb.append("AU ").append(AU).append("\n");
		if (ED != null && ED.length() > 0)
			sb.append("ED ").append(ED).append("\n");
		sb.append("TI ").append(TI).append("\n");
		sb.append("SO ").append(SO).append("\n");
		if (DT != null && DT.length() > 0)
			sb.append("DT ").append(DT).append("\n");
		if (DE != null && DE.length() > 0)
			sb.append("DE ").append(DE).append("\n");
		if (AB != null && AB.length() > 0)
			sb.append("AB ").append(AB).append("\n");
		// NR, TC and PY are always written, defaults included.
		sb.append("NR ").append(NR).append("\n");
		sb.append("TC ").append(TC).append("\n");
		sb.append("PY ").append(PY).append("\n");
		if (VL != null && VL.length() > 0)
			sb.append("VL ").append(VL.startsWith("V") ? VL.substring(1) : VL).append("\n");
		if (BP != null && BP.length() > 0)
			sb.append("BP ").append(BP.startsWith("P") ? BP.substring(1) : BP).append("\n");
		if (UT != null && UT.length() > 0)
			sb.append("UT ").append(UT).append("\n");
		sb.append("ER\n");
		String s = sb.toString();
		if (html)
			s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>\n");
		return s;
	}
}
