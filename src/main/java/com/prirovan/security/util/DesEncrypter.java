/*
 * Keeps one key and initialization vector per instance and makes a new Cipher on each call, so a
 * text decrypts only with the key and vector it was encrypted with.
 */
package com.prirovan.security.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES in CBC mode with the given key and initialization vector. Cipher texts are Base64 text.
 */
public class DesEncrypter {

	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	private SecretKey key;
	private IvParameterSpec iv;

	public DesEncrypter(SecretKey key, byte[] initializationVector) {
		this.key = key;
		this.iv = new IvParameterSpec(initializationVector);
	}

	public String encrypt(String data) {
		// Padding fills to 8-byte blocks: 5 UTF-8 bytes give 8 cipher bytes and 12 Base64
		// characters.
		return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String data) {
		return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	private byte[] run(int mode, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key, iv);
			return cipher.doFinal(input);
		} catch (GeneralSecurityException ex) {
			// Any GeneralSecurityException, such as a vector that is not 8 bytes long or a padding
			// failure, becomes an unchecked RuntimeException.
			throw new RuntimeException("Unable to " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " the data", ex);
		}
	}
}
