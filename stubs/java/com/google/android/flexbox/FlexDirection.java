// Stand-in for Flexbox 1.0 (support-library flavour, not served here): the direction items are placed in,
// with the one value the app uses.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
