/*
 * Registry JAXB uses to create instances of this package's element classes while unmarshalling.
 * Each of its nine methods returns a new, empty object and sets nothing on it.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

 
    /**
     * JAXB instantiates the registry reflectively, which needs this public no-argument
     * constructor.
     */
    public ObjectFactory() {
    }

  
    public Product createProduct() {
        return new Product();
    }

    public Description createDescription() {
        return new Description();
    }

    public ProductUpdate createProductUpdate() {
        return new ProductUpdate();
    }

    public ComponentList createComponentList() {
        return new ComponentList();
    }

    public ComponentDescriptions createComponentDescriptions() {
        return new ComponentDescriptions();
    }

    public Component createComponent() {
        return new Component();
    }

    public UpdateList createUpdateList() {
        return new UpdateList();
    }

    public StatementEntry createStatementEntry() {
        return new StatementEntry();
    }

    public InstallStatements createInstallStatements() {
        return new InstallStatements();
    }


}
