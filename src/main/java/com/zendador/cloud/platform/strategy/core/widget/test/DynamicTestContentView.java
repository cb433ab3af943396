package com.zendador.cloud.platform.strategy.core.widget.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dynamic.DynamicInfoEntity;

/**
 * The content of one dynamic test on the dynamic test screen: its purpose, conditions and settings
 * button, then what the test adds below. The screen hands it the test (display), each progress
 * report of the box (updateProgress) and the box's result (updateResult).
 *
 * @param <I> the test's input, @param <P> a progress report, @param <R> the result
 */
public abstract class DynamicTestContentView<I, P, R extends DynamicTestContentView.ExecuteResult<?>> extends LinearLayout {

    protected DynamicTestViewHolder mViewHolder;

    public DynamicTestContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(com.zendador.cloud.platform.strategy.core.R.layout.widget_dynamic_test_content, this, true);
        mViewHolder = new DynamicTestViewHolder(this);
    }

    public void display(DynamicInfoEntity info) {
        mViewHolder.testPurposeItemView.setText(info.purpose);
        mViewHolder.testConditionItemView.setText(info.condition);
        onDisplay(info);
    }

    public void updateProgress(P progressInfo) {
        onUpdateProgress(progressInfo);
    }

    /** Shows the box's answer, then lets the test react to it. */
    public void updateResult(R result) {
        mViewHolder.testResultView.setText(result.message);
        mViewHolder.testResultView.setVisibility(View.VISIBLE);
        onUpdateResult(result);
    }

    protected void onDisplay(DynamicInfoEntity info) {
    }

    /** A report while the test runs: the result line of an earlier run is hidden. */
    protected void onUpdateProgress(P progressInfo) {
        mViewHolder.testResultView.setVisibility(View.GONE);
    }

    protected void onUpdateResult(R result) {
    }

    /** The box's answer to a test: its message and data. */
    public static class ExecuteResult<T> {
        public String message;
        public T data;
    }
}
