/*
 * Collects every incoming pixel into one ARGB buffer, and once the image is complete sends a
 * reworked copy in a single call. setDimensions must come first, because it allocates the buffer
 * that both setPixels overloads fill. setColorModel and setHints tell the consumer to expect
 * default-RGB pixels in complete top-down scanlines in one pass, which matches the single
 * setPixels call in imageComplete. For each column, getShift gives the row that the top row moves
 * down to.
 */
package com.nokia.laf.painters;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Bends the top row of an image into the rounded edge of a tab. Columns near the curved side are
 * shifted down along a quarter circle: the pixels above the curve keep the image's background,
 * the top row moves onto the curve and everything below it becomes transparent.
 */
public class TabEdgeFilter extends ImageFilter {

    private final int radius;
    private final boolean curveRight;
    private int width;
    private int height;
    /**
     * Holds the pixels in the default RGB model, indexed by y * width + x; it stays null until
     * setDimensions runs.
     */
    private int[] pixels;

    /**
     * @param radius radius of the curve in pixels
     * @param curveRight true when the curve is at the right side, false for the left side
     */
    public TabEdgeFilter(int radius, boolean curveRight) {
        this.radius = radius;
        this.curveRight = curveRight;
    }

    @Override
    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
        super.setDimensions(width, height);
    }

    @Override
    public void setColorModel(ColorModel model) {
        super.setColorModel(ColorModel.getRGBdefault());
    }

    @Override
    public void setHints(int hints) {
        super.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | (hints & SINGLEFRAME));
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] data, int offset, int scansize) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // Masking to 0..255 keeps byte values above 127 from turning into negative
                // color-model indices.
                pixels[(y + row) * width + x + col] = model.getRGB(data[offset + row * scansize + col] & 0xff);
            }
        }
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] data, int offset, int scansize) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                pixels[(y + row) * width + x + col] = model.getRGB(data[offset + row * scansize + col]);
            }
        }
    }

    @Override
    public void imageComplete(int status) {
        // On error, on abort, or when no dimensions arrived, the status is passed on without
        // sending any pixels.
        if (status == IMAGEERROR || status == IMAGEABORTED || pixels == null) {
            super.imageComplete(status);
            return;
        }
        // Pixels that are never written stay 0, which is fully transparent in the default RGB
        // model, so rows below the shift come out empty.
        int[] out = new int[width * height];
        for (int x = 0; x < width; x++) {
            // For a curve on the right, the distance is counted from the last column, which
            // mirrors the shape.
            int shift = getShift(curveRight ? width - 1 - x : x);
            for (int y = 0; y < height; y++) {
                if (y < shift) {
                    out[y * width + x] = pixels[y * width + x];
                } else if (y == shift) {
                    // Copies the column's top-row pixel down onto the curve.
                    out[y * width + x] = pixels[x];
                }
            }
        }
        consumer.setPixels(0, 0, width, height, ColorModel.getRGBdefault(), out, 0, width);
        super.imageComplete(status);
    }

    /**
     * Rows the top row moves down at the given distance from the curved side.
     */
    private int getShift(int distance) {
        if (distance >= radius) {
            return 0;
        }
        double dx = radius - distance;
        // The curve is a quarter circle of the given radius. With radius 6, distance 0 gives dx 6
        // and a shift of round(6 - 0) = 6; distance 3 gives dx 3 and a shift of round(6 -
        // sqrt(27)) = round(0.80) = 1; a distance of 6 or more gives 0.
        int shift = (int) Math.round(radius - Math.sqrt((double) radius * radius - dx * dx));
        // Capped at the last row, so the index used in imageComplete stays inside the image.
        return Math.min(shift, height - 1);
    }
}
