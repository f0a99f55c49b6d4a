/*
 * Renders course audit rows. Each row sums up the course's reagent items and shows an audit state
 * chosen from the status code. It also registers child clicks so the host's item-child listener
 * can react to agree, disagree and see-more taps. Status 1 is shown as agreed and status 3 as
 * disagreed. Every other status is shown as pending, with both action blocks visible and tappable.
 */
package com.meldenia.manager.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldenia.manager.R;
import com.meldenia.manager.model.CourseInfo;
import com.meldenia.manager.model.CourseItem;

import java.util.List;

public class CourseAuditAdapter extends BaseQuickAdapter<CourseInfo, BaseViewHolder> {

    public CourseAuditAdapter(int layoutId, @Nullable List<CourseInfo> mDatas) {
        super(layoutId, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseInfo item) {
        // A full-width semicolon follows each reagent name, and the quantities are summed. For
        // example, items named A and B with counts 2 and 3 give "A；B；" and 5. A null or empty item
        // list gives an empty string and 0.
        StringBuilder sb=new StringBuilder();
        int totalReagent=0;
        if(item.getItem()!=null&&item.getItem().size()>0)
        {
            for(CourseItem i:item.getItem())
            {
                sb.append(i.getStrSName()+"；");
                totalReagent+=i.getIngNum();
            }
        }
        // Status 1 means agreed: only the agree block is shown, and its text changes to the agreed
        // label.
        if(item.getIngSta()==1)
        {
            helper.getView(R.id.id_ll_item_course_agree).setVisibility(View.VISIBLE);
            helper.getView(R.id.id_ll_item_course_disagree).setVisibility(View.GONE);
            helper.setText(R.id.id_tv_item_course_agree,"已同意");
            helper.setText(R.id.id_tv_item_course_status,"已审核");
        }
        else if(item.getIngSta()==3)
        {
            helper.getView(R.id.id_ll_item_course_disagree).setVisibility(View.VISIBLE);
            helper.getView(R.id.id_ll_item_course_agree).setVisibility(View.GONE);
            helper.setText(R.id.id_tv_item_course_disagree,"不同意");
            helper.setText(R.id.id_tv_item_course_status,"已审核");
        }
        else
        {
            // Any status other than 1 or 3 is pending, and this is the only branch that registers
            // agree and disagree taps. The agree text is set back to its plain label because a
            // recycled row may still carry the agreed label.
            helper.getView(R.id.id_ll_item_course_agree).setVisibility(View.VISIBLE);
            helper.getView(R.id.id_ll_item_course_disagree).setVisibility(View.VISIBLE);
            helper.setText(R.id.id_tv_item_course_agree,"同意");
            helper.addOnClickListener(R.id.id_ll_item_course_disagree);
            helper.addOnClickListener(R.id.id_ll_item_course_agree);
            helper.setText(R.id.id_tv_item_course_status,"待审核");
        }
        helper.setText(R.id.id_tv_item_course_name,item.getStrName());
        helper.setText(R.id.id_tv_item_course_reagent_names,sb.toString());
        // Appending to an empty string turns the int total into text, so setText does not treat
        // the int as a string resource id.
        helper.setText(R.id.id_tv_item_course_reagent_count,totalReagent+"");
        helper.setText(R.id.id_tv_item_course_create_time,TimeUtils.millis2String(item.getDtCreateTime()));
        helper.setText(R.id.id_tv_item_course_course_user,item.getStrCreator());
        // See-more is registered in every state, so details can be opened for courses that have
        // already been audited.
        helper.addOnClickListener(R.id.id_tv_item_course_see_more);
    }

}
