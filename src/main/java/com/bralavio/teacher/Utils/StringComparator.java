/*
 * Sorts by String.compareTo except for "#"; o2 is tested first, so two "#" values give 0, and any
 * null argument throws.
 */
package com.bralavio.teacher.Utils;

import java.util.Comparator;

// "#" sorts after every other string
public class StringComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        if (o2.equals("#")) {
            return o1.equals("#") ? 0 : -1;
        } else if (o1.equals("#")) {
            return 1;
        }

        return o1.compareTo(o2);
    }
}
