/*
 * Holds one DES cipher for encryption and one for decryption, both built from the same key, and
 * converts UTF-8 strings to Base64 ciphertext and back.
 */
package com.eltevan.mobile.dashboard;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class DesEncrypter {

	Cipher ecipher;

	Cipher dcipher;

	/**
	 * Cipher.getInstance("DES") uses the provider's default mode and padding, and both ciphers are
	 * initialised once here for reuse by every call.
	 */
	DesEncrypter(SecretKey key) {
		try {
			ecipher = Cipher.getInstance("DES");
			dcipher = Cipher.getInstance("DES");
			ecipher.init(Cipher.ENCRYPT_MODE, key);
			dcipher.init(Cipher.DECRYPT_MODE, key);
		} catch (NoSuchPaddingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		}
	}

	/**
	 * Returns null when UTF-8 encoding or the cipher fails. Base64.DEFAULT output may contain line
	 * breaks.
	 */
	public String encrypt(String str) {
		try {
			byte[] utf8 = str.getBytes("UTF8");
			byte[] enc = ecipher.doFinal(utf8);
			return Base64.encodeToString(enc, Base64.DEFAULT);
		} catch (BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	/**
	 * Reverses encrypt. Returns null on bad padding or block size, which is what a wrong key or
	 * altered ciphertext produces.
	 */
	public String decrypt(String str) {
		try {
			byte[] dec = Base64.decode(str, Base64.DEFAULT);
			byte[] utf8 = dcipher.doFinal(dec);
			return new String(utf8, "UTF8");
		} catch (BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}
}
