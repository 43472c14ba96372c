/*
 * Converts update-list XML to and from the generated JAXB classes. getUpdateList reads a stream
 * whose root is UpdateReceiveList and returns the UpdateList inside it.
 * getUpdateListAsOutputStream goes the other way: it wraps a list of Update objects in a new
 * UpdateList and UpdateReceiveList and writes formatted XML into an in-memory buffer. Every call
 * builds its own JAXBContext for the generated package, and the only shared state is the logger.
 * Errors are printed to standard error, not thrown, so callers see them only as a null or
 * incomplete result.
 */
package com.zendenor.bosch.esi.updateclient.job.jaxb;

import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated.Update;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated.UpdateList;
import com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated.UpdateReceiveList;
import com.zendenor.bosch.esi.updateclient.utils.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

public class Factory {
	public static Logger log = LoggerFactory.getInstance().getLogger(
	Factory.class);

	/**
	 * Returns null if JAXB or the stream reader throws. A root element that is not an
	 * UpdateReceiveList raises a ClassCastException, which is not caught and reaches the caller.
	 */
	public static UpdateList getUpdateList(InputStream is) {
		log.debug("getUpdateList with InputStream ...");
		
		JAXBContext jc = null;
		Unmarshaller unmarsh = null;
		UpdateList updateList = null;
		try {
			jc = JAXBContext
					.newInstance("com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated");
			unmarsh = jc.createUnmarshaller();

			// DTDs and external entities are not resolved
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

			// Parsing through the configured XMLStreamReader, rather than passing the stream to
			// unmarshal directly, is what makes the DTD and entity settings above take effect.
			UpdateReceiveList element = (UpdateReceiveList) unmarsh
					.unmarshal(xif.createXMLStreamReader(is));

			updateList = element.getUpdateList();
		} catch (JAXBException e) {
			e.printStackTrace();

		} catch (XMLStreamException e) {
			e.printStackTrace();

		}
		return updateList;
	}

	/**
	 * The buffer is returned even after a JAXBException, so the caller gets whatever was written
	 * before the failure, possibly nothing.
	 */
	public static ByteArrayOutputStream getUpdateListAsOutputStream(List<Update> updList) {


		UpdateReceiveList element = new UpdateReceiveList();
		UpdateList uList = new UpdateList();
		// Only the references in updList are added, so the caller's Update objects themselves end
		// up in the new list.
		uList.getUpdate().addAll(updList);
		
		element.setUpdateList(uList);
		JAXBContext jc = null;
		
		ByteArrayOutputStream bos  = new ByteArrayOutputStream();
		try {
			jc = JAXBContext
					.newInstance("com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated");
			
		    Marshaller marshaller = jc.createMarshaller();
		      // Formatted output adds line breaks and indentation to the XML written into the
		      // buffer.
		      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		      marshaller.marshal(element, bos);

		} catch (JAXBException e) {
			
			e.printStackTrace();
		}
		
		return bos;
		
	}	
	
	
	/**
	 * Reads a path relative to the working directory whose root is an UpdateList, unlike
	 * getUpdateList.
	 */
	public static void main(String[] args) {
		JAXBContext jc = null;
		Unmarshaller unmarsh = null;
		try {
			jc = JAXBContext
					.newInstance("com.zendenor.bosch.esi.updateclient.job.jaxb.updatelist.generated");
			unmarsh = jc.createUnmarshaller();

			UpdateList updateList = (UpdateList) unmarsh
					.unmarshal(new File("res/xml/UpdateList.xml"));

			// Prints one description per Update, in document order.
			List<Update> updates = updateList.getUpdate();
			for (Update e : updates) {
				System.out.println(e.getDescription());
			}
		} catch (JAXBException e) {
			e.printStackTrace();

		}
	}
}
