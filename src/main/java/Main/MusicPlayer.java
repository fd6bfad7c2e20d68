/*
 * Manages one MIDP media Player at a time for background music. loadMusic builds a player for a
 * resource as MIDI or MPEG according to GameConfig.useMidi, stopping and closing any previous
 * player, then realizes and prefetches it and takes its VolumeControl. setVolume acts through that
 * control, so a level set before a later loadMusic is not carried over to the new player. Listener
 * events are received but ignored.
 */
package Main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {
    /**
     * Package-visible; GameScreen checks it for null before changing the volume.
     */
    Player player;
    private VolumeControl volumeControl;

    public final void loadMusic(String musicPath) {
        try {
            InputStream stream;
            // A missing resource returns early and keeps the current player and its volume
            // control.
            if ((stream = this.getClass().getResourceAsStream(musicPath)) == null) {
                System.out.println("Error happens: InputStream not found " + musicPath);
                return;
            }
            // The control of a player that is closed below, or that fails to realize, sets no volume
            this.volumeControl = null;

            if (this.player == null) {
                if (GameConfig.useMidi) {
                    this.player = Manager.createPlayer(stream, "audio/midi");
                } else {
                    this.player = Manager.createPlayer(stream, "audio/mpeg");
                }
            } else {
                // The old player is stopped and closed before the new one is created from the
                // stream.
                this.player.stop();
                this.player.close();
                this.player = null;
                if (GameConfig.useMidi) {
                    this.player = Manager.createPlayer(stream, "audio/midi");
                } else {
                    this.player = Manager.createPlayer(stream, "audio/mpeg");
                }
            }

            if (this.player == null) {
                System.out.println("Error handler happens: InputStream " + musicPath);
            } else {
                this.player.addPlayerListener(this);
                // If realize or prefetch throws MediaException, the catch below runs, so
                // volumeControl stays null while player holds the new, unrealized player.
                this.player.realize();
                this.player.prefetch();
                System.out.println("Realized Player: " + musicPath);
            }

            this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e);
        } catch (MediaException e) {
            e.printStackTrace();
            System.out.println(e);
        }

    }

    /**
     * The level goes straight to VolumeControl, whose scale is 0 to 100; nothing happens when no
     * control is available.
     */
    public final void setVolume(int level) {
        if (this.volumeControl != null) {
            this.volumeControl.setLevel(level);
        }

    }

    public final void play() {
        if (this.player != null) {
            try {
                this.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
                System.out.println(e);
            }
        }

    }

    public final void stopMusic() {
        // Only a started player is stopped, so calling this after a load or a second time does
        // nothing.
        if (this.player != null && this.player.getState() == Player.STARTED) {
            try {
                this.player.stop();
                System.out.println("The Player stoped here:" + this.player.getMediaTime() + "State " + this.player.getState());
            } catch (MediaException e) {
                e.printStackTrace();
                System.out.println(e);
            }
        }

    }

    public final void playerUpdate(Player player, String event, Object eventData) {
    }
}
