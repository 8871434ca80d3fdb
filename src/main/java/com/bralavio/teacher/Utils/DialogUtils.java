/*
 * Builds the app's modal dialogs from inflated layouts and keeps the newest one in a single static
 * field that every builder writes. Each builder fills a layout's text or list, wires the caller's
 * click listeners, then creates a Dialog with MyDialogStyle and sizes its content view, mostly as
 * fractions of the screen read from DisplayUtils. showDialogWithClick, showTextDialog and the two
 * list dialogs call show() themselves. The other builders return the dialog unshown, so the caller
 * must call show(). The two nested adapters back the list dialogs and report taps through
 * OnItemSelectListener.
 */
package com.bralavio.teacher.Utils;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavio.teacher.R;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.DialogListEntity;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.adapter.StudentInfoAdapter;

import java.util.List;

public class DialogUtils {

    /**
     * Last dialog created by any builder here. showDialogWithClick, showTextDialog and
     * showStudentListDialog dismiss and drop it before replacing it, while the other builders
     * overwrite it without dismissing. The click handlers in showTextDialog and the list dialogs
     * act on whatever it holds at the moment of the tap.
     */
    private static Dialog currentDialog;

    /**
     * Returns an unshown one-button dialog. Unlike showDialogWithClick it neither checks the
     * activity state nor dismisses an earlier dialog, and the button runs only the caller's
     * listener, so closing the dialog is left to that listener.
     */
    public static Dialog showConfirmDialog(Context context, String btnText, String message,
                                                View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        confirm.setText(btnText);
        messageView.setText(message);
        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is stretched to the whole screen and centred; the visible box comes from the
        // layout params passed to setContentView below.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        confirm.setOnClickListener(listener);
        // Content is screen width / 1.2 by screen height / 4.39, truncated to int: on a 1080 by
        // 1920 screen that is 900 by 437 pixels.
        currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), (int) (DisplayUtils.getScreenHeight(context) / 4.39)));
        return currentDialog;
    }

    /**
     * Shows a one-button message dialog and returns it. It returns null when the activity is
     * finishing or destroyed, or when any step throws; a context that is not an Activity fails the
     * cast and lands in the catch.
     */
    public static Dialog showDialogWithClick(Context context, String text, View.OnClickListener listener) {
        try {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                // Checked after isFinishing, so this method does not attach a dialog to a
                // destroyed activity.
                if (activity.isDestroyed()) {
                    return null;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
                TextView message = (TextView) view.findViewById(R.id.message);
                TextView confirm = (TextView) view.findViewById(R.id.confirm);
                message.setText(text);

                // An earlier dialog is dismissed if visible and released before the field is
                // reused, so it is not left on screen behind the new one.
                if (currentDialog != null) {
                    if (currentDialog.isShowing())
                        currentDialog.dismiss();
                    currentDialog = null;
                }

                currentDialog = new Dialog(context, R.style.MyDialogStyle);
                Window window = currentDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                confirm.setOnClickListener(listener);
                currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), (int) (DisplayUtils.getScreenHeight(context) / 4.39)));
                // Shown here, so the caller gets back a dialog that is already visible.
                currentDialog.show();
                return currentDialog;
            }
        } catch (Exception e) {
            // Exceptions are only logged and swallowed; control falls through to return null.
            LogUtils.Logger.log("showAltatDialog", "error:" + e.getMessage());
        }
        return null;
    }

    /**
     * Same flow as showDialogWithClick but with no caller listener: the button closes the dialog
     * itself, and nothing is returned.
     */
    public static void showTextDialog(Context context, final String text) {
        try {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                if (activity.isDestroyed()) {
                    return;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
                TextView message = (TextView) view.findViewById(R.id.message);
                TextView confirm = (TextView) view.findViewById(R.id.confirm);
                message.setText(text);

                if (currentDialog != null) {
                    if (currentDialog.isShowing())
                        currentDialog.dismiss();
                    currentDialog = null;
                }

                currentDialog = new Dialog(context, R.style.MyDialogStyle);
                Window window = currentDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the shared field at tap time, so it closes whichever dialog is
                        // current then, and it clears the field only when that dialog was showing.
                        if (currentDialog != null && currentDialog.isShowing()) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    }
                });
                currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), (int) (DisplayUtils.getScreenHeight(context) / 4.39)));
                currentDialog.show();
            }
        } catch (Exception e) {
            LogUtils.Logger.log("showAltatDialog", "error:" + e.getMessage());
        }
    }

    /**
     * showMessage, showTip and showTipDialog all pass their arguments unchanged to showTextDialog.
     */
    public static void showMessage(Context context, String text) {
        showTextDialog(context, text);
    }

    public static void showTip(Context context, String text) {
        showTextDialog(context, text);
    }

    public static void showTipDialog(Context context, String text) {
        showTextDialog(context, text);
    }

    /**
     * Builds a dialog listing students through StudentInfoAdapter in a vertical RecyclerView. It
     * dismisses any previous dialog as showDialogWithClick does, but returns the new one unshown.
     * It returns null on a finishing or destroyed activity or on an exception.
     */
    public static Dialog showStudentListDialog(Context context, View.OnClickListener listener,
                                               List<StudentInfoData> studentInfoDataList) {
        try {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                if (activity.isDestroyed()) {
                    return null;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_class_student, null);
                TextView confirm = (TextView) view.findViewById(R.id.class_confirm);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.student_recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(new StudentInfoAdapter(context, studentInfoDataList));

                if (currentDialog != null) {
                    if (currentDialog.isShowing())
                        currentDialog.dismiss();
                    currentDialog = null;
                }

                currentDialog = new Dialog(context, R.style.MyDialogStyle);
                Window window = currentDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                // The confirm button runs only the caller's listener; nothing here closes the
                // dialog.
                confirm.setOnClickListener(listener);
                // Taller than the message dialogs: height is screen height / 2.37, so a 1920-pixel
                // screen gives 810 pixels.
                currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), (int) (DisplayUtils.getScreenHeight(context) / 2.37)));
                return currentDialog;
            }
        } catch (Exception e) {
            LogUtils.Logger.log("showAltatDialog", "error:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns an unshown dialog with an image from drawable resource id, a message and two
     * buttons. A null or empty left or right label keeps the button text from the layout.
     */
    public static Dialog showIconDialog(Context context, int id, String content, String left,
                                        String right, View.OnClickListener leftListener,
                                        View.OnClickListener rightListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.diglog_taste_picture, null);
        ImageView img = (ImageView) view.findViewById(R.id.dialog_img);
        TextView text = (TextView) view.findViewById(R.id.dialog_text);
        TextView leftText = (TextView) view.findViewById(R.id.dialog_left);
        TextView rightText = (TextView) view.findViewById(R.id.dialog_right);
        img.setImageResource(id);
        text.setText(content);
        if (!TextUtils.isEmpty(left))
            leftText.setText(left);
        if (!TextUtils.isEmpty(right))
            rightText.setText(right);
        // Both buttons run only the caller's listeners; neither closes the dialog by itself.
        leftText.setOnClickListener(leftListener);
        rightText.setOnClickListener(rightListener);
        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Height is screen height / 2.8, so 1920 gives 685 pixels.
        currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), (int) (DisplayUtils.getScreenHeight(context) / 2.8)));
        return currentDialog;
    }

    /**
     * Returns an unshown dialog with a title and a prefilled text field. Cancel gets the caller's
     * listener. Confirm passes the field's current text to callback and leaves closing the dialog
     * to the caller.
     */
    public static Dialog showInputDialog(Context context, String title, String content,
                                         View.OnClickListener listener,
                                         OnInputConfirmListener callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final EditText etNickName = (EditText) view.findViewById(R.id.et_nickName);
        TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        // Concatenating with "" turns a null title or content into the literal text "null" instead
        // of throwing.
        tvTitle.setText("" + title);
        etNickName.setText("" + content);
        tvCancel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = etNickName.getText().toString();
                // callback must be non-null by the time confirm is tapped; it receives the text as
                // a String through the raw generic interface.
                callback.onInputConfirmed(data);
            }
        });
        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Sized from fixed values of 320 and 220 passed through DisplayUtils.dpToPx, not from
        // screen fractions.
        currentDialog.setContentView(view, new LinearLayout.LayoutParams
                (DisplayUtils.dpToPx(context, 320f), DisplayUtils.dpToPx(context, 220f)));
        return currentDialog;
    }

    /**
     * Shows a bottom sheet listing school entries and returns it. A null or empty list returns
     * null before anything is inflated or shown.
     */
    public static Dialog showSchoolListDialog(Context context, List<DialogListEntity> items,
                                              OnItemSelectListener listener) {
        if (items == null || items.size() <= 0)
            return null;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_recycler_view);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The adapter reports a tapped row through listener but does not close the dialog, so
        // closing it is up to the listener.
        SchoolListAdapter adapter = new SchoolListAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setListener(listener);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; the field keeps its reference, and the dialog closed is
                // whichever one the field holds at tap time.
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
            }
        });
        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        // show() runs before the window and content are configured, so the returned dialog is
        // already visible.
        currentDialog.show();
        Window window = currentDialog.getWindow();
        // Anchored to the bottom, full width and as tall as its content; clearing the decor view
        // padding lets the sheet reach the screen edges.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        currentDialog.setContentView(view, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        return currentDialog;
    }

    /**
     * Same bottom-sheet flow as showSchoolListDialog, but rows use SingleChoiceAdapter, which
     * shows only the name and rebinds every row after each tap.
     */
    public static Dialog showSingleChoiceDialog(Context context, List<DialogListEntity> items,
                                                OnItemSelectListener listener) {
        if (items == null || items.size() <= 0)
            return null;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_recycler_view);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(context, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setListener(listener);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
            }
        });
        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        currentDialog.show();
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        currentDialog.setContentView(view, new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        return currentDialog;
    }

    /**
     * Returns an unshown dialog with a subtitle, one text field and two buttons wired to the
     * caller's listeners; the field's text is not handed to either listener.
     */
    public static Dialog showEditDialog(Context context, View.OnClickListener leftListener,
                                        View.OnClickListener reightListener, String title, String str) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        TextView subTtile = (TextView) view.findViewById(R.id.edit_sub_title);
        subTtile.setText(title);
        TextView leftText = (TextView) view.findViewById(R.id.tv_cancel);
        TextView reight = (TextView) view.findViewById(R.id.edit_reight);
        leftText.setOnClickListener(leftListener);
        reight.setOnClickListener(reightListener);
        // str must be non-null because equals is called on it.
        EditText editText = (EditText) view.findViewById(R.id.edit_content);
        // "create_new_class" marks a new class, so the field starts empty
        if (!str.equals("create_new_class"))
            editText.setText(str);
        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Height is screen height / 3.5, so 1920 gives 548 pixels.
        currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), (int) (DisplayUtils.getScreenHeight(context) / 3.5)));
        return currentDialog;
    }

    /**
     * Returns an unshown message dialog with left and right buttons. Empty or null labels keep the
     * layout's default text, and the height wraps the message.
     */
    public static Dialog showTwoButtonDialog(Context context, String content, String left,
                                             String right, View.OnClickListener leftListener,
                                             View.OnClickListener rightListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        TextView confirmMsg = (TextView) view.findViewById(R.id.confirm_msg);
        confirmMsg.setText(content);
        TextView confirmTvLeft = (TextView) view.findViewById(R.id.cancel);
        TextView confirmTvRight = (TextView) view.findViewById(R.id.confirm_tv_right);

        if (!TextUtils.isEmpty(left))
            confirmTvLeft.setText(left);
        if (!TextUtils.isEmpty(right))
            confirmTvRight.setText(right);

        confirmTvLeft.setOnClickListener(leftListener);
        confirmTvRight.setOnClickListener(rightListener);

        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT));
        return currentDialog;
    }

    /**
     * Alias of showTwoButtonDialog with the same arguments.
     */
    public static Dialog createConfirmDialog(Context context, String content, String left, String right,
                                             View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return showTwoButtonDialog(context, content, left, right, leftListener, rightListener);
    }

    /**
     * Returns an unshown dialog with username and password fields, each prefilled and watched by
     * its own TextWatcher, plus two buttons wired to the caller's listeners.
     */
    public static Dialog showTextWatcherDialog(Context context, TextWatcher usernameWatcher,
                                               TextWatcher passwordWatcher, View.OnClickListener leftListener,
                                               View.OnClickListener rightListener,
                                               String usernameText, String passwordText) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_two_text, null);
        TextView editLeft = (TextView) view.findViewById(R.id.edit_left);
        TextView editReight = (TextView) view.findViewById(R.id.edit_right);
        editLeft.setOnClickListener(leftListener);
        editReight.setOnClickListener(rightListener);
        EditText dialogUsername = (EditText) view.findViewById(R.id.edit_username);
        dialogUsername.setText(usernameText);
        // The watcher is added after setText, so the prefilled text does not fire it; only later
        // edits do.
        dialogUsername.addTextChangedListener(usernameWatcher);
        EditText dialogPassword = (EditText) view.findViewById(R.id.edit_password);
        dialogPassword.setText(passwordText);
        dialogPassword.addTextChangedListener(passwordWatcher);
        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), (int) (DisplayUtils.getScreenHeight(context) / 3.5)));
        return currentDialog;
    }
    /**
     * Same as showTwoButtonDialog except that the message is a Spanned, so styled text keeps its
     * spans.
     */
    public static Dialog showSpannedDialog(Context context, Spanned content, String left,
                                           String right, View.OnClickListener leftListener,
                                           View.OnClickListener rightListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        TextView confirmMsg = (TextView) view.findViewById(R.id.confirm_msg);
        confirmMsg.setText(content);
        TextView confirmTvLeft = (TextView) view.findViewById(R.id.cancel);
        TextView confirmTvRight = (TextView) view.findViewById(R.id.confirm_tv_right);

        if (!TextUtils.isEmpty(left))
            confirmTvLeft.setText(left);
        if (!TextUtils.isEmpty(right))
            confirmTvRight.setText(right);

        confirmTvLeft.setOnClickListener(leftListener);
        confirmTvRight.setOnClickListener(rightListener);

        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT));
        return currentDialog;
    }
    /**
     * Returns an unshown dialog holding a WebView and a cancel button. A non-empty url is passed
     * through NetworkUtils.serverUrl before loading, and an empty or null url leaves the view
     * blank.
     */
    @SuppressLint("JavascriptInterface")
    public static Dialog showWebDialog(Context context, String url, View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_web_view, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_web);
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(NetworkUtils.serverUrl(url));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.addJavascriptInterface(context, "android");
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        cancel.setOnClickListener(onClickListener);
        // Caching is off, so each load goes to the network. Pinch zoom is on, with the on-screen
        // zoom buttons hidden.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        currentDialog = new Dialog(context, R.style.MyDialogStyle);
        Window window = currentDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // The largest dialog here: width / 1.17 and height / 1.45, so 1080 by 1920 gives 923 by
        // 1324 pixels.
        currentDialog.setContentView(view, new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth(context) / 1.17), (int) (DisplayUtils.getScreenHeight(context) / 1.45)));
        return currentDialog;
    }

    /**
     * Adapter for showSchoolListDialog rows. Each row shows a name and a school, and a tap on the
     * name reports the row index and entity.
     */
    public static class SchoolListAdapter extends ItemListAdapter<DialogListEntity> {
        private OnItemSelectListener listener;
        /**
         * The same list reference passed to the base adapter, kept to tell which position is last.
         */
        private List<DialogListEntity> entities;

        public SchoolListAdapter(Context context, List<DialogListEntity> items) {
            super(context, R.layout.school_list_item, items);
            this.entities = items;
        }

        @Override
        public void convertItem(CommonViewHolder holder, DialogListEntity entity, int position) {
            holder.setText(R.id.entity_name, entity.getEntityName());
            holder.setText(R.id.entity_school, entity.getEntitySchool());
            // the last item has no divider below it
            if (position >= entities.size()-1) {
                // With three items, position 2 is at or past size - 1 = 2 and hides the divider,
                // while positions 0 and 1 show it.
                holder.setVisibility(R.id.line_bottom, View.GONE);
            } else {
                // Set explicitly in both branches because RecyclerView reuses holders, and a
                // reused holder may still carry a hidden divider.
                holder.setVisibility(R.id.line_bottom, View.VISIBLE);
            }
        }

        public void setListener(OnItemSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final DialogListEntity entity, final int position) {
            holder.setOnClick(R.id.entity_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when no listener is set, and the position check skips
                    // negative indices.
                    if (listener != null) {
                        if (position >= 0)
                            listener.onItemSelected(position, entity);
                    }
                }
            });
        }
    }

    /**
     * Adapter for showSingleChoiceDialog rows, showing only each entity's name.
     */
    public static class SingleChoiceAdapter extends ItemListAdapter<DialogListEntity> {
        private OnItemSelectListener listener;

        public SingleChoiceAdapter(Context context, List<DialogListEntity> items) {
            super(context, R.layout.dialog_single_choice_item, items);
        }

        @Override
        public void convertItem(CommonViewHolder holder, DialogListEntity entity, int position) {
            holder.setText(R.id.entity_name, entity.getEntityName());
        }

        public void setListener(OnItemSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final DialogListEntity entity, final int position) {
            holder.setOnClick(R.id.entity_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (position >= 0)
                            listener.onItemSelected(position, entity);
                    }
                    // Runs on every tap, even when no listener is set.
                    refresh(position);
                }
            });
        }

        /**
         * newPosition is not used; every row is rebound through notifyDataSetChanged.
         */
        public void refresh(int newPosition) {
            notifyDataSetChanged();
        }
    }

    /**
     * Callback for a tapped list row; the adapters use it raw and pass a DialogListEntity as obj.
     */
    public interface OnItemSelectListener<T> {
        void onItemSelected(int position, T obj);
    }

    /**
     * Callback for the input dialog's confirm button; showInputDialog passes the field's text as
     * obj.
     */
    public interface OnInputConfirmListener<T> {
        void onInputConfirmed(T obj);
    }

}
