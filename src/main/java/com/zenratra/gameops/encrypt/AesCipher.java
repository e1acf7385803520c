/*
 * Encrypts and decrypts strings with AES in GCM mode, using a key and IV held as constants.
 * encryptString takes UTF-8 text through encrypt and doCipher and then turns the cipher bytes into
 * Base64 characters. decryptString reverses this: it Base64-decodes the input, runs doCipher in
 * decrypt mode and reads the bytes back as UTF-8. The byte-level encrypt and decrypt accept any
 * key, but all calls share the same IV.
 */
package com.zenratra.gameops.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String ENCRYPT_KEY = "YOUR_AES_KEY_16B";
    private static final String ENCRYPT_IV = "UqAua!sUFef3omN#";

    public static String decryptString(String string) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Base64.decode skips characters outside its alphabet, so padding or whitespace never
        // reaches the cipher. A wrong key or altered text fails the GCM tag check, and doFinal
        // then throws BadPaddingException.
        byte[] decrypted = decrypt(Base64.decode(string.toCharArray()), AesCipher.ENCRYPT_KEY.getBytes("UTF-8"));
        return new String(decrypted, "UTF-8");
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return doCipher(data, key, Cipher.DECRYPT_MODE);
    }

    public static byte[] doCipher(byte[] data, byte[] key, int mode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw
        // InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ENCRYPT_IV.getBytes("UTF-8"));
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        instance.init(mode, secretKeySpec, ivParameterSpec);
        // In encrypt mode the result is the ciphertext with the GCM authentication tag appended,
        // so it is longer than the input. Decrypt mode expects that tag at the end of data.
        return instance.doFinal(data);
    }

    public static String encryptString(String string) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return String.copyValueOf(Base64.encode(encrypt(string.getBytes("UTF-8"), AesCipher.ENCRYPT_KEY.getBytes("UTF-8"))));
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return doCipher(data, key, Cipher.ENCRYPT_MODE);
    }
}
