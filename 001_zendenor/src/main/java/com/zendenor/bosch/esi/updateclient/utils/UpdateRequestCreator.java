/*
 * Builds the update request for the update web service from the local control file. It loads the
 * control file data and fills the client info: OS name, OS patch level, customer number, password
 * and hardware ID. It copies each product and its components into service objects, stamps the
 * request time, and may append the update client itself as a product. The request is printed to
 * standard output as formatted XML with the password masked, then returned with the real password
 * restored.
 */
package com.zendenor.bosch.esi.updateclient.utils;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;
import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.Component;
import com.zendenor.bosch.esi.updateclient.jaxb.controlfile.DDMControlFile;
import com.zendenor.deltagen.ws.client.DGWSClientInfo;
import com.zendenor.deltagen.ws.client.DGWSComponent;
import com.zendenor.deltagen.ws.client.DGWSComponentList;
import com.zendenor.deltagen.ws.client.DGWSOS;
import com.zendenor.deltagen.ws.client.DGWSProduct;
import com.zendenor.deltagen.ws.client.DGWSProductList;
import com.zendenor.deltagen.ws.client.UpdateRequest;

import java.io.FileNotFoundException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

/**
 * Creates the update request from the local control file (lcf.xml).
 */
public class UpdateRequestCreator {

  /** The logger. */
  private static Logger logger = Logger.getLogger(UpdateRequestCreator.class);


  /**
   * Gets the update request.
   *
   * @return the update request
   */
  public static UpdateRequest getUpdateRequestFromLocalControlFile() {
    // If the control file cannot be found, the process exits with status 1, so nothing below runs
    // without a loaded control file.
    DDMControlFile controlFile = null;
    try {
      controlFile = Tools.getControlFileWrapper().getDataStructure();
    } catch (FileNotFoundException e) {
      logger.error("Control file not found!");
      System.exit(1);
    }

    UpdateRequest ur = new UpdateRequest();

    DGWSOS os = new DGWSOS();
    os.setName(System.getProperty("os.name"));
    os.setSP(System.getProperty("sun.os.patch.level"));

    String custNr = Settings.getCustomerNr();
    String password = Settings.getPassword();

    DGWSClientInfo ci = new DGWSClientInfo();
    ci.setCustomerNo(custNr);
    ci.setPassword(password);
    ci.setOS(os);

    ur.setClientInfo(ci);
    String hwid = Tools.getHardwareID();
    logger.info("Using HW-ID: " + hwid);
    logger.info("Customer no. " + custNr);

    // Falls back to the fixed ID "123" when setting the hardware ID raises UnsatisfiedLinkError or
    // NoClassDefFoundError; the ID itself was already obtained from Tools.getHardwareID above.
    try {
      ci.setHardwareID(hwid);
    } catch (UnsatisfiedLinkError e) {
      ci.setHardwareID("123");
      logger.error("Could not retrieve hardware ID via JNI");
    } catch (NoClassDefFoundError e) {
      ci.setHardwareID("123");
      logger.error("Could not retrieve hardware ID via JNI");
    }

    DGWSProductList productList = new DGWSProductList();
    ur.setProductList(productList);

    // Only the first product list is read, and for each product only its first component list is
    // copied into the request.
    if (controlFile != null && controlFile.getProductList() != null
        && controlFile.getProductList().get(0) != null) {
      for (int i = 0; i < controlFile.getProductList().get(0).getProduct().size(); i++) {

        // create product tag
        DGWSProduct pr = new DGWSProduct();
        pr.setProductName(controlFile.getProductList().get(0).getProduct().get(i).getProductName());
        pr.setComponentList(new DGWSComponentList());

        // adding components
        List<Component> components =
            controlFile.getProductList().get(0).getProduct().get(i).getComponentList().get(0)
                .getComponent();
        for (int j = 0; j < components.size(); j++) {
          DGWSComponent newComp = new DGWSComponent();

          newComp.setComponentName(components.get(j).getComponentName());
          newComp.setComponentVersionID(components.get(j).getComponentVersionID());

          // dont want to see null strings in logs!
          String expDate = "?";
          String limRelease = "?";
          // A missing value becomes "?" rather than null, whether the getter returns null or
          // throws; for the limit release the literal text "null" also becomes "?".
          try {
            expDate = components.get(j).getExpirationDate();
            if (expDate == null) {
              expDate = "?";
            }
          } catch (Exception e) {
            expDate = "?";
          }
          try {
            limRelease = components.get(j).getLimitRelease();
            if (limRelease == null || limRelease.equals("null")) {
              limRelease = "?";
            }
          } catch (Exception e) {
            limRelease = "?";
          }

          newComp.setExpirationDate(expDate);
          newComp.setLimitRelease(limRelease);
          pr.getComponentList().getComponents().add(newComp);

        }
        ur.getProductList().getProducts().add(pr);
      }
    }

    // The current local time is converted for the request; if no DatatypeFactory can be created,
    // the request time is set to null.
    GregorianCalendar gcal = new GregorianCalendar();
    gcal.setTime(new Date());
    XMLGregorianCalendar xgcal = null;

    try {
      xgcal = DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);
    } catch (DatatypeConfigurationException e) {
      e.printStackTrace();
    }

    ur.setRequestTime(xgcal);

    // The client product is added after every control file product, so it is the last entry in the
    // product list.
    addClientProduct(ur);

    // dump the request without exposing the password
    ci.setPassword("****");
    // The password was masked just above so the dumped XML shows "****"; the finally block
    // restores the real value, so the returned request always carries it, even when marshalling
    // fails.
    try {
      JAXBContext context = JAXBContext.newInstance(UpdateRequest.class);
      Marshaller marshaller = context.createMarshaller();

      // The request is wrapped in an element named "UpdateRequest" to give the dumped XML its root
      // name; any marshalling failure only prints "oups".
      JAXBElement<UpdateRequest> jx =
          new JAXBElement<UpdateRequest>(new QName("UpdateRequest"), UpdateRequest.class, ur);

      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

      marshaller.marshal(jx, System.out);
    } catch (Exception e) {
      System.out.println("oups");
    } finally {
      ci.setPassword(password);
    }

    return ur;
  }

  /**
   * Adds the update client itself as product to the request unless disabled by configuration.
   *
   * @param ur the update request
   */
  private static void addClientProduct(UpdateRequest ur) {

    // Client information is sent unless "dm-send-client-information" equals FALSE, ignoring case;
    // a missing or other value keeps it on.
    boolean sendClientInfos = true;
    String setting = Settings.getProperty("dm-send-client-information");
    if (setting != null && setting.equalsIgnoreCase("FALSE")) {
      sendClientInfos = false;
    }

    if (!sendClientInfos) {
      return;
    }

    DGWSProduct pr = new DGWSProduct();
    pr.setProductName(Installer.CLIENT_PRODUCT_NAME_BEGINNING);

    // add component
    DGWSComponent component = new DGWSComponent();
    component.setComponentName(Installer.CLIENT_COMPONENT_NAME_BEGINNING);

    String version = Tools.getVersionString();

    // The build number is the text between the first "_" after "(" and ")"; for "1.2.3
    // (build_456)", "(" is at 6, "_" at 12, so the substring from 13 to 16 gives "456", which
    // parses to 456. Non-numeric text logs an error and sends 0.
    int index = version.indexOf("(");
    index = version.indexOf("_", index + 1);
    version = version.substring(index + 1, version.indexOf(")"));
    int ver = 0;
    try {
      ver = Integer.parseInt(version);
    } catch (NumberFormatException e) {
      logger.error("The version string does not contain the build number");
    }

    component.setComponentVersionID(ver);
    pr.setComponentList(new DGWSComponentList());
    pr.getComponentList().getComponents().add(component);
    ur.getProductList().getProducts().add(pr);
  }

}
