package com.zendenor.bosch.control.ddm;

import com.zendenor.bosch.control.IControlFileService;
import com.zendenor.bosch.control.ddm.dto.DDMComponent;
import com.zendenor.bosch.control.ddm.dto.DDMUpdate;
import com.zendenor.bosch.control.ddm.model.DDMTypes;
import com.zendenor.bosch.control.ddm.util.IOHelper;
import com.zendenor.bosch.control.ddm.util.LoggerFactory;
import com.zendenor.bosch.control.ddm.util.RegistryScanner;
import com.zendenor.bosch.control.ddm.util.XMLHelper;
import com.zendenor.bosch.control.exception.InvalidObjectException;
import com.ice.jni.registry.RegistryException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Application to add update or remove product version information of a control file.
 * It takes max. three arguments:
 *   -do=<EXECUTION-COMMAND>
 *   -pn=<PRODUCT-NAME>  and
 *   -cl=<COMPONENT-LIST> (see information below).
 * The method decides itself if the product version information has to be added or updated:
 * - If a given product (found by productName) does not exist, new product information,
 *   component(s) included, will be added.
 * - If a given component-key (componentName/componentId) of a given product does not exist,
 *   the new component will be added.
 * - If the given product exists and the given component-key (componentName/componentId) exists,
 *   the component information will be updated.
 *   
 */
public class DDMControlFileManager implements IControlFileService {
    public static Logger log = LoggerFactory.getInstance().getLogger(DDMControlFileManager.class);

	private static IControlFileService instance = null;
	/**
	 * Static state written by init(). Every new instance overwrites it, so all instances see the
	 * last path read. developerMode is only ever set to true, never back.
	 */
	private static String controlFilePath = null;
	private static boolean developerMode = false;
    private static String programDataHome = null;

    // private constructor (singleton class)
	private DDMControlFileManager() throws RegistryException, IOException {
		// Must run before any service method, since they all use controlFilePath and the copy
		// handed to IOHelper.
		this.init();
	}
	
	/**
	 * Builds the instance on the first call and returns the same one afterwards. Construction
	 * reads the registry and can throw.
	 */
	public static IControlFileService getInstance() throws RegistryException, IOException {
		if (null == instance) {
			instance = new DDMControlFileManager();
		}
		return instance;
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Every path ends in System.exit: 0 on success, 1 on any exception, including rejected
		// arguments.
		try{
			// check whether maximum parameters are given
			boolean validArgs = checkArgs(args);
			log.info("Valid arguments = " + validArgs + "\n");
			if (!validArgs) {
				throw new Exception("WRONG OR MISSING ARGUMENTS!");
			}
			
			// special call for password encryption migration:
			// @param -checkpw: method checkUserPw() re-encrypts the user passwords in the dmservice.properties file.
			// no further parameters are needed
			String firstArg = args[0];
			if (firstArg.equalsIgnoreCase("-checkpw")) {
                log.info("method checkUserPw() called ...");
				try {
					DDMControlFileManager dcfm = new DDMControlFileManager();
					dcfm.checkUserPw();
				} catch (Exception e) {
                    log.error(e);
					System.exit(1);
				}
                log.info("checkUserPw(): clean run");
				// Ends the JVM here, so -checkpw never reaches the update commands below.
				System.exit(0);
			}

			// get command and product name
			String command = null;
			// Arguments are positional: 0 is the command, 1 the product name and 2 the component
			// list.
			command = getCommand(args[0]);

			String productName = null;
			productName = args[1];
			// "-pn=ABC" gives "ABC"; the prefix itself is not checked.
			productName = productName.substring("-pn=".length());

			// get component list if needed
			String components = null;
			// The rp command takes no component list, so args[2] is only read for the other
			// commands.
			if (!command.equalsIgnoreCase("rp")) {
				components = args[2];
			}
			
			// create service class, create update object
			DDMControlFileManager dcfm = new DDMControlFileManager();
			DDMUpdate update = null;
			
			// update, remove component(s) or remove product
			if (command.equalsIgnoreCase("up")) {
				update = dcfm.createUpdateObject(productName, components);
				dcfm.updateProductInformation(update);
			} else if (command.equalsIgnoreCase("rc")) {
				update = dcfm.createUpdateObject(productName, components);
				dcfm.removeProductComponent(update);
			} else if (command.equalsIgnoreCase("rp")) {
				dcfm.removeProduct(productName);
			}

		} catch(Exception e) {
			// Any failure, including invalid arguments, is logged together with the usage text
			// before exiting with 1.
			log.error(e.getMessage(), e);
			printUserMessage();
			log.error("System exits with error-return-code 1");
			System.exit(1);	
		}
		log.info("System exits with success-return-code 0.");
		System.exit(0);	// if everything was ok
	}
	
	/**
	 * Will add or update product information in the ControlFile with information
	 * from the DDMUpdate Object.
	 * It decides itself if the product version information has to be added or updated.
	 * - If a given product (found by productName) does not exist, new product information,
	 *   component(s) included, will be added.
	 * - If a given component-key (componentName/componentId) of a given product does not exist,
	 *   the new component will be added.
	 * - If the given product exists and the given component-key (componentName/componentId) exists,
	 *   the component information will be updated.
	 * @param DDMUpdate update (an instance of the DDMUpdate class that contains a productName and
	 *                          a list of DDMComponent objects/components)
	 * @throw InvalidObjectException
	 */
	public void updateProductInformation(DDMUpdate update)
                           throws IOException, JDOMException, GeneralSecurityException,
                                  InvalidObjectException {

		// check update object: throws InvalidObjectException if update object its values are not valid
		String productName = update.getProductName();
		// Validation runs before the file is read, so rejected input never touches the file.
		boolean isValidUpdate = this.isValidUpdateObject(update);
		if (!isValidUpdate) {
			String message = "The DDMUpdate object is null or fields of this object are null or empty!";
			throw new InvalidObjectException(message);
		}
		boolean isValidComponentList = this.isValidComponentObject(update.getComponentList());
		if (!isValidComponentList) {
			String message = "The DDMComponent list contains no objects, is null or some fields of the objects are null or empty!";
			throw new InvalidObjectException(message);
		}

		// lock file: held from the read to the write, so a concurrent update waits for this one
		FileLock fLock = IOHelper.lockFile(controlFilePath);
		log.info("Control file: " + controlFilePath + " is locked.");
		
		// read control file
		InputStream is = IOHelper.getDecryptedFile(controlFilePath);
		// All changes go to this in-memory document; the file changes only when writeEncryptedFile
		// runs.
		Document ddmControlDoc = IOHelper.readDocumentFromStream(is);
		log.info("Control file " + controlFilePath + " read.\n");
			
		// find product exists
		Element prodElem = null;
		boolean productExists = false;
		// findProduct returns null for an unknown name, which selects adding a new product over
		// modifying the existing one.
		prodElem = XMLHelper.findProduct(productName, ddmControlDoc);
		if (null != prodElem) {
			productExists = true;
		}
		log.info("Product " + productName + " exists = " + productExists + "\n");
		
		// product exists: modify control file
		if (productExists) {
			modifyControlFile(update, prodElem, ddmControlDoc);
		} else { // product does not exist: add product
			addProduct(update, ddmControlDoc);
		}

		// write modified document to control file
        String formatedDoc = IOHelper.getFormatedDocument(ddmControlDoc);
        // The whole document is formatted and encrypted again, replacing the file rather than
        // patching it. getBytes() uses the platform default charset.
        IOHelper.writeEncryptedFile(controlFilePath, formatedDoc.getBytes());
        log.info("File saved to " + controlFilePath + ". Update successfully completed.\n");
		
		// unlock file
		IOHelper.unLockFile(fLock);		
		log.info("Control file: " + controlFilePath + " is unlocked.");

        // developer mode: create the decrypted check file DDMCheck.xml
        if (developerMode) {
        	// programDataHome is set only in developer mode, so this concatenation runs only when
        	// it has a value.
        	IOHelper.createDecryptedTestFile(controlFilePath, programDataHome + "DDMCheck.xml");
            log.info("Check file " + programDataHome + "DDMCheck.xml" + " created.\n");
        }
	}
	
	/**
	 * Removes the defined component(s) of a product from the ControlFile.
	 * @param DDMUpdate update (an instance of the DDMUpdate class that contains a productName and
	 *                          a list of DDMComponent objects/components)
	 * @throw InvalidObjectException
	 */
	public void removeProductComponent(DDMUpdate update)
                           throws IOException, JDOMException, GeneralSecurityException,
                                  InvalidObjectException {

		// check update object: throws InvalidObjectException if update object its values are not valid
		String productName = update.getProductName();
		boolean isValidUpdate = this.isValidUpdateObject(update);
		if (!isValidUpdate) {
			String message = "The DDMUpdate object is null or fields of this object are null or empty!";
			throw new InvalidObjectException(message);
		}
		boolean isValidComponentList = this.isValidComponentObject(update.getComponentList());
		if (!isValidComponentList) {
			String message = "The DDMComponent list contains no objects, is null or some fields of the objects are null or empty!";
			throw new InvalidObjectException(message);
		}
		
		// lock file
		FileLock fLock = IOHelper.lockFile(controlFilePath);

		// read control file
		Document ddmControlDoc = null;
		ddmControlDoc = IOHelper.getControlFileDocument();

		// get the product from the document
		Element prodElem = null;
		prodElem = XMLHelper.findProduct(productName, ddmControlDoc);
		if (null == prodElem) {
			IOHelper.unLockFile(fLock);
			throw new InvalidObjectException("The product " + productName + " does not exist in the control file!");
		}
		
		// get all components of the product
		DDMComponent ddmComponent = null;
		String componentName = null;
		Element compElem = null;
		Element compListElem = null;
		List<DDMComponent> componentList = update.getComponentList();

		compListElem = XMLHelper.getComponentListEntry(prodElem, ddmControlDoc);
		
		// iterate over components and remove them
		for(int i = 0; i < componentList.size(); i++) {
			ddmComponent = componentList.get(i);
			componentName = ddmComponent.getComponentName();
			compElem = XMLHelper.findComponent(componentName, compListElem, ddmControlDoc);
			compListElem.removeContent(compElem);
		}
		
		// write modified document to control file
        String formatedDoc = IOHelper.getFormatedDocument(ddmControlDoc);
        IOHelper.writeEncryptedFile(controlFilePath, formatedDoc.getBytes());
        log.info("File saved. Update successfully completed.");
		IOHelper.unLockFile(fLock);

        // developer mode: create the decrypted check file DDMCheck.xml
        if (developerMode) {
        	IOHelper.createDecryptedTestFile(controlFilePath, programDataHome + "DDMCheck.xml");
            log.info("Check file " + programDataHome + "DDMCheck.xml" + " created.");
        }

	}	

	/**
	 * Removes the defined product from the ControlFile.
	 * @param productName
	 */
	public void removeProduct(String productName)
                           throws IOException, JDOMException, GeneralSecurityException,
                                  InvalidObjectException {

		// check parameters, throws InvalidObjectException if parameter are not ok
		if (null == productName || productName.equals("")) {
			String message = "The productName parameter is null or empty!";
			throw new InvalidObjectException(message);
		}
		
		// lock file
		FileLock fLock = IOHelper.lockFile(controlFilePath);

		// read control file
		Document ddmControlDoc = null;
		ddmControlDoc = IOHelper.getControlFileDocument();
		
		// get doc's entry 'Products'
		Element productsElem = null;
		productsElem = XMLHelper.getProductsEntry(ddmControlDoc);
		
		// get the product
		Element prodElem = null;
		prodElem = XMLHelper.findProduct(productName, ddmControlDoc); 
		
		// remove product completely
		productsElem.removeContent(prodElem);

		// write modified document to control file
        String formatedDoc = IOHelper.getFormatedDocument(ddmControlDoc);
        IOHelper.writeEncryptedFile(controlFilePath, formatedDoc.getBytes());
        log.info("File saved. Update successfully completed.");
		IOHelper.unLockFile(fLock);

        // developer mode: create the decrypted check file DDMCheck.xml
        if (developerMode) {
        	IOHelper.createDecryptedTestFile(controlFilePath, programDataHome + "DDMCheck.xml");
            log.info("Check file " + programDataHome + "DDMCheck.xml" + " created.");
        }

	}
	
	/**
	 *  Checks whether the encrypted dm-customer-pwd (index = 0) has already the correct AES strength.
	 *  If this is not the case, dm-customer-pwd and proxy-pwd (index = 1) are re-encrypted
	 *  and written back to the properties file.
	 * @throws IOException
	 */
	private void checkUserPw() throws IOException {
		String dmPropFilePath = null;
		String encryptedPw = null;
		String decryptedPw = null;
		String encryptedPw128 = null;
		List<String> userPWs = null;		
		String propKey = null;
		
		try {
			// get dmservice.properties path:		
			dmPropFilePath = RegistryScanner.getDmPropFilePath();

			// get the proxy-pwd and the dm-customer-pwd from the dmService.properties file:
			userPWs = IOHelper.getUserPws(dmPropFilePath);
			
			// if the dm-customer-pwd has not the correct AES strength:
			// - decrypt it,
			// - encrypt it newly and
			// - write it to dmService.properties
			encryptedPw = userPWs.get(0);
			// Only the entry at index 0 is tested, and its result decides for both entries.
			boolean isCorrectStrength = IOHelper.isCorrectAESStrength(encryptedPw);
			log.info("checkUserPw() with isCorrectStrength=" + isCorrectStrength);
			if (!isCorrectStrength) {
				// re-encrypt dm-customer-pwd and proxy-pwd
				for(int i = 0; i < userPWs.size(); i++) {
					// get pw
					encryptedPw = userPWs.get(i);
					
					// spare empty preferences values
					if (null != encryptedPw && !encryptedPw.equals("")) {
						
						// set prop key
						if (i == 0) {
							// Index 0 maps to dm-customer-pwd and every other index to proxy-pwd,
							// so the order returned by getUserPws must stay fixed.
							propKey = "dm-customer-pwd";
						} else {
							propKey = "proxy-pwd";
						}
						log.info("checkUserPw(): trying to migrate " + propKey + " = " + encryptedPw + " ...");
						
						// decrypt the old value
						decryptedPw = IOHelper.getDecrypted256String(encryptedPw);
						log.debug("checkUserPw() decrypted pw from AES-256 for " + propKey);
						
						// encrypt newly
						encryptedPw128 = IOHelper.getEncryptedString(decryptedPw);
						log.debug("checkUserPw()() the new encryptedPw128: " + encryptedPw128);
						
						// write new encrypted pw to dmService.properties
						IOHelper.setUserPws(dmPropFilePath, propKey, encryptedPw128);
					} // end if encryptedPw is not null and not empty
				} // end for: re-encrypt dm-customer-pwd and proxy-pwd
			} // end if dm-customer-pwd has not the correct AES strength
		} catch (Exception e) {
            log.error(e);
			// Every failure, registry lookups included, leaves as an IOException without a
			// message. The cause appears only in the log, and main then exits with 1.
			throw new IOException();
		}
	}

	/**
	 * Modify Control File
	 * @param update
	 * @param prodElem
	 * @param ddmControlDoc
	 */
	private void modifyControlFile(DDMUpdate update, Element prodElem,
			                       Document ddmControlDoc) {
		// product exists: iterate over components
		List<DDMComponent> cList = update.getComponentList();
		Element compListElem = XMLHelper.getComponentListEntry(prodElem, ddmControlDoc);
		DDMComponent c = null;
		String cName = null;
		Element compElem = null;
		for(int i = 0; i < cList.size(); i++) {
			boolean cExists = false;
			// get one component
			c = cList.get(i);
			cName = c.getComponentName();
			
			// look for component already in document
			compListElem = XMLHelper.getComponentListEntry(prodElem, ddmControlDoc);
			compElem = XMLHelper.findComponent(cName, compListElem, ddmControlDoc);
			if (null != compElem) cExists = true;
			log.info("DDMComponent " + cName + " exists = " + cExists);
			
			// component exists: update component information
			if (cExists) {
				// Updates the existing element in place, keeping its position among the other
				// components.
				this.updateComponent(compElem, c);
				log.info("DDMComponent updated.\n");
			}

			// component does not exist: add component
			else {
				this.addComponent(prodElem, c);
			}
		} 
	}
 
	/**
	 * Add new product
	 * @param update
	 * @param ddmControlDoc
	 */
	private void addProduct(DDMUpdate update, Document ddmControlDoc) {
		// get product name and component list
		String productName = update.getProductName();
		// All components of the update go into one new Product, appended after the existing
		// products.
		List<DDMComponent> componentList = update.getComponentList();
		
		log.info("Adding new product " + productName + " ...\n");

		// get doc's entry 'Products'
		Element products = XMLHelper.getProductsEntry(ddmControlDoc);
		
		// create new 'Product' entry
		Element newProduct = new Element("Product"); 
		
		// create new 'ProductName' entry
		Element newProductName = new Element("ProductName");
		newProductName.setText(productName);
		
		// add 'ProductName' to new 'Product' entry
		newProduct.addContent(newProductName);
		
		// create 'ComponentList' entry
		Element compList = new Element("ComponentList");

		// iterate over components in order to add component information
		DDMComponent c = null;
		for(int i = 0; i < componentList.size(); i++) {
			c = componentList.get(i);
			
			// create new 'Component' entry
			Element comp = new Element("Component");
					
			// ComponentName field
			Element compName = new Element("ComponentName");
			compName.setText(c.getComponentName());
			comp.addContent(compName);
			
			// ComponentVersionID field
			Element compVsId = new Element("ComponentVersionID");
			// Written as a plain decimal string, so 532010 becomes "532010".
			compVsId.setText(Long.valueOf(c.getComponentVersionID()).toString());
			comp.addContent(compVsId);
			
			// ExpirationDate field
			Element expirDate = new Element("ExpirationDate");
			if(null != c.getExpirationDate()) {
				// Same pattern that createUpdateObject parses, two-digit day and month and
				// four-digit year separated by dots, so written values read back unchanged.
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				String expirDatString = sdf.format(c.getExpirationDate());			
				expirDate.setText(expirDatString);
			} else {
				// An empty element keeps all four children present. updateComponent only refreshes
				// ExpirationDate and LimitRelease when the element exists.
				expirDate.setText("");
			}
			comp.addContent(expirDate);
			
			// LimitRelease field
			Element limitRelease = new Element("LimitRelease");
			if(null != c.getLimitRelease()) {
				limitRelease.setText(c.getLimitRelease());
			} else {
				limitRelease.setText("");
			}
			comp.addContent(limitRelease);
			
			// add new component entry to ComponentList entry
			compList.addContent(comp);
		}// end for - iterate over components
		
		// add ComponentList to Product
		newProduct.addContent(compList);
		
		// add Product to Products
		products.addContent(newProduct);
	}
	
	/**
	 * Add DDMComponent to a given product
	 * @param prodElem
	 * @param c
	 */
	private void addComponent(Element prodElem, DDMComponent c) {
		log.info("Adding new component " + c.getComponentName() + " ...\n");
 		// Expects the product to already have a ComponentList child, as addProduct creates it.
 		Element compList = prodElem.getChild("ComponentList");
		
		// create new 'Component' entry
		Element comp = new Element("Component");
		
		// ComponentName field
		Element compName = new Element("ComponentName");
		compName.setText(c.getComponentName());
		comp.addContent(compName);
		
		// ComponentVersionID field
		Element compVsId = new Element("ComponentVersionID");
		compVsId.setText(Long.valueOf(c.getComponentVersionID()).toString());
		comp.addContent(compVsId);
		
		// ExpirationDate field
		Element expirDate = new Element("ExpirationDate");
		if(null != c.getExpirationDate()) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			String expirDatString = sdf.format(c.getExpirationDate());			
			expirDate.setText(expirDatString);
		} else {
			expirDate.setText("");
		}
		comp.addContent(expirDate);
		
		// LimitRelease field
		Element limitRelease = new Element("LimitRelease");
		if(null != c.getLimitRelease()) {
			limitRelease.setText(c.getLimitRelease());
		} else {
			limitRelease.setText("");
		}
		comp.addContent(limitRelease);
		
		// add component to ComponentList entry
		compList.addContent(comp);
	}
	
	/**
	 * Update the version id, expiration date and limit release of a given component
	 * @param compElem
	 * @param ddmComponent
	 */
	private void updateComponent(Element compElem, DDMComponent ddmComponent) {
		log.info("Updating component " + ddmComponent.getComponentName() + " ...\n");
		// update ComponentVersionID
		Element compVsId = compElem.getChild("ComponentVersionID");
		// The version id is always overwritten, whatever it held before.
		compVsId.setText(Long.valueOf(ddmComponent.getComponentVersionID()).toString());
		
		// update ExpirationDate if the entry exists; it is cleared when the new component has no date
		if(null != compElem.getChild("ExpirationDate")) {
			Element compExpirDate = compElem.getChild("ExpirationDate");
			if(null != ddmComponent.getExpirationDate()) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				String expirDatString = sdf.format(ddmComponent.getExpirationDate());			
				compExpirDate.setText(expirDatString);
			} else {
				compExpirDate.setText("");
			}
		}

		// update LimitRelease if the entry exists; it is cleared when the new component has no entry
		if(null != compElem.getChild("LimitRelease")) {
			Element compLimitRel = compElem.getChild("LimitRelease");
			if(null != ddmComponent.getLimitRelease()) {
				compLimitRel.setText(ddmComponent.getLimitRelease());
			} else {
				compLimitRel.setText("");
			}
		}
	}
	
	/**
	 * Creates a DDMUpdate object from the given arguments
	 * @param productName
	 * @param components
	 * @return
	 * @throws ParseException 
	 */
	private DDMUpdate createUpdateObject(String productName, String components) throws ParseException {
		// initialize update object
		DDMUpdate update = new DDMUpdate();
		update.setProductName(productName);

		// read component information from components-parameter
		List<DDMComponent> componentList = new ArrayList<DDMComponent>();
		// Drops the five characters of "-cl=(" and the last character, expected to be ")", so
		// "-cl=(A,1;B,2)" becomes "A,1;B,2". Blanks are not trimmed, so " A" is a different name
		// than "A".
		components = components.substring("-cl=(".length(), components.length() - 1);
		// Components are separated by ';' and fields by ','. The fields are name, version id,
		// optional expiration date and optional limit release.
		String [] comps = components.split(";");
		for(int i = 0; i < comps.length; i++) {
			String comp = comps[i];
			String [] compData = comp.split(",");
			DDMComponent ddmComponent = new DDMComponent();
			ddmComponent.setComponentName(compData[0]);	
            Long cversionId = null;
            // A non-numeric version id throws NumberFormatException, and a missing one throws
            // ArrayIndexOutOfBoundsException; main turns either into exit code 1.
            cversionId = Long.valueOf(compData[1]);
			ddmComponent.setComponentVersionID(cversionId);
            Date expirDate = null;
			// String.split drops trailing empty fields, so "A,1,," yields two fields and both
			// optional values stay unset. "A,1,,X" yields four fields, skips the empty date and
			// sets limit release to "X".
			if(compData.length > 2) {
				if(null != compData[2] && !compData[2].equals("")) {
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
					// Unparsable text throws ParseException. The default lenient parsing lets an
					// out-of-range day roll into the next month instead of failing.
					expirDate = sdf.parse(compData[2]);
					ddmComponent.setExpirationDate(expirDate);
				}
			}
			if(compData.length > 3) {
				if(null != compData[3] && !compData[3].equals("")) {						
					ddmComponent.setLimitRelease(compData[3]);
				}
			}
			
			componentList.add(ddmComponent);
		}
		update.setComponentList(componentList);
		return update;
	}

	/**
	 * Check whether the number of arguments is ok
	 * @param args
	 * @return
	 */
	private static boolean checkArgs(String [] args) {
		boolean isOk = false;
		// check whether the call of the controlfileManager is a call
		// for the re-encryption process of the user-password.
		// If so, the checking the rest of arguments can be neglected.
		
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			log.info("Argument " + i + ": " + arg + "\n");
			if (arg.equalsIgnoreCase("-checkpw")) {
				return true;
			}
		}
		
		// Anything else needs at least a command and a product name.
		if(args.length < 2) {
            log.error("ERROR: Wrong amount of parameters");
			return isOk;
		}
		try {
			// argument 0: do-command - check whether it is allowed
			String command = args[0];
			boolean isAllowedCommand = false;
			String [] allowedUpdateCommands = DDMTypes.getAllowedUpdateCommands();
			for (int i = 0; i < allowedUpdateCommands.length; i++) {
				String allowedCommand = allowedUpdateCommands[i];
				// args[0] is compared whole, -do= prefix included, and without regard to letter
				// case.
				if(command.equalsIgnoreCase(allowedCommand)) {
					isAllowedCommand = true;
				}
			}
			if(!isAllowedCommand) {
				log.error("command " + command + " is unknown!");
				return isOk;
			}
			
			// argument 2: component list - only needed for update or remove component
			if ((command.equalsIgnoreCase("up") || command.equalsIgnoreCase("rc"))
					&& args.length < 3) { 
				log.error("Error in thread main: Missing parameter(s)");
				return isOk;
			}

		} catch (Exception e) {
            log.error(e.getMessage(), e);
			return isOk;		
		}
		
		isOk = true;
		return isOk;
	}
	
	/**
	 * Checks whether the given update object and its values are not null and not empty
	 * @param update
	 * @return
	 */
	private boolean isValidUpdateObject(DDMUpdate update) {
		boolean isValid = false;
		
		if (null != update) {
			String prodName = update.getProductName();
			List<DDMComponent> cList = update.getComponentList();
			// An update needs a non-empty product name and at least one component.
			if (null != prodName && !prodName.equals("")
					&& (null != cList && !cList.isEmpty()) ) {
				isValid = true;
			}
		}
			
		return isValid;
	}
	
	/**
	 * Checks whether some fields of the objects in the DDMComponent list are null or empty
	 * @param componentList
	 * @return
	 */
	private boolean isValidComponentObject(List<DDMComponent> componentList) {
		boolean isValid = true;
		DDMComponent component = null;
		
		// A null or empty list passes here; isValidUpdateObject, called first, rejects those.
		if (null != componentList && !componentList.isEmpty()) {
			for (int i = 0; i < componentList.size(); i++) {
				component = componentList.get(i);
				
				// DDMComponent fields
				String cName = component.getComponentName();
				long cId = component.getComponentVersionID();
				
				if (null == cName || cName.equals("")
						|| cId < 0) {
					isValid = false;
					return isValid;
				}
			}
		}
		return isValid;
	}
		

	/**
	 * get the command from the -do= parameter
	 * @param param
	 */
	private static String getCommand (String param) {
		String command = null;
		// The first four characters are dropped without checking them, so "-do=rc" gives "rc".
		command = param.substring("-do=".length());
		
		return command;
	}
	
	private void init() throws RegistryException, IOException{
		controlFilePath = RegistryScanner.getControlFilePath();
		IOHelper.setControlFilePath(controlFilePath);

		// Only "true", in any letter case, enables developer mode. Any other value, or no
		// property, keeps production mode.
		String developerProp = System.getProperty("ddmDeveloperMode");
		if (null != developerProp && developerProp.equalsIgnoreCase("true")) {

   	        // directory of the control file, used as location of DDMCheck.xml
            int pos = controlFilePath.lastIndexOf(File.separator);
            // Keeps the trailing separator, so "C:\data\ctl.xml" gives "C:\data\". With no
            // separator, lastIndexOf returns -1, the prefix is empty, and DDMCheck.xml lands
            // relative to the working directory.
            pos++;
            programDataHome = controlFilePath.substring(0, pos);
            log.debug("programDataHome = " + programDataHome);
            
            log.info("ControlFileService runs in developer mode.\n");
            developerMode = true;
            log.info("Checkfile creation is enabled.\n");
        } else {
            log.info("ControlFileService runs in production mode.\n");
        }
	}

    /**
     * Usage text goes to the log at info level, not to the console, so it appears only where the
     * log configuration shows info messages.
     */
    private static void printUserMessage() {
    	StringBuffer sb = new StringBuffer();

		sb.append("\n\n\n");
		sb.append("******************* USAGE *******************\n");
		sb.append("* Application to add update or remove product version information of a control file.  \n");
		sb.append("* It takes max. three arguments: \n");
		sb.append("*   -do=<EXECUTION-COMMAND> \n");
		sb.append("*   -pn=<PRODUCT-NAME>  and \n");
		sb.append("*   -cl=<COMPONENT-LIST> (see information below). \n");
		sb.append("* The method decides itself if the product version information has to be added or updated: \n");
		sb.append("* - If a given product (found by productName) does not exist, new product information, \n");
		sb.append("*   component(s) included, will be added. \n");
		sb.append("* - If a given component-key (componentName/componentId) of a given product does not exist, \n");
		sb.append("*   the new component will be added. \n");
		sb.append("* - If the given product exists and the given component-key (componentName/componentId) exists, \n");
		sb.append("*   the component information will be updated. \n");
		sb.append("* The optional JVM-Parameter -DddmDeveloperMode=true may be used for tests. Setting this parameter to 'true'\n");
		sb.append("* the application will create a decrypted file (in the place the application was called from) named 'DDMCheck.xml'\n");
		sb.append("* from the modified DDMControlFile.xml. The DDMControlFile.xml itself is an encrypted file so that it is not readable.\n");
		sb.append("*   \n");
		sb.append("*   Calling examples: \n");
		sb.append("*   a) general form where do = <EXECUTION-COMMAND> (up = update or add, rp = remove product, rc = remove component), \n");
		sb.append("*                         pn = product name and  \n");
		sb.append("*                         cl = a semicolon separated list of component information: \n");
		sb.append("*      java [-DddmDeveloperMode=true] -jar <JAR-FILE> \n");
		sb.append("*      -do=EXECUTION-COMMAND \n");		
		sb.append("*      -pn=PRODUCTNAME \n");
		sb.append("*      -cl=(COMPONENTNAME1,COMPONENTVERSIONID1,EXPIRATIONDATE1,LIMITRELEASE1;COMPONENTNAME2,COMPONENTVERSIONID2,EXPIRATIONDATE2,LIMITRELEASE2) \n");
		sb.append("*   \n");		
		sb.append("*   b) Product update with one component without values for ExpirationDate and LimitRelease \n");		
		sb.append("*      'C:\\Program Files\\Java\\jre6\\bin\\java' -jar cfapi.jar \n");
		sb.append("*      -do=up \n");		
		sb.append("*      -pn=ESI-SD  \n");
		sb.append("*      -cl=(ESI-SD-Update,20110401002) \n");
		sb.append("*      \n");		
		sb.append("*   c) Product update with a list of components: \n");
		sb.append("*      'C:\\Program Files\\Java\\jre6\\bin\\java' -jar cfapi.jar \n");
		sb.append("*      -do=up \n");		
		sb.append("*      -pn=New-ESI-PC  \n");
		sb.append("*      -cl=(New-ESI-PC-SIS,532010,30.04.2011;New-ESI-PC-Setup,532020,,534040) \n");
		sb.append("*    \n");
		sb.append("*   d) Remove product component(s): \n");
		sb.append("*      'C:\\Program Files\\Java\\jre6\\bin\\java' -jar cfapi.jar \n");
		sb.append("*      -do=rc \n");		
		sb.append("*      -pn=New-ESI-PC \n");
		sb.append("*      -cl=(New-ESI-PC-SIS,532010,30.04.2011;New-ESI-PC-Setup,532020,,534040) \n");
		sb.append("*    \n");
		sb.append("*   e) Remove product: \n");
		sb.append("*      'C:\\Program Files\\Java\\jre6\\bin\\java' -jar cfapi.jar \n");		
		sb.append("*      -do=rp \n");
		sb.append("*      -pn=New-ESI-PC \n");		
		sb.append("*   \n");
		sb.append("*   ExpirationDate must be a parsable date with format pattern dd.MM.yyyy \n");
		sb.append("*   IDs (like: COMPONENTVERSIONID, LIMITRELEASE, COMPONENTVERSIONID) must be parsable to an int value \n");
		sb.append("*   There must be no white spaces (blanks) inside the brackets of the -cl parameter \n");

    	log.info(sb.toString());
    }
}
