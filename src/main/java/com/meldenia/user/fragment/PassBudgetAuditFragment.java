/*
 * Shows a pull-to-refresh list of budgets whose getIngSta() is 1. Rows come from a JSON POST to
 * Urls.URL_GET_COURSE that carries only the user token. onCreateView builds the views, wires the
 * listeners, resets the paging state and starts the first load. loadData then swaps the empty
 * view, the list and the refresh indicator according to the response status. Tapping a row's "see
 * more" child opens a dialog listing that budget's reagents. A set of three tip dialogs is also
 * built, and their helpers keep at most one of them on screen.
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
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;
import com.meldenia.base.constant.Urls;

public class PassBudgetAuditFragment extends SupportFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    protected QMUITipDialog mLoadingDialog;
    protected QMUITipDialog mErrorDialog;
    protected QMUITipDialog mSuccessDialog;
    /**
     * Set false once mPageIndex reaches mTotalPage, and reset to true on every fresh load.
     */
    private boolean hasMore = true;
    /**
     * Server-reported total, taken before the status filter, so it can exceed the number of rows
     * listed.
     */
    private int mTotal = 0;
    /**
     * The same list instance is handed to MyBudgetAdapter, so clearing or appending here followed
     * by notifyDataSetChanged is how rows change.
     */
    private List<BudgetInfo> mBudgetInfos = new ArrayList<>();
    private MyBudgetAdapter mAdapter;
    /**
     * Page size used only to derive mTotalPage; the request itself sends no page size or index.
     */
    private int mPageNum = 10;
    /**
     * Counts successful non-empty loads since the last reset.
     */
    private int mPageIndex = 0;
    private int mTotalPage = 0;

    public PassBudgetAuditFragment() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments back.
     */
    public static PassBudgetAuditFragment newInstance() {
        PassBudgetAuditFragment fragment = new PassBudgetAuditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent registers on mSmartRefreshLayout
        // and mAdapter, which initView creates.
        View view = inflater.inflate(R.layout.fragment_pass_budget_audit_fragment, container, false);
        initView(view);
        initEvent();
        // State is reset here as well as on refresh, so a recreated view does not append to rows
        // kept in the retained field list.
        mBudgetInfos.clear();
        mSmartRefreshLayout.setNoMoreData(false);
        mPageIndex = 0;
        mPageNum = 10;
        mTotal = 0;
        hasMore = true;
        // A load type of 0 matches neither REFRESH nor LOADMORE, so the first load shows the
        // loading view and finishes no refresh or load-more indicator.
        loadData(0);
        return view;
    }

    private void initEvent() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared and the adapter notified before the request starts, so stale
                // rows never sit beside a new result.
                mBudgetInfos.clear();
                mAdapter.notifyDataSetChanged();
                mSmartRefreshLayout.setNoMoreData(false);
                mPageIndex = 0;
                mPageNum = 10;
                mTotal = 0;
                hasMore = true;
                loadData(REFRESH);
            }
        });

        // Load-more is switched off, so in this class loadData is only reached with 0 or REFRESH.
        mSmartRefreshLayout.setEnableLoadMore(false);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only taps on the "see more" child react; other child views registered by the
                // adapter are ignored.
                if(id == R.id.id_tv_item_course_see_more){
                    StringBuilder sb = new StringBuilder();
                    BudgetInfo item = (BudgetInfo) adapter.getItem(position);
                    // A row with no item list gets no dialog at all, while an empty list still
                    // opens a dialog with an empty message.
                    if(item != null && item.getItem() != null){
                        List<BudgetItem> reagents = item.getItem();
                        for(BudgetItem budgetItem : reagents){
                            // One line per reagent with its name and count, for example two items
                            // give a two-line message.
                            sb.append("试剂名称: " + budgetItem.getStrSName() + "      数量: " + budgetItem.getIngNum() + "\n");
                        }
                        new QMUIDialog.MessageDialogBuilder(getActivity())
                                .setTitle("试剂详情")
                                .setMessage(sb.toString())
                                .addAction("知道了", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        });

    }

    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.id_srl_budget_pass_reagent_audit);
        mEmptyView = view.findViewById(R.id.id_empty_fragment_budget_pass_reagent_audit);
        mRecyclerView = view.findViewById(R.id.id_rv_budget_pass_reagent_audit);
        // The adapter shares mBudgetInfos by reference, which is why later code mutates that list
        // rather than replacing it.
        mAdapter = new MyBudgetAdapter(R.layout.item_budget, mBudgetInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Built here because getActivity() is attached while the view is being created; the tip
        // words describe data submission.
        initDialog(getActivity(), "数据提交中", "数据提交失败", "数据提交成功");

    }

    private static final int REFRESH = 0x01;
    private static final int LOADMORE = 0x02;

    /**
     * The parameter is 0 for the first load, REFRESH or LOADMORE, and it decides which spinner or
     * indicator is closed when the response arrives.
     */
    private void loadData(final int loadType) {
        if(loadType == 0){
            showLoadingView();
        }
        Map<String, String> param = new HashMap<>();
        // The body is just the token as JSON; the server decides which records to return.
        param.put("jwtToken", AccountManager.getUserToken());

        PostRequest<String> request = OkGo.<String>post(Urls.URL_GET_COURSE)
                .upJson(JSON.toJSONString(param));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The callback can arrive after the fragment has been detached; the view helpers
                // and getString need an attached fragment, so such late responses are dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    // If parsing yields a null model, the getData() call below throws a
                    // NullPointerException, and the catch block turns that into the error view.
                    BudgetModel budgetModel = JSON.parseObject(response.body(), BudgetModel.class);
                    // The null-data check comes before the status check, so a reply with no data
                    // shows the empty view even when its status is not 1.
                    if(budgetModel.getData() == null) {
                        if (loadType == REFRESH) {
                            mSmartRefreshLayout.finishRefresh(true);
                            showEmptyView();
                        } else if (loadType == LOADMORE)
                            mSmartRefreshLayout.finishLoadMore(true);
                        else
                            showEmptyView();
                        return;
                    }
                    // Status 1 is success, -1 means an expired token, and any other value is
                    // treated as a failure.
                    if(budgetModel.getStatus() == 1){
                        if (budgetModel.getData().size() == 0) {
                            if (loadType == REFRESH) {
                                mSmartRefreshLayout.finishRefresh(true);
                                showEmptyView();
                            } else if (loadType == LOADMORE)
                                mSmartRefreshLayout.finishLoadMore(true);
                            else
                                showEmptyView();
                        } else {

                            List<BudgetInfo> budgetInfos = budgetModel.getData();
                            // only budgets that passed the audit are listed here
                            List<BudgetInfo> target = new ArrayList<>();
                            // Keeps only entries whose getIngSta() is 1; a page where all entries
                            // are filtered out is handled like an empty reply.
                            for(BudgetInfo budgetInfo : budgetInfos){
                                if(budgetInfo.getIngSta() == 1){
                                    target.add(budgetInfo);
                                }
                            }

                            if(target.size() == 0){
                                if (loadType == REFRESH) {
                                    mSmartRefreshLayout.finishRefresh(true);
                                    showEmptyView();
                                } else if (loadType == LOADMORE)
                                    mSmartRefreshLayout.finishLoadMore(true);
                                else
                                    showEmptyView();
                                return;
                            }



                            mTotal = budgetModel.getTotal();
                            // For example, a total of 25 with a page size of 10 gives ceil(2.5) =
                            // 3 pages; after the first load mPageIndex is 1, so hasMore stays
                            // true.
                            mTotalPage = (int) Math.ceil(mTotal * 1.0 / mPageNum);
                            mBudgetInfos.addAll(target);
                            mAdapter.notifyDataSetChanged();
                            // Called before finishing the refresh so the list is already visible
                            // when the indicator closes.
                            showDataView();
                            mPageIndex++;
                            if(mPageIndex >= mTotalPage){
                                hasMore = false;
                            }

                            if (loadType == REFRESH)
                                mSmartRefreshLayout.finishRefresh(true);
                            else if (loadType == LOADMORE)
                                mSmartRefreshLayout.finishLoadMore(true);
                        }
                    }else if(budgetModel.getStatus() == -1){
                        // On an expired token every activity is closed and the login route is
                        // opened through ARouter, so the whole app goes back to sign-in.
                        showError();
                        ToastUtils.showLong(R.string.token_expired);
                        ActivityUtils.finishAllActivities();
                        ARouter.getInstance().build("/app/LoginActivity").navigation();
                    }else{
                        if (loadType == REFRESH)
                            mSmartRefreshLayout.finishRefresh(false);
                        else if (loadType == LOADMORE)
                            mSmartRefreshLayout.finishLoadMore(false);
                        showError();
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a missing field or a null
                    // model, closes the active indicator as failed and shows the error view.
                    if (loadType == REFRESH)
                        mSmartRefreshLayout.finishRefresh(false);
                    else if (loadType == LOADMORE)
                        mSmartRefreshLayout.finishLoadMore(false);
                    showError();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (!isAdded()) {
                    return;
                }
                // The super call runs only for an attached fragment, after the isAdded check.
                super.onError(response);
                if (loadType == REFRESH)
                    mSmartRefreshLayout.finishRefresh(false);
                else if (loadType == LOADMORE)
                    mSmartRefreshLayout.finishLoadMore(false);
                showError();
            }
        });

    }


    /**
     * 显示等待布局
     */
    private void showLoadingView() {
        // show(true) also shows the spinner; the other states pass false so only text appears. The
        // list is made INVISIBLE rather than GONE, so it keeps its layout space.
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示数据为空布局
     */
    private void showEmptyView() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.empty));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示错误布局
     */
    private void showError() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.error));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示数据布局
     */
    private void showDataView() {
        // The only state that shows the list, reached only after at least one filtered row has
        // been added.
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }




    /**
     * 显示加载中的对话框
     */
    protected void showLoadingDialog(){
        // Does nothing if the loading dialog is missing or already showing; otherwise it closes
        // the other two dialogs first, so only one tip dialog is visible.
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
            if(mErrorDialog != null && mErrorDialog.isShowing()){
                mErrorDialog.dismiss();
            }
            if(mSuccessDialog != null && mSuccessDialog.isShowing()){
                mSuccessDialog.dismiss();
            }
            mLoadingDialog.show();
        }
    }

    /**
     * 显示加载错误的对话框
     */
    protected void showErrorDialog(){
        // Same pattern as showLoadingDialog: it closes the loading and success dialogs before
        // showing the error dialog.
        if(mErrorDialog != null && !mErrorDialog.isShowing()){
            if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
            if(mSuccessDialog != null && mSuccessDialog.isShowing()){
                mSuccessDialog.dismiss();
            }
            mErrorDialog.show();
        }
    }

    /**
     * 显示加载成功的对话框
     */
    protected void showSuccessDialog(){
        // Closes the loading and error dialogs before showing the success dialog, so a finished
        // operation never leaves the spinner behind.
        if(mSuccessDialog != null && !mSuccessDialog.isShowing()){
            if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
            if(mErrorDialog != null && mErrorDialog.isShowing()){
                mErrorDialog.dismiss();
            }
            mSuccessDialog.show();
        }
    }


    /**
     * 隐藏所有的Dialog
     */
    protected void dismissAllDialog(){
        // Each dialog is checked for null, so this is harmless if called before initDialog.
        if(mSuccessDialog != null && mSuccessDialog.isShowing()){
            mSuccessDialog.dismiss();
        }
        if(mErrorDialog != null && mErrorDialog.isShowing()){
            mErrorDialog.dismiss();
        }
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }


    /**
     * 初始化Dialog
     */
    protected void initDialog(Activity activity, String loadingTipWord, String errorTipWord, String successTipWord){
        // The loading dialog is created with false and the other two with true, which QMUI takes
        // as whether the dialog can be cancelled by the user.
        mLoadingDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(loadingTipWord)
                .create(false);
        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorTipWord)
                .create(true);
        mSuccessDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(successTipWord)
                .create(true);
    }

    protected void setErrorDialogTipWord(Activity activity, String errorTipWord){
        // Builds a new error dialog and replaces the field; later show and dismiss calls act only
        // on the new instance.
        mErrorDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorTipWord)
                .create(true);
    }


}
