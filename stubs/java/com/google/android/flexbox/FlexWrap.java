// Stand-in for Flexbox 1.0 (support-library flavour, not served here): how items wrap into rows,
// with the one value the app uses.
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
