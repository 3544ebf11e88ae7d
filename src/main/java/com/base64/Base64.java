package com.base64;

/**
 * Standard Base64 (RFC 4648, with padding).
 */
public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
