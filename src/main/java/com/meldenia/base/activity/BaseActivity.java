/*
 * Base activity that gives subclasses a confirm/cancel message dialog, action-bar hiding,
 * status-bar tinting and three tip dialogs for loading, error and success. initDialog builds the
 * tip dialogs. showLoadingDialog, showErrorDialog and showSuccessDialog then switch between them,
 * and each dismisses the other two first, so these methods keep only one visible at a time. The
 * show methods silently do nothing until initDialog has run, because they null-check every field.
 */
package com.meldenia.base.activity;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.meldenia.base.R;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until initDialog runs; setErrorDialogTipWord later replaces only mErrorDialog.
     */
    protected QMUITipDialog mLoadingDialog, mErrorDialog, mSuccessDialog;

    /**
     * Builds a new dialog on each call, with cancel added before confirm. The listener receives
     * the dialog itself and this code never dismisses it, so the listener has to; with a null
     * listener both buttons do nothing here.
     */
    protected void showMessageDialog(String title, String msg, final ActionListener actionListener) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(title)
                .setMessage(msg)
                .addAction(R.string.cancel, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        if (null != actionListener) {
                            actionListener.onNegativeClick(dialog);
                        }
                    }
                })
                .addAction(R.string.confirm, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        if (null != actionListener) {
                            actionListener.onPositiveClick(dialog);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * hide the action bar
     */
    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
    }

    /**
     * set status bar color
     * @param resId color resource id
     * @param darkFont use a white bar with dark font instead of the given color
     */
    protected void setStatusBarColor(@ColorRes int resId, boolean darkFont) {
        // When darkFont is true, resId is ignored and the bar is forced to white with dark icons;
        // otherwise the given color is used with the default font.
        if (darkFont) {
            ImmersionBar
                    .with(this)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        } else {
            ImmersionBar
                    .with(this)
                    .statusBarColor(resId)
                    .init();
        }
    }

    /**
     * show the message when loading
     */
    public void showLoadingDialog() {
        // Does nothing if the loading dialog is uninitialized or already showing, so repeated
        // calls do not stack.
        if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
            if (null != mErrorDialog && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            if (null != mSuccessDialog && mSuccessDialog.isShowing()) {
                mSuccessDialog.dismiss();
            }
            mLoadingDialog.show();
        }
    }

    /**
     * show the error dialog
     */
    public void showErrorDialog() {
        if (null != mErrorDialog && !mErrorDialog.isShowing()) {
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (null != mSuccessDialog && mSuccessDialog.isShowing()) {
                mSuccessDialog.dismiss();
            }
            mErrorDialog.show();
        }
    }

    /**
     * show the success dialog
     */
    public void showSuccessDialog() {
        if (null != mSuccessDialog && !mSuccessDialog.isShowing()) {
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (null != mErrorDialog && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            mSuccessDialog.show();
        }
    }

    /**
     * dismiss all dialog
     */
    public void dismissAllDialog() {
        // Every field is null-checked, so this may be called before initDialog.
        if (null != mSuccessDialog && mSuccessDialog.isShowing()) {
            mSuccessDialog.dismiss();
        }
        if (null != mErrorDialog && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * init all dialog
     *
     * @param activity,     activity
     * @param loadingTip,   loading tip word
     * @param errorTip,     error tip word
     * @param successTip,   success tip word
     */
    protected void initDialog(Activity activity, String loadingTip, String errorTip, String successTip) {
        // create(false) makes the loading dialog non-cancelable, so back presses and outside
        // touches cannot close it; the error and success dialogs use create(true) and the user can
        // cancel them.
        mLoadingDialog = new QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(loadingTip).create(false);
        mErrorDialog = new QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL).setTipWord(errorTip).create(true);
        mSuccessDialog = new QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS).setTipWord(successTip).create(true);
    }

    /**
     * set the error dialog tip word
     *
     * @param activity,     activity
     * @param tipWord,      the tip word
     */
    protected void setErrorDialogTipWord(Activity activity, String tipWord) {
        // Builds a new error dialog instead of editing the old one. Call it while the error dialog
        // is hidden: a showing old instance loses its reference, and the dismiss methods can no
        // longer close it.
        mErrorDialog = new QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL).setTipWord(tipWord).create(true);
    }
}
