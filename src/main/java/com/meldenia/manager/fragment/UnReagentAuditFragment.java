/*
 * Shows a paged list of order records fetched from the order endpoint, and lets the user send an
 * approve or reject decision for each row. onCreateView builds the views, wires the listeners,
 * then calls loadData(0); pull-to-refresh and load-more call loadData again with a type code that
 * decides which refresh-layout animation to finish. Paging state lives in mPageIndex, mPageNum,
 * mTotalPage and hasMore: loadData advances it after each non-empty page, and the refresh paths
 * reset it to page zero. Approve and reject post the row's order id to the verify endpoint, show a
 * tip dialog for the outcome, and on success reload from page zero. A status of -1 from either
 * endpoint sends the user to the login route.
 */
package com.meldenia.manager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.meldenia.base.model.AddLabModel;
import com.meldenia.manager.R;
import com.meldenia.manager.adapter.ReagentAuditAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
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

/**
 *
 * @DES   未完成试剂管理
 */

public class UnReagentAuditFragment extends SupportFragment {
    /**
     * Found in initView; initEvent and every loadData callback use these views, so initView must
     * run first.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;


    //是否有更多数据
    private boolean hasMore = true;
    //数据总数
    private int mTotal = 0;
    /**
     * The same list instance is handed to the adapter, so clear/addAll followed by
     * notifyDataSetChanged keeps the adapter in step; reassigning this field would detach it from
     * the adapter.
     */
    private List<AccessInfo> mAccessInfos = new ArrayList<>();
    private ReagentAuditAdapter mAdapter;


    //分页的pageNum
    private int mPageNum = 10;
    //pageIndex
    private int mPageIndex = 0;

    //总页数
    private int mTotalPage = 0;

    /**
     * Built in initDialog. Each show method dismisses the other two before showing its own, so at
     * most one of these dialogs is visible through those methods.
     */
    protected QMUITipDialog mLoadingDialog;
    protected QMUITipDialog mErrorDialog;
    protected QMUITipDialog mSuccessDialog;


    /**
     * Factory that attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static UnReagentAuditFragment newInstance(){
        Bundle args = new Bundle();
        UnReagentAuditFragment fragment = new UnReagentAuditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Inflates the layout, then wires views and listeners, then starts the first page request, in
     * that order.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_un_reagent_audit_fragment, container, false);

        // Must precede initEvent, which attaches listeners to mSmartRefreshLayout and mAdapter,
        // both created here.
        initView(view);

        initEvent();

        // Type 0 shows the full-screen loading view instead of a refresh header, because no pull
        // gesture started this request.
        loadData(0);

        return view;
    }

    /**
     * Wires pull-to-refresh, load-more and the two per-row buttons; the row buttons submit a
     * decision and reload the list on success.
     */
    private void initEvent() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Empties the list and resets paging so the next request asks for pageindex 0.
                // setNoMoreData(false) re-enables the footer in case an earlier load-more marked
                // it as having no more data.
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
                // With no pages left, no request is made: finishLoadMore(800, true, true) ends the
                // footer after 800 ms as a success and flags that there is no more data.
                if (hasMore) {
                    loadData(2);
                } else {
                    mSmartRefreshLayout.finishLoadMore(800, true, true);
                }
            }
        });


        // The position indexes mAccessInfos directly, so it relies on the adapter and the list
        // holding the same rows.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Agree button: the request body carries type "0"; the disagree branch below
                // differs only in sending type "1".
                if (view.getId() == R.id.id_ll_item_audit_agree){
                    //提交数据
                    showLoadingDialog();
                    Map<String,String> map = new HashMap<>();
                    // Appending "" turns the order id into a string whatever its type, because the
                    // map holds strings only; the map is then serialised to a JSON body together
                    // with the user token.
                    map.put("ingPkItemOrderId",mAccessInfos.get(position).getIngPkItemOrderId()+"");
                    map.put("jwtToken", AccountManager.getUserToken());
                    map.put("type","0");
                    PostRequest<String> postRequest = OkGo.<String>post(Urls.URL_VERIFY_USER_ORDER).upJson(JSON.toJSONString(map));
                    postRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Ignores replies that arrive after the fragment is detached, because
                            // getString and getActivity need an attached fragment.
                            if (!isAdded()) {
                                return;
                            }
                            // An empty body shows the submit_error dialog, which is dismissed
                            // after 800 ms; no parse is attempted.
                            if (TextUtils.isEmpty(response.body())) {
                                setErrorDialogTipWord(getActivity(), getString(R.string.submit_error));
                                showErrorDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissAllDialog();
                                    }
                                }, 800);
                                return;
                            }
                            try {
                                AddLabModel addLabModel = JSON.parseObject(response.body(), AddLabModel.class);
                                // Status 1 means the decision was accepted: the success dialog
                                // shows for 500 ms, then the list is rebuilt from page zero.
                                if (addLabModel != null && addLabModel.getStatus() == 1) {
                                    showSuccessDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                            // reload the list from the first page
                                            mAccessInfos.clear();
                                            mAdapter.notifyDataSetChanged();
                                            // Resetting the index and hasMore before loadData(1)
                                            // makes the request ask for the first page again; type
                                            // 1 makes the callback call finishRefresh even though
                                            // no refresh gesture started.
                                            mPageIndex = 0;
                                            hasMore = true;
                                            loadData(1);
                                        }
                                    }, 500);
                                } else if (addLabModel != null && addLabModel.getStatus() == -1) {
                                    // Status -1 shows the token_expired dialog. After 800 ms it
                                    // closes every activity and routes to the login screen,
                                    // passing the stored user name.
                                    setErrorDialogTipWord(getActivity(), getString(R.string.token_expired));
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                            ActivityUtils.finishAllActivities();
                                            ARouter.getInstance().build("/app/LoginActivity").withString("username", AccountManager.getUserName()).navigation();
                                        }
                                    }, 800);
                                } else if (addLabModel != null && addLabModel.getStatus() != -1 && addLabModel.getStatus() != 1) {
                                    // Any other status shows the message returned in the reply,
                                    // then dismisses it after 800 ms.
                                    setErrorDialogTipWord(getActivity(), addLabModel.getMessage());
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 800);
                                }
                            } catch (Exception e) {
                                // Reached when JSON parsing or a getter throws; it shows the same
                                // generic submit_error dialog as an empty body.
                                setErrorDialogTipWord(getActivity(), getString(R.string.submit_error));
                                showErrorDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissAllDialog();
                                    }
                                }, 800);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (!isAdded()) {
                                return;
                            }
                            // Network or HTTP failure: same generic error dialog, dismissed after
                            // 800 ms.
                            super.onError(response);
                            setErrorDialogTipWord(getActivity(), getString(R.string.submit_error));
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                }
                            }, 800);
                        }
                    });

                }else if (view.getId() == R.id.id_ll_item_audit_disagree){
                    //提交数据
                    showLoadingDialog();
                    Map<String,String> map = new HashMap<>();
                    map.put("ingPkItemOrderId",mAccessInfos.get(position).getIngPkItemOrderId()+"");
                    map.put("jwtToken", AccountManager.getUserToken());
                    // Same flow as the agree branch: empty body, status 1, status -1, other
                    // status, parse failure and network error are handled identically.
                    map.put("type","1");
                    PostRequest<String> postRequest = OkGo.<String>post(Urls.URL_VERIFY_USER_ORDER).upJson(JSON.toJSONString(map));
                    postRequest.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (!isAdded()) {
                                return;
                            }
                            if (TextUtils.isEmpty(response.body())) {
                                setErrorDialogTipWord(getActivity(), getString(R.string.submit_error));
                                showErrorDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissAllDialog();
                                    }
                                }, 800);
                                return;
                            }
                            try {
                                AddLabModel addLabModel = JSON.parseObject(response.body(), AddLabModel.class);
                                if (addLabModel != null && addLabModel.getStatus() == 1) {
                                    showSuccessDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                            // reload the list from the first page
                                            mAccessInfos.clear();
                                            mAdapter.notifyDataSetChanged();
                                            mPageIndex = 0;
                                            hasMore = true;
                                            loadData(1);
                                        }
                                    }, 500);
                                } else if (addLabModel != null && addLabModel.getStatus() == -1) {
                                    setErrorDialogTipWord(getActivity(), getString(R.string.token_expired));
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                            ActivityUtils.finishAllActivities();
                                            ARouter.getInstance().build("/app/LoginActivity").withString("username", AccountManager.getUserName()).navigation();
                                        }
                                    }, 800);
                                } else if (addLabModel != null && addLabModel.getStatus() != -1 && addLabModel.getStatus() != 1) {
                                    setErrorDialogTipWord(getActivity(), addLabModel.getMessage());
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 800);
                                }
                            } catch (Exception e) {
                                setErrorDialogTipWord(getActivity(), getString(R.string.submit_error));
                                showErrorDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissAllDialog();
                                    }
                                }, 800);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (!isAdded()) {
                                return;
                            }
                            super.onError(response);
                            setErrorDialogTipWord(getActivity(), getString(R.string.submit_error));
                            showErrorDialog();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissAllDialog();
                                }
                            }, 800);
                        }
                    });

                }
            }
        });
    }

    private void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.id_srl_un_reagent_audit);

        mEmptyView = view.findViewById(R.id.id_empty_fragment_un_reagent_audit);

        mRecyclerView = view.findViewById(R.id.id_rv_un_reagent_audit);

        // The adapter renders each row with item_audit and binds over mAccessInfos itself, not a
        // copy.
        mAdapter = new ReagentAuditAdapter(R.layout.item_audit, mAccessInfos);
        mRecyclerView.setAdapter(mAdapter);
        // A vertical linear layout gives a plain scrolling list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Dialog texts for submitting, failure and success; the failure text is replaced per error
        // through setErrorDialogTipWord.
        initDialog(getActivity(), "数据提交中", "数据提交失败", "数据提交成功");

    }

    /**
     * loadType 0 is the first load from onCreateView, 1 is a refresh (pull gesture or reload after
     * a decision), and 2 is load-more. Only types 1 and 2 have a refresh-layout animation to
     * finish.
     */
    private void loadData(final int loadType) {

        // Only the first load swaps in the full-screen loading view; refresh and load-more rely on
        // the layout's header and footer.
        if (loadType == 0) {
            showLoadingView();
        }


        Map<String, String> params = new HashMap<>();
        params.put("jwtToken", AccountManager.getUserToken());
        // The name/CAS filter is always empty and the two status filters are fixed, so the list
        // shows only records matching ing_sta 1 and ing_type 0.
        params.put("strNameOrCas", "");
        // pageindex starts at 0 and is advanced only after a non-empty page arrives, so a failed
        // request retries the same page.
        params.put("pageindex", mPageIndex + "");
        params.put("pagenum", mPageNum + "");
        params.put("ing_sta", "1");
        params.put("ing_type", "0");


        PostRequest<String> postRequest = OkGo.<String>post(Urls.URL_GET_ORDER).upJson(JSON.toJSONString(params));
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!isAdded()) {
                    return;
                }
                try {
                    // A null or malformed body makes the parse or the following getter throw, and
                    // that lands in the catch branch below as an error view.
                    AccessModel accessModel = JSON.parseObject(response.body(), AccessModel.class);
                    // A success reply with no data list is handled like an empty page: refresh and
                    // first load show the empty view, and load-more just closes the footer.
                    if (accessModel.getStatus() == 1 && accessModel.getData() == null) {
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


                    if (accessModel.getStatus() == 1) {
                        //成功
                        if (accessModel.getData().size() == 0) {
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

                        mTotal = accessModel.getTotal();
                        // Both operands are doubles so the division is not truncated: mTotal 23
                        // with mPageNum 10 gives 2.3, and ceil makes 3 pages.
                        mTotalPage = (int) Math.ceil((mTotal * 1.0) / (mPageNum * 1.0));
                        mAccessInfos.addAll(accessModel.getData());
                        mAdapter.notifyDataSetChanged();
                        showDataView();
                        // The index counts pages already loaded: with 3 total pages it reaches 3
                        // after the third page, hasMore turns false, and the next load-more only
                        // closes the footer. A total of 0 gives 0 pages, so hasMore turns false
                        // after the first non-empty page.
                        mPageIndex++;
                        if (mPageIndex >= mTotalPage) {
                            //不加载更多了
                            hasMore = false;
                        }
                        // Closes whichever animation the request came from; the first load has
                        // none.
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(true);
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(true);
                        }

                    } else if (accessModel.getStatus() == -1) {
                        //过期
                        showError();
                        // Status -1 shows the error view and a token_expired toast, closes every
                        // activity and opens the login route with no user name attached.
                        ToastUtils.showLong(R.string.token_expired);
                        ActivityUtils.finishAllActivities();
                        ARouter.getInstance().build("/app/LoginActivity").navigation();
                    } else {
                        // Any other status marks the refresh or load-more as failed and shows the
                        // error view, leaving rows already in the list untouched.
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        showError();
                    }
                } catch (Exception e) {
                    // Parse or data errors are reported the same way as an unknown status.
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
                // Network failure: the open animation is finished as failed and the error view
                // replaces the list.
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
     * The empty view and the list are shown one at a time: these four helpers switch between
     * loading, empty, error and data states. show(true) displays the empty view with its loading
     * indicator.
     */
    private void showLoadingView() {
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shown for an empty result; show(false) hides the loading indicator.
     */
    private void showEmptyView() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.empty));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same layout as the empty state, with the error text.
     */
    private void showError() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.error));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * The only state in which the list is visible.
     */
    private void showDataView() {
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Does nothing when the dialogs are not yet built or the loading dialog is already showing;
     * otherwise closes the other two first.
     */
    protected void showLoadingDialog(){
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()){
            if (mErrorDialog != null && mErrorDialog.isShowing()){
                mErrorDialog.dismiss();
            }
            if (mSuccessDialog != null && mSuccessDialog.isShowing()){
                mSuccessDialog.dismiss();
            }
            mLoadingDialog.show();
        }
    }

    /**
     * Shows whatever instance mErrorDialog holds now, which setErrorDialogTipWord may have just
     * replaced with one carrying new text.
     */
    protected  void showErrorDialog(){
        if (mErrorDialog != null && !mErrorDialog.isShowing()){
            if (mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
            if (mSuccessDialog != null && mSuccessDialog.isShowing()){
                mSuccessDialog.dismiss();
            }
            mErrorDialog.show();
        }
    }

    /**
     * Closes the loading and error dialogs first so the success tip replaces them.
     */
    protected  void showSuccessDialog(){
        if (mSuccessDialog != null && !mSuccessDialog.isShowing()){
            if (mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
            if (mErrorDialog != null && mErrorDialog.isShowing()){
                mErrorDialog.dismiss();
            }
            mSuccessDialog.show();
        }
    }

    /**
     * Used by every delayed callback after a submission to close whichever dialog is still open;
     * the null checks make it harmless before initDialog runs.
     */
    protected  void dismissAllDialog(){
        if (mSuccessDialog != null && mSuccessDialog.isShowing()){
            mSuccessDialog.dismiss();
        }
        if (mErrorDialog != null && mErrorDialog.isShowing()){
            mErrorDialog.dismiss();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Builds all three tip dialogs once from the host activity; the loading dialog is created with
     * false, the result dialogs with true.
     */
    protected void initDialog(Activity context, String loadingTipWord, String mErrorTipWord, String mSuccessTipWord){
        mLoadingDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(loadingTipWord).create(false);

        mErrorDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(mErrorTipWord).create(true);

        mSuccessDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(mSuccessTipWord).create(true);
    }

    /**
     * The text is set by building a new error dialog and assigning it to mErrorDialog rather than
     * editing the existing one, so it must be called before showErrorDialog for the new text to
     * appear.
     */
    protected void setErrorDialogTipWord(Activity context, String errorTip){
        mErrorDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(errorTip).create(true);
    }
}
