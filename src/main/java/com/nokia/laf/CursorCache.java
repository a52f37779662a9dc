package com.nokia.laf;

import java.awt.Cursor;

import javax.swing.plaf.UIResource;

/**
 * A cache of Cursor objects so the same objects dont have to be
 *  loaded each time they are used.
 */
public class CursorCache
{
    // Cursor cache.
    static private Cursor handCursor = null;
    static private Cursor defaultCursor = null;

    // Message of the exception thrown for an unsupported id.
    private static final String ERROR_MESSAGE = decode("");

    /**
     * Get a cursor.
     * 
     * @param id the cursor type, Cursor.HAND_CURSOR or Cursor.DEFAULT_CURSOR
     */
    public static Cursor getCursor (final int id)
    {
        if (id == Cursor.HAND_CURSOR)
        {
            return handCursor; 
        } else if (id == Cursor.DEFAULT_CURSOR)
        {
            return defaultCursor;
        } 
        throw new IllegalArgumentException(ERROR_MESSAGE);
    }
    
    // Creates the cached cursors.
    static
    {
        handCursor = new ResourceCursor(Cursor.HAND_CURSOR);
        defaultCursor = new ResourceCursor(Cursor.DEFAULT_CURSOR);
    }
    
    private static String decode(final String s)
    {
        final char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            final int key;
            switch (index % 5)
            {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * This class is used to create Cursor instance with a UIResource flag set.
     */
    private static class ResourceCursor extends Cursor implements UIResource
    {
        /**
         * Construct a cursor.
         * 
         * @param type the cursor type
         */
        public ResourceCursor(final int type)
        {
            super(type);
        }
    }
}
