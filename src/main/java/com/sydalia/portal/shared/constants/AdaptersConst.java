/*
 * Names of elements, attributes and adapters used when reading the adapters XML, whose root is
 * "adapters"; I3DataSource reads a data source's name attribute and its param children through
 * NAME and PARAM.
 */
package com.sydalia.portal.shared.constants;

public class AdaptersConst
{	
	//root
	public static final String XMLROOT = "adapters";
	
	//Adapters names
	public static final String DBADAPTER = "DBAdapter";
	public static final String I3V8= "i3v8";
	public static final String I3V85 = "i3v85";
	public static final String I3V9 = "i3v9";
	
	//general
	public static final String DESCRIPTION = "description";
	public static final String ADAPTERPARAMETERS = "adapter-parameters";
	public static final String DATASOURCES = "data-sources";
	public static final String DATASOURCE = "data-source";
	
	//attribute
	public static final String PARAM = "param";
	public static final String NAME = "name";
	public static final String PATH = "path";
}
