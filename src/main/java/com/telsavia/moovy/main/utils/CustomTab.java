/*
 * Builds a text label inside a LinearLayout; callers set its text and pass getView() to a
 * TabLayout tab as that tab's custom view.
 */
package com.telsavia.moovy.main.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavia.moovy.R;

/**
 * A genre label used as the custom view of a TabLayout tab.
 */
public class CustomTab {

    private LinearLayout view;
    private TextView textView;

    public CustomTab(Context context) {
        view = new LinearLayout(context);
        textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        // The padding values are raw pixels, not dp, so the label's spacing changes with screen
        // density.
        textView.setPadding(16, 8, 16, 8);
        view.addView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public LinearLayout getView() {
        return view;
    }
}
