package com.zendenor.bosch.control.ddm.util;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Reads install paths from the Windows registry. A value that cannot be read is logged and
 * returned as null, never thrown.
 */
public class RegistryScanner {
	
	private static Logger log = Logger.getLogger(RegistryScanner.class);
	
	/**
	 * Returns the path to the control file, if the registry key does not
	 * exist or didn't have any content, the method will return null
	 * @return String containing the path to the file. 
	 */
	public static String getControlFilePath() {
		
		String controlFilePath = null;
		
		controlFilePath = getLocalControlFilePathFromRegistry();
		
		// When a path is found, a skeleton encrypted control file is created if none exists yet.
		// Failure there is only logged, and the path is still returned.
		if( null != controlFilePath ){
			try {
				createBasicControlFile(controlFilePath);
			} catch (IOException e) {
				log.error(e);
			}
		}
		
		log.info("Path to the control file: " +controlFilePath);
		
		return controlFilePath;

	}
	
	/**
	 * Returns the path to the dm.properties
	 * @return dmPropFilePath String: containing the path to the Properties file
	 */
	public static String getDmPropFilePath() {
		
		String dmPropFilePath = null;
		dmPropFilePath = getDmPropFilePathFromRegistry();
		log.info("Path to the dm.properties file: " + dmPropFilePath);
		return dmPropFilePath;		
	}
	
	/**
	 * Reads the Control file path of the registry
	 * @return localControlFilePath String: containing the control file path
	 */
	private static String getLocalControlFilePathFromRegistry() {
		
		String localControlFilePath = null;		
		try {
			// Uses the same root and key as the two lookups below. Only the value name differs.
			localControlFilePath = WinRegistry.readString
			(
					-2147483646, //HKEY_LOCAL_MACHINE
					"SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", //KEY
					"LcfFile" //ValueName					
			);
		} catch (Exception e){ 	
			log.error("Unable to read registry string");
			log.error(e.getMessage());
		}
		log.debug("RegistryScanner.getLocalControlFilePathFromRegistry() returns " + localControlFilePath);
		return localControlFilePath;
	}
	
	/**
	 * Reads the dmPropFilePath of the registry
	 * @return dmPropFilePath String: containing the dmPropFile
	 */
	private static String getDmPropFilePathFromRegistry() {
		
		String dmPropFilePath = null;		
		try {
			dmPropFilePath = WinRegistry.readString
			(
					-2147483646, //HKEY_LOCAL_MACHINE
					"SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", //KEY
					"PropFile" //ValueName					
			);
		} catch (Exception e){ 	
			log.error("Unable to read registry string");
			log.error(e.getMessage());
		}
		log.debug("RegistryScanner.getDmPropFilePathFromRegistry() returns " + dmPropFilePath);
		return dmPropFilePath;
	}
	
	/**
	 * Reads the dmPropFileFolder of the registry
	 * @return dmPropFolderPath String: containing the dmPropFileFolder
	 */
	public static String getDmPropFileFolderFromRegistry() {
		
		String dmPropFolderPath = null;		
		try {
			dmPropFolderPath = WinRegistry.readString
			(
					-2147483646, //HKEY_LOCAL_MACHINE
					"SOFTWARE\\Bosch\\Bosch Diagnostic Download Manager", //KEY
					"PropFolder" //ValueName					
			);
		} catch (Exception e){ 	
			log.error("Unable to read registry string");
			log.error(e.getMessage());
		}
		log.debug("RegistryScanner.getDmPropFilePathFromRegistry() returns " + dmPropFolderPath);
		return dmPropFolderPath;
	}
	
	/**
	 * Creates the inital control file from the registry entry, only if it
	 * was not created yet.
	 * @param controlFilePath String: path to the Control file
	 * @throws IOException 
	 */
	private static void createBasicControlFile(String controlFilePath) throws IOException{
		
		// create if it does not exist yet
		if( !IOHelper.fileExists(controlFilePath) ){
				try{
					IOHelper.createEncryptedBasicFile(XMLHelper.getBasicControlFileAsString(), controlFilePath);
				}catch(Exception e){
					log.error(e);
					// The cause appears only in the log. getControlFilePath catches this and goes
					// on.
					throw new IOException();
				}
		}
	}

}
