/*
 * Checks what PasswordHash.encryptPass produces by recomputing it. The Base64 text decodes to a
 * 16-byte salt followed by a PBKDF2-HMAC-SHA1 hash of 10000 iterations and 256 bits. It also
 * checks that checkPass accepts the right password only against its own stored text, and that
 * encryptPass(null) returns null.
 */
package nz.co.ralralin.tlp.mobile.toby.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordHashTest {

    /**
     * The offline login checks the typed password against the stored text, which is a salted
     * PBKDF2 hash that no key turns back into the password.
     */
    @Test
    public void theStoredTextIsASaltedHashThatOnlyThePasswordMatches() throws Exception {
        String password = "p@ss wörd&1";
        String stored = PasswordHash.encryptPass(password);

        // The layout is bytes 0 to 15 for the salt and bytes 16 onward for the hash. A 256-bit key
        // is 32 bytes, so the decoded text is 48 bytes.
        byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
        byte[] salt = Arrays.copyOfRange(bytes, 0, 16);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        assertArrayEquals(hash, Arrays.copyOfRange(bytes, 16, bytes.length));

        assertTrue(PasswordHash.checkPass(password, stored));
        assertFalse(PasswordHash.checkPass("p@ss wörd&2", stored));
        // A stored text made from another password has a different salt and hash, so even the
        // right password fails against it.
        assertFalse(PasswordHash.checkPass(password, PasswordHash.encryptPass("other")));
        // Text that was never produced by encryptPass gives false rather than an exception.
        assertFalse(PasswordHash.checkPass(password, "typed, not stored"));
        assertNull(PasswordHash.encryptPass(null));
    }
}
