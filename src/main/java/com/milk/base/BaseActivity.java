/*
 * Runs each activity's setup in a fixed order inside onCreate: the optional full-screen flag,
 * onBeforeSetContentLayout, setContentView(getLayoutId()), then init, initView and initData, with
 * helpers for intent query parameters, opening URIs and toasts.
 */
package com.milk.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The one hook that runs before the layout exists, e.g. for window features that must
        // precede setContentView.
        onBeforeSetContentLayout();
        setContentView(getLayoutId());
        init(savedInstanceState);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected boolean fullScreen() {
        return false;
    }

    protected void onBeforeSetContentLayout() {
    }

    protected void init(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void initData() {
    }

    public String getQueryParameter(String key) {
        Uri data = getIntent().getData();
        // No data uri gives null; e.g. data ending in ?id=5 gives "5" for key id.
        return data == null ? null : data.getQueryParameter(key);
    }

    public void startActivity(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
