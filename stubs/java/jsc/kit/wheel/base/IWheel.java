// Stand-in for the jsc.kit.wheel wheel picker (not served here): an item a wheel can show; the
// app passes DateItem arrays to WheelItemView.setItems. Written from the app's calls.
package jsc.kit.wheel.base;

public interface IWheel {

    /** The text the wheel shows for this item. */
    String getShowText();
}
