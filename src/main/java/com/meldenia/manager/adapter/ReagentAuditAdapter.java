/*
 * Renders reagent access requests for audit. Each row gets the reagent's name, CAS number, type
 * label, location, requested count, creation time and creator. Status 1 is pending and is the only
 * state that registers agree and disagree taps for the host. Status 2 shows the agreed label and
 * status 3 the disagreed label.
 */
package com.meldenia.manager.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.base.model.AccessInfo;
import com.meldenia.manager.R;

import java.util.List;

public class ReagentAuditAdapter extends BaseQuickAdapter<AccessInfo, BaseViewHolder> {

    public ReagentAuditAdapter(int layoutId, @Nullable List<AccessInfo> mDatas) {
        super(layoutId, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccessInfo item) {
        helper.setText(R.id.id_tv_item_audit_reagent_name,item.getStr_SName());
        helper.setText(R.id.id_tv_item_audit_reagent_cas,item.getStr_SCas());
        // Type 0 reads as an ordinary reagent, and any other value reads as hazardous.
        helper.setText(R.id.id_tv_item_audit_reagent_type,item.getIng_SType()==0?"普通试剂":"危险品");
        helper.setText(R.id.id_tv_item_audit_reagent_address,item.getStr_SAddress());
        // The count gets a unit suffix, and the concatenation also keeps setText from treating the
        // int as a string resource id.
        helper.setText(R.id.id_tv_item_audit_reagent_count,item.getIngNum()+"个");
        helper.setText(R.id.id_tv_item_audit_create_time,TimeUtils.millis2String(item.getDtCreateTime()));
        helper.setText(R.id.id_tv_item_audit_reagent_user,item.getStrCreator());
        // These status codes differ from the course list, where 1 means agreed. Values other than
        // 1, 2 or 3 leave the block visibility and the status text unchanged.
        if(item.getIngSta()==1)
        {
            helper.getView(R.id.id_ll_item_audit_agree).setVisibility(View.VISIBLE);
            helper.getView(R.id.id_ll_item_audit_disagree).setVisibility(View.VISIBLE);
            // Sets the agree text back to its plain label so that a recycled row which last showed
            // an agreed request does not keep that label.
            helper.setText(R.id.id_tv_item_audit_agree,"同意");
            helper.addOnClickListener(R.id.id_ll_item_audit_agree);
            helper.addOnClickListener(R.id.id_ll_item_audit_disagree);
            helper.setText(R.id.id_tv_item_audit_status,"待审核");
        }
        else if(item.getIngSta()==2)
        {
            helper.getView(R.id.id_ll_item_audit_agree).setVisibility(View.VISIBLE);
            helper.getView(R.id.id_ll_item_audit_disagree).setVisibility(View.GONE);
            helper.setText(R.id.id_tv_item_audit_agree,"已同意");
            helper.setText(R.id.id_tv_item_audit_status,"已审核");
        }
        else if(item.getIngSta()==3)
        {
            helper.getView(R.id.id_ll_item_audit_disagree).setVisibility(View.VISIBLE);
            helper.getView(R.id.id_ll_item_audit_agree).setVisibility(View.GONE);
            helper.setText(R.id.id_tv_item_audit_disagree,"不同意");
            helper.setText(R.id.id_tv_item_audit_status,"已审核");
        }
    }

}
