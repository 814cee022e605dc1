package edu.rendanor.solvenor.parsers;

import edu.rendanor.solvenor.data.DefaultRec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts an ISI XML export to WoS, reading it into a DOM. The file given (relative to the
 * working directory) holds one REC element per record:
 * <pre>
 * &lt;REC&gt;&lt;item&gt;
 *   &lt;ut&gt;000223344500001&lt;/ut&gt;
 *   &lt;item_title&gt;Mapping the literature&lt;/item_title&gt;
 *   &lt;source_title&gt;JOURNAL OF INFORMATION SCIENCE&lt;/source_title&gt;
 *   &lt;authors&gt;&lt;primaryauthor&gt;Smith, JA&lt;/primaryauthor&gt;&lt;author&gt;Doe, J&lt;/author&gt;&lt;/authors&gt;
 *   &lt;bib_issue year="2004" vol="30" issue="3"/&gt;
 *   &lt;bib_pages begin="211" end="230"&gt;211-230&lt;/bib_pages&gt;
 *   &lt;doctype&gt;Article&lt;/doctype&gt;
 *   &lt;abstract&gt;&lt;p&gt;Text&lt;/p&gt;&lt;/abstract&gt;
 *   &lt;keywords&gt;&lt;keyword&gt;citation analysis&lt;/keyword&gt;&lt;/keywords&gt;
 *   &lt;reprint&gt;&lt;rp_address&gt;Drexel Univ, Philadelphia, PA 19104 USA&lt;/rp_address&gt;&lt;/reprint&gt;
 *   &lt;refs&gt;&lt;ref cauthor="Garfield E" year="1955" cworkabbrev="SCIENCE" volume="122" page="108"/&gt;&lt;/refs&gt;
 * &lt;/item&gt;&lt;/REC&gt;
 * </pre>
 * The WoS records go to download_NAME.txt beside the input file.
 */
public class XML2WOSdom {

	/**
	 * All the work happens here. A parse or write error is printed to stderr and nothing is
	 * thrown.
	 */
	public XML2WOSdom(String fileName) {
		File in = new File(fileName);
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList recs = doc.getElementsByTagName("REC");
			// For savedrecs.xml the output is download_savedrecs.xml.txt, in the input's folder
			// even when fileName has no folder part.
			File out = new File(in.getAbsoluteFile().getParentFile(), "download_" + in.getName() + ".txt");
			BufferedWriter bw = new BufferedWriter(new FileWriter(out));
			for (int i = 0; i < recs.getLength(); i++) {
				// Records are written in document order.
				bw.write(toRec((Element) recs.item(i)).toISIExportRec().toString());
			}
			bw.close();
			System.err.println("XML2WOSdom: " + fileName + "\t" + recs.getLength() + " records");
		} catch (Exception e) {
			System.err.println("XML2WOSdom: " + fileName + "\t" + e.getMessage());
		}
	}

	DefaultRec toRec(Element rec) {
		DefaultRec r = new DefaultRec(text(rec, "source_title"));
		// A missing ut gives a null ID rather than "ISI:null".
		r.setID(text(rec, "ut") == null ? null : "ISI:" + text(rec, "ut"));
		r.setTitle(text(rec, "item_title"));
		NodeList authors = rec.getElementsByTagName("authors");
		if (authors.getLength() > 0) {
			// Only the first authors element counts. Its element children give the authors in
			// order, primaryauthor first; whitespace text nodes fail the type check.
			NodeList names = authors.item(0).getChildNodes();
			for (int i = 0; i < names.getLength(); i++) {
				Node n = names.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) r.addAuthor(n.getTextContent().trim());
			}
		}
		Element issue = first(rec, "bib_issue");
		if (issue != null) {
			r.setYear(attr(issue, "year"));
			r.setVolume(attr(issue, "vol"));
			r.setIssue(attr(issue, "issue"));
		}
		Element pages = first(rec, "bib_pages");
		if (pages != null) {
			String bp = attr(pages, "begin"), ep = attr(pages, "end");
			// The begin and end attributes give "211-230". Without both, the element's own text is
			// used.
			r.setPages(bp != null && ep != null ? bp + "-" + ep : pages.getTextContent().trim());
		}
		String dt = text(rec, "doctype");
		if (dt != null) r.setDocType(dt);
		r.setAbstract(text(rec, "abstract"));
		r.setAddress(text(rec, "rp_address"));
		// Keywords are matched at any depth in the record, not only under keywords.
		NodeList keywords = rec.getElementsByTagName("keyword");
		if (keywords.getLength() > 0) {
			String[] k = new String[keywords.getLength()];
			for (int i = 0; i < k.length; i++) {
				k[i] = keywords.item(i).getTextContent().trim();
			}
			r.setKeywords(k);
		}
		// A reference prints as "AUTHOR, YEAR, SOURCE, Vvolume, Ppage", the WoS CR form.
		NodeList refs = rec.getElementsByTagName("ref");
		for (int i = 0; i < refs.getLength(); i++) {
			Element ref = (Element) refs.item(i);
			// The example ref gives "Garfield E, 1955, SCIENCE, V122, P108".
			String cr = attr(ref, "cauthor") + ", " + attr(ref, "year") + ", " + attr(ref, "cworkabbrev");
			if (attr(ref, "volume") != null) cr += ", V" + attr(ref, "volume");
			if (attr(ref, "page") != null) cr += ", P" + attr(ref, "page");
			// Without cauthor, the built string is replaced by the element's text.
			if (attr(ref, "cauthor") == null) cr = ref.getTextContent().trim();
			r.addReference(cr);
		}
		return r;
	}

	static Element first(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		// First match in document order, at any depth under e.
		return l.getLength() > 0 ? (Element) l.item(0) : null;
	}

	static String text(Element e, String tag) {
		Element f = first(e, tag);
		// Runs of whitespace become one space, so values that span several lines come out on one
		// line.
		return f == null ? null : f.getTextContent().trim().replaceAll("\\s+", " ");
	}

	static String attr(Element e, String name) {
		// DOM getAttribute returns "" for an absent attribute; null lets callers tell the two
		// apart.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}
}
