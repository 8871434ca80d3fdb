/*
 * Opens the back camera once its preview surface exists and shows the preview turned for portrait.
 * It decodes QR codes one preview frame at a time with a single ZXing QRCodeReader. The camera is
 * opened in surfaceCreated and released in surfaceDestroyed or after a failed open, so it is held
 * only while the surface exists.
 */
package com.bralavio.teacher.zbar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.log.Logger;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code and returns its text under "intent_qrscan__info" with RESULT_OK. Frames come
 * from the back camera's preview; decode(Bitmap) takes a picture handed in another way. Without a
 * camera the screen says so and waits for Back.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private String tag = "CaptureActivity";
    private Camera camera;
    private TextView hintText;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        hintText = findViewById(R.id.scan_hint);
        // With no camera the surface callback is never added, so surfaceCreated never tries to
        // open one.
        if (Camera.getNumberOfCameras() == 0) {
            hintText.setText(getString(R.string.open_camera_failed2));
        } else {
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Turns only the on-screen preview; the frames passed to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            // A one-shot callback hands over a single frame. onPreviewFrame asks again only after
            // a miss, so at most one frame waits for decoding.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // No back camera, no permission, or the camera is in use.
            Logger.log(tag, "open camera: " + e);
            releaseCamera();
            hintText.setText(getString(R.string.open_camera_failed1));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Callbacks are cleared before the preview stops, and camera is set to null, so a
            // second call (surfaceDestroyed after a failed open) does nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One frame at a time: the next is asked for only when this one holds no code.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame and is not mirrored. The luminance source reads the first
        // width*height bytes of the frame as brightness.
        if (!decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    public boolean decode(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private boolean decode(LuminanceSource source) {
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            Intent data = new Intent();
            data.putExtra("intent_qrscan__info", text);
            setResult(RESULT_OK, data);
            // Returning true tells onPreviewFrame not to request another frame while the activity
            // finishes.
            finish();
            return true;
        } catch (ReaderException e) {
            return false;
        } finally {
            // Runs on success and failure alike, so nothing from one attempt carries into the
            // next.
            reader.reset();
        }
    }
}
