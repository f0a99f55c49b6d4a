/*
 * Lists the labs returned by the server for the signed-in user and can also serve as a lab picker.
 * When the intent carries fromAddLibraryActivity as true, the title changes and tapping a lab
 * routes back to AddLibraryActivity with that lab's name and id, then closes this screen. loadData
 * posts the token, appends the result to mLabInfos, which the adapter displays, and switches the
 * empty view between states. The flag is read before initView and initData, and initView must
 * precede initData because initData uses mRecyclerView. Receiving a new intent with updateLabInfo
 * set to true clears the list and loads it again.
 */
package com.meldenia.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.LabInfo;
import com.meldenia.base.model.LabModel;
import com.meldenia.manager.R;
import com.meldenia.manager.adapter.LabListAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.meldenia.base.constant.Urls;

@Route(path = "/manager/LabManagerActivity")
public class LabManagerActivity extends BaseActivity {
    private LinearLayout mBack;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private List<LabInfo> mLabInfos = new ArrayList<>();
    private LabListAdapter mAdapter;
    private TextView mTitle;
    private TextView mAddLab;
    private TextView mCompanyName;
    /**
     * Picker mode; it stays false when the intent has no extras or lacks the key, and then item
     * taps do nothing.
     */
    private boolean isFromAddLibraryActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_manager);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        ARouter.getInstance().inject(this);
        if (getIntent().getExtras() != null) {
            // Read before initView, because initView uses the flag to choose the title.
            isFromAddLibraryActivity = getIntent().getExtras().getBoolean("fromAddLibraryActivity");
        }
        initView();
        initData();
        loadData();
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    /**
     * Shows no loading view itself; initView and onNewIntent show it before calling. It appends to
     * mLabInfos, so callers clear the list first. Status handling matches the course screen: 1
     * with no data or an empty list shows the empty state, -1 means the token expired and routes
     * to login, and anything else is an error.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("jwtToken", AccountManager.getUserToken());
        OkGo.<String>post(Urls.URL_GET_ALLLABS)
                .upJson(JSON.toJSONString(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LabModel labModel = JSON.parseObject(response.body(), LabModel.class);
                            if (labModel.getStatus() == 1 && labModel.getData() == null) {
                                showEmptyView();
                                return;
                            }
                            if (labModel.getStatus() == 1) {
                                if (labModel.getData().size() == 0) {
                                    showEmptyView();
                                } else {
                                    mLabInfos.addAll(labModel.getData());
                                    mAdapter.notifyDataSetChanged();
                                    showDataView();
                                }
                            } else if (labModel.getStatus() == -1) {
                                showError();
                                ToastUtils.showLong(R.string.token_expired);
                                ActivityUtils.finishAllActivities();
                                ARouter.getInstance().build("/app/LoginActivity").navigation();
                            } else {
                                showError();
                            }
                        } catch (Exception e) {
                            showError();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showError();
                    }
                });
    }

    private void initData() {
        mAdapter = new LabListAdapter(R.layout.item_lab, mLabInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isFromAddLibraryActivity) {
                    // The lab is read from the adapter; a null item results in no navigation.
                    LabInfo labInfo = (LabInfo) adapter.getItem(position);
                    if (labInfo != null) {
                        ARouter.getInstance().build("/manager/AddLibraryActivity")
                                .withString("labName", labInfo.getStrName())
                                .withInt("labId", labInfo.getIngPkLabId())
                                .navigation();
                        // Closes this picker right after starting AddLibraryActivity, so back does
                        // not return to the list.
                        ActivityUtils.finishActivity(LabManagerActivity.this);
                    }
                }
            }
        });
    }

    private void initView() {
        mTitle = findViewById(R.id.id_tv_activity_lab_manager_title);
        mEmptyView = findViewById(R.id.id_empty_activity_lab_manager_list);
        mRecyclerView = findViewById(R.id.id_rv_activity_lab_manager_list);
        mBack = findViewById(R.id.id_ll_activity_lab_manager_back);
        mCompanyName = findViewById(R.id.id_tv_activity_lab_manager_company_name);
        // Shows the organisation name stored in AccountManager above the list.
        mCompanyName.setText(AccountManager.getOrganizationName());
        mAddLab = findViewById(R.id.id_tv_activity_lab_manager_add_lab);
        if (isFromAddLibraryActivity) {
            mTitle.setText(R.string.choose_lab);
        }
        // Shows the loading state here, since loadData does not show it on the first load.
        showLoadingView();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(LabManagerActivity.this);
            }
        });
        mAddLab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/manager/AddLabActivity").navigation();
            }
        });
    }

    private void showLoadingView() {
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose updateLabInfo extra is true triggers a reload; a null intent or a
        // missing extra, which defaults to false, changes nothing.
        if (intent == null || !intent.getBooleanExtra("updateLabInfo", false)) {
            return;
        }
        showLoadingView();
        // Clears the list before reloading, because loadData appends and would otherwise duplicate
        // every lab.
        if (mLabInfos.size() > 0) {
            mLabInfos.clear();
        }
        loadData();
    }
}
