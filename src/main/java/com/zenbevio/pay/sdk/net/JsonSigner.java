package com.zenbevio.pay.sdk.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a request: sign = lower-case hex MD5 of the non-empty fields other than "sign", sorted by
 * name, as "a=1&b=2", followed by "&key=" and the key (UTF-8). Returns a copy of the request with
 * "sign" added; the request itself is left as it is.
 */
public final class JsonSigner {

    private JsonSigner() {
    }

    public static JSONObject sign(JSONObject json, String key) {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Iterator<String> names = json.keys(); names.hasNext();) {
            String name = names.next();
            Object value = json.opt(name);
            // "sign" is skipped, so signing a request that already has one gives the same result.
            // Null, JSONObject.NULL and values whose text is empty are skipped too.
            if (!"sign".equals(name) && value != null && value != JSONObject.NULL
                    && !String.valueOf(value).isEmpty()) {
                fields.put(name, String.valueOf(value));
            }
        }
        StringBuilder text = new StringBuilder();
        // TreeMap walks the names in ascending String order: {b:2, a:1} with key k gives
        // "a=1&b=2&key=k".
        for (java.util.Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(key);
        try {
            // The copy is made through the JSON text, so the caller's object never gets "sign".
            JSONObject signed = new JSONObject(json.toString());
            signed.put("sign", md5Hex(text.toString()));
            return signed;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask keeps negative bytes in 0..15. Each byte gives two hex digits, high
                // nibble first, so 16 bytes give 32 characters.
                hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
