/*
 * Computes a file's MD5 digest as lowercase hex: md5 streams the file through a MessageDigest in 8
 * KB chunks, then toHex formats the digest bytes as two hex digits each. Any failure while opening
 * or reading yields the empty string instead of an exception.
 */
package app.digest;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileDigest {
    public static String toHex(byte[] data) {
        StringBuilder hexString = new StringBuilder(data.length);

        for (byte aData : data) {
            // Masking with 0xFF maps negative bytes into 0-255, so byte -1 becomes "ff" rather
            // than "ffffffff"; a one-digit result such as 0x0a gives "a" and is padded with a
            // leading zero.
            String part = Integer.toHexString(0xFF & aData);
            if (part.length() < 2) {
                hexString.append(0);
            }
            hexString.append(part);
        }

        return hexString.toString().toLowerCase();
    }

    /**
     * Compute the MD5 of a file.
     */
    public static String md5(File file) {
        String hex = "";
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);

            byte[] buffer = new byte[8192];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }

            hex = toHex(digest.digest());
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }

        return hex;
    }
}
