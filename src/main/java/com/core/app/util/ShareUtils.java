package com.core.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a file with another app: a send intent to the platform's app, or to the system's chooser
 * for MORE. The file goes as a content URI of the app's file provider.
 */
public final class ShareUtils {

    public enum Platform {
        WX("com.tencent.mm"),
        QQ("com.tencent.mobileqq"),
        WEIBO("com.sina.weibo"),
        MORE(null);

        public final String packageName;

        Platform(String packageName) {
            this.packageName = packageName;
        }
    }

    private ShareUtils() {
    }

    public static boolean shareImage(Activity activity, String path, Platform platform) {
        return share(activity, path, "image/*", platform);
    }

    public static boolean shareVideo(Activity activity, String path, Platform platform) {
        return share(activity, path, "video/*", platform);
    }

    /** False when the platform's app isn't installed. */
    private static boolean share(Activity activity, String path, String mimeType, Platform platform) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (platform.packageName == null) {
            intent = Intent.createChooser(intent, null);
        } else {
            intent.setPackage(platform.packageName);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
