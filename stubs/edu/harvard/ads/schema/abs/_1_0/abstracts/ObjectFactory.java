// Stand-in for the JAXB class generated from the ADS "abstracts" XML schema (no registry serves it).
package edu.harvard.ads.schema.abs._1_0.abstracts;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Lets JAXBContext.newInstance find the classes of this package by its name.
 */
@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public Records createRecords() {
		return new Records();
	}

	public Record createRecord() {
		return new Record();
	}

	public Record.Link createRecordLink() {
		return new Record.Link();
	}

	public Record.Keywords createRecordKeywords() {
		return new Record.Keywords();
	}
}
