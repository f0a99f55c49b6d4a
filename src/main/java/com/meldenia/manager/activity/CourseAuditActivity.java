/*
 * Shows the courses awaiting review in a pull-to-refresh list and lets the user approve or reject
 * each one, or read its reagent list in a dialog. onCreate binds the views, wires the listeners
 * and then calls loadData. loadData posts the user's token, appends the returned courses to
 * mCourseInfos, the list the adapter draws from, and switches the empty view between its loading,
 * empty, error and data states. Approve and reject post the course id with type 0 or 1 to the
 * verify endpoint; on success the list is cleared and fetched again after a short delay. A status
 * of -1 in any response closes every activity and routes to the login screen.
 */
package com.meldenia.manager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.AddLabModel;
import com.meldenia.manager.R;
import com.meldenia.manager.adapter.CourseAuditAdapter;
import com.meldenia.manager.model.CourseInfo;
import com.meldenia.manager.model.CourseItem;
import com.meldenia.manager.model.CourseModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.meldenia.base.constant.Urls;

@Route(path = "/manager/CourseAuditActivity")
public class CourseAuditActivity extends BaseActivity {

    private LinearLayout mBack;
    private SmartRefreshLayout mSmartRefreshLayout;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to the adapter in initView, so the code always mutates it in
     * place and then calls notifyDataSetChanged rather than replacing it.
     */
    private List<CourseInfo> mCourseInfos = new ArrayList<>();
    private CourseAuditAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_audit);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        // initView must run before initEvent, because initEvent attaches listeners to mBack,
        // mSmartRefreshLayout and mAdapter, which initView assigns; swapping them would throw a
        // NullPointerException.
        initView();
        initEvent();
        loadData();
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    /**
     * Appends the server's courses to mCourseInfos without clearing it, so every caller clears the
     * list first; otherwise each reload would duplicate all rows.
     */
    private void loadData() {
        showLoadingView();
        HashMap<String, String> params = new HashMap<>();
        params.put("jwtToken", AccountManager.getUserToken());
        OkGo.<String>post(Urls.URL_GET_COURSE)
                .upJson(JSON.toJSONString(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Ends the refresh animation on every successful response, including the
                        // first load from onCreate that no pull started.
                        mSmartRefreshLayout.finishRefresh(true);
                        try {
                            // A null or malformed body makes parsing or the getStatus call throw,
                            // and the catch below turns that into the error state.
                            CourseModel courseModel = JSON.parseObject(response.body(), CourseModel.class);
                            // Status 1 with no data counts as an empty result; testing it first
                            // keeps the size check below from dereferencing null.
                            if (courseModel.getStatus() == 1 && courseModel.getData() == null) {
                                showEmptyView();
                                return;
                            }
                            if (courseModel.getStatus() == 1) {
                                if (courseModel.getData().size() == 0) {
                                    showEmptyView();
                                } else {
                                    mCourseInfos.addAll(courseModel.getData());
                                    mAdapter.notifyDataSetChanged();
                                    showDataView();
                                }
                            } else if (courseModel.getStatus() == -1) {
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
                        // Passing false marks the refresh as failed, so the header shows a failure
                        // state instead of success.
                        mSmartRefreshLayout.finishRefresh(false);
                        showError();
                    }
                });
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(CourseAuditActivity.this);
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears and notifies before reloading, because loadData only appends; the stale
                // rows would otherwise stay above the new ones.
                mCourseInfos.clear();
                mAdapter.notifyDataSetChanged();
                // Resets the no-more-data flag even though load-more is switched off below, so the
                // footer state never carries over between refreshes.
                mSmartRefreshLayout.setNoMoreData(false);
                loadData();
            }
        });
        // The whole list arrives in one response, so paging is disabled and only pull-to-refresh
        // triggers loads.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Each row has three clickable children, told apart by view id: agree, see more
                // and disagree.
                if (view.getId() == R.id.id_ll_item_course_agree) {
                    showLoadingDialog();
                    HashMap<String, String> params = new HashMap<>();
                    // The position indexes mCourseInfos directly, which works because it is the
                    // list the adapter displays; the id is sent as a string by concatenating with
                    // "".
                    params.put("ingPkCourseId", mCourseInfos.get(position).getIngPkCourseId() + "");
                    // Type 0 is sent from the agree button and type 1 from the disagree button;
                    // the rest of the request is identical.
                    params.put("type", 0 + "");
                    params.put("jwtToken", AccountManager.getUserToken());
                    OkGo.<String>post(Urls.URL_VERIFY_COURSE)
                            .upJson(JSON.toJSONString(params))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // An empty body is not parsed and goes to the generic
                                    // submit-error dialog in the else branch.
                                    if (!TextUtils.isEmpty(response.body())) {
                                        try {
                                            AddLabModel addLabModel = JSON.parseObject(response.body(), AddLabModel.class);
                                            // On status 1 the success dialog shows for 500 ms,
                                            // then the dialogs close, the list is cleared and
                                            // loadData fetches the full list again.
                                            if (addLabModel != null && addLabModel.getStatus() == 1) {
                                                showSuccessDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dismissAllDialog();
                                                        mCourseInfos.clear();
                                                        loadData();
                                                    }
                                                }, 500);
                                            } else if (addLabModel != null && addLabModel.getStatus() == -1) {
                                                // Token expiry here waits 800 ms with the error
                                                // dialog up, then finishes all activities and opens
                                                // login with the stored username prefilled.
                                                setErrorDialogTipWord(CourseAuditActivity.this, getString(R.string.token_expired));
                                                showErrorDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dismissAllDialog();
                                                        ActivityUtils.finishAllActivities();
                                                        ARouter.getInstance().build("/app/LoginActivity").withString("username", AccountManager.getUserName()).navigation();
                                                    }
                                                }, 800);
                                            } else if (addLabModel != null && addLabModel.getStatus() != -1 && addLabModel.getStatus() != 1) {
                                                setErrorDialogTipWord(CourseAuditActivity.this, addLabModel.getMessage());
                                                showErrorDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dismissAllDialog();
                                                    }
                                                }, 800);
                                            }
                                        } catch (Exception e) {
                                            // A parse failure is reported with the generic
                                            // submit-error text, the same as an empty body or a
                                            // network error.
                                            setErrorDialogTipWord(CourseAuditActivity.this, getString(R.string.submit_error));
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 800);
                                        }
                                    } else {
                                        setErrorDialogTipWord(CourseAuditActivity.this, getString(R.string.submit_error));
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 800);
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // Network or HTTP failures keep the current list and only show
                                    // the submit-error dialog for 800 ms.
                                    super.onError(response);
                                    setErrorDialogTipWord(CourseAuditActivity.this, getString(R.string.submit_error));
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 800);
                                }
                            });
                } else if (view.getId() == R.id.id_tv_item_course_see_more) {
                    // Builds the dialog text with one line per reagent, giving its name and
                    // quantity; two reagents give two lines, each ending in a newline.
                    StringBuilder testTubes = new StringBuilder();
                    // Reads the row through the adapter instead of mCourseInfos; both refer to the
                    // same data.
                    final CourseInfo courseInfo = (CourseInfo) adapter.getItem(position);
                    // A missing course or reagent list opens no dialog at all.
                    if (courseInfo == null || courseInfo.getItem() == null) {
                        return;
                    }
                    for (CourseItem item : courseInfo.getItem()) {
                        testTubes.append("试剂名称: " + item.getStrSName() + "      数量: " + item.getIngNum() + "\n");
                    }
                    new QMUIDialog.MessageDialogBuilder(CourseAuditActivity.this)
                            .setTitle("试剂详情")
                            .setMessage(testTubes.toString())
                            .addAction("知道了", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else if (view.getId() == R.id.id_ll_item_course_disagree) {
                    // Mirrors the agree branch step for step, sending type 1 so the server records
                    // a rejection.
                    showLoadingDialog();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ingPkCourseId", mCourseInfos.get(position).getIngPkCourseId() + "");
                    params.put("type", 1 + "");
                    params.put("jwtToken", AccountManager.getUserToken());
                    OkGo.<String>post(Urls.URL_VERIFY_COURSE)
                            .upJson(JSON.toJSONString(params))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    if (!TextUtils.isEmpty(response.body())) {
                                        try {
                                            AddLabModel addLabModel = JSON.parseObject(response.body(), AddLabModel.class);
                                            if (addLabModel != null && addLabModel.getStatus() == 1) {
                                                // A successful rejection also reloads the whole list
                                                // after 500 ms, clearing mCourseInfos first so
                                                // loadData's append does not duplicate rows.
                                                showSuccessDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dismissAllDialog();
                                                        mCourseInfos.clear();
                                                        loadData();
                                                    }
                                                }, 500);
                                            } else if (addLabModel != null && addLabModel.getStatus() == -1) {
                                                // Same token-expiry handling as the agree branch:
                                                // error dialog for 800 ms, then every activity
                                                // finished and login opened with the username.
                                                setErrorDialogTipWord(CourseAuditActivity.this, getString(R.string.token_expired));
                                                showErrorDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dismissAllDialog();
                                                        ActivityUtils.finishAllActivities();
                                                        ARouter.getInstance().build("/app/LoginActivity").withString("username", AccountManager.getUserName()).navigation();
                                                    }
                                                }, 800);
                                            } else if (addLabModel != null && addLabModel.getStatus() != -1 && addLabModel.getStatus() != 1) {
                                                setErrorDialogTipWord(CourseAuditActivity.this, addLabModel.getMessage());
                                                showErrorDialog();
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dismissAllDialog();
                                                    }
                                                }, 800);
                                            }
                                        } catch (Exception e) {
                                            setErrorDialogTipWord(CourseAuditActivity.this, getString(R.string.submit_error));
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 800);
                                        }
                                    } else {
                                        setErrorDialogTipWord(CourseAuditActivity.this, getString(R.string.submit_error));
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 800);
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    setErrorDialogTipWord(CourseAuditActivity.this, getString(R.string.submit_error));
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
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

    private void initView() {
        mBack = findViewById(R.id.id_ll_activity_course_audit_back);
        mSmartRefreshLayout = findViewById(R.id.id_srl_course_audit);
        mEmptyView = findViewById(R.id.id_empty_activity_course_audit);
        mRecyclerView = findViewById(R.id.id_rv_course_audit);
        // The adapter is built over mCourseInfos, which loadData and the refresh listener change
        // in place.
        mAdapter = new CourseAuditAdapter(R.layout.item_course, mCourseInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Gives the base activity the captions its loading, error and success dialogs use for the
        // approve and reject requests.
        initDialog(this, "数据提交中", "提交失败", "提交成功");
    }

    /**
     * show(true) displays the empty view's progress indicator; the list is made INVISIBLE rather
     * than GONE, so it keeps its layout space.
     */
    private void showLoadingView() {
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as the loading state but without the progress indicator and with the empty-result text.
     */
    private void showEmptyView() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.empty));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared by parse failures, unexpected statuses, token expiry and network errors; only the
     * message text tells the user it is an error.
     */
    private void showError() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.error));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the placeholder and shows the list; loadData calls it only after rows were appended.
     */
    private void showDataView() {
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }
}
