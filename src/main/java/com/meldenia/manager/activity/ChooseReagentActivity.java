/*
 * Shows a paged, pull-to-refresh list of reagents fetched from the server, and lets the user pick
 * one to open the library-add screen or go on to add a new reagent. onCreate wires the views and
 * listeners, then requests the first page. loadData posts the token and the paging fields as JSON,
 * and its callback appends results to the shared mReagentInfos list that the adapter renders,
 * advancing mPageIndex and clearing hasMore once the last page arrives. Refresh resets the paging
 * fields before reloading, and load-more requests only while hasMore is true. onNewIntent starts a
 * refresh when another screen delivers updateReagent.
 */
package com.meldenia.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.meldenia.base.model.ChooseReagentModel;
import com.meldenia.base.model.ReagentInfo;
import com.meldenia.manager.R;
import com.meldenia.manager.adapter.ChooseReagentAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.meldenia.base.constant.Urls;

@Route(path = "/manager/ChooseReagentActivity")
public class ChooseReagentActivity extends BaseActivity {

    private LinearLayout mBack;//返回键
    private SmartRefreshLayout mSmartRefreshLayout;
    private QMUIEmptyView mEmptyView;//空试图
    private RecyclerView mRecyclerView;
    private ChooseReagentAdapter mAdapter;
    private TextView mAddReagent;//添加完整试剂
    /**
     * Set false once mPageIndex reaches mTotalPage; load-more then finishes the footer with
     * no-more-data instead of sending a request.
     */
    private boolean hasMore = true;
    private int mTotal = 0;
    /**
     * The same list instance is handed to the adapter and is never reassigned, so addAll or clear
     * followed by notifyDataSetChanged is what updates the visible list.
     */
    private List<ReagentInfo> mReagentInfos = new ArrayList<>();
    private int mPageNum = 10;//每页数据大小
    /**
     * Zero-based index of the next page to request; it advances only after a successful, non-empty
     * page.
     */
    private int mPageIndex = 0;
    private int mTotalPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_reagent);

        hideActionBar();
        setStatusBarColor(R.color.white, true);

        // initView must run before initEvent and loadData, because the listeners and callbacks use
        // the views and the adapter that initView creates.
        initView();
        initEvent();

        loadData(0);
        // 蒲公英反馈检测
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    /**
     * @param loadType 0 默认加载 1 下拉刷新 2 上拉加载
     */
    private void loadData(final int loadType) {

        // Only the initial load (type 0) uses the empty view as a loading screen; refresh and
        // load-more rely on the refresh layout's own header and footer indicators.
        if (loadType == 0) {
            showLoadingView();
        }

        Map<String, String> map = new HashMap<>();
        map.put("jwtToken", AccountManager.getUserToken());
        // The content field is sent empty on every request.
        map.put("content", "");
        map.put("pageindex", mPageIndex + "");
        map.put("pagenum", mPageNum + "");

        PostRequest request = OkGo.<String>post(Urls.URL_GET_REAGENT)
                .upJson(JSON.toJSONString(map));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    ChooseReagentModel chooseReagentModel = JSON.parseObject(response.body(), ChooseReagentModel.class);
                    // Status 1 with null data counts as an empty result. On load-more the already
                    // shown items stay and only the footer is finished; on refresh the list was
                    // already cleared, so the empty view is shown.
                    if (chooseReagentModel.getStatus() == 1 && chooseReagentModel.getData() == null) {
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(true);
                            showEmptyView();
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(true);
                        } else {
                            showEmptyView();
                        }
                        return;
                    }
                    if (chooseReagentModel.getStatus() == 1) {

                        // An empty data list is handled exactly like null data above.
                        if (chooseReagentModel.getData().size() == 0) {
                            if (loadType == 1) {
                                mSmartRefreshLayout.finishRefresh(true);
                                showEmptyView();
                            } else if (loadType == 2) {
                                mSmartRefreshLayout.finishLoadMore(true);
                            } else {
                                showEmptyView();
                            }
                            return;
                        }

                        mTotal = chooseReagentModel.getTotal();
                        // Multiplying by 1.0 avoids integer division. For example, a total of 25
                        // with 10 per page gives ceil(2.5) = 3 pages, whereas 25 / 10 would give 2
                        // and skip the last page.
                        mTotalPage = (int) Math.ceil(mTotal * 1.0 / mPageNum);
                        mReagentInfos.addAll(chooseReagentModel.getData());
                        mAdapter.notifyDataSetChanged();
                        showDataView();
                        // After the third page of that example, mPageIndex becomes 3, which is >=
                        // 3, so hasMore turns false.
                        mPageIndex++;
                        if (mPageIndex >= mTotalPage) {
                            hasMore = false;
                        }
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(true);
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(true);
                        }
                    } else if (chooseReagentModel.getStatus() == -1) {
                        // Status -1 shows the token-expired message, closes every activity and
                        // opens the login route.
                        showError();
                        ToastUtils.showLong(R.string.token_expired);
                        ActivityUtils.finishAllActivities();
                        ARouter.getInstance().build("/app/LoginActivity").navigation();
                    } else {
                        // Any other status finishes the active indicator as failed and shows the
                        // error view, which also hides items loaded on earlier pages.
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        showError();
                    }
                } catch (Exception e) {
                    // An exception while parsing or handling the body, such as a malformed
                    // response or a missing field, takes the same failure path as a bad status.
                    if (loadType == 1) {
                        mSmartRefreshLayout.finishRefresh(false);
                    } else if (loadType == 2) {
                        mSmartRefreshLayout.finishLoadMore(false);
                    }
                    showError();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network or HTTP failures finish the indicator as failed and show the error text.
                if (loadType == 1) {
                    mSmartRefreshLayout.finishRefresh(false);
                } else if (loadType == 2) {
                    mSmartRefreshLayout.finishLoadMore(false);
                }
                showError();
            }
        });

    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(ChooseReagentActivity.this);
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The paging state is reset before loadData(1) so that the first page is fetched
                // again into an empty list. setNoMoreData(false) re-enables the footer after an
                // earlier no-more-data state.
                mReagentInfos.clear();
                mAdapter.notifyDataSetChanged();
                mSmartRefreshLayout.setNoMoreData(false);
                mPageIndex = 0;
                mPageNum = 10;
                mTotal = 0;
                hasMore = true;
                loadData(1);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (hasMore) {
                    loadData(2);
                } else {
                    // SmartRefreshLayout's finishLoadMore(delay, success, noMoreData) closes the
                    // footer after 800 ms and marks that there is no more data.
                    mSmartRefreshLayout.finishLoadMore(800, true, true);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the data, and in that case the
                // click is ignored.
                ReagentInfo reagentInfo = (ReagentInfo) adapter.getItem(position);
                if (reagentInfo != null) {
                    // The picked reagent's name and id are passed to the library-add screen as
                    // extras.
                    ARouter.getInstance().build("/manager/AddLibraryActivity")
                            .withString("reagentName", reagentInfo.getStrName())
                            .withInt("reagentId", reagentInfo.getIngPkSid())
                            .navigation();
                    // This screen is finished after navigating, so it does not stay in the back
                    // stack behind the next screen.
                    ActivityUtils.finishActivity(ChooseReagentActivity.this);
                }
            }
        });

        mAddReagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is passed so the add-reagent screen knows it was opened from this list.
                ARouter.getInstance().build("/manager/AddReagentActivity")
                        .withBoolean("isFromChooseReagentActivity",true)
                        .navigation();
            }
        });

    }

    private void initView() {
        mBack = findViewById(R.id.id_ll_activity_choose_reagent_back);
        mSmartRefreshLayout = findViewById(R.id.id_srl_choose_reagent);
        mAddReagent = findViewById(R.id.id_tv_activity_choose_reagent_add_reagent);

        mEmptyView = findViewById(R.id.id_empty_activity_choose_reagent);
        mRecyclerView = findViewById(R.id.id_rv_choose_reagent);
        // The adapter shares mReagentInfos and inflates item_reagent for each row.
        mAdapter = new ChooseReagentAdapter(R.layout.item_reagent, mReagentInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void showLoadingView() {
        // show(true) displays the empty view with its progress indicator. The error and empty
        // states below use show(false), so only the text appears.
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
        // getBooleanExtra defaults to false, so intents without updateReagent change nothing.
        // autoRefresh fires the refresh listener, which resets the paging and calls loadData(1).
        if(intent!=null && intent.getBooleanExtra("updateReagent",false)){
            mSmartRefreshLayout.autoRefresh();
        }
    }
}
