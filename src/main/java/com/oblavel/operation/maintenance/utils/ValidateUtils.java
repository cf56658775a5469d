/*
 * Static format checks; neither method accepts null.
 */
package com.oblavel.operation.maintenance.utils;

import java.util.regex.Pattern;

/**
 * Checks for the server address dialog.
 */
public class ValidateUtils {

    /**
     * One dotted part: 250-255, 200-249, 100-199, or 0-99 with no leading zero, so "01" is
     * rejected.
     */
    private static final String PART = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final Pattern IP = Pattern.compile(PART + "(\\." + PART + "){3}");

    /**
     * A dotted IPv4 address, each part 0-255.
     */
    public static boolean isValidIp(String address) {
        return IP.matcher(address).matches();
    }

    /**
     * Empty (no port in the URL) or a number 1-65535.
     */
    public static boolean isValidPort(String port) {
        if (port.isEmpty()) {
            return true;
        }
        // The five-digit cap keeps parseInt from overflowing, so "123456" fails on the pattern
        // before any parse.
        return port.matches("\\d{1,5}") && Integer.parseInt(port) >= 1 && Integer.parseInt(port) <= 65535;
    }
}
