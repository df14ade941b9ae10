/*
 * Checks that ImageStore gives one handle per image name, with or without ".png", and hands out
 * consecutive handles to new names. It also checks that an image is freed on flush only once every
 * load of it has been released.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emu.class)
public class ImageStoreTest {
    @Test
    public void oneNameOneHandleConsecutiveAndFreedAtItsLastRelease() {
        ImageStore.releaseAll();
        int a = ImageStore.load("ui0.png");
        assertEquals(a, ImageStore.load("ui0"));
        assertEquals(a + 1, ImageStore.load("ui1"));
        assertEquals(a + 2, ImageStore.loadImage("ui2"));
        assertNotNull(ImageStore.images[a + 2]);
        ImageStore.loadQueued();
        assertNotNull(ImageStore.images[a]);
        ImageStore.release(-1);
        ImageStore.releaseImage(-1);
        // The image was loaded twice, so one release still leaves a holder and flush keeps it.
        ImageStore.release(a);
        ImageStore.flush();
        assertNotNull("still one user", ImageStore.images[a]);
        ImageStore.releaseImage("ui0.png");
        ImageStore.flush();
        assertNull(ImageStore.images[a]);
    }

}
