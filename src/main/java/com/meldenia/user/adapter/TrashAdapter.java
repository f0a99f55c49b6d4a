package com.meldenia.user.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.user.R;
import com.meldenia.user.model.TrashInfo;

import java.util.List;

/**
 * Row adapter that shows only each entry's name and registers no click targets.
 */
public class TrashAdapter extends BaseQuickAdapter<TrashInfo, BaseViewHolder> {

    public TrashAdapter(int layoutResId, @Nullable List<TrashInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrashInfo item) {
        helper.setText(R.id.id_tv_item_trash_name, item.getName());
    }
}
