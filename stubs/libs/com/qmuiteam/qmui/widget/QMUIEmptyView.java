// Stand-in for QMUI 1.x (com.qmuiteam.qmui.widget), not served by any registry:
// empty/loading placeholder built in code, a spinner above a detail text.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stacks a platform ProgressBar above a detail text and shows or hides itself; unlike QMUI, it has
 * no title or action button.
 */
public class QMUIEmptyView extends LinearLayout {

    private ProgressBar loadingView;
    private TextView detailView;

    public QMUIEmptyView(Context context) {
        super(context);
        init(context);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        detailView = new TextView(context);
        detailView.setGravity(Gravity.CENTER);
        detailView.setVisibility(GONE);
        addView(detailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void show(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setDetailText(String text) {
        detailView.setText(text);
        detailView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setDetailColor(int color) {
        detailView.setTextColor(color);
    }
}
