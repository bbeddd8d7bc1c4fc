/*
 * Checks under Robolectric that AudioPlayer.getInstance() returns the same MediaPlayer from
 * getPlayer until release is called, and a different one afterwards.
 */
package app.misc;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void onePlayerUntilReleaseThenAFreshOne() {
        AudioPlayer audio = AudioPlayer.getInstance();
        MediaPlayer first = audio.getPlayer();
        assertSame(first, audio.getPlayer());
        audio.release();
        assertNotSame(first, audio.getPlayer());
        // Releases the second player too, so the shared instance holds no player after the test.
        audio.release();
    }
}
