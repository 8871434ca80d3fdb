/*
 * Shows a local PDF whose path comes in the intent's type field and lets the user page through it,
 * delete it, or share it. The same path is the localFileKey used to find and delete the matching
 * FileKeyInfo row. The "title" and "print_from" extras decide which header buttons appear and what
 * the share button does. Sharing runs on a worker thread. When the file is too large, a message
 * goes to a Handler built on the main thread, which then shows a dialog. When print_from is set,
 * the file is treated as temporary and is deleted on every back exit.
 */
package com.bralavio.teacher.UI.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.FileKeyInfo;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;

import org.litepal.crud.DataSupport;

public class PrintDetailActivity extends BaseActivity {

    private Context context;

    private TextView tipView;

    /**
     * Null or empty means the normal detail view. Non-empty switches on history mode: back removes
     * the file, and share returns to PrintListActivity.
     */
    private String printFrom;
    private TextView titleView;
    private TextView pageNumberView;
    private ImageView shareButton;
    private ImageView deleteButton;
    private PDFView pdfView;

    private String tag = "PrintDetailActivity";
    /**
     * The one dialog currently shown, either the delete confirmation or the size warning; each
     * button handler dismisses it and sets it to null.
     */
    private Dialog dialog;
    private String title = "";
    /**
     * Only compared with "train_question" in shareToWeChat to choose the shared file name.
     */
    private String fileKey;
    private FileKeyInfo fileKeyInfo;
    /**
     * Not used here; only forwarded back to PrintListActivity when leaving history mode.
     */
    private String lastPage;
    /**
     * Set at the end of onCreate and used from the sharing thread to get back to the main thread
     * (message 104).
     */
    private Handler handler;    // 文件大于10M

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_print_detail);

        context = this;

        titleView = (TextView) findViewById(R.id.top_title);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        tipView = findViewById(R.id.temp_text);

        deleteButton = (ImageView) findViewById(R.id.top_delete);
        shareButton = (ImageView) findViewById(R.id.top_share_img);

        Logger.debug(tag, "type:" + getIntent().getType());
        title = getIntent().getStringExtra("title");
        fileKey = getIntent().getStringExtra("filekey");
        lastPage = getIntent().getStringExtra("lastPage");

        try {
            printFrom = getIntent().getStringExtra("print_from");
        } catch (Exception e) {
            Logger.debug(tag, "from is empty");
        }

        // The video-detail title hides both buttons. INVISIBLE keeps their space in the header,
        // while the GONE share button in history mode collapses.
        if (getString(R.string.video_detail).equals(title)) {
            titleView.setText(title);

            deleteButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
        } else {

            if (TextUtils.isEmpty(printFrom)) {
                deleteButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            } else {

                tipView.setText(R.string.print_share_tip);

                titleView.setText(R.string.history_PrintL);
                deleteButton.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.GONE);
            }
        }


        pageNumberView = (TextView) findViewById(R.id.top_page_number);


        // findLast takes the newest matching row; it may be null, in which case shareToWeChat
        // falls back to the current time for the name.
        fileKeyInfo = DataSupport.where("localFileKey = ?", getIntent().getType()).findLast(FileKeyInfo.class);

        findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {     //返回
            @Override
            public void onClick(View view) {
                // Must match onKeyDown: both back paths delete the database row and the file only
                // in history mode.
                if (!TextUtils.isEmpty(printFrom)) {
                    DataSupport.deleteAll(FileKeyInfo.class, "localFileKey = ?", getIntent().getType());
                    FileTextUtils.deleteIfExists(new File(getIntent().getType()));
                }
                finish();
            }
        });
        findViewById(R.id.top_delete).setOnClickListener(new OnClickListener() {     //删除按钮
            @Override
            public void onClick(View view) {
                dialog = DialogUtils.showTwoButtonDialog(PrintDetailActivity.this, getString(R.string.make_sure_delete)
                        , getString(R.string.droo_print)
                        , getString(R.string.sure_cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }


                                // Unlike the back paths, confirming a delete removes the row and
                                // the file whether or not print_from was given.
                                DataSupport.deleteAll(FileKeyInfo.class, "localFileKey = ?", getIntent().getType());
                                FileTextUtils.deleteIfExists(new File(getIntent().getType()));

                                finish();

                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        });

                // The null check guards against DialogUtils returning no dialog.
                if (dialog != null){
                    if (!dialog.isShowing()){
                        dialog.show();
                    }
                }
            }
        });

        PDFView.Configurator configurator = pdfView.fromFile(new File(getIntent()
                .getType()));

        configurator.defaultPage(0);

        // page is zero-based. On page 2 of 5 the title shows "3/" and the number view shows "5";
        // in history mode the title stays as set above.
        configurator.onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {

                if (TextUtils.isEmpty(printFrom)) {
                    if (page == 0) {        //第一页  直接显示 Title

                        if (getString(R.string.video_detail).equals(title)) {    //视频详情不显示页码
                            titleView.setText(title);
                        } else {
                            titleView.setText(getString(R.string.print_detail));
                        }

                        pageNumberView.setText("");
                    } else {
                        titleView.setText((page + 1) + "/");
                        pageNumberView.setText(pageCount + "");
                    }
                }
            }
        });
        configurator.onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int page) {
            }
        });
        configurator.onDraw(new OnDrawListener() {
            @Override
            public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
            }
        });
        configurator.enableSwipe(true);
        configurator.load();


        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so the dialog in case 104 is built there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 104 is the only message handled; shareToWeChat sends it when the file is
                    // over the size limit.
                    case 104:
                        dialog = DialogUtils.showDialogWithClick(context
                                , getString(R.string.exceed_10M)
                                , new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                            dialog = null;
                                        }
                                    }
                                });

                        if (dialog != null){
                            if (!dialog.isShowing()){
                                dialog.show();
                            }
                        }
                        break;
                }
            }
        };
    }

    private void shareToWeChat() {

        if (!SSApplication.wxApi.isWXAppInstalled()) {
            // This runs on a worker thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(PrintDetailActivity.this, getString(R.string.no_install_wx));
                }
            });
            return;
        }

        WXFileObject fileObject = new WXFileObject();
        // WXFileObject is given the local path, the same path as the displayed PDF.
        fileObject.filePath = getIntent().getType();
        String time;
        // The date in the shared name comes from the stored record when one exists, or else from
        // the current time.
        if (fileKeyInfo == null) {
            time = DateUtils.formatDate(System.currentTimeMillis());
        } else {
            time = fileKeyInfo.getTime();
        }
        WXMediaMessage msg = new WXMediaMessage(fileObject);

        // Name priority: a video-detail title, then the "train_question" file key, then the
        // literal title "print_histroy_wrong_pdf", and otherwise the default print name.
        if (getString(R.string.video_detail).equals(title)) {
            msg.title = getString(R.string.video_detail) + "-" + time + ".pdf";
        } else if ("train_question".equals(fileKey)) {
            msg.title = getString(R.string.short_train) + "-" + time + ".pdf";
        } else if ("print_histroy_wrong_pdf".equals(title)) {
            msg.title = getString(R.string.calculator_history) + "-" + time + ".pdf";
        } else {
            msg.title = getString(R.string.print_ssj) + "-" + time + ".pdf";
        }

        File file = new File(getIntent().getType());

        Logger.debug(tag, "file length:" + file.length());
        // 10 * 1024 * 1024 - 1 = 10485759, so a file of exactly 10 MiB (10485760 bytes) or more is
        // refused and only the warning appears.
        if (file.length() > (10 * 1024 * 1024 - 1)) {
            handler.sendEmptyMessage(104);
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends to a chat, not to a timeline or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        SSApplication.wxApi.sendReq(req);
    }

    public void doClick(View v) {
        // Only the share layout is handled; the work runs on a new thread, so shareToWeChat must
        // not touch views directly.
        if (v.getId() == R.id.top_share_layout) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    if (TextUtils.isEmpty(printFrom)) {
                        shareToWeChat();
                    } else {
                        // Destroys any existing PrintListActivity before starting a new one, so
                        // one list remains, and passes back the subject, time mode (default 2 when
                        // absent), child and lastPage it was opened with.
                        SSApplication.destroyActivity("PrintListActivity");
                        Intent intent = new Intent(PrintDetailActivity.this, PrintListActivity.class);
                        intent.putExtra("print_subject", getIntent().getStringExtra("print_subject"));
                        intent.putExtra("cuoti_time_time", getIntent().getIntExtra("cuoti_time_time", 2));
                        intent.setType(getIntent().getStringExtra("current_child"));
                        intent.putExtra("lastPage", lastPage);
                        startActivity(intent);
                        finish();
                    }
                }
            }.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Same cleanup as the top back button. The key event then still goes on to
                // super.onKeyDown after finish.
                if (!TextUtils.isEmpty(printFrom)) {
                    DataSupport.deleteAll(FileKeyInfo.class, "localFileKey = ?", getIntent().getType());
                    FileTextUtils.deleteIfExists(new File(getIntent().getType()));
                }

                finish();

                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
