/*
 * Holds one citing article's key, title, year, two preformatted text forms and a cites counter,
 * each with a getter and setter; Labeling.extractInfo creates it with zero cites and raises the
 * count each time it meets that citer.
 */
package solvenor.text;

// a nearly complete bibliographic record
public class CiterInfo {
	
	/**
	 * ref_format and isi_format are stored strings that the toString_ methods return as they are.
	 */
	String key, title, ref_format, isi_format;	
	int cites, year;
	
	public CiterInfo (String key, String title, String ref_format, String isi_format, int cites, int year)
	{
		this.key=key;
		this.title=title;
		this.cites=cites;
		this.year=year;
		this.ref_format=ref_format;
		this.isi_format=isi_format;
	}
		
	public String getKey () { return key; }
	public String getTitle () { return title; }
	public String toString_RefFormat () { return ref_format; }
	public String toString_ISIFormat () { return isi_format; }
	public int getCites () { return cites; }
	public int getYear () { return year; }
	
	public void setKey (String key) { this.key=key; }
	public void setTitle (String title) { this.title=title; }
	public void setRefFormat (String ref_format) { this.ref_format=ref_format; }
	public void setISIFormat (String isi_format) { this.isi_format=isi_format; }
	public void setCites (int cites) { this.cites=cites; }	
	public void setYear (int year) { this.year=year; }	
}
