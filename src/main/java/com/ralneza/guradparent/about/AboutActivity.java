/*
 * Shows the about screen: a title bar whose title click closes the page, and a line with the app's
 * version name filled into a string resource. Any caller can open it through start, which uses the
 * application context.
 */
package com.ralneza.guradparent.about;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.ui.base.BaseActivity;
import com.ralneza.guradparent.ui.widget.TitleBar;
import com.ralneza.library.util.AppConfig;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutActivity extends BaseActivity {

    public static void start() {
        Intent intent = new Intent(AppRuntime.getContext(), AboutActivity.class);
        // The application context is not an activity, so starting an activity from it needs a new
        // task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRuntime.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TitleBar titleBar = getView(R.id.title_bar);
        titleBar.setTitle(R.string.about_title);
        titleBar.setOnTitleClickListener(view -> finish());
        TextView versionText = getView(R.id.tv_version);
        versionText.setText(getString(R.string.about_version, AppConfig.getVersionName()));
    }
}
