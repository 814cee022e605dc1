package edu.rendanor.solvenor.data.citeseer.CSV;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class Loader {
	String path = "data";
	FileIO articles; //article id, title, date
	FileIO references; //article id, reference id, reference title and year
	FileIO citedby;
	FileIO authors;

	//The entries of articles and references
	Map<String, Article> citersMap; // key is article id who cites the article in the value;
	Map<String, Article> citeesMap; //key is cited id (reference id) who are cited by the articles 
	
	Map<String, Vector<Reference>> referencesMap; //the article id and the corresponding references of the article.
	Map<String, Vector<String>> authorsMap;
	
	/**
	 * Loads in a fixed order: authors must come before articles, since articles look up authorsMap
	 * while being built.
	 */
	public Loader () {
		this.referencesMap = new TreeMap<String, Vector<Reference>> ();

		this.citeesMap = new TreeMap<String, Article> ();
			// This reader is opened but never read here; loadArticles opens its own reader from
			// the label it is given.
			this.citedby = new FileIO(new File(this.path+File.separator+"CitedBy.csv"));
			
			int authorict = loadAuthors();
			System.err.println("# Authors\t"+authorict);
			int citers = loadArticles("Articles.csv");
			System.err.println("# Articles\t"+citers);
			int reffers = loadReferences("References.csv");
			System.err.println("# Articles with valid references\t"+reffers);
			merge();
			
			this.export();

	}

	private int loadAuthors () { //load authors.csv
		this.authors = new FileIO(new File(this.path+File.separator+"Authors.csv"));

		this.authorsMap = new TreeMap<String, Vector<String>>();

	int readcount = 0;
	String line;
	
	while ((line = this.authors.readLine()) != null) {	
		
		// Each line must be exactly "articleID;name"; a name containing ';' splits into more
		// fields and the line is rejected.
		String[] aut = line.split(";");

		if (aut.length == 2){
		String articleID = aut[0];
		String name = Article.formatAuthorName(aut[1], ", ");

		Vector <String> auVec = new Vector <String> ();
		if (this.authorsMap.containsKey(articleID)) {//the article

			auVec = this.authorsMap.get(articleID);			
		}
		auVec.add(name);
		this.authorsMap.put(articleID, auVec);
		readcount ++;
		}
		else
			System.err.println("Loader 44: Error\t" +	line);
	}

	return readcount;

	}

	/**
	 * Replaces citersMap on every call, so loading a second file discards articles from the first.
	 */
	private int loadArticles (String label) {
		// label = Articles.csv or CitedBy.csv
		this.articles = new FileIO(new File(this.path+File.separator+label));
		this.citersMap = new TreeMap<String, Article>(); 
		String line;
		while ((line = this.articles.readLine()) != null) {			
			String[] article = line.split(";"); //3 or 4
			// The unbraced if-chains mean a CitedBy.csv line also hits the Articles.csv else
			// branch and is logged as an error, and vice versa.
			if (label.equals("Articles.csv"))
				if (article.length == 3) {
					String articleID = article[0];
					String title = article[1];
					int year;
					try {
						// Only the first four characters of the date are parsed; a date shorter
						// than 4 characters or a non-numeric year is logged and the row dropped.
						year = Integer.parseInt(article[2].substring(0,4));
						Article cite = new Article(articleID, title, year);
						if (this.authorsMap.containsKey(articleID))//the article
							cite.setAuthors(this.authorsMap.get(articleID));

						this.citersMap.put(cite.getID(), cite);
					} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
						System.err.println(line+"\t"+article[2]);
					}

				}
				else
					 System.err.println("Loader 77: Error:\t" +	line);
			if (label.equals("CitedBy.csv"))
			    if (article.length == 4) {
			      String references_id, articleID, title;
			      references_id = article[0];
			      articleID = article[1];
			      title = article[2];
			      Vector<Reference> references = new Vector<Reference>();
			      
		 		  if (this.referencesMap.containsKey(references_id)) //an article
					 references = this.referencesMap.get(references_id);
				  Reference reference = new Reference(references_id, articleID);
				  references.add(reference);
				  this.referencesMap.put(references_id, references);
				  int year;
				  try {
					  year = Integer.parseInt(article[3].substring(0,4));
					  Article cite = new Article(references_id, title, year);
					  if (this.authorsMap.containsKey(references_id))//the article
							cite.setAuthors(this.authorsMap.get(references_id));
					  this.citersMap.put(cite.getID(), cite);
					  
				  } catch (StringIndexOutOfBoundsException | NumberFormatException e) {
						System.err.println(line+"\t"+article[2]);
				  }
				  
			  }
			else System.err.println("Loader 102: Error\t" +	line);

		}
		
		return this.citersMap.size();
	}


	/**
	 * load the reference.csv
	 */
	private int loadReferences (String label) 
	{  
		this.references = new FileIO(new File(this.path+File.separator+label));
		int readcount = 0;
		String line;
		while ((line = this.references.readLine()) != null) {
			
			String[] row = line.split(";");
			readcount ++;
		
			if (row.length == 4) { //standard format
				String citingID, citedID, citedTitle;
				// 1000 stays as the year when the year field is shorter than four characters.
				int citedYear = 1000;
				citingID = row[0];
				citedID = row[1];

				citedTitle = row[2];
				try {
				   citedYear = Integer.parseInt(row[3].substring(0,4));
				} catch (StringIndexOutOfBoundsException e) {
					System.err.println("Data Format Error: year\t*" + row[3] + "*\t"+line);
				} catch (NumberFormatException e) {
					System.err.println("Data Format Error: year\t*" + row[3] + "*\t"+line);
				}
				// The first title and year seen for a cited ID win; later rows for that ID do not
				// update it.
				if (!this.citeesMap.containsKey(citedID)) {//create an article without an article id
					Article cite = new Article(citedID, citedTitle, citedYear);
					this.citeesMap.put(cite.getID(), cite); //This article has not been recorded in the referring articles
				}

				Vector <Reference> auVec = new Vector <Reference> ();
				// Cited IDs starting with "0" are kept as articles in citeesMap but get no
				// Reference entry.
				if (!citedID.startsWith("0")) {
					Reference reference = new Reference(citingID, citedID);
					if (this.referencesMap.containsKey(citingID)) //the article
						auVec = this.referencesMap.get(citingID);
					auVec.add(reference);
					this.referencesMap.put(citingID, auVec);
				}
				
			}
			else
			   System.err.println("Loader loader references: References Error:\t" +	line);
		}
		System.err.println("# References processed: "+readcount);
		// Returns the number of distinct citing articles with at least one reference, not the
		// number of rows.
		return this.referencesMap.size();
	}

	
	/**
	 * Gives each citing article the references it has in referencesMap, keyed by cited ID, with the
	 * cited article's year, title (as source) and authors; a cited article with no authors is
	 * named by its ID.
	 */
	private void merge() {
		for (Article citer : this.citersMap.values()) {
			Vector<Reference> refs = this.referencesMap.get(citer.getID());
			if (refs == null)
				continue;
			Map<String, Reference> refsMap = new TreeMap<String, Reference>();
			for (Reference ref : refs) {
				Article cited = this.citeesMap.get(ref.getCitedID());
				ref.setYear(String.valueOf(cited.getYear()));
				ref.setSource(cited.getTitle());
				Vector<String> names = this.authorsMap.get(ref.getCitedID());
				if (names == null)
					ref.authorSet = null;
				else
					for (String name : names)
						ref.authorSet.add(name.replace(",", ""));
				refsMap.put(ref.getCitedID(), ref);
			}
			citer.setRefsMap(refsMap);
		}
	}


	public void export () {
		Iterator itr = this.citersMap.keySet().iterator();
		try {
			FileWriter fStream = new FileWriter(new File(this.path+File.separator+"download.txt"));
			BufferedWriter bw = new BufferedWriter(fStream);
			while (itr.hasNext()) {
				Article outArticle = citersMap.get(itr.next());
				// merge() sets refsMap for the articles that have references; only those are
				// written.
				if (outArticle.getRefsMap() != null){ // only export valid records using refsMap
					String record = outArticle.toFormatedString("CiteSeer");

					bw.write(record);				
				}
			}
			//Close the output stream
			fStream.flush();
			bw.flush();
			fStream.close();
			bw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		Loader citeSeerLoader = new Loader(); 
	}

}
