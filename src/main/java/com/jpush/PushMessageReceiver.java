/*
 * Turns the push SDK's callbacks into app actions. A registration becomes a local broadcast
 * carrying only the action, not the id. A tapped notification becomes an activity start whose
 * title, content and extras travel as intent extras.
 */
package com.jpush;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alvador.ro.MainActivity;

/**
 * Push SDK callbacks: a registration starts the engine through MainActivity's MessageReceiver, and
 * a tapped notification opens MainActivity with the extras that checkOpen reads.
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("JPUSH", "[onRegister] " + registrationId);
        // A LocalBroadcastManager broadcast stays inside this process, and the registration id is
        // not put on the intent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.MESSAGE_REGISTER));
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e("JPUSH", "[onNotifyMessageOpened] " + message.notificationTitle);
        Intent intent = new Intent(context, MainActivity.class);
        // PUSH_OPEN, with itself as its value, marks that the activity was opened from a
        // notification.
        intent.putExtra("PUSH_OPEN", "PUSH_OPEN");
        intent.putExtra("PUSH_MESSAGE_EXTRA", message.notificationExtras);
        intent.putExtra("PUSH_MESSAGE_TITLE", message.notificationTitle);
        intent.putExtra("PUSH_MESSAGE_CONTENT", message.notificationContent);
        // NEW_TASK is required because a receiver's context is not an activity; SINGLE_TOP hands
        // the intent to a MainActivity already on top through onNewIntent instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
