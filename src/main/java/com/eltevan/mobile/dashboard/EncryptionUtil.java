/*
 * Encrypts and decrypts text with a key string, and hashes text to hex. encrypt and decrypt both
 * get their cipher from cipher(), which turns the key into a 16-byte AES key through md5(). The IV
 * travels as the first 16 bytes of the Base64 payload, and decrypt reads it back from there.
 * Failures in either direction come back as null rather than as exceptions.
 */
package com.eltevan.mobile.dashboard;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The PIN scheme shared with the Comet backend: AES/CBC/PKCS5Padding keyed with the MD5 digest of
 * the PIN, a random 16-byte IV before the cipher text, the whole as Base64 on one line.
 */
public class EncryptionUtil {

	public static String md5HexHash(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : md5(text))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	public static String encrypt(String plainText, String key) {
		try {
			byte[] iv = new byte[16];
			// A fresh IV on every call means the same text and key give a different result each
			// time.
			new SecureRandom().nextBytes(iv);
			byte[] enc = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, iv.length + enc.length);
			System.arraycopy(enc, 0, out, iv.length, enc.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when the text does not decrypt with this key (as DesEncrypter does), and when
	 * what comes out is no UTF-8 text.
	 */
	public static String decrypt(String cipherText, String key) {
		try {
			byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
			// Input shorter than 16 bytes makes the length negative and throws, and a wrong key
			// normally fails the padding check. Both cases end in the catch below.
			byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
			// A new decoder reports malformed bytes instead of replacing them, which is how
			// non-UTF-8 output becomes null.
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The 16 MD5 bytes make an AES-128 key.
		cipher.init(mode, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
