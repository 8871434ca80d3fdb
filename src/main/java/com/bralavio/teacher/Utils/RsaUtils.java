package com.bralavio.teacher.Utils;

import android.util.Base64;

import com.bralavio.teacher.Utils.log.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * Encrypts the UTF-8 bytes of plain with RSA/ECB/PKCS1Padding under a public key given as
     * base64 of its X.509 (SubjectPublicKeyInfo) encoding, and returns the ciphertext as base64
     * without line breaks. Returns null when the key or the text can't be used (e.g. a malformed
     * key, or text longer than the key allows), so nothing readable is sent in its place.
     * The system property "teacher.rsaKey" (same form), when set, names the server's key in place
     * of the one the caller passes, as "teacher.server" names its address.
     */
    public static String encryptWithPublicKey(String plain, String base64PublicKey) {
        if (plain == null) {
            return null;
        }
        String setting = System.getProperty("teacher.rsaKey");
        if (setting != null) {
            base64PublicKey = setting;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("RsaUtils", "encrypt failed: " + e);
            return null;
        }
    }
}
