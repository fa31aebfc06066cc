package com.sydalia.shared.util.xml;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Parses an XML file into a JDOM document. A missing or broken file throws.
 */
public class XmlBuilder
{
	private Document m_document;

	public XmlBuilder(File file) throws JDOMException, IOException
	{
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		m_document = builder.build(file);
	}

	public Document getDocument()
	{
		return m_document;
	}
}
