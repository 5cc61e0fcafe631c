package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music over javax.microedition.media. Where no Player can be made (no sound device),
 * every call does nothing and the game goes on without sound.
 */
public final class AudioPlayer {

    private final String resource;
    private final String mimeType;
    private final int loopCount;
    private Player player;

    public AudioPlayer(String resource, String mimeType, int loopCount) {
        this.resource = resource;
        this.mimeType = mimeType;
        this.loopCount = loopCount;
        this.player = createPlayer();
    }

    private Player createPlayer() {
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            Player p = Manager.createPlayer(in, mimeType);
            p.realize();
            p.setLoopCount(loopCount);
            return p;
        } catch (Throwable e) {
            GameUtil.log("no player for " + resource + ": " + e);
            return null;
        }
    }

    /** Starts the music unless it is already playing. */
    public final void play() {
        try {
            if (player != null && player.getState() != Player.STARTED && player.getState() != Player.CLOSED) {
                player.start();
            }
        } catch (Throwable e) {
            GameUtil.log("play failed: " + e);
        }
    }

    public final void stop() {
        try {
            if (player != null && player.getState() == Player.STARTED) {
                player.stop();
            }
        } catch (Throwable e) {
            GameUtil.log("stop failed: " + e);
        }
    }

    public final void close() {
        if (player != null) {
            player.close();
        }
    }

    /** Called each frame after play(): a player that was closed under it is made anew. */
    public final void refresh() {
        if (player != null && player.getState() == Player.CLOSED) {
            player = createPlayer();
        }
    }
}
