/*
 * Holds one static, mutable flag shared by all table widgets; the class cannot be instantiated.
 */
package com.nokia.widgets.table;

/**
 * Flags shared by the table widgets.
 */
public final class TableFlags
{
    /**
     * When true, some loops of the table widgets run their body once before the bound is checked.
     */
    public static boolean active = false;

    private TableFlags ()
    {
    }
}
