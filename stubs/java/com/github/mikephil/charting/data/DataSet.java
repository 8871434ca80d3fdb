// Stand-in for MPAndroidChart 3.0.3 (not served here), a renderer:
// a data set that holds its entries. Written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    private List<T> values;

    public DataSet(List<T> values, String label) {
        super(label);
        this.values = values != null ? values : new ArrayList<T>();
    }

    public void setValues(List<T> values) {
        this.values = values != null ? values : new ArrayList<T>();
    }

    @Override
    public List<T> getValues() {
        return values;
    }
}
