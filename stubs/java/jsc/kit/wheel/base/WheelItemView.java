// Stand-in for the jsc.kit.wheel wheel picker (not served here): the wheel view the app adds to its
// layouts; all its behaviour is in WheelView. Written from the app's calls.
package jsc.kit.wheel.base;

import android.content.Context;

public class WheelItemView extends WheelView {

    public WheelItemView(Context context) {
        super(context);
    }
}
