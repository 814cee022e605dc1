/*
 * Links a citing article ID to a cited ID and carries the cited work's authors, year and source,
 * which are filled in after construction. Its formatted strings join these parts with commas for
 * Article's CR block and summary.
 */
package edu.rendanor.solvenor.data.citeseer.CSV;

import java.util.HashSet;
import java.util.Set;

public class Reference {
	String citingID; //articleID
  String citedID; //referenceID
  Set<String> authorSet;
  String year;
  String source;
  
   public Reference(String articleID, String referenceID) { //authors are added using addAuthor(String author)
  	this.citingID = articleID;
  	this.citedID = referenceID; 
  	authorSet = new HashSet<String>();
  }
    
  /**
   * Has no effect when the author set has been nulled; otherwise stores the name as surname, a
   * space and initials.
   */
  public void addAuthor(String author) {
	  if (author != null && this.authorSet != null)
		    this.authorSet.add(Article.formatAuthorName(author, " ")); //delim is blank " ", set the author
  }
  
  public void setYear(String year) {
	  this.year = year;
  }
  
  public void setSource(String source) {
	  this.source = source;
  }
  
  public String getCitingID() {
	  return this.citingID;
  }
  
  public String getCitedID() {
	  return this.citedID;
  }
  
  /**
   * Joins authors with "_" after turning each whitespace run into "-", so "Smith JQ" becomes
   * "Smith-JQ", and HashSet order decides the sequence. A null author set gives null, which
   * callers replace with "A" plus the cited ID.
   */
  public String getAuthorsString() {
	  String authorStr="";
	  if (this.authorSet != null) {
		  int i=0;  for (String author:this.authorSet) {
			  author = author.replaceAll("\\s+", "-");
			  authorStr += author;
			  if (i<this.authorSet.size()-1)
				  authorStr += "_";
			  i++;
		  }
	  }
	  else
		  authorStr = null;
	  return authorStr;
  }
  
  public String getYear() {
	  return this.year;
  }
  
  public String getSource() {
	  return this.source;
  }
  
  /**
   * The year must be set before this is called; the result looks like "Smith-JQ, 2001, title, 42,
   * P".
   */
  public String toFormattedString () {
	  
	   if (this.year.equals("0")) //Empty reference not included  
		   return null;
	   String au_name = getAuthorsString();
	   if (au_name == null) au_name = "A"+getCitedID(); //empty reference ID like "0002039"
	   return au_name + ", "+ getYear() + ", "+getSource() + ", "+ getCitedID()+", "+ "P";
   }
}
