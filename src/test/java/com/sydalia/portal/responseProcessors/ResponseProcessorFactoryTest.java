/*
 * Checks that the response processor factory picks a processor by view type and that each
 * processor rewrites a parsed rowsets document as the view needs. Alert tables get a summary
 * element on every row of the first rowset. Business views get a BASELINE copied from the SLA row
 * into each chart row, and the SLA rowset is moved last. Any other type passes the document
 * through unchanged.
 */
package com.sydalia.portal.responseProcessors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydalia.portal.TestHome;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResponseProcessorFactoryTest
{
	/**
	 * Static and BeforeClass, so it runs once for the whole class before any test, and every test
	 * below relies on it having run.
	 */
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestHome.setUp();
	}

	/**
	 * Builds one row with the seven summary elements in a fixed order, each holding the matching
	 * number. Values must hold at least seven numbers or the loop throws
	 * ArrayIndexOutOfBoundsException. For example alertRow(0, 2, -1, 1, 0, 0, 0) gives
	 * <row><SET_STATUS_SUMMARY>0</SET_STATUS_SUMMARY><SET_PERFORMANCE_SUMMARY>2</SET_PERFORMANCE_SUMMARY>...
	 * </row>.
	 */
	private static String alertRow(int... values)
	{
		String[] keys = {"SET_STATUS_SUMMARY", "SET_PERFORMANCE_SUMMARY", "SET_LOAD_SUMMARY", "SET_SERVICE_SUMMARY",
				"SET_PERF_TRENDING_SUMMARY", "SET_LOAD_TRENDING_SUMMARY", "SET_CUSTOMIZED_SUMMARY"};
		StringBuilder sb = new StringBuilder("<row>");
		for (int i = 0; i < keys.length; i++)
			sb.append('<').append(keys[i]).append('>').append(values[i]).append("</").append(keys[i]).append('>');
		return sb.append("</row>").toString();
	}

	@Test
	public void alertsTableAddsTheHighestAlertOfEachRow()
	{
		// The first row peaks at 2. Every value of the second row lies below -5, with -7 the
		// highest, so the expected -5 shows clamping. The second rowset holds only 3s, so a
		// missing summary there can only mean it was skipped.
		Document response = TestHome.doc("<rowsets><rowset>" + alertRow(0, 2, -1, 1, 0, 0, 0) + alertRow(-9, -8, -9, -9, -9, -9, -7)
				+ "</rowset><rowset>" + alertRow(3, 3, 3, 3, 3, 3, 3) + "</rowset></rowsets>");
		Document processed = ResponseProcessorFactory.getResponseProcessor("AlertsTable", response).getProcessedResponse();
		List<Element> rowsets = processed.getRootElement().getChildren("rowset");
		List<Element> rows = rowsets.get(0).getChildren("row");
		assertEquals("2", rows.get(0).getChildText("SET_GENERAL_SUMMARY"));
		// never below the lowest alert level
		assertEquals("-5", rows.get(1).getChildText("SET_GENERAL_SUMMARY"));
		// only the first rowset is processed
		assertEquals(null, rowsets.get(1).getChild("row").getChild("SET_GENERAL_SUMMARY"));
	}

	@Test
	public void businessViewAddsTheBaselineAndMovesTheSlaRowsetLast()
	{
		Document response = TestHome.doc("<rowsets><rowset id='SLA'><row><AVG_TT>4.5</AVG_TT></row></rowset>"
				+ "<rowset id='CHART'><row><T>1</T></row><row><T>2</T></row></rowset><rowset id='OTHER'/></rowsets>");
		// The type string is matched exactly as written here, double s included.
		ResponseProcessor processor = ResponseProcessorFactory.getResponseProcessor("BussinessView", response);
		List<Element> rowsets = processor.getProcessedResponse().getRootElement().getChildren("rowset");
		// In the input SLA came first and CHART second, so once SLA moves to the end CHART sits at
		// index 0, OTHER at 1 and SLA at 2.
		assertEquals("CHART", rowsets.get(0).getAttributeValue("id"));
		assertEquals("SLA", rowsets.get(2).getAttributeValue("id"));
		for (Object row : rowsets.get(0).getChildren("row"))
			assertEquals("4.5", ((Element) row).getChildText("BASELINE"));
		// The serialized form must still end with the SLA rowset intact, so moving it keeps its
		// row and AVG_TT value.
		assertTrue(processor.getProcessedResponseString().trim().endsWith("<rowset id=\"SLA\"><row><AVG_TT>4.5</AVG_TT></row></rowset></rowsets>"));
	}

	@Test
	public void businessViewWithoutSlaRowsGivesAnEmptyBaseline()
	{
		// The SLA rowset exists but has no row, so there is no AVG_TT to copy, yet BASELINE is
		// still added with empty text.
		Document response = TestHome.doc("<rowsets><rowset id='CHART'><row><T>1</T></row></rowset><rowset id='SLA'/></rowsets>");
		Element chart = (Element) ResponseProcessorFactory.getResponseProcessor("BussinessView", response)
				.getProcessedResponse().getRootElement().getChildren("rowset").get(0);
		assertEquals("", chart.getChild("row").getChildText("BASELINE"));
	}

	@Test
	public void otherTypesLeaveTheResponseUntouched()
	{
		String xml = "<rowsets><rowset id=\"SLA\"><row><A>1</A></row></rowset><rowset id=\"CHART\" /></rowsets>";
		Document response = TestHome.doc(xml);
		// Table is not one of the rewriting types, so the factory returns NoActionProcessor. The
		// contains check allows for text such as an XML declaration before the root.
		ResponseProcessor processor = ResponseProcessorFactory.getResponseProcessor("Table", response);
		assertTrue(processor instanceof NoActionProcessor);
		assertTrue(processor.getProcessedResponseString().contains(
				"<rowsets><rowset id=\"SLA\"><row><A>1</A></row></rowset><rowset id=\"CHART\" /></rowsets>"));
	}
}
