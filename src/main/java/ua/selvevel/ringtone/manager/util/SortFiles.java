/*
 * Builds a comparator for content items that applies each given parameter in turn and returns the
 * first non-zero result. ID_NAME compares titles ignoring case, so "alarm" and "Alarm" tie and the
 * next parameter decides.
 */
package ua.selvevel.ringtone.manager.util;

import java.util.Comparator;

import ua.selvevel.ringtone.manager.struct.str_content;

/**
 * Comparators for content lists; getComparator chains the given parameters, the first deciding.
 */
public class SortFiles {

    public enum SortParameter {
        ID_NAME
    }

    public static Comparator<str_content> getComparator(final SortParameter... parameters) {
        return (o1, o2) -> {
            for (SortParameter parameter : parameters) {
                int result = 0;
                switch (parameter) {
                    case ID_NAME:
                        result = o1.getTitle().compareToIgnoreCase(o2.getTitle());
                        break;
                }
                if (result != 0) {
                    return result;
                }
            }
            // With no parameters, or a tie on all of them, two items count as equal.
            return 0;
        };
    }
}
