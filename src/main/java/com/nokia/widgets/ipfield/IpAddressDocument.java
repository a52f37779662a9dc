/*
 * Plain text document that screens every edit through a segment filter and reports rejected input
 * to the supplied handler.
 */
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.InvalidInputHandler;

import javax.swing.text.AbstractDocument;
import javax.swing.text.PlainDocument;

public class IpAddressDocument extends PlainDocument {

    public IpAddressDocument(AbstractDocument.Content content, InvalidInputHandler controller) {
        super(content);
        setDocumentFilter(new IpSegmentFilter(controller));
    }

    public IpAddressDocument(InvalidInputHandler controller) {
        setDocumentFilter(new IpSegmentFilter(controller));
    }


    public IpAddressDocument(InvalidInputHandler controller, int mode) {
        // Default mode installs the segment filter. Other modes end with the mode-aware filter,
        // because the later setDocumentFilter call replaces any earlier one. Default mode also
        // ends with it while strictChecks is set.
        if (mode == IpAddressField.MODE_DEFAULT) {
            setDocumentFilter(new IpSegmentFilter(controller));
            if (!IpSegmentFilterBase.strictChecks) {
                return;
            }
        }
        setDocumentFilter(new IpSegmentDocumentFilter(controller, mode));
    }

}
