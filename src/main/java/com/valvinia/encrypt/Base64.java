package com.valvinia.encrypt;

/**
 * Standard Base64, the data encoding the backend uses for feed payloads (targetObjectJson holds
 * the Base64 of a JSON object) and for images (the QR code JPEG of weichat/getUnlimited).
 */
public class Base64 {

    /** Decodes Base64 text; line breaks and other characters outside the alphabet are skipped. */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
