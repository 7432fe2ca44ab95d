package com.core.app.screen;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's one base of its native screens.
 */
public class BaseActivity extends AppCompatActivity {
}
