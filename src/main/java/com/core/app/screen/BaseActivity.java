package com.core.app.screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belribex.ouo.MainActivity;
import com.core.common.util.NetworkUtils;

/**
 * The app's one base of its native screens: a loading indicator, fragments, and back handling that
 * a screen can take first.
 */
public class BaseActivity extends AppCompatActivity {
    public FragmentHelper fragmentHelper;
    public ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkUtils.init(this);
        fragmentHelper = new FragmentHelper(getSupportFragmentManager());
    }

    public void showLoading(boolean cancelable) {
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.setCancelable(cancelable);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /** Lets the content run under a transparent status bar. */
    public void setupStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** Whether the screen has a cutout (notch) at its top. */
    public boolean hasNotch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Opens the app's start, over this task (the sources hold no login screen of their own). */
    public void jumpToLogin() {
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public boolean isFragmentShowing(Fragment fragment) {
        return fragment.isAdded() && !fragment.isHidden();
    }

    /** A screen answers true when it took the back press itself. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
