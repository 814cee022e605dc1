package solvenor.io.data.pubmedcentral;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads PubMed Central articles (&lt;article&gt; with &lt;article-id&gt;, &lt;article-title&gt; and
 * &lt;pub-date&gt;&lt;year&gt;) and prints one line per article: id, year and title, tab-separated.
 */
public class SaxHandler extends DefaultHandler {
	StringBuffer text = new StringBuffer();
	String id, year, title;
	boolean inTitleGroup = false;	// article-title inside title-group only, not in references
	boolean inArticleTitle = false;	// keep text of inline markup inside article-title
	
	public SaxHandler() {
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Inside article-title the buffer is not cleared, so the text of inline markup, such as
		// italics, joins the title instead of replacing it.
		if (!inArticleTitle) {
			text.setLength(0);
		}
		if (qName.equals("article-title")) {
			inArticleTitle = true;
		}
		if (qName.equals("article")) {
			id = year = title = null;
		}
		if (qName.equals("title-group")) {
			inTitleGroup = true;
		}
	}
	
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}
	
	public void endElement(String uri, String localName, String qName) {
		String s = text.toString().trim();
		// Only the first article-id, title and year of an article are kept; the null checks ignore
		// later ones.
		if (qName.equals("article-id") && id == null) {
			id = s;
		} else if (qName.equals("article-title") && inTitleGroup && title == null) {
			title = s.replaceAll("\\s+", " ");
		} else if (qName.equals("year") && year == null) {
			year = s;
		} else if (qName.equals("title-group")) {
			inTitleGroup = false;
		} else if (qName.equals("article")) {
			// A field that was never found prints as "null".
			System.out.println(id + "\t" + year + "\t" + title);
		}
		if (qName.equals("article-title")) {
			inArticleTitle = false;
		}
		// Cleared after each end tag outside a title, so text between elements does not run into
		// the next value.
		if (!inArticleTitle) {
			text.setLength(0);
		}
	}
}
