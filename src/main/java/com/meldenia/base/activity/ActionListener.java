/*
 * Callback that receives the dialog whose confirm or cancel button was pressed.
 */
package com.meldenia.base.activity;

import android.app.Dialog;

public interface ActionListener {
    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);
}
