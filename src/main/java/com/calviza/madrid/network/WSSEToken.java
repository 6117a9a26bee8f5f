/*
 * Builds a new header value on each call from the application context, the stored e-mail and
 * password, and the current clock. It keeps no state between calls, so two calls never share a
 * nonce.
 */
package com.calviza.madrid.network;

import android.content.Context;
import android.util.Base64;

import com.calviza.madrid.SmartApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The Authorization value of a WSSE UsernameToken for the user that DataAccessManager keeps: a
 * fresh nonce, the created time and the base64 SHA-1 digest of nonce + created + password.
 */
public class WSSEToken {

    public String getToken() {
        Context context = SmartApplication.getContext();
        // Sixteen new random bytes per call make each token unique, even for two made in the same
        // second.
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        // The 'Z' in the pattern is a literal character. It is correct only because the next line
        // fixes the zone to UTC, and Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String created = format.format(new Date());
        String password = DataAccessManager.getUserPassword(context);
        byte[] digest;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // The raw nonce bytes are hashed, not their base64 form, followed by the UTF-8 bytes
            // of created plus password. A verifier must hash in this same order.
            sha1.update(nonce);
            sha1.update((created + password).getBytes(StandardCharsets.UTF_8));
            digest = sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide SHA-1, so this checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        // NO_WRAP keeps base64 line breaks out of the header value.
        return "UsernameToken Username=\"" + DataAccessManager.getUserEmail(context)
                + "\", PasswordDigest=\"" + Base64.encodeToString(digest, Base64.NO_WRAP)
                + "\", Nonce=\"" + Base64.encodeToString(nonce, Base64.NO_WRAP)
                + "\", Created=\"" + created + "\"";
    }
}
