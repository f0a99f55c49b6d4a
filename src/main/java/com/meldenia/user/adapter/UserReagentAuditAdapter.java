package com.meldenia.user.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.base.model.AccessInfo;
import com.meldenia.user.R;

import java.util.List;

public class UserReagentAuditAdapter extends BaseQuickAdapter<AccessInfo, BaseViewHolder> {

    public UserReagentAuditAdapter(int layoutResId, @Nullable List<AccessInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccessInfo item) {

        helper.setText(R.id.id_tv_item_audit_reagent_name, item.getStr_SName());
        helper.setText(R.id.id_tv_item_audit_reagent_cas, item.getStr_SCas());
        // Type 0 maps to the ordinary-reagent label, and every other value gets the hazardous
        // label.
        helper.setText(R.id.id_tv_item_audit_reagent_type, item.getIng_SType() == 0 ? "普通试剂" : "危险品");
        helper.setText(R.id.id_tv_item_audit_reagent_address, item.getStr_SAddress());
        helper.setText(R.id.id_tv_item_audit_reagent_count, item.getIngNum() + "个");
        // The creation time is read as epoch milliseconds.
        helper.setText(R.id.id_tv_item_audit_create_time, TimeUtils.millis2String(item.getDtCreateTime()));
        helper.setText(R.id.id_tv_item_audit_reagent_user, item.getStrCreator());

        // Here status 1 means pending, 2 approved and 3 rejected, and each branch sets both blocks
        // because row views are recycled. A status outside 1 to 3 changes neither block nor the
        // status text, so the row keeps whatever the recycled view last showed.
        if (item.getIngSta() == 1) {
            helper.getView(R.id.id_ll_item_audit_disagree).setVisibility(View.GONE);
            helper.getView(R.id.id_ll_item_audit_agree).setVisibility(View.GONE);
            helper.setText(R.id.id_tv_item_audit_status, "待审核");
        } else if (item.getIngSta() == 2) {
            helper.getView(R.id.id_ll_item_audit_disagree).setVisibility(View.GONE);
            helper.getView(R.id.id_ll_item_audit_agree).setVisibility(View.VISIBLE);
            helper.setText(R.id.id_tv_item_audit_agree, "已通过");
            helper.setText(R.id.id_tv_item_audit_status, "已审核");
        } else if (item.getIngSta() == 3) {
            helper.getView(R.id.id_ll_item_audit_agree).setVisibility(View.GONE);
            helper.getView(R.id.id_ll_item_audit_disagree).setVisibility(View.VISIBLE);
            helper.setText(R.id.id_tv_item_audit_disagree, "未通过");
            helper.setText(R.id.id_tv_item_audit_status, "已审核");
        }

    }
}
