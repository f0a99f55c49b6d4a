/*
 * Binds each lab record to one list row by writing its name into the row's name view, and writes
 * an empty string instead of calling the getter when the record is null.
 */
package com.meldenia.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.base.model.LabInfo;
import com.meldenia.manager.R;

import java.util.List;

public class LabListAdapter extends BaseQuickAdapter<LabInfo, BaseViewHolder> {

    public LabListAdapter(int layoutId, @Nullable List<LabInfo> mDatas) {
        super(layoutId, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabInfo item) {
        helper.setText(R.id.id_tv_item_lab_name, item == null ? "" : item.getStrName());
    }

}
