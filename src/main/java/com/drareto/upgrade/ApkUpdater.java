/*
 * Downloads an APK from a URL to a fixed file and hands that file to the system installer. The
 * constructor records itself as the static instance and posts a start message. A background thread
 * in downloadAPK streams the body to disk and posts progress, completion, cancel or error codes to
 * UpdateHandler. UpdateHandler runs on the constructing thread's looper and reads all state back
 * through that static instance. Success and error go to both the IApkUpgradeCallback and the
 * caller's ValueCallback; progress, start and cancel go only to the IApkUpgradeCallback.
 */
package com.drareto.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkUpdater {

    /**
     * Every constructor call overwrites this, so UpdateHandler always acts on the most recently
     * created updater, including for messages posted by an older one.
     */
    private static ApkUpdater s_instance = null;
    public static ApkUpdater getInstance(){return s_instance;}

    /**
     * downloadAPK and installApk both build the file from these two constants, so the installer
     * opens exactly the file that was written.
     */
    private static final String APK_DOWNLOAD_PATH = "mnt/sdcard";
    private static final String APK_DOWNLOAD_NAME = "sjhTempAutoupdate.apk";

    // 各种状态：开始下载，下载中，下载完毕，下载错误，取消下载
    private static final int UPDATE_DOWNLOAD_START      = 1;
    private static final int UPDATE_DOWNLOAD_PROGRESS   = 2;
    private static final int UPDATE_DOWNLOAD_ERROR      = 3;
    private static final int UPDATE_DOWNLOAD_COMPLETED  = 4;
    private static final int UPDATE_DOWNLOAD_CANCELED   = 5;

    /**
     * Written by the download thread and read on the handler thread when a progress message
     * arrives, so the value shown may already be past the one that triggered the message.
     */
    private int     m_iProgressValue                    = 0;
    private Context m_context                           = null;
    /**
     * The download loop tests this after each chunk is written; once it is true the loop exits and
     * a cancel message is posted instead of completion.
     */
    private boolean m_hasCanceled                       = false;
    private String  m_downloadUrl                       = null;            // 下载地址
    private String  m_updateTips                        = null;            // 更新提示
    /**
     * Only receives success or error, through onUpdateEnd; cancellation never reaches it.
     */
    private ValueCallback<EnumAppDownloadResult> m_apkResultCallback   = null;
    private Handler m_updateHandler                     = null;
    private IApkUpgradeCallback m_apkUpdateCallback        = null;


    /**
     * Does not start the download; it only posts UPDATE_DOWNLOAD_START so downloadStart gets the
     * tips when the looper runs. The Handler binds to the calling thread's looper, so the caller
     * must be on a thread that has one, as AppUpgradeHelper ensures by posting to the main thread.
     */
    public ApkUpdater(Context context, String strDownloadUrl, String strUpdateTip, ValueCallback<EnumAppDownloadResult> onDownloadFinish){
        s_instance = this;

        m_context = context;
        m_downloadUrl = strDownloadUrl;
        m_updateTips = strUpdateTip;
        m_apkResultCallback = onDownloadFinish;
        m_apkUpdateCallback = new ApkUpgradeCallback();
        m_updateHandler = new UpdateHandler();
        m_updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_START);
    }

    public Context getContext(){
        return this.m_context;
    }

    /**
     * UpdateHandler calls this before m_apkUpdateCallback.downloadCompleted, so the caller's
     * callback sees the result first.
     */
    public void onUpdateEnd(EnumAppDownloadResult nResult){
        SJHLog.logInfo("更新状态： " + nResult);
        m_apkResultCallback.onReceiveValue(nResult);
    }

    public void installApk() {

        SJHLog.logInfo("开始安装apk");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        File file = new File(APK_DOWNLOAD_PATH, APK_DOWNLOAD_NAME);

        if (Build.VERSION.SDK_INT >= 24) {
            //包名.fileprovider
            uri = FileProvider.getUriForFile(m_context, m_context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else {
            uri = Uri.fromFile(file);
        }

        // This MIME type is what routes the VIEW intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        m_context.startActivity(intent);
    }

    // 下载apk
    public void downloadAPK() {
        // Network and file I/O run on a new thread; results reach the handler's thread only
        // through m_updateHandler messages.
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(m_downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Requesting identity encoding keeps the body uncompressed, so
                    // getContentLength matches the bytes actually read.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setConnectTimeout(6000);
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(APK_DOWNLOAD_PATH, APK_DOWNLOAD_NAME);
                    // If the delete fails, the FileOutputStream below still truncates and
                    // overwrites the old file.
                    if(file.exists()){
                        boolean deleteResult = file.delete();
                        if(deleteResult){
                            SJHLog.logInfo("删除apk成功");
                        }else{
                            SJHLog.logError("删除apk失败");
                        }
                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    int count = 0;
                    int lastPosition = 0;
                    byte[] buf = new byte[512];
                    do {

                        int numRead = is.read(buf);
                        count += numRead;
                        // The float division keeps the fraction, whereas integer division would
                        // stay at 0 until the end. Example: length 10000 and count 1536 give
                        // 15.36, which is cast to 15.
                        m_iProgressValue = (int) (((float) count / length) * 100);

                        // 更新进度，每一个百分点更新一次
                        if (m_iProgressValue != lastPosition) {
                            // Posted only when the whole-number percent changes, so there is at
                            // most about one message per percent rather than one per 512-byte
                            // chunk.
                            m_updateHandler.sendMessage(m_updateHandler.obtainMessage(UPDATE_DOWNLOAD_PROGRESS));
                            lastPosition = m_iProgressValue;
                        }

                        // 下载完毕
                        if (numRead <= 0){
                            // A read of zero or -1 is treated as completion and breaks out before
                            // fos.write, so write never receives a non-positive length.
                            m_updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
                            break;
                        }

                        fos.write(buf, 0, numRead);

                    } while (!m_hasCanceled); // 取消后停止下载

                    // 取消下载
                    if(m_hasCanceled){
                        // When the loop stops because of the flag, this message takes the place of
                        // the completion message.
                        m_updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
                    }

                    fos.close();
                    is.close();

                } catch (MalformedURLException e) {
                    SJHLog.logError(e.getMessage());
                    // The exception message travels in msg.obj and becomes the downloadCompleted
                    // text; a null message becomes the string "null" through String.valueOf.
                    m_updateHandler.sendMessage(m_updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
                } catch (IOException e) {
                    SJHLog.logError(e.getMessage());
                    m_updateHandler.sendMessage(m_updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
                }

            }
        }.start();
    }

    // 下载处理结果
    private static class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg)
        {
            // The static nested class holds no updater reference, so it reaches state through
            // getInstance; every case runs on the looper the handler was created on.
            ApkUpdater instance = ApkUpdater.getInstance();
            switch (msg.what)
            {
                case UPDATE_DOWNLOAD_START:
                    instance.m_apkUpdateCallback.downloadStart(instance.m_updateTips);
                    break;
                // Error and completion notify the caller's callback before the upgrade callback.
                case UPDATE_DOWNLOAD_ERROR:
                    instance.onUpdateEnd(EnumAppDownloadResult.Download_Error);
                    instance.m_apkUpdateCallback.downloadCompleted(false, String.valueOf(msg.obj));
                    break;
                case UPDATE_DOWNLOAD_PROGRESS:
                    instance.m_apkUpdateCallback.downloadProgressChanged(instance.m_iProgressValue);
                    break;
                case UPDATE_DOWNLOAD_CANCELED:
                    instance.m_apkUpdateCallback.downloadCanceled();
                    break;
                case UPDATE_DOWNLOAD_COMPLETED:
                    instance.onUpdateEnd(EnumAppDownloadResult.Download_Success);
                    instance.m_apkUpdateCallback.downloadCompleted(true, "");
                    break;
            }
        }

    }
}
