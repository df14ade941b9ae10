import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music player (the name is not about saving). Track n is the MIDI resource "/n.mid". When a track
 * cannot be opened, or the device has no MIDI player, every call does nothing.
 */
public final class SaveStore {
    private Player player;
    public int trackId = -1;

    /** Loads the track, closing the one before. The mode is unused. True when it loaded. */
    public boolean open(int track, int mode) {
        if (player != null) {
            // The old player is closed before the new one is made, so only one is held at a time.
            player.close();
            player = null;
        }
        // trackId is set even when the track then fails to load.
        trackId = track;
        try {
            InputStream in = getClass().getResourceAsStream("/" + track + ".mid");
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            // prefetch takes the player's resources now, so a later start has less to do.
            player.prefetch();
            return true;
        } catch (Throwable e) {
            player = null;
            return false;
        }
    }

    /** Volume 0..10. */
    public void setVolume(int volume) {
        // VolumeControl levels run 0..100, so volume 5 sets level 50.
        try {
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume * 10);
        } catch (Throwable e) {
        }
    }

    public void stop() {
        try {
            player.stop();
        } catch (Throwable e) {
        }
    }

    public void seek(long time) {
        try {
            player.setMediaTime(time);
        } catch (Throwable e) {
        }
    }

    /** loops -1 repeats forever. */
    public void play(int loops) {
        try {
            // This has its own try so that if setLoopCount fails, start still runs.
            player.setLoopCount(loops);
        } catch (Throwable e) {
        }
        try {
            player.start();
        } catch (Throwable e) {
        }
    }
}
