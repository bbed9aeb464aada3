package com.dalvotix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotix.android.AppTests;
import com.dalvotix.android.R;
import com.dalvotix.android.StoreApp;
import com.dalvotix.android.dao.bean.FuncBean;
import com.dalvotix.android.dao.bean.HomeInfoBean;
import com.dalvotix.android.http.ApiService;
import com.dalvotix.android.ui.fragment.HomeFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, home grid, function management and messages against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private static final String MANAGE = "功能管理";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTests.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static ApiService api() {
        return ((StoreApp) RuntimeEnvironment.getApplication()).getAppComponent().serviceManager()
                .getRetrofitService(ApiService.class);
    }

    /** The visible texts under view, in order (a recycler is laid out first, so all its rows show). */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 5000);
        }
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static View row(Activity activity, int recycler, int position) {
        RecyclerView rv = activity.findViewById(recycler);
        texts(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String openedUrl(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("web_url");
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> grid(Activity main) {
        return texts(main.findViewById(R.id.rv_menu));
    }

    @Test
    public void mainScreenTabsSetTheTitleAndBackKeepsIt() {
        AppTests.signIn();
        MainActivity main = main();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_content)).getAdapter().getCount());
        ViewGroup tabs = main.findViewById(R.id.tabs);
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(Arrays.asList("我的"), texts(main.findViewById(R.id.top_bar)));
        tabs.getChildAt(0).performClick();
        assertEquals(Arrays.asList("首页"), texts(main.findViewById(R.id.top_bar)));
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeGridShowsAddedFunctionsFromNetworkThenCache() {
        AppTests.signIn();
        MainActivity main = main();
        AppTests.await(() -> grid(main).size() > 1);
        assertEquals(Arrays.asList("门店收货", "配送收货", "采购退货", "商品报损", MANAGE), grid(main));
        TextView badge = main.findViewById(R.id.tv_unread);
        assertEquals("2", badge.getText().toString());

        row(main, R.id.rv_menu, 0).performClick();
        assertTrue(openedUrl(main).endsWith("/h5/receipt"));
        row(main, R.id.rv_menu, 4).performClick();
        assertEquals(FuncManageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_unread_msg).performClick();
        assertEquals(MsgListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, badge.getVisibility());

        // The cached copy shows first and the network copy (one function more) replaces it.
        api().setFuncStatus(22, 0).blockingFirst();
        MainActivity again = main();
        AppTests.await(() -> grid(again).contains("调拨调入"));
        // Without the backend the cached copy still shows.
        backend.stop();
        MainActivity offline = main();
        AppTests.await(() -> grid(offline).size() == 6);
    }

    @Test
    public void gridKeepsOnlyEnabledFunctionsWithAParentAndTheManageTile() {
        AppTests.signIn();
        MainActivity main = main();
        AppTests.await(() -> grid(main).size() > 1);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        home.onHomeInfo(new Gson().fromJson("{'unreadCount':0,'funcList':[{'id':5,'pid':0,'name':'类'},"
                + "{'id':6,'pid':5,'status':1,'name':'停用'},{'id':7,'pid':5,'name':'启用'}]}", HomeInfoBean.class));
        assertEquals(Arrays.asList("启用", MANAGE), grid(main));
        assertEquals(View.GONE, main.findViewById(R.id.tv_unread).getVisibility());
    }

    @Test
    public void functionManagementGroupsAddsAndCuts() {
        AppTests.signIn();
        MainActivity main = main();
        AppTests.await(() -> grid(main).size() == 5);
        FuncManageActivity manage = Robolectric.buildActivity(FuncManageActivity.class).setup().get();
        AppTests.await(() -> texts(manage.findViewById(R.id.rv_func)).size() > 0);
        assertEquals(Arrays.asList("收货", "门店收货", "配送收货", "退货", "采购退货", "调拨调入", "库存", "商品报损", "价签打印"),
                texts(manage.findViewById(R.id.rv_func)));
        texts(manage.findViewById(R.id.rv_added_func));
        assertEquals(4, ((RecyclerView) manage.findViewById(R.id.rv_added_func)).getChildCount());

        manage.findViewById(R.id.tv_add_func).performClick();
        ImageView action = row(manage, R.id.rv_func, 3).findViewById(R.id.iv_action);
        assertEquals(R.drawable.icon_edit_add, shadowOf(action.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_edit_cut, shadowOf(((ImageView) row(manage, R.id.rv_func, 0)
                .findViewById(R.id.iv_action)).getDrawable()).getCreatedFromResId());
        action.performClick();
        AppTests.await(() -> grid(main).contains("调拨调入"));
        AppTests.await(() -> texts(manage.findViewById(R.id.rv_edit_func)).contains("调拨调入"));

        row(manage, R.id.rv_edit_func, 0).findViewById(R.id.iv_fun_cut).performClick();
        AppTests.await(() -> !grid(main).contains("门店收货"));
        AppTests.await(() -> !texts(manage.findViewById(R.id.rv_edit_func)).contains("门店收货"));

        row(manage, R.id.rv_func, 5).performClick();
        assertTrue(openedUrl(manage).endsWith("/h5/price"));
    }

    @Test
    public void headerRowShowsFiveThenMore() {
        AppTests.signIn();
        FuncManageActivity manage = Robolectric.buildActivity(FuncManageActivity.class).setup().get();
        AppTests.await(() -> texts(manage.findViewById(R.id.rv_func)).size() > 0);
        RecyclerView header = manage.findViewById(R.id.rv_added_func);
        for (int added = 5; added <= 7; added++) {
            ArrayList<FuncBean> list = new Gson().fromJson("[{'id':1,'pid':0,'name':'类'}]",
                    new TypeToken<ArrayList<FuncBean>>() { }.getType());
            for (int i = 0; i < added; i++) {
                list.add(new Gson().fromJson("{'id':" + (10 + i) + ",'pid':1}", FuncBean.class));
            }
            manage.onAllFuncBack(list);
            texts(header);
            assertEquals(Math.min(added, 6), header.getChildCount());
        }
        ImageView more = header.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_func);
        assertEquals(R.drawable.my_func_more, shadowOf(more.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void messagesOpenTheirUrlOrNothing() {
        AppTests.signIn();
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        AppTests.await(() -> texts(list.findViewById(R.id.rv_msg)).size() == 6);
        assertEquals(Arrays.asList("盘点通知", "2026-12-14 09:30", "本周六晚闭店后全店盘点。"),
                texts(list.findViewById(R.id.rv_msg)).subList(0, 3));
        row(list, R.id.rv_msg, 0).performClick();
        assertTrue(openedUrl(list).endsWith("/h5/notice"));
        row(list, R.id.rv_msg, 1).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void backendErrorCodeShowsItsMessage() {
        Robolectric.buildActivity(MsgListActivity.class).setup();
        AppTests.await(() -> "登录已失效，请重新登录".equals(toast()));
    }
}
