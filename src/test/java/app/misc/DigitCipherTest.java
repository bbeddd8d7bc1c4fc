/*
 * Checks DigitCipher on a single digit, on a phone-like string whose dash and space must survive a
 * round trip, and on null input, which gives an empty string in both directions rather than null.
 */
package app.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigitCipherTest {

    @Test
    public void digitsRoundTripAndOtherCharactersPassThrough() {
        assertEquals("__4", DigitCipher.encrypt("2"));
        // Decrypting the output of encrypt("2") gives back the original digit.
        assertEquals("2", DigitCipher.decrypt("__4"));
        String phone = "138-0013 8000";
        assertEquals(phone, DigitCipher.decrypt(DigitCipher.encrypt(phone)));
        // Without the prefix the digits are still transformed.
        assertEquals("2", DigitCipher.decrypt("4"));
        assertEquals("", DigitCipher.decrypt(null));
        assertEquals("", DigitCipher.encrypt(null));
    }
}
