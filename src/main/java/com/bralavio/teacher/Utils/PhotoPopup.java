/*
 * Displays one image in a full-screen popup. The constructor builds a PhotoView inside a
 * PopupWindow once. show(url) loads a URL into it and shows the popup if it is hidden, and tapping
 * the image or its container calls dismiss(). Showing sets the activity window's alpha to 0, and
 * the dismiss listener restores it to 1, so every way of closing restores it.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.itheima.library.PhotoView;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;

public class PhotoPopup {
    private Context context;
    private BaseActivity activity;
    private View rootView;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams windowParams;
    private PhotoView photoView;

    public PhotoPopup(Context context) {
        this.context = context;
        try {
            // A context that is not a BaseActivity is logged and initViews is skipped, leaving the
            // popup unbuilt.
            activity = (BaseActivity) context;
        } catch (Exception ex) {
            LogUtils.Logger.log("ShowImageUtil",ex.toString());
            return;
        }
        initViews();
    }

    private void initViews() {
        rootView = activity.findViewById(android.R.id.content).getRootView();
        View view = LayoutInflater.from(context).inflate(R.layout.photo_item,null);
        photoView =view.findViewById(R.id.photoView);
        photoView.enable();

        // 隐藏窗口，如果设置了点击窗口外消失即不需要此方式隐藏
        view.findViewById(R.id.lLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Tapping anywhere on the container closes the popup, as does tapping the
                    // image itself below.
                    dismiss();
            }
        });

        //实例化popupWindow
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置弹出的布局
        popupWindow.setContentView(view);

        windowParams = activity.getWindow().getAttributes();
        popupWindow.setOutsideTouchable(true);
        // Because the listener runs on every dismissal, outside touches also restore the alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                activity.getWindow().setAttributes(windowParams);
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing if the popup was never built or is not showing.
     */
    public void dismiss(){
        if (popupWindow !=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * The image is loaded even while the popup is open, replacing the one shown without re-showing
     * the popup.
     */
    public void show(String url) {
        ImageLoader.loadImage(context, url, photoView);

        if (popupWindow != null && !popupWindow.isShowing()) {
            windowParams.alpha = 0.0f;
            activity.getWindow().setAttributes(windowParams);
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

}
