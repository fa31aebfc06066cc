/*
 * Checks XML against an XML Schema chosen by a widget type name. validateByType encodes the string
 * as UTF-8 bytes, maps the type to a schema file name and hands the stream to the first validate
 * overload. That overload gets the schema URL by name from RequestsResource and runs a JAXP
 * Validator over the stream. Any failure, from schema lookup to an invalid document, is reported
 * as a ValidationException.
 */
package com.sydalia.portal.shared;

import com.sydalia.portal.exceptions.ValidationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

public class Validation {

	public static final int CHARTTYPE = 0;
	public static final int PIETYPE = 1;
	public static final int GAUGETYPE = 2;
	public static final int TABELTYPE = 3;
	public static final int ALERTTABLETYPE = 4;
	public static final int BASICTABLE = 5;
	public static final int BVTABLE = 6;

	public static final String CHARTSCHEMA = "chart.xsd";
	public static final String PIESCHEMA = "pie.xsd";
	public static final String GAUGESCHEMA = "gauge.xsd";
	public static final String TABELSCHEMA = "table.xsd";
	public static final String BVSCHEMA = "BVChart.xsd";
	public static final String DATASOURCE = "datasource.xsd";
	public static final String ENV = "env.xsd";
	
	/**
	 * Every exception in the block is rewrapped, so callers see only ValidationException; its text
	 * starts with the stream's toString, not the XML content.
	 */
	public static void validate(InputStream xml, String schemaName) throws ValidationException {
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			RequestsResource req = new RequestsResource();

			URL url = req.getRequest(schemaName);
			Schema schema = factory.newSchema(url);
			Validator validator = schema.newValidator();
			// An empty string allows no protocol, so external DTDs and schemas referenced from the
			// document are not fetched.
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			Source source = new StreamSource(xml);
			validator.validate(source);

		} catch (Exception ex) {
			throw new ValidationException(xml.toString() + "\n" + ex.getMessage());
		}

	}
	
	public static void validate(String xml, String schemaPath) throws ValidationException {
		try {
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

			// schemaPath must be an absolute URL; a plain file path makes the URL constructor
			// throw, which is reported as a ValidationException.
			URL url = new URL(schemaPath);
			Schema schema = factory.newSchema(url);
			Validator validator = schema.newValidator();
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			// StreamSource(String) treats its argument as a system ID, so xml is read as a URI
			// naming the document, not as XML text.
			Source source = new StreamSource(xml);
			validator.validate(source);

		} catch (Exception ex) {
			throw new ValidationException(xml + "\n" + ex.getMessage());
		}
		
	}
	
	public static void validateByType(String type, String xmlString) throws ValidationException, IOException {
		
		InputStream xml;
		try {
			// Every JVM must support UTF-8, so this catch is not reached in practice.
			xml = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new ValidationException(xmlString + "\n" + e.getMessage());
		}
		// Type names match exactly and case-sensitively: "Line" selects chart.xsd, while "line"
		// matches nothing and ends in "No Type found".
		if (("Stack".equals(type))|("HStack".equals(type))|("Line".equals(type))|("Overlay".equals(type))|
			("MultipleLine".equals(type))|("LineOverColumns".equals(type))|("LineOverColumnsMultiY".equals(type))) {
			validate(xml, Validation.CHARTSCHEMA);
			return;
		} 
		if (("Table".equals(type))|("AlertsTable".equals(type))|("BasicTable".equals(type))) {
			validate(xml, Validation.TABELSCHEMA);
			return;
		} 
		if (("RXPie".equals(type))|("RXMultiplePie".equals(type))|("RXRing".equals(type))) {
			validate(xml, Validation.PIESCHEMA);
			return;
		} 
		if ("BussinessView".equals(type)) {
			validate(xml, Validation.BVSCHEMA);
			return;
		} 
		if ("Gauge".equals(type)) {
			validate(xml, Validation.GAUGESCHEMA);
			return;
		} 
		if ("datasource".equals(type)) {
			validate(xml, Validation.DATASOURCE);
			return;
		} 
		if ("env".equals(type)) {
			validate(xml, Validation.ENV);
			return;
		} 
		
		xml.close();
		throw new ValidationException("No Type found");

	}
	
	
	
}
