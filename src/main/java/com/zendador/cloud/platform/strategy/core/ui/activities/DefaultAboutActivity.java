/*
 * Shows the app's label and version name, centered in a single text view built in code.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.R;

/** The about page: the app's name and version. */
@RouterName("app$about")
public class DefaultAboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_title);
        String version;
        try {
            // If looking up the app's own package fails, the version is left empty rather than the
            // page closing.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // The format string receives the label first and the version second; a null versionName
        // also shows as empty.
        text.setText(getString(R.string.about_version, getApplicationInfo().loadLabel(getPackageManager()), version == null ? "" : version));
        setContentView(text);
    }
}
