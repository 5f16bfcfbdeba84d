/*
 * Hosts a game engine view in a full-screen activity and starts it only after a permission check
 * and a non-empty push registration ID. onCreate shows a splash, registers a local broadcast
 * receiver and calls authority(), which reaches init() either directly or through the permission
 * result. init() starts the engine once JPush reports a registration ID; otherwise it starts JPush
 * and waits for a MESSAGE_REGISTER broadcast or pushRegisterSuccess() to call it again.
 * initEngine() packs channel, version and device data into the game URL and makes the engine view
 * the content. The flags isInit and isLoad gate the lifecycle forwards: NBSDK calls need isInit,
 * and plugin calls also need isLoad because mPlugin stays null until initEngine runs.
 */
package com.alvador.ro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.jpush.ExampleUtil;
import android.support.v4.content.LocalBroadcastManager;
import com.nbsdk.helper.NBUtils;
import com.nbsdk.main.NBSDK;
import com.drareto.upgrade.AppUpgradeHelper;
import com.drareto.upgrade.EnumAppCheckResult;
import com.drareto.upgrade.EnumAppDownloadResult;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DeviceActivity;
import utils.DeviceUtils;

public class MainActivity extends Activity {
    /**
     * Request code that settingNetwork passes to startActivityForResult when the update check
     * finds no network; the result comes back through onActivityResult.
     */
    public static final int AR_CHECK_UPDATE = 1;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set only at the end of initEngine; pause, resume and destroy check it before touching
     * mPlugin, which is null until then.
     */
    boolean isLoad = false;
    boolean isExit = false;
    boolean hasPause = false;
    /**
     * Static handles assigned in onCreate so other classes can reach the running activity; each
     * new instance overwrites them.
     */
    public static MainActivity instance;
    public static SplashDialog mSplashDialog;
    /**
     * 1000 * 60 * 3 = 180000 ms, the idle time after the last touch before sleepWindowTask runs.
     */
    private long delayTime = 1000 * 60 * 3;
    private float maxLight;
    private float currentLight;
    private Handler lightHandler; // 计时器
    /**
     * Becomes true in init() once the engine start is posted, and also in the permission callback;
     * every lifecycle override below returns early while it is false.
     */
    private boolean isInit = false;
    /**
     * Lets init() skip initJPush when JPush was already started by an earlier pass.
     */
    private boolean isInitPush = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

          // Requesting a window feature must happen before any content view is set, so window
          // setup comes first; setContentView only happens later in initEngine.
          getWindow().requestFeature(Window.FEATURE_NO_TITLE);
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                              WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The static references are set before authority(), because init() can reach initEngine
        // within this same call when permission and registration ID are already present.
        instance = this;
        JSBridge.mMainActivity = this;
        HttpUtil.context = this;

        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        // Bound to the main looper so sleepWindowTask runs on the UI thread.
        lightHandler = new Handler(Looper.getMainLooper());
        // Reads the window's brightness attribute; by default it is -1, the platform value for no
        // override.
        maxLight = getLightness();
        DeviceActivity.init(this);
        registerMessageReceiver();
        authority();
    }

    /**
     * The registration ID arrives asynchronously after this, which is why init() is run again when
     * MESSAGE_REGISTER is broadcast.
     */
    private void initJPush(){
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        isInitPush = true;
    }

    public void pushRegisterSuccess(){
        Log.e("JPUSH","pushRegisterSuccess");
        init();
    }

    /**
     * Works in two passes: the first call usually sees an empty ID and only starts JPush; a later
     * call sees the ID and starts the engine. Each call that sees a non-empty ID posts another
     * initEngine.
     */
    public void init(){
        String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        Log.e("JPUSH","init registrationId " +registrationId);
        if (!"".equals(registrationId)) {
            if (!isInitPush) {
                initJPush();
            }
            // init() can be reached from the receiver or outside callers; runOnUiThread runs the
            // engine start immediately when already on the UI thread and posts it otherwise.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initEngine();
                }
            });
            isInit = true;
        } else {
            initJPush();
        }
    }

    /**
     * Reads extras from the current intent, which onNewIntent refreshes first; only when PUSH_OPEN
     * holds the literal marker are the three notification strings, any of which may be null, sent
     * under the event name "open".
     */
    public void checkOpen(){
        Bundle bundle = getIntent().getExtras();
        Log.e("JPUSH","[checkOpen] " + bundle);
        if(bundle == null)
            return;
        String open = bundle.getString("PUSH_OPEN");
        Log.e("JPUSH","[open] " + open);
        if("PUSH_OPEN".equals(open)){
             String notificationExtras = bundle.getString("PUSH_MESSAGE_EXTRA");
             String notificationTitle = bundle.getString("PUSH_MESSAGE_TITLE");
             String notificationContent = bundle.getString("PUSH_MESSAGE_CONTENT");

            Map<String,Object> data = new HashMap<String,Object>();
            data.put("notificationExtras",notificationExtras);
            data.put("notificationTitle",notificationTitle);
            data.put("notificationContent",notificationContent);
            HttpUtil.sendToBigData(this,"open", data,"SD");
        }
    }

    public void authority(){
        // Only READ_PHONE_STATE decides the branch, though the request below asks for three
        // permissions under request code 1.
        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            System.out.println("权限申请--------------------111111");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        } else {
            System.out.println("权限申请--------------------222222");
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches authority(); init() runs whatever grantResults hold, so a denial still
        // proceeds, and isInit is set even when init() only started JPush, so NBSDK lifecycle
        // forwarding begins from here.
        switch (requestCode){
            case 1:
                System.out.println("权限申请成功");
                init();
                isInit = true;

                break;
        }

    }

    /**
     * Returns null when the app has no meta-data bundle or the key is absent, an empty string when
     * the own package lookup fails, otherwise the value's toString, so integer meta-data comes
     * back as its digits.
     */
    public static String getManifestMeta(Context context,String key)
    {
        try
        {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null)
                return null;
            Object value = metaData.get(key);
            if (value == null)
                return null;
            return value.toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return "";
    }

    public void initEngine() {

        String packname = "";
        String versionName = "";
        String versionCode = "";

        // A failure inside the try leaves later values as set so far; if getPackageInfo throws,
        // versionName and versionCode stay empty.
        try {
            // getManifestMeta may return null here, and string concatenation then writes the text
            // null into params.
            packname = getManifestMeta(this,"game_channel");
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode + "";
            System.out.println("packname===" + packname + "===versionName==" + versionName + "===versionCode===" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String deviceParams = PoolSdkHelper.getPlatformInfo(this);
        String netOperator = DeviceUtils.getProvidersName(this);
        String mac = DeviceUtils.getDeviceMacAddress(this);
        String ip = DeviceUtils.getLocalIpAddress();
        String totalInternalBlockSize = DeviceUtils.getTotalInternalBlockSize() + "";
        String availableInternalBlockSize = DeviceUtils.getAvailableInternalBlockSize() + "";
        String totalSDCardBlockSize = DeviceUtils.sdCardTotal() + "";
        String availableSDCardBlockSize = DeviceUtils.sdCardFree() + "";
        String appName = DeviceUtils.getAppName(this);
        String packageName = DeviceUtils.getPackageName(this);
        // The first key, params, carries the game_channel value; all values are appended as they
        // are, the push token is read again, and native=1 and from=sjh are constant.
        String params = "params=" + packname + "&versionName=" + versionName + "&versionCode=" + versionCode + "&netOperator=" + netOperator + "&mac=" + mac + "&ip=" + ip + "&totalInternalBlockSize=" + totalInternalBlockSize
                + "&availableInternalBlockSize=" + availableInternalBlockSize + "&totalSDCardBlockSize=" + totalSDCardBlockSize + "&availableSDCardBlockSize=" + availableSDCardBlockSize + "&deviceParams=" + deviceParams + "&appName=" + appName + "&packageName=" + packageName + "&native=1" + "&pushToken=" + JPushInterface.getRegistrationID(getApplicationContext()) + "&from=sjh";
        String gameUrl = "https://cdn.game.example/sd/channel/changmeng/index01.html?" + params;
        // The proxy is initialised and attached, and options set, before game_plugin_init so the
        // engine sees them when it starts.
        mProxy = new RuntimeProxy(this);
        mProxy.Init();
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", gameUrl);
        mPlugin.game_plugin_init(3);

        View gameView = mPlugin.game_plugin_get_view();
        // Until this runs the activity has no content view of its own.
        setContentView(gameView);

        // From here on the lifecycle overrides also forward to mPlugin.
        isLoad = true;
    }

    /**
     * Keeps the first three characters of the channel ID, e.g. 12345 gives 123; a shorter ID such
     * as 12 makes substring throw, the exception is swallowed and 12 is kept; an empty ID gives
     * 01.
     */
    private String getCid(Context context) {
        String cid = NBUtils.getCHID(context);
        if (!cid.equals("")) {
            try {
                cid = cid.substring(0, 3);
            } catch (Exception ex) {
            }
        } else {
            cid = "01";
        }
        return cid;
    }

    public boolean isOpenNetwork(Context context) {
        // When the config turns network checking off, the check always passes.
        if (!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so that test comes
        // first.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    public void settingNetwork(final Context context, final int p_nType) {
        // Shows a yes/no dialog; yes opens the system network settings, no closes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = null;
                    // Above API 10 the public settings action is used; older versions target the
                    // settings component directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);// 3.0以上打开设置界面
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    ((Activity) context).startActivityForResult(intent, p_nType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //设置否
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish() on this activity is the override below, which also tells NBSDK when
                // isInit is set.
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog alert = builder.create();
        // Only outside touches are blocked; the back key can still dismiss the dialog, and then
        // neither button handler runs.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void checkApkUpdate(Context p_pActivity, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(p_pActivity)) {
            // Any value other than "0", including a missing key's default replaced in config,
            // hands the update to AutoUpdateAPK, which reports its result through the callback.
            String strNeedUpdateApk = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            if (!"0".equals(strNeedUpdateApk)) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(p_pActivity, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                // 1 tells the caller to go on, the same value the single-argument overload treats
                // as start the engine.
                callback.onReceiveValue(1);
            }
        } else {
            // The callback is not called on this path; what happens next depends on the user's
            // choice in the dialog.
            settingNetwork(p_pActivity, AR_CHECK_UPDATE);//setting network.
        }
    }

    public void checkUpdate(JSONObject info, final ValueCallback<JSONObject> cb) {
        Log.e("0", "==============Java流程 checkApkUpdate" +getPackageName());
            try {
                //远程配置参数
                int lastFullPackageVerCode = info.getInt("lastFullPackageVerCode");
                int lastResVerCode = info.getInt("lastResVerCode");
                String url = info.getString("url");
                String apkName = info.getString("apkName");
                //检查当前版本是否需要更新
                EnumAppCheckResult checkResult = AppUpgradeHelper.checkAppUpgrade(this, lastFullPackageVerCode, lastResVerCode);
                switch (checkResult) {
                    // Only a full-package result starts a download; every other check result falls
                    // through to default and does nothing.
                    case Update_Full_Package://大版本更新
                        AppUpgradeHelper.downloadAndInstallApkByUrl(this, url, "是否更新新版本：" + apkName, new ValueCallback<EnumAppDownloadResult>() {
                            @Override
                            public void onReceiveValue(EnumAppDownloadResult result) {
                                switch (result) {
                                    case Download_Cancel://用户取消下载
                                        // Cancelling the download ends the whole process rather
                                        // than just this activity.
                                        System.exit(0);//正常退出此程序
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public void checkApkUpdate(final Context p_pActivity) {
        // The config must be loaded here because the overload reads IsHandleUpdateAPK and the
        // network-check flag from it.
        InputStream configInputFile = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(configInputFile);
        checkApkUpdate(p_pActivity, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer p_nResultType) {
                // Result 1 starts the engine directly; any other value finishes the activity.
                if (p_nResultType == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * @Description 触摸时重新开始休眠倒计时
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When currentLight equals 1 the touch only restarts the timer and is not dispatched to
        // the views.
        if (currentLight == 1) {
            startSleepTask();
            return false;
        }
        startSleepTask();
        return super.dispatchTouchEvent(ev);
    }

    private void setLightness(int bright){
        return;
    }

    private float getLightness() {
        return getWindow().getAttributes().screenBrightness;
    }

    /**
     * Runs on the main looper delayTime after the last touch and passes 1 to setLightness.
     */
    Runnable sleepWindowTask = new Runnable() {
        @Override
        public void run() {
            setLightness(1);  // 设置最暗
        }
    };

    /**
     * 启动休眠倒计时任务
     */
    private void startSleepTask() {
        setLightness((int) maxLight);  // 设置初始屏幕亮度
        // Removing before posting keeps at most one pending task, so repeated touches push the
        // deadline back instead of stacking timers.
        stopSleepTask();         // 触摸时取消计时(刚进界面时先取消计时)
        lightHandler.postDelayed(sleepWindowTask, delayTime);  // 延迟3分钟后开始调整屏幕亮度
    }

    /**
     * 停止休眠倒计时任务
     */
    private void stopSleepTask() {
        lightHandler.removeCallbacks(sleepWindowTask);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Results from settingNetwork and other activity requests reach NBSDK only after init.
        if(isInit)
            NBSDK.getInstance().onActivityResult(requestCode,resultCode,intent);
        super.onActivityResult(requestCode,resultCode,intent);
    }

    /**
     * The start.
     */
    protected void onStart() {
        super.onStart();
        if(!isInit)
            return;
        NBSDK.getInstance().onStart();
    }

    /**
     * The restart.
     */
    protected void onRestart() {
        super.onRestart();
        if(!isInit)
            return;
        NBSDK.getInstance().onRestart();
    }

    /**
     * The stop.
     */
    protected void onStop() {
        super.onStop();
        if(!isInit)
            return;
        NBSDK.getInstance().onStop();
    }


    public static boolean isForeground = false;
    /**
     * The pause.
     */
    protected void onPause() {
        // isForeground is updated before the isInit check so it tracks foreground state even
        // before init.
        isForeground = false;
        super.onPause();
        if(!isInit)
            return;
        if (isLoad)
            mPlugin.game_plugin_onPause();
        NBSDK.getInstance().onPause();
    }

	/**
     * The resume.
     */
    protected void onResume() {
        isForeground = true;
        super.onResume();
        if(!isInit)
            return;
        if (isLoad)
            mPlugin.game_plugin_onResume();
        NBSDK.getInstance().onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        if(!isInit)
            return;
        if (isLoad)
            mPlugin.game_plugin_onDestory();
        NBSDK.getInstance().onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() in checkOpen return this new intent's extras.
        setIntent(intent);
        if(!isInit)
            return;
        checkOpen();
        NBSDK.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!isInit)
            return;
        NBSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!isInit)
            return;
        NBSDK.getInstance().onAttachedToWindow();
    }

	/**
     * The win focus changed.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!isInit)
            return;
        NBSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onSaveInstanceState(Bundle p_bundle) {
        super.onSaveInstanceState(p_bundle);
        if(!isInit)
            return;
        NBSDK.getInstance().onSaveInstanceState(p_bundle);
    }

    public void finish() {
        // The activity finishes first; NBSDK is told only when isInit is set.
        super.finish();
        if(!isInit)
            return;
        NBSDK.getInstance().finish();
    }

    /**
     * 加群手Q
     */
    public boolean joinQQGroup(String info) {
        // Null or empty input returns false without parsing.
        if(info == null || info.length() == 0){
            return false;
        }
        JSONObject json;
        String key = "";
        try {
            json = new JSONObject(info);
            // A parse error or missing key leaves key empty, which leads to the toast and false
            // below.
            key = json.getString("joinQQGroupAndroid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(key.length() == 0){
            Toast.makeText(this,"敬请期待",Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent intent = new Intent();
        // The key is appended to the end of a fixed deep link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
        try {
            // startActivity throws when no installed app handles this link; the catch shows a
            // toast and returns false.
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this,"未安装手Q或安装的版本不支持",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_REGISTER = "com.jpush.MESSAGE_REGISTER";
    public static final String MESSAGE_RECEIVED_ACTION = "com.jpush.MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;

    /**
     * LocalBroadcastManager delivers only broadcasts sent through it within this process, so both
     * actions must come from inside the app.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(MESSAGE_REGISTER);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("JPUSH","MessageReceiver.onReceive" +intent.getAction());
            // Any exception while handling a broadcast is swallowed, so a failing init() here
            // leaves no trace.
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }

                }else if(MESSAGE_REGISTER.equals(intent.getAction())){
                    // A registration broadcast runs init() again, which now finds the registration
                    // ID and starts the engine.
                    init();
                }
            } catch (Exception e){
            }
        }
    }
}
