package commons.plugin.core.util;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key derived from a password by PBKDF2; binary data travels as URL-safe Base64
 * text.
 */
public final class CipherUtil {
    private static final int ITERATIONS = 1000;
    private static final int TAG_BITS = 128;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private CipherUtil() {
    }

    public static byte[] deriveKey(String password, byte[] salt, int keyBits) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, keyBits);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    /**
     * Encrypts or decrypts data; decrypting data that was not encrypted with this key and iv
     * throws.
     */
    public static byte[] cipher(boolean encrypt, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(TAG_BITS, iv));
        return cipher.doFinal(data);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, BASE64_FLAGS);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, BASE64_FLAGS);
    }
}
