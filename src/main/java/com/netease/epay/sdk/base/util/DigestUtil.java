/*
 * Produces lower-case MD5 hex digests, and digests a password with the order id appended.
 */
package com.netease.epay.sdk.base.util;

import com.netease.epay.sdk.base.core.Bus;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    /** Lower-case MD5 hex of text. */
    public static String getMD5(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads the result to 32 digits, keeping leading zero bytes that BigInteger would
            // drop; signum 1 keeps the value non-negative.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** The password's digest bound to the order of bus. */
    public static String encode(String pwd, Bus bus) {
        // Without a bus or an order id, only the password is digested. For example, pwd 1234 with
        // order 99 digests the text 123499.
        return getMD5(pwd + (bus == null || bus.orderId == null ? "" : bus.orderId));
    }
}
