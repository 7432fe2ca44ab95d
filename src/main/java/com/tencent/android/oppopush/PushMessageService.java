/*
 * Receives push messages through the push SDK's PushService and rebroadcasts them within this app.
 * Command messages only reach the superclass. App messages become a feedback broadcast and data
 * messages a push-message broadcast, each limited to this package. Each handler uses the VIP
 * action when the VIP service class is on the classpath, and it ignores any failure while sending.
 */
package com.tencent.android.oppopush;

import android.content.Context;
import android.content.Intent;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.tencent.android.tpush.logging.TLogger;

public class PushMessageService extends PushService {
    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        String content = appMessage.getContent();
        TLogger.i("XG_OPPOPUSH", "content :" + content + " , appMessage : " + appMessage.toString());
        String intentAction = "com.tencent.android.tpush.action.FEEDBACK";
        try {
            // Only whether the class can be loaded matters; if it loads, the VIP feedback action
            // replaces the default one.
            Class.forName("com.tencent.android.tpush.service.XGVipPushService");
            intentAction = "com.tencent.android.xg.vip.action.FEEDBACK";
        } catch (ClassNotFoundException e) {
        }
        try {
            Intent intent = new Intent(intentAction);
            // App messages carry TPUSH.FEEDBACK 5 and type 1, data messages type 2 with no
            // feedback extra, and both use PUSH.CHANNEL 6.
            intent.putExtra("TPUSH.FEEDBACK", 5);
            intent.putExtra("PUSH.CHANNEL", 6);
            intent.putExtra("content", content);
            intent.putExtra("title", appMessage.getTitle());
            intent.putExtra("type", Long.valueOf(1L));
            // setPackage limits delivery to receivers in this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable th) {
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Unlike the other two overloads, this one passes the application context to the
        // superclass.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        String content = sptDataMessage.getContent();
        String intentAction = "com.tencent.android.tpush.action.PUSH_MESSAGE";
        try {
            Class.forName("com.tencent.android.tpush.service.XGVipPushService");
            intentAction = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
        } catch (ClassNotFoundException e) {
        }
        try {
            TLogger.i("XG_OPPOPUSH", "onMessage :" + sptDataMessage.toString() + " , processMessage : " + content);
            Intent intent = new Intent(intentAction);
            intent.putExtra("PUSH.CHANNEL", 6);
            intent.putExtra("content", content);
            // custom_content is always sent as an empty string.
            intent.putExtra("custom_content", "");
            intent.putExtra("type", Long.valueOf(2L));
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable th) {
        }
    }
}
