/*
 * Base of painters that draw into an ARGB image once per distinct size, component background and
 * parameter text. Up to cacheSize such images are kept in least recently used order, and later
 * calls only copy the cached image to the target. Subclasses implement the protected paint at the
 * origin, and callers use the public paint with a position.
 */
package com.nokia.laf.painters;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A painter that renders into images and keeps the last images, keyed by size and parameters,
 * so repeated painting of the same thing only copies an image.
 */
public abstract class AbstractPainter {

    private final Map<List<Object>, BufferedImage> cache;

    public AbstractPainter(final int cacheSize) {
        // Access order plus removeEldestEntry makes an LRU cache: each get moves an entry to the
        // end, and a put that grows the map past cacheSize drops the oldest. With cacheSize 2,
        // painting A, B, A, C evicts B.
        cache = new LinkedHashMap<List<Object>, BufferedImage>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<List<Object>, BufferedImage> eldest) {
                return size() > cacheSize;
            }
        };
    }

    /**
     * Paints the area of the given size at x,y, from the cache when the same size and parameters
     * were painted before.
     */
    public void paint(Component c, Graphics g, int x, int y, int width, int height, Object[] params) {
        // Skipped because a BufferedImage cannot have a zero or negative size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // params enter the key as deepToString text, so arrays with equal contents share an image,
        // and anything that changes the picture must show in that text. A new background also
        // yields a new key.
        List<Object> key = Arrays.asList(width, height, c.getBackground(), Arrays.deepToString(params));
        BufferedImage image;
        // The lock guards only the map. Two threads missing the same key may both render, and the
        // later put replaces the earlier image.
        synchronized (cache) {
            image = cache.get(key);
        }
        if (image == null) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D ig = image.createGraphics();
            paint(c, ig, width, height, params);
            ig.dispose();
            synchronized (cache) {
                cache.put(key, image);
            }
        }
        // A null observer is enough because the image is already fully drawn.
        g.drawImage(image, x, y, null);
    }

    /**
     * Paints the area of the given size at the origin.
     */
    protected abstract void paint(Component c, Graphics g, int width, int height, Object[] params);
}
