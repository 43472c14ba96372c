/*
 * Implements ISecurityService with AES in CBC mode. encrypt draws a fresh random IV, puts it
 * before the cipher text and Base64-encodes the pair; decrypt decodes, splits the IV back off and
 * decrypts the rest. The file methods wrap the byte methods around whole-file reads and writes and
 * turn crypto failures into IOException. getInstance lazily creates one shared instance, and a
 * subclass passes its own key through the protected constructor.
 */
package com.zendenor.bosch.security.aes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.zendenor.bosch.security.ISecurityService;

/**
 * AES/CBC/PKCS5Padding with a fixed 128-bit key, the same in every process. Encrypted form: Base64
 * of a random 16-byte IV followed by the cipher text. Files hold that same text.
 */
public class AESManager implements ISecurityService {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * 16 bytes is the AES block size, which is the IV length CBC needs.
	 */
	private static final int IV_LENGTH = 16;
	private static final byte[] KEY_128 = { 0x38, 0x56, 0x55, 0x51, 0x64, 0x00, 0x53, 0x48, 0x18, 0x07, 0x7C,
			0x5b, 0x10, 0x07, 0x47, 0x4B };

	private static AESManager instance = null;

	private final SecretKeySpec key;

	/**
	 * Protected so a subclass can supply another key; the key length picks the AES variant, 16
	 * bytes for AES-128 and 32 for AES-256.
	 */
	protected AESManager(byte[] keyBytes) {
		key = new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * synchronized so two threads cannot both see null and each create an instance.
	 */
	public static synchronized AESManager getInstance() {
		if (null == instance) {
			instance = new AESManager(KEY_128);
		}
		return instance;
	}

	public byte[] encrypt(byte[] plain) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV each call makes the same plain text encrypt to a different text each time. It
		// still decrypts, since the IV travels with the cipher text.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] cipherText = cipher.doFinal(plain);
		// copyOf copies the IV into the first 16 bytes and sizes the array for the cipher text
		// after it. For example, 5 plain bytes pad to one 16-byte block, giving 32 bytes and 44
		// Base64 characters.
		byte[] ivAndCipherText = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
		System.arraycopy(cipherText, 0, ivAndCipherText, IV_LENGTH, cipherText.length);
		return Base64.getEncoder().encode(ivAndCipherText);
	}

	public byte[] decrypt(byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] ivAndCipherText;
		try {
			// The MIME decoder ignores line breaks and other characters outside the Base64
			// alphabet. Input it still rejects is rethrown as IllegalBlockSizeException, so
			// callers see only security exceptions.
			ivAndCipherText = Base64.getMimeDecoder().decode(encrypted);
		} catch (IllegalArgumentException e) {
			throw new IllegalBlockSizeException("Not an encrypted text: " + e.getMessage());
		}
		// At least one cipher block must follow the IV; 16 bytes or fewer hold no cipher text at
		// all.
		if (ivAndCipherText.length <= IV_LENGTH) {
			throw new IllegalBlockSizeException("Encrypted text too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivAndCipherText, 0, IV_LENGTH));
		// A wrong key or a corrupted text normally fails the padding check with
		// BadPaddingException. A cipher length that is not a multiple of 16 fails with
		// IllegalBlockSizeException.
		return cipher.doFinal(ivAndCipherText, IV_LENGTH, ivAndCipherText.length - IV_LENGTH);
	}

	public void encryptToFile(String path, byte[] plain) throws IOException {
		try {
			// Files.write creates the file or truncates an existing one before writing the Base64
			// text.
			Files.write(Paths.get(path), encrypt(plain));
		} catch (GeneralSecurityException e) {
			throw new IOException("Could not encrypt to " + path, e);
		}
	}

	public byte[] decryptFromFile(String path) throws IOException {
		try {
			return decrypt(Files.readAllBytes(Paths.get(path)));
		} catch (GeneralSecurityException e) {
			throw new IOException("Could not decrypt " + path, e);
		}
	}

	public void decryptToCheckFile(String encryptedFrom, String plainTo) throws IOException {
		// decryptFromFile throws before anything is written, so plainTo is not touched when
		// decryption fails.
		Files.write(Paths.get(plainTo), decryptFromFile(encryptedFrom));
	}
}
