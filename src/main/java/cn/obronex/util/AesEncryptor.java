/*
 * Encrypts a byte array with AES in CBC mode using a key and IV from the caller. The input is
 * padded with zero bytes here instead of through a cipher padding scheme.
 */
package cn.obronex.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    public static byte[] encrypt(byte[] iv, byte[] key, byte[] data) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] encryptData = data;
        // NoPadding needs whole blocks, so the data is zero-padded to a multiple of 16 bytes
        if (data.length % 16 != 0) {
            // Example: 20 bytes gives (20 / 16 + 1) * 16 = 32, so 12 zero bytes are appended; a
            // length already divisible by 16, including 0, is passed through unchanged.
            encryptData = Arrays.copyOf(data, (data.length / 16 + 1) * 16);
        }
        IvParameterSpec iv2 = new IvParameterSpec(iv);
        // The key must be a length AES accepts (16, 24 or 32 bytes) and the IV must be 16 bytes,
        // otherwise init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv2);
        return cipher.doFinal(encryptData);
    }
}
