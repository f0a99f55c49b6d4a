/*
 * Shows a refreshable list of budget records fetched with one POST that carries the user's token,
 * and keeps only the entries whose status field equals 3. onCreateView builds the views, wires the
 * listeners, resets the paging state and starts the first load; pull-to-refresh resets the same
 * state and loads again. The callback in loadData parses the reply, appends the kept entries to
 * the list the adapter shares, and switches the screen between its loading, empty, error and data
 * views. A status of -1 closes every activity and opens the login route. The loadType argument
 * only decides which spinner to finish and whether the full-screen loading view appears.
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

public class NoPassBudgetAuditFragment extends SupportFragment {
    private SmartRefreshLayout mSmartRefreshLayout;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private MyBudgetAdapter mAdapter;

    /**
     * Set to false once the page counter reaches the computed page count, and set back to true by
     * every reset in onCreateView and onRefresh.
     */
    private boolean hasMore = true;

    // 记录总数
    private int mTotal = 0;
    /**
     * The same list object is given to the adapter in initView. It is changed in place with clear
     * and addAll and then announced with notifyDataSetChanged, so replacing the reference would
     * leave the adapter showing a stale list.
     */
    private List<BudgetInfo> mBudgetInfos = new ArrayList<>();

    // 初始化分页信息
    private int mPageNum = 10;
    private int mPageIndex = 0;
    private int mTotalPage = 0;

    /**
     * Built in initDialog. Each show method below first dismisses the other two, so one submit
     * state replaces another instead of stacking on screen.
     */
    protected QMUITipDialog mLoadingDialog;
    protected QMUITipDialog mErrorDialog;
    protected QMUITipDialog mSuccessDialog;

    /**
     * An empty bundle is attached so that getArguments returns a bundle rather than null.
     */
    public static NoPassBudgetAuditFragment newInstance() {
        Bundle args = new Bundle();
        NoPassBudgetAuditFragment fragment = new NoPassBudgetAuditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be found and the adapter created before initEvent runs, because initEvent
        // attaches listeners to both.
        View view = inflater.inflate(R.layout.fragment_no_pass_budget_audit_fragment, container, false);
        initView(view);
        initEvent();
        // Field values outlive the fragment's view. Resetting them here means a recreated view
        // starts from an empty first page instead of adding rows to the old ones.
        mBudgetInfos.clear();
        mSmartRefreshLayout.setNoMoreData(false);
        mPageIndex = 0;
        mPageNum = 10;
        mTotal = 0;
        hasMore = true;
        // Load type 0 shows the full-screen loading view instead of a pull spinner.
        loadData(0);
        return view;
    }

    private void initEvent() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared and the adapter told at once, so the adapter never points at
                // rows that are gone. Type 1 then finishes the pull spinner when the reply
                // arrives.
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

        // With load-more turned off, loadData is only called with types 0 and 1 from this class.
        mSmartRefreshLayout.setEnableLoadMore(false);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the see-more child view open a dialog; taps on other child views do
                // nothing.
                if (view.getId() == R.id.id_tv_item_course_see_more) {
                    StringBuilder stringBuilder = new StringBuilder();
                    BudgetInfo budgetInfo = (BudgetInfo) adapter.getItem(position);
                    // No dialog opens when the entry or its item list is null. An empty item list
                    // still opens a dialog, with an empty message.
                    if (budgetInfo != null && budgetInfo.getItem() != null) {
                        for (BudgetItem budgetItem : budgetInfo.getItem()) {
                            // Writes one line per item: the reagent name, a run of spaces, then
                            // the quantity.
                            stringBuilder.append("试剂名称: " + budgetItem.getStrSName() + "      " + "数量: " + budgetItem.getIngNum() + "\n");
                        }

                        new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setTitle("试剂详情")
                                .setMessage(stringBuilder.toString())
                                .addAction("知道了", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                }
            }
        });

    }

    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.id_srl_no_budget_pass_reagent_audit);
        mEmptyView = view.findViewById(R.id.id_empty_fragment_no_budget_pass_reagent_audit);
        mRecyclerView = view.findViewById(R.id.id_rv_no_budget_pass_reagent_audit);

        mAdapter = new MyBudgetAdapter(R.layout.item_budget,mBudgetInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The three texts are for submit in progress, submit failed and submit succeeded.
        this.initDialog(getActivity(), "数据提交中", "数据提交失败", "数据提交成功");
    }

    /**
     * loadType 0 is the first load, which shows the loading view. Type 1 is a pull refresh and
     * finishes the refresh spinner. Type 2 finishes the load-more spinner.
     */
    private void loadData(int loadType) {
        if (loadType == 0) {
            showLoadingView();
        }
        HashMap<String, String> params = new HashMap<>();
        // Only the token is sent. No page index or size goes into the body, so every call makes
        // the same request.
        params.put("jwtToken", AccountManager.getUserToken());
        OkGo.<String>post(Urls.URL_GET_COURSE).upJson(JSON.toJSONString(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The reply can arrive after the fragment is detached. Returning early avoids
                // getString, which throws when the fragment has no host.
                if (!isAdded()) {
                    return;
                }
                try {
                    // A malformed body throws here. A body that parses to null fails on the next
                    // line. Both cases go to the catch block, which shows the error view.
                    BudgetModel budgetModel = JSON.parseObject(response.body(), BudgetModel.class);
                    // A null data list is treated as empty even before the status is checked.
                    if (budgetModel.getData() == null) {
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

                    // A status of 1 means success and -1 means the token has expired. Any other
                    // value goes down the failure path.
                    if (budgetModel.getStatus() == 1) {

                        if (budgetModel.getData().size() == 0) {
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

                        // 只保留状态为 3 的预算
                        List<BudgetInfo> budgetInfos = new ArrayList<>();
                        for (BudgetInfo budgetInfo : budgetModel.getData()) {
                            if (budgetInfo.getIngSta() == 3) {
                                budgetInfos.add(budgetInfo);
                            }
                        }

                        // If the server returned rows but none has status 3, the screen still
                        // shows the empty view, and the counters stay as they are.
                        if (budgetInfos.size() == 0){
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

                        // mTotal is the total reported by the server, not the size of the kept
                        // list. For example, a total of 12 gives ceil(1.2) = 2 pages. After the
                        // first success mPageIndex is 1, and 1 < 2, so hasMore stays true.
                        mTotal = budgetModel.getTotal();
                        mTotalPage = (int) Math.ceil(1.0 * mTotal / mPageNum);

                        // The rows are appended, not swapped in. Both callers clear the list
                        // before loading, so a refresh does not show duplicates.
                        mBudgetInfos.addAll(budgetInfos);
                        mAdapter.notifyDataSetChanged();
                        showDataView();
                        mPageIndex += 1;

                        if (mPageIndex >= mTotalPage) {
                            hasMore = false;
                        }
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(true);
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(true);
                        }
                    } else if (budgetModel.getStatus() == -1) {
                        showError();
                        ToastUtils.showLong(R.string.token_expired);
                        // Finishing every activity before navigating means the user cannot press
                        // back from the login screen into the list.
                        ActivityUtils.finishAllActivities();
                        ARouter.getInstance().build("/app/LoginActivity").navigation();
                    } else {
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        showError();
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or handling the reply ends the matching
                    // spinner with a failed state and shows the error view.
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
                // The spinner is finished with false so the refresh header shows a failed state
                // rather than success.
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
        // Passing true makes the empty view show its progress indicator. The empty and error views
        // pass false, so only the text appears.
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        // INVISIBLE hides the list but keeps its layout space. showDataView makes it visible
        // again.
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

    /**
     * 显示数据提交进度
     */
    protected void showLoadingDialog() {
        // Nothing happens if the dialog was never built or is already showing, so repeated calls
        // do not reopen it.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            // 如果错误对话框没有关闭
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
     * 显示数据提交异常
     */
    protected void showErrorDialog() {
        // Follows the same pattern as showLoadingDialog: it dismisses whichever of the other two
        // dialogs is open, then shows the error tip.
        if (mErrorDialog != null && !mErrorDialog.isShowing()) {
            // 如果加载对话框没有关闭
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
     * 显示提交成功对话框
     */
    protected void showSuccessDialog() {
        // Dismisses the loading and error dialogs if they are open, then shows the success tip,
        // with the same guards against a missing or already showing dialog.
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
     * Each dialog is dismissed only if it exists and is showing, so a call made before initDialog
     * does nothing.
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
     * The loading dialog is created with create(false), which makes it non-cancelable, so the user
     * cannot dismiss it while a submit is running. The error and success dialogs use create(true).
     */
    protected void initDialog(Activity activity, String loadingText, String errorText, String successText) {
        mLoadingDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(loadingText)
                .create(false);

        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorText)
                .create(true);

        mSuccessDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(successText)
                .create(true);
    }

    protected void setErrorDialogTipWord(Activity activity, String errorText) {
        // A new dialog replaces the old one instead of changing the existing dialog's text. Later
        // show and dismiss calls act on the new instance.
        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorText)
                .create(true);
    }

}
