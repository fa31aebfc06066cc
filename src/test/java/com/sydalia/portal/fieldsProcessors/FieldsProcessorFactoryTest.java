/*
 * Checks which FieldsProcessor FieldsProcessorFactory picks for each chart type and what fields it
 * produces. With no field document, fields are generated from the first response row. For
 * BussinessView, a BASELINE field is appended and coloured by an SLA value. Other types pass their
 * fields through unchanged. TestHome.setUp runs first so the configuration under catalina.home
 * exists.
 */
package com.sydalia.portal.fieldsProcessors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydalia.portal.TestHome;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockPortletPreferences;

public class FieldsProcessorFactoryTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
	}

	/**
	 * One rowset with one row of three columns; each column is expected to become one field.
	 */
	private static final String RESPONSE = "<rowsets><rowset><row><TIME>t</TIME><CPU>1</CPU><MEM>2</MEM></row></rowset></rowsets>";

	@Test
	public void fieldsAreCreatedFromTheFirstRowWhenNoneCameBack() throws Exception
	{
		MockPortletPreferences prefs = new MockPortletPreferences();
		prefs.setValue("columnWidth", "120");
		// With null fields, the factory returns a FieldsCreator for a Stack chart.
		FieldsProcessor processor = FieldsProcessorFactory.getFieldsProcessor("Stack", null, TestHome.doc(RESPONSE), prefs);
		assertTrue(processor instanceof FieldsCreator);
		List<Element> fields = processor.getProcessedFields().getRootElement().getChildren("field");
		assertEquals(3, fields.size());
		assertEquals("TIME", fields.get(0).getAttributeValue("caption"));
		// The first column becomes the x axis. The others take the columnWidth preference as their
		// width and, for Stack, get one chart group each: Group1 and Group2.
		assertEquals("true", fields.get(0).getAttributeValue("is-x-axis"));
		assertEquals("120", fields.get(1).getAttributeValue("width"));
		assertEquals("Group1", fields.get(1).getAttributeValue("chart-group"));
		assertEquals("Group2", fields.get(2).getAttributeValue("chart-group"));
	}

	@Test
	public void singleGroupTypesPutEveryFieldInGroupOne()
	{
		FieldsProcessor processor = FieldsProcessorFactory.getFieldsProcessor("MultipleLine", null, TestHome.doc(RESPONSE),
				new MockPortletPreferences());
		Element mem = (Element) processor.getProcessedFields().getRootElement().getChildren("field").get(2);
		// MultipleLine puts every field in Group1, and without a columnWidth preference the width
		// is 95.
		assertEquals("Group1", mem.getAttributeValue("chart-group"));
		assertEquals("95", mem.getAttributeValue("width"));
	}

	@Test
	public void emptyResponseCreatesNoFields()
	{
		FieldsProcessor processor = FieldsProcessorFactory.getFieldsProcessor("Stack", null, TestHome.doc("<rowsets><rowset/></rowsets>"),
				new MockPortletPreferences());
		// A rowset with no rows yields a document without a root element rather than an empty list
		// of fields.
		assertFalse(processor.getProcessedFields().hasRootElement());
	}

	/**
	 * Runs the BussinessView processor with breach at 5, near breach at 3 and an SLA rowset
	 * holding the given AVG_TT. Returns the field appended after the one existing field.
	 */
	private static Element baseline(String avgTT) throws Exception
	{
		MockPortletPreferences prefs = new MockPortletPreferences();
		prefs.setValue("SLA_Breach", "5");
		prefs.setValue("SLA_near_breach", "3");
		Document response = TestHome.doc("<rowsets><rowset id='CHART'/><rowset id='SLA'><row><AVG_TT>" + avgTT + "</AVG_TT></row></rowset></rowsets>");
		FieldsProcessor processor = FieldsProcessorFactory.getFieldsProcessor("BussinessView", TestHome.doc("<fields><field id='A'/></fields>"),
				response, prefs);
		List<Element> fields = processor.getProcessedFields().getRootElement().getChildren("field");
		assertEquals(2, fields.size());
		return fields.get(1);
	}

	@Test
	public void businessViewAddsTheBaselineFieldColouredBySla() throws Exception
	{
		Element field = baseline("6");
		assertEquals("BASELINE", field.getAttributeValue("id"));
		assertEquals("avgDuration-HH:MI:SS.TTT", field.getAttributeValue("format"));
		assertEquals("line", field.getAttributeValue("type"));
		assertEquals("0xFF0000", field.getAttributeValue("color"));
		// 6 lies above the breach level and 4 between the two levels, and each gets its own
		// colour. .5 and the non-numeric n/a share the third colour.
		assertEquals("0xFFFF00", baseline("4").getAttributeValue("color"));
		assertEquals("0x008000", baseline(".5").getAttributeValue("color"));
		assertEquals("0x008000", baseline("n/a").getAttributeValue("color"));
	}

	@Test
	public void otherTypesKeepTheirFields()
	{
		Document fields = TestHome.doc("<fields><field id='A'/></fields>");
		FieldsProcessor processor = FieldsProcessorFactory.getFieldsProcessor("Table", fields, TestHome.doc(RESPONSE), new MockPortletPreferences());
		// Table returns a NoActionFieldsProcessor, which keeps the one field and adds no colour.
		assertTrue(processor instanceof NoActionFieldsProcessor);
		assertEquals(1, processor.getProcessedFields().getRootElement().getChildren().size());
		assertNull(processor.getProcessedFields().getRootElement().getChild("field").getAttributeValue("color"));
	}
}
