/*
 * Works on the render thread because it reads the GL frame buffer; only the final callback is
 * posted to the handler's thread. It redraws the screen, reads the pixels as RGBA bytes, packs
 * them into opaque ARGB ints for an Android Bitmap, writes the JPEG at quality 90 and recycles the
 * bitmap in every case.
 */
package com.melravan.wb20;

import android.graphics.Bitmap;
import android.os.Handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ScreenUtils;
import com.melravan.wb20.hub.WBInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Render-thread step that saves the board as it is shown into a JPEG at screenShotPath, then tells
 * the host on the handler's thread. The host is told the path even when saving failed.
 */
class ScreenShotTask implements Runnable {

    final DrawFragment2 fragment;
    final Handler handler;
    final String screenShotPath;
    final WBInterface wbInterface;

    ScreenShotTask(DrawFragment2 fragment, Handler handler, String screenShotPath, WBInterface wbInterface) {
        this.fragment = fragment;
        this.handler = handler;
        this.screenShotPath = screenShotPath;
        this.wbInterface = wbInterface;
    }

    @Override
    public void run() {
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        // A zero-size surface skips the capture but still reports the path.
        if (width > 0 && height > 0) {
            // The board is drawn again so the buffer read holds this frame, and read top row first.
            if (fragment.wbGame.getScreen() != null) {
                fragment.wbGame.getScreen().render(0);
            }
            // flipY set to true returns rows top first, which matches Bitmap's row order.
            byte[] rgba = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
            int[] argb = new int[width * height];
            // Each pixel has 4 bytes (R, G, B, A). Alpha is replaced by 0xFF, so bytes 0x10, 0x20,
            // 0x30, 0x80 give 0xFF102030.
            for (int i = 0; i < argb.length; i++) {
                argb[i] = 0xFF000000 | (rgba[i * 4] & 0xFF) << 16 | (rgba[i * 4 + 1] & 0xFF) << 8 | (rgba[i * 4 + 2] & 0xFF);
            }
            Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(screenShotPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Recycled in finally, so the pixel memory is freed whether or not the write
                // worked.
                bitmap.recycle();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                wbInterface.onScreenShot(screenShotPath);
            }
        });
    }
}
