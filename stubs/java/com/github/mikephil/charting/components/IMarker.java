// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// a view shown at a selected value (see MarkerView).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {
    /** Updates the marker's content for the selected entry. */
    void refreshContent(Entry e, Highlight highlight);
}
