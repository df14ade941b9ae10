import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The one image cache, SceneMap's tile sheets included. An image is an int handle into images[];
 * -1 means no image and every release accepts it. load registers a name and returns its handle
 * without decoding; loadImage(int), loadQueued and preload decode. A name with or without ".png"
 * is the resource "/<name>.png". A name already registered shares its handle and counts one more
 * user; release drops one user and flush frees the images that have none left. New names are
 * appended after count, so names loaded one after another get consecutive handles.
 */
public class ImageStore {
    /**
     * The arrays hold 1024 handles and never grow.
     */
    public static Image[] images = new Image[1024];
    private static String[] names = new String[1024];
    private static int[] users = new int[1024];
    /** The highest handle in use, -1 when the store is empty. */
    public static int count = -1;

    public static int load(String name) {
        int h = handleOf(name);
        if (h < 0) {
            // A new name always takes the slot after count, so slots freed below count are never
            // reused.
            h = ++count;
            // The name is stored without ".png", so "a" and "a.png" share one handle.
            names[h] = baseName(name);
        }
        users[h]++;
        return h;
    }

    private static String baseName(String name) {
        return name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
    }

    private static int handleOf(String name) {
        name = baseName(name);
        // Freed slots have a null name, which equals never matches, so a flushed name is not
        // found.
        for (int h = count; h >= 0; h--) {
            if (name.equals(names[h])) {
                return h;
            }
        }
        return -1;
    }

    /** Decodes handle h now; a missing resource throws. */
    public static void loadImage(int h) throws IOException {
        // Decodes once per registration; a later call keeps the decoded image.
        if (images[h] == null) {
            images[h] = Image.createImage("/" + names[h] + ".png");
        }
    }

    /** Registers and decodes now; a missing resource leaves images[h] null. */
    public static int loadImage(String name) {
        int h = load(name);
        preload(h);
        return h;
    }

    public static void loadQueued() {
        for (int h = 0; h <= count; h++) {
            preload(h);
        }
    }

    /** Decodes handle h if it is registered and still queued; anything else is ignored. */
    public static void preload(int h) {
        try {
            // A null name marks a slot flush has freed.
            if (h >= 0 && h <= count && names[h] != null) {
                loadImage(h);
            }
        } catch (Exception e) {
        }
    }

    public static void release(int h) {
        // The -1 that handleOf returns for an unknown name is ignored, and users never go below 0.
        if (h >= 0 && users[h] > 0) {
            users[h]--;
        }
    }

    public static void releaseImage(int h) {
        release(h);
    }

    /** SceneMap releases its previous map's tile sheets by name. */
    public static void releaseImage(String name) {
        release(handleOf(name));
    }

    /** Frees every image without users; count drops to the highest handle still in use. */
    public static void flush() {
        for (int h = count; h >= 0; h--) {
            if (users[h] == 0) {
                images[h] = null;
                names[h] = null;
            }
        }
        // count shrinks only past freed slots at the top: with handles 0..4 and only 3 and 4
        // freed, count becomes 2; with only 1 freed, it stays 4.
        while (count >= 0 && names[count] == null) {
            count--;
        }
        System.gc();
    }

    public static void releaseAll() {
        for (int h = count; h >= 0; h--) {
            // With every user count at 0, flush frees all slots and count ends at -1.
            users[h] = 0;
        }
        flush();
    }
}
