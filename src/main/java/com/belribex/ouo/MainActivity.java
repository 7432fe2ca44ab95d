/*
 * Starts the app as a Flutter host: on launch and on every later intent it passes the intent's
 * data uri to the push plugin and opens web-page notifications natively. When the engine is
 * configured it registers the native plugins and a Unity event channel. Push is initialised once,
 * in onCreate, with keys read from the manifest's meta-data.
 */
package com.belribex.ouo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.devconfig.DevConfigPlugin;
import app.market.MarketHelperPlugin;
import app.push.PushPlugin;
import app.push.TpnsManager;

import com.app.main.model.NotificationBean;
import com.belribex.ouo.activity.WebActivity;
import com.belribex.ouo.unity.UnityReceiver;
import com.core.common.util.NetworkUtils;
import commons.plugin.channels.CipherPlugin;
import commons.plugin.channels.PermissionPlugin;
import commons.plugin.channels.PhotoHelperPlugin;
import commons.plugin.channels.PlatformInfoPlugin;
import commons.plugin.channels.ScreenShotPlugin;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: hosts Flutter and attaches the app's plugins to its engine.
 */
public class MainActivity extends FlutterFragmentActivity {
    /** Where Dart receives Unity's events. */
    public static final String UNITY_CHANNEL = "com.belribex.ouo/unity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkUtils.init(this);
        // The push vendor is fixed to TPNS; pushConfig supplies its keys.
        TpnsManager.getInstance().initialize(TpnsManager.PushProvider.TPNS, getApplicationContext(), pushConfig());
        // The launching intent's data is null when the app is started without a link.
        PushPlugin.getInstance().handleUri(getIntent().getData());
        openNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the launching one.
        setIntent(intent);
        PushPlugin.getInstance().handleUri(intent.getData());
        openNotification(intent);
    }

    /** A notification's web page (type 6) opens in WebActivity; the other types are Dart's. */
    private void openNotification(Intent intent) {
        // The extra must hold a NotificationBean; an absent extra yields null and nothing opens.
        NotificationBean bean = (NotificationBean) intent.getSerializableExtra("intent_notification_bean");
        if (bean != null && bean.getType() == 6) {
            WebActivity.open(this, bean.getH5url());
        }
    }

    /** The push vendors' keys: the manifest's meta-data, by name. */
    private Map<String, String> pushConfig() {
        Map<String, String> config = new HashMap<>();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            for (String key : info.metaData.keySet()) {
                // String.valueOf turns non-string values into text, so an integer 12345 becomes
                // "12345".
                config.put(key, String.valueOf(info.metaData.get(key)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, an empty map is returned.
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.addPlugin(new DevConfigPlugin());
        flutterEngine.addPlugin(new MarketHelperPlugin());
        flutterEngine.addPlugin(new CipherPlugin());
        flutterEngine.addPlugin(new PlatformInfoPlugin());
        flutterEngine.addPlugin(new ScreenShotPlugin());
        flutterEngine.addPlugin(new PermissionPlugin());
        flutterEngine.addPlugin(new PhotoHelperPlugin());
        // The push plugin binds to the activity binding rather than being added like the plugins
        // above.
        PushPlugin.registerWith(flutterEngine.getActivityBinding());
        UnityReceiver unityReceiver = new UnityReceiver(new MethodChannel(flutterEngine.getDartExecutor(), UNITY_CHANNEL));
        // Unity's saved files go under the app's private files folder, in a "unity" subfolder.
        unityReceiver.setFileSavePath(new File(getFilesDir(), "unity").getPath());
    }
}
