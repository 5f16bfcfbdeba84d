/*
 * Drives the upgrade dialogs around ApkUpdater's singleton, which supplies every dialog's context.
 * downloadStart asks the user; on confirm it builds a 0–100 progress dialog and starts
 * ApkUpdater's download, whose progress calls move that bar. downloadCompleted closes the bar and
 * then either installs or asks again, where retry downloads once more and cancel ends the flow.
 * Every cancel path reports Download_Cancel through onUpdateEnd. The progress dialog field is the
 * state shared by the start, progress and retry paths.
 */
package com.drareto.upgrade;

import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ApkUpgradeCallback implements IApkUpgradeCallback{

    private static final String DIALOG_UPDATE_TITLE         = "发现新版本";
    private static final String DIALOG_UPDATE_BUTTON_TRY    = "开始更新";
    private static final String DIALOG_UPDATE_BUTTON_CANCEL = "取消更新";

    private static final String DIALOG_UPDATE_PROGRESS      = "更新进度";

    private static final String DIALOG_DOWNLOAD_ERROR_TITLE = "下载失败";
    private static final String DIALOG_DOWNLOAD_ERROR_MSG   = "下载更新文件失败";
    private static final String DIALOG_DOWNLOAD_BUTTON_TRY  = "重试";
    private static final String DIALOG_DOWNLOAD_BUTTON_CANCEL = "取消";

    /**
     * Stays null until the user first confirms; the progress and completion callbacks check it
     * before touching it.
     */
    private ProgressDialog updateProgressDialog = null;

    @Override
    public void downloadStart(String strUpgradeTip) {


        // Without an updater there is no context to show a dialog in, so the prompt is skipped and
        // no download starts.
        if(ApkUpdater.getInstance() == null)
            return;

        ApkUpgradeDialog.Confirm(
                ApkUpdater.getInstance().getContext(),
                DIALOG_UPDATE_TITLE,
                strUpgradeTip,
                DIALOG_UPDATE_BUTTON_TRY,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // A fresh dialog is built on each confirm; its maximum of 100 makes the
                        // values given to downloadProgressChanged percentages, so 42 fills 42% of
                        // the bar.
                        updateProgressDialog = new ProgressDialog(ApkUpdater.getInstance().getContext());
                        updateProgressDialog.setMessage(DIALOG_UPDATE_PROGRESS);
                        updateProgressDialog.setIndeterminate(false);
                        updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        updateProgressDialog.setMax(100);
                        updateProgressDialog.setProgress(0);
                        // Neither back nor an outside touch can hide the bar while the download
                        // runs; downloadCompleted is the only place that dismisses it.
                        updateProgressDialog.setCancelable(false);
                        updateProgressDialog.setCanceledOnTouchOutside(false);
                        updateProgressDialog.show();

                        // 开启多线程，下载apk文件
                        ApkUpdater.getInstance().downloadAPK();

                    }
                },
                DIALOG_UPDATE_BUTTON_CANCEL,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Declining ends the flow at once with Download_Cancel, and no download is
                        // started.
                        ApkUpdater.getInstance().onUpdateEnd(EnumAppDownloadResult.Download_Cancel);
                    }
                }
        );

    }

    @Override
    public void downloadCanceled() {
        // Only logs; the progress dialog is left as it is.
        SJHLog.logInfo("取消下载");
    }

    @Override
    public void downloadProgressChanged(int progressValue) {

        // Updates that arrive before the dialog exists, or after it has been dismissed, are
        // dropped.
        if(updateProgressDialog != null && updateProgressDialog.isShowing()){
            SJHLog.logInfo("下载进度： " + progressValue);
            updateProgressDialog.setProgress(progressValue);
        }

    }

    @Override
    public void downloadCompleted(boolean isSuccess, CharSequence strErrorMsg) {

        SJHLog.logInfo("下载完成： " + isSuccess + "; errorMsg = " + strErrorMsg);

        // 下载完毕后，关闭下载进度条对话框
        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            updateProgressDialog.dismiss();
        }

        // The bar is already closed at this point, so the installer opens with no dialog above it.
        if(isSuccess){
            if(ApkUpdater.getInstance() != null)
                ApkUpdater.getInstance().installApk();
        }
        else {

            if(ApkUpdater.getInstance() == null)
                return;

            // A failure asks again with the same confirm helper, now offering retry and cancel.
            ApkUpgradeDialog.Confirm(
                    ApkUpdater.getInstance().getContext(),
                    DIALOG_DOWNLOAD_ERROR_TITLE,
                    DIALOG_DOWNLOAD_ERROR_MSG,
                    DIALOG_DOWNLOAD_BUTTON_TRY,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Retry reopens the dialog built at the first confirm rather than
                            // building a new one, then downloads again.
                            updateProgressDialog.show();
                            ApkUpdater.getInstance().downloadAPK();
                        }
                    },
                    DIALOG_DOWNLOAD_BUTTON_CANCEL,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Giving up after a failure reports the same Download_Cancel as
                            // declining the first prompt.
                            ApkUpdater.getInstance().onUpdateEnd(EnumAppDownloadResult.Download_Cancel);
                        }
                    }
            );
        }

    }
}
