// Stand-in for IBM's screen rendering engine ResourceLoader: parses XML with the JDK's parser.
package hsr.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ResourceLoader {

	public static Document convertStringToDocument(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
