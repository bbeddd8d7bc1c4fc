/*
 * Percent-encodes a string in form-URL style as UTF-8 through URLEncoder, so spaces become plus
 * signs, and returns the input unchanged if the charset is reported unsupported.
 */
package common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlCodec {

    public static String encode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
