/*
 * Loads the administrator list in one unpaged request and shows it with a loading, empty, error or
 * data state. onCreate first shows the loading state in initView, then builds the adapter over
 * mAdminInfos in initData, and only after that calls loadData. loadData fills that list from the
 * response and switches the view state. A status of -1 clears the activity stack and opens the
 * login route.
 */
package com.meldenia.manager.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.base.model.AdminInfo;
import com.meldenia.base.model.AdminModel;
import com.meldenia.manager.R;
import com.meldenia.manager.adapter.AdminListAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.pgyersdk.feedback.PgyerFeedbackManager;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.meldenia.base.constant.Urls;

@Route(path = "/manager/UserManagerActivity")
public class UserManagerActivity extends BaseActivity {

    private LinearLayout mBack;
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private AdminListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; loadData appends to it without clearing, and it is called
     * only once, from onCreate.
     */
    private List<AdminInfo> mAdminInfos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        // Injects ARouter parameters into this activity before the views and data are set up.
        ARouter.getInstance().inject(this);
        // initView must come first: it looks up the views that initData and loadData use, and it
        // shows the loading state.
        initView();
        initData();
        loadData();
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        // Only the token is sent; the request carries no paging fields, so the whole list arrives
        // in one response.
        map.put("jwtToken", AccountManager.getUserToken());
        PostRequest<String> request = OkGo.<String>post(Urls.URL_GET_ADMIN_LIST)
                .upJson(JSON.toJSONString(map));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // A parse failure, or any exception while handling the result, is caught below
                    // and shows the error view.
                    AdminModel model = JSON.parseObject(response.body(), AdminModel.class);
                    // A success status with a missing data list is shown as an empty list, the
                    // same as a zero-length one.
                    if (model.getStatus() == 1 && model.getData() == null) {
                        showEmptyView();
                        return;
                    }
                    if (model.getStatus() == 1) {
                        // 0 空视图
                        if (model.getData().size() == 0) {
                            showEmptyView();
                            return;
                        }
                        mAdminInfos.addAll(model.getData());
                        mAdapter.notifyDataSetChanged();
                        showDataView();
                    } else if (model.getStatus() == -1) {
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
        // The adapter must exist before loadData calls notifyDataSetChanged, which is why onCreate
        // calls initData first.
        mAdapter = new AdminListAdapter(R.layout.item_admin, mAdminInfos);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initView() {
        mEmptyView = findViewById(R.id.id_empty_activity_user_manager_list);
        mRecyclerView = findViewById(R.id.id_rv_activity_user_manager_list);
        mBack = findViewById(R.id.id_ll_activity_user_manager_back);
        showLoadingView();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(UserManagerActivity.this);
            }
        });
    }

    /**
     * 显示加载视图
     */
    private void showLoadingView() {
        // Passing true shows the empty view's loading indicator; the empty and error states pass
        // false and show only their text.
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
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
        // The only state that makes the list visible; it is reached only when at least one
        // administrator was returned.
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }

}
