// Stand-in for the OPPO push SDK (not served): the service the OPPO channel starts with a message.
// A start intent carries "type" ("app", "data" or "command"), and "title" and "content"; the
// message is handed to the matching processMessage.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String type = String.valueOf(intent.getStringExtra("type"));
            switch (type) {
                case "app":
                    processMessage(this, new AppMessage(title, content));
                    break;
                case "data":
                    processMessage(this, new SptDataMessage(content));
                    break;
                case "command":
                    processMessage(this, new CommandMessage(content));
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, CommandMessage commandMessage) {
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    }
}
