package nz.co.ralralin.tlp.mobile.toby.core.util;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * One-way hash of the password kept for offline login: PBKDF2 with a random salt, stored as
 * Base64 of the salt followed by the hash. Null stays null.
 */
public class PasswordHash {

    private static final String ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int SALT_LENGTH = 16;
    private static final int ITERATIONS = 10000;
    private static final int HASH_BITS = 256;

    public static String encryptPass(String password) {
        if (password == null) {
            return null;
        }
        byte[] salt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(salt);
        byte[] hash = hash(password, salt);

        byte[] stored = new byte[SALT_LENGTH + hash.length];
        System.arraycopy(salt, 0, stored, 0, SALT_LENGTH);
        System.arraycopy(hash, 0, stored, SALT_LENGTH, hash.length);
        return Base64.encodeToString(stored, Base64.NO_WRAP);
    }

    /**
     * Whether the password hashes to the stored text. False for a null password, a null stored
     * text or text that encryptPass did not produce.
     */
    public static boolean checkPass(String password, String storedPassword) {
        if (password == null || storedPassword == null) {
            return false;
        }
        try {
            byte[] stored = Base64.decode(storedPassword, Base64.NO_WRAP);
            if (stored.length <= SALT_LENGTH) {
                return false;
            }
            byte[] salt = Arrays.copyOfRange(stored, 0, SALT_LENGTH);
            byte[] hash = Arrays.copyOfRange(stored, SALT_LENGTH, stored.length);
            return MessageDigest.isEqual(hash, hash(password, salt));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, HASH_BITS);
            return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
