/*
 * Encrypts a string with AES in ECB mode under a key derived from a passphrase and returns Base64
 * text; equal passphrase and data give equal output.
 */
package cn.com.obrafen.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding; the AES key is the first 16 bytes of SHA-256(key); the text is Base64.
 */
public class EncryptUtil {
    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec keySpec(String key) throws Exception {
        // The SHA-256 digest is 32 bytes; keeping the first 16 gives an AES-128 key from a
        // passphrase of any length.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] aes = new byte[16];
        System.arraycopy(hash, 0, aes, 0, 16);
        return new SecretKeySpec(aes, "AES");
    }

    public static String encrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        // UTF-8 is used for both the passphrase and the data, so non-ASCII text encodes the same
        // on every platform.
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
