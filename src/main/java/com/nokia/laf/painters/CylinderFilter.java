/*
 * Warps an image horizontally as though its ends were bent round a cylinder: the first arcLength
 * source columns are squeezed along a sine curve, the next offset columns are copied flat, and the
 * remaining columns follow a second sine curve. warpX holds this mapping and is shared by filter,
 * getBounds2D and getPoint2D, so output size, point mapping and pixel placement agree. filter
 * moves whole columns through ImageUtil; its loops, like createCompatibleDestImage, also read the
 * static GradientPainter.flag.
 */
package com.nokia.laf.painters;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;

import com.nokia.widgets.util.ImageUtil;

public class CylinderFilter implements BufferedImageOp {

    private double radius;
    /**
     * Source width of one quarter turn round the cylinder: π/2 times the radius, about 15.71 for
     * radius 10.
     */
    private double arcLength;
    /**
     * Width of the flat band between the two curves; stays 0 unless the two-argument constructor
     * sets it.
     */
    private double offset = 0;
    private BufferedImage cachedImage;

    /**
     * Exception texts for createCompatibleDestImage, built once at class load: entries 0 and 1
     * wrap a bad width, entries 2 and 3 a bad height.
     */
    private static final String[] messages;

    static {
        String[] texts = new String[4];
        String text = "";
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? '#' : i % 5 == 1 ? '~' : i % 5 == 2 ? 'C' : i % 5 == 3 ? 'T' : 'w';
        }
        text = new String(chars);
        texts[0] = text.intern();
        text = "";
        chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? '#' : i % 5 == 1 ? '~' : i % 5 == 2 ? 'C' : i % 5 == 3 ? 'T' : 'w';
        }
        text = new String(chars);
        texts[1] = text.intern();
        text = "";
        chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? '#' : i % 5 == 1 ? '~' : i % 5 == 2 ? 'C' : i % 5 == 3 ? 'T' : 'w';
        }
        text = new String(chars);
        texts[2] = text.intern();
        text = "";
        chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? '#' : i % 5 == 1 ? '~' : i % 5 == 2 ? 'C' : i % 5 == 3 ? 'T' : 'w';
        }
        text = new String(chars);
        texts[3] = text.intern();
        messages = texts;
    }

    public CylinderFilter(double radius) {
        this.radius = radius;

        this.arcLength = Math.PI / 2.0 * this.radius;
    }

    public CylinderFilter(double radius, double yOffset) {
        this(radius);

        this.offset = yOffset;
    }

    public double getRadius() {
        return this.radius;
    }

    public double getOffset() {
        return this.offset;
    }

    @Override
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        int flag = GradientPainter.flag;
        // Column height.
        int columnHeight = src.getHeight();

        // Temp column storage.
        int[] tmpRow = new int[columnHeight];

        // Destination image: the given one, else a new one made for this source.
        try {
            // Without a dst, one sized by getBounds2D is made; that throws RasterFormatException
            // when the warped width or height is not positive.
            cachedImage = dst != null ? dst : createCompatibleDestImage(src, null);
        }
        catch (RasterFormatException e) {
            throw e;
        }

        int x=0;
        boolean skipCheck = (flag != 0);
        // First curve: with radius 10, column 0 lands on 0 and column 15 on (int)9.29 = 9, so
        // several source columns can share one target column.
        while (skipCheck || x < this.arcLength) {
            skipCheck = false;
            // Process source pixel.
            double xNew = warpX(x);
            int y = 0;

            // Read column.
            ImageUtil.readColumn(src, x, y, 1, columnHeight, tmpRow);
            // Write column.
            ImageUtil.writeColumn(cachedImage, (int)xNew, 0, 1, columnHeight, tmpRow);
            x++;
        }

        // Copy plane segment.
        Raster srcR = src.getRaster();

        // Flat band: a child of the source covering offset columns from arcLength+1, relabelled to
        // start at x = radius, so setData copies it into the destination from that column;
        // createChild throws RasterFormatException if the region leaves the source raster.
        Raster cR = srcR.createChild((int)this.arcLength+1, 0, (int)this.offset, srcR.getHeight(), (int)this.radius, 0, null);
        cachedImage.setData(cR);

        // Continue offset.
        int xStart = (int)(this.arcLength + this.offset);
        // With radius 10 and offset 20 this starts at (int)35.71 = 35, which warpX still maps by
        // the flat rule to 29.29.
        x = xStart;
        skipCheck = (flag != 0);
        while (skipCheck || x < src.getWidth()) {
            skipCheck = false;
            // Process source pixel.
            double xNew = warpX(x);
            int y = 0;

            // Read column.
            ImageUtil.readColumn(src, x, y, 1, columnHeight, tmpRow);
            // Write column.
            ImageUtil.writeColumn(cachedImage, (int)xNew, 0, 1, columnHeight, tmpRow);
            x++;
        }

        return cachedImage;
    }

    @Override
    public Rectangle2D getBounds2D(BufferedImage src) {
        return new Rectangle2D.Double(0, 0, warpX(src.getWidth()), src.getHeight());
    }

    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
        Rectangle r = getBounds2D(src).getBounds();
        // getBounds rounds outward to whole pixels, so a warped width of 29.29 becomes 30.
        int dw = r.x + r.width;
        int dh = r.y + r.height;
        try {
            if (dw <= 0) throw new RasterFormatException(messages[0]+dw+messages[1]);
        }
        catch (RasterFormatException e) {
            throw e;
        }
        try {
            if (dh <= 0) throw new RasterFormatException(messages[2]+dh+messages[3]);
        }
        catch (RasterFormatException e) {
            throw e;
        }

        BufferedImage image;

        // With no color model given, the source's model, alpha premultiplication and raster layout
        // are copied.
        if (destCM == null) {
            ColorModel cm = src.getColorModel();
            image = new BufferedImage(cm,
                                      src.getRaster().createCompatibleWritableRaster(dw, dh),
                                      cm.isAlphaPremultiplied(),
                                      null);

            if (GradientPainter.flag == 0) return image;
        }

        image = new BufferedImage(destCM,
                                  destCM.createCompatibleWritableRaster(dw, dh),
                                  destCM.isAlphaPremultiplied(),
                                  null);
        return image;
    }

    @Override
    public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
        Point2D dst = dstPt;
        if (dst == null) {
            dst = new Point2D.Double(0, 0);
        }

        // Modify x.
        double oX = srcPt.getX();
        double nX = warpX(oX);
        double nY = srcPt.getY();
        dst.setLocation(nX, nY);

        return dst;
    }

    @Override
    public RenderingHints getRenderingHints() {
        return null;
    }

    /**
     * Three bands; with radius 10 and offset 20: 0 → 0, 15.71 → 10, 20 → 14.29 (shifted back by
     * arcLength − radius), 35.71 → 30, then rising to 40 at 51.42.
     */
    private double warpX(double oX) {

        if (oX < this.arcLength) return curveOffset(oX-this.arcLength) + radius;

        try {
            if (oX < this.arcLength + offset) return oX - (this.arcLength-radius);
        }
        catch (RasterFormatException e) {
            throw e;
        }

        return curveOffset(oX-this.arcLength-offset) + this.radius + offset;
    }

    /**
     * Equals radius × sin(x / radius) by the double-angle identity, so it spans −radius to radius
     * as x runs over ±arcLength.
     */
    private double curveOffset(double x) {
        return 2.0*radius*Math.cos(x/(2.0*radius)) * Math.sin(x/(2.0*radius));
    }
}
