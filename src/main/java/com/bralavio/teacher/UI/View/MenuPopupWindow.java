/*
 * Popup menu built from the menu_popup_window layout on top of OverlayPopupWindow.
 * createContentView inflates the layout and stores its three row containers and two text views in
 * public fields, where callers can set click listeners and text. The root view is kept in
 * contentView, and dismissal arrives through onDismiss, which does nothing.
 */
package com.bralavio.teacher.UI.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.OverlayPopupWindow;

public class MenuPopupWindow extends OverlayPopupWindow implements PopupWindow.OnDismissListener{

    public View contentView;
    public RelativeLayout firstRow;
    public RelativeLayout secondRow;
    public RelativeLayout thirdRow;
    public TextView titleView;
    public TextView subtitleView;


    public MenuPopupWindow(Context context) {
        super(context);
    }

    /**
     * The layout is inflated with a null parent, so layout parameters on the XML root are not
     * applied; the public fields stay null until this runs.
     */
    @Override
    protected View createContentView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.menu_popup_window, null, false);
        RelativeLayout backBtn = (RelativeLayout) contentView.findViewById(R.id.back_btn);
        firstRow = (RelativeLayout) contentView.findViewById(R.id.first_row_btn);
        secondRow = (RelativeLayout) contentView.findViewById(R.id.second_row_btn);
        thirdRow = (RelativeLayout) contentView.findViewById(R.id.third_row_btn);
        titleView = (TextView) contentView.findViewById(R.id.text2);
        subtitleView = (TextView) contentView.findViewById(R.id.text3);
        TextView textView4 = (TextView) contentView.findViewById(R.id.text4);
        TextView textView5 = (TextView) contentView.findViewById(R.id.text5);
        ImageView imageView3 = (ImageView) contentView.findViewById(R.id.image3);
        ImageView imageView4 = (ImageView) contentView.findViewById(R.id.image4);
        return contentView;
    }

    @Override
    public void onDismiss() {

    }

}
