/*
 * Process-wide holder for one MediaPlayer, created on first use and freed by release.
 */
package app.misc;

import android.media.MediaPlayer;

public class AudioPlayer {
    public static AudioPlayer instance = null;
    public MediaPlayer player;

    public AudioPlayer() {}

    /**
     * The second check inside the lock makes concurrent first calls build only one instance.
     */
    public static final AudioPlayer getInstance() {
        if(instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }

        }
        return instance;
    }

    public MediaPlayer getPlayer() {
      if(player == null) {
          player = new MediaPlayer();
      }
      return player;
    }

    public boolean isPlaying() {
       return  player != null && player.isPlaying();
    }

    /**
     * Stops and frees the player, then nulls it, so isPlaying turns false and the next getPlayer
     * call builds a new one.
     */
    public void release() {
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
