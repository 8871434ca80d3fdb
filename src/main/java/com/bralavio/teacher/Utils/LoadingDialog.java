/*
 * Dialog built on BaseDialog that shows the loading_dialog layout with a progress icon and an
 * optional message. Callers update the icon's drawable level and the message text. They can also
 * position or fade the dialog window through its layout parameters.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseDialog;
import com.bralavio.teacher.R;

public class LoadingDialog extends BaseDialog {

    private ImageView iconView;
    private TextView messageView;


    public LoadingDialog(Context context) {

        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        iconView = (ImageView) view.findViewById(android.R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);

        setContentView(view);

    }

    public void setProgress(int progress) {
        // Integer division maps 0..100 to levels 0..4, e.g. 60 gives 2; what each level shows
        // depends on the icon's drawable.
        iconView.getDrawable().setLevel(progress/25);
    }

    public void setMessage(String message) {
        // String concatenation turns a null message into the text "null".
        messageView.setText(""+message);
    }

    public void setMessageVisible(boolean visible) {
        messageView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Shows the dialog with its window placed by gravity and offset, as PopupWindow.showAtLocation
     * does; parent is not needed for a dialog.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // x and y are offsets from the edge chosen by gravity, following
        // WindowManager.LayoutParams rules.
        lp.gravity = gravity;
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
        show();
    }

    /**
     * Opacity of the dialog's window, 0 to 1.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
