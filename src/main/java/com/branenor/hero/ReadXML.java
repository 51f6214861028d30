package com.branenor.hero;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReadXML {

	/**
	 * Looks up the named tag in the bundled asset unencryption_config.xml and returns the text of
	 * its first match. A missing tag, or any read, parse or parser-setup failure, returns an empty
	 * string.
	 */
	static String Read(Context context, String tag) {
		try (InputStream in = context.getResources().getAssets().open("unencryption_config.xml")) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(in);
			Element element = doc.getDocumentElement();
			NodeList nl = element.getElementsByTagName(tag);
			// When the tag appears more than once, only the first occurrence counts.
			Node node =nl.item(0);
			return node == null ? "" : node.getTextContent();

		} catch (IOException | SAXException | ParserConfigurationException e) {
			return "";
		}
	}

}
