/*
 * Builds URL query values, form-encoded in UTF-8 so that a space becomes "+", and fixed-length
 * disk cache keys. The checked exceptions for UTF-8 and MD5, both of which the platform always
 * provides, are rethrown unchecked.
 */
package com.baidu.dutube.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUrls {

    public static String encodeQuery(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A disk cache key for the given url: the MD5 of it in lower-case hex.
     */
    public static String toCacheKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 reads the digest as a positive number, and %032x pads with leading zeros,
            // so a digest that starts with byte 0x0a still gives a 32-character key.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
