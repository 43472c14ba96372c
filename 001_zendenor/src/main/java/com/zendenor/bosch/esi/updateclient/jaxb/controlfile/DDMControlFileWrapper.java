package com.zendenor.bosch.esi.updateclient.jaxb.controlfile;

import com.zendenor.bosch.esi.updateclient.utils.Tools;
import com.zendenor.bosch.esi.updateclient.utils.UpdateRequestCreator;
import com.zendenor.bosch.security.aes.AESManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Holds one control file in memory. It is loaded once in the constructor, and save() writes it
 * back encrypted or plain, as it was loaded; a file that could not be loaded is never written.
 */
public class DDMControlFileWrapper {
	private File controlFile;
	private boolean isEncrypted;
	private DDMControlFile dataStructure;
	private boolean loaded;
	private static Logger logger = Logger.getLogger(DDMControlFileWrapper.class);

	public DDMControlFileWrapper(String filename, boolean isEncrypted)
			throws FileNotFoundException {
		controlFile = new File(filename);
		this.isEncrypted = isEncrypted;

		// A missing file is the only failure that reaches the caller as an exception. Every later
		// read, decrypt or parse error is swallowed below.
		if (!controlFile.exists()) {
			throw new FileNotFoundException(
					"Could not found control file: " + filename);
		}

		JAXBContext jc = null;
		Unmarshaller unmarsh = null;
		byte[] decryptedContent;
		FileInputStream is = null;

		try {
			jc = JAXBContext.newInstance(DDMControlFile.class);

			// Both branches end with the same byte array, so parsing after this point does not
			// depend on how the file was stored.
			if (isEncrypted) {
				Logger.getLogger(UpdateRequestCreator.class).debug(
						"Loading encrypted local control file " + controlFile.getAbsolutePath());
				decryptedContent = AESManager.getInstance().decryptFromFile(
						controlFile.getAbsolutePath());
			} else {
				Logger.getLogger(UpdateRequestCreator.class).debug("Loading decrypted local control file  " + controlFile.getAbsolutePath());
				File f = new File(controlFile.getAbsolutePath());
				is = new FileInputStream(f);
				decryptedContent = new byte[is.available()];
				is.read(decryptedContent);
			}

			unmarsh = jc.createUnmarshaller();
			// Decoding uses the platform default charset, matching getBytes() in save(), so a file
			// written by save() reads back on the same platform.
			dataStructure = (DDMControlFile) unmarsh
					.unmarshal(new StringReader(new String(decryptedContent)));
			loaded = true;
		} catch (Exception e) {
			logger.info("Could not decrypt local control file: "
					+ controlFile.getAbsolutePath());
			// On any failure the wrapper holds an empty DDMControlFile instead of null, so
			// getDataStructure() never returns null. save() then leaves the file as it is.
			dataStructure = new DDMControlFile();
		} finally {
			// Runs on every path; in the encrypted branch is is still null here.
			Tools.closeInputstream(is);
		}
	}

	public DDMControlFile getDataStructure() {
		return dataStructure;
	}

	/**
	 * Returns false instead of throwing, and the cause goes only to the debug log. Returns false
	 * without writing when the file could not be loaded.
	 */
	public boolean save() {
		if (!loaded) {
			return false;
		}
		StringWriter sw = new StringWriter();
		try {
			JAXBContext context = JAXBContext
					.newInstance(DDMControlFile.class);
			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(dataStructure, sw);

			byte[] content = sw.getBuffer().toString().getBytes();
			if (isEncrypted) {
				AESManager.getInstance().encryptToFile(
						controlFile.getAbsolutePath(), content);
			} else {
				FileUtils.writeByteArrayToFile(controlFile, content);
			}
			logger.debug("LCF updated");
			return true;
		} catch (Exception e) {
			logger.debug("Could not update lcf file. " + e.getMessage());
			return false;
		}
	}
}
