/*
 * Shows a settings screen whose rows open the message center, clear the image cache, check for an
 * app update, open feedback and about pages, and open the app-store page for rating. onResume
 * measures the cache folder on external storage and shows its size in tv_clear. Clearing calls
 * ImageLoader.clearCache, then deletes that folder recursively when the last measured size was
 * nonzero, and posts a message to the handler that blanks the label. The update check asks the
 * version API for the latest version code and compares it with the installed versionCode, then
 * either passes the download URL to DownFile or shows a one-button dialog. is_updateClick and
 * is_commentClick block repeat taps until a result arrives or onResume resets them.
 */
package com.quavivex.hmc.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmessage.android.apic.back.CheckVersionBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.DownFile;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.widget.MyDialog;

import java.io.File;
import java.text.DecimalFormat;

public class Activity_More extends BaseActivity implements View.OnClickListener {
    private TextView tv_clear;
    private File file;
    private String size;
    /**
     * Each flag is set to false when its action starts and back to true on failure or result.
     * onResume resets both.
     */
    private boolean is_updateClick = true, is_commentClick = true;
    RelativeLayout rl_clear, rl_about, rl_checkUpdate, rl_comment, rl_advis,
            rl_msg;
    TextView person_relativelayout1_textview4,
            person_relativelayout2_textview1,
            person_relativelayout1_textview5, person_relativelayout1_textview7,
            person_relativelayout1_textview8, person_relativelayout1_textview11;
    Dialog dlg;
    private String httpUrl;
    DownFile downFile = null;
    /**
     * Only what 1 has an effect: it clears the size label after deletion. Any other code falls to
     * default, including the 2 that deleteFile sends when the folder is missing. getHandler also
     * hands this handler to the version API callback.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_clear.setText("");
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_more);
        init();
        downFile = new DownFile(this);

    }

    /**
     * Sets the shared file and size fields that onClick later reads. For example, a folder total
     * of 3.456 MB is formatted as "3.46". When the folder is missing, size keeps its previous
     * value, which is null before the first measurement.
     */
    private void getFileSize() {
        DecimalFormat df = new DecimalFormat("######0.00");
        // File(parent, child) joins the child under the storage root even though the child starts
        // with "/".
        file = new File(Environment.getExternalStorageDirectory(),
                "/quavivex/data/LazyList"); // 获得SD卡根据目录
        try {
            if (file == null || !file.exists()) {// 判断有没有文件夹存在
                return;
            } else {
                size = df.format(getDirSize(file));
                // A zero total formats as "0.00", so the label is blanked instead of showing
                // "0.00M".
                if ("0.00".equals(size)) {
                    tv_clear.setText("");
                } else {
                    tv_clear.setText(size + "M");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得文件大小
     *
     * @param file
     * @return 以“兆”为单位的大小
     */
    public static double getDirSize(File file) {
        // 判断文件是否存在
        if (file.exists()) {
            // 如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                // Recurses into every child and sums the results, so nested folders count toward
                // the total.
                File[] children = file.listFiles();
                double size = 0;
                for (File f : children)
                    size += getDirSize(f);
                return size;
            } else {// 如果是文件则直接返回其大小,以“兆”为单位
                // Converts bytes to megabytes by dividing by 1024 twice; for example, 2,097,152
                // bytes gives 2.0.
                double size = (double) file.length() / 1024 / 1024;
                return size;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            // A missing path adds nothing to the sum, so the recursion still completes for its
            // caller.
            return 0.0;
        }
    }

    @Override
    public void onClick(View arg0) {
        // init registers every row, and each row id selects one action.
        switch (arg0.getId()) {
            case R.id.rl_msg:
                Intent intent = new Intent(Activity_More.this,
                        Activty_MessageCenter.class);
                startActivity(intent);
                break;
            case R.id.rl_clear:
                // clearCache runs on every tap. deleteFile runs only when the last measured size
                // is neither empty nor zero.
                ImageLoader loader = new ImageLoader(this);
                loader.clearCache();
                if (size == null || "".equals(size)) {
                    showdilogTishi("成功清除缓存0M");
                } else if ("0".equals(size) || "0.00".equals(size)) {
                    showdilogTishi("成功清除缓存0M");
                } else {
                    showdilogTishi("成功清除缓存" + size + "M");
                    // Setting size to "0" means a second tap before the next onResume reports 0M
                    // and skips deletion.
                    size = "0";

                    deleteFile(file);
                }
                break;
            case R.id.rl_checkUpdate:
                // The progress dialog is shown before the guard is checked. If a check is already
                // in flight, its callback dismisses the dialog.
                showProgressDialog("", "请稍候...");
                if (is_updateClick) {
                    is_updateClick = false;
                    // With no network, the guard is restored and the dialog is dismissed, so the
                    // user can retry.
                    if (!NetWorkUtil.isNetworkAvailable(this)) {
                        is_updateClick = true;
                        Toast.makeText(Activity_More.this,
                                R.string._CHECKNETWORK, Toast.LENGTH_SHORT)
                                .show();
                        cancelProgressDialog();
                        return;
                    }
                    dynamicMessageUpdateApp();
                }
                break;
            case R.id.rl_advis:
                intent = new Intent(this, Activity_Advise.class);
                startActivity(intent);
                break;
            case R.id.rl_about:
                intent = new Intent(this, Activity_About.class);
                startActivity(intent);
                break;
            case R.id.rl_comment:// 爱评分
                if (is_commentClick) {
                    is_commentClick = false;
                    // Opens the store listing for this package. ActivityNotFoundException occurs
                    // when no app handles market: URIs, and then the guard is reopened.
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri
                            .parse("market://details?id=com.quavivex.hmc"));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        is_commentClick = true;
                        Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes depth-first, because File.delete cannot remove a non-empty directory. Each existing
     * entry, including every nested file, posts its own what 1 message.
     */
    public void deleteFile(File file) {
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    deleteFile(files[i]);// 把每个文件用这个方法进行迭代
                }
            }
            // Runs for plain files too. The second delete of an already removed file simply
            // returns false.
            file.delete();// 删除文件夹
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);

        }
    }

    /**
     * Must run after setContentView so the views can be found. sp18 is the text size taken from
     * BaseActivity.
     */
    private void init() {
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_checkUpdate = (RelativeLayout) findViewById(R.id.rl_checkUpdate);
        rl_advis = (RelativeLayout) findViewById(R.id.rl_advis);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setTextSize(sp18);

        rl_msg.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_checkUpdate.setOnClickListener(this);
        rl_advis.setOnClickListener(this);
        rl_comment.setOnClickListener(this);

        person_relativelayout1_textview4 = (TextView) findViewById(R.id.person_relativelayout1_textview4);
        person_relativelayout1_textview4.setTextSize(sp18);
        person_relativelayout2_textview1 = (TextView) findViewById(R.id.person_relativelayout2_textview1);
        person_relativelayout2_textview1.setTextSize(sp18);
        person_relativelayout1_textview5 = (TextView) findViewById(R.id.person_relativelayout1_textview5);
        person_relativelayout1_textview5.setTextSize(sp18);
        person_relativelayout1_textview7 = (TextView) findViewById(R.id.person_relativelayout1_textview7);
        person_relativelayout1_textview7.setTextSize(sp18);
        person_relativelayout1_textview8 = (TextView) findViewById(R.id.person_relativelayout1_textview8);
        person_relativelayout1_textview8.setTextSize(sp18);
        person_relativelayout1_textview11 = (TextView) findViewById(R.id.person_relativelayout1_textview11);
        person_relativelayout1_textview11.setTextSize(sp18);
    }

    /**
     * Title:告知对象
     */
    public void showPromptDialog(String message) {
        MyDialog.Builder customBuilder = new MyDialog.Builder(Activity_More.this);
        customBuilder.setMessage(message);
        if (!isFinishing()) {
            // The dismiss runnable is posted before dlg is assigned, but it runs 1000 ms later, by
            // which time dlg refers to the new dialog.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dlg.dismiss();
                }
            }, 1000);
            dlg = customBuilder.createDlalog_NoButton();
            dlg.show();
            if (!dlg.isShowing()) {
                dlg.show();
            }
        }
    }

    /**
     * Title: cancelPromptDialog
     */
    public void cancelPromptDialog() {
        // The null check is needed because dlg is only set by showPromptDialog.
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Title:dynamicMessageUpdateApp
     * <p/>
     * context:检查版本更新
     */
    private void dynamicMessageUpdateApp() {

        // Any HTTP status other than 200 counts as a failed check. Every branch of the callback
        // restores is_updateClick and dismisses the progress dialog.
        ApiUtil.c.system.version(3, new ApiCallBack<CheckVersionBack>() {
                    @Override
                    public android.os.Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<CheckVersionBack>
                                                 response) {
                        ApiBackStatus apiBackStatus = response.getStatus();
                        if (apiBackStatus.getHttpCode() == 200) {
                            CheckVersionBack back = response.getBack();
                            httpUrl = back.getVersionUrl();
                            // For example, installed 5 and server 6 leads to the download dialog,
                            // while equal or lower codes report that the app is up to date.
                            if (getVersionCode() <
                                    back.getVersionCode()) {
                                cancelProgressDialog();
                                downFile.showDialog(httpUrl);

                                is_updateClick = true;
                            } else {
                                is_updateClick = true;
                                cancelProgressDialog();
                                showdilogTishi1("当前是最新版本");
                            }
                        } else {
                            cancelProgressDialog();
                            is_updateClick = true;
                            showdilogTishi1("检查版本失败");
                        }
                    }
                }
        );
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private int getVersionCode() {
        // Stays 0 if the package lookup fails, so any positive server code then triggers the
        // update offer.
        int version = 0;
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens both guards after returning from the store or another screen, then measures the
        // cache again so the label matches the folder.
        is_commentClick = true;
        is_updateClick = true;
        getFileSize();
    }

    private void showdilogTishi(String context) {
        MyDialog.Builder customBuilder = new MyDialog.Builder(Activity_More.this);
        customBuilder.setMessage(context);
        // The dialog has no button and closes itself after 1000 ms. It is final so the delayed
        // runnable can reach it.
        final Dialog dialog4 = customBuilder.createDlalog_NoButton();
        dialog4.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog4.dismiss();
            }

        }, 1000);
    }

    private void showdilogTishi1(String context) {
        MyDialog.Builder customBuilder = new MyDialog.Builder(Activity_More.this);
        // Unlike showdilogTishi, this dialog stays open until the user taps its button.
        customBuilder.setMessage(context).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog createOneButton_DiaLog = customBuilder
                .createOneButton_DiaLog(context);
        createOneButton_DiaLog.show();
    }

    void update(File file) {
        cancelProgressDialog();
        // Asks the system to open the file as an Android package archive, which starts
        // installation.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
