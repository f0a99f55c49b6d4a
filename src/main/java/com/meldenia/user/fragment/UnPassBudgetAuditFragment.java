/*
 * Shows a refreshable list of BudgetInfo entries fetched with the user's token, keeping only
 * entries whose getIngSta() is 2. onCreateView builds the views, wires the listeners and starts a
 * first load. loadData posts the request and then fills the shared mBudgetInfos list, or switches
 * the empty view to its empty or error state. Pull to refresh clears that list and calls loadData
 * again. A set of QMUITipDialog helpers keeps at most one of the loading, error and success tip
 * dialogs on screen at a time.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldenia.base.account.AccountManager;
import com.meldenia.user.R;
import com.meldenia.user.adapter.MyBudgetAdapter;
import com.meldenia.user.model.BudgetInfo;
import com.meldenia.user.model.BudgetItem;
import com.meldenia.user.model.BudgetModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import com.meldenia.base.constant.Urls;

/**
 * Pages are counted but never requested: the request body carries only the token, so mPageIndex,
 * mPageNum and mTotalPage only decide the hasMore flag.
 */
public class UnPassBudgetAuditFragment extends SupportFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private MyBudgetAdapter mAdapter;
    /**
     * Set to false once mPageIndex reaches mTotalPage; reset to true before each first load or
     * refresh.
     */
    private boolean hasMore = true;
    private int mTotal = 0;
    private List<BudgetInfo> mBudgetInfos = new ArrayList<>();
    /**
     * Page size used to turn the server total into a page count; both reset paths set it back to
     * 10.
     */
    private int mPageNum = 10;
    private int mPageIndex = 0;
    private int mTotalPage = 0;

    /**
     * The three tip dialogs are built once in initDialog, so the show and dismiss helpers do
     * nothing until initView has run.
     */
    protected QMUITipDialog mLoadingDialog;
    protected QMUITipDialog mErrorDialog;
    protected QMUITipDialog mSuccessDialog;

    /**
     * The arguments Bundle stays empty; the fragment reads no arguments.
     */
    public static UnPassBudgetAuditFragment newInstance() {
        Bundle args = new Bundle();
        UnPassBudgetAuditFragment fragment = new UnPassBudgetAuditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_un_pass_budget_audit_fragment, container, false);
        // initView must run before initEvent, because initEvent uses mSmartRefreshLayout and
        // mAdapter, which initView creates.
        initView(view);
        initEvent();
        // Fields outlive the view, so a recreated view would otherwise append to stale rows and
        // carry old paging counters into the next load.
        mBudgetInfos.clear();
        mSmartRefreshLayout.setNoMoreData(false);
        mPageIndex = 0;
        mPageNum = 10;
        mTotal = 0;
        hasMore = true;
        // Type 0 shows the loading state in the empty view instead of the refresh header.
        loadData(0);
        return view;
    }

    private void initEvent() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The list is cleared and the adapter told before reloading, so the RecyclerView
                // never holds positions for rows that are gone while the request is running.
                mBudgetInfos.clear();
                mAdapter.notifyDataSetChanged();
                mSmartRefreshLayout.setNoMoreData(false);
                mPageIndex = 0;
                mPageNum = 10;
                mTotal = 0;
                hasMore = true;
                loadData(1);
            }
        });
        // Load more stays off, so only the first load (0) and refresh (1) reach loadData from this
        // class.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the see-more child view opens the dialog; clicks on other child views are
                // ignored.
                if (view.getId() == R.id.id_tv_item_course_see_more) {
                    StringBuilder content = new StringBuilder();
                    BudgetInfo info = (BudgetInfo) adapter.getItem(position);
                    // A missing row or a null item list returns early, so no dialog opens with
                    // empty text.
                    if (info == null || info.getItem() == null) {
                        return;
                    }
                    for (BudgetItem t : info.getItem()) {
                        // Adds one line per BudgetItem, built from getStrSName and getIngNum, to
                        // the dialog message.
                        content.append("试剂名称: " + t.getStrSName() + "      数量: " + t.getIngNum() + "\n");
                    }
                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("试剂详情")
                            .setMessage(content.toString())
                            .addAction("知道了", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.id_srl_un_budget_pass_reagent_audit);
        mEmptyView = view.findViewById(R.id.id_empty_fragment_un_budget_pass_reagent_audit);
        mRecyclerView = view.findViewById(R.id.id_rv_un_budget_pass_reagent_audit);
        // The adapter gets the same list object that loadData fills, so addAll followed by
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new MyBudgetAdapter(R.layout.item_budget, mBudgetInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // The three tip dialogs are built here with fixed texts; setErrorDialogTipWord can later
        // replace the error one.
        initDialog(getActivity(), "数据提交中", "数据提交失败", "数据提交成功");
    }

    /**
     * @param loadType 0 = first load, 1 = pull to refresh, 2 = load more
     */
    private void loadData(int loadType) {
        // Refresh (1) and load more (2) already show the refresh layout's own indicator, so only
        // the first load switches the empty view to loading.
        if (loadType == 0) {
            showLoadingView();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("jwtToken", AccountManager.getUserToken());
        PostRequest<String> req = OkGo.<String>post(Urls.URL_GET_COURSE).upJson(JSON.toJSONString(params));
        req.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The callback can arrive after the fragment is detached; getString and the view
                // fields would then fail, so the response is dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    BudgetModel model = JSON.parseObject(response.body(), BudgetModel.class);
                    // A null data field is checked before the status, so it shows the empty state
                    // whatever status came back.
                    if (model.getData() == null) {
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(true);
                            showEmptyView();
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(true);
                        } else {
                            showEmptyView();
                        }
                    } else {
                        // Status 1 means success, -1 sends the user to login, and any other value
                        // is treated as an error.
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
                                List<BudgetInfo> infos = new ArrayList<>();
                                for (BudgetInfo t : model.getData()) {
                                    // Only entries whose getIngSta() is 2 are kept; a page with
                                    // rows but none matching is shown as empty.
                                    if (t.getIngSta() == 2) {
                                        infos.add(t);
                                    }
                                }
                                if (infos.size() == 0) {
                                    if (loadType == 1) {
                                        mSmartRefreshLayout.finishRefresh(true);
                                        showEmptyView();
                                    } else if (loadType == 2) {
                                        mSmartRefreshLayout.finishLoadMore(true);
                                    } else {
                                        showEmptyView();
                                    }
                                } else {
                                    mTotal = model.getTotal();
                                    // Page count is total divided by page size, rounded up. With a
                                    // total of 25 and a size of 10, 2.5 rounds up to 3 pages;
                                    // after the first load mPageIndex is 1, so hasMore stays true.
                                    mTotalPage = (int) Math.ceil(mTotal * 1.0 / mPageNum);
                                    mBudgetInfos.addAll(infos);
                                    mAdapter.notifyDataSetChanged();
                                    // Called only on the branch that added rows, so the list
                                    // becomes visible only when it has content.
                                    showDataView();
                                    mPageIndex++;
                                    if (mPageIndex >= mTotalPage) {
                                        hasMore = false;
                                    }
                                    // A first load has no refresh header to finish, so type 0 only
                                    // needs showDataView.
                                    if (loadType == 1) {
                                        mSmartRefreshLayout.finishRefresh(true);
                                    } else if (loadType == 2) {
                                        mSmartRefreshLayout.finishLoadMore(true);
                                    }
                                }
                            }
                        } else if (model.getStatus() == -1) {
                            // Closes every activity and opens the login route, after a long toast
                            // with the token-expired message.
                            showError();
                            ToastUtils.showLong(R.string.token_expired);
                            ActivityUtils.finishAllActivities();
                            ARouter.getInstance().build("/app/LoginActivity").navigation();
                        } else {
                            // Finishing with false marks the refresh or load-more attempt as
                            // failed in the header, and the empty view then shows the error text.
                            if (loadType == 1) {
                                mSmartRefreshLayout.finishRefresh(false);
                            } else if (loadType == 2) {
                                mSmartRefreshLayout.finishLoadMore(false);
                            }
                            showError();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure, a null body, or any exception thrown in the handling above
                    // ends here, with the same cleanup as a non-success status.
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
                // The base handler runs first, then the refresh header is closed as failed so it
                // does not spin forever.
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

    /**
     * Passing true to show displays the empty view with its progress indicator; the list is made
     * invisible rather than gone.
     */
    private void showLoadingView() {
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same layout as the loading state but without progress; only the detail text tells empty from
     * error.
     */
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

    /**
     * Reverses the three states above by hiding the empty view and showing the list.
     */
    private void showDataView() {
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the loading dialog is null or already showing; otherwise it closes the other
     * two first, so only one tip dialog is on screen.
     */
    protected void showLoadingDialog() {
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

    /**
     * Same rule as showLoadingDialog: closes the loading and success dialogs, then shows the error
     * one if it is not already up.
     */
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

    /**
     * Closes the loading and error dialogs before showing success, keeping the
     * one-dialog-at-a-time rule.
     */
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
     * Safe to call at any time: each dialog is checked for null and for being on screen before it
     * is closed.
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
     * The loading dialog is created with false and the others with true, which is the cancelable
     * flag, so the user cannot dismiss the loading one by hand.
     */
    protected void initDialog(Activity activity, String loadingTipContent, String errorTipContent, String successTipContent) {
        mLoadingDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(loadingTipContent)
                .create(false);
        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorTipContent)
                .create(true);
        mSuccessDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(successTipContent)
                .create(true);
    }

    /**
     * Replaces the error dialog object instead of changing its text; the old one is dropped, and
     * the dismiss helpers reach only the current one, so close it first if it may be showing.
     */
    protected void setErrorDialogTipWord(Activity activity, String errorTipContent) {
        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorTipContent)
                .create(true);
    }
}
