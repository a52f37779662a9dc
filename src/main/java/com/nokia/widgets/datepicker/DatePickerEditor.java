/*
 * Combo-box editor for the date picker, built on a PTextField. On every document change it parses
 * the text with the picker's format and pushes successful parses through
 * DateComboBox.updateFromText. It also acts as the field's own TextValidator when focus is lost.
 * setDatePicker must be called before the field is edited or validated, because changedUpdate and
 * validate dereference datePicker.
 */
package com.nokia.widgets.datepicker;

import com.nokia.widgets.AlignmentConstants;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.text.TextInput;
import com.nokia.widgets.text.TextValidator;
import com.nokia.widgets.text.ValidationException;
import com.nokia.widgets.util.ClientProperties;
import com.nokia.widgets.util.Messages;

import java.awt.Component;
import java.awt.Insets;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class DatePickerEditor extends BasicComboBoxEditor implements TextValidator,
        DocumentListener {

    private DateComboBox datePicker;
    private static final String[] STRINGS;

    public DatePickerEditor() {
        // Replaces the field that BasicComboBoxEditor created with a 9-column PTextField.
        editor = new PTextField("", 9) {

            @Override
            public void setText(String str) {
                // Skipping an identical setText avoids the remove and insert events it would fire,
                // which would rerun changedUpdate and updateFromText with the same value.
                if (getText().equals(str)) {
                    return;
                }
                super.setText(str);
            }
        };
        editor.setMargin(new Insets(0, 3, 0, 6));
        editor.setBorder(UIManager.getBorder(STRINGS[3]));
        editor.putClientProperty(STRINGS[4], Boolean.TRUE);
        // This one instance handles focus changes, validation on focus loss and live parsing.
        editor.addFocusListener(this);
        ((PTextField) editor).setValidateOnFocusLost(true);
        ((PTextField) editor).setValidator(this);
        ((PTextField) editor).addDocumentListener(this);
    }

    @Override
    public Component getEditorComponent() {
        // An alignment client property on the picker overrides the field's alignment unless it
        // equals AlignmentConstants.DEFAULT.
        Integer alignment = ClientProperties.getInteger(datePicker, STRINGS[1]);
        if (!AlignmentConstants.DEFAULT.equals(alignment)) {
            editor.setHorizontalAlignment(alignment.intValue());
        }
        // While the popup is open, the field is tagged with the STRINGS[0] client property before
        // it is returned.
        if (datePicker != null && datePicker.isPopupVisible()) {
            editor.putClientProperty(STRINGS[0], Boolean.TRUE);
        }
        return super.getEditorComponent();

    }

    void setDatePicker(DateComboBox datePicker) {
        this.datePicker = datePicker;
    }

    private String getItemText() {
        // A null item gives "", so callers can always take its length and parse it.
        return (getItem() != null ? getItem().toString() : "");
    }

    @Override
    public void validate(TextInput input) throws ValidationException {
        String value = getItemText();
        try {
            // Empty text is accepted, so a blank field passes validation.
            if (value.length() > 0) {
                datePicker.getFormat().parse(value);
            }
        } catch (Exception ex) {
            // With a SimpleDateFormat the message shows the expected pattern, so "dd.MM.yyyy"
            // appears as "DD.MM.YYYY"; other formats get a ValidationException with no message.
            if (datePicker.getFormat() instanceof SimpleDateFormat) {
                String message = Messages.getString(STRINGS[2]);
                throw new ValidationException(MessageFormat.format(message, new Object[] { ((SimpleDateFormat) datePicker
                        .getFormat()).toPattern()
                        .toUpperCase() }));
            }
            throw new ValidationException();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Inserts and removals both route to changedUpdate, so every kind of edit reparses the
        // whole text.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        String value = getItemText();
        try {
            // Parsing first means only text the format accepts reaches updateFromText. A
            // half-typed value such as "12.0" fails here, and the picker keeps its previous date.
            datePicker.getFormat().parse(value);
            datePicker.updateFromText(value);
        } catch (ParseException ex) {
            // Parse failures are routine while typing, so they are only logged at FINE.
            Logger.getLogger(DatePickerEditor.class.getName()).fine(new StringBuilder(STRINGS[5]).append(ex.getMessage()).toString());
        }
    }

    // Decodes the XOR-encoded string constants.
    static {
        // Six slots filled in pass order: the default branch fills slot 0, cases 0 to 3 fill slots
        // 1 to 4, and case 4 fills slot 5 and publishes the array.
        String[] strings = new String[6];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] current = buffer;
                    int at = pos;
                    while (true) {
                        char ch = current[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 33;
                                break;
                            case 1:
                                key = 116;
                                break;
                            case 2:
                                key = 15;
                                break;
                            case 3:
                                key = 30;
                                break;
                            default:
                                key = 95;
                                break;
                        }
                        current[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        current = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = decoded;
                            target = strings;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = strings;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = strings;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = strings;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = strings;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }
}
