/*
 * Builds a push-notification log record from a notification's title, content and JSON extras plus
 * device and app details, and posts it in the background to a log endpoint. messageToMap turns a
 * NotificationMessage into the map that sendToBigData reads, and sendToBigData hands the finished
 * payload to post on a new thread. sendToBigData reads platform info through the static context
 * field, so that field must be assigned before any call. post returns the response body, an empty
 * string for a non-200 status, or a fixed error JSON when the request throws.
 */
package com.alvador.ro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.icu.text.SimpleDateFormat;

import cn.jpush.android.api.NotificationMessage;

import com.alvador.fengniao.sdk.framework.PoolSdkHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeviceUtils;

public class HttpUtil {

    /**
     * Destination used by sendToBigData for every record it sends.
     */
    public final static String bigDataUrl = "https://logs.example/fj";
    public final static String bigDataInnerUrl = "http://203.0.113.10/flume";
    /**
     * Sent in the push_platform field after UTF-8 URL encoding.
     */
    public final static String pushMessagePlatform = "极光";
    /**
     * Shared activity reference; sendToBigData passes it to PoolSdkHelper.getPlatformInfo instead
     * of its own Context argument.
     */
    public static MainActivity context;

    /**
     * Sends data as the UTF-8 request body of a blocking POST, so it must not run on the main
     * thread.
     */
    public static String post(String url, String data){

        HttpURLConnection httpURLConnection = null;
        OutputStreamWriter opsw = null;
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();

        try {
            URL urlObj = new URL(url);

            httpURLConnection = (HttpURLConnection)urlObj.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.connect();

            opsw = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");
            System.out.println("PushMessageReceiver [sendToBigData] "+data);
            opsw.append(data);
            opsw.flush();
            opsw.close();

            System.out.println(httpURLConnection.getResponseCode());
            // Only a 200 response has its body read, with lines joined and no line breaks; any
            // other status returns an empty string.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                System.out.println("success");
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(),"utf-8"));
                String line;

                while ((line=reader.readLine())!=null){
                    result.append(line);
                }
            }

        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！"+e);
            // Any exception, including a failed connection or a read error partway through,
            // replaces whatever was read with this fixed error JSON.
            result = new StringBuilder("{\"resCode\":\"1\",\"errCode\":\"1001\",\"resData\":\"\"}");
            e.printStackTrace();
        }finally {
            try {
                if (opsw != null){
                    // On the normal path the writer was already closed above; closing it again has
                    // no effect.
                    opsw.close();
                }
                if (reader != null){
                    reader.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return result.toString();

    }

    /**
     * Expects map as built by messageToMap, with notificationExtras holding a JSON object string;
     * a null value for any of the three keys throws NullPointerException, which is not among the
     * caught exceptions.
     */
    public static void sendToBigData(Context context, String eventType, Map<String, Object> map, String gameName) {
        try {
            JSONObject jsonObject = new JSONObject(map.get("notificationExtras").toString());
            System.out.println(jsonObject);

            String clientIP = DeviceUtils.getLocalIpAddress();
            // The channel comes from the game_channel meta-data entry in the app manifest.
            String channel = MainActivity.getManifestMeta(context.getApplicationContext(), "game_channel");
            String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            String clientPkgVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String clientPkgVerNum = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
            // The platform info must be a JSON object with a deviceId key, or getString below
            // throws JSONException and nothing is sent.
            String platformInfo = PoolSdkHelper.getPlatformInfo(HttpUtil.context);
            JSONObject jsonPlatform = new JSONObject(platformInfo);
            // android.icu.text.SimpleDateFormat needs API level 24 or higher.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String logTime = sdf.format(new Date());
            String logUuid = UUID.randomUUID().toString();

            System.out.println("JPUSH jsonPlatform");
            System.out.println(jsonPlatform);

            JSONObject requestJo = new JSONObject();
            JSONObject bodyJo = new JSONObject();
            bodyJo.put("log_name", "client_push");
            bodyJo.put("log_time", logTime);
            // Taken from a second Date, so it can differ by a few milliseconds from log_time.
            bodyJo.put("log_millis", new Date().getTime());
            bodyJo.put("log_uuid", logUuid);
            bodyJo.put("event_type", eventType);
            // Each optional extras key that is absent is sent as an empty string rather than
            // omitted.
            bodyJo.put("server_id", jsonObject.has("server_id") ? jsonObject.getString("server_id") : "");
            bodyJo.put("channel", channel);
            bodyJo.put("device_id", jsonPlatform.getString("deviceId"));
            bodyJo.put("account_id", jsonObject.has("open_id") ? jsonObject.getString("open_id") : "");
            bodyJo.put("player_id", jsonObject.has("player_id") ? jsonObject.getString("player_id") : "");
            bodyJo.put("ip", clientIP);
            bodyJo.put("client_res_ver", "");
            bodyJo.put("client_res_ver_num", "");
            // Every "V" is removed, so versionName "V1.2.3" is sent as "1.2.3".
            bodyJo.put("client_pkg_ver", clientPkgVer.replace("V", ""));
            bodyJo.put("client_pkg_ver_num", clientPkgVerNum);
            bodyJo.put("server_ver", jsonObject.has("server_ver") ? jsonObject.getString("server_ver") : "");
            bodyJo.put("server_ver_num", jsonObject.has("server_ver_num") ? jsonObject.getString("server_ver_num") : "");
            bodyJo.put("push_platform", URLEncoder.encode(pushMessagePlatform,"UTF-8"));
            bodyJo.put("push_id", jsonObject.has("push_id") ? jsonObject.getString("push_id") : "");
            bodyJo.put("push_refid", jsonObject.has("push_refid") ? jsonObject.getString("push_refid") : "");
            bodyJo.put("push_type", jsonObject.has("push_type") ? jsonObject.getString("push_type") : "");
            // Title and content are URL-encoded, so "Daily Reward" is sent as "Daily+Reward".
            bodyJo.put("title", URLEncoder.encode(map.get("notificationTitle").toString(),"UTF-8"));
            bodyJo.put("content", URLEncoder.encode(map.get("notificationContent").toString(),"UTF-8"));
            bodyJo.put("push_time", jsonObject.has("send_datetime") ?  jsonObject.getString("send_datetime") : "");
            bodyJo.put("target", jsonObject.has("target") ? jsonObject.getString("target") :"");
            bodyJo.put("platform", "android");
            bodyJo.put("offline_retention_time", jsonObject.has("offline_retention_time") ? jsonObject.getString("offline_retention_time") :"");
            // Network status, status and start status are always reported as "1", and fail_type is
            // always empty.
            bodyJo.put("network_status", "1");
            bodyJo.put("status", "1");
            bodyJo.put("fail_type", "");
            bodyJo.put("start_status", "1");
            bodyJo.put("client_time", logTime);
            bodyJo.put("game_name", gameName);
            bodyJo.put("package_name", packageName);
            bodyJo.put("extra", "");

            String header = "{\"product\":\"sd\"}";
            JSONObject headerJo = new JSONObject(header);

            requestJo.put("headers", headerJo);
            // The body goes in as a string, so it appears as an escaped JSON string inside the
            // outer object, not as a nested object.
            requestJo.put("body", bodyJo.toString());

            JSONArray jsonArray = new JSONArray();
            // The payload is always a JSON array holding this single record.
            jsonArray.put(requestJo);

            final String data = jsonArray.toString();

            // The post runs on its own thread, which keeps network I/O off the caller's thread;
            // post's return value is discarded, so failures only show in the log.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    System.out.println("PushMessageReceiver [sendToBigData] send");
                    HttpUtil.post(bigDataUrl,data);
                }
            };
            thread.start();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the three notification fields as they are; null fields are stored as null values.
     */
    public static Map<String, Object> messageToMap(NotificationMessage message){
        Map<String, Object> map = new HashMap<>();
        map.put("notificationExtras",message.notificationExtras);
        map.put("notificationTitle",message.notificationTitle);
        map.put("notificationContent",message.notificationContent);
        return map;
    }

}
