/*
 * Holds the parsed contents of one SDK XML element: its header attributes, the adapter-param text
 * and row-set index, and cloned renderers, fields, groups, table-stack-bar groups and dynamic
 * objects. The constructor reads everything once. Getters for elements and element lists return
 * clones, so callers can edit the results without touching the stored copies, while setters store
 * what they are given as is. fileLastChange is set apart from parsing and holds the source file's
 * timestamp.
 */
package com.sydalia.portal.shared.sdk;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

@SuppressWarnings("unchecked")
public class SDKObject
{
	/**
	 * Source file modification time in milliseconds, compared with the file's current time to
	 * decide whether a cached object must be rebuilt; it stays 0 until set.
	 */
	private long fileLastChange;
	private int rowSetIndex = 0;
	private Element initXML = null;
	private String portletTitleForInternalUse = "";
	
	private String adapterParam = "";
	
	private String wsName = "";
	
	/**
	 * Default that parsing overwrites, possibly with null when the attribute is absent;
	 * getMinSummaryLevel maps null back to "T".
	 */
	private String minSummaryLevel = "T";
	
	private List<Element> fields = new ArrayList<Element>();
	private Element renderers = null;
	private List<Element> dynamicObjects = new ArrayList<Element>();
	private List<Element> groups = new ArrayList<Element>();
	private List<Element> table_stack_bar_groups = new ArrayList<Element>();
	
	public SDKObject(Element elementInit)
	{
		setSDKObject(elementInit);
	}
	
	private void setSDKObject(Element elementInit)
	{
		// Cloning detaches the stored copy from the caller's document, so later edits to
		// elementInit do not reach this object.
		initXML = (Element) elementInit.clone();
		wsName = elementInit.getAttributeValue("adapterName");
		minSummaryLevel = elementInit.getAttributeValue("minSummaryLevel");
		portletTitleForInternalUse = elementInit.getAttributeValue("portletTitleForInternalUse");
		adapterParam = elementInit.getChildText("adapter-param");
		
		// The adapter-param child is required: without it getChild returns null and this line
		// throws, and a non-numeric rowSetIndex makes Integer.valueOf throw, while "2" gives 2.
		if(elementInit.getChild("adapter-param").getAttributeValue("rowSetIndex") != null)
		{
			rowSetIndex = Integer.valueOf(elementInit.getChild("adapter-param").getAttributeValue("rowSetIndex"));
		}
		
		/*-- Save Renderers -*/
		Element temp = elementInit.getChild("renderers");
		if(temp != null)
			renderers = (Element) temp.clone();
		
		/*-- Save Fields --*/
		temp = elementInit.getChild("fields");
		if(temp != null)
		{
			temp = (Element) temp.clone();
			// getChildren gives the child list of the cloned container; when a section is absent
			// its list stays empty rather than null.
			fields = temp.getChildren();
		}
		
		/*-- Save Groups --*/
		temp = elementInit.getChild("groups");
		if(temp != null)
		{
			temp = (Element) temp.clone();
			groups = temp.getChildren();
		}

		/*-- Save table-stack-bar-groups --*/
		temp = elementInit.getChild("table-stack-bar-groups");
		if(temp != null)
		{
			temp = (Element) temp.clone();
			table_stack_bar_groups = temp.getChildren();
		}

		/*-- Save dynamic Objects --*/
		temp = elementInit.getChild("dynamic-objects");
		if(temp != null)
		{
			temp = (Element) temp.clone();
			dynamicObjects = temp.getChildren();
		}
	}
	
	

	public String getPortletTitleForInternalUse()
	{
		return portletTitleForInternalUse;
	}

	public void setPortletTitleForInternalUse(String portletTitleForInternalUse)
	{
		this.portletTitleForInternalUse = portletTitleForInternalUse;
	}

	public List<Element> getDynamicObjects()
	{
		List<Element> ans = new ArrayList<Element>();
		for(Element dynamicObject : dynamicObjects)
		{
			ans.add((Element)dynamicObject.clone());
		}
		return ans;
	}

	public void setDynamicObjects(List<Element> dynamicObjects)
	{
		this.dynamicObjects = dynamicObjects;
	}

	public String getWsName()
	{
		return wsName;
	}

	public void setWsName(String wsName)
	{
		this.wsName = wsName;
	}
	
	public String getAdapterParam()
	{
		// Missing adapter-param text comes back as an empty string instead of null.
		if(adapterParam != null)
			return adapterParam;
		else
			return "";
	}

	public void setAdapterParam(String adapterParam)
	{
		this.adapterParam = adapterParam;
	}
	
	public String getMinSummaryLevel()
	{
		if(minSummaryLevel != null)
			return minSummaryLevel;
		else
			return "T";
	}

	public void setMinSummaryLevel(String minSummaryLevel)
	{
		this.minSummaryLevel = minSummaryLevel;
	}
	
	public List<Element> getFields()
	{
		List<Element> ans = new ArrayList<Element>();
		for(Element field : fields)
		{
			ans.add((Element)field.clone());
		}
		return ans;
	}

	public List<Element> getGroups()
	{
		List<Element> ans = new ArrayList<Element>();
		for(Element group : groups)
		{
			ans.add((Element)group.clone());
		}
		return ans;
	}

	public void setFields(List<Element> fields)
	{
		// Stores the given list itself; getFields still clones each element on read.
		this.fields = fields;
	}

	public void setGroups(List<Element> groups)
	{
		this.groups = groups;
	}

	public Element getRenderers()
	{
		// Needs a renderers section: with none parsed or set, renderers is null and this call
		// throws.
		return (Element) renderers.clone();
	}

	public void setRenderers(Element renderers)
	{
		this.renderers = renderers;
	}

	public long getFileLastChange()
	{
		return fileLastChange;
	}

	public void setFileLastChange(long fileLastChange)
	{
		this.fileLastChange = fileLastChange;
	}

	/**
	 * Returns a clone of the whole source element, so the stored copy stays as parsed.
	 */
	public Element getInitXML()
	{
		return (Element) initXML.clone();
	}

	public void setInitXML(Element initXML)
	{
		this.initXML = initXML;
	}

	public void setRowSetIndex(int rowSetIndex)
	{
		this.rowSetIndex = rowSetIndex;
	}

	public int getRowSetIndex()
	{
		return rowSetIndex;
	}

	public List<Element> getTable_stack_bar_groups()
	{
		List<Element> ans = new ArrayList<Element>();
		for(Element table_stack_bar_group : table_stack_bar_groups)
		{
			ans.add((Element)table_stack_bar_group.clone());
		}
		return ans;
	}

	public void setTable_stack_bar_groups(List<Element> table_stack_bar_groups)
	{
		this.table_stack_bar_groups = table_stack_bar_groups;
	}

	
}
