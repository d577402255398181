/*
 * Scans QR codes from the back camera's preview. Registering the surface callback starts the path:
 * surfaceCreated opens the camera, or asks for the camera permission first and lets
 * onRequestPermissionsResult open it on the same surface. Each preview frame is wrapped as a
 * luminance source and passed to decodeFrame, which can also be called directly with any frame.
 * The first frame that decodes sets decoded, releases the camera and finishes with the text as the
 * activity result. The camera is also released when the surface is destroyed or opening fails.
 */
package com.norvira.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.ToastUtil;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * QR scanner: previews the back camera and reads each preview frame until a QR code decodes, then
 * returns RESULT_OK with its text under "result". Leaving without a code returns RESULT_CANCELED.
 */
@ContentView(R.layout.activity_capture)
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code that onRequestPermissionsResult matches, to tell this activity's camera request
     * from others.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;
    @ViewInject(R.id.sv_preview)
    private SurfaceView sv_preview;
    /**
     * Set by openCamera and nulled by releaseCamera, whose null check lets it run more than once.
     */
    private Camera camera;
    /**
     * Read when the camera opens; onPreviewFrame takes each frame byte array to be exactly this
     * size.
     */
    private int previewWidth, previewHeight;
    /**
     * Frames already queued when a code decodes return false at once, so the result is set and
     * finish called only once.
     */
    private boolean decoded;
    /**
     * One reader serves every frame; decodeFrame resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.scan_title), View.GONE);
        // TRY_HARDER makes every decode search each frame more thoroughly, trading speed for fewer
        // missed codes.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Without this callback surfaceCreated never runs and the camera is never opened.
        sv_preview.getHolder().addCallback(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(holder);
        } else {
            // When permission is not granted yet, opening waits for onRequestPermissionsResult,
            // which uses sv_preview's holder because the surface already exists by then.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview must not outlive its surface, so the camera stops and is released here.
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera(sv_preview.getHolder());
            } else {
                ToastUtil.showToast(R.string.camera_fail);
            }
        }
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // Camera.open() without an argument opens the first back-facing camera and returns
            // null when there is none.
            camera = Camera.open();
            if (camera == null) {
                ToastUtil.showToast(R.string.camera_fail);
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // The focus mode is changed only when it is listed, because setParameters throws on an
            // unsupported value.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewWidth = parameters.getPreviewSize().width;
            previewHeight = parameters.getPreviewSize().height;
            // Only the on-screen preview is rotated for portrait; the bytes passed to
            // onPreviewFrame keep the sensor's layout, so frames are read as previewWidth by
            // previewHeight.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // The callback is set before startPreview so that the very first frames are read.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.camera_fail);
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Each preview frame (NV21, its luminance plane first) goes to decodeFrame.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The crop is the whole frame with no mirror flip; only the luminance plane, the first
        // previewWidth*previewHeight bytes, is read.
        decodeFrame(new PlanarYUVLuminanceSource(data, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false));
    }

    /**
     * Reads one camera frame. The first frame holding a QR code ends the scan with its text;
     * returns whether this frame held one.
     */
    public boolean decodeFrame(LuminanceSource frame) {
        if (decoded) {
            return false;
        }
        try {
            // decode throws a ReaderException when the frame holds no readable code, so the lines
            // that follow run only on success.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(frame)), hints);
            decoded = true;
            // Released before finish so no further frames are delivered while the activity closes.
            releaseCamera();
            Intent data = new Intent();
            data.putExtra("result", result.getText());
            setResult(RESULT_OK, data);
            finish();
            return true;
        } catch (ReaderException e) {
            return false;
        } finally {
            // This runs on success and on failure alike, so the reader starts clean on the next
            // frame.
            reader.reset();
        }
    }
}
