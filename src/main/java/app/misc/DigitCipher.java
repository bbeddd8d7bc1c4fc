/*
 * Scrambles the decimal digits of a string and leaves every other character unchanged, so encrypt
 * and decrypt only swap digit for digit and keep the length apart from the "__" marker.
 */
package app.misc;

import com.torbedor.iReader.tools.LOG;

public class DigitCipher {
    public static final String PREFIX = "__";

    /**
     * Applies forwardDigitMap and then reverseDigitMap; for 1 that gives 7 and then 3.
     */
    public static int transformDigit(int n) {
        return reverseDigitMap(forwardDigitMap(n));
    }

    /**
     * Strips one leading "__" if present; input without it is still decoded, and null gives "".
     */
    public static String decrypt(String numberStr) {
        if (numberStr == null) {
            return "";
        }
        if (numberStr.startsWith(PREFIX)) {
            int index = numberStr.indexOf(PREFIX);
            numberStr = numberStr.substring(index + 2);
        }
        StringBuilder builder = new StringBuilder(numberStr.length());
        for(int i = 0; i < numberStr.length(); i ++) {
            char ch = numberStr.charAt(i);
            if (ch >= '0' && ch <= '9') {
                int n = ch - '0';
                // This undoes encrypt: encrypt turns 1 into reverseDigitMap 9, then 9*3%10 = 7,
                // and transformDigit turns 7 into 9 and then back to 1.
                n = transformDigit(n);
                n += '0';
                ch = (char) n;
            }
            builder.append(String.valueOf(ch));

        }

        return builder.toString();

    }

    /**
     * Always prepends the marker that decrypt strips, then maps each digit n to
     * reverseDigitMap(n)*3 % 10; 1 becomes 7 and 0 stays 0.
     */
    public static String encrypt(String numberStr) {
        if (numberStr == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(numberStr.length());
        builder.append(PREFIX);
        for(int i = 0; i < numberStr.length(); i ++) {
            char ch = numberStr.charAt(i);
            if (ch >= '0' && ch <= '9') {
                int n = ch - '0';
                n = reverseDigitMap(n);
                n = n * 3 % 10;
                builder.append(String.valueOf(n));
            }  else {
                builder.append(String.valueOf(ch));
            }

        }
        LOG.E("encryptP7", builder.toString());
        return builder.toString();
    }

    /**
     * For 0 to 9 this table equals 7*n % 10, which undoes the *3 in encrypt since 7*3 = 21;
     * out-of-range values give 0.
     */
    public static int forwardDigitMap(int n) {
        switch (n){
            case 0:
                return 0;
            case 1:
                return 7;
            case 2:
                return 4;
            case 3:
                return 1;
            case 4:
                return 8;
            case 5:
                return 5;
            case 6:
                return 2;
            case 7:
                return 9;
            case 8:
                return 6;
            case 9:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Maps n to 10 - n for 1 to 9 and to 0 otherwise, so applying it twice returns any digit
     * unchanged.
     */
    public static int reverseDigitMap(int n) {
        int result = 0;
        switch(n) {
            case 1:
                result = 9;
                break;
            case 2:
                result = 8;
                break;
            case 3:
                result = 7;
                break;
            case 4:
                result = 6;
                break;
            case 5:
                result = 5;
                break;
            case 6:
                result = 4;
                break;
            case 7:
                result = 3;
                break;
            case 8:
                result = 2;
                break;
            case 9:
                result = 1;
                break;
            default:
                result = 0;
        }
        return result;
    }
}
