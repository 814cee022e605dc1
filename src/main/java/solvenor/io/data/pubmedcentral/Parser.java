/*
 * Parses the named XML file with a SAX parser and a SaxHandler, all inside the constructor, with
 * external general entities turned off; a parse error is printed to standard error rather than
 * thrown.
 */
package solvenor.io.data.pubmedcentral;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Parser {

    public Parser(String filename) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        SAXParser parser =
                factory.newSAXParser();

        SaxHandler handler = new SaxHandler();

        try{
            parser.parse(filename, handler);
        }catch(SAXParseException spe){
            // Only SAXParseException is caught here; other SAXException and IOException cases
            // still propagate to the caller.
            System.err.println(spe.getMessage());
        }

    }
    
}
