/*
 * Shows a paged, pull-to-refresh list of the current user's records whose getIngSta() is 3,
 * fetched from Urls.URL_GET_ORDER_LIST. onCreateView resets the paging state and starts the first
 * load. The refresh and load-more listeners from initEvent call loadData with a load type: 0 for
 * the initial load, 1 for refresh and 2 for load more. Each response filters the page, appends the
 * matches to mAccessInfos, updates the paging fields and switches between the list and the empty,
 * loading or error views. A set of three tip dialogs (loading, error, success) is built on
 * creation, and only one is shown at a time.
 */
package com.meldenia.user.fragment;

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
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.model.AccessInfo;
import com.meldenia.base.model.AccessModel;
import com.meldenia.user.R;
import com.meldenia.user.adapter.UserReagentAuditAdapter;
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

import me.yokeyword.fragmentation.SupportFragment;
import com.meldenia.base.constant.Urls;

public class NoPassAuditFragment extends SupportFragment {

    /**
     * Cleared once the advanced page index reaches mTotalPage; load-more then ends without a
     * request.
     */
    private boolean hasMore = true;
    private UserReagentAuditAdapter mAdapter;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Built by initDialog and swapped by the show methods so that at most one of the three is
     * visible.
     */
    protected QMUITipDialog mErrorDialog, mLoadingDialog, mSuccessDialog;
    private int mTotal = 0;
    /**
     * Backing list handed to the adapter; it is cleared on reset and appended to after each page
     * that has matches.
     */
    private List<AccessInfo> mAccessInfos = new ArrayList<>();
    /**
     * Page size sent as "pagenum", also used as the divisor for mTotalPage.
     */
    private int mPageNum = 10;
    /**
     * Sent as "pageindex" and starts at 0; it advances only after a status-1 response with a
     * non-empty page.
     */
    private int mPageIndex = 0;
    private int mTotalPage = 0;

    public NoPassAuditFragment() {
    }

    /**
     * Return a new instance of fragment
     */
    public static NoPassAuditFragment newInstance() {
        Bundle args = new Bundle();
        NoPassAuditFragment fragment = new NoPassAuditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_pass_audit_fragment, container, false);
        initView(view);
        initEvent();

        // 初始化数据
        mAccessInfos.clear();
        // onCreateView can run again on the same fragment instance, so the list and paging state
        // are reset here before the first page is requested.
        mSmartRefreshLayout.setNoMoreData(false);
        mPageIndex = 0;mPageNum = 10;mTotal = 0;
        hasMore = true;

        loadData(0);
        return view;
    }

    private void initEvent() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 初始化数据
                mAccessInfos.clear();
                // Tells the adapter the list is now empty so the old rows are not shown while page
                // 0 reloads.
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
                // With no pages left, no request is made; the footer finishes after 800 ms and is
                // marked as having no more data.
                if (hasMore) {
                    loadData(2);
                } else {
                    mSmartRefreshLayout.finishLoadMore(800, true, true);
                }
            }
        });

    }

    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.id_srl_no_user_pass_reagent_audit);
        mEmptyView = view.findViewById(R.id.id_empty_fragment_no_user_pass_reagent_audit);
        mRecyclerView = view.findViewById(R.id.id_rv_no_user_pass_reagent_audit);
        mAdapter = new UserReagentAuditAdapter(R.layout.item_user_audit, mAccessInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The dialogs are built here with the fragment's Activity, so the show methods only work
        // after the view is created.
        initDialog(getActivity(),"数据提交中","数据提交失败", "数据提交成功");
    }

    private void loadData(final int loadType) {
        // Only the initial load uses the full-screen loading view; refresh and load-more rely on
        // the SmartRefreshLayout indicators instead.
        if (loadType == 0)
            showLoadingView();

        // 获取用户的查询未审核通过的信息
        HashMap<String, String> params = new HashMap<>();
        // The token and paging values travel in the JSON body built from this map; "strNameOrCas"
        // is always sent as an empty string.
        params.put("jwtToken", AccountManager.getUserToken());
        params.put("strNameOrCas", "");
        params.put("pageindex", mPageIndex + "");
        params.put("pagenum", mPageNum + "");

        OkGo.<String>post(Urls.URL_GET_ORDER_LIST)
                .upJson(JSON.toJSONString(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The response may arrive after the fragment is detached, and getString in
                        // the view helpers would then throw, so the callback stops here.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            //noinspection ConstantConditions
                            AccessModel accessModel = JSON.parseObject(response.body(), AccessModel.class);
                            // A null data list leaves mPageIndex unchanged, so the next load-more
                            // asks for the same page again.
                            if (accessModel.getData() == null) {
                                if (loadType == 1) { // refresh data
                                    mSmartRefreshLayout.finishRefresh(true);
                                    showEmptyView();
                                } else if (loadType == 2) {
                                    mSmartRefreshLayout.finishLoadMore(true);
                                } else {
                                    showEmptyView();
                                }
                                return;
                            }

                            // Status 1 is the only branch that appends data and advances paging;
                            // -1 and every other status go to the token and error branches below.
                            if (accessModel.getStatus() == 1) {
                                if (accessModel.getData().size() == 0) {
                                    if (loadType == 1) { // refresh data
                                        mSmartRefreshLayout.finishRefresh(true);
                                        showEmptyView();
                                    } else if (loadType == 2) {
                                        mSmartRefreshLayout.finishLoadMore(true);
                                    } else {
                                        showEmptyView();
                                    }
                                    return;
                                }

                                // 筛选出状态为3的记录
                                List<AccessInfo> accessInfos = new ArrayList<>();
                                for (AccessInfo info : accessModel.getData()) {
                                    // Paging counts every record the server returns, but only
                                    // entries with getIngSta() == 3 reach the list.
                                    if (info.getIngSta() == 3) {
                                        accessInfos.add(info);
                                    }
                                }

                                mTotal = accessModel.getTotal();
                                // The page count is taken from the server total before filtering;
                                // for example, a total of 23 with a page size of 10 gives
                                // ceil(2.3) = 3 pages.
                                mTotalPage = (int) Math.ceil(mTotal * 1.0 / mPageNum);
                                mPageIndex++;
                                // Continuing that example, the third successful page raises
                                // mPageIndex to 3, which equals mTotalPage, so hasMore becomes
                                // false.
                                if (mPageIndex >= mTotalPage) {
                                    hasMore = false;
                                }

                                // mPageIndex has already advanced, so a page with no status-3
                                // entries is skipped. On the initial load or a refresh this shows
                                // the empty view even if later pages hold matches.
                                if (accessInfos.size() == 0) {
                                    if (loadType == 1) { // refresh data
                                        mSmartRefreshLayout.finishRefresh(true);
                                        showEmptyView();
                                    } else if (loadType == 2) {
                                        mSmartRefreshLayout.finishLoadMore(true);
                                    } else {
                                        showEmptyView();
                                    }
                                    return;
                                }

                                // New matches are appended after the earlier pages, and the
                                // adapter is notified of the whole set.
                                mAccessInfos.addAll(accessInfos);
                                mAdapter.notifyDataSetChanged();

                                showDataView();

                                // The initial load (type 0) has no refresh indicator running, so
                                // only types 1 and 2 need finishing.
                                if (loadType == 1) {
                                    mSmartRefreshLayout.finishRefresh(true);
                                } else if (loadType == 2) {
                                    mSmartRefreshLayout.finishLoadMore(true);
                                }

                            } else if (accessModel.getStatus() == -1) {
                                // token 失效，重新登录
                                showError();
                                ToastUtils.showLong(R.string.token_expired);
                                // All activities are closed before navigating to the
                                // "/app/LoginActivity" route.
                                ActivityUtils.finishAllActivities();
                                ARouter.getInstance().build("/app/LoginActivity").navigation();
                            } else {
                                // Finishing with false marks the refresh or load-more as failed in
                                // the indicator.
                                if (loadType == 1) {
                                    mSmartRefreshLayout.finishRefresh(false);
                                } else if (loadType == 2){
                                    mSmartRefreshLayout.finishLoadMore(false);
                                }
                                showError();
                            }
                        } catch (Exception e) {
                            // Any exception thrown here, including a parse failure of the body,
                            // takes the same failure path as an unknown status.
                            if (loadType == 1) {
                                mSmartRefreshLayout.finishRefresh(false);
                            } else if (loadType == 2){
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
                        super.onError(response);
                        // Network or HTTP failures end the active indicator as failed and show the
                        // error text; paging state is left unchanged.
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else if (loadType == 2){
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        showError();
                    }
                });
    }

    private void showLoadingView() {
        // show(true) displays the empty view with its progress indicator and hides the list.
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showEmptyView() {
        // show(false) displays the empty view without a progress indicator, with the empty text.
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.empty));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showError() {
        // Same as the empty state but with the error text, so the user sees that the load failed.
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.error));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showDataView() {
        // The only place that makes the list visible again after a loading, empty or error state.
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * 显示加载的Dialog
     */
    protected void showLoadingDialog() {
        // Returns at once if the dialogs were never built or this one is already up; otherwise it
        // closes the other two first.
        if (mLoadingDialog == null || mLoadingDialog.isShowing()) {
            return;
        }
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (mSuccessDialog != null && mSuccessDialog.isShowing()) {
            mSuccessDialog.dismiss();
        }
        mLoadingDialog.show();
    }

    /**
     * 显示操作失败的Dialog
     */
    protected void showErrorDialog() {

        // Same single-visible-dialog rule as showLoadingDialog, applied to the error dialog.
        if (mErrorDialog == null || mErrorDialog.isShowing()) {
            return;
        }
        if (mLoadingDialog!= null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mSuccessDialog!= null && mSuccessDialog.isShowing()) {
            mSuccessDialog.dismiss();
        }
        mErrorDialog.show();
    }

    protected void showSuccessDialog() {

        // Same rule again for the success dialog, which closes the loading and error dialogs
        // before showing.
        if (mSuccessDialog == null || mSuccessDialog.isShowing()) {
            return;
        }
        if (mLoadingDialog!= null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mErrorDialog!= null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        mSuccessDialog.show();
    }


    /**
     * Closes whichever of the three dialogs is showing; null checks allow calls before initDialog
     * has run.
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
     * The loading dialog is created with create(false), so it cannot be cancelled by the user,
     * while the error and success dialogs use create(true).
     */
    protected void initDialog(Activity activity, String loadingWord, String errorWord, String successWord) {
        mLoadingDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(loadingWord)
                .create(false);

        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorWord)
                .create(true);

        mSuccessDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(successWord)
                .create(true);
    }


    /**
     * Builds a new error dialog with the given text and stores it in mErrorDialog in place of the
     * previous instance.
     */
    protected void setErrorDialogTipWord(Activity activity, String tipWord) {
        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(tipWord)
                .create(true);
    }
}
