/*
 * Binds each administrator record to one list row by writing its user name into the row's name
 * view, and writes an empty string when the record is null.
 */
package com.meldenia.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.base.model.AdminInfo;
import com.meldenia.manager.R;

import java.util.List;

public class AdminListAdapter extends BaseQuickAdapter<AdminInfo, BaseViewHolder> {

    public AdminListAdapter(int layoutId, @Nullable List<AdminInfo> mDatas) {
        super(layoutId, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdminInfo item) {
        helper.setText(R.id.id_tv_item_admin_name, item == null ? "" : item.getStrUserName());
    }

}
