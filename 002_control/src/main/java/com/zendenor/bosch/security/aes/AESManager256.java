package com.zendenor.bosch.security.aes;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The older form: the same encrypted form as AESManager, with a fixed 256-bit key. Only ever
 * decrypted, to move old passwords to AESManager.
 */
public class AESManager256 extends AESManager {

	private static final byte[] KEY_256 = { 0x5b, 0x02, 0x6e, 0x31, 0x47, 0x1a, 0x7c, 0x58, 0x23, 0x69, 0x0f,
			0x3d, 0x71, 0x14, 0x52, 0x2e, 0x08, 0x4a, 0x66, 0x1f, 0x35, 0x7b, 0x40, 0x0d, 0x59, 0x26, 0x6a,
			0x13, 0x4c, 0x77, 0x3e, 0x05 };

	private static AESManager256 instance = null;

	private AESManager256() {
		super(KEY_256);
	}

	public static synchronized AESManager256 getInstance() {
		if (null == instance) {
			instance = new AESManager256();
		}
		return instance;
	}

	public byte[] decrypt256(byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		return decrypt(encrypted);
	}
}
