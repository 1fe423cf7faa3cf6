package nz.co.ralralin.tlp.mobile.toby.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordHashTest {

    /** The offline login compares decryptPass of the stored text with the typed password. */
    @Test
    public void theStoredTextDecryptsToThePassword() {
        String password = "p@ss wörd&1";
        String stored = PasswordHash.encryptPass(password);

        assertFalse(stored.contains(password));
        assertEquals(password, PasswordHash.decryptPass(stored));
        assertNull(PasswordHash.encryptPass(null));
        assertNull(PasswordHash.decryptPass("typed, not stored"));
    }
}
