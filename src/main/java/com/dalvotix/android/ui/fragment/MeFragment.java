/*
 * Shows the "me" page: user name, job number and head image read from the user preferences, with
 * taps leading to the user info, about and print settings screens. Update checks run through
 * AppUpdateChecker unforced when data is initialised or an "updateApp" event arrives, and forced
 * when the check-update item is tapped. Activity results are only logged.
 */
package com.dalvotix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.company.basesdk.log.Logger;
import com.company.basesdk.ui.view.base.BaseFragment;
import com.dalvotix.android.R;
import com.dalvotix.android.helper.AppUpdateChecker;
import com.dalvotix.android.helper.UserSessionUtils;
import com.dalvotix.android.ui.activity.AboutActivity;
import com.dalvotix.android.ui.activity.UserInfoActivity;
import com.dalvotix.android.ui.activity.print.PrintSetActivity;
import com.dalvotix.commonsdk.utils.image.ImageLoader;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {
    @BindView(R.id.rl_user_info)
    RelativeLayout mRlUserInfo;
    @BindView(R.id.tv_about)
    TextView mTvAbout;
    @BindView(R.id.tv_check_update)
    TextView mTvCheckUpdate;
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_job_num)
    TextView mTvJobNum;
    @BindView(R.id.tv_print_set)
    TextView mTvPrintSet;
    @BindView(R.id.tv_help)
    TextView mTvHelp;
    @BindView(R.id.tv_clear_cache)
    TextView mTvClearCache;
    @BindView(R.id.ll_print_set)
    LinearLayout mLlPrintSet;

    /**
     * force is passed through unchanged; the manual menu item passes true and the automatic paths
     * pass false.
     */
    private void checkUpdate(boolean force) {
        AppUpdateChecker.checkAppUpdate(getActivity(), force);
    }

    /**
     * 版本更新
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "updateApp")
    private void onUpdateApp() {
        // The event bus calls this on the main thread for events tagged updateApp; the check is
        // not forced.
        Logger.info("onUpdateApp-------");
        checkUpdate(false);
    }

    private void initListeners() {
        mRlUserInfo.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            startActivity(intent);
        });
        mTvAbout.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        });
        mTvCheckUpdate.setOnClickListener(v -> {
            checkUpdate(true);
        });

        mTvPrintSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrintSetActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initListeners();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Logger.debug("testdl", "MeFragment------initData----------");
        // All three values are read by key from the user preferences, and the default head
        // drawable is handed to the image loader alongside the stored head image URL.
        String headImg = UserSessionUtils.getUserPrefs(getActivity()).getString("head_img");
        String userName = UserSessionUtils.getUserPrefs(getActivity()).getString("name");
        String jobNo = UserSessionUtils.getUserPrefs(getActivity()).getString("job_no");
        ImageLoader.loadImage(getActivity(), mIvHead, headImg, R.drawable.img_user_head);
        mTvUserName.setText(userName);
        mTvJobNum.setText(jobNo);
        // An unforced update check runs on each initData call.
        checkUpdate(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only a cancelled result with request code 99 is logged as the user declining the update
        // package; every other combination falls through to a default and does nothing beyond the
        // log above.
        switch (resultCode) {
            default:
                break;
            case Activity.RESULT_CANCELED: {
                switch (requestCode) {
                    default:
                        break;
                    case 99: {
                        Logger.info("用户取消了安装包的更新");
                    }
                    break;
                }
            }
            break;
        }
    }
}
