/*
 * Shows a paged, pull-to-refresh list of reagents and lets each row be switched between two states
 * through a server call. onCreate binds the views, attaches the listeners and requests the first
 * page. loadData posts the token and page values, appends each returned page to mReagentInfos (the
 * list the adapter renders), and advances the page counters; its loadType argument decides which
 * refresh indicator is closed. The refresh listener resets the list and counters before reloading,
 * and load-more only sends a request while hasMore is still set. A status of -1 from any request
 * clears the activity stack and opens the login route.
 */
package com.meldenia.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.meldenia.base.model.AddLabModel;
import com.meldenia.base.model.ChooseReagentModel;
import com.meldenia.base.model.ReagentInfo;
import com.meldenia.manager.R;
import com.meldenia.manager.adapter.ReagentManagerAdapter;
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
import com.meldenia.base.constant.Urls;

/**
 * Reachable through ARouter at this path; onNewIntent also reacts to a boolean "updateReagent"
 * extra by forcing a refresh.
 */
@Route(path = "/manager/ReagentManagerActivity")
public class ReagentManagerActivity extends BaseActivity {

    /**
     * Cleared once the page index reaches the computed page count; while false, load-more closes
     * at once instead of requesting.
     */
    private boolean hasMore = true;
    /**
     * Total row count reported by the server on the last successful page; used only to derive
     * mTotalPage.
     */
    private int mTotal = 0;
    /**
     * Backing list shared with mAdapter, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ReagentInfo> mReagentInfos = new ArrayList<>();
    /**
     * Page size sent as "pagenum" and used as the divisor for the page count.
     */
    private int mPageNum = 10;
    /**
     * Zero-based index of the next page to request; it is incremented only after a non-empty page
     * has been appended.
     */
    private int mPageIndex = 0;
    /**
     * Number of pages derived from mTotal and mPageNum, e.g. 25 rows at 10 per page gives 3.
     */
    private int mTotalPage = 0;
    private LinearLayout mBack;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private ReagentManagerAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView mAddReagent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reagent_manager);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        initView();
        initEvent();
        // Type 0 is the first load: it shows the loading view and has no refresh indicator to
        // finish.
        loadData(0);
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    /**
     * loadType 0 = first load, 1 = pull-to-refresh, 2 = load-more. The type selects finishRefresh
     * or finishLoadMore on every exit path, so the matching indicator stops spinning whatever the
     * outcome.
     */
    private void loadData(final int loadType) {
        if (loadType == 0) {
            showLoadingView();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("jwtToken", AccountManager.getUserToken());
        // An empty "content" value is always sent, so every request asks for the unfiltered list.
        map.put("content", "");
        // Page values are sent as strings because the map is typed String to String before being
        // serialised to a JSON body.
        map.put("pageindex", mPageIndex + "");
        map.put("pagenum", mPageNum + "");
        PostRequest<String> request = OkGo.<String>post(Urls.URL_GET_REAGENT)
                .upJson(JSON.toJSONString(map));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Any exception here, including a body that cannot be parsed into the model,
                    // falls to the catch block below and shows the error view.
                    ChooseReagentModel model = JSON.parseObject(response.body(), ChooseReagentModel.class);
                    // A success status with no data list is handled like an empty page. For
                    // load-more, only the indicator is closed, so rows already shown stay visible
                    // and hasMore is left unchanged.
                    if (model.getStatus() == 1 && model.getData() == null) {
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
                    // Status 1 is success, -1 means the token is no longer accepted, and any other
                    // value is treated as a failure.
                    if (model.getStatus() == 1) {
                        // 0 空视图
                        if (model.getData().size() == 0) {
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
                        // 1 刷新成功
                        mTotal = model.getTotal();
                        // The multiply by 1.0 forces floating-point division so that ceil rounds a
                        // partial last page up: 25 rows / 10 = 2.5, which becomes 3 pages.
                        mTotalPage = (int) Math.ceil(mTotal * 1.0 / mPageNum);
                        // New rows are appended, not swapped in, so a refresh depends on the
                        // listener having cleared the list first.
                        mReagentInfos.addAll(model.getData());
                        mAdapter.notifyDataSetChanged();
                        showDataView();
                        // After the third of 3 pages the index becomes 3, which is not less than
                        // mTotalPage, so hasMore turns false and later load-more gestures send no
                        // request.
                        mPageIndex++;
                        //总条数是否已经全部加载完毕
                        if (mPageIndex >= mTotalPage) {
                            hasMore = false;
                        }
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(true);
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(true);
                        }
                    } else if (model.getStatus() == -1) {
                        // -1 Token 失效
                        showError();
                        ToastUtils.showLong(R.string.token_expired);
                        // Every open activity is finished before the login route is opened, so
                        // back navigation cannot return to this screen.
                        ActivityUtils.finishAllActivities();
                        ARouter.getInstance().build("/app/LoginActivity").navigation();
                    } else {
                        // Failure statuses close the indicator with success=false and replace the
                        // list with the error view.
                        if (loadType == 1) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else if (loadType == 2) {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        showError();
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
                // Network or HTTP failures take the same path as a failure status, apart from the
                // token-expiry redirect.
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

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(ReagentManagerActivity.this);
            }
        });

        // A refresh restores every paging field to its starting value and clears both the list and
        // the no-more-data flag before requesting with type 1. This keeps the appending logic in
        // loadData from duplicating rows.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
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
                // When no pages remain, the indicator is closed after an 800 ms delay with success
                // and no-more-data both set, so the footer can show that the end has been reached.
                if (hasMore) {
                    loadData(2);
                } else {
                    mSmartRefreshLayout.finishLoadMore(800, true, true);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // The toggle reads the row's current ingDel value: 0 sends "1" and any other value
                // sends "0". The two branches differ only in the value sent, the value written
                // back and the label text.
                if (view.getId() == R.id.id_ll_item_reagent_disable) {
                    // The loading dialog opens before the request; the response handlers replace
                    // it with a success or error dialog and close it after a delay.
                    showLoadingDialog();
                    if (mReagentInfos.get(position).getIngDel() == 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ingDel", "1");
                        map.put("ingPkSid", mReagentInfos.get(position).getIngPkSid() + "");
                        map.put("jwtToken", AccountManager.getUserToken());
                        PostRequest<String> request = OkGo.<String>post(Urls.URL_ENABLE_REAGENT)
                                .upJson(JSON.toJSONString(map));
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // An empty body is treated as a submit error without being parsed.
                                if (!TextUtils.isEmpty(response.body())) {
                                    try {
                                        AddLabModel model = JSON.parseObject(response.body(), AddLabModel.class);
                                        if (model != null && model.getStatus() == 1) {
                                            showSuccessDialog();
                                            // The 500 ms delay lets the success dialog stay
                                            // visible before the row is updated.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    // getViewByPosition finds the label only for a row
                                                    // that is currently bound. When it finds one, the
                                                    // model and label are updated in place; otherwise
                                                    // the list is reloaded with type 1 instead.
                                                    TextView tv = (TextView) adapter.getViewByPosition(mRecyclerView, position, R.id.id_tv_item_reagent_disable);
                                                    if (tv != null) {
                                                        mReagentInfos.get(position).setIngDel(1);
                                                        tv.setText("已启用");
                                                    } else {
                                                        loadData(1);
                                                    }
                                                }
                                            }, 500);
                                        } else if (model != null && model.getStatus() == -1) {
                                            // Token expiry shows the expired-token message, then
                                            // after 800 ms finishes all activities and opens
                                            // login, passing the stored user name along.
                                            setErrorDialogTipWord(ReagentManagerActivity.this, getString(R.string.token_expired));
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    ActivityUtils.finishAllActivities();
                                                    ARouter.getInstance().build("/app/LoginActivity")
                                                            .withString("username", AccountManager.getUserName())
                                                            .navigation();
                                                }
                                            }, 800);
                                        } else if (model != null && model.getStatus() != -1 && model.getStatus() != 1) {
                                            // Any other status shows the server's own message text
                                            // in the error dialog.
                                            setErrorDialogTipWord(ReagentManagerActivity.this, model.getMessage());
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 800);
                                        }
                                    } catch (Exception e) {
                                        setErrorDialogTipWord(ReagentManagerActivity.this, getString(R.string.submit_error));
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 800);
                                    }
                                } else {
                                    setErrorDialogTipWord(ReagentManagerActivity.this, getString(R.string.submit_error));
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
                                super.onError(response);
                                setErrorDialogTipWord(ReagentManagerActivity.this, getString(R.string.submit_error));
                                showErrorDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissAllDialog();
                                    }
                                }, 800);
                            }
                        });
                    } else {
                        // Mirror of the branch above, sending ingDel "0" and writing 0 back into
                        // the row model on success.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ingDel", "0");
                        map.put("ingPkSid", mReagentInfos.get(position).getIngPkSid() + "");
                        map.put("jwtToken", AccountManager.getUserToken());
                        PostRequest<String> request = OkGo.<String>post(Urls.URL_ENABLE_REAGENT)
                                .upJson(JSON.toJSONString(map));
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                if (!TextUtils.isEmpty(response.body())) {
                                    try {
                                        AddLabModel model = JSON.parseObject(response.body(), AddLabModel.class);
                                        if (model != null && model.getStatus() == 1) {
                                            showSuccessDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    // The same lookup as in the other branch: if the
                                                    // row's label is not bound, the list is reloaded
                                                    // with type 1 instead of being patched.
                                                    TextView tv = (TextView) adapter.getViewByPosition(mRecyclerView, position, R.id.id_tv_item_reagent_disable);
                                                    if (tv != null) {
                                                        mReagentInfos.get(position).setIngDel(0);
                                                        tv.setText("已禁用");
                                                    } else {
                                                        loadData(1);
                                                    }
                                                }
                                            }, 500);
                                        } else if (model != null && model.getStatus() == -1) {
                                            setErrorDialogTipWord(ReagentManagerActivity.this, getString(R.string.token_expired));
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                    ActivityUtils.finishAllActivities();
                                                    ARouter.getInstance().build("/app/LoginActivity")
                                                            .withString("username", AccountManager.getUserName())
                                                            .navigation();
                                                }
                                            }, 800);
                                        } else if (model != null && model.getStatus() != -1 && model.getStatus() != 1) {
                                            setErrorDialogTipWord(ReagentManagerActivity.this, model.getMessage());
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 800);
                                        }
                                    } catch (Exception e) {
                                        setErrorDialogTipWord(ReagentManagerActivity.this, getString(R.string.submit_error));
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 800);
                                    }
                                } else {
                                    setErrorDialogTipWord(ReagentManagerActivity.this, getString(R.string.submit_error));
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
                                super.onError(response);
                                setErrorDialogTipWord(ReagentManagerActivity.this, getString(R.string.submit_error));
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
                } else if (view.getId() == R.id.id_tv_item_reagent_see_more) {
                    // The "see more" child only shows the not-implemented toast.
                    ToastUtils.showLong(R.string.not_implemation);
                }
            }
        });

    }


    /**
     * Creates the adapter over the shared mReagentInfos list and sets a vertical linear layout.
     */
    private void initView() {
        mBack = findViewById(R.id.id_ll_activity_reagent_manager_back);
        mSmartRefreshLayout = findViewById(R.id.id_srl_reagent_manager);
        // mAddReagent is looked up here, but no listener is attached to it in this class.
        mAddReagent = findViewById(R.id.id_tv_activity_reagent_manager_add_reagent);
        mEmptyView = findViewById(R.id.id_empty_activity_reagent_manager);
        mRecyclerView = findViewById(R.id.id_rv_reagent_manager);
        mAdapter = new ReagentManagerAdapter(R.layout.item_reagent, mReagentInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Registers the texts used by the loading, error and success dialogs that the item-toggle
        // handlers open.
        initDialog(ReagentManagerActivity.this, "数据提交中", "提交失败", "提交成功");
    }

    /**
     * 显示加载视图
     */
    private void showLoadingView() {
        // Passing true to show displays the empty view's loading indicator; the other states pass
        // false.
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        // INVISIBLE keeps the list's layout space, so the empty view covers the same area while
        // the list is hidden.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.empty));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示错误视图
     */
    private void showError() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.error));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示数据视图
     */
    private void showDataView() {
        // The only state in which the list is visible; it is reached only after a non-empty page
        // has been appended.
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The "updateReagent" extra defaults to false, so an intent without it leaves the list
            // untouched.
            boolean updateReagent = intent.getBooleanExtra("updateReagent", false);
            if (updateReagent) {
                // autoRefresh runs the refresh listener set in initEvent, which resets paging and
                // reloads from the first page.
                mSmartRefreshLayout.autoRefresh();
            }
        }
    }
}
