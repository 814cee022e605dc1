/*
 * Looks up each graph node of a supplied list in PubMed through the NCBI E-utilities web service
 * and copies the matched record's title, publication types and MeSH headings back onto the node.
 * run walks the nodes in order: getQuery builds a field-tagged search term, search collects the
 * matching IDs into pubmedIDlist, retrieveRec fetches and DOM-parses the record for the first
 * returned ID, and the node is appended to nodeList with an HTML link. While parsing, each MeSH
 * heading is tallied into mjMap or mhMap depending on whether it is flagged major, so the counts
 * accumulate over every record fetched until reset. search and retrieveRec each sleep two seconds
 * after their request, and isCompleted is set only at the end of run so another thread can poll
 * for it.
 */
package edu.rendanor.solvenor.data.pubmed;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.util.WordCount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * PubMed: handles database query and search from NCBI and retrieval of records
 * from Pubmed database.<br>
 * The PubMed search is based on the following parameters:
 * <ol>
 * <li>publicationDate: e.g. 2004[dp]</li>
 * <li>journal: e.g. Artif Intell Med[ta]</li>
 * <li>author: last name of the first author, e.g. NAME[au]</li>
 * <li>pageNum: e.g. 208[PG]</li>
 * <li>volumnNum: e.g. 29[VI]</li>
 * </ol>
 * The query string is formulated in the following format:<br>
 * http://eutils.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?db=D&term=TERM&
 * dispmax=X&dispstart=Y & mode=xml<br>
 * Here db=D is "pubmed", "nlmcatalog", "pmc", etc.<br>
 * The returned value of the function is an array of strings consisting of
 * PubMed IDs representing the E-Utilities UIDs matching the search terms.<br>
 * To display the document summary, the URL is formatted as follows:<br>
 * http://eutils.ncbi.nlm.nih.gov/entrez/eutils/esummary.fcgi?db=D&id=
 * UIDXXXX&retmode=XML <br>
 * To retrieve the full records, the URL is formatted as:<br>
 * http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=D&id=UIDXXXX&
 * retmode=XML
 */
public class PubMed implements Runnable, Serializable {
	static final long serialVersionUID = 5817441763025182012L;

	/**
	 * IDs parsed from each search reply are appended here and stay until reset; getLink and
	 * retrieveAllRecs read the accumulated list.
	 */
	Vector<String> pubmedIDlist = new Vector<String>();

	/**
	 * Nodes handled by run, one per entry of nodesVec in the same order, whether or not a match
	 * was found; retrieveAllRecs also appends here.
	 */
	Vector<Node> nodeList = new Vector<Node>();

	/**
	 * Work list handed to the constructor; reset does not replace it.
	 */
	Vector<Node> nodesVec;

	/**
	 * MeSH tag to running count, with major-topic headings in mjMap and the rest in mhMap, both
	 * filled by parseMeshHeading.
	 */
	Map<String, WordCount> mjMap, mhMap;

	/**
	 * Last node passed to getQuery; retrieveAllRecs writes every fetched record into this one
	 * node.
	 */
	Node currentNode;

	URL url;

	/**
	 * HTML accumulator: the constructor seeds a heading and setLink appends one anchor per
	 * resolvable ID.
	 */
	String link;

	/** set true when this search is completed; volatile, as another thread polls it. **/
	volatile boolean isCompleted = false;

	public boolean isCompleted() {
		return isCompleted;
	}

	public String getKey(String id) {
		for (int i = 0; i < nodeList.size(); i++) {
			Node currentNode = nodeList.elementAt(i);
			if (currentNode.getID().equals(id)) {
				String key = currentNode.getKey(); // eg. "author,year,journal,volume,page"
				if (key.startsWith("@PHRASE")) {
					String kw = key.substring("@PHRASE".length(), key.indexOf(','));

					return kw;
				} else {
					String[] fullauth = key.split(",");
					return fullauth[0] + "," + fullauth[1];
				}

			}
		}
		return null;
	}

	/**
	 * Writes the sizes of the shared collections and whether currentNode is set to standard error,
	 * followed by msg; a null map is reported as 0.
	 */
	public void printStatus(String msg) {
		System.err.println("pubmedIDlist:\t" + pubmedIDlist.size());
		System.err.println("nodeList:\t" + nodeList.size());
		int count = 0;
		if (mjMap != null)
			count = mjMap.size();
		System.err.println("Major map:\t" + count);
		count = 0;
		if (this.mhMap != null)
			count = this.mhMap.size();
		System.err.println("MH map:\t" + count);
		if (currentNode == null)
			System.err.println("CurrentNode:\tnull");
		else
			System.err.println("CurrentNode:\tNot null");
		System.err.println(msg);
	}

	/**
	 * Keeps the caller's vector itself as the work list, so later changes to it by the caller are
	 * seen here, and starts with empty MeSH maps and the result heading in link.
	 */
	public PubMed(Vector<Node> nodesV) {
		nodesVec = nodesV;
		mjMap = new HashMap<String, WordCount>();
		mhMap = new HashMap<String, WordCount>();
		currentNode = null;
		link = "<h3>PubMed Search Results</h3><hr>";
	}

	/**
	 * Builds two search terms for a node and records it as currentNode. For word nodes qry[0] is
	 * the label, and qry[1] stays empty. For article nodes qry[0] tags author, year, journal and
	 * first page, plus volume unless the journal starts with "P AMIA". qry[1] is the same without
	 * volume and with [Journal] in place of [ta]. run uses only qry[0].
	 */
	public String[] getQuery(Node currNode) {
		String[] qry = new String[2];
		qry[0] = "";
		qry[1] = "";
		currentNode = currNode;
		if (currentNode.IsWord()) {
			qry[0] = currentNode.getLabel();
			// "@PHRASEfoo,bar" is cut at the first comma and loses its marker, leaving "foo".
			if (qry[0].startsWith("@PHRASE"))
				qry[0] = qry[0].split(",")[0].substring("@PHRASE".length());
		} else {

			Article article = currentNode.getArticle();
			String pgNo = article.getPG();

			// Without page data, take the query parameters from the label:
			// [author name, year, journal, volumnNum, pageNum]
			if (pgNo == null) {
				// A label like "Doe J,Y,JAMA,V29,P208" fills the article. The author is set only
				// if the article has none; then year, a placeholder title, source, volume and page
				// follow. The label therefore needs at least five comma-separated fields.
				String paras[] = currentNode.getLabel().split(",");
				if (article.getAU() == null || article.getAU().length() == 0)
					article.setAU(paras[0]);
				article.setPY(paras[1].trim());
				article.setTI("...");
				article.setSO(paras[2]);
				article.setVL(paras[3]);
				article.setPG(paras[4]);

				currentNode.setArticle(article);
				System.err.println("PubMed(255): " + currentNode.getArticle().getAU());
				// Re-read so the clean-up below also applies to a page taken from the label.
				pgNo = article.getPG();
			}
			// ISI-style values carry a letter prefix: "P208-215" becomes "208" after the P and
			// everything from the dash on are dropped; a dash in the first position is left alone.
			if (pgNo.startsWith("P"))
				pgNo = pgNo.substring(1);
			if (pgNo.indexOf("-") > 0)
				pgNo = pgNo.substring(0, pgNo.indexOf("-"));

			String volumeNo = article.getVL();
			// Likewise "V29" becomes "29".
			if (volumeNo.startsWith("V"))
				volumeNo = volumeNo.substring(1);

			String journalName = article.getSO().trim();

			// Maps ISI abbreviations to the Medline titles that PubMed indexes under [ta]; the map
			// is built anew on each call.
			Map<String, String> pubmedJournalEntryMap = new TreeMap<String, String>();
			/*
			 * JCR journals are listed on the left, pubmed Medline terms are listed
			 * on the right.
			 */
			pubmedJournalEntryMap.put("B MED LIBR ASSOC", "Bull Med Libr Assoc");
			pubmedJournalEntryMap.put("J AM MED INFORM ASSN", "J Am Med Inform Assoc");
			pubmedJournalEntryMap.put("J AM MED INFORMATICS", "J Am Med Inform Assoc");
			pubmedJournalEntryMap.put("JAMA-J AM MED ASSOC", "JAMA");
			pubmedJournalEntryMap.put("METHOD INFORM MED", "Methods Inf Med");
			pubmedJournalEntryMap.put("P AMIA ANN FALL S", "Proc AMIA Symp");
			pubmedJournalEntryMap.put("P AMIA ANN S", "Proc AMIA Symp");
			pubmedJournalEntryMap.put("P AMIA S", "Proc AMIA Symp");
			pubmedJournalEntryMap.put("P AMIA S NOV", "Proc AMIA Symp");
			pubmedJournalEntryMap.put("P NATL ACAD SCI USA", "Proc Natl Acad Sci U S A");

			// The prefix test only gates the lookup, and the lookup needs an exact key, so a name
			// that merely starts with a listed prefix but has extra trailing words is kept
			// unchanged.
			if (journalName.startsWith("B MED LIBR ASSOC") || journalName.startsWith("J AM MED INFORM ASSN")
			        || journalName.startsWith("J AM MED INFORMATICS") || journalName.startsWith("JAMA-J AM MED ASSOC")
			        || journalName.startsWith("METHOD INFORM MED") || journalName.startsWith("P AMIA")
			        || journalName.startsWith("P NATL ACAD SCI USA")) {
				String mappedName = pubmedJournalEntryMap.get(journalName);
				if (mappedName != null)
					journalName = mappedName;
			}

			// construct the query string from the last name of the 1st author
			String paras[] = article.getAU().split("[,\\s+]");
			// For author "Doe J", journal JAMA, page 208 this gives "Doe[au] <year>[dp] JAMA[ta]
			// 208[PG]", and the volume term is appended below.
			qry[0] = paras[0] + "[au] " + article.getPY() + "[dp] " + journalName + "[ta] " + pgNo + "[PG]";
			// Special treatment for Proceedings such as AMIA conferences that
			// have no volume number.
			if (!journalName.startsWith("P AMIA"))
				qry[0] = qry[0] + " " + volumeNo + "[VI]";

			qry[1] = paras[0] + "[au] " + article.getPY() + "[dp] " + journalName + "[Journal] " + pgNo + "[PG]";
		}

		return qry;
	}

	@Override
	public void run() {
		// Only the first entry is used; search and retrieveRec are both called with "pubmed".
		String[] pubmedDB = new String[2];
		pubmedDB[0] = "pubmed";
		pubmedDB[1] = "pmc";
		// The size is read once, so nodes added to nodesVec during the run are not visited.
		int size = nodesVec.size();
		int count = 0;
		System.err.println("PubMed(329): Searching for " + size + " records in PubMed ...");
		for (int i = 0; i < size; i++) {
			Node currNode = nodesVec.elementAt(i);
			String[] qry = getQuery(currNode);

			/** *** PubMed access: ********** */
			String[] result = null;
			try {
				// Each search adds its IDs to pubmedIDlist and sleeps two seconds. A null result
				// means no Id line was seen or the request failed. Any other exception is printed,
				// and the node is kept without PubMed data.
				result = search(qry[0], pubmedDB[0]);
				if (result != null)
					count++;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result != null) {

				/**
				 * *********************************** Add article information in
				 * the node. ***********************************
				 */
				currNode.getArticle().getYearCited();
				Article article = currNode.getArticle();
				// Only the first returned ID is fetched, so when there are several matches the
				// others get no record.
				PubMedRec pbr = retrieveRec(result[0], pubmedDB[0]);

				// If the fetch or parse failed, these come from a record whose title is still "Not
				// found".
				currNode.MeshMajor = pbr.getMeshMajor();
				currNode.MeshMinor = pbr.getMeshMinor();
				// pbr has pubmed specific data
				// article has general data (ISI and PubMed, derived form the pubmed data)
				article.setTI(pbr.title);
				article.setPT(pbr.getPT());

				currNode.setArticle(article);
				// The node key supplies the link text; see getPubMedLink.
				currNode.setURL(getPubMedLink(result[0], currNode.getKey()));
			}
			// Added whether or not it matched, so nodeList ends with one entry per input node.
			nodeList.add(currNode);
		}
		// reset() leaves it set. It turns true only after every node in nodesVec has been
		// queried.
		isCompleted = true;
		System.err.println("PubMed(374): Found " + count + " matches of the " + size + " records.");
	}

	/**
	 * Returns an HTML anchor to the abstract view of ID. A key with a comma after its first
	 * character shows only its first two fields, so "Doe,X,JAMA" shows "[ID] Doe, X". Any other
	 * key is shown whole.
	 */
	public String getPubMedLink(String ID, String key) {
		String url;
		if (key.indexOf(",") > 0) {
			String[] fullauth = key.split(",");
			url = "<a href=http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&id=" + ID + "&retmode=html"
			        + "&report=abstract>" + "[" + ID + "] " + fullauth[0] + ", " + fullauth[1] + "</a>";
		} else
			url = "<a href=http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&id=" + ID + "&retmode=html"
			        + "&report=abstract>" + "[" + ID + "] " + key + "</a>";
		return url;
	}

	/*
	 * setLink: use the key to label node.
	 */
	public String setLink(Vector<String> pmIDLst, String db) {
		String urlPrefix = "<a href=http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=";
		for (int i = 0; i < pmIDLst.size(); i++) {
			String ID = pmIDLst.elementAt(i);
			String key = getKey(ID);
			if (key != null) {
				link = link + urlPrefix + db + "&id=" + ID + "&retmode=html" + "&report=abstract>" + "[" + ID + "] " + key
				        + "</a><br>";
			}
		}
		return urlPrefix;
	}

	/**
	 * Rebuilds from pubmedIDlist on every call and returns all HTML accumulated in link so far.
	 */
	public String getLink() {
		setLink(this.pubmedIDlist, "pubmed");
		return link;
	}

	public int getIDCount() {
		return pubmedIDlist.size();
	}

	public int getRecCount() {
		return nodeList.size();
	}

	public Vector<Node> getRecordList() {
		return nodeList;
	}

	/**
	 * Clears the per-run collections but keeps nodesVec, link and isCompleted, so link still holds
	 * anchors from earlier getLink calls.
	 */
	public void reset() {
		pubmedIDlist = new Vector<String>();
		nodeList = new Vector<Node>();
		mjMap = new HashMap<String, WordCount>();
		mhMap = new HashMap<String, WordCount>();
		currentNode = null;
	}

	/**
	 * Sends one esearch request and scans the reply line by line for Id elements. Every ID from
	 * every matching line is appended to pubmedIDlist. The return value holds only the IDs from
	 * the last matching line, split on whitespace. It is null when nothing matched or the
	 * connection failed.
	 */
	public String[] search(String searchTerm, String dbName) throws Exception {
		String[] idLists = null;

		// dispmax is the requested page size and dispstart the offset; 0 asks for results from the
		// first hit.
		int dispmax = 10; // 10 by default;
		int dispstart = 0;

		// dispmax represents the Maximum number of records attached
		// dispstart represents the first record number in the returned record
		// set

		String eutils = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?";
		String pmqty = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmqty.fcgi?db=";

		String qry = "";

		try {
			// The term is URL-encoded so that the brackets and spaces in "Doe[au] 29[VI]" reach
			// the service intact. If encoding fails, qry stays empty and opening it fails into the
			// IOException handler below.
			qry = eutils + "db=" + dbName + "&term=" + URLEncoder.encode(searchTerm, "UTF-8") + "&dispmax=" + dispmax
			        + "&dispstart=" + dispstart + "&mode=xml";
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		}

		String status = "";

		try {
			InputStream is = new URL(qry).openStream(); // Launch URL
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			int countpub = 0;
			int i = 1;

			while ((status = br.readLine()) != null) {
				status = status.trim();
				// The reluctant group takes the first Id on a line.
				Pattern p = Pattern.compile("<Id>(.*?)</Id>");
				Matcher m = p.matcher(status);

				if (m.find()) {
					String s = m.group(1);
					idLists = s.split("\\s+");
					// each idList contains the pubmedIDs separated by blanks
					for (int j = 0; j < idLists.length; j++) {
						pubmedIDlist.add(idLists[j]);
					}

				}

			} // while
		} // try
		catch (UnknownHostException e) {
			System.err.println(e.getMessage());
		} catch (ConnectException e) {
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}

		pubmedIDlist.trimToSize();

		// This runs even after a failed request, so each search call takes at least two seconds.
		NCBI_Protocol_Compliance();

		return idLists;
	}

	/**
	 * NCBI_Protocol_Compliance. <br>
	 * Sleeping 2 seconds between calls to the NCBI e-utils.<br>
	 */
	public static void NCBI_Protocol_Compliance() {
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
			System.err.println("PubMed(512): " + e.getMessage());
		}
	}

	/**
	 * Fetches a record for every accumulated ID and writes its title and publication type into
	 * currentNode's article, appending that same node once per ID. Each later fetch overwrites the
	 * fields set by earlier ones. When currentNode is null nothing is fetched.
	 */
	public void retrieveAllRecs(String db) throws Exception {
		Iterator<String> iter = pubmedIDlist.iterator();
		while (iter.hasNext()) {
			String id = iter.next();
			if (currentNode != null) {
				Article article = currentNode.getArticle();
				PubMedRec pbRec = retrieveRec(id, db);
				article.setTI(pbRec.title);
				article.setPT(pbRec.getPT());

				currentNode.setArticle(article);
				nodeList.add(this.currentNode);
			}
		}
		nodeList.trimToSize();
	}

	/**
	 * Fetches the efetch XML for uid, parses it into a DOM, and hands each top-level PubmedArticle
	 * to parsePubmedArticle, which fills rec and tallies MeSH headings into the shared maps. The
	 * request always names the PubMed database. On a parse or I/O failure the partly filled rec is
	 * returned.
	 */
	private PubMedRec retrieveRec(String uid, String db) {
		// uid is the pubmedID
		PubMedRec rec = new PubMedRec(uid);
		// This default stays when no ArticleTitle is parsed.
		rec.title = "Not found";

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setNamespaceAware(false);
		DocumentBuilder builder = null;

		org.w3c.dom.Document doc = null;

		try {

			String eutils = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?";
			String pmfetch = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmfetch.fcgi?";
			String qry = eutils + "db=PubMed&id=" + uid + "&report=xml&mode=text";
			// e.g.
			// http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=PubMed&id=12099622&report=xml&mode=text
			// do not resolve external entities or DTDs from the fetched document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			builder = dbf.newDocumentBuilder();
			// A recoverable parse error is rethrown so parsing stops and ends in the SAXException
			// handler below; warnings are ignored.
			builder.setErrorHandler(new ErrorHandler() { // anonymous
				  // traps the SAXParseException
				  public void error(SAXParseException spe) throws SAXParseException {
					  throw spe;
				  }

				  public void fatalError(SAXParseException spe) throws SAXException {
				  }

				  public void warning(SAXParseException spe) throws SAXParseException {
				  }
			  });

			InputStream is = new URL(qry).openStream();
			// Launch URL
			doc = builder.parse(is);

			// Only direct children of the root are scanned, which matches the layout shown below.
			org.w3c.dom.Element e = doc.getDocumentElement();
			NodeList aList = e.getChildNodes();

			for (int i = 0; i < aList.getLength(); i++) {
				org.w3c.dom.Node n = aList.item(i);

				/* Pubmed Fetch Record is as follows:
				 *   <PubmedArticleSet>
				 *     <PubmedArticle>
				 *         <MedlineCitation>, which business logic deals with only this.
				 *             <Article> (ArticleTitle, PublicationTypeList, ...)
				 *             <MeshHeadingList> (MeshHeading: DescriptorName, QualifierName)
				 *         <PubmedData>
				 *     </PubmedArticle>
				 */
				if (n.getNodeName().equals("PubmedArticle")) {
					rec = parsePubmedArticle(n, rec);
				}
			}
		} catch (SAXException se) {
			System.err.println(se.getMessage());
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (IOException ie) {
			System.err.println(ie.getLocalizedMessage());
		}

		// This sleep also happens when the fetch failed.
		NCBI_Protocol_Compliance();

		return rec;
	}

	/**
	 * Only the first MedlineCitation child is parsed; PubmedData is not read.
	 */
	private PubMedRec parsePubmedArticle(org.w3c.dom.Node n, PubMedRec rec) {
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			org.w3c.dom.Node childn = nl.item(i);
			if (childn.getNodeName().equals("MedlineCitation")) {
				return parseMedlineCitation(childn, rec);

			}
		} // for
		return rec;
	}

	/**
	 * Article and MeshHeadingList children are handled in document order, and both write into the
	 * same rec.
	 */
	private PubMedRec parseMedlineCitation(org.w3c.dom.Node n, PubMedRec rec) {
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			org.w3c.dom.Node childn = nl.item(i);
			if (childn.getNodeName().equals("Article")) {
				rec = parseArticle(childn, rec);
			}

			if (childn.getNodeName().equals("MeshHeadingList")) {
				rec = parseMeshHeadingList(childn, rec);
			}

		} // for
		return rec;
	}

	/**
	 * Takes the ArticleTitle text with newlines as spaces and the publication type list; other
	 * Article children are skipped, and a second ArticleTitle would overwrite the first.
	 */
	private PubMedRec parseArticle(org.w3c.dom.Node n, PubMedRec rec) {
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			org.w3c.dom.Node childn = nl.item(i);
			if (childn.getNodeName().equals("ArticleTitle")) {
				// send back parsed element in rec
				rec.title = getValue(childn).replaceAll("\\n", " ");
			}

			if (childn.getNodeName().equals("PublicationTypeList")) {
				// send back parsed element in rec
				rec.setPT(parsePublicationTypeList(childn));
			}

		} // for
		return rec;
	}

	/**
	 * Passes every PublicationType except "Journal Article" to setType. A list holding only
	 * "Journal Article" returns pt untouched; what several setType calls leave behind depends on
	 * PublicationType.
	 */
	private PublicationType parsePublicationTypeList(org.w3c.dom.Node n) {
		PublicationType pt = new PublicationType();
		String ptElement = null;
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			org.w3c.dom.Node childn = nl.item(i);
			if (childn.getNodeName().equals("PublicationType")) {
				ptElement = getValue(childn);
				if (!(ptElement.equals("Journal Article")))
					pt.setType(ptElement);

			}

		} // for
		return pt;
	}

	private PubMedRec parseMeshHeadingList(org.w3c.dom.Node n, PubMedRec rec) {

		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			org.w3c.dom.Node childn = nl.item(i);
			if (childn.getNodeName().equals("MeshHeading")) {
				rec = parseMeshHeading(childn, rec);

			}
		} // for

		return rec;
	}

	private PubMedRec parseMeshHeading(org.w3c.dom.Node n, PubMedRec rec) {
		String descriptor = "";
		String qualifier = "";
		String descriptorMajor = "";
		String qualifierMajor = "";

		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			org.w3c.dom.Node childn = nl.item(i);
			if (childn.getNodeName().equals("DescriptorName")) {
				descriptor = getValue(childn);
				descriptorMajor = getAttribute(childn);
			}

			if (childn.getNodeName().equals("QualifierName")) {
				qualifier = getValue(childn);
				qualifierMajor = getAttribute(childn);
			}

		} // for

		String tag = descriptor;
		if (qualifier.length() > 0) {
			tag = tag + "/";
			if (descriptorMajor.equals("Y") || qualifierMajor.equals("Y")) {
				tag = tag + "*";
			}
			tag = tag + qualifier;
		}
		// The tag is empty when no DescriptorName was found, and then nothing is recorded.
		if (tag.length() > 0) {
			if (descriptorMajor.equals("Y") || qualifierMajor.equals("Y")) {

				rec.addMeshMajor(tag);

				// The new entry counts one plus any earlier count for the same tag, so a heading
				// seen in two records and met again goes from 2 to 3.
				WordCount wc = new WordCount(tag, 1);
				if (mjMap.containsKey(tag)) {
					wc.addCount(mjMap.get(tag).getCount());
				}
				mjMap.put(tag, wc);

			} else {
				rec.addMeshMinor(tag);

				WordCount wc = new WordCount(tag, 1);
				if (mhMap.containsKey(tag)) {
					wc.addCount(mhMap.get(tag).getCount());
				}
				mhMap.put(tag, wc);
			}

		}

		return rec;
	}

	public String getValue(org.w3c.dom.Node n) {
		// Reads only the first child, or the whole text when that child is markup. Text split by
		// entities or later markup is truncated, and an empty element yields null.
		org.w3c.dom.Node valueNode = n.getFirstChild();
		if (valueNode != null) {
			String value = valueNode.getNodeValue();
			if (value == null)
				value = n.getTextContent();
			return value.replaceAll("\\n", " ");
		}

		return null;
	}

	/**
	 * Returns the value of the MajorTopicYN attribute, such as "Y", or null when the element has
	 * no such attribute.
	 */
	public String getAttribute(org.w3c.dom.Node n) {
		NamedNodeMap nnm = n.getAttributes();
		if (nnm != null) {
			for (int i = 0; i < nnm.getLength(); i++) {
				org.w3c.dom.Node nn = nnm.item(i);
				if (nn.getNodeName().equals("MajorTopicYN")) {

					return nn.getNodeValue();
				}
			}
		}
		return null;
	}

	/**
	 * Line-oriented alternative to retrieveRec that fills an ISIExportRec from the efetch text by
	 * matching tag prefixes instead of building a DOM. It depends on each field sitting on its own
	 * line, and it also tallies MeSH headings into the shared maps. The loop ends through the
	 * catch below, which absorbs every failure; the record built so far is returned.
	 */
	private ISIExportRec retrieveRecOld(String uid, String db) {

		ISIExportRec rec = new ISIExportRec();

		try {

			String eutils = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?";
			String pmfetch = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmfetch.fcgi?";
			String qry = eutils + "db=PubMed&id=" + uid + "&report=xml&mode=text";
			// e.g.
			// http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=PubMed&id=12099622&report=xml&mode=text

			InputStream is = new URL(qry).openStream();
			// Launch URL
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String status = null;
			String tmp = "";
			String aLastName = "";
			// startAuth marks that a first LastName was seen and Initials are awaited; doneAuth
			// stops author capture after the first complete name.
			int startAuth = 0, endAuth = 0, doneAuth = 0;
			int startNode = 0;

			// Mesh Headings
			int startMesh = 0, majorTopic = 0;
			String descriptorName = "", qualName = "", tag = "";

			while ((status = br.readLine().trim()) != null) {
				System.err.println("debug: Pubmed:394: " + status);
				status = status.trim();

				// get volume #
				if (status.startsWith("<Volume>")) {
					tmp = parseItem(status, "Volume");
					if (tmp != null)
						rec.setVL(tmp);

				} else if (status.startsWith("<Issue>")) {
					// get journal issue #
					tmp = parseItem(status, "Issue");
					if (tmp != null)
						rec.setIS(tmp);

				} else if (status.startsWith("<PMID>")) {
					// get pubmedID
					tmp = parseItem(status, "PMID");
					if (tmp != null)
						rec.setUT("PubMed:" + tmp);

				} else if (status.startsWith("<MedlineTA>")) {
					// get Journal title, abbreviated
					tmp = parseItem(status, "MedlineTA");
					if (tmp != null)
						rec.setSO(tmp);

				} else if (status.startsWith("<Year>")) {
					// get publication year
					tmp = parseItem(status, "Year");
					if (tmp != null)
						rec.setPY(tmp);

				} else if (status.startsWith("<ArticleTitle>")) {
					// get article title
					tmp = parseItem(status, "ArticleTitle");
					if (tmp != null) {
						// A bracketed title such as "[Title]" loses its first and last characters.
						if (tmp.startsWith("[")) {
							// Remove brackets
							tmp = tmp.substring(1, tmp.length() - 1);
						}
						rec.setTI(tmp);
					}

				} else if (status.startsWith("<MedlinePgn>")) {
					// get pages
					tmp = parseItem(status, "MedlinePgn");
					if (tmp != null)
						rec.setPG(tmp);

				} else if (status.startsWith("<AbstractText>")) {
					// get abstract
					tmp = parseItem(status, "AbstractText");
					if (tmp != null)
						rec.setAB(tmp);
				}
				// for documents with multiple authors, only the first
				// <LastName> and the <Initials> following it are used.
				else if (status.startsWith("<LastName>")
				        && (doneAuth == 0)) {
					aLastName = parseItem(status, "LastName");
					if (aLastName != null)
						startAuth = 1;
				} else if (status.startsWith("<Initials>") && (startAuth == 1)) {
					tmp = parseItem(status, "Initials");
					if (tmp != null) {
						rec.addAuthor(new Author(aLastName + ", " + tmp));
						rec.setUT("PubMed:" + uid);
						startAuth = 0;
						doneAuth = 1;
						aLastName = "";
					}
				} // Mesh Headings
				else if (status.startsWith("<MeshHeading>")) {
					startMesh = 1;

				} else if (status.startsWith("</MeshHeading>")) {
					// Same tag format as parseMeshHeading, with the * added when any part was
					// major.
					tag = descriptorName;
					if (qualName.length() > 0) {
						tag = tag + "/";
						if (majorTopic == 1) {
							tag = tag + "*";
						}
						tag = tag + qualName;
					}
					if (tag != null) {
						if (majorTopic == 1) {
							WordCount wc = new WordCount(tag, 1);
							if (mjMap.containsKey(tag)) {
								wc.addCount(mjMap.get(tag).getCount());
							}
							mjMap.put(tag, wc);
							rec.MeshMajor.add(tag);
						} else {
							WordCount wc = new WordCount(tag, 1);
							if (mhMap.containsKey(tag)) {
								wc.addCount(mhMap.get(tag).getCount());
							}

							mhMap.put(tag, wc);
							rec.MeshMinor.add(tag);
						}
					}
					startMesh = 0;
					majorTopic = 0;

				} else if (status.startsWith("<DescriptorName")) {
					descriptorName = parseItem(status, "DescriptorName");
					if (status.indexOf("MajorTopicYN=\"Y\"") > 0)
						majorTopic = 1;

				} else if (status.startsWith("<QualifierName")) {
					qualName = parseItem(status, "QualifierName");
					if (status.indexOf("MajorTopicYN=\"Y\"") > 0)
						majorTopic = 1;

				} else if (status.startsWith("</MeshHeadingList>")) {

					// At the end of the heading list, the record's toCW text is stored as its only
					// CR2 entry.
					Vector<String> vct = new Vector<String>(20);
					vct.add(rec.toCW());
					rec.setCR2(vct);
				}
			} // while
		} // try

		catch (Exception e) {
		}

		return rec;
	}

	/**
	 * From the String tag in the format of <TAGNAME>....<TAGNAME>, get the
	 * substring between the two tags. Eg. status: <WR_NO>000172327400037</WR_NO>
	 * tagname: WR_NO return substring: 000172327400037
	 */
	private String parseItem(String status, String tagName) {
		int length = 0, width = 0;
		int s = 0, e = 0;
		s = status.indexOf(">", 0) + 1;
		e = status.indexOf("</" + tagName + ">", s);
		if (e <= status.length())
			return status.substring(s, e);
		else
			return null;
	}

	/**
	 * Splits on comma, ampersand, hash and semicolon, reverses the pieces, joins them with spaces
	 * and upper-cases the result, so "Doe,John" gives "JOHN DOE".
	 */
	private String filter(String str) {

		String del = ",&#;";
		StringTokenizer st = new StringTokenizer(str, del);
		int num = st.countTokens();
		String s[] = new String[num];

		int i = num;
		while (st.hasMoreTokens()) {
			i--;
			s[i] = st.nextToken();
		}
		String tmp = "";
		for (i = 0; i < num; i++) {
			tmp += s[i] + " ";
		}
		return tmp.toUpperCase().trim();
	}

	/**
	 * Prints each nodeList entry's toCW text, and its abstract when it has one, to standard error,
	 * reading each entry as an ISIExportRec. Any exception is printed and ends the listing.
	 */
	public void display() {
		try {

			Iterator itr = nodeList.iterator();
			while (itr.hasNext()) {
				ISIExportRec rec = (ISIExportRec) itr.next();
				System.err.println(rec.toCW());
				if (rec.getAB().length() > 0)
					System.err.println("Abstract: " + rec.getAB() + "\n");

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the live map, so later parsing keeps changing what the caller sees; reset swaps in a
	 * new map and leaves the old one as it was.
	 */
	public Map getMajorMap() {
		return mjMap;
	}

	public Map getMHMap() {
		return mhMap;
	}

	/**
	 * Fetches and parses one record by ID with an empty work list. Only the side effects remain,
	 * namely the MeSH counts and the two-second pause, because the returned record is dropped.
	 */
	public static void main(String args[]) {
		PubMed pubmed = new PubMed(new Vector<Node>());
		pubmed.retrieveRec("11520380", "pubmed");
	}
}
