/*
 * Builds a title bar in code. A vertical layout holds a 48 dp horizontal bar and a one-pixel
 * divider. The bar holds a left text and icon, a title column that takes the leftover width, and a
 * strip of action views. Every action view comes from addAction and is tagged with its
 * TitleBarButton, which lets removeAction and setRightButton find it again. actionTextColor is
 * kept so actions added later get the current colour.
 */
package com.project.app.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a back button on the left, the title in the middle, actions on the right
 * and a divider line below.
 */
public class TitleBar extends LinearLayout {

    private TextView leftText;
    private TextView titleText;
    private TextView subTitleText;
    private LinearLayout actionLayout;
    private View divider;
    /**
     * The colour given to actions added later; setActionTextColor also recolours existing ones.
     */
    private int actionTextColor = 0xffffffff;
    /**
     * Remembered so the next setRightButton call can remove this button's view.
     */
    private TitleBarButton rightButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(12);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(padding, 0, padding, 0);
        bar.addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives the title column all the width the left text and the actions
        // leave free.
        bar.addView(titleLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleLayout.addView(titleText);
        subTitleText = new TextView(context);
        // Starts hidden, and no method here shows it or sets its text.
        subTitleText.setVisibility(GONE);
        titleLayout.addView(subTitleText);

        actionLayout = new LinearLayout(context);
        bar.addView(actionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        divider = new View(context);
        // One pixel high, not one dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(int value) {
        // The result is truncated: dp(48) is 144 at density 3.0, and dp(12) is 18 at density 1.5.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setLeftImageResource(int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        titleText.setText(resId);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleText.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
        // The cast holds because only addAction adds children, and each one is a TextView.
        for (int i = 0; i < actionLayout.getChildCount(); i++) {
            ((TextView) actionLayout.getChildAt(i)).setTextColor(color);
        }
    }

    public void addAction(TitleBarButton button) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setText(button.text);
        view.setTextColor(actionTextColor);
        // The tag is the button itself, so removeAction can find this view; findViewWithTag
        // compares with equals, which TitleBarButton inherits from Object, so this is an identity
        // match.
        view.setTag(button);
        // The button is its own click listener.
        view.setOnClickListener(button);
        actionLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void removeAction(TitleBarButton button) {
        View view = actionLayout.findViewWithTag(button);
        // A button that was never added, or was already removed, changes nothing.
        if (view != null) {
            actionLayout.removeView(view);
        }
    }

    /** The one button at the right end; a later call replaces the earlier button. */
    public void setRightButton(TitleBarButton button) {
        // The first call has nothing to remove; the new view is appended after any actions already
        // in the bar.
        if (rightButton != null) {
            removeAction(rightButton);
        }
        rightButton = button;
        addAction(button);
    }

    /**
     * An action of the bar. A tap reaches onClick, which by default hands it to performAction, so
     * a caller overrides either one.
     */
    public static class TitleBarButton implements View.OnClickListener {
        private final String text;

        public TitleBarButton(String text) {
            this.text = text;
        }

        /**
         * The default does nothing, so a button built without an override ignores taps.
         */
        public void performAction(View view) {
        }

        @Override
        public void onClick(View view) {
            performAction(view);
        }
    }
}
