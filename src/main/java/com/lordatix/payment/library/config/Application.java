package com.lordatix.payment.library.config;

/**
 * The library's settings. The host app sets them after its own sign-in.
 */
public class Application {
    /** the signed-in user's token, sent with every request */
    public static String token;
    /** whether online pay is active for this user */
    public static boolean isActivted = false;
    /** the payment server's address */
    public static String serverUrl = "http://192.168.43.253:18881";
}
