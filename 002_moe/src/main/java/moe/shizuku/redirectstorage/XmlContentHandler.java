/*
 * Declares callbacks for parsing XML from a Reader: parse, the start of a CDATA section, and each
 * attribute.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.SAXException;

public interface XmlContentHandler {
    void parse(Reader in, Marker4 marker) throws IOException, SAXException;

    void startCDATA();

    void handleAttribute(String name, String value);
}
