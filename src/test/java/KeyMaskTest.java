/*
 * Checks KeyMask.toKeyMask: both codes in each pair give the listed mask, and two more codes give
 * fixed bits. The remaining codes get bits that overlap none of the others, and an unmapped code
 * gives 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyMaskTest {
    @Test
    public void arrowsAndDigitsShareOneBitAndUnknownKeysAddNothing() {
        int[][] pairs = {{-1, 50, 256}, {-2, 56, 2048}, {-3, 52, 512}, {-4, 54, 1024}, {-5, 53, 128}};
        for (int[] p : pairs) {
            assertEquals(p[2], KeyMask.toKeyMask(p[0]));
            assertEquals(p[2], KeyMask.toKeyMask(p[1]));
        }
        assertEquals(32, KeyMask.toKeyMask(-6));
        assertEquals(64, KeyMask.toKeyMask(-7));
        int all = 0;
        int[] others = {48, 49, 51, 55, 57, 42, 35};
        for (int code : others) {
            int bit = KeyMask.toKeyMask(code);
            assertEquals("one bit per key", 0, all & bit);
            all |= bit;
        }
        assertEquals(0, KeyMask.toKeyMask(65));
    }
}
