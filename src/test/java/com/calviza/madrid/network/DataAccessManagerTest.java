/*
 * Checks that DataAccessManager's preference helpers read back what they stored. Also checks that
 * the WSSE token's digest matches one recomputed from the token's own nonce and creation time and
 * the stored password.
 */
package com.calviza.madrid.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.calviza.madrid.SmartApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataAccessManagerTest {

    private final Context context = SmartApplication.getInstance();

    @Test
    public void valuesAndArraysReadBackAsSaved() {
        // A key that was never set reads as an empty string, not null.
        assertEquals("", DataAccessManager.getSPValueByKey(context, "language"));
        DataAccessManager.setSPValueByKey(context, "language", "bg");
        assertEquals("bg", DataAccessManager.getSPValueByKey(context, "language"));

        String[] favourites = {"Прадо", "Ретиро"};
        DataAccessManager.saveArray(favourites, "favourites", context);
        // Saved arrays keep their order and Cyrillic text. A name that was never saved loads as an
        // empty array.
        assertArrayEquals(favourites, DataAccessManager.loadArray("favourites", context));
        assertEquals(0, DataAccessManager.loadArray("none", context).length);

        DataAccessManager.saveCurrentUserId(context, "42");
        DataAccessManager.saveCurrentUserEmail(context, "ivan@mail.example");
        DataAccessManager.saveCurrentUserPassword(context, "secret");
        assertEquals("42", DataAccessManager.getUserId(context));
        assertEquals("ivan@mail.example", DataAccessManager.getUserEmail(context));
        assertEquals("secret", DataAccessManager.getUserPassword(context));
    }

    @Test
    public void wsseTokenDigestsNonceCreatedAndThePassword() throws Exception {
        // The token takes no arguments, so its user name and password come from these stored
        // values.
        DataAccessManager.saveCurrentUserEmail(context, "ivan@mail.example");
        DataAccessManager.saveCurrentUserPassword(context, "secret");
        Matcher token = Pattern.compile("UsernameToken Username=\"(.*)\", PasswordDigest=\"(.*)\", Nonce=\"(.*)\", Created=\"(.*)\"")
                .matcher(new WSSEToken().getToken());
        assertTrue(token.matches());
        assertEquals("ivan@mail.example", token.group(1));
        // The digest is Base64 of SHA-1 over the decoded nonce bytes, then the UTF-8 bytes of
        // Created followed by the password. Recomputing it from the token's own Nonce and Created
        // avoids depending on random or time values.
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(Base64.decode(token.group(3), Base64.NO_WRAP));
        sha1.update((token.group(4) + "secret").getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.encodeToString(sha1.digest(), Base64.NO_WRAP), token.group(2));
    }
}
