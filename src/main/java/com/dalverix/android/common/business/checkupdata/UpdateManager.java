/*
 * Checks a server XML file for a newer app version, asks the user, downloads the APK and starts
 * the system installer. checkUpdate fetches and parses the XML on a background job and posts a
 * result code to mHandler, which runs the UI step: the notice dialog, progress text, install, or
 * the done listener. Confirming in the dialog starts a second job that streams the APK to
 * mSavePath, posting DOWNLOAD per chunk and DOWNLOAD_FINISH at the end, which triggers installApk.
 * The background jobs write fields such as length, progress, mSavePath and apkfilename, and the
 * handler reads them. updateFinish signals the end of the flow on no update, failure, a deferred
 * update, or a cancelled download.
 */
package com.dalverix.android.common.business.checkupdata;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.view.CustomDialog;
import com.dalverix.android.common.view.dialog.AccessDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UpdateManager {
    /**
     * Used for strings, dialogs and the install intent, and cast to Activity when permission is
     * requested, so that path needs an Activity.
     */
    private Context mContext;
    //更新下载展示
    private TextView update_download;
    //下载对话框
    private Dialog mDownloadDialog;
    //下载状态
    private static final int DOWNLOAD = 1;
    //下载完成
    private static final int DOWNLOAD_FINISH = 2;
    //检测完成
    private static final int CHECK_FINISH = 3;
    //无需下载
    private static final int CHECK_UPDATE_NO = 4;
    //下载失败
    private static final int UPDATE_FAIL = 5;
    //保存解析的XML信息
    HashMap<String, String> mHashMap;
    //下载保存路径
    private String mSavePath;
    //流的长度
    private int length;
    //记录进度条数量
    private int progress;
    //是否取消更新
    private boolean cancelUpdate;
    //更新提示信息
    private String msg = "";
    //是否强制更新
    private String forceupdate = "";

    /**
     * Taken from the XML "name" key; the same name is used to save the APK and to find it for
     * install.
     */
    private String apkfilename = "";
    /**
     * True only when the XML forceupdate value is exactly "true"; it decides whether the cancel
     * button exits the app.
     */
    private boolean isforceupdate = false;
    /**
     * Optional; every call site checks it for null first.
     */
    private UpdateTaskDoneListener doneListener;


    public void setOnUpdateDoneListener(UpdateTaskDoneListener mDoneListener) {
        this.doneListener = mDoneListener;
    }

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * A Handler created without an explicit Looper uses the constructing thread's Looper, so the
     * UI updates here assume UpdateManager is built on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failure and "no newer version" end the flow the same way, through the
                // listener.
                case UPDATE_FAIL:
                case CHECK_UPDATE_NO:
                    if (doneListener != null) {
                        doneListener.updateFinish();
                    }
                    break;
                // The message carries no data; the percentage is read from the progress field set
                // by the download thread.
                case DOWNLOAD:
                    //更新进度条
                    update_download.setText(mContext.getString(R.string.soft_update_loading) + progress + "%");
                    break;
                case DOWNLOAD_FINISH:
                    //下载结束
                    update_download.setText(mContext.getString(R.string.soft_update_loadfinish));
                    if (mDownloadDialog != null) {
                        mDownloadDialog.dismiss();
                    }
                    //安装文件
                    installApk();
                    break;
                case CHECK_FINISH:
                    showNoticeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    //检测更新
    public void checkUpdate() {
        // The network request runs on a background job, and its outcome reaches the UI only as a
        // message code to mHandler.
        AccessJobManager.executeJob(new Runnable() {
            @Override
            public void run() {
                //获取服务器上的XML文件流
                try (InputStream is = FileDownload(Global.updatetUrl)) {
                    //对比版本号，判断是否需要更新
                    if (isUpdate(is)) {
                        //显示提示更新对话框
                        mHandler.sendEmptyMessage(CHECK_FINISH);
                    } else {
                        mHandler.sendEmptyMessage(CHECK_UPDATE_NO);
                    }
                } catch (Exception e) {
                    // Any exception escaping the fetch or the comparison is reported as
                    // UPDATE_FAIL, which finishes the flow.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(UPDATE_FAIL);
                }
            }
        });
    }

    /**
     * 解析服务器XML文件，判断是否有更新
     */
    private boolean isUpdate(InputStream is) {
        int versionCode = Global.VERSION_CODE;

        ParseXmlService service = new ParseXmlService();
        try {
            // Parsing fills mHashMap, whose keys message, forceupdate, name, version and url are
            // read across this class.
            mHashMap = service.parseXml(is);

            msg = mHashMap.get("message");
            forceupdate = mHashMap.get("forceupdate");
            apkfilename = mHashMap.get("name");
        } catch (Exception e) {
            // Parse errors are swallowed here; the check below then returns false when mHashMap is
            // null or the name is empty.
            e.printStackTrace();
        }
        //加上apkfilename为了避免解析异常数据导致无法安装
        if (mHashMap != null && !CommonUtils.isEmpty(apkfilename)) {
            // For example, an XML version "105" against VERSION_CODE 104 returns true, while "104"
            // or lower returns false.
            int newVersion = Integer.valueOf(mHashMap.get("version"));

            if (newVersion > versionCode) {
                return true;
            }

        }
        return false;
    }


    /**
     * 显示版本更新通知对话框
     */
    private void showNoticeDialog() {
        String cancelStr;
        // Any value other than the exact string "true", including null, makes the update optional
        // and labels the cancel button "later".
        if ("true".equals(forceupdate)) {
            isforceupdate = true;
            cancelStr = mContext.getResources().getString(R.string.soft_update_exit);
        } else {
            isforceupdate = false;
            cancelStr = mContext.getResources().getString(R.string.soft_update_later);
        }
        AccessDialog.getInstance().build(mContext)
                .title(mContext.getResources().getString(R.string.soft_update_title))
                .message(msg.replace("\\n", "\n"), Gravity.LEFT | Gravity.CENTER_VERTICAL, 2.0F, DensityUtil.dp2px(mContext, 40), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 10))
                .setCancelBtnListener(cancelStr, () -> {
                    // In a forced update, cancelling closes all tracked activities and ends the
                    // process instead of letting the app continue.
                    if (isforceupdate) {
                        //强制更新
                        AppManager.getInstance().popAllActivity();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        if (doneListener != null) {
                            doneListener.updateFinish();
                        }
                    }
                })
                .setConfirmBtnListener(mContext.getResources().getString(R.string.soft_update_updatebtn), () -> {
                    // Without storage permission this tap only requests it with request code 1,
                    // and no download starts, so the user must tap update again.
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    } else {
                        // The download dialog is shown on the main thread before the job starts,
                        // so update_download exists before the first DOWNLOAD message.
                        showDownloadDialog(mContext.getString(R.string.soft_update_net));
                        AccessJobManager.executeJob(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // By default the APK goes to the external "Download" folder;
                                    // on Android 11 (API R) and later the app-specific external
                                    // files directory plus "/apk" is used instead.
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        String rootPath = Environment.getExternalStorageDirectory() + "/";
                                        mSavePath = rootPath + "Download";
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//11及更高
                                            String file = mContext.getExternalFilesDir(null).getPath();
                                            mSavePath = file + "/apk";
                                        }

                                        // FileDownload also stores the response's content length
                                        // in length, which FileSave uses as the total for
                                        // progress.
                                        InputStream is = FileDownload(mHashMap.get("url"));
                                        if (is == null) {
                                            mHandler.sendEmptyMessage(UPDATE_FAIL);
                                        }
                                        FileSave(apkfilename, is, length);
                                    } else {
                                        mHandler.sendEmptyMessage(UPDATE_FAIL);
                                        if (mDownloadDialog != null) {
                                            mDownloadDialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception during download reports UPDATE_FAIL and closes
                                    // the progress dialog.
                                    mHandler.sendEmptyMessage(UPDATE_FAIL);
                                    if (mDownloadDialog != null) {
                                        mDownloadDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                })
                .isCancelable(!isforceupdate)
                .isCancelableByOutside(false)
                .show();

    }

    /**
     * 显示正在下载dialog
     */
    private void showDownloadDialog(String msg) {
        // The loading dialog's text view is kept in update_download so the handler can write the
        // progress percentage into it.
        CustomDialog dailog = new CustomDialog(mContext);
        mDownloadDialog = dailog.createLoadDialog(msg, false);
        // Cancelling closes the dialog, ends the flow, and sets cancelUpdate, which FileSave's
        // loop checks after each write.
        dailog.setOnClickListenerCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
                    mDownloadDialog.dismiss();
                }
                if (doneListener != null) {
                    doneListener.updateFinish();
                }
                cancelUpdate = true;
            }
        });
        update_download = dailog.getTextView();
        mDownloadDialog.show();
    }

    /**
     * 获取网络下载的文件流
     */
    private InputStream FileDownload(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Both the read and connect timeouts are 30,000 ms.
        conn.setReadTimeout(30 * 1000);
        conn.setConnectTimeout(30 * 1000);
        conn.connect();
        // getContentLength returns -1 when the size is unknown; FileSave then reports 0% progress.
        length = conn.getContentLength();
        return conn.getInputStream();
    }

    /**
     * 保存文件在磁盘中
     *
     * @param fileName  文件名
     * @param is        流
     * @param totalsize 流的长度
     * @throws Exception
     */
    private void FileSave(String fileName, InputStream is, int totalsize) throws Exception {
        File mFile = new File(mSavePath);
        // 判断文件目录是否存在
        if (!mFile.exists()) {
            // mkdir creates only the last directory of the path.
            mFile.mkdir();
        }
        int count = 0;
        // The file is resolved inside the save directory, and a name that points outside it fails
        // with an IOException.
        File apkFile = resolveApkFile(mSavePath, fileName);
        // Both streams are closed however the loop ends, whether by finishing, cancelling or an
        // exception.
        try (InputStream input = is; FileOutputStream fos = new FileOutputStream(apkFile)) {
        byte buf[] = new byte[1024];
        // Each pass reads up to 1024 bytes and recomputes progress. For example, 512000 bytes read
        // of 1024000 gives 0.5 × 100 = 50%.
        do {
            // 循环读取
            int numread = is.read(buf);
            //已下载
            count += numread;
            //计算进度条的当前位置
            progress = totalsize > 0 ? (int) (((float) count / totalsize) * 100) : 0;
            // 更新进度条
            mHandler.sendEmptyMessage(DOWNLOAD);
            // read returns -1 at the end of the stream, which posts DOWNLOAD_FINISH and ends the
            // loop.
            if (numread <= 0) {
                // 消息标记
                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                break;
            }
            // Only the bytes actually read in this pass are written.
            fos.write(buf, 0, numread);
        } while (!cancelUpdate);// 点击取消时停止下载
        // 关闭文件
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile;
        try {
            // An invalid name or a missing file makes the install silently do nothing.
            apkfile = resolveApkFile(mSavePath, apkfilename);
        } catch (IOException e) {
            return;
        }
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a Context that may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", apkfile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * 获取保存目录下的APK文件，文件必须位于该目录内
     */
    private File resolveApkFile(String dir, String fileName) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the prefix check. For example,
        // base /x/apk with name "../a.apk" resolves to /x/a.apk, which fails the check and throws.
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        // Adding the separator also rejects a name that resolves to the directory itself, or to a
        // sibling such as /x/apk2.
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    /**
     * Implemented by the caller to learn that the update flow has ended without an install.
     */
    public interface UpdateTaskDoneListener {
        void updateFinish();
    }
}
