package com.talvetro.lib.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES with the 8-byte key, as Base64 text. Both directions give null when the input cannot be
 * processed (null, not Base64, wrong key or padding).
 */
public class StringCipher {
	private final SecretKeySpec key;

	public StringCipher(String key) {
		this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES");
	}

	public String encrypt(String text) {
		if (text == null)
			return null;
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	public String decrypt(String text) {
		if (text == null)
			return null;
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}
}
