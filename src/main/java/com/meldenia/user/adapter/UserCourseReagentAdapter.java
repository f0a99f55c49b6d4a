package com.meldenia.user.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.user.R;
import com.meldenia.user.model.UserAccessInfo;

import java.util.List;

public class UserCourseReagentAdapter extends BaseQuickAdapter<UserAccessInfo, BaseViewHolder> {

    public UserCourseReagentAdapter(int layoutResId, @Nullable List<UserAccessInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserAccessInfo item) {
        TextView button = holder.getView(R.id.id_tv_item_user_access_reagent_apply);
        button.setText("选择试剂");

        holder.setText(R.id.id_tv_item_user_access_reagent_name, item.getStr_SName());
        holder.setText(R.id.id_tv_item_user_access_reagent_cas, item.getStr_SCas());
        holder.setText(R.id.id_tv_item_user_access_reagent_address, item.getStr_SAddress());
        holder.setText(R.id.id_tv_item_user_access_reagent_creator, item.getStrCreator());
        // Concatenating with an empty string hands setText the count as text rather than as a
        // resource id.
        holder.setText(R.id.id_tv_item_user_access_reagent_reagent_count, "" + item.getIngNum());

        holder.addOnClickListener(R.id.id_tv_item_user_access_reagent_see_more);
        holder.addOnClickListener(R.id.id_tv_item_user_access_reagent_apply);
    }
}
