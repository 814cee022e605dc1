/*
 * Holds one bibliographic record: identifier, ordered author list, title, summary, source, type
 * and publication date, starting as empty values and a default PDate. Setters store the given
 * objects directly, so a Vector passed to setAuthors stays shared with the caller.
 */
package solvenor.io.data.bib;

import java.util.Vector;

public class BibRec {
	protected String uid="";
	protected Vector<Author> authors= new Vector<Author>();
	protected String title = "";
	protected String summary = "";
	protected String source="";
	protected String type="";
	protected PDate date = new PDate();
	
	public void setUID(String mark){
		this.uid=mark;
	}
	
	public void setAuthors(Vector<Author> authors){
		this.authors=authors;
	}
	
	/**
	 * Appends, first creating the list if setAuthors was given null; addAuthor appends without
	 * that check.
	 */
	public void setAuthor(Author author){
		if(authors==null) authors = new Vector<Author>();
		authors.add(author);
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	
	public void setSummary(String summary){
		this.summary=summary;
	}
	
	public void setSource(String source){
		this.source=source;
	}
	
	public void setType(String type){
		this.type=type;
	}
	
	public void setPDate(PDate date){
		this.date=date;
	}
	
	public void addAuthor(Author author){
		this.authors.add(author);
	}
	
	public String getUID(){return uid;}
	
	/**
	 * firstElement throws NoSuchElementException when the list is empty.
	 */
	public Author getFirstAuthor(){
		return this.authors.firstElement();
	}
	
	public Vector<Author> getAuthors(){return authors;}
	
	public String getTitle(){return title;}
	
	public String getSummary(){return summary;}
	
	public String getSource(){return source;}
	
	public String getType(){return type;}
	
	public PDate getPDate(){return date;}
}
