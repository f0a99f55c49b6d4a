/*
 * Lets the user look up how an item of rubbish is sorted. A keyword typed into the search field,
 * or passed in as a scan result, is posted to a suggestion service whose JSON string list fills
 * the list below the field. Tapping the search button or a suggestion sends a classification query
 * and, depending on fixed phrases in the reply, either routes to the matching category screen or
 * shows an error dialog. The suggestion list mTrashs is shared by the adapter and every suggestion
 * callback, and initView must run before initEvent because the listeners use the views and adapter
 * it creates.
 */
package com.meldenia.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldenia.base.account.AccountManager;
import com.meldenia.base.activity.BaseActivity;
import com.meldenia.user.R;
import com.meldenia.user.adapter.TrashAdapter;
import com.meldenia.user.model.TrashInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.util.ArrayList;
import java.util.List;
import com.meldenia.base.constant.Urls;

@Route(path = "/user/AccessReagentActivity")
public class AccessReagentActivity extends BaseActivity {

    /**
     * Stands in for the list in the loading, empty and error states; each state helper at the end
     * of the class toggles it together with the list's visibility.
     */
    private QMUIEmptyView mEmptyView;
    private RecyclerView mRecyclerView;
    private TrashAdapter mAdapter;

    private EditText mEtSearch;
    private TextView mTvSearch;
    private ImageView mClear;

    /**
     * Backing list owned by this activity and handed to the adapter by reference, so suggestion
     * callbacks change it in place and then only need to notify the adapter.
     */
    private List<TrashInfo> mTrashs = new ArrayList<>();
    /**
     * Keyword from the launching intent; it stays empty when the screen opens without a scan
     * result, and in that case no initial suggestion request is sent.
     */
    private String mResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_reagent);
        hideActionBar();
        setStatusBarColor(R.color.white, true);
        // Only a non-empty scanResult extra counts: it becomes the initial keyword and the stored
        // scan count goes up by one, so a missing or empty extra neither fills the field nor
        // counts as a scan.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("scanResult"))) {
            mResult = getIntent().getStringExtra("scanResult");
            AccountManager.setScanTimes(AccountManager.getScanTimes() + 1);
        }
        // Order matters: initEvent attaches the text watcher only after initView has put the scan
        // result into the field, so that setText does not also start a watcher-driven suggestion
        // request.
        initView();
        initEvent();
    }

    /**
     * Builds the list and dialogs and opens the keyboard. When a scan result exists, it fills the
     * field with that result and requests its suggestions directly, because the text watcher is
     * not attached yet.
     */
    private void initView() {
        mEtSearch = findViewById(R.id.id_et_search_reagent);
        mTvSearch = findViewById(R.id.id_tv_activity_access_reagent_search);
        mEmptyView = findViewById(R.id.id_empty_activity_access_reagent);

        mClear = findViewById(R.id.id_iv_clear);
        mRecyclerView = findViewById(R.id.id_rv_access_reagent);
        // The adapter draws rows from mTrashs, which starts empty until a suggestion reply
        // arrives.
        mAdapter = new TrashAdapter(R.layout.item_trash, mTrashs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Prepares the dialogs the search flows use later; the texts read "querying", "please
        // enter a correct rubbish name (including material)" and "query succeeded".
        initDialog(this, "查询中", "请输入正确的\n垃圾名称（包含材质）", "查询成功");

        // Taken once here and captured by the delayed runnable below.
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The 300 ms delay lets the new window settle before the field is focused and the keyboard
        // is requested for it.
        mEtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtSearch.requestFocus();
                inputMethodManager.showSoftInput(mEtSearch, 0);
            }
        }, 300);
        mEtSearch.setText(mResult);
        // The clear icon starts hidden and is shown only for a prefilled keyword, which is what
        // the watcher would do for non-empty text.
        mClear.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mResult)) {
            mClear.setVisibility(View.VISIBLE);
            // Suggestion request: a POST with action "Keywords_Get" and the keyword as s_kw; the
            // reply body is read as a JSON array of strings.
            PostRequest<String> request = OkGo.<String>post(Urls.URL_TRASH_KEYWORDS)
                    .params("a", "Keywords_Get");
            request.params("s_kw", mResult);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // Dropped once the field was edited: the typed keyword's suggestions replace these.
                    if (!mResult.equals(mEtSearch.getText().toString())) {
                        return;
                    }
                    // An empty body means there are no suggestions, so the empty state replaces
                    // the list.
                    if (TextUtils.isEmpty(response.body())) {
                        showEmptyView();
                    } else {
                        showDataView();
                        try {
                            // Each string becomes a TrashInfo that carries only its name; a body
                            // such as ["a","b"] appends two rows. A body that is not a JSON string
                            // array throws and ends in showError.
                            List<String> strings = JSON.parseArray(response.body(), String.class);
                            for (int i = 0; i < strings.size(); i++) {
                                TrashInfo trashInfo = new TrashInfo();
                                trashInfo.setName(strings.get(i));
                                mTrashs.add(trashInfo);
                            }
                            // A single notify after the whole batch redraws the list once.
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            showError();
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A failed initial request shows the error state, while the field keeps the
                    // scanned text.
                    super.onError(response);
                    showError();
                }
            });
        }
    }

    /**
     * Wires the clear icon, the search button, row taps and the text watcher; all of them read the
     * views and adapter that initView created.
     */
    private void initEvent() {
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires the text watcher, which hides this icon and sends a
                // suggestion request for the empty keyword.
                mEtSearch.setText("");
            }
        });

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                // Only a truly empty field is rejected with a toast and no request. A field
                // holding only spaces is still sent as the query, because this check does not
                // trim.
                if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    ToastUtils.showLong(R.string.no_reagent_result);
                } else {
                    showLoadingDialog();
                    // The untrimmed field text is appended to the query URL as it stands, and the
                    // same text is later passed on to the category screen.
                    OkGo.<String>get(Urls.URL_TRASH_QUERY + mEtSearch.getText().toString())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // Any reply that reaches onSuccess first shows the success
                                    // dialog and schedules a dismissal after 1000 ms, before the
                                    // body is inspected.
                                    showSuccessDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 1000);
                                    // The body is classified by looking for fixed phrases in a set
                                    // order, and the first match wins. The definitions of
                                    // hazardous, dry, wet and recyclable waste route to their
                                    // screens. After that, "not household rubbish", renovation
                                    // waste, electrical products and bulky items each show an
                                    // error dialog with a matching tip. For example, a body that
                                    // contains both "干垃圾是指" and "装修垃圾" goes to the dry-waste
                                    // screen.
                                    if (!TextUtils.isEmpty(response.body())) {
                                        if (response.body().contains("有害垃圾是指")) {
                                            // Each category screen receives the searched text
                                            // under its own extra key: harm, dry, wet or
                                            // recyclable.
                                            ARouter.getInstance().build("/user/HarmTrashActivity")
                                                    .withString("harm", mEtSearch.getText().toString())
                                                    .navigation();
                                        } else if (response.body().contains("干垃圾是指")) {
                                            ARouter.getInstance().build("/user/DryTrashActivity")
                                                    .withString("dry", mEtSearch.getText().toString())
                                                    .navigation();
                                        } else if (response.body().contains("湿垃圾是指")) {
                                            ARouter.getInstance().build("/user/WetTrashActivity")
                                                    .withString("wet", mEtSearch.getText().toString())
                                                    .navigation();
                                        } else if (response.body().contains("可回收物是指")) {
                                            ARouter.getInstance().build("/user/RecyclableTrashActivity")
                                                    .withString("recyclable", mEtSearch.getText().toString())
                                                    .navigation();
                                        } else if (response.body().contains("您查找的垃圾不属于日常生活垃圾")) {
                                            // The tip words are set before the dialog is shown, so
                                            // the dialog opens with the reason; here the reason is
                                            // that the item is not everyday household rubbish.
                                            setErrorDialogTipWord(AccessReagentActivity.this, "您查找的垃圾\n不属于日常生活垃圾");
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 1000);
                                        } else if (response.body().contains("装修垃圾")) {
                                            // The renovation, electrical and bulky-item tips have
                                            // their dismissal scheduled after 2000 ms, twice the
                                            // delay of the other error cases.
                                            setErrorDialogTipWord(AccessReagentActivity.this, "属于装修垃圾\n请咨询物业如何投放");
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 2000);
                                        } else if (response.body().contains("电器电子产品")) {
                                            setErrorDialogTipWord(AccessReagentActivity.this, "属于电器电子产品");
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 2000);
                                        } else if (response.body().contains("大件垃圾")) {
                                            setErrorDialogTipWord(AccessReagentActivity.this, "属于大件垃圾\n请咨询物业如何投放");
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 2000);
                                        } else {
                                            // Unlike the branches above, this branch sets no tip
                                            // words, so the dialog keeps whatever tip it last
                                            // held.
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 1000);
                                        }
                                    } else {
                                        // An empty reply body is handled like an unrecognised one:
                                        // the error dialog is shown and its dismissal is scheduled
                                        // after 1000 ms.
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 1000);
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    // Network or server failures get the same error dialog with a
                                    // 1000 ms dismissal, and the user stays on this screen.
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 1000);
                                }
                            });
                }
            }
        });

        // Tapping a suggestion runs the same classification query and the same branch order as the
        // search button. It uses the row's name instead of the field text, so the field content is
        // not changed.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrashInfo item = (TrashInfo) adapter.getItem(position);
                // Rows with a null item or an empty name are ignored, so tapping them sends
                // nothing.
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    showLoadingDialog();
                    // The row's name is appended to the query URL as it stands.
                    OkGo.<String>get(Urls.URL_TRASH_QUERY + item.getName())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    showSuccessDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 1000);
                                    // The phrases are checked in the same order as for the search
                                    // button, and each category screen gets the row's name under
                                    // its own extra key.
                                    if (!TextUtils.isEmpty(response.body())) {
                                        if (response.body().contains("有害垃圾是指")) {
                                            ARouter.getInstance().build("/user/HarmTrashActivity")
                                                    .withString("harm", item.getName())
                                                    .navigation();
                                        } else if (response.body().contains("干垃圾是指")) {
                                            ARouter.getInstance().build("/user/DryTrashActivity")
                                                    .withString("dry", item.getName())
                                                    .navigation();
                                        } else if (response.body().contains("湿垃圾是指")) {
                                            ARouter.getInstance().build("/user/WetTrashActivity")
                                                    .withString("wet", item.getName())
                                                    .navigation();
                                        } else if (response.body().contains("可回收物是指")) {
                                            ARouter.getInstance().build("/user/RecyclableTrashActivity")
                                                    .withString("recyclable", item.getName())
                                                    .navigation();
                                        } else if (response.body().contains("您查找的垃圾不属于日常生活垃圾")) {
                                            // As above, the tip is set before showing the dialog,
                                            // so the non-household case opens with its reason.
                                            setErrorDialogTipWord(AccessReagentActivity.this, "您查找的垃圾\n不属于日常生活垃圾");
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 1000);
                                        } else if (response.body().contains("装修垃圾")) {
                                            // The renovation, electrical and bulky-item cases
                                            // again have their dismissal scheduled after 2000 ms.
                                            setErrorDialogTipWord(AccessReagentActivity.this, "属于装修垃圾\n请咨询物业如何投放");
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 2000);
                                        } else if (response.body().contains("电器电子产品")) {
                                            setErrorDialogTipWord(AccessReagentActivity.this, "属于电器电子产品");
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 2000);
                                        } else if (response.body().contains("大件垃圾")) {
                                            setErrorDialogTipWord(AccessReagentActivity.this, "属于大件垃圾\n请咨询物业如何投放");
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 2000);
                                        } else {
                                            // As with the search button, this fallback sets no tip
                                            // words before showing the error dialog.
                                            showErrorDialog();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissAllDialog();
                                                }
                                            }, 1000);
                                        }
                                    } else {
                                        // An empty body is treated as unrecognised here too.
                                        showErrorDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissAllDialog();
                                            }
                                        }, 1000);
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    showErrorDialog();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissAllDialog();
                                        }
                                    }, 1000);
                                }
                            });
                }
            }
        });

        // Watches the field to keep the clear icon in step with its content and to refresh
        // suggestions after every edit.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings the list area back and hides the clear icon; any non-empty
                // text shows the icon.
                if (s.toString().length() == 0) {
                    showDataView();
                    mClear.setVisibility(View.GONE);
                } else {
                    mClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //根据输入框搜索
                mTrashs.clear();
                // The list is emptied and redrawn at once, so old rows vanish before the new reply
                // arrives. Every edit sends a new request, including one that clears the field.
                mAdapter.notifyDataSetChanged();
                // The keyword is trimmed here and again when the reply is checked, so "glass " and
                // "glass" count as the same keyword. For example, typing "pla" and then "plas"
                // sends two requests; if the "pla" reply arrives after the field reads "plas", it
                // is dropped.
                String keyword = mEtSearch.getText().toString().trim();
                PostRequest<String> request = OkGo.<String>post(Urls.URL_TRASH_KEYWORDS)
                        .params("a", "Keywords_Get");
                request.params("s_kw", keyword);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A reply for a keyword the field no longer holds is stale and dropped.
                        if (!keyword.equals(mEtSearch.getText().toString().trim())) {
                            return;
                        }
                        // An empty body for the current keyword shows the empty state.
                        if (TextUtils.isEmpty(response.body())) {
                            showEmptyView();
                        } else {
                            showDataView();
                            try {
                                // Parsed names are appended to the list that was cleared at the
                                // start of this edit. A body that is not a JSON string array
                                // throws and shows the error state.
                                List<String> strings = JSON.parseArray(response.body(), String.class);
                                for (int i = 0; i < strings.size(); i++) {
                                    TrashInfo trashInfo = new TrashInfo();
                                    trashInfo.setName(strings.get(i));
                                    mTrashs.add(trashInfo);
                                }
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                showError();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request shows the error state in place of the list.
                        showError();
                    }
                });
            }
        });
    }

    /**
     * Puts the empty view into its loading mode with the loading text and hides the list.
     */
    private void showLoadingView() {
        mEmptyView.show(true);
        mEmptyView.setDetailText(getString(R.string.loading));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shown when a suggestion reply is empty: no loading indicator, white detail text with the
     * no-result message, and the list hidden with INVISIBLE, which keeps its layout space.
     */
    private void showEmptyView() {
        mEmptyView.show(false);
        mEmptyView.setDetailColor(ContextCompat.getColor(this, R.color.white));
        mEmptyView.setDetailText(getString(R.string.no_reagent_result));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Error state for a failed or unparsable suggestion reply. The list stays invisible until a
     * later non-empty reply or an emptied field calls showDataView.
     */
    private void showError() {
        mEmptyView.show(false);
        mEmptyView.setDetailText(getString(R.string.error));
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the empty view and reveals the list; it runs for non-empty suggestion replies and
     * whenever the field becomes empty.
     */
    private void showDataView() {
        mEmptyView.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
    }
}
