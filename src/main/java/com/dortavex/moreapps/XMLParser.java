/*
 * Fetches an XML document over HTTP and turns it into a DOM. getXmlFromUrl returns the body as
 * text, getDomElement parses that text, and getValue reads the text of one named child of an
 * element. Each step returns null on failure instead of throwing, and getDomElement passes a null
 * input straight through. A caller chaining the three therefore checks for null rather than
 * catching exceptions.
 */
package com.dortavex.moreapps;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser {

    public String getXmlFromUrl(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(25000);
            c.setReadTimeout(15000);
            // Any status other than 200 gives null, and the body is not read.
            if (c.getResponseCode() != 200) {
                c.disconnect();
                return null;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            StringBuilder xml = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // readLine drops each line ending, so one '\n' is put back per line.
                xml.append(line).append('\n');
            }
            in.close();
            c.disconnect();
            return xml.toString();
        } catch (Exception e) {
            System.out.println("XMLParser getXmlFromUrl Exception " + e);
            return null;
        }
    }

    public Document getDomElement(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            System.out.println("XMLParser getDomElement Exception " + e);
            return null;
        }
    }

    public String getValue(Element item, String str) {
        NodeList children = item.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct children are searched, and the first element with that name wins.
            // getTextContent returns all text nested inside that child, joined together.
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(str)) {
                return child.getTextContent();
            }
        }
        return null;
    }
}
