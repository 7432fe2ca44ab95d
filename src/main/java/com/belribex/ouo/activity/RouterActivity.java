/*
 * Handles incoming links. It checks the URI scheme against the string resource ij, switches on
 * host and path, and for a recognized link starts MainActivity with a NotificationBean whose type
 * is 1 for chat/new_msg, 2 to 5 for the moment paths and 6 for activity/web. Each branch ends in
 * finish(), so this activity closes right after routing whether or not anything was started.
 */
package com.belribex.ouo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.main.model.NotificationBean;

import com.belribex.ouo.MainActivity;
import com.belribex.ouo.R;

import java.util.Set;

/**
 * scheme 链接 activity router
 */
public class RouterActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }

        // A link with any other scheme, or with no host, is dropped without starting anything.
        if (!getString(R.string.ij).equals(uri.getScheme())) {
            finish();
            return;
        }

        String path = uri.getPath();
        String host = uri.getHost();
        if (host == null) {
            finish();
            return;
        }

        // For example, a moment link with path /like maps to type 2, /comment to 3,
        // /comment_comment to 4 and /be_follow to 5; an unknown path under a known host, or an
        // unknown host, just finishes.
        switch (host) {
            case "moment":
                if ("/like".equals(path)) {//点赞
                    openLike();
                } else if ("/comment".equals(path)) {//评论
                    openComment();
                } else if ("/comment_comment".equals(path)) {
                    //评论有关的评论
                    openCommentReply();
                } else if ("/be_follow".equals(path)){
                    //关注
                    openBeFollow();
                }else {
                    finish();
                }
                break;
            case "chat":
                if ("/new_msg".equals(path)) {
                    openNewMessage();
                } else {
                    finish();
                }
                break;
            case "activity":
                if ("/web".equals(path)) {//跳转的网页
                    boolean hasParams = true;
                    // The link is followed only if every name in params appears among the query
                    // parameter names; with the single key h5url, a /web link without it finishes
                    // without opening MainActivity.
                    String[] params = {"h5url"};
                    if (params.length != 0) {
                        Set<String> allKeys = uri.getQueryParameterNames();
                        if (allKeys == null || allKeys.size() == 0 || allKeys.size() < params.length) {
                            hasParams = false;
                        } else {
                            for (String param : params) {
                                if (!allKeys.contains(param)) {
                                    hasParams = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (hasParams) {
                        //含有h5url的参数 网页参数
                        String h5url = uri.getQueryParameter("h5url");
                        Intent intent = new Intent(this, MainActivity.class);
                        NotificationBean bean = new NotificationBean();
                        bean.setType(6);
                        bean.setH5url(h5url);
                        intent.putExtra("intent_notification_bean", bean);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    // 跳转到主页，具体页面
    public final void openNewMessage() {
        // Builds the same intent that openMainWithType(1) would build.
        Intent intent = new Intent(this, MainActivity.class);
        NotificationBean bean = new NotificationBean();
        bean.setType(1);//新的消息
        intent.putExtra("intent_notification_bean", bean);
        startActivity(intent);
        finish();
    }
    // 点赞
    public final void openLike() {openMainWithType(2);}
    // 评论相关的
    public final void openComment() {openMainWithType(3);}
    public final void openCommentReply() {openMainWithType(4);}
    // 关注
    public final void openBeFollow() {
        openMainWithType(5);
    }

    /**
     * Shared by the moment routes: puts the type into a NotificationBean under
     * "intent_notification_bean", starts MainActivity and closes this activity.
     */
    public final void openMainWithType(int type) {
        Intent intent = new Intent(this, MainActivity.class);
        NotificationBean bean = new NotificationBean();
        bean.setType(type);
        intent.putExtra("intent_notification_bean", bean);
        startActivity(intent);
        finish();
    }
}
