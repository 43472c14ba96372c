/*
 * Names used to build and search the XML control document. XMLHelper looks up the names ending in
 * ATTRIB as child elements through getChild, not as XML attributes.
 */
package com.zendenor.bosch.control.ddm.model;

public class XMLElements {
	
	public static final String	PROD_LIST_ELEM = "ProductList";
	public static final String	PROD_ELEM = "Product";
	public static final String	PROD_NAME_ATTRIB = "ProductName";
	public static final String	COMP_LIST_ELEM = "ComponentList";
	public static final String	COMP_ELEM = "Component";
	public static final String	COMP_NAME_ATTRIB = "ComponentName";
	public static final String	COMP_VERSIONID_ATTRIB = "ComponentVersionID";
	public static final String	COMP_EXPIRDATE_ATTRIB = "ExpirationDate";
	public static final String	COMP_LIMITRELEASE_ATTRIB = "LimitRelease";
	
	

}
