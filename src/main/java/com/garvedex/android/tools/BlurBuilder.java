/*
 * Box-blurs a bitmap. blur scales the image by bitmapScale, reads its ARGB pixels and runs boxBlur
 * twice. Each pass averages a sliding window along the rows and writes its output transposed, so
 * the second pass covers the columns. add keeps the four channel sums for the current window.
 */
package com.garvedex.android.tools;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur on a scaled-down copy, which also makes the blur cheaper.
 */
public class BlurBuilder {

    public static Bitmap blur(Context context, Bitmap image, float blurRadius, float bitmapScale) {
        // Each side is at least 1 pixel, so a tiny image or scale still gives a valid bitmap; for
        // example, 100×40 at 0.25 gives 25×10.
        int width = Math.max(1, Math.round(image.getWidth() * bitmapScale));
        int height = Math.max(1, Math.round(image.getHeight() * bitmapScale));
        Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = Math.round(blurRadius);
        // Each pass blurs the rows and writes them transposed, so two passes blur both directions.
        boxBlur(pixels, buffer, width, height, radius);
        boxBlur(buffer, pixels, height, width, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius) {
        // The window is 2r+1 pixels wide; radius 0 copies each pixel unchanged apart from the
        // transpose.
        int size = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                // Window positions outside the row reuse the edge pixel; with radius 2 at x 0,
                // in[0] is counted three times.
                add(sum, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                // Each channel is its window sum divided by size, truncated toward zero; the index
                // x*height+y writes the output transposed.
                out[x * height + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                // Slides the window one step right by adding the pixel that enters and removing
                // the one that leaves, both clamped to the row.
                add(sum, in[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        // The unsigned shift keeps alpha in 0–255 even when the pixel's top bit makes the int
        // negative.
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
