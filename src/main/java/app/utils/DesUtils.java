/*
 * Encrypts and decrypts with DES using a key taken from a string, in two forms: CBC with PKCS5
 * padding where the key bytes double as the IV, and the bare "DES" transformation with the
 * provider's default mode and padding. desDecrypt takes Base64 text and matches the output of
 * encryptBytesCbc once that is Base64-encoded with the same key. Every method logs any failure and
 * returns null instead of throwing.
 */
package app.utils;

import android.util.Base64;
import com.torbedor.iReader.tools.LOG;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@Deprecated
public class DesUtils {

    /**
     * 解密
     */
    public static String desDecrypt(String base, String key) {
        try {
            // DESKeySpec uses the first 8 key bytes and throws when there are fewer, which ends in
            // a null return.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            String algorithm = "DES/CBC/PKCS5Padding";
            // A cipher that uses DES in CBC mode and
            // PKCS5 padding (i.e. PKCS7 in this case)
            Cipher cipher = Cipher.getInstance(algorithm);
            // A 64-bit initialization vector
            IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
            // CBC needs an 8-byte IV and the IV is the whole key in UTF-8, so only a key of
            // exactly 8 UTF-8 bytes gets past this init.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The text is Base64-decoded before decryption and the plaintext is read back as
            // UTF-8.
            return new String(cipher.doFinal(Base64.decode(base, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return null;
    }

    /**
     * 加密
     */
    public static byte[] encryptString(String data, String key) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES");
            // The bare "DES" transformation takes no IV here, so the same key always yields the
            // provider's default-mode output.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
            return cipher.doFinal(data.getBytes("UTF-8"));
        } catch (Throwable e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return null;
    }

    /**
     * 加密
     */
    public static byte[] encryptBytes(byte[] data, String key) {
        // Same as encryptString but encrypts raw bytes without any charset conversion.
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);

            return cipher.doFinal(data);
        } catch (Throwable e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return null;
    }

    public static byte[] encryptBytesCbc(byte[] data, String key) {
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            String algorithm = "DES/CBC/PKCS5Padding";
            // A cipher that uses DES in CBC mode and
            // PKCS5 padding (i.e. PKCS7 in this case)
            Cipher cipher = Cipher.getInstance(algorithm);
            // A 64-bit initialization vector
            IvParameterSpec ivObj = new IvParameterSpec(key.getBytes("UTF-8"));
            // Uses the same key-as-IV rule as desDecrypt, so its output decrypts there after
            // Base64 encoding.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivObj);

            return cipher.doFinal(data);
        } catch (Throwable e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return null;
    }
}
