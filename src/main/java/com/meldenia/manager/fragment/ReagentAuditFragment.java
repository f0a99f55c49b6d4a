/*
 * Shows a pull-to-refresh list of reagent access records, fetched page by page from the order
 * endpoint. onCreateView builds the views, wires refresh and load-more, and then starts the first
 * load. Each load posts a JSON query with the user's token and the current page, and a successful
 * page is appended to mAccessInfos, the list the adapter displays. A refresh clears that list and
 * resets paging to page 0, while load-more continues until the page index reaches the total page
 * count derived from the server's total. A status of -1 ends the session and opens login, and
 * other failures show an error text in the empty view.
 */
package com.meldenia.manager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.model.AccessInfo;
import com.meldenia.base.model.AccessModel;
import com.meldenia.manager.R;
import com.meldenia.manager.adapter.ReagentAuditAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;
import com.meldenia.base.constant.Urls;

public class ReagentAuditFragment extends SupportFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private ReagentAuditAdapter mAdapter;

    /**
     * Becomes false once the fetched page count reaches mTotalPage; after that, load-more only
     * closes its footer and sends no request.
     */
    private boolean hasMore = true;
    private int mTotal = 0;
    /**
     * Passed to mAdapter as its data list. The code changes this list directly and then calls
     * notifyDataSetChanged so the rows follow.
     */
    private List<AccessInfo> mAccessInfos = new ArrayList<>();
    /**
     * Page size, sent as pagenum and used to derive mTotalPage.
     */
    private int mPageNum = 10;
    /**
     * Zero-based index of the next page to request. It advances only after a non-empty page
     * arrives.
     */
    private int mPageIndex = 0;
    /**
     * ceil(mTotal / mPageNum); for example, 25 records at 10 per page give 3 pages.
     */
    private int mTotalPage = 0;

    protected QMUITipDialog mLoadingDialog;
    protected QMUITipDialog mSuccessDialog;
    protected QMUITipDialog mErrorDialog;

    public ReagentAuditFragment() {
    }

    /**
     * Builds the fragment with an empty argument bundle; no code here reads arguments.
     */
    public static ReagentAuditFragment newInstance() {
        Bundle args = new Bundle();
        ReagentAuditFragment fragment = new ReagentAuditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reagent_audit_fragment, container, false);
        // Views must be bound before initEvent attaches listeners to them and before loadData,
        // whose callbacks update them. loadType 0 marks the first load, so it shows the loading
        // view instead of a refresh header.
        initView(view);
        initEvent();
        loadData(0);
        return view;
    }

    private void initEvent() {
        /**
         * 下拉刷新与上拉加载
         */
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the list and notifying first removes stale rows at once, and resetting
                // the paging fields makes the request start again from page 0.
                // setNoMoreData(false) re-enables the load-more footer after an earlier end of
                // data.
                mAccessInfos.clear();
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
                // With no pages left, no request is sent. finishLoadMore(800, true, true) closes
                // the footer after an 800 ms delay and marks that no more data exists.
                if (hasMore) {
                    loadData(2);
                } else {
                    mSmartRefreshLayout.finishLoadMore(800, true, true);
                }
            }
        });
        /**
         * itemChildView事件
         */
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.id_srl_reagent_audit);
        mEmptyView = view.findViewById(R.id.id_empty_fragment_reagent_audit);
        mRecyclerView = view.findViewById(R.id.id_rv_reagent_audit);
        // The adapter is given mAccessInfos itself, so loadData can append to that list and then
        // just notify.
        mAdapter = new ReagentAuditAdapter(R.layout.item_audit, mAccessInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        /**
         * 初始化提示框
         */
        initDialog(getActivity(), "数据提交中", "数据提交失败", "数据提交成功");
    }

    /**
     * loadType 0 is the first load, 1 is a pull-to-refresh and 2 is a load-more. It decides which
     * indicator to close and whether an empty result shows the empty view.
     */
    private void loadData(final int loadType) {
        if (loadType == 0) {
            showLoadingView();
        }
        /**
         * 查询列表
         */
        Map<String, String> params = new HashMap<>();
        // The page fields are read when the request is built, so a refresh has to reset them
        // before calling. The name, status and type filters are fixed values.
        params.put("jwtToken", AccountManager.getUserToken());
        params.put("strNameOrCas", "");
        params.put("pageindex", mPageIndex + "");
        params.put("pagenum", mPageNum + "");
        params.put("ing_sta", "2");
        params.put("ing_type", "0");

        OkGo.<String>post(Urls.URL_GET_ORDER).upJson(JSON.toJSONString(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The response may arrive after the fragment has been detached. Without this
                // check, getString and the view updates could fail.
                if (!isAdded()) {
                    return;
                }
                // Any exception while parsing or reading the model, including a null model, lands
                // in the catch and is handled as a failed load.
                try {
                    AccessModel model = JSON.parseObject(response.body(), AccessModel.class);
                    // Status 1 with null data, or with an empty page, means no records. A refresh
                    // or first load shows the empty view, while a load-more only closes its footer
                    // and keeps the rows already shown.
                    if (model.getStatus() == 1 && model.getData() == null) {
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(true);
                            showEmptyView();
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(true);
                        } else {
                            showEmptyView();
                        }
                    } else {
                        if (model.getStatus() == 1) {
                            if (model.getData().size() == 0) {
                                if (loadType == 1) {
                                    mSmartRefreshLayout.finishRefresh(true);
                                    showEmptyView();
                                } else if (loadType == 2) {
                                    mSmartRefreshLayout.finishLoadMore(true);
                                } else {
                                    showEmptyView();
                                }
                            } else {
                                // mTotalPage is recomputed from each page's total. With 25
                                // records, the loads for pages 0, 1 and 2 leave mPageIndex at 3,
                                // so the third load sets hasMore to false.
                                mTotal = model.getTotal();
                                mTotalPage = (int) Math.ceil(mTotal * 1.0 / mPageNum);
                                mAccessInfos.addAll(model.getData());
                                mAdapter.notifyDataSetChanged();
                                showDataView();
                                mPageIndex++;
                                if (mPageIndex >= mTotalPage) {
                                    hasMore = false;
                                }
                                // A first load (type 0) started no header or footer, so it has
                                // nothing to close.
                                if (loadType == 1) {
                                    mSmartRefreshLayout.finishRefresh(true);
                                } else if (loadType == 2) {
                                    mSmartRefreshLayout.finishLoadMore(true);
                                }
                            }
                        } else if (model.getStatus() == -1) {
                            // Status -1 is handled as an expired token: a message is shown, every
                            // activity is finished and the login screen is opened through ARouter.
                            showError();
                            ToastUtils.showLong(R.string.token_expired);
                            ActivityUtils.finishAllActivities();
                            ARouter.getInstance().build("/app/LoginActivity").navigation();
                        } else {
                            // For any other status, the running indicator closes as failed and the
                            // error text replaces the list.
                            if (loadType == 1) {
                                mSmartRefreshLayout.finishRefresh(false);
                            } else if (loadType == 2) {
                                mSmartRefreshLayout.finishLoadMore(false);
                            }
                            showError();
                        }
                    }
                } catch (Exception e) {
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
                if (!isAdded()) {
                    return;
                }
                // A network or HTTP failure also passes the isAdded guard first, then closes the
                // running indicator as failed and shows the error text.
                super.onError(response);
                if (loadType == 1) {
                    mSmartRefreshLayout.finishRefresh(false);
                } else if (loadType == 2) {
                    mSmartRefreshLayout.finishLoadMore(false);
                }
                showError();
            }
        });
    }

    private void showLoadingView() {
        // show(true) displays the empty view with its progress indicator, and the list stays
        // invisible until data arrives.
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showEmptyView() {
        // show(false) displays the empty view without a progress indicator.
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
        // The only state in which the list is visible. It is reached only after a non-empty page
        // has been appended.
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /*******
     * 以下为Dialog相关
     *******/
    protected void showLoadingDialog() {
        // Does nothing if the loading dialog is missing or already visible. Otherwise it dismisses
        // the other two dialogs first, so only one tip dialog is on screen; the error and success
        // helpers follow the same rule.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
                mSuccessDialog.dismiss();
            }
            mLoadingDialog.show();
        }
    }

    protected void showErrorDialog() {
        if (mErrorDialog != null && !mErrorDialog.isShowing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
                mSuccessDialog.dismiss();
            }
            mErrorDialog.show();
        }
    }

    protected void showSuccessDialog() {
        if (mSuccessDialog != null && !mSuccessDialog.isShowing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
            }
            mSuccessDialog.show();
        }
    }

    /**
     * Skips null dialogs, so it can be called before initDialog has run.
     */
    protected void dismissAllDialog() {
        if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
            mSuccessDialog.dismiss();
        }
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The loading dialog is built non-cancelable and the error and success dialogs cancelable, as
     * set by the create flag. This must run before the show helpers, which skip dialogs that are
     * still null.
     */
    protected void initDialog(Activity activity, String loadingTip,
                              String errorTip, String successTip) {
        mLoadingDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(loadingTip)
                .create(false);
        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorTip)
                .create(true);
        mSuccessDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(successTip)
                .create(true);
    }

    /**
     * Replaces the error dialog with a new one that carries tipWord, and later showErrorDialog
     * calls show that new dialog.
     */
    protected void setErrorDialogTipWord(Activity activity, String tipWord) {
        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(tipWord)
                .create(true);
    }

}
