// Stand-in for the jsc.kit.wheel wheel picker (not served here): one year, month, day, hour or
// minute value of a date wheel (type 0 to 4, as the app numbers them). Written from the app's calls.
package jsc.kit.wheel.dialog;

import java.util.Locale;

import jsc.kit.wheel.base.IWheel;

public class DateItem implements IWheel {

    private final int type;
    private final int value;

    public DateItem(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String getShowText() {
        // Years as they are, the other fields with two digits.
        return type == 0 ? String.valueOf(value) : String.format(Locale.US, "%02d", value);
    }
}
