/*
 * Takes one screenshot through MediaProjection and saves it as a PNG. shot prepares an ImageReader
 * sized to the default display, starts a projection from the permission result stored in Variable,
 * and mirrors the screen into a virtual display backed by that reader. After a short delay it
 * reads the latest frame, writes it to a timestamped file, releases everything and passes the path
 * to the callback. The steps share their state through instance fields, so
 * createVirtualEnvironment must run before startVirtual (which needs the reader's surface) and
 * before startCapture (which needs dateFormat and pathImage).
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class CaptureUtil {

    /**
     * Set once by getInstance; the context from the first call is kept and later calls get the
     * same instance whatever context they pass.
     */
    public static CaptureUtil mInstance;

    private Context mContext;
    private static final String TAG = Variable.DEFAULT_LOG_TAG;

    private SimpleDateFormat dateFormat = null;
    private String strDate = null;
    private String pathImage = null;
    private String nameImage = null;
    private ScreenShotCallBack callback;

    public interface ScreenShotCallBack {
        void screenShotSucess(String path);
    }

    /**
     * Static copies of the stored permission result and manager, refreshed from Variable on each
     * shot.
     */
    public static int mResultCode = 0;
    public static Intent mResultData = null;
    public static MediaProjectionManager mMediaProjectionManager = null;
    private VirtualDisplay mVirtualDisplay = null;

    private MediaProjection mMediaProjection=null;
    private WindowManager mWindowManager=null;

    private int windowWidth = 0;
    private int windowHeight = 0;
    private ImageReader mImageReader = null;
    private DisplayMetrics metrics = null;
    private int mScreenDensity = 0;

    private CaptureUtil(Context context){
        this.mContext = context;
    }

    public static CaptureUtil getInstance(Context context){
        if(mInstance == null){
            mInstance = new CaptureUtil(context);
        }
        return mInstance;
    }

    public void shot(ScreenShotCallBack screenShotCallBack) {
        // Below Lollipop it returns at once and the callback never runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        this.callback = screenShotCallBack;

        if(!createVirtualEnvironment()){
            return;
        }
        startVirtual();
        // The 100 ms delay lets the virtual display render a frame into the reader. If no frame is
        // ready, acquireLatestImage returns null and the capture ends without a callback, releasing
        // the projection, the virtual display and the reader.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                startCapture();
            }
        }, 100);
    }

    /**
     * Returns false, leaving nothing built, when no MediaProjectionManager has been stored in
     * Variable. The file name is the screenshot directory plus a 14-digit yyyyMMddHHmmss stamp and
     * ".png".
     */
    private boolean createVirtualEnvironment() {
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        strDate = dateFormat.format(new Date());
        pathImage = Util.getScreenShotPath();
        nameImage = pathImage + strDate + ".png";
        mMediaProjectionManager = Variable.mMediaProjectionManager;
        if (mMediaProjectionManager == null) {
            return false;
        }
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = mWindowManager.getDefaultDisplay().getWidth();
        windowHeight = mWindowManager.getDefaultDisplay().getHeight();
        metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        // RGBA_8888 gives four bytes per pixel, which matches the ARGB_8888 bitmap that
        // startCapture copies the buffer into; the reader holds at most two frames.
        mImageReader = ImageReader.newInstance(windowWidth, windowHeight, PixelFormat.RGBA_8888, 2);
        LogUtil.i(TAG, "prepared the virtual environment");
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startVirtual() {
        mResultData = Variable.CAPTUREINTENT;
        mResultCode = Variable.CAPTURERESULT;
        // If either check fails, no virtual display is made, so the later startCapture finds no
        // image and tears down.
        if (mMediaProjectionManager == null) {
            return;
        }
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
        if(mMediaProjection ==null){
            return;
        }
        // Since Android 14 a callback must be registered first; when the projection stops, the
        // virtual display is released.
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopVirtual();
            }
        }, Util.getHandler(mContext));
        // AUTO_MIRROR copies the default display's content onto the reader's surface at the
        // display's own size and density.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", windowWidth, windowHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startCapture() {
        if(mImageReader==null){
            return;
        }
        // The name is built again so the stamp is the moment of capture, not of setup.
        strDate = dateFormat.format(new Date());
        nameImage = pathImage + strDate + ".png";
        Image image = mImageReader.acquireLatestImage();
        if(image==null){
            tearDownMediaProjection();
            stopVirtual();
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Rows may be wider than the image. With width 1080, pixelStride 4 and rowStride 4352,
        // rowPadding is 32 bytes, so the bitmap is made 1088 pixels wide to match the buffer's
        // layout and then cropped back to 1080.
        int rowPadding = rowStride - pixelStride * width;
        Bitmap bitmap = Bitmap.createBitmap(width+rowPadding/pixelStride, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // Closing the image frees its slot in the reader.
        image.close();
        LogUtil.i(TAG, "image data captured");
        if (bitmap != null) {
            try {
                File fileImage = new File(nameImage);
                if (!fileImage.exists()) {
                    fileImage.createNewFile();
                    LogUtil.i(TAG, "image file created");
                }
                FileOutputStream out = new FileOutputStream(fileImage);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // The projection, display and reader are released before the callback runs, so each
                // shot needs a fresh projection.
                tearDownMediaProjection();
                // The projection is already null here, so this call only logs.
                onDestroy();
                stopVirtual();
                // On an IOException only the stack trace is printed; the callback is not called.
                callback.screenShotSucess(nameImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void tearDownMediaProjection() {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        LogUtil.i(TAG, "mMediaProjection undefined");
    }

    private void stopVirtual() {
        // The reader is closed only together with an existing virtual display.
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        mImageReader.close();
        mImageReader = null;
        LogUtil.i(TAG, "virtual display stopped");
    }

    public void onDestroy() {
        tearDownMediaProjection();
        LogUtil.i(TAG, "application destroy");
    }
}
