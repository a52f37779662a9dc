/*
 * Shared base for the IP field document filters. It holds the handler to notify about rejected
 * input, a switch that silences those notices, and two compiled patterns for classifying single
 * characters. The static strictChecks flag is read by IpSegmentFilter, IpAddressDocument and
 * IpAddressField, so setting it changes their behaviour for all instances at once.
 */
package com.nokia.widgets.ipfield;

import com.nokia.widgets.text.InvalidInputHandler;

import java.util.regex.Pattern;

import javax.swing.text.DocumentFilter;

/**
 * Base class of the document filters for the IP address field. 
 * */
public abstract class IpSegmentFilterBase extends DocumentFilter {

    public static boolean strictChecks = false;
    private static final String[] regexPatterns = {
            decode(""), 
            decode("")};
    
    /** This is the context, e.g. the text control */
    private InvalidInputHandler context;
    private boolean notifyEnabled = true;
    private Pattern separatorPattern;
    private Pattern digitPattern;

    public IpSegmentFilterBase(InvalidInputHandler context) {        
        this.context = context;
        // Patterns are compiled once per filter; index 0 classifies separators and index 1
        // classifies digits.
        separatorPattern = Pattern.compile(regexPatterns[0]);
        digitPattern = Pattern.compile(regexPatterns[1]);
    }
    
    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }
    
    /**
     * Only the notice depends on this switch; IpSegmentFilter returns after calling here either
     * way, so the edit is still refused.
     */
    protected void notifyError() {
        if(notifyEnabled) {
            context.handleInvalidInput();
        }
    }
    
    protected boolean isDigitChar(char c) {        
        // The char is wrapped in a one-character string and must match the whole pattern, not
        // merely contain a match.
        return digitPattern.matcher(new String(new char[]{c})).matches();
    }
    
    protected boolean isSeparatorChar(char c) {
        return separatorPattern.matcher(new String(new char[]{c})).matches();
    }

    /** Reverses the XOR encoding of the string constants. */
    private static String decode(String encoded) {
        // Each character is XORed with a mask chosen by its index modulo 5, cycling 100, 28, 59,
        // 121, 117, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
