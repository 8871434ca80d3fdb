// Host stand-in for the microphone under Robolectric: Robolectric's ShadowMediaRecorder keeps the
// recorder's settings and states but writes nothing, so this shadow, when the recording stops,
// writes what the microphone "heard" to the output file: AMR-NB audio, one second of 12.2 kbit/s
// frames. Name it in a test's @Config(shadows = ...) and grant RECORD_AUDIO. Used by the tests only.
package standin.host;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class HostMicrophone extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        String path = getOutputPath();
        if (path == null) return;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            byte[] frame = new byte[32];
            frame[0] = 0x3C; // frame header: mode 7 (12.2 kbit/s), quality bit set
            for (int i = 0; i < 50; i++) out.write(frame);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
