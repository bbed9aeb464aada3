/*
 * Lets the user browse all functions grouped by category and choose which ones are added. The
 * result of the presenter's loadAllFuncs arrives in onAllFuncBack. That method splits it into
 * category names, a list sorted by pid for mRvFunc, and the added functions. The added functions
 * appear in a horizontal strip in normal mode and in an editable grid in edit mode. Edit mode also
 * shows add and remove icons in the main list. Every add or remove goes through setFuncStatus.
 * onSetStatusBack then broadcasts an update and calls loadAllFuncs again, so the lists are rebuilt
 * from a fresh result and never patched in place.
 */
package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.utils.ActivityUtils;
import com.company.basesdk.ui.view.mvpview.BaseMvpActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.dalvotix.android.R;
import com.dalvotix.android.component.HomeComponent;
import com.dalvotix.android.dao.bean.FuncBean;
import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.mvp.contract.HomeContract;
import com.dalvotix.android.mvp.contract.HomeViewHelper;
import com.dalvotix.android.mvp.presenter.HomePresenter;
import com.dalvotix.commonsdk.utils.DensityUtils;
import com.dalvotix.commonsdk.utils.LoadingDialog;
import com.dalvotix.commonsdk.utils.ToastUtils;
import com.dalvotix.commonsdk.utils.widget.adapter.ListAdapter;
import com.dalvotix.commonsdk.utils.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.simple.eventbus.EventBus;

/**
 * 功能管理
 */
public class FuncManageActivity extends BaseMvpActivity<HomePresenter> implements HomeContract.View {
    @BindView(R.id.qtb_bar)
    QMUITopBar mQtbBar;
    @BindView(R.id.rv_func)
    RecyclerView mRvFunc;
    @BindView(R.id.rv_added_func)
    RecyclerView mRvAddedFunc;
    @BindView(R.id.rv_edit_func)
    RecyclerView mRvEditFunc;
    @BindView(R.id.tv_add_func)
    TextView mTvAddedFunc;
    @BindView(R.id.ll_fun_edit)
    LinearLayout mLlFunEdit;
    @BindView(R.id.ll_fun_default)
    LinearLayout mLlFunDefault;

    /**
     * Shows at most five added functions, plus a trailing "more" placeholder when there are more
     * than five. onAllFuncBack fills its data.
     */
    ListAdapter<FuncBean> addedFuncAdapter;

    /**
     * Grid of every added function followed by the placeholder. It receives addedFuncs at
     * construction, so onAllFuncBack only sends it a change notification.
     */
    ListAdapter<FuncBean> editFuncAdapter;

    /**
     * Vertical list of all non-category functions backed by funcList. It relies on funcList being
     * sorted by pid so that category headers can be drawn once per group.
     */
    ListAdapter<FuncBean> funcAdapter;
    /**
     * Every loaded item whose pid is not 0, in sorted order. It is shared with funcAdapter.
     */
    ArrayList<FuncBean> funcList;
    /**
     * Items with status 0 and a nonzero pid. After each load one pid -1 placeholder is appended at
     * the end.
     */
    ArrayList<FuncBean> addedFuncs;

    //分类id -> 分类名称
    SparseArray<String> classNames;
    //是否是编辑模式
    boolean editMode = false;

    /**
     * Looked up from the top bar in setupTopBar so that toggleEditMode can relabel it.
     * toggleEditMode checks it for null.
     */
    Button editButton;

    LoadingDialog loadingDialog;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the injection graph that supplies mPresenter, which initData and the click
        // handlers use.
        HomeComponent.builder().appComponent(appComponent).view(this).build().inject(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_func_manage;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The result comes back through onAllFuncBack.
        mPresenter.loadAllFuncs();
    }

    private void setupTopBar() {
        mQtbBar.setTitle(R.string.title_sel_func);
        // The right text button toggles edit mode, and toggleEditMode switches its label.
        mQtbBar.addRightTextButton("编辑", R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        // Found by the same id passed to addRightTextButton, so the button can be styled here and
        // relabelled later.
        editButton = mQtbBar.findViewById(R.id.right_btn);
        editButton.setTextSize(18);
        // Adds 13 dp of padding on the left and right and 4 dp at the bottom, converted to pixels
        // for the screen density.
        editButton.setPadding(DensityUtils.dpToPx(13), 0, DensityUtils.dpToPx(13), DensityUtils.dpToPx(4));
        ColorStateList colorStateList = getResources().getColorStateList(R.color.btn_text);
        editButton.setTextColor(colorStateList);
        mQtbBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // These collections must exist before the setup calls, because funcAdapter and
        // editFuncAdapter are constructed over funcList and addedFuncs.
        classNames = new SparseArray<>();
        funcList = new ArrayList<>();
        addedFuncs = new ArrayList<>();
        setupTopBar();
        setupFuncList();
        setupAddedList();
        setupEditList();
        // Tapping the added-functions label toggles edit mode, the same as the top-bar button.
        mTvAddedFunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

    }

    private void setupEditList() {
        // Four columns per row.
        mRvEditFunc.setLayoutManager(new GridLayoutManager(this, 4));
        editFuncAdapter = new ListAdapter<FuncBean>(this, R.layout.item_menu_func_edit, addedFuncs) {
            @Override
            public void convert(ViewHolder holder, final FuncBean bean, int position) {
                // pid -1 marks the placeholder appended in onAllFuncBack. It shows only the "more"
                // view and skips the logo, the name and the remove button.
                if (bean.getPid() == -1) {
                    //additem
                    holder.setVisibility(R.id.view_more, View.VISIBLE);
                    return;
                }
                // Real items hide view_more explicitly, because a recycled holder may last have
                // shown the placeholder.
                holder.setVisibility(R.id.view_more, View.GONE)
                        .setImageUrl(R.id.iv_logo, bean.getIcon())
                        .setText(R.id.tv_name, bean.getName());
                holder.setOnClickListener(R.id.iv_fun_cut, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes this function through setFuncStatus with status 1, the same call
                        // the status-0 rows use in the main list.
                        mPresenter.setFuncStatus(bean.getId(), 1);
                    }
                });
            }
        };
        mRvEditFunc.setAdapter(editFuncAdapter);
    }


    private void setupAddedList() {
        mRvAddedFunc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts empty. onAllFuncBack fills it with the added functions, capped at five plus a
        // placeholder.
        addedFuncAdapter = new ListAdapter<FuncBean>(this, R.layout.item_menu_func_d, new ArrayList<FuncBean>()) {
            @Override
            public void convert(ViewHolder holder, FuncBean bean, int position) {
                // pid -1 is the placeholder, drawn with the local my_func_more drawable instead of
                // a remote image.
                if (bean.getPid() == -1) {
                    //additem
                    holder.setImageResource(R.id.iv_func, R.drawable.my_func_more);
                    return;
                }
                holder.setImageUrl(R.id.iv_func, bean.getIcon());
            }
        };
        mRvAddedFunc.setAdapter(addedFuncAdapter);
    }

    private void setupFuncList() {
        mRvFunc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        funcAdapter = new ListAdapter<FuncBean>(this, R.layout.item_menu_manage, funcList) {
            @Override
            public void convert(final ViewHolder holder, final FuncBean bean, int position) {
                holder.setText(R.id.tv_title, bean.getName())
                        .setImageUrl(R.id.iv_logo, bean.getIcon());
                // The action icon appears only in edit mode. Rows with status 0 get the cut icon,
                // and tapping one sends status 1. Other rows get the add icon and send 0. The row
                // changes only after onSetStatusBack reloads the data.
                if (editMode) {
                    holder.setVisibility(R.id.iv_action, View.VISIBLE);
                    holder.setImageResource(R.id.iv_action, bean.getStatus() == 0 ? R.drawable.icon_edit_cut : R.drawable.icon_edit_add);
                    holder.setOnClickListener(R.id.iv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bean.getStatus() == 0) {
                                mPresenter.setFuncStatus(bean.getId(), 1);
                            } else {
                                mPresenter.setFuncStatus(bean.getId(), 0);
                            }
                        }
                    });
                } else {
                    holder.setVisibility(R.id.iv_action, View.GONE);
                }

                // Relies on funcList being sorted by pid, so a category header appears only on the
                // first row of each pid group. For example, pids [3, 3, 5] show headers on rows 0
                // and 2, with the names looked up in classNames.
                if (position != 0 && bean.getPid() == funcList.get(position - 1).getPid()) {
                    holder.setVisibility(R.id.tv_func_class, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_func_class, View.VISIBLE)
                            .setText(R.id.tv_func_class, classNames.get(bean.getPid()));
                }

                holder.setOnItemClickListener(new ViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView) {
                        // Reads the bean at the holder's current adapter position rather than the
                        // position captured at bind time, so the opened URL matches the row that
                        // was tapped.
                        FuncBean bean = (FuncBean) getData().get(holder.getAdapterPosition());
                        WebActivity.actionStart(FuncManageActivity.this.getActivity(), bean.getUrl());
                    }
                });

            }
        };
        mRvFunc.setAdapter(funcAdapter);
    }

    /**
     * Flips editMode, swaps the edit and default panels, and relabels the top-bar button. It then
     * redraws the main list and the strip so the action icons appear or disappear.
     * editFuncAdapter's convert does not read editMode, so it is not notified.
     */
    private void toggleEditMode() {
        if (editMode) {
            editMode = false;
            mLlFunEdit.setVisibility(View.GONE);
            mLlFunDefault.setVisibility(View.VISIBLE);
            if (editButton != null) {
                editButton.setText("编辑");
            }
        } else {
            editMode = true;
            mLlFunEdit.setVisibility(View.VISIBLE);
            mLlFunDefault.setVisibility(View.GONE);
            if (editButton != null) {
                editButton.setText("保存");
            }
        }
        funcAdapter.notifyDataSetChanged();
        addedFuncAdapter.notifyDataSetChanged();
    }


    @Override
    public void onHomeInfo(HomeInfoBean bean) {
        HomeViewHelper.showHomeInfo(this, bean);

    }

    public void onGetMyFuncBack(ArrayList beanList) {
        HomeViewHelper.showAllFuncs(this, beanList);
    }

    @Override
    public void refreshData() {
        HomeViewHelper.showStatusSet(this);
    }

    @Override
    public void onSetStatusBack() {
        // Posts an empty string under the "updateFunc" tag so other subscribers can refresh, then
        // reloads this screen's own data.
        EventBus.getDefault().post("", "updateFunc");
        mPresenter.loadAllFuncs();
    }

    @Override
    public void onAllFuncBack(ArrayList<FuncBean> beanList) {
        // A null or empty result leaves every list and category name as it was.
        if (beanList != null && beanList.size() > 0) {
            funcList.clear();
            addedFuncs.clear();
            for (FuncBean bean : beanList) {
                // Items with pid 0 are categories: their id maps to their name for the section
                // headers, and they never enter funcList.
                if (bean.getPid() == 0) {
                    classNames.put(bean.getId(), bean.getName());
                } else {
                    funcList.add(bean);
                }
            }
            // A second pass collects the added functions in their incoming order. Categories are
            // excluded even when their status is 0.
            for (FuncBean bean : beanList) {
                if (bean.getStatus() == 0 && bean.getPid() != 0) {
                    addedFuncs.add(bean);
                }
            }
            // The placeholder item, recognised by pid -1 in each adapter's convert.
            FuncBean bean = new FuncBean();
            bean.setPid(-1);
            addedFuncAdapter.getData().clear();
            // With more than five added functions, the strip shows the first five and then the
            // placeholder. For example, seven added functions give five icons plus a "more" icon.
            // With five or fewer, the strip is given addedFuncs itself.
            if (addedFuncs.size() > 5) {
                addedFuncAdapter.getData().addAll(addedFuncs.subList(0, 5));
                addedFuncAdapter.addData(bean);
            } else {
                addedFuncAdapter.replaceData(addedFuncs);
            }
            // Appended after the strip is filled, so the placeholder becomes the last cell of the
            // edit grid.
            addedFuncs.add(bean);
            editFuncAdapter.notifyDataSetChanged();
            // Sorting runs before funcAdapter is notified, so the header check in convert sees the
            // grouped order.
            sortFuncs();
            funcAdapter.notifyDataSetChanged();
        }
    }

    private void sortFuncs() {
        // Compares by pid alone, in ascending order. Collections.sort is stable, so the items of
        // one category keep their incoming order.
        Collections.sort(funcList, new Comparator<FuncBean>() {
            @Override
            public int compare(FuncBean funcBean, FuncBean t1) {
                if (funcBean.getPid() > t1.getPid()) {
                    return 1;
                } else if (funcBean.getPid() == t1.getPid()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    public void showMessage(@NonNull String message) {
        ToastUtils.showToast(this, message);
    }

    public void launchActivity(Intent intent) {
        ActivityUtils.startActivity(this, intent);
    }

    public void killMyself() {
        ActivityUtils.killActivity(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
