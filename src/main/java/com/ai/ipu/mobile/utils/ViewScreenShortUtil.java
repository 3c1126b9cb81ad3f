/*
 * Renders a view into an ARGB bitmap and writes it as PNG, and reads a file back as a single
 * Base64 string with no line breaks; IO failures are rethrown unchecked.
 */
package com.ai.ipu.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ViewScreenShortUtil
{
    /**
     * 把View画成图片，存为PNG
     */
    public static void saveViewImage(View view, String filePath)
    {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        saveBitmap(bitmap, filePath);
    }

    public static void saveBitmap(Bitmap bitmap, String filePath)
    {
        try (FileOutputStream out = new FileOutputStream(filePath))
        {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static String FileToBase64(String filePath)
    {
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r"))
        {
            // The whole file is read into one array sized from its length.
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
