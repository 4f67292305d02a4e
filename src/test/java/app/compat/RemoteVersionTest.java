/*
 * Checks that RemoteVersion equality and hash code depend on all four constructor values, and that
 * the hash folds them in a fixed order.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RemoteVersionTest {
    /**
     * 64 hex characters, the length of a SHA-256 digest written in hex.
     */
    private static final String SHA = "ab".repeat(32);

    @Test
    public void equalityAndHashCoverAllFourFields() {
        RemoteVersion v = new RemoteVersion("0.3.90", "https://h/apk/a.apk", SHA, 95);
        RemoteVersion same = new RemoteVersion("0.3.90", "https://h/apk/a.apk", SHA, 95);
        assertEquals(v, same);
        assertEquals(v.hashCode(), same.hashCode());
        // The hash starts from the int field, then folds in version name, URL and digest in that
        // order, multiplying by 31 before each addition.
        assertEquals(((95 * 31 + "0.3.90".hashCode()) * 31 + "https://h/apk/a.apk".hashCode()) * 31 + SHA.hashCode(), v.hashCode());
        assertNotEquals(v, new RemoteVersion("0.3.91", "https://h/apk/a.apk", SHA, 95));
        assertNotEquals(v, new RemoteVersion("0.3.90", "https://h/apk/b.apk", SHA, 95));
        assertNotEquals(v, new RemoteVersion("0.3.90", "https://h/apk/a.apk", "cd".repeat(32), 95));
        assertNotEquals(v, new RemoteVersion("0.3.90", "https://h/apk/a.apk", SHA, 96));
        assertNotEquals(v, "0.3.90");
    }
}
