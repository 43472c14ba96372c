package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in this package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * JAXB instantiates this registry reflectively, so the public no-argument constructor has to
     * stay.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new Update object.
     */
    public Update createUpdate() {
        // When a JAXBContext is built from this package name, bound classes are found through
        // these factory methods. A new bound class needs a matching create method here.
        return new Update();
    }

    /**
     * Create a new StatementEntry object.
     */
    public StatementEntry createStatementEntry() {
        return new StatementEntry();
    }

    /**
     * Create a new UpdateStatements object.
     */
    public UpdateStatements createUpdateStatements() {
        return new UpdateStatements();
    }

    /**
     * Create a new UpdateList object.
     */
    public UpdateList createUpdateList() {
        return new UpdateList();
    }

    /**
     * Create a new PackageInfo object.
     */
    public PackageInfo createPackageInfo() {
        return new PackageInfo();
    }

    /**
     * Create a new UpdateReceiveList object.
     */
    public UpdateReceiveList createUpdateReceiveList() {
        return new UpdateReceiveList();
    }

    /**
     * Create a new InstallStatements object.
     */
    public InstallStatements createInstallStatements() {
        return new InstallStatements();
    }

}
