package com.belribex.ouo;

import app.devconfig.DevConfigPlugin;
import app.market.MarketHelperPlugin;
import commons.plugin.channels.CipherPlugin;
import commons.plugin.channels.PermissionPlugin;
import commons.plugin.channels.PhotoHelperPlugin;
import commons.plugin.channels.PlatformInfoPlugin;
import commons.plugin.channels.ScreenShotPlugin;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The start: hosts Flutter and attaches the app's plugins to its engine.
 */
public class MainActivity extends FlutterFragmentActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.addPlugin(new DevConfigPlugin());
        flutterEngine.addPlugin(new MarketHelperPlugin());
        flutterEngine.addPlugin(new CipherPlugin());
        flutterEngine.addPlugin(new PlatformInfoPlugin());
        flutterEngine.addPlugin(new ScreenShotPlugin());
        flutterEngine.addPlugin(new PermissionPlugin());
        flutterEngine.addPlugin(new PhotoHelperPlugin());
    }
}
