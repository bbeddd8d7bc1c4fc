/*
 * Checks DesUtils against the JDK's DES cipher. CBC output decrypts through desDecrypt once
 * Base64-encoded, and the output of encryptString and encryptBytes decrypts with a plain "DES"
 * cipher under the same eight-character key.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesUtilsTest {

    private static final String KEY = "12345678";

    private static String decryptEcb(byte[] data) throws Exception {
        // Without an explicit mode, the standard JDK provider gives DES in ECB mode with PKCS5
        // padding, which is what this helper reads back.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes())));
        return new String(cipher.doFinal(data), "UTF-8");
    }

    @Test
    public void cbcEncryptionDecryptsFromBase64() {
        byte[] encrypted = DesUtils.encryptBytesCbc("阅读记录".getBytes(), KEY);
        assertEquals("阅读记录", DesUtils.desDecrypt(Base64.encodeToString(encrypted, Base64.DEFAULT), KEY));
        // Input that is not valid ciphertext gives null rather than an exception.
        assertNull(DesUtils.desDecrypt("not base64 of des", KEY));
    }

    @Test
    public void stringAndByteEncryptionUseTheKey() throws Exception {
        assertEquals("书架", decryptEcb(DesUtils.encryptString("书架", KEY)));
        assertEquals("abc", decryptEcb(DesUtils.encryptBytes("abc".getBytes(), KEY)));
        // A key shorter than the eight bytes DES needs makes encryptString return null.
        assertNull(DesUtils.encryptString("x", "short"));
    }
}
