package com.zendenor.bosch.control.ddm.util;

import com.zendenor.bosch.control.ddm.model.DDMTypes;
import com.zendenor.bosch.security.ISecurityService;
import com.zendenor.bosch.security.aes.AESManager;
import com.zendenor.bosch.security.aes.AESManager256;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Static helpers for plain and AES-encrypted file input and output. controlFilePath is shared
 * static state with no synchronization.
 */
public class IOHelper {

    private static Logger   log = Logger.getLogger(IOHelper.class);
    /**
     * Stays null until setControlFilePath is called, and getControlFileDocument needs it set
     * first.
     */
    private static String   controlFilePath = null;
    
    public static String getControlFilePath() {
		return controlFilePath;
	}
	public static void setControlFilePath(String controlFilePath) {
		IOHelper.controlFilePath = controlFilePath;
	}
    
    /**
     * Reads the decrypted document from the Control file
     * @return decrypted document from the Control file
     * @throws JDOMException
     * @throws IOException
     */
    public static Document getControlFileDocument() throws InvalidKeyException, 
            															NoSuchAlgorithmException, 
            															NoSuchPaddingException, 
            															InvalidAlgorithmParameterException, 
            															IOException, 
            															JDOMException, 
            															InvalidParameterSpecException {
    	
        Document ddmControlDoc = null;
        // The whole file is decrypted into memory before parsing. A wrong key or a damaged file
        // fails here, before any XML is read.
        InputStream is = getDecryptedFile(controlFilePath);
        ddmControlDoc = IOHelper.readDocumentFromStream(is);
        log.info("Control file " + controlFilePath + " read.\n");
        return ddmControlDoc;        
    }    
	    	   
    /**
     *    Reads a File from the specified file path
     *    @param String: file path
     *    @return byte[]: containing the file
     */
    public static byte[] readFile(String fileName) throws IOException{

        FileInputStream fis = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] fileBytes = null;

        fis = new FileInputStream(fileName);
        int b;
        // Copies one byte per read call until read returns -1 at end of stream. The whole file
        // ends up in memory.
        while((b=fis.read())!=-1){
            bos.write(b);
        }
        fileBytes = bos.toByteArray();
        fis.close();
        return fileBytes;
    }
    
    /** 
     * Describes if a file exists under a certain filename <br/>
     * @param String fileName:  Filename of the file, e.g. c:\test\testfile
     * @return true == a file with the given name exist
     * @return false == no file with the given name was found
     */
	public static boolean fileExists(String fileName){
		
		// A null name is logged and reported as absent instead of throwing.
		if(null == fileName){
			log.error("Can not check for a fileName == NULL!");
			return false;
		}else{
			log.info("Checking for fileName = " + fileName);
		}
		
		boolean fileExists = false;
		File f = new File(fileName);
		// Also true for a directory, not only for a regular file.
		fileExists = f.exists();
		return fileExists;
		
	}
    
    /**
     * Reads a file and returns it as a xml document, does not encrypt nor
     * decrypt.
     * @param fileName: path of the file to be read
     * @return Document: read document
     * @throws JDOMException
     * @throws IOException
     */
    public static Document readDocument(String fileName) throws JDOMException, IOException{
        Document doc = null;
        SAXBuilder builder = new SAXBuilder();
        // Parses plain XML only. The encrypted control file goes through getControlFileDocument
        // instead.
        doc = builder.build(new File(fileName));
        return doc;
    }
    
    /**
     * Reads an Inputstream and returns it as a xml document, does not encrypt nor
     * decrypt.
     * @param InputStream: stream that contains the file to be read
     * @return Document: read document
     * @throws JDOMException
     * @throws IOException
     */
    public static Document readDocumentFromStream(InputStream is) throws JDOMException, IOException{
    	Document doc = null;
        SAXBuilder builder = new SAXBuilder();
        // The stream is parsed as given, and nothing here decrypts it.
        doc = builder.build(is);
        return doc;
    }
    
    /**
     * Writes a xml document to the Filesystem, does not encrypt nor decrypt
     * @param Document doc: containing the document to be formated  
     * @param fileName: String containing the path where the file should be saved
     */
    public static void writeDocument(Document doc, String fileName) throws IOException{
    	
    	XMLOutputter outp = new XMLOutputter();
        outp.setFormat(Format.getPrettyFormat());
        // Replaces any existing file at this path.
        try (FileOutputStream fos = new FileOutputStream(new File(fileName))) {
            outp.output(doc, fos);
        }
    }
    
    /**
     * Formats the given document of and returns the String of the formated document
     * @param Document doc: containing the document to be formated  
     * @return String containing the formated document
     */
    public static String getFormatedDocument(Document doc){
        String formatedDocument = null;
        XMLOutputter outp = new XMLOutputter();
        outp.setFormat(Format.getPrettyFormat());
        formatedDocument = outp.outputString(doc);

        return formatedDocument;
    }
    
	/**
	 * Creates a decrypted test file
	 * 
	 * @param fromFile
	 *            Path where page should be read and decrypted.
	 * @param toFile
	 *             Name of file to be saved.
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IOException
	 * @throws InvalidParameterSpecException
	 */
	public static void createDecryptedTestFile(String fromFile, String toFile) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException, InvalidParameterSpecException{
		ISecurityService aes = AESManager.getInstance();
		aes.decryptToCheckFile(fromFile, toFile);
	}
	
     
    /**
     * Locks the given file through its companion file filePath + ".lock": reading or writing the
     * file itself through another handle would drop the lock (POSIX) or be refused (Windows).
     * @throws IOException 
     */
    public static FileLock lockFile(String filePath) throws IOException{
    	
    	RandomAccessFile raFile = null;
    	FileChannel fc = null;
    	FileLock lock = null;  
    	
    	// Mode "rw" creates the lock file if it does not exist yet.
    	raFile = new RandomAccessFile(filePath + ".lock", "rw");
    	fc = raFile.getChannel();
    	// Blocks until the lock is granted. It is an exclusive lock on the whole file. The caller
    	// owns it and must hand it to unLockFile.
    	lock = fc.lock();
    	
    	return lock;
    }
    
    /**
     * Unlocks the given file lock and closes the file lockFile opened for it
     */
    public static void unLockFile(FileLock fLock){
    	
  		try {
			// A failed release is logged as a warning and not rethrown, so unlocking never throws
			// IOException. A null lock throws NullPointerException.
			fLock.release();
			fLock.channel().close();
		} catch (IOException e) {
			log.warn(e.getMessage(), e);
		}
    }
 
    /**
     * Checks if the given check string can be decrypted with the installed JRE
     * @return boolean indicates if decryption succeeded (true) or not (false)
     */
    public static boolean isCorrectAESStrength(String checkString) {

        // Any exception from the trial decryption, whatever its cause, counts as the wrong
        // strength. The decrypted bytes are never checked.
        boolean isCorrectStrength = true;   
        
        try{
        	ISecurityService iSec = AESManager.getInstance();        	
        	iSec.decrypt(checkString.getBytes()); 
        	
        }catch(Exception e){
        	isCorrectStrength = false;
        }

        return isCorrectStrength;
    }
    
    /**
     * Decrypts the given String
     * @param encryptedString: String to be decrypted
     * @return String: decrypted String
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IOException
     * @throws InvalidParameterSpecException
     * @throws BadPaddingException 
     * @throws IllegalBlockSizeException 
     */
    public static String getDecryptedString(String encryptedString) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException{
        	
        	String decryptedString = null; 	
        	ISecurityService aes = AESManager.getInstance();
        	byte[] decryptedBytes = null;
        	// getBytes() and new String(...) use the platform default charset. Encrypting and
        	// decrypting must therefore run under the same one.
        	decryptedBytes = aes.decrypt(encryptedString.getBytes());  
        	decryptedString = new String(decryptedBytes);
        	
        return decryptedString;
    } 
    
    /**
     * Decrypts the given String with AES256, any failure is reported as NoSuchAlgorithmException
     */
    public static String getDecrypted256String(String encryptedString) throws InvalidKeyException, 
    			NoSuchAlgorithmException, 
    			NoSuchPaddingException, 
    			InvalidAlgorithmParameterException, 
    			IOException, 
    			InvalidParameterSpecException, 
    			IllegalBlockSizeException, 
    			BadPaddingException 
    {
    	String decryptedString = null; 	
    	AESManager256 aes256 = AESManager256.getInstance();
    	try {
			byte[] decryptedBytes = null;
			// Every failure, including key and padding errors, surfaces as a
			// NoSuchAlgorithmException without a message. The cause appears only in the log.
			decryptedBytes = aes256.decrypt256(encryptedString.getBytes());  
			decryptedString = new String(decryptedBytes);
		} catch (Exception e) {
			log.error(e);
			throw new NoSuchAlgorithmException();
		}
    	
    	return decryptedString;
    } 
    
    /**
     * Encrypts the given String
     * @param String decryptedString: String to get encrypted
     * @return String encryptedString
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws IOException
     * @throws InvalidParameterSpecException
     * @throws BadPaddingException 
     * @throws IllegalBlockSizeException 
     */
    public static String getEncryptedString(String decryptedString) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException{
        	
        	String encryptedString = null; 	
        	ISecurityService aes = AESManager.getInstance();
        	byte[] encryptedBytes = null;
        	encryptedBytes = aes.encrypt(decryptedString.getBytes());  
        	// The cipher bytes are turned into a String with the default charset, and
        	// getDecryptedString turns them back with getBytes(). Both sides depend on that same
        	// mapping.
        	encryptedString = new String(encryptedBytes);
        	
        return encryptedString;
    }
    
    /**
     * Encrypts the basic setting for the control file
     * @param basicElements:  basic setting for the control file as string
     * @param toFile        :  Path under where the encrypted file should be saved.
     * @throws IOException 
     */
    public static void createEncryptedBasicFile(String basicElements, String toFile) throws IOException, InvalidKeyException, 
    																	NoSuchAlgorithmException, 
    																	NoSuchPaddingException, 
    																	InvalidAlgorithmParameterException, 
    																	InvalidParameterSpecException {

    	log.info("Trying to create file \n " + toFile);
        // The default-charset bytes of the XML text are what gets encrypted.
        byte[] basicFile = basicElements.getBytes();
        ISecurityService aes = AESManager.getInstance();
        aes.encryptToFile(toFile, basicFile);
        
    }
    
    /**
     * Returns the decrypted content of the given file
     * @return InputStream
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidParameterSpecException 
     * @throws IOException 
     */
    public static InputStream getDecryptedFile(String encryptedFileName) throws InvalidKeyException, NoSuchAlgorithmException, 
    																										NoSuchPaddingException, 
    																										InvalidAlgorithmParameterException, IOException, InvalidParameterSpecException{
    	

        ISecurityService aes = AESManager.getInstance();       
        byte[] cfDecryptedBytes = null;        
        cfDecryptedBytes = aes.decryptFromFile(encryptedFileName);
        // Returns an in-memory stream, so no file handle stays open for the caller.
        return new ByteArrayInputStream(cfDecryptedBytes);
    }
    
    /**
     * Encrypts a document and saves it to the given file path
     * @param filePath: String containing the path where the file should be saved
     * @param formatedDoc: byte array containing the document to be encrypted
     */
    public static void writeEncryptedFile(String filePath, byte[] formatedDoc) throws InvalidKeyException, 
            NoSuchAlgorithmException, 
            NoSuchPaddingException, 
            InvalidAlgorithmParameterException, 
            IOException, 
            InvalidParameterSpecException{
		ISecurityService isec = AESManager.getInstance();
    	// The bytes are encrypted exactly as given, so any formatting has to happen before this
    	// call.
    	isec.encryptToFile(filePath, formatedDoc);        	
    }
    
    /**
     * Creates the directories for the given path
     * @param String containing the directories to be created
     */
    public static void createDirs(String path) throws IOException{   		    		
		try{
			File f = new File(path);   	
			// An existing path is left untouched, whether it is a directory or a file.
			if(!f.exists()){		   	
				log.debug("createDirs trys to create dir " + path);
				if(!f.mkdirs()){
					throw new IOException("Could not create " + path);
				}
			}
		}
		catch(Exception e){
			// Any failure becomes an IOException without a message. The cause appears only in the
			// log.
			log.error(e);
			throw new IOException();
		}
    }
	
	/**
	 * Helper to get the user pw and the proxy pw from the dm.properties file
	 * @param propFile: path to the dm.properties
	 * @return List containing the user pw and the proxy pw
	 * @throws IOException 
	 */
	public static List<String> getUserPws(String propFile) throws IOException {
		
		String pw = null;
		String proxyPw = null;
		Properties props = new Properties(); 
		InputStream is = null;
		List<String> userPwList = new ArrayList<String>();
		
		try {
			is = new FileInputStream(propFile);
			props.load(is);
			// A missing key gives a null entry. The list always holds two items, the user password
			// first and the proxy password second.
			pw = props.getProperty(DDMTypes.USER_PW_KEY);
			proxyPw = props.getProperty(DDMTypes.USER_PROXY_PW_KEY);
			userPwList.add(pw);
			userPwList.add(proxyPw);
		} catch (Exception e) {
			log.error(e);
			throw new IOException();
		} finally {
			if (null != is) is.close();
		}
		
		return userPwList;
	}
	
	/**
	 * Stores the given encrypted password under the given key in the properties file
	 * @param propFile: String containing the path to the properties
	 * @param propKey: String containing the Key to be set
	 * @param encryptedPw: String containing the encrypted password to be stored
	 * @throws IOException
	 */
	public static void setUserPws(String propFile, String propKey, String encryptedPw) throws IOException {
		
		Properties props = new Properties(); 
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			// The file must be fully loaded before it is opened for output, because
			// FileOutputStream truncates it. store rewrites every entry, so existing comments are
			// lost and key order may change.
			is = new FileInputStream(propFile);
			props.load(is);
			props.setProperty(propKey, encryptedPw);
			fos = new FileOutputStream(propFile);
			props.store(fos, null);
			
		} catch (Exception e) {
			log.error(e);
			// The cause appears only in the log, and callers see an IOException without a message.
			throw new IOException();
		} finally {
			if (null != is) is.close();
			if (null != fos) fos.close();
		}
		
		log.debug("setUserPw did set: " + propKey);
	}
}
