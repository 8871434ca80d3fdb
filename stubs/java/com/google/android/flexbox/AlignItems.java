// Stand-in for Flexbox 1.0 (support-library flavour, not served here): how items are aligned across a row,
// with the one value the app uses.
package com.google.android.flexbox;

public final class AlignItems {
    public static final int STRETCH = 4;

    private AlignItems() {
    }
}
