// Host stand-in for the camera hardware under Robolectric: camera "0" with its sizes (through
// Robolectric's ShadowCameraManager), the preview surface the system creates, and a capture that
// writes one frame to the capture request's ImageReader, whose image then holds the JPEG of a
// stand-in picture. Robolectric's camera2 support opens the device and configures the session but
// delivers no frames; the two shadows below are that missing part. Used by the tests only.
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

public final class HostCamera {

    /** The camera HAL's format of JPEG output (the map takes internal formats). */
    private static final int BLOB = 0x21;

    /** The JPEG that the next captured image holds. */
    static volatile byte[] frame;

    /** Whether a capture session shows the preview (its callbacks run on the app's camera thread). */
    static volatile boolean previewing;

    private HostCamera() {
    }

    /**
     * Adds camera "0" (JPEG up to 1280x960, preview 1280x960 and 640x480) and grants the camera
     * permission. The tests that capture also name the shadows below in their @Config.
     */
    public static void install() {
        frame = pageJpeg();
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics sc = Shadow.extract(c);
        sc.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(BLOB, new Size(1280, 960))
                .addOutputSize(BLOB, new Size(640, 480))
                .addOutputSize(new Size(1280, 960))
                .addOutputSize(new Size(640, 480))
                .build());
        @SuppressWarnings("unchecked")
        Range<Integer>[] fps = new Range[]{new Range<>(15, 30), new Range<>(30, 30)};
        sc.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, fps);
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", c);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The system has made the view's surface: its holder's callbacks hear surfaceCreated. Returns
     * once the camera shows its preview (false if it doesn't within 5 s).
     */
    public static boolean surfaceCreated(SurfaceView view) {
        previewing = false;
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        return AppHost.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return previewing;
            }
        }, 5000);
    }

    /** A photo of a homework page: white paper with ruled lines, as a JPEG. */
    public static byte[] pageJpeg() {
        BufferedImage page = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.BLUE);
        for (int y = 40; y < 480; y += 40) g.drawLine(20, y, 620, y);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(page, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A capture puts one frame on each surface the request targets (the ImageReader's among them). */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class CaptureSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            previewing = true;
            return 1;
        }

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            for (Surface s : request.getTargets()) {
                if (s == null) continue;
                Canvas canvas = s.lockCanvas(null);
                s.unlockCanvasAndPost(canvas);
            }
            return 1;
        }
    }

    /** An image taken from the ImageReader holds the camera's JPEG in its one plane. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            final byte[] jpeg = frame;
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(jpeg);
                }
            }};
        }
    }
}
