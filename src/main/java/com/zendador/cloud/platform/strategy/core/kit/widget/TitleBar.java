/*
 * Builds a title bar in code as a RelativeLayout with three children: a back text on the left, a
 * horizontal row of action buttons on the right, and a single-line title placed by
 * setTitleGravity. The navigation and the action row get generated ids so the title's layout rules
 * can refer to them. addAction turns each Action into a text or icon button, appends it to the row
 * and wires its click to performAction. The click passes the button itself, which
 * TitleBarSupportDelegate uses as the anchor of its pop-up menu.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;

/** The bar above a page: back navigation on the left, the title, and actions on the right. */
public class TitleBar extends RelativeLayout {

    public enum TitleGravity {
        LEFT, CENTER
    }

    /** An action on the right: its text, or else its icon. */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    public abstract static class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    private final TextView navigation;
    private final TextView title;
    private final LinearLayout actions;
    private final int padding;

    public TitleBar(Context context) {
        super(context);
        // 12dp converted to pixels for the current density, e.g. 24 px at density 2. It must be
        // set before barText runs, since every bar text reads it for its padding.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setBackgroundColor(ContextCompat.getColor(context, R.color.framework_title_bar));

        navigation = barText(context.getString(R.string.framework_title_back));
        // RelativeLayout rules name views by id, and generateViewId gives ids that do not clash
        // with the app's resource ids.
        navigation.setId(View.generateViewId());
        LayoutParams navigationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        navigationParams.addRule(ALIGN_PARENT_LEFT);
        addView(navigation, navigationParams);

        actions = new LinearLayout(context);
        actions.setId(View.generateViewId());
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        addView(actions, actionParams);

        // The title is added last and without rules; setTitleGravity then gives it its layout
        // parameters.
        title = barText(null);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine();
        addView(title);
        // LEFT is the default placement.
        setTitleGravity(TitleGravity.LEFT);
    }

    private TextView barText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.framework_title_text));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void setTitle(@StringRes int resId) {
        title.setText(resId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleGravity(TitleGravity gravity) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (gravity == TitleGravity.CENTER) {
            // The title is centered across the whole bar, without regard to the widths of the back
            // text or the action row.
            params.addRule(CENTER_HORIZONTAL);
        } else {
            // The title is squeezed between the back text and the action row, starting right after
            // the back text.
            params.addRule(RIGHT_OF, navigation.getId());
            params.addRule(LEFT_OF, actions.getId());
        }
        title.setLayoutParams(params);
    }

    public void setNavigationVisible(boolean visible) {
        navigation.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navigation.setOnClickListener(listener);
    }

    /** Adds the action's button and returns it. */
    public View addAction(Action action) {
        View view;
        // A non-null text wins over the icon. TextAction always has a text and returns 0 as its
        // drawable, so it always becomes a text button.
        if (action.getText() != null) {
            view = barText(action.getText());
        } else {
            // For an Action with null text, getDrawable must return a drawable resource id.
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(action.getDrawable());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setPadding(padding, padding, padding, padding);
            view = icon;
        }
        view.setOnClickListener(action::performAction);
        // The row is horizontal by default, so buttons appear left to right in the order they are
        // added, with the last one at the far right.
        actions.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
