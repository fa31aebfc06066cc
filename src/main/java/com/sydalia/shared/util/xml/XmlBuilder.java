/*
 * Parses once, in the constructor, and keeps the resulting JDOM document. Every getDocument call
 * on the same builder returns that same instance, and the file is never read again.
 */
package com.sydalia.shared.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parses an XML file into a JDOM document, without reading external entities. A missing or
 * broken file throws.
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
		// SAXBuilder turns external-general-entities back on while it expands entities, so an
		// external entity is read as empty text instead.
		builder.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				// Every entity resolves to an empty stream, whatever its public or system id, so
				// no resource outside the file is opened.
				return new InputSource(new StringReader(""));
			}
		});
		// Malformed XML surfaces here as JDOMException and read failures as IOException, so a
		// builder object exists only with a parsed document.
		m_document = builder.build(file);
	}

	public Document getDocument()
	{
		return m_document;
	}
}
