/*
 * A base popup that shows a subclass's view and, each time it is shown, lays a dim view over the
 * screen in a separate window-manager panel tied to the anchor's window. The dim layer goes away
 * on dismiss. The popup dismisses itself when the screen turns off or the user unlocks, through a
 * receiver registered in the constructor and unregistered in dismiss.
 */
package com.bralavio.teacher.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bralavio.teacher.R;

public abstract class OverlayPopupWindow extends PopupWindow {
    private WindowManager windowManager;
    private View overlayView;
    private int screenHeight = 0;
    private Context context;

    //遮罩层的 gravity，默认 119（FILL）
    private int gravity = Gravity.FILL;


    /**
     * createContentView runs here, before a subclass's field initialisers and constructor body, so
     * it must not depend on subclass state.
     */
    public OverlayPopupWindow(Context context) {
        super(context);
        this.context = context;
        screenHeight = getScreenHeight(context);
        //找到window系统的引用
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setContentView(createContentView(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        //设置pop窗口样式 进出效果
        setAnimationStyle(R.style.ActionSheetAnim);
        //注册屏幕状态监听器
        registerScreenReceiver();
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(animationStyle);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // The dim layer is added before the popup itself is shown.
        addOverlay(anchor.getWindowToken(), screenHeight, gravity);
        super.showAsDropDown(anchor, xOff, yOff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        addOverlay(parent.getWindowToken(), screenHeight, this.gravity);
        super.showAtLocation(parent, gravity, x, y);
    }

    protected abstract View createContentView(Context context);

    /**
     * Initialised as a field, so it already exists when the constructor body registers it.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                dismiss();
            }
        }
    };

    private void addOverlay(IBinder windowToken, int height, int gravity) {
        // A second show while shown replaces the dim layer rather than stacking another.
        removeOverlay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        lp.format = PixelFormat.TRANSLUCENT;
        // The anchor's token with TYPE_APPLICATION_PANEL attaches the dim view to that app window.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.token = windowToken;
        lp.gravity = gravity;
        overlayView = new View(context);
        overlayView.setBackgroundColor(0x9F000000);
        overlayView.setFitsSystemWindows(false);
        overlayView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back removes only the dim layer and consumes the key; the popup stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeOverlay();
                    return true;
                }
                return false;
            }
        });
        windowManager.addView(overlayView, lp);
    }

    /**
     * Full display height in pixels; 0 when no WindowManager is returned, which gives an overlay
     * of zero height.
     */
    private int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, intentFilter);
    }

    private void removeOverlay() {
        if (overlayView != null) {
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void dismiss() {
        // Unregistering a receiver that is no longer registered throws, as on a second dismiss;
        // the exception is caught so the overlay and popup are still removed.
        try {
            if (screenReceiver != null) {
                context.unregisterReceiver(screenReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeOverlay();
        super.dismiss();
    }

    public void showAtBottom(){
        // The context must be an Activity or the cast throws; the popup sits at the bottom centre
        // of its decor view.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
