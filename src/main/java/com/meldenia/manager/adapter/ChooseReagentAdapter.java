/*
 * Shows reagents as rows to choose from. Each row gets the reagent's name, CAS number, location
 * and a type label, and the row's see-more link and disable block are hidden.
 */
package com.meldenia.manager.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.base.model.ReagentInfo;
import com.meldenia.manager.R;

import java.util.List;

/**
 * 选择试剂
 */
public class ChooseReagentAdapter extends BaseQuickAdapter<ReagentInfo, BaseViewHolder> {

    public ChooseReagentAdapter(int layoutId, @Nullable List<ReagentInfo> mDatas) {
        super(layoutId, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReagentInfo item) {
        // INVISIBLE rather than GONE keeps the space of the hidden views, so the row keeps the
        // same layout as when they are shown.
        helper.getView(R.id.id_tv_item_reagent_see_more).setVisibility(View.INVISIBLE);
        helper.getView(R.id.id_ll_item_reagent_disable).setVisibility(View.INVISIBLE);
        helper.setText(R.id.id_tv_item_reagent_name,item.getStrName());
        helper.setText(R.id.id_tv_item_reagent_cas,item.getStrCas());
        // Type 0 is labelled as an ordinary reagent, and every other type value is labelled as
        // hazardous.
        helper.setText(R.id.id_tv_item_reagent_type,item.getIngType()==0?"普通试剂":"危险品");
        helper.setText(R.id.id_tv_item_reagent_address,item.getStrAddress());
    }

}
