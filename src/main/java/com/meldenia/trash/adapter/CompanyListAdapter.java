/*
 * Binds each CompanyInfo in a BaseQuickAdapter list to one row, filling that row's company-name
 * text view from the item's name.
 */
package com.meldenia.trash.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.base.model.CompanyInfo;
import com.meldenia.trash.R;

import java.util.List;

public class CompanyListAdapter extends BaseQuickAdapter<CompanyInfo, BaseViewHolder> {

    public CompanyListAdapter(int layoutResId, @Nullable List<CompanyInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyInfo item) {
        // A null item shows an empty name instead of failing on the getter call.
        helper.setText(R.id.id_tv_item_company_name, item == null ? "" : item.getStrName());
    }
}
