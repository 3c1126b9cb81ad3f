/*
 * Offers two ways to capture the screen and a toggle for the window's secure flag. getScreenImage
 * draws the current window's decor view into a PNG and answers at once. getCurScreen asks the user
 * for screen-capture permission; onActivityResult then hands the grant to parseData, which mirrors
 * the display into an ImageReader and saves the first frame on a background thread. The filePath
 * and resultType fields carry getCurScreen's choices to that later listener, so a second capture
 * started before the first ends overwrites them. Both paths answer with the file path or the
 * file's Base64 content.
 */
package com.ai.ipu.mobile.common.screenshort;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ai.ipu.mobile.app.IpuAppInfo;
import com.ai.ipu.mobile.frame.IIpuMobile;
import com.ai.ipu.mobile.frame.plugin.Plugin;
import com.ai.ipu.mobile.util.ActivityUtil;
import com.ai.ipu.mobile.utils.ViewScreenShortUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class MobileScreenShort extends Plugin {
    public final static int TYPE_PATH=0;//返回图片地址
    public final static int TYPE_BASE64=1;//返回图片base64
    private VirtualDisplay mVirtualDisplay;
    private MediaProjection mMediaProjection;
    private ImageReader mImageReader;
    private int mScreenWidth;
    private int mScreenHeight;
    private String filePath;
    private int resultType;
    private int mScreenDensity;
    private Handler backgroundHandler;
    private static final int SCREENCAPTURE_CODE=100;

    /**
     * Display size and density are read once here, so every projection capture uses the dimensions
     * seen when the plugin was created.
     */
    public MobileScreenShort(IIpuMobile ipumobile) {
        super(ipumobile);

        //sdk 21 截屏
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenDensity = metric.densityDpi;
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
    }

    /**
     * 开启或禁用截屏
     */
    public void captureScreen(JSONArray param) throws Exception{
        // A missing argument reads as false, which sets FLAG_SECURE and blocks screenshots and
        // recordings of the window.
        final boolean isOpen=param.optBoolean(0);

        ActivityUtil.setCaptureScreenFlag(isOpen);
        // Window flags are changed on the UI thread, while the recorded flag is updated
        // immediately on the calling thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isOpen){
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }else {
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * 获取截屏状态
     */
    public void getCaptrueScreenStatus(JSONArray param)throws Exception{
        callback(String.valueOf(ActivityUtil.getCaptureScreenFlag()));
    }

    /**
     * 通过保存当前window的image实现截屏功能
     */
    public void getScreenImage(JSONArray param) throws Exception{
        // Defaults to TYPE_PATH; this local variable shadows the field, which stays untouched.
        int resultType=param.optInt(0,0);
        //保存目录
        String filePath=IpuAppInfo.getSdcardAppPath()+"/screen";
        File mFile = new File(filePath);
        if (!mFile.exists()) {
            // mkdir creates only the last directory level, so the sdcard app path must already
            // exist.
            mFile.mkdir();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
        // Each name is the prefix plus a timestamp to the second, so two captures in the same
        // second share one file name.
        filePath += "/activity" + format.format(new Date()) + ".png";
        //截屏并且保存到sd卡
        ViewScreenShortUtil.saveViewImage(context.getWindow().getDecorView(),filePath);

        if(resultType==TYPE_BASE64){
            callback( ViewScreenShortUtil.FileToBase64(filePath));
        }else{
            callback(filePath);
        }


    }



    /**
     * 通过MediaProjectionManager实现截屏功能，sdk需要不低于21
     */
    public void getCurScreen(JSONArray param) throws Exception{
        // Stored in a field because the result is written later by the image listener, not in this
        // call.
        resultType=param.optInt(0,TYPE_PATH);

        //保存目录
        String filePath=IpuAppInfo.getSdcardAppPath()+"/screen";
        File mFile = new File(filePath);
        if (!mFile.exists()) {
            mFile.mkdir();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");
        filePath += "/screen" + format.format(new Date()) + ".png";
        this.filePath=filePath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager =  (MediaProjectionManager) context.getSystemService(context.MEDIA_PROJECTION_SERVICE);

            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            // The answer from the system permission dialog arrives in onActivityResult under
            // SCREENCAPTURE_CODE.
            startActivityForResult(captureIntent, SCREENCAPTURE_CODE);
        } else {
            // Below API 21 only a log line is written and no callback is sent.
            Log.e("TAG","版本过低,无法截屏");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A projection needs both an OK result and the grant intent; a refusal or missing data
        // answers "0" instead.
        if (requestCode == SCREENCAPTURE_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parseData(intent);
            }
        } else if (requestCode == SCREENCAPTURE_CODE) {
            callback("0");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void parseData(Intent data) {
        mMediaProjection = ((MediaProjectionManager) context.getSystemService(
                context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(
                Activity.RESULT_OK, data);

        // A single-image buffer in RGBA_8888, four bytes per pixel, sized to the display.
        mImageReader=ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888,1);
        // AUTO_MIRROR lets the virtual display mirror the default display's content into the
        // reader's surface.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", mScreenWidth, mScreenHeight,
                mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);

        //异步
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener(){

            @Override
            public void onImageAvailable(ImageReader reader) {
                //获取图片信息
                Image image=reader.acquireLatestImage();
                final Image.Plane[] planes=image.getPlanes();
                final ByteBuffer buffer=planes[0].getBuffer();
                int width=image.getWidth();
                int height=image.getHeight();
                int pixelStride=planes[0].getPixelStride();
                int rowStride=planes[0].getRowStride();
                // Rows may be padded. For example, width 1080, pixelStride 4 and rowStride 4352
                // give a rowPadding of 32 bytes, so the bitmap is built 1088 pixels wide to match
                // the buffer and then cropped to 1080.
                int rowPadding=rowStride-pixelStride*width;
                //拷贝数据
                Bitmap bitmap=Bitmap.createBitmap(width+rowPadding/pixelStride,height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                bitmap=Bitmap.createBitmap(bitmap,0,0,width,height);

                 if(!TextUtils.isEmpty(filePath)){
                     ViewScreenShortUtil.saveBitmap(bitmap,filePath);
                 }

                // Closing the image and tearing down the display, projection and reader after the
                // first frame makes each grant yield one capture.
                image.close();
                mVirtualDisplay.release();
                mMediaProjection.stop();
                mImageReader.close();
                // The callback runs on the background thread, not the UI thread.
                if(resultType==TYPE_BASE64){
                    callback( ViewScreenShortUtil.FileToBase64(filePath));
                }else{
                    callback(filePath);
                }
            }
        },getBackgroundHandler());

    }

    private Handler getBackgroundHandler(){
        if(backgroundHandler==null){
            // One lazily created background thread serves every capture, and later calls reuse its
            // handler.
            HandlerThread backgroundThread=new HandlerThread("catwindow",android.os.Process.THREAD_PRIORITY_BACKGROUND);
            backgroundThread.start();
            backgroundHandler=new Handler(backgroundThread.getLooper());
        }

        return backgroundHandler;
    }
}
