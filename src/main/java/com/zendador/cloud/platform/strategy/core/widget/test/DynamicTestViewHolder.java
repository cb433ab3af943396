/*
 * Looks up the views of a dynamic-test layout once by id, so the content view can set their text
 * and visibility directly. The view passed in must contain all five ids, or the matching fields
 * stay null.
 */
package com.zendador.cloud.platform.strategy.core.widget.test;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;

/** The views of a dynamic test: purpose, conditions, the settings button and the result. */
public class DynamicTestViewHolder {

    public ScrollView testItemContentScrollView;
    public TextView testPurposeItemView;
    public TextView testConditionItemView;
    public Button settingButton;
    public TextView testResultView;

    /**
     * The fields are public and not final, so the owner reads them, and can replace them, without
     * getters.
     */
    public DynamicTestViewHolder(View view) {
        testItemContentScrollView = view.findViewById(R.id.dynamic_test_content_scroll);
        testPurposeItemView = view.findViewById(R.id.dynamic_test_purpose);
        testConditionItemView = view.findViewById(R.id.dynamic_test_condition);
        settingButton = view.findViewById(R.id.dynamic_test_setting);
        testResultView = view.findViewById(R.id.dynamic_test_result);
    }
}
