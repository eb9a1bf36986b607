/*
 * Downloads a file over HTTP on a worker thread into the app's files folder and reports to a
 * main-thread Handler through message codes 100–104. Those codes set the max, progress and closing
 * of a horizontal ProgressDialog. showDialog asks for confirmation first and calls downFile when a
 * network is available. After a finished download, update() opens the package installer on the
 * saved file and then ends the process. The UI thread and the worker share pBar, mdowncancel and
 * VersionName; dismissing the dialog sets the flag that the read loop checks.
 */
package com.quavivex.hmc.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavivex.hmc.widget.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownFile {
    ProgressDialog pBar;
    Context _context;
    /**
     * Content length in bytes from the last message 100. The dialog's max is this value divided by
     * 1024.
     */
    private int fileSize;
    /**
     * Written by the dismiss listener on the UI thread and read by the worker before each write.
     * Each downFile call resets it to false.
     */
    private boolean mdowncancel = false;
    /**
     * Name of the saved file. The worker sets it before writing, and update() uses it to find the
     * file; it stays empty until a response body arrives.
     */
    private String VersionName = "";

    public DownFile(Context context) {
        this._context = context;
    }

    /**
     * Creates and shows the dialog on the calling thread, so it must be called from a UI thread.
     * The network work and file writing run on the new thread.
     */
    public void downFile(final String url) {

        mdowncancel = false;
        pBar = new ProgressDialog(_context);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setCancelable(true);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Any dismissal cancels, including the back key since the dialog is cancelable. The worker
        // only notices it at its next buffer read.
        pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mdowncancel = true;
            }
        });

        pBar.show();
        new Thread() {
            @SuppressLint("DefaultLocale")
            public void run() {
                // a last path segment without a dot is the whole name, and the file an apk
                boolean dotted = url.lastIndexOf(".") > url.lastIndexOf("/");
                // For ".../app-1.2.APK", the extension is "apk" after lowercasing and the name is
                // "app-1.2". For ".../update", the name is "update" and the extension defaults to
                // "apk".
                String fileEx = dotted ? url.substring(url.lastIndexOf(".") + 1,
                        url.length()).toLowerCase() : "apk";
                String fileNa = url.substring(url.lastIndexOf("/") + 1, dotted ? url
                        .lastIndexOf(".") : url.length());
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    // A non-200 status is raised as an IOException, so it takes the same failure
                    // path as network errors.
                    if (response.getStatusLine().getStatusCode() != 200)
                        throw new IOException(response.getStatusLine().toString());
                    HttpEntity entity = response.getEntity();
                    // getContentLength gives -1 when the length is unknown. That value becomes a
                    // max of 0 KB, and the check below then suppresses progress messages.
                    long length = entity.getContentLength();
                    setPbarSize((int) length);
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        VersionName = fileNa + "." + fileEx;
                        // in the app's own folder, where no other app can replace it; the installer may read it
                        File file = new File(_context.getFilesDir(), VersionName);
                        fileOutputStream = new FileOutputStream(file);
                        file.setReadable(true, false);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            // On cancel the partial file stays on disk, the handler is sent code
                            // 103, and the request is aborted to drop the connection.
                            if (mdowncancel) {
                                setDownCancel();
                                setDownCancel();
                                fileOutputStream.close();
                                get.abort();
                                return;
                            }
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            // Each message carries the running byte total. For example, five full
                            // 1024-byte reads post 5120, shown as progress 5.
                            if (length > 0) {
                                updatePbar(count);
                            }
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                        is.close();
                    }
                    // Posted only after the stream is closed, so the installer opens a complete
                    // file.
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Protocol errors, I/O errors and non-200 responses all post 104, which hides
                    // the dialog and shows the failure toast.
                    myHandler.sendEmptyMessage(104);
                } catch (IOException e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(104);
                }
            }
        }.start();

    }

    /**
     * Builds a progress dialog, then shows a confirm dialog built by MyDialog.Builder. Its
     * positive button calls downFile, which replaces pBar with a new dialog.
     */
    public void showDialog(final String httpUrl) {
        pBar = new ProgressDialog(_context);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mdowncancel = true;
            }
        });
        MyDialog.Builder customBuilder = new MyDialog.Builder(_context);
        customBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pBar.hide();
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Quick repeated taps, as judged by CommonUtils.isFastDoubleClick, are
                        // ignored. With no network the confirm dialog just closes and nothing
                        // downloads.
                        if (!CommonUtils.isFastDoubleClick()) {
                            if (NetWorkUtil.isNetworkAvailable(_context)) {
                                try {
                                    String downloadString = httpUrl;
                                    downFile(downloadString);
                                } catch (Exception e) {
                                    pBar.hide();
                                    dialog.dismiss();
                                }
                            }
                            dialog.dismiss();
                        }
                    }
                });
        Dialog dialog = customBuilder.createUpdateApp();
        dialog.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs DownFile. Sizes
     * shown are whole KB, so 2,500,000 bytes gives a max of 2441.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:
                    fileSize = (Integer) msg.obj;

                    pBar.setMax(fileSize / 1024);
                    break;
                case 101:
                    int downLoadFileSize = (Integer) msg.obj;
                    pBar.setProgress(downLoadFileSize / 1024);
                    break;
                case 102:
                    Toast.makeText(_context, "下载完成", Toast.LENGTH_LONG).show();
                    // hide() does not fire the dismiss listener, so the cancel flag is not set
                    // here.
                    pBar.hide();
                    // Starts the installer and then ends this process.
                    update();
                    break;
                case 103:
                    Toast.makeText(_context, "取消下载", Toast.LENGTH_LONG).show();
                    if (pBar != null && pBar.isShowing())
                        pBar.hide();
                    break;
                case 104:
                    Toast.makeText(_context, "下载失败", Toast.LENGTH_LONG).show();
                    pBar.hide();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * This method and the three below each wrap one code in a Message. That way the worker never
     * touches the dialog or toasts directly.
     */
    void down() {
        Message msg = new Message();
        msg.what = 102;
        myHandler.sendMessage(msg);
    }

    void updatePbar(int value) {
        Message msg = new Message();
        msg.what = 101;
        msg.obj = value;
        myHandler.sendMessage(msg);
    }

    void setPbarSize(int value) {
        Message msg = new Message();
        msg.what = 100;
        msg.obj = value;
        myHandler.sendMessage(msg);
    }

    void setDownCancel() {
        Message msg = new Message();
        msg.what = 103;
        myHandler.sendMessage(msg);
    }

    /**
     * Opens the saved file through a file Uri with the package-archive MIME type. It then ends the
     * app: on SDK strings "1" to "7" through ActivityManager.restartPackage, otherwise by killing
     * its own process and calling System.exit.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(_context.getFilesDir(), VersionName)),
                "application/vnd.android.package-archive");
        _context.startActivity(intent);
        if (Build.VERSION.SDK.equals("1") || Build.VERSION.SDK.equals("2")
                || Build.VERSION.SDK.equals("3") || Build.VERSION.SDK.equals("4")
                || Build.VERSION.SDK.equals("5") || Build.VERSION.SDK.equals("6")
                || Build.VERSION.SDK.equals("7")) {
            ActivityManager am = (ActivityManager) _context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(_context.getPackageName());

        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Hides rather than dismisses, so mdowncancel is left unchanged and a running download
     * continues.
     */
    public void dissMisPar() {
        if (pBar != null && pBar.isShowing())
            pBar.hide();
    }
}
