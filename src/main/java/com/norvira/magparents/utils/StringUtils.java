package com.norvira.magparents.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Checks on user input (phone number, e-mail, empty text) and the XXTEA encoding the QR card uses.
 */
public class StringUtils {

    // A mainland mobile number: 11 digits starting with 13 to 19.
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private static final int DELTA = 0x9E3779B9;

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * True for null, "" and text made of blanks only.
     */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /**
     * XXTEA over the UTF-8 bytes of text with the UTF-8 bytes of key (cut or zero-padded to 16
     * bytes); the bytes are read as little-endian ints with the data length appended as the last
     * int. The result is Base64 text without line breaks.
     */
    public static String getXXTEAStr(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        if (data.length == 0) {
            return "";
        }
        byte[] k = new byte[16];
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, k, 0, Math.min(keyBytes.length, 16));
        int[] v = toIntArray(data, true);
        int[] kw = toIntArray(k, false);
        return Base64.encodeToString(toByteArray(encrypt(v, kw)), Base64.NO_WRAP);
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum = sum + DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data) {
        byte[] result = new byte[data.length << 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
