package com.meldenia.user.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.user.R;
import com.meldenia.user.model.ReagentInfo;

import java.util.List;

public class UserReagentListAdapter extends BaseQuickAdapter<ReagentInfo, BaseViewHolder> {

    public UserReagentListAdapter(int layoutResId, @Nullable List<ReagentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReagentInfo item) {
        // A null item shows an empty line. Otherwise the name, a space and the count with "个" are
        // shown, so a count of 3 ends in " 3个".
        helper.setText(R.id.id_tv_item_user_reagent_name, item == null ? "" : (item.getReagentName() + " " + item.getIngNum() + "个"));
    }
}
