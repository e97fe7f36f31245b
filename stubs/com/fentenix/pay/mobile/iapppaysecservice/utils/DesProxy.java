package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the pay SDK's ciphers: DES (ECB, PKCS5) with the key's first 8 bytes (zero padded),
 * as Base64; and a raw RSA step with a private exponent and modulus (decimal), as hex.
 */
public class DesProxy {
	public static String encrypt(String text, String key) {
		byte[] k = Arrays.copyOf(key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8), 8);
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encryptWithKeys(String text, String privateKey, String modulus) {
		BigInteger m = new BigInteger(1, text.getBytes(StandardCharsets.UTF_8));
		return m.modPow(new BigInteger(privateKey), new BigInteger(modulus)).toString(16);
	}
}
