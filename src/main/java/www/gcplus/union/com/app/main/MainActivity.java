/*
 * Hosts the app's four web-page tabs in a non-swipeable ViewPager driven by a bottom TabWidget,
 * and wires them to a presenter, push messages and network state. Setup runs from setUpViewAndData
 * unless the app was force-killed: the presenter is created and attached, then mainmethod sizes a
 * fake status bar, builds the fragments and tabs, and selects the first page. Local broadcasts
 * either mark a message read or show an unread dot on tab 1. Network changes reload pages or show
 * an error page, and a JMessage login-state event logs the user out and reloads every page.
 */
package www.gcplus.union.com.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import www.gcplus.union.R;
import www.gcplus.union.com.app.alterview.AlertView;
import www.gcplus.union.com.app.alterview.OnDismissListener;
import www.gcplus.union.com.app.appstart.AppStatusManager;
import www.gcplus.union.com.app.appstart.BaseFragmentActivity;
import www.gcplus.union.com.app.base.DemoApplication;
import www.gcplus.union.com.app.breceiver.NetWorkStateReceiver;
import www.gcplus.union.com.app.entity.NetworkType;
import www.gcplus.union.com.app.frament.First_PRFragment;
import www.gcplus.union.com.app.frament.Last_PRFragment;
import www.gcplus.union.com.app.frament.Second_PRFragment;
import www.gcplus.union.com.app.frament.Third_PRFragment;
import www.gcplus.union.com.app.frament.WebFragment;
import www.gcplus.union.com.app.observer.NetStateChangeObserver;
import www.gcplus.union.com.app.syutil.NotchScreenTool;
import www.gcplus.union.com.app.syutil.StatusBar;
import www.gcplus.union.com.app.util.ACache;
import www.gcplus.union.com.app.util.ExampleUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.NoScrollViewPager;
import www.gcplus.union.com.app.util.UserManage;
import www.gcplus.union.com.app.widget.TabView;
import www.gcplus.union.com.app.widget.TabWidget;

public class MainActivity extends BaseFragmentActivity implements MainView, NetStateChangeObserver
        , CustomAdapt {
    @BindView(R.id.msg_rec)
    TextView msgText;
    //底部里的tab上的Image
    public static View secondImageView;
    WebFragment first;
    WebFragment second;
    WebFragment third;
    WebFragment four;
    FragmentManager mFragmentManager;


    @BindView(R.id.ViewPagerLayout)
    NoScrollViewPager mViewPager;

    @BindView(R.id.fake_statusbar_view)
    View fake_statusbar_view;

    @BindView(R.id.main_bottom)
    TabWidget tab;

    String[] titleName = {"首页", "分类列表", "我的资源", "个人中心"};
    public static JSONObject jsonObject;

    ACache acache;

    /**
     * Static flag that is true from onResume, after the force-killed check, until onPause.
     */
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "www.gcplus.union.main.message_received_action";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;
    public static View layout_bottom;

    //底部的图标
    private int[] tabImgs = new int[]{R.drawable.tab_home, R.drawable.tab_jd,
            R.drawable.tab_safe, R.drawable.tab_safejl
    };
    /**
     * A fragment's position in this list equals its tab index: 0 first, 1 second, 2 third, 3 four.
     */
    List<WebFragment> mFragmentList = new ArrayList<WebFragment>();
    private String userid = "";
    /**
     * "0" means there is no unread push message; setCostomMsg sets it to "1" and showNewMsg can
     * reset it.
     */
    public String unread = "0";
    int height = 0;
    private AlertView dialog;
    private long firstPressedTime;

    @Override
    protected void setUpViewAndData() {

        // When the process was force-killed nothing is set up here, so presenterIml stays null,
        // and onDestroy relies on that.
        if (AppStatusManager.getInstance().getAppStatus() == AppStatusManager.STATUS_FORCE_KILLED) {
            return;
        }
        presenterIml = new MainPresenterIml(this);
        presenterIml.attachView(this);
        presenterIml.startTimer();
        presenterIml.loginJp();
        mainmethod();


    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    private void mainmethod() {


        isLiu = NotchScreenTool.isNotch(context); //是否为刘海屏状态栏

        JMessageClient.registerEventReceiver(this);
        registerMessageReceiver();
        DemoApplication.getInstance().addActivity_(this);
        mFragmentManager = getSupportFragmentManager();
        // The notch height wins when it is positive; otherwise the normal status bar height is
        // used. Example: a notch height of 0 and a status bar of 63 give a height of 63.
        int heightLiu = NotchScreenTool.getMoreHeight(context); //刘海屏实际高度，如果不是刘海屏为0
        int heightNoLiu = StatusBar.getStatusBarHeight(context);   //原其他手机实际高度
        if (heightLiu <= 0) {  //如果返回不是刘海屏 ，设置状态栏和刘海屏高度
            height = heightNoLiu;
        } else {
            height = heightLiu;
        }
        // The layout must be set before ButterKnife.bind, which looks up the annotated views
        // inside it.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);


        L.i("状态栏高度时：" + heightNoLiu + "dp" + "刘海屏：" + heightLiu + "刘海状态栏高:" + height);

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);

        //其他手机状态栏
        fake_statusbar_view.setLayoutParams(mParams);


        layout_bottom = tab;
        mViewPager.setNoScroll(true);  //设置viewpager 不能 滑动
        initFragmetList();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentStatePagerAdapter fragmentPagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int i) {
                return mFragmentList.get(i);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
        // A limit equal to the list size (4) keeps every page alive, so ReLoadUrl and
        // onNetDisconnected can reach any fragment.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        Intent intent = getIntent();
        if (null != intent) {
            // With a "flag" extra the pager moves to page 1 and back to page 0 without calling
            // tab.setCurrentTab; otherwise both the tab and the pager are set to 0.
            if (null != intent.getStringExtra("flag")) {
                mViewPager.setCurrentItem(1);
                mViewPager.setCurrentItem(0);
            } else {
                tab.setCurrentTab(0);
                mViewPager.setCurrentItem(0);
            }
        } else {
            tab.setCurrentTab(0);
            mViewPager.setCurrentItem(0);
        }
        presenterIml.checkData();
    }


    /**
     * Must run after ButterKnife.bind, since it adds views to tab. Each fragment keeps a reference
     * to this activity through setMainSyActivity.
     */
    public void initFragmetList() {

        first = new First_PRFragment();
        first.setMainSyActivity(this);

        second = new Second_PRFragment();
        second.setMainSyActivity(this);

        third = new Third_PRFragment();
        third.setMainSyActivity(this);

        four = new Last_PRFragment();
        four.setMainSyActivity(this);

        mFragmentList.add(first);
        mFragmentList.add(second);
        mFragmentList.add(third);
        mFragmentList.add(four);

        //设置TabWidget的View
        for (int i = 0; i < tabImgs.length; i++) {
            tab.addView(getTabItemView(i));
        }
        // 设置TabWidget的监听器
        tab.setOnTabSelectionListener(tabListener);

    }

    /**
     * 返回TabWidget中的每个item元素
     *
     * @param index 该元素在TabWidget中的索引
     */
    private View getTabItemView(int index) {
        TabView view = new TabView(this);
        view.setTitle(titleName[index]);
        view.setImageResource(tabImgs[index]);
        // Only the second tab's unread indicator is kept, in the static secondImageView that
        // showTuiMsg uses.
        if (index == 1) {
            secondImageView = view.findViewById(R.id.unread);
        }
        return view;
    }

    @Override
    public void showNewMsg(String unread) {
        this.unread = unread;
    }

    @Override
    public void showOrhideTab(int showSwtich) {
        // 0 hides the bottom bar and any other value shows it; the change is posted to the UI
        // thread so callers on other threads can use this.
        runOnUiThread(() -> layout_bottom.setVisibility(showSwtich == 0 ? View.GONE : View.VISIBLE));
    }

    /**
     * Relies on second being a Second_PRFragment and on secondImageView being set, both done by
     * initFragmetList.
     */
    public void showTuiMsg() {

        ((Second_PRFragment) second).isRefersh(0);
        secondImageView.setVisibility(View.VISIBLE);  //底部tabImage显示

    }

    /**
     * Tab选择时的监听器
     */
    private TabWidget.OnTabSelectionChanged tabListener = new TabWidget.OnTabSelectionChanged() {

        @Override
        public void onTabSelectionChanged(int tabIndex, boolean clicked) {
            // Reselecting the current tab does nothing. Tab 3 hides the fake status bar, and any
            // other tab shows it again.
            if (mViewPager.getCurrentItem() != tabIndex) {  //点击非当前项才切换
                mViewPager.setCurrentItem(tabIndex, false);
                if (tabIndex == 3) {  //如果点击个人中心    隐藏状态栏布局
                    if (fake_statusbar_view.isShown()) {
                        fake_statusbar_view.setVisibility(View.GONE);
                    }
                } else {                       //如果点击非个人中心    显示状态栏布局
                     if (!fake_statusbar_view.isShown()) {
                        fake_statusbar_view.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    };


    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // The matching unregister happens in onDestroy.
        context.registerReceiver(mMessageReceiver, filter);
    }


    /**
     * When tab 1 is showing, the message is marked read through the presenter with the current
     * userid; otherwise unread becomes "1" and showTuiMsg refreshes the second page and shows the
     * dot.
     */
    private void setCostomMsg(String msg) {

        if (mViewPager.getCurrentItem() == 1) {
            if (presenterIml != null) {
                presenterIml.readHx(userid);
            }
        } else {

            unread = "1";
            L.i("收到了推送消息" + unread);
            showTuiMsg();
        }

    }

    public MainPresenter presenterIml = null;
    boolean isLiu = true;

    /**
     * Builds "message : ..." plus an optional "extras : ..." line from the intent and passes the
     * text to setCostomMsg; other actions are ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Every page is reloaded; if tab 1 is showing, the tab and pager return to page 0 before the
     * second page reloads.
     */
    @Override
    public void onNetConnected(NetworkType networkType) {

        if (null != first && first instanceof First_PRFragment) {
            ((First_PRFragment) first).ReLoadUrl();
        }
        if (mViewPager.getCurrentItem() == 1) { //网络恢复  切换首页
            tab.setCurrentTab(0);
            mViewPager.setCurrentItem(0);
        }

        if (null != second && second instanceof Second_PRFragment) {
            ((Second_PRFragment) second).ReLoadUrl();
        }

        if (null != third && third instanceof Third_PRFragment) {
            ((Third_PRFragment) third).ReLoadUrl();
        }

        if (null != four && four instanceof Last_PRFragment) {
            ((Last_PRFragment) four).ReLoadUrl();
        }
    }


    @Override
    public void onNetDisconnected() {

        // Only the visible page shows its error page, found through the pager's current index in
        // mFragmentList.
        mFragmentList.get(mViewPager.getCurrentItem()).client.NetshowErrorPage();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens before the force-killed check, so the unregister calls in onPause
        // always have a matching registration.
        NetWorkStateReceiver.registerReceiver(this);
        NetWorkStateReceiver.registerObserver(this);
        if (AppStatusManager.getInstance().getAppStatus() == AppStatusManager.STATUS_FORCE_KILLED) {
            return;
        }
        isForeground = true;
        MobclickAgent.onResume(context);
        acache = ACache.get(context);
        try {
            // Any exception while reading the stored user id restarts the app, and userid keeps
            // its previous value.
            userid = UserManage.getInstance().getUserInfo(context).getEmpid();
        } catch (Exception e) {
            e.printStackTrace();
            this.restartApp();
        }
        userid.equals("");
    }


    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        MobclickAgent.onPause(context);
        // Unregisters in the reverse of the order used in onResume.
        NetWorkStateReceiver.unregisterObserver(this);
        NetWorkStateReceiver.unregisterReceiver(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenterIml == null) { // restarted from the launcher (restartApp): nothing was set up
            return;
        }
        // Undoes the presenter attach and both receiver registrations made in setUpViewAndData and
        // mainmethod.
        presenterIml.detachView();
        JMessageClient.unRegisterEventReceiver(this);


        unregisterReceiver(mMessageReceiver);
    }


    /**
     * Receives JMessage login-state events through registerEventReceiver in mainmethod; the work
     * is posted to the UI thread because it shows a dialog.
     */
    public void onEvent(LoginStateChangeEvent event) {
        event.getReason();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs out of JMessage, removes the push alias and wipes the "userInfo"
                // preferences before telling the user; the pages reload only after the dialog is
                // dismissed.
                JMessageClient.logout();
                JPushInterface.deleteAlias(getApplicationContext(), 0);
                SharedPreferences spUtil = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                userid = "";
                spUtil.edit().clear().commit();


                dialog = new AlertView("提示", "同一账号在其他设备上登录", null, new String[]{"确定"},
                        null, context, AlertView.Style.Alert, null);
                dialog.show();


                dialog.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(Object o) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // These static flags are set on three fragment classes only, not
                                // on Last_PRFragment. The unread state resets to "0" before every
                                // page reloads.
                                Third_PRFragment.needClearHistory = true;
                                First_PRFragment.needClearHistory = true;
                                Second_PRFragment.needClearHistory = true;
                                showNewMsg("0");
                                ReLoadUrl();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Each page is reloaded only if its field holds the subclass created in initFragmetList.
     */
    public void ReLoadUrl() {
        if (null != first && first instanceof First_PRFragment) {
            ((First_PRFragment) first).ReLoadUrl();
        }
        if (null != second && second instanceof Second_PRFragment) {
            ((Second_PRFragment) second).ReLoadUrl();
        }
        if (null != third && third instanceof Third_PRFragment) {
            ((Third_PRFragment) third).ReLoadUrl();
        }
        if (null != four && four instanceof Last_PRFragment) {
            ((Last_PRFragment) four).ReLoadUrl();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        L.i("activity:" + "resultCode=" + resultCode + "requestCode:" + requestCode);


        // Reloads all pages only when page 0 is showing and the result code is 1.
        if (mViewPager.getCurrentItem() == 0 && resultCode == 1) {
            ReLoadUrl();
        }
    }

    /**
     * Does nothing while second is null, that is before initFragmetList has run.
     */
    public void updateSecoundUrl() {
        if (null != second) {
            second.setViewCreate();
        }

    }

    @Override
    public void onBackPressed() {

        // firstPressedTime starts at 0, so the first press always shows the toast. Example:
        // presses at t and t+1500 ms exit, while presses at t and t+2500 ms show the toast again
        // and restart the window.
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            firstPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * For AndroidAutoSize's CustomAdapt, the screen is scaled to a 720 dp design size measured on
     * height, since isBaseOnWidth returns false.
     */
    @Override
    public float getSizeInDp() {
        return 720;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
