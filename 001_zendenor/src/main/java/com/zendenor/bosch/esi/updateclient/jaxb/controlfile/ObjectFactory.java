package com.zendenor.bosch.esi.updateclient.jaxb.controlfile;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.zendenor.bosch.esi.updateclient.jaxb.controlfile package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.zendenor.bosch.esi.updateclient.jaxb.controlfile
	 * 
	 */
	public ObjectFactory() {

	}

	/**
	 * Create an instance of {@link OS }
	 * 
	 */
	public OS createOS() {
		// Each method only calls the no-arg constructor, so objects built here start with null
		// fields and lazily created lists, just like those JAXB creates.
		return new OS();
	}

	/**
	 * Create an instance of {@link Product }
	 * 
	 */
	public Product createProduct() {
		return new Product();
	}

	/**
	 * Create an instance of {@link ProductList }
	 * 
	 */
	public ProductList createProductList() {
		return new ProductList();
	}

	/**
	 * Create an instance of {@link Component }
	 * 
	 */
	public Component createComponent() {
		return new Component();
	}

	/**
	 * Create an instance of {@link ComponentList}
	 * 
	 */
	public ComponentList createComponentList() {
		// Every class created here must keep a no-arg constructor, which JAXB also needs to
		// instantiate it while unmarshalling.
		return new ComponentList();
	}

	/**
	 * Create an instance of {@link DDMControlFile }
	 * 
	 */
	public DDMControlFile createDDMControlFile() {
		// A DDMControlFile made here has the same empty state DDMControlFileWrapper uses after a
		// failed load.
		return new DDMControlFile();
	}

	/**
	 * Create an instance of {@link ClientInfo }
	 * 
	 */
	public ClientInfo createClientInfo() {
		return new ClientInfo();
	}

}
