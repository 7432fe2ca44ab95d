/*
 * Lets tests feed WeChat responses to the app's WeChat activities by wrapping a response's bundle
 * in the intent extras that the WeChat SDK reads.
 */
package pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Plays WeChat: makes the result intent that WeChat sends back to the app for a response. */
public final class WeChatSide {
    private static final String WECHAT = "com.tencent.mm";

    private WeChatSide() {
    }

    public static Intent resultIntent(BaseResp resp) {
        Bundle extras = new Bundle();
        // The content, SDK version and package passed to the _mmessage_checksum call are the same
        // values sent in their own extras, so they must change together.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = Build.VERSION.SDK_INT;
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, WECHAT))
                .putExtra("_wxapi_command_type", resp.getType());
    }
}
