// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// the chart's description text (the app only turns it off).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
