// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// the drawing area, passed to value formatters. The stand-in draws nothing, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
