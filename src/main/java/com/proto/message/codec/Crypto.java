package com.proto.message.codec;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for data that travels in a URL (AES under the MD5 of the key); null when it
 * fails.
 */
public class Crypto {

    public static byte[] encrypt(byte[] data, int length, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, length, key);
    }

    public static byte[] decrypt(byte[] data, int length, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, length, key);
    }

    private static byte[] run(int mode, byte[] data, int length, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
            return cipher.doFinal(data, 0, length);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
