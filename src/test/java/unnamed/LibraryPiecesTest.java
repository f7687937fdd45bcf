/*
 * Unit tests for three helpers in this package. The first checks the 100-swatch palette and that
 * HueClassifier and ColorGroup put every whole hue in exactly one group. The second checks
 * SizedLruCache through TextCache, which weighs entries by string length and records each
 * eviction. The third checks LimitedInputStream, which after mark(n) yields at most n bytes until
 * reset.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void paletteHasHundredClassifiedSwatches() {
        ColorPalette palette = new ColorPalette();
        assertEquals(100, palette.size());
        assertEquals("#FF0000", palette.getSwatch(0).toString());
        HueClassifier classifier = new HueClassifier();
        assertEquals(ColorGroup.RED, classifier.classify(0));
        assertEquals(ColorGroup.GREEN, classifier.classify(118.47f));
        // 355.41 comes back RED, as 0 does, so the red group wraps across 360 to 0.
        assertEquals(ColorGroup.RED, classifier.classify(355.41f));
        // Every hue 0 to 359 falls in exactly one group, so no swatch goes unclassified.
        for (int hue = 0; hue < 360; hue++) {
            int groups = 0;
            for (ColorGroup group : ColorGroup.values()) {
                groups += group.containsHue(hue) ? 1 : 0;
            }
            assertEquals("hue " + hue, 1, groups);
        }
    }

    /**
     * Sized by string length, limit 5; records what it evicts.
     */
    static class TextCache extends SizedLruCache<String, String> {
        /**
         * Keys are kept in eviction order, for the asserts on what was dropped and when.
         */
        final List<String> evicted = new ArrayList<>();

        TextCache() {
            super(5);
        }

        @Override
        protected int sizeOf(String value) {
            return value.length();
        }

        @Override
        protected void entryEvicted(String key, String value) {
            evicted.add(key);
        }
    }

    @Test
    public void lruCacheEvictsLeastRecentlyUsed() {
        TextCache cache = new TextCache();
        cache.put("a", "xx");
        cache.put("b", "xx");
        // The get makes "a" the most recently used, so adding "c" (2+2+2 = 6 > 5) evicts "b"; the
        // size left is 4.
        cache.get("a");
        cache.put("c", "xx");
        assertEquals(List.of("b"), cache.evicted);
        assertEquals(4, cache.size());

        // Adding 5 to the current 4 would exceed the limit of 5; the test expects the new entry
        // itself to be dropped while "a" and "c" stay.
        assertNull(cache.put("big", "xxxxx"));
        assertEquals(List.of("b", "big"), cache.evicted);
        assertNull(cache.get("big"));

        // put returns the replaced value; size becomes 1 + 2 = 3, and replacing is not reported as
        // an eviction.
        assertEquals("xx", cache.put("a", "x"));
        assertEquals(3, cache.size());
        assertEquals("x", cache.remove("a"));
        assertEquals(2, cache.size());
        // Only "c" is still cached, since remove took "a" out without reporting it, so evictAll
        // adds just "c".
        cache.evictAll();
        assertEquals(0, cache.size());
        assertEquals(List.of("b", "big", "c"), cache.evicted);
    }

    @Test
    public void limitedStreamStopsAtMarkUntilReset() throws IOException {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        // The limit of 3 caps available() although 8 bytes remain; reading 2 leaves 1, so skip(5)
        // skips 1 and later reads hit -1.
        in.mark(3);
        assertEquals(3, in.available());
        byte[] buffer = new byte[8];
        assertEquals(2, in.read(buffer, 0, 2));
        assertEquals(1, in.skip(5));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 8));

        // reset rewinds to the mark and lifts the limit, so all 8 bytes read again from the start.
        in.reset();
        assertEquals(8, in.available());
        assertEquals(8, in.read(buffer, 0, 8));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, buffer);
    }
}
