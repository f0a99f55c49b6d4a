/*
 * A vertical, horizontally centred status panel whose content subclasses supply. setStatus turns
 * an integer code into a call to one of the abstract set*View hooks, then shows or hides the
 * panel. onClick runs the retry task given at construction, but only while the last status set was
 * the error code. The mCanClick flag holds that state.
 */
package com.meldenia.base.loading.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;

public abstract class AbstractLoadingView extends LinearLayout implements View.OnClickListener {

    private ImageView mImageView;
    protected TextView mTextView;
    private Runnable mRetryTask;
    /**
     * True only from a setStatus(3) call until the next setStatus call. onClick checks it before
     * running the retry task.
     */
    private boolean mCanClick = false;

    public AbstractLoadingView(Context context, Runnable retryTask) {
        super(context);
        mRetryTask = retryTask;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // initView runs from this constructor, before any subclass field initialisers have run, so
        // it must not rely on them.
        initView();
    }

    @Override
    public void onClick(View v) {
        if (mCanClick && mRetryTask != null) {
            mRetryTask.run();
        }
    }

    protected abstract void initView();

    protected abstract void setLoadingView();

    protected abstract void setSuccessView();

    protected void startAnim() {
    }

    protected abstract void setEmptyView();

    protected abstract void setErrorView();

    protected abstract void setNetworkErrorView();

    public void setMsgViewVisibility(boolean visibility) {
        if (mTextView != null) {
            mTextView.setVisibility(visibility ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 1 = loading, 2 = success (view hidden), 3 = error (click retries), 4 = empty.
     */
    public void setStatus(int status) {
        // Cleared first, so every code except 3, unknown codes included, turns retry off.
        mCanClick = false;
        boolean isShow = true;
        switch (status) {
            case 1:
                setLoadingView();
                break;
            case 2:
                setSuccessView();
                isShow = false;
                break;
            case 3:
                // Code 3 picks between two hooks by connectivity at call time. With no connection,
                // setNetworkErrorView runs; otherwise setErrorView runs.
                if (!NetworkUtils.isConnected()) {
                    setNetworkErrorView();
                } else {
                    setErrorView();
                }
                mCanClick = true;
                break;
            case 4:
                setEmptyView();
                break;
            default:
                break;
        }
        // For example, setStatus(2) uses GONE, so the panel takes no layout space. An unknown code
        // such as 7 calls no hook, so the content stays unchanged, but the panel is still made
        // VISIBLE.
        setVisibility(isShow ? VISIBLE : GONE);
    }
}
