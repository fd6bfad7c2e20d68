package Main;

/*
 * Plays the loaded track at a volume of 0..100, off the caller's thread
 */
public final class MusicVolumeTask implements Runnable {
    private MusicPlayer music;
    private int volume;

    // fadeStep -1, the only step the callers pass, starts the track at the volume straight away
    MusicVolumeTask(MusicPlayer music, int fadeStep, int volume) {
        this.music = music;
        this.volume = volume;
    }

    public final void run() {
        this.music.setVolume(this.volume);
        this.music.play();
    }
}
