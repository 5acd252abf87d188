/*
 * Computes an HMAC-SHA256 with the JCA Mac API, encoding both key and text as UTF-8.
 */
package com.zenbefen.android.factory.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha256Util {
    /** the lower-case hex HMAC-SHA256 of text under key */
    public static String generateHashWithHmac256(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte is signed in Java but prints as two hex digits: (byte) -1 gives ff and
                // 10 gives 0a. A 32-byte digest therefore always yields 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
