/*
 * Declares the encryption service. It turns byte arrays into a text-safe encrypted form and back,
 * does the same through files, and can decrypt a file into a plain copy.
 */
package com.zendenor.bosch.security;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Encrypts and decrypts bytes and files. Encrypted bytes are text-safe, so they may be stored as a
 * String and given back with getBytes().
 */
public interface ISecurityService {

	/**
	 * Returns the encrypted, text-safe form of plain; decrypt turns that form back into the same
	 * bytes.
	 */
	byte[] encrypt(byte[] plain) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException;

	byte[] decrypt(byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException;

	/**
	 * Writes the encrypted form of plain into the file at path.
	 */
	void encryptToFile(String path, byte[] plain) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, IOException, InvalidParameterSpecException;

	/**
	 * Reads the encrypted text stored at path and returns the plain bytes.
	 */
	byte[] decryptFromFile(String path) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, IOException, InvalidParameterSpecException;

	/**
	 * Decrypts the file encryptedFrom and writes the plain bytes to the file plainTo.
	 */
	void decryptToCheckFile(String encryptedFrom, String plainTo) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException,
			InvalidParameterSpecException;
}
