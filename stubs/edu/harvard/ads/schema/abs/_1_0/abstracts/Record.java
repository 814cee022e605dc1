// Stand-in for the JAXB class generated from the ADS "abstracts" XML schema (no registry serves it).
package edu.harvard.ads.schema.abs._1_0.abstracts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One &lt;record&gt;: bibcode, title*, author*, affiliation*, journal, volume, page, lastpage,
 * pubdate, keywords, link*, citations and abstract, each a child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Record {

	/**
	 * The fields are filled only by JAXB, because this stub has getters and no setters, while
	 * xjc-generated classes also give each single-valued property a setter; list properties such
	 * as title, author, affiliation and link have only a getter in both.
	 */
	protected String bibcode;
	protected List<String> title;
	protected List<String> author;
	protected List<String> affiliation;
	protected String journal;
	protected String volume;
	protected String page;
	protected String lastpage;
	protected String pubdate;
	protected Keywords keywords;
	protected List<Link> link;
	protected Integer citations;
	@XmlElement(name = "abstract")
	protected String _abstract;

	public String getBibcode() {
		return bibcode;
	}

	public List<String> getTitle() {
		if (title == null) {
			title = new ArrayList<String>();
		}
		return title;
	}

	public List<String> getAuthor() {
		if (author == null) {
			author = new ArrayList<String>();
		}
		return author;
	}

	public List<String> getAffiliation() {
		if (affiliation == null) {
			affiliation = new ArrayList<String>();
		}
		return affiliation;
	}

	public String getJournal() {
		return journal;
	}

	public String getVolume() {
		return volume;
	}

	public String getPage() {
		return page;
	}

	public String getLastpage() {
		return lastpage;
	}

	public String getPubdate() {
		return pubdate;
	}

	public Keywords getKeywords() {
		return keywords;
	}

	public List<Link> getLink() {
		if (link == null) {
			link = new ArrayList<Link>();
		}
		return link;
	}

	public Integer getCitations() {
		return citations;
	}

	public String getAbstract() {
		return _abstract;
	}

	/**
	 * &lt;link type="REFERENCES"&gt;&lt;name&gt;..&lt;/name&gt;&lt;url&gt;..&lt;/url&gt;&lt;/link&gt;
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Link {
		protected String name;
		protected String url;
		@XmlAttribute(name = "type")
		protected String type;

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * &lt;keywords&gt;&lt;keyword&gt;..&lt;/keyword&gt;...&lt;/keywords&gt;
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Keywords {
		protected List<String> keyword;

		public List<String> getKeyword() {
			if (keyword == null) {
				keyword = new ArrayList<String>();
			}
			return keyword;
		}
	}
}
