/*
 * Encrypts and decrypts stored uid strings. encrypt uses the built-in key text, while decrypt
 * takes the key text from its caller, so it reads back what encrypt wrote only when given that
 * same text. Both derive the AES key through key, and both return null instead of throwing on any
 * failure.
 */
package com.cydator.uid;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stored uid's encoding: AES-CBC under a key made from the given text, the random IV put
 * before the cipher text, all in Base64.
 */
public final class UidCipher {
    private static final String KEY = "NN7N5xQGNy7JHKvaM8";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private UidCipher() {}

    public static String encrypt(String uid) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(KEY), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(uid.getBytes(StandardCharsets.UTF_8));
            // The output is the 16 IV bytes followed by the cipher text: a 36-character uid pads
            // to 48 bytes, which gives 64 bytes and 88 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String text, String keyText) {
        try {
            byte[] in = Base64.getDecoder().decode(text.trim());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is the first 16 decoded bytes; shorter input throws here, so decrypt returns
            // null.
            cipher.init(Cipher.DECRYPT_MODE, key(keyText), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec key(String keyText) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
        // The first 16 bytes of the SHA-256 digest make an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
