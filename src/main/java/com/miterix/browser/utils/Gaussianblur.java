package com.miterix.browser.utils;

import android.graphics.Bitmap;

/**
 * Gaussian blur in plain Java: one horizontal and one vertical pass with a normalised kernel,
 * edges clamped.
 */
public class Gaussianblur {

    /**
     * A blurred copy of source; radius is the kernel's reach in pixels (sigma = radius / 2).
     */
    public Bitmap blur(Bitmap source, float radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        float[] kernel = createKernel(radius);
        blur(pixels, pass, width, height, kernel, 1, width);
        blur(pass, pixels, height, width, kernel, width, 1);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static float[] createKernel(float radius) {
        int reach = Math.max(1, (int) Math.ceil(radius));
        float sigma = Math.max(radius / 2f, 0.5f);
        float[] kernel = new float[reach * 2 + 1];
        float sum = 0;
        for (int i = -reach; i <= reach; i++) {
            kernel[i + reach] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + reach];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /**
     * Blurs along lines of length lineLength; step is the index distance between neighbours on a
     * line and lineStep the distance between line starts.
     */
    private static void blur(int[] in, int[] out, int lineLength, int lineCount, float[] kernel,
                             int step, int lineStep) {
        int reach = kernel.length / 2;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            for (int i = 0; i < lineLength; i++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -reach; k <= reach; k++) {
                    int j = Math.min(lineLength - 1, Math.max(0, i + k));
                    int color = in[start + j * step];
                    float weight = kernel[k + reach];
                    a += (color >>> 24) * weight;
                    r += ((color >> 16) & 0xff) * weight;
                    g += ((color >> 8) & 0xff) * weight;
                    b += (color & 0xff) * weight;
                }
                out[start + i * step] = (Math.round(a) << 24) | (Math.round(r) << 16)
                        | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
