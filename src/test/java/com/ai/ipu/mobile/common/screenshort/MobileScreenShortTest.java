/*
 * Checks the screenshot plugin against a real host window. Turning capture off sets FLAG_SECURE
 * and the status reads false; turning it on clears the flag. getScreenImage writes a PNG into the
 * screen folder under the app path and answers with Base64 for 1 or a file path for 0.
 * getCurScreen starts a request with code 100, and a cancelled result gives 0.
 */
package com.ai.ipu.mobile.common.screenshort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.WindowManager;

import com.ai.ipu.mobile.app.IpuAppInfo;
import com.ai.ipu.mobile.example.ExampleHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics mode makes drawing produce real pixels, which the non-empty image check depends
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileScreenShortTest
{
    private ExampleHost host;
    private MobileScreenShort screenShort;

    @Before
    public void setUp()
    {
        host = Robolectric.buildActivity(ExampleHost.class).setup().get();
        screenShort = new MobileScreenShort(host);
    }

    private boolean secure()
    {
        // Reads FLAG_SECURE from the host window's current attributes.
        return (host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void captureScreenSetsFlagAndStatus() throws Exception
    {
        screenShort.captureScreen(new JSONArray("[false]"));
        assertTrue(secure());
        screenShort.getCaptrueScreenStatus(new JSONArray());
        assertEquals("false", host.answer);

        screenShort.captureScreen(new JSONArray("[true]"));
        assertFalse(secure());
        screenShort.getCaptrueScreenStatus(new JSONArray());
        assertEquals("true", host.answer);
    }

    @Test
    public void getScreenImageSavesWindowAsPng() throws Exception
    {
        File dir = new File(IpuAppInfo.getSdcardAppPath(), "screen");
        screenShort.getScreenImage(new JSONArray("[1]"));
        File[] files = dir.listFiles();
        // The folder must hold exactly the one file just written, and the Base64 answer must
        // decode to its bytes.
        assertEquals(1, files.length);
        assertArrayEquals(Files.readAllBytes(files[0].toPath()), Base64.decode(host.answer, Base64.DEFAULT));

        // With 0 the answer is a path, and the file must sit in the same screen folder.
        screenShort.getScreenImage(new JSONArray("[0]"));
        File file = new File(host.answer);
        assertEquals(dir, file.getParentFile());
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // At least one non-zero pixel shows the window was actually drawn, not saved as a blank
        // bitmap.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p != 0));
    }

    @Test
    public void getCurScreenRequestsCaptureAndAnswersRefusal() throws Exception
    {
        screenShort.getCurScreen(new JSONArray("[0]"));
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        // A cancelled result with no data travels through the host back to the plugin, which
        // answers 0.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("0", host.answer);
    }
}
