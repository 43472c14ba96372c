/*
 * Edits an encrypted update-list file on disk. Each public method decrypts the whole file with the
 * AES security service, deserializes the XML into an UpdateList, and works only on the product
 * list of the first product update entry. A component matches when its name is equal and its
 * version ID is equal by ==. Three methods remove a component, a whole product, or the client
 * product whose version equals the running build. Each one then either rewrites the file through
 * updateUpdateFile, which marshals the list and encrypts it back to the same path, or deletes the
 * file when no product would remain. getParallelComponents reads the file the same way but never
 * writes it.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist;

import com.zendenor.bosch.esi.updateclient.installer.Installer;
import com.zendenor.bosch.esi.updateclient.utils.Tools;
import com.zendenor.bosch.esi.updateclient.utils.UpdateUtil;
import com.zendenor.bosch.security.ISecurityService;
import com.zendenor.bosch.security.aes.AESManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class UpdateListUtilities {


	/**
	 * Outcome of removeComponentFromUpdateFile: error when decrypting, deserializing or rewriting
	 * fails; nothing when the file is missing or the component is not found; component when only
	 * that component was removed; product when its whole product was dropped; file when the file
	 * itself was deleted.
	 */
	public static enum ComponentRemoveResult { error, nothing, component, product,
		file };

		public static Logger logger = Logger
				.getLogger(UpdateListUtilities.class);

		/**
		 * Remove the given component from the update file
		 *
		 * @return the kind of removal that was done, or error if the file could not be read or written
		 */
		public static ComponentRemoveResult removeComponentFromUpdateFile(String updateListPath,
				Component component) {
			// deleteFile becomes true only when the matched product is the last one left;
			// returnResult keeps nothing until a match decides otherwise.
			boolean deleteFile = false;
			ComponentRemoveResult returnResult = ComponentRemoveResult.nothing;
			UpdateList localUpdateList = null;

			File downloadRequestFile = new File(updateListPath);
			// A missing file is not an error here and leaves the disk untouched.
			if (downloadRequestFile.exists() == false) {
				logger.debug("File does not exist: " + updateListPath);
				return ComponentRemoveResult.nothing;
			} else {
				logger.debug("File exists: " + updateListPath);
				logger.debug("Removing component: " + component.componentName + " "
						+ component.componentVersionID + " using file: "
						+ downloadRequestFile.getAbsolutePath());

				//deserialize the file
				InputStream inputStream = null;
				try {
					ISecurityService securityService = AESManager.getInstance();
					// Any exception from decryption or deserialization ends the method with error,
					// and the finally block still runs before returning.
					byte[] localUpdateXML = securityService.decryptFromFile(downloadRequestFile.getAbsolutePath());
					
					
					//deserialize from the xml
					inputStream = new ByteArrayInputStream(localUpdateXML);
				    localUpdateList = UpdateUtil.deserializeFromInputStream(inputStream);
				    
				} catch (Exception e) {
					logger.debug(e.getLocalizedMessage());
					return ComponentRemoveResult.error;
				} finally {
					Tools.closeInputstream(inputStream);
				}

				//Find the current component
				List<Product> products = localUpdateList.getProductUpdate().get(0).getProduct();
				// A value of -1 means no match yet; both positions are set together.
				int productPos = -1;
				int componentPos = -1;
				for (int i = 0; i < products.size(); i++) {
					List<Component> comps = products.get(i).getComponentList().getComponent();
					for (int j = 0; j < comps.size(); j++) {
						if (comps.get(j).getComponentName().equals(component.getComponentName())
								&&
								comps.get(j).getComponentVersionID() ==
								component.getComponentVersionID()) {
							productPos = i;
							componentPos = j;
							// This break leaves only the inner loop, so the outer loop keeps
							// scanning. If products 0 and 1 both hold name "x" with the same
							// version, the positions end as productPos 1, so the last matching
							// product wins.
							break;
						}
					}
				}
				//check if component/products could be found
				if (componentPos != -1 && productPos != -1) {
					logger.debug("Find component in update file: " + component.getComponentName()
							+ " / " + component.getComponentVersionID());
					//Check if we have more than 1 component in the product
					//if more than one component exist and other components do not have an install statement
					//delete the whole product
					int numOfComps = products.get(productPos).getComponentList().getComponent().size();
					boolean deleteProduct = false;
					if (numOfComps > 1) {
						boolean otherComponentsHaveInstallStatements = false;
						List<Component> allComponents = products.get(productPos).getComponentList().component;
						// The target's own index is skipped, and one other component with at least
						// one statement entry is enough to keep the product.
						for (int iComponent = 0; iComponent < allComponents.size(); iComponent++) {
							if (iComponent != componentPos) {
								Component curComponent = allComponents.get(iComponent);
								if (curComponent.getInstallStatements() != null &&
										curComponent.getInstallStatements().statementEntry != null
										&&
										curComponent.getInstallStatements().statementEntry.size() > 0) {
									otherComponentsHaveInstallStatements = true;
									break;
								}
							}
						}
						if (otherComponentsHaveInstallStatements == false) {
							deleteProduct = true;
						} else {
							// This removes by index, and the same list object is later serialized
							// because it belongs to localUpdateList.
							products.get(productPos).getComponentList().getComponent().remove(componentPos);
							returnResult = ComponentRemoveResult.component;
							logger.debug(
									"Delete only given component"
											+ " since other components contain an install statement");
						}
					}

					// Reached for a single-component product or when no sibling has install
					// statements. With two or more products, only this product is removed and the
					// file is rewritten. With a single product, the list is left unchanged and the
					// file is deleted instead.
					if (numOfComps == 1 || deleteProduct) {
						logger.debug("Number of components == 1 or all other components" +
								" don't have an install statement");
						//here use products instead of localUpdateList.getProductUpdate().get(0).getProduct()
						if (products.size() > 1) {
							logger.debug("Number of products > 1 ");
							returnResult = ComponentRemoveResult.product;
							//if more than one product exists, delete the product
							products.remove(productPos);
							deleteFile = false;
						} else {
							logger.debug("Number of products <= 1 --> delete old file");
							returnResult = ComponentRemoveResult.file;
							deleteFile = true;
						}
					}

					//Delete the file or update it
					if (deleteFile) {
						logger.debug("Delete the update file " + downloadRequestFile.getAbsolutePath());
						// The delete result is only logged, so returnResult stays file even if the
						// deletion returned false.
						boolean deleted = new File(downloadRequestFile.getAbsolutePath()).delete();
						logger.debug("File deleted? " + deleted);
					} else {
						logger.debug("Updating the update file " + downloadRequestFile.getAbsolutePath());
						try {
							// A failed rewrite changes the result to error, and the in-memory
							// changes are discarded.
							updateUpdateFile(downloadRequestFile, localUpdateList);
						} catch (Exception e) {
							logger.debug(e.getMessage());
							returnResult = ComponentRemoveResult.error;
						}
					}
				} else {
					logger.debug("Could not find component in update file: " + component.getComponentName()
							+ " / " + component.getComponentVersionID());
					returnResult = ComponentRemoveResult.nothing;
				}
			}
			return returnResult;
		}

		/**
		 * Unlike removeComponentFromUpdateFile, this method drops the matching product whatever
		 * its other components contain. It reports nothing: a missing file, a read failure, no
		 * match or a failed rewrite all just return after logging. Only a null component throws.
		 */
		public static void removeProductForComponentFromUpdateFile(String updateListPath,
				Component component) throws IllegalArgumentException {

			if (component == null) {
				throw new IllegalArgumentException("removeProductForComponentFromUpdateFile: Component == null");
			}
			boolean deleteFile = false;
			UpdateList localUpdateList = null;

			File downloadRequestFile = new File(updateListPath);
			if (downloadRequestFile.exists() == false) {
				logger.debug("File does not exist: " + updateListPath);
				return;
			} else {
				logger.debug("File exists: " + updateListPath);
				logger.debug("Removing product for component: " + component.componentName + " "
						+ component.componentVersionID + " from file: "
						+ downloadRequestFile.getAbsolutePath());

				//deserialize the file
				InputStream inputStream = null;
				try {

					ISecurityService securityService = AESManager.getInstance();

					byte[] localUpdateXML = securityService.decryptFromFile(downloadRequestFile.getAbsolutePath());

					//deserialize from the xml
					inputStream = new ByteArrayInputStream(localUpdateXML);
					localUpdateList = UpdateUtil.deserializeFromInputStream(inputStream);
				} catch (Exception e) {
					logger.debug(e.getLocalizedMessage());
					return;
				} finally {
					Tools.closeInputstream(inputStream);
				}

				//Find the current component
				List<Product> products = localUpdateList.getProductUpdate().get(0).getProduct();
				int productPos = -1;
				int componentPos = -1;
				for (int i = 0; i < products.size(); i++) {
					List<Component> comps = products.get(i).getComponentList().getComponent();
					for (int j = 0; j < comps.size(); j++) {
						if (comps.get(j).getComponentName().equals(component.getComponentName())
								&&
								comps.get(j).getComponentVersionID() ==
								component.getComponentVersionID()) {
							// Matching works as in removeComponentFromUpdateFile, so the last
							// matching product is the one removed. componentPos serves only as a
							// found flag.
							logger.debug("Removing product: " + products.get(i).productName + " from file: " +
									downloadRequestFile.getAbsolutePath());
							productPos = i;
							componentPos = j;
							break;
						}
					}
				}
				//check if component/products could be found
				if (componentPos != -1 && productPos != -1) {
					//Remove product
					products.remove(productPos);
					//Delete the update file if no products are left
					//otherwise update the file
					if (products.size() > 0) {
						// Example: 3 products and one is removed, so 2 remain and the file is
						// rewritten. With 1 product and one removed, the file is deleted.
						logger.debug("Products left in update file: " +
								products.size());
						deleteFile = false;
					} else {
						logger.debug("No products left in update file");
						deleteFile = true;
					}
					//Delete the file or update it
					if (deleteFile) {
						logger.debug(
								"Delete the update file " + downloadRequestFile.getAbsolutePath());
						boolean deleted = new File(downloadRequestFile.getAbsolutePath()).delete();
						logger.debug("File deleted? " + deleted);
					} else {
						logger.debug("Updating the update file " + downloadRequestFile.getAbsolutePath());
						try {
							updateUpdateFile(downloadRequestFile, localUpdateList);
						} catch (Exception e) {
							// Write failures are swallowed, so the caller cannot tell whether the
							// file still holds the removed product.
							logger.debug(e.getMessage());
						}
					}
				} else {
					logger.debug("Could not find component in update file: " + component.getComponentName()
							+ " / " + component.getComponentVersionID());
				}
			}
		}

		/**
		 * This method returns all components that are in the same product
		 * as the component passed to the function.
		 * The component that is passed in will also be in the return list
		 */
		public static List<Component> getParallelComponents(String updateListPath, Component component) {
			UpdateList localUpdateList = null;

			// A missing file, a read failure and an unmatched component all yield the same empty
			// list, which is immutable, so callers cannot tell them apart.
			File downloadRequestFile = new File(updateListPath);

			if (downloadRequestFile.exists() == false) {
				logger.debug("File does not exist: " + updateListPath);
				return Collections.emptyList();
			} else {
				logger.debug("File exists: " + updateListPath);
				logger.debug("Getting siblings for component: " + component.componentName + " "
						+ component.componentVersionID + " using file: "
						+ downloadRequestFile.getAbsolutePath());

				//deserialize the file
				InputStream inputStream = null;
				try {
					ISecurityService securityService = AESManager.getInstance();

					byte[] localUpdateXML = securityService.decryptFromFile(downloadRequestFile.getAbsolutePath());

					//deserialize from the xml
					inputStream = new ByteArrayInputStream(localUpdateXML);
					localUpdateList = UpdateUtil.deserializeFromInputStream(inputStream);
				} catch (Exception e) {
					logger.debug(e.getLocalizedMessage());
					return Collections.emptyList();
				} finally {
					Tools.closeInputstream(inputStream);
				}

				//Find the current component
				List<Product> products = localUpdateList.getProductUpdate().get(0).getProduct();
				for (int i = 0; i < products.size(); i++) {
					List<Component> comps = products.get(i).getComponentList().getComponent();
					for (int j = 0; j < comps.size(); j++) {
						if (comps.get(j).getComponentName().equals(component.getComponentName())
								&&
								comps.get(j).getComponentVersionID() ==
								component.getComponentVersionID()) {
							// This returns the first match, unlike the removal methods, which keep
							// the last one. The returned list is the component list of the freshly
							// deserialized model, not a filtered copy, and changes to it never
							// reach the file.
							return comps;
						}
					}
				}
				logger.debug("Could not find component in update list");
				return Collections.emptyList();
			}
		}

		/**
		 * Delete the client product named after <code>Installer.CLIENT_PRODUCT_NAME_BEGINNING</code>
		 * from the update file depending on the installed client version
		 */
		public static void removeClientFromUpdateList(String updateListPath) {
			boolean deleteFile = false;
			UpdateList localUpdateList = null;

			File downloadRequestFile = new File(updateListPath);
			if (downloadRequestFile.exists() == false) {
				logger.debug("File does not exist: " + updateListPath);
				return;
			} else {
				logger.debug("File exists: " + updateListPath);
				logger.debug("Using file: "
						+ downloadRequestFile.getAbsolutePath());

				//deserialize the file
				InputStream inputStream = null;
				try {
					ISecurityService securityService = AESManager.getInstance();
					byte[] localUpdateXML = securityService.decryptFromFile(downloadRequestFile.getAbsolutePath());
					
					//deserialize from the xml
					inputStream = new ByteArrayInputStream(localUpdateXML);
					localUpdateList = UpdateUtil.deserializeFromInputStream(inputStream);
				} catch (Exception e) {
					logger.debug(e.getLocalizedMessage());
					return;
				} finally {
					Tools.closeInputstream(inputStream);
				}

				//get the build number of the running client
				long buildNumber = Tools.getBuildNumber();

				//run through the products and remove the client product
				//if its component has the installed version
				List<Product> products = localUpdateList.getProductUpdate().get(0).getProduct();
				// Product and component names are compared to the Installer constants by
				// whole-string, case-insensitive equality. The match is not a prefix test.
				// Removing from products inside the for-each is followed at once by break
				// outerLoop, so the iterator is never advanced after the list changes. At most one
				// client product is removed.
				outerLoop:
					for (Product currentProduct : products) {
						//find the product containing the client
						if (currentProduct.getProductName().equalsIgnoreCase(Installer.CLIENT_PRODUCT_NAME_BEGINNING)) {
							for (Component currentComponent : currentProduct.getComponentList().getComponent()) {
								//find the component
								if (currentComponent.getComponentName().equalsIgnoreCase(Installer.CLIENT_COMPONENT_NAME_BEGINNING)) {
									//Compare versionIDs of the running client with the available one
									if (currentComponent.getComponentVersionID() == buildNumber) {
										logger.debug("Found client components with identical version number"
												+ buildNumber + ". Removing from update list.");
										products.remove(currentProduct);
										break outerLoop;
									} else {
										logger.debug("Found client components with different version " +
												"numbers. Installed: " + buildNumber + ", update list: "
												+ currentComponent.getComponentVersionID());
									}
								}
							}
						}
					}

				//check if there are still products in the update list
				if (products.size() > 0) {
					// The file is rewritten whenever products remain, even when no client product
					// was removed.
					logger.debug("Products left in update file");
					deleteFile = false;
				} else {
					logger.debug("No products left in update file");
					deleteFile = true;
				}

				//Delete the file or update it
				if (deleteFile) {
					logger.debug("Delete the update file " + downloadRequestFile.getAbsolutePath());
					boolean deleted = new File(downloadRequestFile.getAbsolutePath()).delete();
					logger.debug("File delete result " + deleted);
				} else {
					logger.debug("Updating the update file " + downloadRequestFile.getAbsolutePath());
					try {
						updateUpdateFile(downloadRequestFile, localUpdateList);
					} catch (Exception e) {
						logger.debug(e.getMessage());
					}
				}
			}
		}

		/**
		 * The unchecked cast is of localUpdateList.getClass() to Class<UpdateList>, which the
		 * JAXBElement constructor needs.
		 */
		@SuppressWarnings("unchecked")
		private static void updateUpdateFile(File fileToUpdate, UpdateList localUpdateList) throws Exception {
			logger.debug("Updating the update file " + fileToUpdate.getAbsolutePath());
			// The writability check runs before any serialization, so an unwritable file fails
			// fast with IllegalStateException and the existing content is left as it was.
			if (!fileToUpdate.canWrite()) {
				logger.error("Can't write to update file " + fileToUpdate.getAbsoluteFile());
				throw new IllegalStateException("Can't write to update file "
						+ fileToUpdate.getAbsoluteFile());
			}
			ISecurityService securityService = null;
			
			try {
				// serialize xml data
				securityService = AESManager.getInstance();
				// The XML is first built entirely in memory, so encryptToFile receives only a
				// complete document.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				// A new JAXBContext is created on every call. The JAXBElement wrapper gives the
				// marshalled object a root element named UpdateList with no namespace.
				JAXBContext context = JAXBContext.newInstance(UpdateList.class);
				Marshaller marshaller = context.createMarshaller();
				JAXBElement<UpdateList> jaxbElement = new JAXBElement<UpdateList>(new QName(
						"UpdateList"), (Class<UpdateList>) localUpdateList.getClass(), localUpdateList);
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				marshaller.marshal(jaxbElement, bos);

				// write the encrypted xml to the update file
				securityService.encryptToFile(fileToUpdate.getAbsolutePath(), bos.toByteArray());
			} catch (Exception e) {
				// The exception is logged and rethrown. removeComponentFromUpdateFile maps it to
				// error, while the other callers only log it.
				logger.debug(e.getMessage());
				throw e;
			}
		}
}
