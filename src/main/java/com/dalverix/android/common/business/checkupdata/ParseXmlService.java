/*
 * Parses an update-description XML stream into a map from the name of each direct child element of
 * the root to its trimmed text. A nested element adds its combined text to its parent's entry. A
 * repeated name keeps the last value, and text or comments lying directly under the root are
 * skipped.
 */
package com.dalverix.android.common.business.checkupdata;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the update description: the text of each child element of the root
 * (version, name, url, message, forceupdate) by element name.
 */
public class ParseXmlService {

    public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
        HashMap<String, String> hashMap = new HashMap<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        // With this feature on, a document that carries a DOCTYPE makes parse throw instead of
        // declaring entities. The exception, like any other parse failure, goes to the caller.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(inStream);
        Element root = document.getDocumentElement();
        NodeList childNodes = root.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                hashMap.put(childNode.getNodeName(), childNode.getTextContent().trim());
            }
        }
        return hashMap;
    }
}
