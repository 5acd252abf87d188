/*
 * Draws a Code 128 barcode with ZXing into a bitmap, one black or white pixel per matrix cell.
 */
package com.lordatix.payment.library.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

public class QRCodeUtil {
    /** a Code 128 barcode of content, or null when content is empty or can't be encoded */
    public static Bitmap createBarcode(String content, int width, int height) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            // ZXing widens the matrix past width when the code needs more modules, so the bitmap
            // takes the matrix's size, not the requested one.
            BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
