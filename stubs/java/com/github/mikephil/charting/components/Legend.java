// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// the chart's legend settings. Written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * Stores legend settings without drawing; both enums offer fewer constants than the library's.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_CENTER, BELOW_CHART_LEFT
    }

    public enum LegendForm {
        CIRCLE
    }

    private LegendPosition position;
    private LegendForm form;
    private float formSize = 8f;
    private float formToTextSpace = 5f;
    private boolean wordWrapEnabled;
    private float xEntrySpace = 6f;
    private float yEntrySpace;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setFormToTextSpace(float space) {
        formToTextSpace = space;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
