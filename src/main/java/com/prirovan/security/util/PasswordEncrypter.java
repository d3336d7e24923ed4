/*
 * Turns a string into prefixed DES ciphertext and back through DesEncrypter, with a key and
 * initialization vector derived from a key string by SHA-1. The default constructor shares the
 * static key and vector built once from cryptKey at class load; the other constructor derives its
 * own. A five-digit length header is added before encryption and stripped after decryption.
 */
package com.prirovan.security.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class PasswordEncrypter {
	
	// Control string
	private static String cryptKey = "CRYPT_KEY_PLACEHOLDER"; 	
	private  static final String cryptPrefix = "CRYPT.1.PRIROVAN:";
	
	// Keys
	private static SecretKey key = null;
	
	/**
	 * Shared by reference with every default-constructed instance, so changing its bytes changes
	 * their vector too.
	 */
	public static byte[] initializationVector = null;
	
	
	private SecretKey instanceKey = null;
	private byte[] instanceInitVector = null;
	static {
		initializationVector = new byte[8];
		key = init(cryptKey, initializationVector);
	}
	
	
	/**
	 * Initialize Instance encryption keys with System encryption keys
	 */
	public PasswordEncrypter() {
		this.instanceKey = key;
		this.instanceInitVector = initializationVector;
	}
	
	public PasswordEncrypter(String customCryptKey) {
		instanceInitVector = new byte[8];
		this.instanceKey = init(customCryptKey, instanceInitVector);
	}	

	/**
	 * Derives the DES key from the SHA-1 hash of the given key string and
	 * fills the given initialization vector with the following hash bytes
	 */	
	private static SecretKey init(String instanceCryptKey, byte[] instanceInitVector) {
		
		// Of the 20 SHA-1 bytes, 0 to 7 become the key and 8 to 15 fill the caller's vector.
		// getBytes uses the platform charset, so one string can give different keys on different
		// platforms.
		byte[] keyBytes = new byte[8];
				
		try {			
			byte[] cryptKeyBytes = instanceCryptKey.getBytes();
			
			// Initialize encryption keys
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(cryptKeyBytes);
			byte[] hash = md.digest();			
			for(int i=0;i<8;i++) keyBytes[i] = hash[i];
			for(int i=8;i<16;i++) instanceInitVector[i-8] = hash[i];
			
			return new SecretKeySpec(keyBytes, "DES");
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException("Unable to initialice password encription", ex);
		}
	}
	
	public String encrypt(String data)
	{		
		String encrypted = "";
		if (data.length() > 50000000) throw new RuntimeException("Error. Data String too large. Keep within 50Mb.");
		// For "abc" this gives "00003abc"; lengths above 99999 still get the header 99999, and
		// decrypt drops exactly five characters either way.
		data = String.format("%05d", Math.min(data.length(), 99999)) + data;		
		
		// Encrypt
		DesEncrypter encrypter = new DesEncrypter(instanceKey, instanceInitVector);
		encrypted = encrypter.encrypt(data);		
		
		//Attach a prefix
		encrypted = cryptPrefix + encrypted;		
		return encrypted;
	}
	
	public String decrypt(String data)
	{		
		String decrypted = "";
		//remove the prefix
		if (data.startsWith(cryptPrefix)) data = data.substring(cryptPrefix.length());				
		
		DesEncrypter encrypter = new DesEncrypter(instanceKey, instanceInitVector);
		decrypted = encrypter.decrypt(data);		
		
		//Extract length
		decrypted = decrypted.substring(5);
		return decrypted;
	}
	
}
