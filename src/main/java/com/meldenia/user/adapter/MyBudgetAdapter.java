/*
 * Binds each BudgetInfo to one list row. It joins the names of the row's BudgetItems into one
 * string and adds up their counts. It uses the status code to pick which of the agree and disagree
 * blocks to show, then fills in the name, time and creator text. The adapter holds no state of its
 * own, and clicks on the see-more view reach whatever item-child click listener the owner
 * registers on the adapter.
 */
package com.meldenia.user.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.user.R;
import com.meldenia.user.model.BudgetInfo;
import com.meldenia.user.model.BudgetItem;

import java.util.List;

public class MyBudgetAdapter extends BaseQuickAdapter<BudgetInfo, BaseViewHolder> {

    public MyBudgetAdapter(int layoutResId, @Nullable List<BudgetInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BudgetInfo item) {
        // Each name is followed by a full-width semicolon, so items "A" and "B" give "A；B；" with a
        // trailing separator. A null or empty item list leaves the string empty and the sum 0.
        StringBuilder sb = new StringBuilder();
        int sum = 0;
        if (item.getItem() != null && item.getItem().size() > 0) {
            for (BudgetItem budgetItem : item.getItem()) {
                sb.append(budgetItem.getStrSName()).append("；");
                sum += budgetItem.getIngNum();
            }
        }

        // Status 1 shows only the agree block, 3 shows only the disagree block, and any other
        // value hides both and marks the row as pending. Both blocks are set in every branch
        // because row views are recycled.
        if (item.getIngSta() == 1) {
            helper.getView(R.id.id_ll_item_course_disagree).setVisibility(View.GONE);
            helper.getView(R.id.id_ll_item_course_agree).setVisibility(View.VISIBLE);
            helper.setText(R.id.id_tv_item_course_agree, "已同意");
            helper.setText(R.id.id_tv_item_course_status, "已审核");
        } else if (item.getIngSta() == 3) {
            helper.getView(R.id.id_ll_item_course_agree).setVisibility(View.GONE);
            helper.getView(R.id.id_ll_item_course_disagree).setVisibility(View.VISIBLE);
            helper.setText(R.id.id_tv_item_course_disagree, "不同意");
            helper.setText(R.id.id_tv_item_course_status, "已审核");
        } else {
            helper.getView(R.id.id_ll_item_course_disagree).setVisibility(View.GONE);
            helper.getView(R.id.id_ll_item_course_agree).setVisibility(View.GONE);
            helper.setText(R.id.id_tv_item_course_status, "待审核");
        }

        helper.setText(R.id.id_tv_item_course_name, item.getStrName());
        helper.setText(R.id.id_tv_item_course_reagent_names, sb.toString());
        helper.setText(R.id.id_tv_item_course_reagent_count, "" + sum);
        // getDtCreateTime is read as epoch milliseconds and formatted with the utility's default
        // pattern.
        helper.setText(R.id.id_tv_item_course_create_time, TimeUtils.millis2String(item.getDtCreateTime()));
        helper.setText(R.id.id_tv_item_course_course_user, item.getStrCreator());

        helper.addOnClickListener(R.id.id_tv_item_course_see_more);
    }
}
