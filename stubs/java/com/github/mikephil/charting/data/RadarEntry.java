// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// one value of a radar web; its place on the web is its index in the data set.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value, null);
    }
}
