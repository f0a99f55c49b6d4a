package com.meldenia.user.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.user.R;
import com.meldenia.user.model.UserAccessInfo;

import java.util.List;

public class UserAccessReagentAdapter extends BaseQuickAdapter<UserAccessInfo, BaseViewHolder> {

    public UserAccessReagentAdapter(int layoutResId, @Nullable List<UserAccessInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserAccessInfo item) {
        holder.setText(R.id.id_tv_item_user_access_reagent_name, item.getStr_SName());
        holder.setText(R.id.id_tv_item_user_access_reagent_cas, item.getStr_SCas());
        holder.setText(R.id.id_tv_item_user_access_reagent_address, item.getStr_SAddress());
        holder.setText(R.id.id_tv_item_user_access_reagent_creator, item.getStrCreator());
        // Prefixing the empty string makes setText receive a String, not an int that it would read
        // as a string resource id.
        holder.setText(R.id.id_tv_item_user_access_reagent_reagent_count, "" + item.getIngNum());

        holder.addOnClickListener(R.id.id_tv_item_user_access_reagent_see_more);
        holder.addOnClickListener(R.id.id_tv_item_user_access_reagent_apply);
    }
}
