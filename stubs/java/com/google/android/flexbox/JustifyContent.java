// Stand-in for Flexbox 1.0 (support-library flavour, not served here): how items are placed along a row,
// with the one value the app uses.
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
