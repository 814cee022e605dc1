// Stand-in for the JAXB class generated from the ADS "abstracts" XML schema (no registry serves it).
package edu.harvard.ads.schema.abs._1_0.abstracts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root element: &lt;records retrieved="N" selected="M"&gt; holding &lt;record&gt; elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "records")
public class Records {

	@XmlElement(name = "record")
	protected List<Record> record;
	@XmlAttribute(name = "retrieved")
	protected Integer retrieved;
	@XmlAttribute(name = "selected")
	protected Integer selected;

	public List<Record> getRecord() {
		if (record == null) {
			record = new ArrayList<Record>();
		}
		return record;
	}

	/**
	 * No setters, unlike xjc output for these attributes.
	 */
	public Integer getRetrieved() {
		return retrieved;
	}

	public Integer getSelected() {
		return selected;
	}
}
