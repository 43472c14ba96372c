package com.zendenor.bosch.control.ddm.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.zendenor.bosch.control.ddm.model.XMLElements;

/**
 * Walks the control file tree: root, ProductList, Product with a ProductName child, then
 * ComponentList and Component with a ComponentName child.
 */
public class XMLHelper {
	
	private static Logger  log = Logger.getLogger(XMLHelper.class);
	
	/**
	 * Returns the Product List Child of the root element of the CF file
	 * @param doc Document that has to contain the products
	 * @return Element containing the Product List
	 */
	public static Element getProductsEntry(Document doc){

		Element root = null;
		Element productsElem = null;

		root = doc.getRootElement();
		// Returns null when the root has no ProductList child. findProduct would then throw
		// NullPointerException.
		productsElem = root.getChild(XMLElements.PROD_LIST_ELEM);				
		
		return productsElem;	
		
	}
	
	/**
	 * Returns the Component List Child from the given Product Element
	 * @param prodElem Element that has to contain the component list
	 * @param doc Document that has to contain the product element
	 * @return Element containing the Component List
	 */
	public static Element getComponentListEntry(Element prodElem, Document doc){

		Element componentListElem = null;
		// doc is not used here. The lookup depends on prodElem alone.
		componentListElem = prodElem.getChild(XMLElements.COMP_LIST_ELEM);		
		return componentListElem;
	}
	
	/**
	 * Finds the Element of the given Product, will search on the given document
	 * returns null if it was not found
	 * @param productName name of the Product 
	 * @param doc Document to be searched in
	 * @return Element containing the wished product
	 */
	public static Element findProduct(String productName, Document doc){
		
		Element prodElem = null;
		
		log.info("trying to find product: " + productName);		
		
		Element products = getProductsEntry(doc);
	    List productList = products.getChildren(XMLElements.PROD_ELEM);		
		
		for (int i=0; i<productList.size(); i++) {
			prodElem = (Element) productList.get(i);					
			// Every Product needs a ProductName child, or getValue throws NullPointerException.
			// The first match wins, and later duplicates are never reached.
			Element prodName = prodElem.getChild(XMLElements.PROD_NAME_ATTRIB);
			String productNameVal = prodName.getValue();
			log.info("working on product: " + productNameVal);
			if( (null != productNameVal) && (productNameVal.equals(productName)) ){
				log.info("Found: " + productNameVal);
				break;
			}
			// Reset so that a loop ending without a match returns null, not the last product
			// checked.
			prodElem = null;
		}					
		
		if(null == prodElem){
			log.info("Product " + productName + " not found.");
		}
		
		return prodElem;
	}
	
	/**
	 * Finds the Element of the given Component in the given component list
	 * returns null if it was not found
	 * @param componentName name of the Component 
	 * @param componentListElem Element to be searched in
	 * @param doc Document the component list belongs to
	 * @return Element containing the wished component
	 */
	public static Element findComponent(String componentName, Element componentListElem, Document doc){
		
		Element compElem = null;
		
		log.info("trying to find component: " + componentName);		
	    List compList = componentListElem.getChildren(XMLElements.COMP_ELEM);		
		
		for (int i=0; i<compList.size(); i++) {
			compElem = (Element) compList.get(i);					
			// Every Component needs a ComponentName child, or getValue throws
			// NullPointerException. The first match wins.
			Element compNameElem = compElem.getChild(XMLElements.COMP_NAME_ATTRIB);
			String compNameVal = compNameElem.getValue();
			log.info("working on component: " + compNameVal);
			if( (null != compNameVal) && (compNameVal.equals(componentName)) ){
				log.info("Found: " + compNameVal);
				break;
			}
			// Reset so that no match returns null, not the last component checked.
			compElem = null;
		}					
		
		if(null == compElem){
			log.info("Component " + componentName + " not found.");
		}
		
		return compElem;
	}
	
	
	/**
	 * Returns the basic element of a Control file as string
	 * @return String containing the basic Control file
	 */
    public static String getBasicControlFileAsString(){
    	
        Document doc = new Document();
        // Root DDMControlFile holding an empty ClientInfo and an empty ProductList. That is the
        // shape getProductsEntry expects.
        Element controlFileElem = new Element("DDMControlFile");
        Element clientInfoElem = new Element("ClientInfo");
        Element proListElem = new Element("ProductList");
        controlFileElem.addContent(clientInfoElem);
        controlFileElem.addContent(proListElem);
        
        doc.addContent(controlFileElem);
        
        return writeDocumentToString(doc);
    }
    
    /**
     * Writes a given document to a formated String
     * @param doc: Document to be formated
     * @return String containing the formated document
     */
    private static String writeDocumentToString(Document doc){
    	
    	StringWriter sw = new StringWriter();
    	
    	try{
    		XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
    		Writer writer = new BufferedWriter(sw);
    		out.output(doc, writer);
    		// Flush before reading sw, since BufferedWriter holds output back. After an
    		// IOException, whatever reached sw is returned, possibly an empty string.
    		writer.flush();
    		writer.close();    		
        } 
        catch (IOException e){
        	log.error(e.getMessage());
        }
        
        return sw.toString();
    }

	

}
