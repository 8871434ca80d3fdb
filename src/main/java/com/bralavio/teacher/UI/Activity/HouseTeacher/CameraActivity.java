/*
 * Shows a live camera2 preview, takes one JPEG still on tap and hands it to CameraPrewActivity.
 * onCreate reads the intent extras, binds the views and calls setupPreview, which sizes the
 * PreSurfaceView and waits for surfaceCreated before calling openCamera. openCamera starts a
 * camera thread, creates a JPEG ImageReader and opens camera "0". The device callback builds the
 * still request, and createCaptureSession then starts a repeating preview. takePicture stops the
 * preview and sends one capture; the reader listener copies the bytes into ImageUtil's cache and
 * starts the preview screen. closeCamera frees the session, device, reader and thread, and is
 * shared by onStop, onDestroy, surfaceDestroyed and the device error paths.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.ImageUtil;
import com.bralavio.teacher.Utils.PreSurfaceView;
import com.bralavio.teacher.Utils.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraActivity extends BaseActivity {

    private static String TAG = "CameraActivity";

    /**
     * Maps display rotation to the JPEG_ORIENTATION value in degrees; for example ROTATION_0, an
     * upright portrait phone, gives 90. The table is fixed and does not read the sensor
     * orientation from the camera characteristics.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    private ImageView mBackButton;
    private RelativeLayout mCaptureLayout;
    private PreSurfaceView mSurfaceView;
    private Context mContext;
    private byte[] mPhotoData;
    /**
     * Gate for the capture button: takePicture clears it before sending a capture, and the capture
     * failure path, device disconnect or error, surfaceDestroyed and a CameraAccessException in
     * openCamera set it back to true.
     */
    private boolean mCanTakePicture = true;
    boolean mSessionConfigured;
    /**
     * These defaults are replaced in readIntentExtras, and getStringExtra returns null for a
     * missing key, so only mSubject is sure to be non-empty afterwards.
     */
    private String mUploadType = "HOMEWORK";
    private String mSubject = "";
    private String mVipId = "";
    private LocalUploadPicData mUploadPicData;
    private String mPageFrom = "";

    /**
     * Turns on the verbose logs in the capture callback and onActivityResult; it is false here, so
     * those logs are off.
     */
    private boolean mDebug = false;

    /**
     * If the permission is missing, it asks the system for it and finishes the activity, but it
     * still returns normally, so callers go on with setup while the activity is finishing.
     */
    private void requestCameraPermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有拍照权限，请打开拍照权限~", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            finish();
        }

    }

    /**
     * Orders sizes by pixel area, using long so large products cannot overflow int; signum turns
     * the difference into -1, 0 or 1, so 4000x3000 (12,000,000) against 1920x1080 (2,073,600)
     * gives 1.
     */
    static class SizeAreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size first, Size second) {
            return Long.signum(
                    (long) first.getWidth() * first.getHeight()
                    - (long) second.getWidth() * second.getHeight());
        }
    }

    /**
     * Returns the smallest-area size whose shape matches the given aspect and whose width is at
     * least 640, or the first size if none match. With an aspect of 4000x3000, 1280x960 passes
     * because 1280*3000/4000 = 960, while 1920x1080 fails because that gives 1440.
     */
    private static Size chooseOptimalSize(Size[] sizes, Size aspect) {
        List<Size> result = new ArrayList<>();

        int aspectX = aspect.getWidth();
        int aspectY = aspect.getHeight();

        Logger.debug(TAG, "chooseOptimalSizeEx aspectRatio: " + aspectX + "/" + aspectY);

        // 选出宽高比与aspect一致且宽度不小于640的预览尺寸，取其中面积最小的
        for (Size option : sizes) {

            int optionX = option.getWidth();
            int optionY = option.getHeight();

            // The check uses integer division, so the height must equal the truncated product
            // exactly; close but unequal ratios are rejected.
            if (optionY == (optionX * aspectY) / aspectX && optionX >= 640) {
                result.add(option);
            }
        }

        if (result.size() > 0) {
            return Collections.min(result, new SizeAreaComparator());
        } else {
            Logger.error(TAG, "Couldn't find any suitable preview size");
            // This fallback ignores the aspect ratio, and an empty array throws
            // ArrayIndexOutOfBoundsException here.
            return sizes[0];
        }
    }

    private CameraManager mCameraManager;
    private String mCameraId;
    private ImageReader mImageReader;
    private Handler mMainHandler;
    private Handler mCameraHandler;
    private HandlerThread mCameraThread;
    private ImageView mShutterView;

    private CameraDevice mCameraDevice;
    private SurfaceHolder mSurfaceHolder;
    /**
     * openCamera registers these callbacks with mMainHandler, so they run on the main thread.
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {

            Logger.info(TAG, "onOpened: ");

            try {
                // 成功打开摄像头
                mCameraDevice = camera;
                // The still request targets only the ImageReader surface, so a capture yields a
                // JPEG and no preview frame. mImageReader is always created in openCamera before
                // the device is opened.
                mCaptureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

                mCaptureBuilder.addTarget(mImageReader.getSurface());
                mCaptureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                mCaptureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                mCaptureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            } catch (Exception e) {
                e.printStackTrace();
                closeCamera();
                finish();
                return;
            }

            // Uses the same frame-rate range that the preview request will use; getFpsRange
            // returns null if reading the characteristics fails.
            mCaptureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, getFpsRange());

            // Must come after mCameraDevice is stored above, since createCaptureSession builds the
            // preview request from it.
            createCaptureSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {

            Logger.info(TAG, "onDisconnected: ");

            try {
                // Closes the device handed in, then lets closeCamera free the session, the stored
                // device, the reader and the camera thread.
                camera.close();
                closeCamera();
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                Toast.makeText(mContext, R.string.exception_hint2, Toast.LENGTH_SHORT).show();
            }

            mCanTakePicture = true;

            finish();

        }

        @Override
        public void onError(CameraDevice camera, int error) {

            Logger.info(TAG, "onError: error = " + error);
            // ERROR_CAMERA_IN_USE and ERROR_MAX_CAMERAS_IN_USE show one message, disabled or
            // device errors show another, and every other code, such as a camera service error,
            // shows the generic hint.
            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                    Toast.makeText(mContext, R.string.open_camera_failed1, Toast.LENGTH_SHORT).show();
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                    Toast.makeText(mContext, R.string.open_camera_failed2, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(mContext, R.string.exception_hint2, Toast.LENGTH_SHORT).show();
            }

            try {
                camera.close();
                closeCamera();
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                Toast.makeText(mContext, R.string.exception_hint2, Toast.LENGTH_SHORT).show();
            }

            mCanTakePicture = true;
            finish();

        }
    };

    private CaptureRequest.Builder mCaptureBuilder;
    CaptureRequest.Builder mPreviewRequestBuilder;
    private CameraCaptureSession mCaptureSession;
    private CameraCharacteristics mCharacteristics;

    /**
     * Attached only to the repeating preview request, because takePicture passes no callback. It
     * reads the autofocus state from partial and full results, but apart from optional logging it
     * takes no action.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            updateAfState(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            updateAfState(result);
        }

        private void updateAfState(CaptureResult result) {

            final Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            // A result may not carry an AF state, which is common for partial results, so this is
            // checked before the value is unboxed.
            if (afState == null) {

                if (mDebug) {
                    Logger.info(TAG, "mCaptureCallback afState null!");
                }

                return;
            }

            if (CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED == afState) {

                if (mDebug) {
                    Logger.info(TAG, "mCaptureCallback Focus_Locked!");
                }

                return;
            }

            if (mDebug) {
                Logger.info(TAG, "mCaptureCallback afState=" + afState);
            }

            // Every branch here is empty, so the reported AF state changes nothing in this
            // activity.
            switch (afState) {
                case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
                    break;
                case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Frees resources in dependency order: session, device, reader, then thread. Each field is
     * nulled after release, so a second call, such as onDestroy after onStop, does nothing. It is
     * synchronized so that main-thread callers cannot run it twice at the same time.
     */
    private synchronized void closeCamera() {

        // 释放CameraCaptureSession
        if (mCaptureSession != null) {
            try {
                // stopRepeating can throw if the session or device is already closed; catching it
                // makes sure the session is still closed below.
                mCaptureSession.stopRepeating();
            } catch (Exception e) {
                Logger.error(TAG, "stopRepeating: e = " + e.getMessage());
            }
            mCaptureSession.close();
            mCaptureSession = null;
        }
        //释放CameraDevice
        if (null != mCameraDevice) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        //释放ImageReader
        if (null != mImageReader) {
            mImageReader.close();
            mImageReader = null;
        }
        if (null != mCameraThread) {
            // quitSafely lets messages already queued on the camera thread run before its looper
            // stops; openCamera creates a new thread on each call.
            mCameraThread.quitSafely();
            mCameraThread = null;
        }
    }

    /**
     * Picks the range whose upper bound is the smallest value of at least 10. For [15,15], [7,30],
     * [30,30], the uppers are 15, 30 and 30, so [15,15] wins. Ties keep the earlier range because
     * the test is strict. If no upper bound reaches 10, the first range is used, and any
     * exception, such as missing characteristics, gives null.
     */
    private Range<Integer> getFpsRange() {

        try {
            Range<Integer>[] ranges = mCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            Range<Integer> result = null;
            for (Range<Integer> range : ranges) {
                int upper = range.getUpper();
                // 10 - min range upper
                if (upper >= 10) {
                    if (result == null || upper < result.getUpper().intValue()) {
                        result = range;
                    }
                }
            }
            if (result == null) {
                result = ranges[0];
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called once from onCreate. It loads the characteristics of camera "0", picks a preview size
     * that matches the shape of the largest JPEG, resizes the surface view to fit the screen with
     * that ratio, and leaves opening the camera to the surfaceCreated callback.
     */
    private void setupPreview() {
        requestCameraPermission();

        mCameraId = "0";
        mCameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        mCharacteristics = null;
        try {
            mCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            Toast.makeText(mContext, R.string.exception_hint2, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The same stream map is read again in openCamera, which depends on mCharacteristics set
        // here.
        StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        List<Size> allSize = Arrays.asList(map.getOutputSizes(SurfaceHolder.class));

        // This loop only logs each preview size with width/height and height/width, rounded to two
        // decimals.
        for (Size size : allSize) {

            BigDecimal b1 = new BigDecimal(Double.toString(size.getWidth()));
            BigDecimal b2 = new BigDecimal(Double.toString(size.getHeight()));

            double ratio1 = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            double ratio2 = b2.divide(b1, 2, BigDecimal.ROUND_HALF_UP).doubleValue();

            Logger.info(TAG, "Preview size=" + size.toString() + ", ratio1=" + ratio1 + ", ratio2=" + ratio2);
        }

        // 规定最大的ImageReader分辨率大小
        Size largestJpegSize = Collections.max(
                Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                new SizeAreaComparator());

        // The preview size is matched to the shape of the largest JPEG, so the preview shows the
        // same framing as the saved photo.
        Size mPreviewSize = chooseOptimalSize(map.getOutputSizes(SurfaceHolder.class), largestJpegSize);

        BigDecimal b1 = new BigDecimal(Double.toString(mPreviewSize.getWidth()));
        BigDecimal b2 = new BigDecimal(Double.toString(mPreviewSize.getHeight()));

        double previewRatio;

        // The ratio is always long side over short side, rounded half-up to two places, so
        // 1280x960 and 960x1280 both give 1.33.
        if (mPreviewSize.getWidth() > mPreviewSize.getHeight()) {
            previewRatio = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            previewRatio = b2.divide(b1, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        Logger.info(TAG, "mLargestPreviewSize Width=" + mPreviewSize.getWidth() + ", Height=" + mPreviewSize.getHeight() + ", ratio=" + previewRatio);

        int screen_width = getScreenWidth();
        int screen_height = getScreenHeight();

        b1 = new BigDecimal(Double.toString(screen_width));
        b2 = new BigDecimal(Double.toString(screen_height));

        double screenRatio;

        if (screen_width > screen_height) {
            screenRatio = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            screenRatio = b2.divide(b1, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        Logger.info(TAG, "Screen Width=" + screen_width + ", Height=" + screen_height + ", ratio=" + screenRatio);

        // In landscape the view keeps the full screen height, and its width is height times the
        // ratio. In portrait it keeps the full width, and its height is width times the ratio; a
        // 1080-wide screen with 1.33 gives 1080x1436.
        if (screen_width > screen_height) {
            Logger.info(TAG, "screen_width > screen_height  mSurfaceView.setSize:" + (int) ((double) (screen_height) * previewRatio) + "/ " + screen_height);
            mSurfaceView.setSurfaceSize((int) ((double) (screen_height) * previewRatio), screen_height);
        } else {
            Logger.info(TAG, "screen_width < screen_height  mSurfaceView.setSize:" + screen_width + "/" + (int) ((double) (screen_width) * screenRatio));
            mSurfaceView.setSurfaceSize(screen_width, (int) ((double) (screen_width) * previewRatio));
        }

        mSurfaceHolder = mSurfaceView.getHolder();

        // Sets the surface buffer size: in landscape the preview width and height are swapped, and
        // in portrait they are passed as the camera reports them.
        if (screen_width > screen_height) {
            mSurfaceHolder.setFixedSize(mPreviewSize.getHeight(), mPreviewSize.getWidth());
        } else {
            mSurfaceHolder.setFixedSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        }

        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    openCamera();
                    Logger.info(TAG, "surfaceCreated: ");
                } catch (Exception e) {
                    Toast.makeText(mContext, "无法打开相机，相机损坏", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                Logger.info(TAG, "surfaceChanged: ");

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                // Closes the camera only while the surface is still valid, then sets the capture
                // flag back so a later session starts ready to shoot.
                if (holder != null) {
                    Surface surface = holder.getSurface();
                    if (surface != null && surface.isValid()) {
                        try {
                            closeCamera();
                        } catch (Exception e) {
                            Logger.info(TAG, e.getMessage());
                        }
                    }
                }
                Logger.info(TAG, "surfaceDestroyed: ");
                mCanTakePicture = true;
            }
        });
    }

    /**
     * Device callbacks and the reader listener run on the main thread through mMainHandler, while
     * session callbacks and capture requests use mCameraHandler on a new background thread.
     * Exceptions other than CameraAccessException reach the surfaceCreated handler.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openCamera() throws Exception {

        requestCameraPermission();

        mCameraThread = new HandlerThread("Camera2");
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
        mMainHandler = new Handler(getMainLooper());
        // mCharacteristics comes from setupPreview, which must have run first.
        StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        Size jpeg_largest = Collections.max(
                Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),
                new SizeAreaComparator());

        Logger.info(TAG, "initCamera2: map=" + map.toString());
        Logger.info(TAG, "JPEG: " + Arrays.toString(map.getOutputSizes(ImageFormat.JPEG)));
        Logger.info(TAG, "SCREEN Width/Height: " + getScreenWidth() + "/" + getScreenHeight());

        List<Size> allSize = Arrays.asList(map.getOutputSizes(ImageFormat.JPEG));

        for (Size size : allSize) {

            BigDecimal b1 = new BigDecimal(Double.toString(size.getWidth()));
            BigDecimal b2 = new BigDecimal(Double.toString(size.getHeight()));

            double ratio1 = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            double ratio2 = b2.divide(b1, 2, BigDecimal.ROUND_HALF_UP).doubleValue();

            Logger.info(TAG, "ImageFormat.JPEG=" + size.toString() + ", ratio1=" + ratio1 + ", ratio2=" + ratio2);
        }

        Logger.info(TAG, "initCamera2: jpeg_largest.getWidth()=" + jpeg_largest.getWidth() + ", jpeg_largest.getHeight()=" + jpeg_largest.getHeight());

        // The reader matches the largest JPEG size and holds at most two images at a time.
        mImageReader = ImageReader.newInstance(jpeg_largest.getWidth(), jpeg_largest.getHeight(), ImageFormat.JPEG, 2);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onImageAvailable(ImageReader reader) {

                Logger.info(TAG, "onImageAvailable: ");

                Image image = null;
                Logger.info(TAG, "get image:" + System.currentTimeMillis());

                onPictureReceived();

                // The device is closed as soon as the still arrives, so it sends no more frames;
                // the image already queued in the reader is read afterwards.
                if (mCameraDevice != null) {
                    mCameraDevice.close();
                }

                try {
                    // A JPEG image has one plane holding the compressed bytes. They are copied
                    // into mPhotoData before the image is closed, because its buffer is no longer
                    // valid after close. An IllegalStateException is logged and the rest of the
                    // handler is skipped.
                    image = reader.acquireNextImage();
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    mPhotoData = new byte[buffer.remaining()];
                    buffer.get(mPhotoData);
                } catch (IllegalStateException e) {
                    Logger.error(TAG, e.getMessage());
                    return;
                } finally {
                    if (image != null) {
                        image.close();
                    }
                }

                if (mPhotoData != null) {

                    // The JPEG is passed to the next screen through ImageUtil's cache, not as an
                    // intent extra, and the cache is cleared first.
                    ImageUtil.clearCache();
                    ImageUtil.setCache(mPhotoData);
                    // 预览
                    Intent intent = new Intent(mContext, CameraPrewActivity.class);
                    intent.putExtra("uploadType", mUploadType);

                    if (!TextUtils.isEmpty(getIntent().getType()))
                        intent.setType(getIntent().getType());

                    if (!TextUtils.isEmpty(getIntent().getStringExtra("question_id")))
                        intent.putExtra("question_id", getIntent().getStringExtra("question_id"));

                    intent.putExtra("vipId", mVipId);
                    intent.putExtra("subject", mSubject);
                    intent.putExtra("page_from", mPageFrom);
                    if (mUploadPicData != null && "REPLACE".equals(mUploadType))
                        intent.putExtra("data", mUploadPicData);
                    startActivity(intent);

                    // The camera screen finishes unless a question_id was given; with a
                    // question_id it stays below the preview screen, except when the upload type
                    // is HOME_WORK_LOCAL. overridePendingTransition(0, 0) turns off the transition
                    // animation.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("question_id")) || "HOME_WORK_LOCAL".equals(mUploadType))
                        finish();
                    overridePendingTransition(0, 0);
                }
            }
        }, mMainHandler);

        try {

            // The permission is checked again just before openCamera, since opening a camera
            // without it throws SecurityException.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "no permision!!!!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            mCameraManager.openCamera(mCameraId, mStateCallback, mMainHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mCanTakePicture = true;
        }
    }

    /**
     * The order matters: setupPreview uses mSurfaceView, and the click handlers use the views, so
     * both come after findViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);
        mContext = this;
        readIntentExtras();
        findViews();
        bindClickListeners();
        setupPreview();
    }

    /**
     * Only the subject gets a default, the string resource subject_math, when it is empty or
     * missing. The other extras may be null. The activity also registers itself with SSApplication
     * under TAG.
     */
    private void readIntentExtras() {

        mUploadType = getIntent().getStringExtra("uploadType");
        mUploadPicData = (LocalUploadPicData) getIntent().getSerializableExtra("data");
        mSubject = getIntent().getStringExtra("subject");

        if (TextUtils.isEmpty(mSubject)) {
            mSubject = getString(R.string.subject_math);
        }

        mVipId = getIntent().getStringExtra("vipId");
        mPageFrom = getIntent().getStringExtra("page_from");

        SSApplication.putActivity(CameraActivity.this, TAG);
    }

    private void bindClickListeners() {

        // Finishes the activity and posts UPDATE_HOUSE_EDIT with the current upload type, the same
        // as the hardware back key in onKeyDown.
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                BaseEvent event = new BaseEvent("UPDATE_HOUSE_EDIT");
                event.setObject(mUploadType);
                EventBus.getDefault().post(event);
            }
        });

        mCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.info(TAG, "点击拍照");

                // Taps are ignored while a capture is in progress.
                if (mCanTakePicture)
                    takePicture();
            }
        });

    }

    private void findViews() {

        mBackButton = (ImageView) findViewById(R.id.btn_camera_back);
        mSurfaceView = (PreSurfaceView) findViewById(R.id.surface);
        mCaptureLayout = (RelativeLayout) findViewById(R.id.capture_layout);
        mShutterView = (ImageView) findViewById(R.id.iv_shutter);

    }

    /**
     * Logs when the still image reaches the reader, the end of a capture that takePicture began.
     */
    private void onPictureReceived() {
        Logger.info(TAG, "picture received:" + System.currentTimeMillis());
    }

    /**
     * Shrinks the shutter icon from its current width to 40 dp and back over 500 ms, writing each
     * animated value into the layout params and asking for a new layout.
     */
    private void startShutterAnimation() {

        ValueAnimator va = ValueAnimator.ofInt(mShutterView.getLayoutParams().width, DisplayUtils.dpToPx(mContext, 40),
                mShutterView.getLayoutParams().width);
        va.setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int mCurrentWidth = (Integer) animation.getAnimatedValue();
                mShutterView.getLayoutParams().width = mCurrentWidth;
                mShutterView.requestLayout();
            }
        });
        va.start();
    }

    /**
     * The first null check returns before the shutter animation, so nothing animates without a
     * session. The second also requires an open device. The still is delivered to the ImageReader
     * listener, not to this method.
     */
    private void takePicture() {

        Logger.info(TAG, "take image:" + System.currentTimeMillis());

        if (this.mCaptureSession == null) {
            Logger.info(TAG, "takePicture: null==mCameraCaptureSession");
            return;
        }

        startShutterAnimation();

        Logger.info(TAG, "takePicture: ");

        if (this.mCameraDevice == null || null == this.mCaptureSession) {
            Logger.info("CameraActivity", "mCameraDevice ==null || null==mCameraCaptureSession");
            return;
        }

        // Cleared before the capture is sent, so repeated taps cannot queue more captures.
        mCanTakePicture = false;

        try {
            // 停止预览
            this.mCaptureSession.stopRepeating();
            // 获取手机方向
            int rotation = getWindowManager().getDefaultDisplay().getRotation();

            // 根据设备方向计算设置照片的方向
            mCaptureBuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));

            // 拍照
            CaptureRequest mCaptureRequest = mCaptureBuilder.build();
            // No capture callback is passed; the result is seen only through the reader's
            // onImageAvailable.
            this.mCaptureSession.capture(mCaptureRequest, null, mCameraHandler);

        } catch (Exception e) {
            // A failed capture makes the button usable again.
            mCanTakePicture = true;
            Logger.error("Camera", e.getMessage());
        }

    }

    /**
     * Both the preview surface and the reader surface must be listed as session outputs, because
     * the still request built in onOpened targets the reader. The session callbacks run on the
     * camera thread.
     */
    private void createCaptureSession() {

        try {
            // The preview request targets only the surface view, so preview frames never fill the
            // reader.
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(mSurfaceHolder.getSurface());

            mCameraDevice.createCaptureSession(Arrays.asList(mSurfaceHolder
                            .getSurface(), mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Logger.info(TAG, "onConfigureFailed: ");
                            Toast.makeText(mContext, "onConfigureFailed!", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onConfigured(CameraCaptureSession session) {

                            // The camera is already closed
                            if (null == mCameraDevice) {
                                return;
                            }

                            mSessionConfigured = true;

                            // When the session is ready, we start displaying
                            // the preview.

                            mCaptureSession = session;

                            // Continuous-picture AF, auto exposure, flash off, auto white balance
                            // and the chosen frame-rate range match the still request. The
                            // repeating request then streams frames to the surface and reports
                            // results to mCaptureCallback on the camera thread.
                            try {

                                // 自动对焦
                                mPreviewRequestBuilder.set(
                                        CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                // 自动曝光
                                mPreviewRequestBuilder.set(
                                        CaptureRequest.CONTROL_AE_MODE,
                                        CaptureRequest.CONTROL_AE_MODE_ON);
                                // 关闭闪光灯
                                mPreviewRequestBuilder.set(
                                        CaptureRequest.FLASH_MODE,
                                        CaptureRequest.FLASH_MODE_OFF);

                                // 白平衡
                                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
                                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, getFpsRange());

                                // 显示预览
                                CaptureRequest previewRequest = mPreviewRequestBuilder.build();
                                // 设置预览时连续捕获图像数据
                                mCaptureSession.setRepeatingRequest(previewRequest, mCaptureCallback, mCameraHandler);

                            } catch (CameraAccessException e) {
                                // A device closed meanwhile raises CameraAccessException, which is
                                // only printed, leaving no preview running.
                                e.printStackTrace();
                            }

                        }
                    }, mCameraHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getRealMetrics reports the full display, including areas covered by system bars, and its
     * width and height follow the current rotation.
     */
    public int getScreenHeight() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Same measurement as getScreenHeight; setupPreview compares the two to decide between
     * landscape and portrait sizing.
     */
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are only logged, and only when mDebug is on.
        if (mDebug) {
            Logger.info(TAG, "onActivityResult: requestCode = " + requestCode + "resultCode = "
                    + resultCode);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onStop has already released everything, the null checks in closeCamera make this
        // call do nothing.
        closeCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the activity and posts the same event as the back button, then still passes the
        // key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            BaseEvent busEvent = new BaseEvent("UPDATE_HOUSE_EDIT");
            busEvent.setObject(mUploadType);
            EventBus.getDefault().post(busEvent);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Nothing is reopened here; reopening depends on the surfaceCreated callback registered in
        // setupPreview.
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Releases the camera before the superclass stop, so the device is not held while the
        // activity is hidden.
        closeCamera();
        super.onStop();
    }

}
