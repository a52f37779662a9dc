/*
 * Orders address strings by their dot-separated segments, compared in pairs. Pairs are compared as
 * numbers where both parse, and as text otherwise. When one address is a prefix of the other, the
 * segment count decides.
 */
package com.nokia.widgets.ipfield;

import java.util.Comparator;

/**
 * Compares IP addresses segment by segment by their numeric values, so that
 * "010.0.0.1" equals "10.0.0.1"; null counts as the empty address.
 */
public class IpValueComparator implements Comparator<Object> {

    public int compare(Object a, Object b) {
        String[] first = (a == null ? "" : a.toString()).split("\\.", -1);
        String[] second = (b == null ? "" : b.toString()).split("\\.", -1);
        for (int i = 0; i < Math.min(first.length, second.length); i++) {
            int result;
            try {
                // If either segment is not a number, string order decides. For example, "" against
                // "5" compares as text, so an empty segment sorts first.
                result = Long.valueOf(first[i]).compareTo(Long.valueOf(second[i]));
            } catch (NumberFormatException e) {
                result = first[i].compareTo(second[i]);
            }
            if (result != 0) {
                return result;
            }
        }
        // When all shared segments are equal, the shorter address sorts first, e.g. "10.0" before
        // "10.0.1". A null splits into one empty segment.
        return first.length - second.length;
    }
}
