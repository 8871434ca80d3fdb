// Host stand-in for the phone's audio playback under Robolectric: Robolectric's ShadowMediaPlayer
// plays a source only when it is told the source's length, and keeps no playback speed. Here every
// source plays (30 seconds, ready at once) and the speed set through PlaybackParams is kept. Name it
// in a test's @Config(shadows = ...) and call install(). Used by the tests only.
package standin.host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class HostSpeaker extends ShadowMediaPlayer {

    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    /** The speed last set on any player. */
    private static float speed = 1f;

    /** Every source the app gives a player can be played. */
    public static void install() {
        speed = 1f;
        setMediaInfoProvider(new MediaInfoProvider() {
            @Override
            public MediaInfo get(DataSource source) {
                return new MediaInfo(30000, 0);
            }
        });
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
        speed = params.getSpeed();
    }

    /** The speed the audio last played at. */
    public static float speed() {
        return speed;
    }
}
