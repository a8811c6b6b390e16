// Stand-in for lib_zxing's QR scanner (com.uuzuche.lib_zxing.activity.CaptureActivity). The camera is a
// device, so the frame is a picture read from the path in System property "lib_zxing.frame".
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        String text = decode(System.getProperty("lib_zxing.frame"));
        if (text != null) {
            data.putExtra("result_type", 1);
            data.putExtra("result_string", text);
        } else {
            data.putExtra("result_type", 2);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** The code's text, or null when there is no picture or no code in it. */
    private static String decode(String path) {
        try {
            BufferedImage img = path == null ? null : ImageIO.read(new File(path));
            if (img == null) {
                return null;
            }
            int w = img.getWidth();
            int h = img.getHeight();
            int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            return new MultiFormatReader().decode(bitmap).getText();
        } catch (IOException | NotFoundException e) {
            return null;
        }
    }
}
