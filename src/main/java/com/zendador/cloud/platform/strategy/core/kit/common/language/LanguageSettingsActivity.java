/*
 * Shows the language names in a plain list. A tap stores the matching language tag through
 * LanguageManager.saveLanguage, sets RESULT_OK and closes the screen.
 */
package com.zendador.cloud.platform.strategy.core.kit.common.language;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendador.cloud.platform.strategy.core.R;

/** Lists the languages; a tap keeps the chosen one and returns RESULT_OK. */
public class LanguageSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.user_login_label_setting_language);
        // Tags and names are parallel arrays: the tapped row's position indexes tags, so both
        // arrays must have the same length and order.
        String[] tags = getResources().getStringArray(R.array.language_settings_tags);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_settings_names)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only the stored tag changes here; LanguageManager.attachBaseContext applies it to
            // contexts created after this.
            LanguageManager.saveLanguage(this, tags[position]);
            setResult(Activity.RESULT_OK);
            finish();
        });
        setContentView(list);
    }
}
