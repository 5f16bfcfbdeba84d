/*
 * Exercises the upgrade flow under Robolectric against a local HTTP server. A newer full package
 * prompts, downloads and ends in an install intent through the file provider. Cancel reports
 * Download_Cancel, and a failed download offers retry. Version checks compare with the stored
 * code, or the manifest's when none is stored. checkApkUpdate either starts the engine or, without
 * a network, asks and then finishes the activity.
 */
package com.alvador.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drareto.upgrade.AppUpgradeHelper;
import com.drareto.upgrade.EnumAppCheckResult;
import com.drareto.upgrade.EnumAppDownloadResult;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private static JSONObject info(int fullCode, int resCode, String url) throws Exception {
        // The fields that checkUpdate reads: the newest full-package code, the newest resource
        // code, the download URL and the apk name.
        return new JSONObject().put("lastFullPackageVerCode", fullCode).put("lastResVerCode", resCode)
                .put("url", url).put("apkName", "1.0.4");
    }

    private static AlertDialog dialogTitled(String title) throws InterruptedException {
        // Dialogs appear after background work, so this polls until the latest one carries the
        // wanted title.
        Launch.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerFullPackageIsDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        // The content does not matter; only its length, 3000, is compared after the download.
        byte[] apk = new byte[3000];
        HttpServer server = Launch.serve("/app.apk", apk);
        // The device's /mnt/sdcard, under the working directory that ApkUpdater's relative path uses.
        new File("mnt/sdcard").mkdirs();
        MainActivity activity = Launch.started().get();

        // A full-package code of 4 is newer than the manifest's 3, so the full-package prompt
        // appears.
        activity.checkUpdate(info(4, 0, "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk"), null);
        AlertDialog confirm = dialogTitled("发现新版本");
        assertEquals("开始更新", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] install = new Intent[1];
        // The array lets the lambda keep the intent it took; the wait ends once the installer is
        // started.
        Launch.await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        server.stop(0);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // This authority means the install goes through a content URI from the app's file provider
        // rather than a file URI.
        assertEquals("com.alvador.ro.fileprovider", install[0].getData().getAuthority());
        File downloaded = new File("mnt/sdcard/sjhTempAutoupdate.apk");
        // The content URI's path ends with the file's canonical path, which ties the intent to the
        // downloaded file.
        assertTrue(install[0].getData().getPath().endsWith(downloaded.getCanonicalPath()));
        // Matching lengths show that the whole body was written.
        assertEquals(apk.length, downloaded.length());
    }

    @Test
    public void cancelAnswersDownloadCancel() throws Exception {
        MainActivity activity = Launch.started().get();
        List<EnumAppDownloadResult> results = new ArrayList<>();
        // Collects each reported result, so the test sees exactly what the flow reports.
        AppUpgradeHelper.downloadAndInstallApkByUrl(activity, "http://127.0.0.1/app.apk", "tip", results::add);
        dialogTitled("发现新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the cancel handler's posted work and the callback run before the check.
        Launch.idle();
        assertEquals(List.of(EnumAppDownloadResult.Download_Cancel), results);
    }

    @Test
    public void downloadErrorOffersRetry() throws Exception {
        MainActivity activity = Launch.started().get();
        // Nothing listens on a closed port, so the download fails and the failure dialog appears.
        activity.checkUpdate(info(4, 0, "http://127.0.0.1:" + Launch.closedPort() + "/app.apk"), null);
        dialogTitled("发现新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog failed = dialogTitled("下载失败");
        assertEquals("重试", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", failed.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void storedVersionCodeWinsAndOnlyANewerFullPackageAsks() throws Exception {
        MainActivity activity = Launch.started().get();
        Context app = RuntimeEnvironment.getApplication();
        // the manifest's versionCode is 3
        assertEquals(EnumAppCheckResult.Update_Full_Package, AppUpgradeHelper.checkAppUpgrade(app, 4, 0));
        // The full code 3 is not newer than 3 but the resource code 4 is, so the result is
        // Update_Increment.
        assertEquals(EnumAppCheckResult.Update_Increment, AppUpgradeHelper.checkAppUpgrade(app, 3, 4));
        // Neither code is newer than 3, so the result is Update_None.
        assertEquals(EnumAppCheckResult.Update_None, AppUpgradeHelper.checkAppUpgrade(app, 3, 3));
        AppUpgradeHelper.saveVersionCode(app, 5);
        // With 5 stored, it replaces the manifest's 3, so even (4, 4) is not newer.
        assertEquals(EnumAppCheckResult.Update_None, AppUpgradeHelper.checkAppUpgrade(app, 4, 4));

        // The resource code 9 is newer than the stored 5, but without a newer full package
        // checkUpdate shows no dialog.
        activity.checkUpdate(info(3, 9, "http://127.0.0.1/app.apk"), null);
        Launch.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void apkUpdateCheckWithANetworkStartsTheEngine() {
        // Built without granting permissions, so the engine can only start through the call below.
        MainActivity activity = Launch.launch().get();
        assertNull(Launch.shownUrl(activity));
        activity.checkApkUpdate(activity);
        assertTrue(Launch.shownUrl(activity).startsWith("https://cdn.game.example/"));
    }

    @Test
    public void apkUpdateCheckWithoutANetworkAsksAndNoFinishes() throws Exception {
        MainActivity activity = Launch.launch().get();
        // A null active network makes the check treat the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.checkApkUpdate(activity);
        // The negative button of the connection-failed dialog is the no answer.
        dialogTitled("连接失败，请检查网络或与开发商联系").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        assertTrue(activity.isFinishing());
        // No engine view was ever added, since the app finished instead.
        assertNull(Launch.shownUrl(activity));
    }
}
