package com.nokia.widgets;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * List model for the font sizes used by the font chooser dialog.
 */
class FontSizeListModel extends AbstractListModel {

    private final Vector fontSizes;


    FontSizeListModel(FontChooserDialog dialog, Vector sizes) {
        super();
        fontSizes = sizes;
    }

    public int getSize() {
        return fontSizes.size();
    }

    public Object getElementAt(int idx) {
        return fontSizes.elementAt(idx);
    }

}
