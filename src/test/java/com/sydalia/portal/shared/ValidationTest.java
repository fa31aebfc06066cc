/*
 * Checks Validation.validateByType, which picks a schema by type name and validates an XML string
 * against it, and Validation.validate for streams and URLs. Failures must arrive as
 * ValidationException. The refused helper turns any other exception into an assertion error and
 * treats a successful validation as a failure.
 */
package com.sydalia.portal.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydalia.portal.TestHome;
import com.sydalia.portal.exceptions.ValidationException;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class ValidationTest
{
	/**
	 * A minimal response that every view type accepts: a CHART rowset with one row and an SLA
	 * rowset with an AVG_TT row.
	 */
	private static final String RESPONSE = "<rowsets><rowset id='CHART'><row><TIME>1</TIME><CPU>2</CPU></row></rowset>"
			+ "<rowset id='SLA'><row><AVG_TT>3</AVG_TT></row></rowset></rowsets>";

	/**
	 * Passes only when validation throws ValidationException.
	 */
	private static void refused(String type, String xml)
	{
		try {
			Validation.validateByType(type, xml);
		} catch (ValidationException e) {
			return;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail(type + " accepted " + xml);
	}

	@Test
	public void viewResponsesByType() throws Exception
	{
		for (String type : new String[] {"Stack", "LineOverColumnsMultiY", "Table", "AlertsTable", "RXPie", "RXRing", "Gauge", "BussinessView"}) {
			Validation.validateByType(type, RESPONSE);
			// Every view type rejects an empty rowsets element, a rowset with a non-row child, and
			// a wrong root element.
			refused(type, "<rowsets/>");
			refused(type, "<rowsets><rowset><cell/></rowset></rowsets>");
			refused(type, "<rows><rowset/></rows>");
		}
		// Line accepts rowsets without id attributes, including an empty second rowset.
		Validation.validateByType("Line", "<rowsets><rowset><row/></rowset><rowset/></rowsets>");
		// For BussinessView, a CHART rowset without rows followed by a rowset without an id is
		// refused.
		refused("BussinessView", "<rowsets><rowset id='CHART'/><rowset><row/></rowset></rowsets>");
	}

	@Test
	public void dataSourceAndEnvironments() throws Exception
	{
		Validation.validateByType("datasource", "<data-source name='a'><group>g</group><param id='i3User'>u</param><param id='i3Port'>1</param></data-source>");
		Validation.validateByType("datasource", "<data-source name='a'/>");
		// A data source needs a name attribute, and each param needs an id.
		refused("datasource", "<data-source><param id='u'>u</param></data-source>");
		refused("datasource", "<data-source name='a'><param>u</param></data-source>");
		Validation.validateByType("env", "<rowset><row><ENV_ID>1</ENV_ID><ENV_NAME>prod</ENV_NAME><PROXY_ID>7</PROXY_ID></row></rowset>");
		// Every env row needs a PROXY_ID in addition to ENV_ID and ENV_NAME.
		refused("env", "<rowset><row><ENV_ID>1</ENV_ID><ENV_NAME>prod</ENV_NAME></row></rowset>");
		refused("env", "<rowsets/>");
	}

	@Test
	public void unknownTypeAndMissingSchema() throws Exception
	{
		try {
			Validation.validateByType("Radar", RESPONSE);
			fail("unknown type accepted");
		} catch (ValidationException e) {
			// An unknown type fails with the message No Type found.
			assertEquals("No Type found", e.getMessage());
		}
		try {
			Validation.validate(new ByteArrayInputStream(RESPONSE.getBytes()), "none.xsd");
			fail("missing schema accepted");
		} catch (ValidationException e) {
			assertTrue(e.getMessage().length() > 0);
		}
	}

	@Test
	public void documentAndSchemaByUrl() throws Exception
	{
		TestHome.setUp();
		File good = TestHome.write("validation/env.xml", "<rowset><row><ENV_ID>1</ENV_ID><ENV_NAME>a</ENV_NAME><PROXY_ID>2</PROXY_ID></row></rowset>");
		File bad = TestHome.write("validation/bad.xml", "<rowset><row><ENV_NAME>a</ENV_NAME></row></rowset>");
		// The schema is given as a class-path URL string. The error for a bad document must begin
		// with the document's URI.
		String schema = getClass().getClassLoader().getResource("env.xsd").toString();
		Validation.validate(good.toURI().toString(), schema);
		try {
			Validation.validate(bad.toURI().toString(), schema);
			fail("bad document accepted");
		} catch (ValidationException e) {
			assertTrue(e.getMessage().startsWith(bad.toURI().toString()));
		}
	}
}
