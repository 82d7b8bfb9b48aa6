/*
 * Runs FileCache against Robolectric's application cache directory. Entries written under a name
 * read back while they are younger than the given lifetime. Once a file's modification time is
 * pushed past that lifetime, the validity check reports false and removes the file, so a later
 * read gets null.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    @Test
    public void entryIsReadWithinItsLifetimeAndDeletedAfter() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(FileCache.writeCache(context, "Hospitals-x", "[1]"));
        assertEquals("[1]", FileCache.readCache(context, "Hospitals-x", 5000L));
        // Longer than one 1024-byte read, with characters of three bytes each
        String names = "[\"北京协和医院\"]".repeat(100);
        assertTrue(FileCache.writeCache(context, "Hospitals-y", names));
        assertEquals(names, FileCache.readCache(context, "Hospitals-y", 5000L));

        File file = new File(context.getCacheDir(), "Hospitals-x");
        // Backdating by 6000 ms puts the entry 1000 ms past the 5000 ms lifetime passed to the
        // checks below.
        file.setLastModified(System.currentTimeMillis() - 6000L);
        assertFalse(FileCache.isCacheValid(context, "Hospitals-x", 5000L));
        assertFalse(file.exists());
        assertNull(FileCache.readCache(context, "Hospitals-x", 5000L));
    }
}
