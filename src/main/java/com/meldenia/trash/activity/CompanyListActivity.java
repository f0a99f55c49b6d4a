/*
 * Shows a selectable list of organizations and hands the chosen one back to the screen that
 * started it. onCreate finds the views and puts up the loading state, wires the adapter to the
 * shared mCompanyInfos list, then posts the request; the response callback fills that list and
 * switches between the empty, error and data states. Tapping a row returns companyId and
 * companyName as the result and finishes, while the back control finishes with no result set. The
 * order in onCreate matters, because the callback needs mAdapter and the state helpers need the
 * views already found.
 */
package com.meldenia.trash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.CompanyInfo;
import com.meldenia.base.model.CompayModel;
import com.meldenia.trash.R;
import com.meldenia.trash.adapter.CompanyListAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.util.ArrayList;
import java.util.List;
import com.meldenia.base.constant.Urls;

@Route(path = "/app/CompanyListActivity")
public class CompanyListActivity extends BaseActivity {
    private static final String TAG = "CompanyListActivity";
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private LinearLayout mBack;
    /**
     * The adapter is built over this same list instance, so appending to it and then notifying the
     * adapter is how rows appear.
     */
    private List<CompanyInfo> mCompanyInfos = new ArrayList<>();
    private CompanyListAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        ARouter.getInstance().inject(this);
        initView();
        initData();
        loadData();
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    private void loadData() {
        // Posts with JSON headers but no body, and tags the request with this activity.
        OkGo.<String>post(Urls.URL_GET_ALL_ORGAN)
                .tag(this)
                .headers("Accept", "application/json;charset=UTF-8")
                .headers("Content-Type", "application/json")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d(TAG, "onSuccess: " + response.body());
                        // The branches are checked in order: a null model shows the error, a null
                        // data list shows the empty state whatever the status is, and otherwise
                        // only status 1 counts as success. For example, status 0 with data null
                        // gives the empty state, while status 0 with an empty list gives the
                        // error.
                        CompayModel model = JSON.parseObject(response.body(), CompayModel.class);
                        if (model == null) {
                            showError();
                        } else if (model.getData() == null) {
                            showEmptyView();
                        } else {
                            if (model.getStatus() == 1) {
                                if (model.getData().size() == 0) {
                                    showEmptyView();
                                } else {
                                    // addAll appends rather than replaces; loadData is only called
                                    // from onCreate, so the list is still empty at this point.
                                    mCompanyInfos.addAll(model.getData());
                                    mAdapter.notifyDataSetChanged();
                                    showDataView();
                                }
                            } else {
                                showError();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d(TAG, "onError: " + response.body());
                        showError();
                    }
                });
    }

    private void initData() {
        mAdapter = new CompanyListAdapter(R.layout.item_company, mCompanyInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check ignores a position outside the current list before any element is
                // read.
                if (mCompanyInfos.size() > position) {
                    Intent intent = new Intent();
                    intent.putExtra("companyId", mCompanyInfos.get(position).getIngPkOid());
                    intent.putExtra("companyName", mCompanyInfos.get(position).getStrName());
                    // RESULT_OK with the two extras reaches the caller only if it started this
                    // screen for a result.
                    setResult(RESULT_OK, intent);
                    ActivityUtils.finishActivity(CompanyListActivity.this);
                }
            }
        });
    }

    private void initView() {
        mEmptyView = findViewById(R.id.id_empty_activity_company_list);
        mRecyclerView = findViewById(R.id.id_rv_activity_company_list);
        mBack = findViewById(R.id.id_ll_activity_company_list_back);
        showLoadingView();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                ActivityUtils.finishActivity(CompanyListActivity.this);
            }
        });
    }

    private void showLoadingView() {
        // show(true) displays the view in its loading form; the empty and error helpers pass false
        // and differ only in the detail text.
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        // INVISIBLE hides the list but keeps its layout space, and only showDataView makes it
        // visible again.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showEmptyView() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.empty));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showError() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.error));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showDataView() {
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }
}
