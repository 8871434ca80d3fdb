/*
 * Fills the marker text from the list set by setData, using the entry's x value as the index.
 * Accuracies are stored as fractions and shown as whole percentages.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavio.teacher.Mode.Data.StudyReportData;
import com.bralavio.teacher.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Accuracy chart marker: for the selected point (x = index in the accuracy list) it shows the date
 * and both accuracies in the first TextView of its layout.
 */
public class ZbAccaryMarkerView extends MarkerView {

    private List<StudyReportData.AccuracyListBean> data = new ArrayList<>();
    private TextView contentText;

    public ZbAccaryMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = findTextView(this);
    }

    public void setData(List<StudyReportData.AccuracyListBean> data) {
        // A null list becomes empty, so refreshContent then leaves the text unchanged.
        this.data = data != null ? data : new ArrayList<StudyReportData.AccuracyListBean>();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates the x value. An index outside the list keeps the previous text; e.g.
        // 0.856 is later shown as 86.
        int index = (int) e.getX();
        if (contentText != null && index >= 0 && index < data.size()) {
            StudyReportData.AccuracyListBean bean = data.get(index);
            contentText.setText(getContext().getString(R.string.accuracy_marker, bean.getDate(),
                    Math.round(bean.getMyAccuracy() * 100), Math.round(bean.getAverageAccuracy() * 100)));
        }
        // Called after setText so the marker is measured with the new text.
        super.refreshContent(e, highlight);
    }

    /**
     * Depth-first search that returns the first TextView found, or null if there is none, in which
     * case no text is ever set.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTextView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
