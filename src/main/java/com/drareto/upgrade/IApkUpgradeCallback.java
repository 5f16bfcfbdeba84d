/*
 * Download-flow hooks: start with a tip, cancel, progress, and completion with a success flag and
 * error.
 */
package com.drareto.upgrade;

public interface IApkUpgradeCallback {

    void downloadStart(String strUpgradeTip);

    void downloadCanceled();

    void downloadProgressChanged(int progressValue);

    void downloadCompleted(boolean isSuccess, CharSequence strErrorMsg);
}
