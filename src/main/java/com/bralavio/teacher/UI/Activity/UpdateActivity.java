/*
 * Downloads a new APK on a background thread and hands it to the system installer. onCreate reads
 * a VersionInfo from the intent extra "key" and, when one is present, runs downloadTask on
 * downloadThread, which streams the file into apkPath. The worker reports to the UI thread through
 * handler: message 10211 pushes the percentage in downloadProgress to the progress bar, and 10212
 * reveals the install button and starts installation. Installation first checks that the archive
 * parses, then builds a view intent suited to the API level. On Android 8 and later it may first
 * open the unknown-sources settings screen, and it retries when that screen returns with request
 * code 999.
 */
package com.bralavio.teacher.UI.Activity;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.VersionInfo;
import com.bralavio.teacher.UI.View.RoundProgressBar;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateActivity extends BaseActivity {

    private VersionInfo versionInfo;
    private RoundProgressBar progressBar;
    private TextView statusText;
    private TextView installButton;
    private Context context;
    /**
     * Latest whole percentage. The download thread writes it, and handler reads it on the UI
     * thread when message 10211 arrives.
     */
    private int downloadProgress;
    private Thread downloadThread;
    private Handler handler;
    private String downloadUrl;
    private String logTag = "UpdateActivity";
    /**
     * Download folder under the app's storage root. apkPath is one fixed file inside it, so each
     * download overwrites the previous one.
     */
    public static final String downloadDir = StoragePaths.rootDir + "download/";
    private String apkPath = downloadDir + "SST.apk";
    /**
     * Body of the download thread: creates the folder if needed, then downloads. Any exception is
     * logged and turned into a failure toast and finish, both posted to the UI thread.
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Logger.debug(logTag, "apkFile:" + apkPath);
            File apkFile = new File(apkPath);
            try {
                downloadApk(downloadUrl, apkFile);
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.download_fail, Toast.LENGTH_LONG)
                                .show();
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to suppress the entry animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_update);

        progressBar = findViewById(R.id.bar);
        statusText = findViewById(R.id.status_text);
        installButton = findViewById(R.id.install);
        downloadProgress = 0;

        // Created in onCreate, so it is bound to the UI thread's looper. The worker only sends
        // message codes, and every view update happens here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10211:
                        progressBar.setProgress(downloadProgress);
                        break;
                    case 10212:
                        statusText.setVisibility(View.GONE);
                        installButton.setVisibility(View.VISIBLE);
                        installDownloadedApk();
                        break;
                }
            }
        };

        // The download starts only when the intent carries a VersionInfo under "key". Otherwise
        // nothing is fetched, and the install button works only if an APK is already at apkPath.
        if(getIntent() != null && (versionInfo = (VersionInfo) getIntent().getSerializableExtra("key")) != null){
            startDownload();
        }

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installDownloadedApk();
            }
        });
    }

    private void startDownload() {
        // The address is the fixed base path followed by the version's file key. The thread keeps
        // running after this returns until the copy ends or onDestroy interrupts it.
        downloadUrl = "https://api.edu-files.example/upload" + versionInfo.getFileKey();
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    private void downloadApk(String path, File file) throws Exception {
        Logger.debug(logTag, "downloadUrl:" + path);
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(NetworkUtils.serverUrl(path));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent","PacificHttpClient");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // getContentLength returns -1 when the server sends no length, and progress then stays
            // at 0 below.
            int length = conn.getContentLength();
            Logger.debug(logTag, length + "");

            // A 404 becomes an exception, which downloadTask turns into the failure toast. Other
            // error codes end in an exception too, thrown by getInputStream.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = conn.getInputStream();

            // false opens the file for overwriting, which truncates any earlier download.
            fos = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int len;
            long total = 0;
            int currentProgress = 0;
            // The loop ends at end of stream, or once downloadThread is interrupted, as onDestroy
            // does. The interrupt flag is checked between reads.
            while (!downloadThread.isInterrupted()
                    && (len = is.read(buffer)) > 0) {
                total += len;
                fos.write(buffer, 0, len);
                fos.flush();
                // Whole percent of bytes so far: for a length of 2,000,000 and a total of 500,000
                // it gives 25. A message is sent only when the percentage changes, so at most
                // about 101 updates reach the UI.
                int progress = length > 0 ? (int) (total * 100 / length) : 0;
                if (currentProgress != progress) {
                    currentProgress = progress;
                    downloadProgress = currentProgress;
                    handler.sendEmptyMessage(10211);
                }
            }

            // Sent once the loop ends; the UI side then validates the file before installing.
            handler.sendEmptyMessage(10212);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    private void installApk(File file) {
        // 兼容8.0 android
        Logger.info(logTag, "installAPK: ");
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7 a file URI cannot be handed to another app, so a FileProvider content
            // URI with a read grant is used instead. Older versions get the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //第二个参数：manifest中provider的authorities=FileProvider的authority
                Uri apkUri = FileProvider.getUriForFile(this, "com.bralavio.teacher.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                Logger.info(logTag, "installAPK: setDataAndType");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android 8 and later, installing packages needs the user's permission.
                    // Without it, the settings screen is opened and installation resumes in
                    // onActivityResult.
                    boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                    Logger.info(logTag, "installAPK: hasInstallPermission = " + hasInstallPermission);
                    if (!hasInstallPermission) {
                        Toast.makeText(this, getString(R.string.installpermission), Toast.LENGTH_SHORT).show();
                        requestInstallPermission();
                        return;
                    }
                }
            }else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission() {
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // Request code 999 is what onActivityResult matches to retry the install.
        startActivityForResult(intent, 999);
    }

    /**
     * Goes ahead only when the file at apkPath parses as a package, and sets the status text
     * before handing it to installApk.
     */
    private void installDownloadedApk(){
        if(isApkValid()){
            File apkFile = new File(apkPath);
            if(!apkFile.exists()){
                return;
            }
            statusText.setText(getString(R.string.ready_to_install));
            installApk(apkFile);
        }
    }

    public void doClick(View view){
        // Ignores taps while the status text reads the parsing string; otherwise it takes the same
        // path as the install button.
        if(statusText.getText().toString().equals(getString(R.string.parsing))){
            return;
        }
        installDownloadedApk();
    }

    private boolean isApkValid(){
        try{
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
            // which makes this false; an exception also yields false.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                Logger.debug(logTag, "not install");
                return false;
            }
            Logger.debug(logTag, "can install");
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(logTag, "onDestroy: ");
        // The interrupt stops the copy loop in downloadApk at its next check.
        if (this.downloadThread != null) {
            this.downloadThread.interrupt();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(logTag, "onActivityResult: requestCode = " + requestCode + "resultCode = " + resultCode);
        // The result code is not checked. The install is retried, and installApk checks the
        // permission again, reopening settings if it is still missing.
        if (requestCode == 999) {
            installDownloadedApk();
        }
    }
}
