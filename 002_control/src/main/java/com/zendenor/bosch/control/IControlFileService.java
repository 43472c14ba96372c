package com.zendenor.bosch.control;

import com.zendenor.bosch.control.ddm.dto.DDMUpdate;
import com.zendenor.bosch.control.exception.InvalidObjectException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.jdom.JDOMException;

/**
 * Contract for changing the control file by product name, with components keyed by name within one
 * product. Each call changes the matching product entries and writes the file back.
 * InvalidObjectException signals rejected input; the other exceptions come from reading, parsing,
 * encrypting or writing the file.
 */
public interface IControlFileService {

	/**
	 * Will add or update product information in the ControlFile with information from the DDMUpdate Object.
	 * It decides itself if the product version information has to be added or updated:
	 *   - If a given product (found by productName) does not exist, new product information, component(s) included,
	 *     will be added.
	 *   - If a given component-key (componentName/componentId) of a given product does not exist,
	 *     the new component will be added.
	 *   - If the given product exists and the given component-key (componentName/componentId) exists,
	 *     the component information will be updated.
	 * @param DDMUpdate update (an instance of the DDMUpdate class that contains a productName and
	 *                          a list of DDMComponent objects/Components)
	 * @throw InvalidObjectException
	 */
	public void updateProductInformation(DDMUpdate update)
            throws IOException, JDOMException, GeneralSecurityException,
            InvalidObjectException;

	/**
	 * Removes the defined component(s) of a product from the ControlFile.
	 * @param DDMUpdate update (an instance of the DDMUpdate class that contains a productName and
	 *                          a list of DDMComponent objects/Components)
	 * @throw InvalidObjectException
	 */
	public void removeProductComponent(DDMUpdate update)
            throws IOException, JDOMException, GeneralSecurityException,
            InvalidObjectException;

	/**
	 * Removes the defined product from the ControlFile.
	 * @param productName (name of the product to remove)
	 * @throw InvalidObjectException
	 */
	public void removeProduct(String productName)
            throws IOException, JDOMException, GeneralSecurityException,
            InvalidObjectException;
	
}
