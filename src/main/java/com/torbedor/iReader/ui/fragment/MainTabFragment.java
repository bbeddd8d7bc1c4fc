/*
 * Runs the home screen's bottom tab bar and the page fragment behind each tab without a
 * FragmentManager. getOrCreateFragment attaches child fragments by reflection and drives their
 * lifecycle itself, and this fragment forwards its own lifecycle, results and back presses to
 * them. onCreateView builds the normal or free-mode tab items and resolveInitialTab picks the
 * first tab; each switch then runs selectTab, switchToTab, saveCurrentTabState and
 * getOrCreateFragment. The selection lives in the static MainTabConfig.currentIndex, shared with
 * tabHolders, which keeps one lazily built fragment and saved bundle per position. A FreeControl
 * observer rebuilds the tab set on a mode change, and a timed bubble above tab 4 shows unread
 * community messages.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.LauncherTypeHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.FreeModeDialogHelper;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.free.FreeData;
import com.torbedor.iReader.free.FreeModeObserver;
import com.torbedor.iReader.free.FreeModeRequest;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.DyncRouter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.sign.SignManager;
import com.torbedor.iReader.thirdplatform.push.PushMessageManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.TextUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.WrapNoSaveStateFrameLayout;
import com.torbedor.iReader.ui.presenter.MainTabPresenter;
import com.torbedor.iReader.ui.view.widget.MainTabItemView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import popup.PopupQueue;
import redpoint.RedPointHelper;

public class MainTabFragment extends BaseFragment<MainTabPresenter> {

    /**
     * Key under which onSaveInstanceState stores the selected position; resolveInitialTab reads it
     * back after re-creation and gets -1 when it is absent.
     */
    public static final String TAB_FOCUS_KEY = "tabFocus";
    /**
     * Preference key in SPHelperTemp that switchToTab writes with the index of each newly selected
     * tab.
     */
    public static final String SP_KEY_MAIN_TAB = "SP_MAIN_TAB";
    /**
     * tab填充视图
     */
    private NightAnimateMainTabFrameLayout tabLayout;

    /**
     * One slot per tab position, filled on first selection by getOrCreateFragment. It is sized
     * from MainTabConfig.tabCount when the fragment is built and replaced by a fresh array
     * whenever the tab set is rebuilt.
     */
    private TabHolder[] tabHolders = new TabHolder[MainTabConfig.tabCount];

    /**
     * True between onResume and onPause, so a second onResume without an onPause in between does
     * not resume the current child again, and onPause pauses the child only after it was resumed.
     */
    private boolean resumed;

    /**
     * Set once resolveInitialTab has run. Until then the rebuild methods leave tab selection to
     * onCreateView instead of jumping to tab 1.
     */
    private boolean initialized = false;

    private GuideUI guideUI;
    /**
     * Handles the two buttons of the dialog shown by showRecomDialog: one asks FreeControl to
     * switch into free mode, the other opens the free mode detail page.
     */
    private View.OnClickListener freeModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request is sent with value 1. The mode change waits until the answer carries
            // status 1 and the switch animation has run for its duration.
            if (R.id.one_bt_open == v.getId()) {
                FreeControl.getInstance().requestSetFree(1, new FreeModeRequest.Callback() {
                    @Override
                    public void onSuccess(final FreeData freeData) {
                        // The answer is handed to getHandler before any UI work; while a tab
                        // exists, that is the current tab fragment's handler.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (freeData != null && freeData.getStatus() == 1) {
                                    SwitchFreeModeAnimFragment.show();
                                    // changeMode is delayed by SwitchFreeModeAnimFragment.DURATION
                                    // so the animation plays first. It is posted on the
                                    // application handler, not getHandler, so the call does not
                                    // depend on which tab fragment is current.
                                    IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            FreeControl.getInstance().changeMode(freeData);
                                        }
                                    }, SwitchFreeModeAnimFragment.DURATION);
                                } else {
                                    PluginRely.showToast("发生错误，请重试！");
                                }

                            }
                        });


                    }

                    @Override
                    public void onFail(String str) {
                        // Failure messages become a toast only when non-empty; an empty or null
                        // message fails silently.
                        if (!TextUtil.isEmpty(str)) {
                            PluginRely.showToast(str);
                        }
                    }
                });
            } else if (R.id.for_detail == v.getId()) {

                // Nothing happens while FreeControl has no free data. Otherwise the detail URL
                // gets the common URL parameters appended before routing.
                FreeData freeData = FreeControl.getInstance().getFreeData();
                if (freeData != null) {
                    DyncRouter.open(getActivity(), URL.appendURLParam(freeData.getDetailUrl()), null);
                }

            }

        }
    };

    /**
     * Set from outside through setFragmentVisible. checkCommunityTip shows a bubble only while it
     * is true and otherwise marks the tip as pending.
     */
    private boolean fragmentVisible;
    /** The state saved by onSaveInstanceState, whose per-tab bundles recreated tabs get back. */
    private Bundle savedTabStates;
    /**
     * Registered in initFreeMode and removed in onDestroy. Each mode change throws away all tab
     * fragments and item views and builds the set for the new mode; leaving free mode also offers
     * the recommendation dialog again, subject to showRecomDialog's own checks.
     */
    private FreeModeObserver freeModeObserver = new FreeModeObserver() {
        @Override
        public void onSwitchToFreeMode() {
            rebuildFreeTabs();
        }

        @Override
        public void onSwitchToNormalMode() {
            rebuildTabs();
            showRecomDialog();
        }
    };
    /**
     * Each tab item carries its position as its view tag, set when the items are built.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps that Util.inQuickClick(100) rejects are ignored before any state changes.
            if (Util.inQuickClick(100)) {
                return;
            }

            int tag = (int) v.getTag();
            // Tapping the tab already shown does not switch. Message 910030 goes through
            // getHandler, which is the current tab fragment's handler, so that page decides how to
            // react.
            if (tag == MainTabConfig.currentIndex) {
                getHandler().sendEmptyMessage(910030);
            } else {
                int titleOld = MainTabConfig.currentIndex;
                selectTab(tag);
                // MainTabConfig maps the position by the tab list that is shown.
                MainTabConfig.switchTab(tag);
                // titleOld is the position before the switch. Leaving position 0 is reported to
                // SignManager, and on arrival at position 0 a display that SignManager holds as
                // pending is shown.
                if (titleOld == 0) {
                    SignManager.getInstance().onLeaveBookshelf();
                }

                if (tag == 0 && SignManager.getInstance().hasPendingShow()) {
                    SignManager.getInstance().showPending();
                }

            }
            // The red point is refreshed after every accepted tap, whether or not the tab changed.
            updateRedPoint();
        }
    };

    /**
     * The presenter is attached at construction, before any lifecycle call can reach it.
     */
    public MainTabFragment() {
        setPresenter(new MainTabPresenter(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages handled here return true. 910031 refreshes the red point and community tip but
        // still falls through to the base handler, and any other message goes straight to super.
        boolean handled = false;

        switch (msg.what) {
            case 910031:
                updateRedPoint();

                checkCommunityTip();
                handled = false;
                break;
            case 910041:
                // arg2 chooses the target tab; 0, negatives and values at or beyond the tab count
                // are out of range. In that case tab 1 is shown and a new 910041 carrying only
                // arg1 is sent through getHandler, which after selectTab(1) is the handler of tab
                // 1's fragment, so that page receives it.
                if (msg.arg2 > 0 && msg.arg2 < MainTabConfig.tabCount) {
                    selectTab(msg.arg2);
                } else {
                    selectTab(1);
                    Message newMsg = getHandler().obtainMessage();
                    newMsg.what = 910041;
                    newMsg.arg1 = msg.arg1;
                    getHandler().sendMessage(newMsg);
                }
                handled = true;
                break;
        }
        if (handled) {
            return handled;
        }

        return super.handleMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        LOG.time("MainTabFragment onCreateView");
        // The container is kept as tabLayout and also returned as this fragment's view, so the tab
        // pages and the tab items share one parent.
        if (container instanceof NightAnimateMainTabFrameLayout) {
            tabLayout = (NightAnimateMainTabFrameLayout) container;
        }

        // The mode is settled first, because both the tab set built here and the fragments
        // getOrCreateFragment creates depend on isCurrentFreeMode.
        initFreeMode();
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            rebuildFreeTabs();
        } else {
            addTabViews(tabLayout);
        }

        // Stored before selectTab so that getOrCreateFragment can hand the first created tab its
        // bundle from the previous instance.
        savedTabStates = bundle;
        int position = resolveInitialTab(bundle);

        LOG.time("MainTabFragment setPosition start");
        // selectTab also calls ActivityBookShelf.onTabSelected, so the hosting activity must be an
        // ActivityBookShelf.
        selectTab(position);

        // TabLayout加入日夜模式处理
        addThemeView(tabLayout);

        return tabLayout;
    }

    /**
     * 初始化自由模式
     */
    private void initFreeMode() {
        // Registering inside onCreateView pairs with the removal in onDestroy.
        FreeControl.getInstance().addObserver(freeModeObserver);
        // 判断当前模式，初始化模式
        int currentMode = FreeControl.getInstance().getMode();
        FreeControl.getInstance().saveCurrentMode(currentMode);
        boolean isCurrentFreeModel = FreeControl.getInstance().isCurrentFreeMode();
        boolean isCurrentFreeAbleModel = FreeControl.getInstance().isCurrentFreeAbleMode();
        // The stored mode is reread and saved again. FreeControl is then initialised with 1 for
        // free mode and with 2 for every other mode, free-able or not.
        if (isCurrentFreeModel) {
            FreeControl.getInstance().initMode(1);
        } else if (isCurrentFreeAbleModel) {
            FreeControl.getInstance().initMode(2);
        } else {
            FreeControl.getInstance().initMode(2);
        }
    }

    private void showRecomDialog() {
        // Shown only when FreeControl allows it. The show time is saved before any image load, so
        // a slow or failing background fetch still counts as a display.
        if (FreeControl.getInstance().canShowRecomDialog()) {
            FreeControl.getInstance().saveRecomDialogShowTime();
            if (TextUtil.isEmpty(FreeControl.getInstance().getPopBackgroundUrl())) {
                FreeModeDialogHelper.showRecomDialog(getActivity(), null, freeModeClickListener);
            } else {
                // With a background URL the dialog waits for the image. On error it falls back to
                // the plain dialog with a null bitmap, so the dialog appears in both outcomes.
                ZyImageLoader.getInstance().get(FreeControl.getInstance().getPopBackgroundUrl(), new ZyImageLoaderListener() {
                    @Override
                    public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                        FreeModeDialogHelper.showRecomDialog(getActivity(), bitmap, freeModeClickListener);

                    }

                    @Override
                    public void onError(Exception e, String url, Drawable errorDrawable) {
                        FreeModeDialogHelper.showRecomDialog(getActivity(), null, freeModeClickListener);

                    }
                }, 0, 0, null);
            }
        }
    }

    /**
     * Decides the first tab in stages, each able to override the one before: a fresh or restored
     * start, then the launch type when online, then a once-a-day default from ChannelManager, and
     * finally the first-start rule forcing tab 0. Without a network (net type -1) the result is
     * always 0, because the offline branch sets 0 and the daily step needs a network.
     */
    private int resolveInitialTab(Bundle bundle) {
        int position;
        // No tab of this new fragment is shown yet, also on re-creation.
        MainTabConfig.currentIndex = MainTabConfig.NO_TAB;
        if (bundle == null) {
            // 第一次进
            if (SPHelper.getInstance().getBoolean("enterBookStore", false)) {
                position = 1;
            } else {
                position = 0;
            }
        } else {
            // 异常重启
            position = bundle.getInt(TAB_FOCUS_KEY, -1);
        }

        // Online, the launch type can override the position chosen so far. Type 1 opens position 1
        // when exactly one book is stored and position 0 otherwise, type 6 opens position 1, and
        // types 3, 4, 5 and 7 are mapped below; any other type keeps the earlier choice.
        if (Device.getNetType() != -1) {
            int startType = LauncherTypeHelper.getLauncherType();
            if (startType == 1) {
                // 只有一本书时默认进书城
                if (DBAdapter.getInstance().queryALLBook().size() == 1) {
                    position = 1;
                } else {
                    position = 0;
                }
            } else {
                switch (startType) {
                    case 3:
                    case 4:
                    case 5:
                    case 7: {
                        // Mapping traced case by case: in normal mode 3 gives 3, 4 gives 2, and 5
                        // and 7 give 4; in free mode 3 and 4 give 1, 5 gives 3 and 7 gives 2.
                        int default_position = 4;
                        int position_type = 2;
                        if (FreeControl.getInstance().isCurrentFreeMode()) {
                            if (startType == 5) {
                                position_type = 3;
                            } else if (startType != 7) {
                                position_type = 1;
                            }
                        } else if (startType == 3) {
                            position_type = 3;
                        } else if (startType != 4) {
                            position_type = 4;
                        }

                        // The target position 3 in free mode, or default_position 4 otherwise,
                        // falls back to 1 when the interval is 0 or a stored time is at least that
                        // old. Example: APP_LAUNCH_INTERVAL 2 gives 2 * 60 * 60 * 1000 = 7,200,000
                        // ms. A sp_home_key time three hours back passes, one hour back keeps the
                        // tab, and a stored 0 keeps it unless the interval is 0.
                        long temp = SPHelperTemp.getInstance().getLong("sp_home_key", 0L);
                        int value = SPHelperTemp.getInstance().getInt("APP_LAUNCH_INTERVAL", 1);
                        int launchInterval = value * 60 * 60 * 1000;
                        // 超过启动间隔后改进书城
                        if (position_type == (FreeControl.getInstance().isCurrentFreeMode() ? 3 : default_position)
                                && (launchInterval == 0 || (temp != 0L && System.currentTimeMillis() - temp >= launchInterval))) {
                            position_type = 1;
                        }
                        position = position_type;
                        // The timestamp is cleared after each use, so the interval test only acts
                        // on a value written again before the next such launch.
                        SPHelperTemp.getInstance().setLong("sp_home_key", 0L);
                        break;
                    }
                    case 6: {
                        position = 1;
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            position = 0;
        }

        // 每天只切一次默认位置
        int day = SPHelper.getInstance().getInt("key_to_store_day_of_month", -1);
        // Only the day of the month is stored and compared. The default from ChannelManager
        // applies on an online start when the account asks for it and the day number differs from
        // the last saved one.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (Account.getInstance().needShowDefaultTab() && day != currentDay
                && Device.getNetType() != -1) {

            position = ChannelManager.getInstance().getMainTabDefaultPosition();

            SPHelper.getInstance().setInt("key_to_store_day_of_month", currentDay);

            // Launch type 6 is the type that the switch above maps to position 1, and the one that
            // reportNormalTabClick records for a tap on tab 1.
            LauncherTypeHelper.setLauncherType(6);
        }

        LOG.W("initPosition", "position = " + position);
        // Set here, before the first-start check, so rebuilds triggered by later mode changes
        // select tab 1 themselves.
        initialized = true;

        // On the very first start the flag is cleared and position 0 wins over every earlier rule,
        // the daily default included.
        if (SPHelper.getInstance().getBoolean("sp_lianyue_first_start", true)) {
            SPHelper.getInstance().setBoolean("sp_lianyue_first_start", false);
            position = 0;
        }

        return position;
    }

    private void addTabViews(NightAnimateMainTabFrameLayout tabLayout1) {
        // Builds one item per normal tab, each tagged with its position for tabClickListener and
        // starting unselected. The tab fragments themselves are created later, on selection.
        List<MainTabConfig.BookStoreBottomTab> bookStoreBottomTabs = MainTabConfig.getNormalTabs();

        int tabCount = bookStoreBottomTabs.size();
        for (int i = 0; i < tabCount; i++) {
            MainTabConfig.BookStoreBottomTab bookStoreTab = bookStoreBottomTabs.get(i);
            MainTabItemView tabItem = new MainTabItemView(getActivity(), bookStoreTab.type);
            tabItem.setIsFreeMode(FreeControl.getInstance().isCurrentFreeMode());
            // 设置tab上下的图标和文字
            tabItem.setTopIconResId(bookStoreTab.tabIconNormal, bookStoreTab.tabIconSelected);
            tabItem.setBottomText(getResources().getString(bookStoreTab.tabName));
            Util.setContentDesc(tabItem, bookStoreTab.desc);
            tabItem.setTag(i);
            tabItem.setOnClickListener(tabClickListener);
            tabLayout1.addTabView(tabItem);
            // setTabSelected looks the item up in tabLayout by the same index, so the item must be
            // added first.
            setTabSelected(i, false);

            addThemeView(tabItem);
        }
    }

    /**
     * Records the launch type that matches the tapped normal tab, then sends a switch click event
     * carrying the tab's title and position. Tag 4 also sends a show event with page_type mine.
     */
    private void reportNormalTabClick(int tag) {

        int ldTxt = 0;
        switch (tag) {
            case 0:
                LauncherTypeHelper.setLauncherType(1);
                BEvent.event("cl_read");
                ldTxt = R.string.tab_bookshelf;
                break;
            case 1:
                LauncherTypeHelper.setLauncherType(6);
                BEvent.event("cl_selection");
                ldTxt = R.string.tab_bookstore;

                break;

            case 2:
                LauncherTypeHelper.setLauncherType(4);

                ldTxt = R.string.tab_vip;
                break;
            case 3:
                LauncherTypeHelper.setLauncherType(3);
                ldTxt = R.string.tab_listenbook;
                break;
            case 4:
                LauncherTypeHelper.setLauncherType(5);
                ldTxt = R.string.tab_me;
                Map<String, String> params = new ArrayMap<>();
                params.put("page_type", "mine");
                params.put("page_name", "我的首页");
                params.put("cli_res_type", "show");
                BEvent.showEvent(params, true, null);
                break;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("page_type", "tab_bar");
        params.put("cli_res_type", "fn_tab");
        params.put("cli_res_id", String.valueOf(tag));
        params.put("cli_res_name", getResources().getString(ldTxt));
        params.put("act_type", "switch");
        BEvent.clickEvent(params, true, null);
    }


    /**
     * Same reporting for the free-mode tabs: position 2 records launch type 7 and the category
     * title, and position 3 carries the mine show event.
     */
    private void reportFreeTabClick(int tag) {
        int ldTxt = 0;
        switch (tag) {
            case 0:
                LauncherTypeHelper.setLauncherType(1);
                BEvent.event("cl_read");
                ldTxt = R.string.tab_bookshelf;
                break;
            case 1:
                LauncherTypeHelper.setLauncherType(6);
                BEvent.event("cl_selection");
                ldTxt = R.string.tab_bookstore;

                break;
            case 2:
                LauncherTypeHelper.setLauncherType(7);

                ldTxt = R.string.category;
                break;
            case 3:
                LauncherTypeHelper.setLauncherType(5);
                ldTxt = R.string.tab_me;
                Map<String, String> params = new ArrayMap<>();
                params.put("page_type", "mine");
                params.put("page_name", "我的首页");
                params.put("cli_res_type", "show");
                BEvent.showEvent(params, true, null);
                break;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("page_type", "tab_bar");
        params.put("cli_res_type", "fn_tab");
        params.put("cli_res_id", String.valueOf(tag));
        params.put("cli_res_name", getResources().getString(ldTxt));
        params.put("act_type", "switch");
        BEvent.clickEvent(params, true, null);
    }

    @Override
    protected boolean isUseToolbar() {
        return false;
    }

    @Override
    public Handler getHandler() {
        // Every message sent through this fragment's handler goes to the current tab fragment's
        // handler. The base handler is used only while no tab is selected.
        TabHolder holder = currentTabHolder();
        if (holder != null) {
            return holder.fragment.getHandler();
        }

        return super.getHandler();
    }

    private TabHolder currentTabHolder() {
        // Any index outside tabHolders, including one left over from a larger tab set, yields null
        // instead of an array error.
        if (MainTabConfig.currentIndex >= 0 && MainTabConfig.currentIndex < tabHolders.length) {
            return tabHolders[MainTabConfig.currentIndex];
        }

        return null;
    }

    /**
     * 切换tab
     *
     * @param position
     */
    public void selectTab(final int position) {
        // The activity is told even when switchToTab returns early because the tab is already
        // shown.
        switchToTab(position, null);
        ((ActivityBookShelf) getActivity()).onTabSelected(position);
    }

    private void switchToTab(int index, Bundle bundle) {
        // Reselecting the current index does nothing, which is why resolveInitialTab and the
        // rebuild methods reset currentIndex before selecting.
        if (index == MainTabConfig.currentIndex) {
            return;
        }

        // The outgoing tab is paused, stopped, saved and hidden before the incoming one is built,
        // so it is paused before the new page resumes.
        saveCurrentTabState();

        BaseFragment fragment = getOrCreateFragment(index, bundle);
        View v = fragment.getView();
        // A page view that already sits in the layout was only hidden by saveCurrentTabState and
        // is shown again. A new one gets match-parent params and is inserted at index 0, ahead of
        // the tab items already in the layout.
        if (v.getParent() != null) {
            v.setVisibility(View.VISIBLE);
        } else {
            if (v.getLayoutParams() == null) {
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            tabLayout.addView(v, 0);
        }
        LOG.time("Maintab addView");
        setTabSelected(MainTabConfig.currentIndex, false);
        setTabSelected(index, true);
        // currentIndex changes only after both items are updated, because the first setTabSelected
        // call needs the old value.
        MainTabConfig.currentIndex = index;
        SPHelperTemp.getInstance().setInt(SP_KEY_MAIN_TAB, index);

        // Position 1 additionally notifies the presenter.
        if (index == 1) {
            mPresenter.onBookStoreSelected();
        }

        // 手动分发子Fragment的生命周期
        if (isShowing()) {
            LOG.time("fragment.onStart");
            // A child selected while this fragment is not showing is created but not started. This
            // fragment's own onStart and onResume deliver those calls later through
            // currentTabHolder.
            fragment.onStart();
            LOG.time("fragment.onStart2");
            fragment.onResume();
            LOG.time("fragment.onResume");
        }
    }

    private void saveCurrentTabState() {
        // As in switchToTab, pause and stop are sent only while this fragment is showing.
        if (MainTabConfig.currentIndex != MainTabConfig.NO_TAB) {
            TabHolder holder = tabHolders[MainTabConfig.currentIndex];
            if (holder != null) {
                BaseFragment oldFragment = holder.fragment;
                if (isShowing()) {
                    oldFragment.onPause();
                    oldFragment.onStop();
                }
                // 存Fragment的SavedState
                Bundle state = holder.savedState;
                // The holder's bundle is reused and cleared, so keys from an earlier save do not
                // linger into the new state.
                if (state == null) {
                    state = new Bundle();
                } else {
                    state.clear();
                }
                // onSaveInstanceState later writes this bundle under the tab's position.
                oldFragment.onSaveInstanceState(state);
                holder.savedState = state;

                // The view is hidden, not removed, so switchToTab can show the same view again
                // without rebuilding it.
                if (oldFragment.getView() != null) {
                    oldFragment.getView().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取tab Fragment
     *
     * @param index
     * @param savedState
     * @return
     */
    private BaseFragment getOrCreateFragment(int index, Bundle savedState) {
        BaseFragment fragment;
        // A holder is built only on the first use of a position. Later calls return the stored
        // fragment, and the savedState argument is then unused.
        if (index == -1 || tabHolders[index] == null) {
            // Without an explicit bundle, the state saved by an earlier instance under this
            // position's string key is used; for example key "2" for position 2.
            if (savedState == null && savedTabStates != null) {
                savedState = savedTabStates.getBundle(String.valueOf(index));
            }
            TabHolder holder = new TabHolder();
            // The mode at creation time decides which factory builds the fragment, so existing
            // fragments are replaced only by a full rebuild.
            if (FreeControl.getInstance().isCurrentFreeMode()) {
                fragment = MainTabConfig.createFreeFragment(index);
            } else {
                fragment = MainTabConfig.createNormalFragment(index);
            }

            fragment.setCoverFragmentManager(getCoverFragmentManager());
            // The fragment never goes through a FragmentManager. Its parent, a host callback whose
            // onGetHost returns null, and later its view are written directly into the support
            // fragment fields by reflection.
            Util.setField(fragment, "mParentFragment", this);
            Util.setField(fragment, "mHost", new FragmentHostCallback(getActivity(), null, 0) {
                @Override
                public Object onGetHost() {
                    return null;
                }

            });

            // The lifecycle then runs in the framework's order: attach, create, create view, view
            // created, activity created, each with the same saved bundle.
            fragment.onAttach(getActivity());
            fragment.onCreate(savedState);
            LOG.time("Maintab onCreateView");
            View v;
            v = fragment.onCreateView(fragment.getLayoutInflater(), tabLayout, savedState);
            // onCreateView返回的View没有parent时，这里再包一下
            if (v.getParent() == null) {
                // A view with no parent is wrapped in WrapNoSaveStateFrameLayout before it is
                // stored as mView and later added to tabLayout.
                v = WrapNoSaveStateFrameLayout.wrap(v);
            }
            Util.setField(fragment, "mView", v);

            fragment.onViewCreated(v, savedState);
            fragment.onActivityCreated(savedState);
            fragment.setParentCallbak(this);

            holder.fragment = fragment;

            // The holder is stored last, so a creation step that throws leaves the slot empty.
            tabHolders[index] = holder;
        } else {
            fragment = tabHolders[index].fragment;
        }
        return fragment;
    }

    private void setTabSelected(int index, boolean selected) {
        // Negative indexes are ignored; any other index must already have a tab item in tabLayout.
        if (index < 0) {
            return;
        }
        ((MainTabItemView) tabLayout.getTabView(index)).setSelected(selected);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The recommendation check runs on every resume; showRecomDialog itself limits how often
        // the dialog appears.
        showRecomDialog();
        if (!resumed) {
            TabHolder holder = currentTabHolder();
            if (holder != null && holder.fragment != null) {
                holder.fragment.onResume();
            }

            updateRedPoint();
        }
        resumed = true;

        if (!MainTabConfig.isCommunityTipDisabled()) {
            checkCommunityTip();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: the child is paused only when this fragment had resumed it.
        if (resumed) {
            TabHolder holder = currentTabHolder();
            if (holder != null && holder.fragment != null) {
                holder.fragment.onPause();
            }
        }

        resumed = false;

        // An open bubble is removed whenever the screen is paused.
        if (isCommunityTipShowing()) {
            dismissCommunityTip();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start and stop go only to the current tab. Other tabs got onStop from
        // saveCurrentTabState when they were left while this fragment was showing.
        TabHolder holder = currentTabHolder();
        if (holder != null && holder.fragment != null) {
            holder.fragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        TabHolder holder = currentTabHolder();
        if (holder != null && holder.fragment != null) {
            holder.fragment.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed first, so a later mode change cannot rebuild tabs on this
        // fragment. Every created tab fragment is then destroyed, visible or not.
        FreeControl.getInstance().removeObserver(freeModeObserver);

        for (int i = 0; i < tabHolders.length; i++) {
            if (tabHolders[i] != null && tabHolders[i].fragment != null) {
                tabHolders[i].fragment.onDestroy();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(TAB_FOCUS_KEY, MainTabConfig.currentIndex);

        for (int i = 0; i < tabHolders.length; i++) {
            // Only bundles captured by saveCurrentTabState are written, keyed by position as a
            // string, and empty ones are skipped. The current tab contributes only the bundle from
            // its last departure, if it has one.
            if (tabHolders[i] != null && (tabHolders[i].savedState != null && !tabHolders[i].savedState.isEmpty())) {
                outState.putBundle(String.valueOf(i), tabHolders[i].savedState);
            }
        }
    }

    @Override
    public boolean onBackPress() {
        TabHolder holder = currentTabHolder();
        if (holder != null && holder.fragment != null) {
            // The current tab gets the back press first; this fragment's own handling runs only
            // when the tab returns false.
            if (holder.fragment.onBackPress()) {
                return true;
            }
        }

        return super.onBackPress();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

        // Multi-window changes go to every created tab fragment, shown or hidden, before the base
        // class.
        for (int i = 0; i < tabHolders.length; i++) {
            if (tabHolders[i] != null && tabHolders[i].fragment != null) {
                tabHolders[i].fragment.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void setFragmentVisible(boolean visible) {
        fragmentVisible = visible;

        if (visible) {
            // A tip deferred while the fragment was invisible is retried as soon as it becomes
            // visible.
            if (communityTipPending) {
                checkCommunityTip();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Activity results also go to every created tab fragment, not only the current one.
        for (int i = 0; i < tabHolders.length; i++) {
            if (tabHolders[i] != null && tabHolders[i].fragment != null) {
                tabHolders[i].fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {

        TabHolder holder = currentTabHolder();
        if (holder != null && holder.fragment != null) {
            // onFragmentResult is protected in BaseFragment, which lives in another package, so
            // Java does not allow calling it on another instance from here and reflection is used.
            // Only the current tab receives it, reflection failures are logged, and the base class
            // runs in every case.
            Method method = Util.getMethod(BaseFragment.class, "onFragmentResult", int.class, int.class, Intent.class);
            try {
                method.invoke(currentTabHolder().fragment, requestCode, resultCode, data);
            } catch (IllegalAccessException e) {
                LOG.E("log", e.getMessage());
            } catch (InvocationTargetException e) {
                LOG.E("log", e.getMessage());
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    @Override
    protected boolean enableGesture() {
        return false;
    }


    /*****************************************
     *         ---- 新社区 ----
     *****************************************/
    private LinearLayout communityTipView;
    private boolean communityTipShowing;
    private boolean communityTipPending;

    /**
     * tab数量完整时返回索引为4的tab
     *
     * @return
     */
    private MainTabItemView getCommunityTabItem() {
        // The community item is returned only while the layout holds exactly
        // MainTabConfig.tabCount items. Otherwise the result is null, and updateRedPoint and
        // showCommunityTip skip their work.
        if (tabLayout.getTabCount() != MainTabConfig.tabCount) {
            return null;
        }

        return (MainTabItemView) tabLayout.getTabView(4);
    }

    @Override
    public boolean onMenuOpened() {
        TabHolder holder = currentTabHolder();
        if (holder != null && holder.fragment != null) {
            return holder.fragment.onMenuOpened();
        }

        return super.onMenuOpened();
    }

    @Override
    public boolean hasWebView() {
        // Tied only to position 1 being current; the type of that tab's fragment is not checked.
        return MainTabConfig.currentIndex == 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showGuideIfNeeded();
    }

    private void showGuideIfNeeded() {
        if (tabLayout == null) {
            return;
        }

        // The guide check runs now, but showing waits 800 ms. The runnable therefore checks again
        // for an open PopupQueue popup, a lost layout or activity, or a finishing activity before
        // it shows anything.
        if (GuideUtil.needShowGuide("guide9", 1002)) {
            if (guideUI == null) {
                guideUI = new GuideUI();
            }

            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PopupQueue.getInstance().isShowing()) {
                        return;
                    }

                    if (tabLayout == null || getActivity() == null) {
                        return;
                    }

                    if (getActivity().isFinishing()) {
                        return;
                    }

                    try {
                        // Errors from showing the guide are logged and swallowed, so a failed
                        // guide leaves the tab screen working.
                        guideUI.postShow(getActivity().getParent(), tabLayout, "guide9");
                    } catch (Exception e) {
                        LOG.E("log", e.getMessage());
                    }
                }
            }, 800);
        }
    }

    public void updateRedPoint() {
        MainTabItemView tabItem = getCommunityTabItem();
        if (tabItem != null) {
            // The red point shows when there is a new push message, when RedPointHelper reports a
            // point, or while KEY_CLOUD_SYNC_GUIDE has not been set to true.
            tabItem.setRedPointShow(PushMessageManager.getInstance().hasNewMessage() || RedPointHelper.hasRedPoint() || !SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false));
        }
    }

    private void checkCommunityTip() {

        // The checks run in order: feature switch, top fragment, then visibility; only the last
        // one records a pending tip.
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableCommunityTip) {
            return;
        }

        // A tip starts only when this fragment is the top of the cover fragment manager, so it is
        // not started while another fragment covers the tabs.
        if (getCoverFragmentManager() == null
                || getCoverFragmentManager().getTopFragment() != this) {
            return;
        }

        if (fragmentVisible) {
            communityTipPending = false;

            // Both an unread count and a message id above zero are needed; the throttle in
            // showCommunityTip decides the rest.
            int count = PushMessageManager.getInstance().getUnreadCount("community");
            long maxId = PushMessageManager.getInstance().getMaxId("community");
            if (count > 0 && maxId > 0) {
                showCommunityTip(maxId, count);
            }
        } else {
            communityTipPending = true;
        }
    }

    private void showCommunityTip(final long maxId, final int count) {
        // A bubble already started, or waiting in its post, blocks new calls until
        // dismissCommunityTip runs.
        if (communityTipShowing) {
            return;
        }

        final View tabItem = getCommunityTabItem();
        if (tabItem == null || getView() == null) {
            return;
        }

        long lastDisplayTime = PushMessageManager.getInstance().getLastTipTime("community");
        long currentMaxId = PushMessageManager.getInstance().getSavedMaxId("community");
        long tipInterval = PushMessageManager.getInstance().getTipInterval();

        // Throttle example: with a 600,000 ms interval and a bubble shown 5 minutes ago, 300,000 <
        // 600,000 and nothing shows. A maxId no newer than the saved one also returns.
        if (System.currentTimeMillis() - lastDisplayTime < tipInterval
                || maxId <= currentMaxId) {
            return;
        }

        // 当前是否显示建议
        if (isCommunityTipShowing() && null != communityTipView) {
            // 更新数据
            updateCommunityTipText(count, tabItem);
            // An open bubble is updated in place and its max id saved, without restarting the 5
            // second timer or sending another exposure report.
            PushMessageManager.getInstance().saveMaxId(maxId, "community");// 更新maxid
            return;
        }

        // The flag is set before the post, so repeated calls are ignored until dismissCommunityTip
        // clears it, or the post finds the main screen gone.
        communityTipShowing = true;

        tabItem.post(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the screen has changed, so the view, the config
                // switch and the top fragment are checked again. Clearing the flag lets a later
                // call try again.
                if (getView() == null
                        || !ConfigMgr.getInstance().getGeneralConfig().mEnableCommunityTip
                        || getCoverFragmentManager() == null
                        || !(getCoverFragmentManager().getTopFragment() instanceof MainTabFragment)) {
                    communityTipShowing = false;
                    return;
                }

                // 创建communityTipView
                if (null != communityTipView) {
                    // A bubble built before is reused, with its text and width updated for the new
                    // count.
                    updateCommunityTipText(count, tabItem);
                    displayCommunityTip(maxId, tabItem);
                } else {
                    communityTipView = new LinearLayout(getActivity());
                    communityTipView.setBackgroundResource(R.drawable.community_msg_tip);
                    communityTipView.setGravity(Gravity.CENTER);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setImageBitmap(VolleyLoader.getInstance().get(getActivity(), R.drawable.community_msg_icon));
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel2(14), (int) Util.dipToPixel4(14.4f)));
                    TextView textView = new TextView(getActivity());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    textView.setTextColor(getResources().getColor(R.color.color_dark_text_primary));
                    textView.setIncludeFontPadding(false);
                    // 大于99展示99+
                    textView.setText(count > 99 ? "99+" : String.valueOf(count));
                    textView.setPadding(Util.dipToPixel2(3), 0, 0, 0);
                    communityTipView.addView(imageView);
                    communityTipView.addView(textView);
                    int dpx = Util.dipToPixel2(15);
                    int dpy = Util.dipToPixel2(7);
                    int dpBottom = Util.dipToPixel2(15);
                    communityTipView.setPadding(dpx, dpy, dpx, dpBottom);
                    communityTipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PushMessageManager.getInstance().setUnreadCount(0);
                            if (getCoverFragmentManager() != null) {
                                getCoverFragmentManager().startFragment(new MessageFragment());
                            }
                            reportCommunityClick();
                        }
                    });

                    // Placement example: the bubble is 46 dp high and centred over the tab, so a
                    // 200 px wide tab and a 162 px bubble give an offset of (200 - 162) / 2 = 19
                    // px. Vertically it rises 46 dp and drops back 12 dp, leaving its lower 12 dp
                    // over the tab item; without immersive mode the status bar height is added,
                    // since the bubble goes into the root view.
                    int measureHeight = Util.dipToPixel2(46);
                    int measureWidth = communityTipWidth(count);
                    communityTipView.setLayoutParams(new ViewGroup.LayoutParams(measureWidth, measureHeight));

                    int minus = (tabItem.getMeasuredWidth() - measureWidth) / 2;
                    int advanceHeight = -measureHeight + Util.dipToPixel2(12);
                    if (!getIsImmersive()) {
                        advanceHeight = advanceHeight + Util.getStatusBarHeight();
                    }
                    communityTipView.setX(tabItem.getX() + minus);
                    communityTipView.setY(tabItem.getY() + advanceHeight);

                    displayCommunityTip(maxId, tabItem);
                }
            }
        });
    }

    /**
     * 根据数字显示不同长度的tip
     *
     * @param count
     */
    private int communityTipWidth(int count) {
        int measureWidth;
        // Width grows with the digits shown: under 10 gives 54 dp, 10 to 99 gives 64 dp, and 100
        // or more, shown as 99+, gives 72 dp.
        if (count < 10) {
            measureWidth = Util.dipToPixel2(54);
        } else if (count >= 10 && count < 100) {
            measureWidth = Util.dipToPixel2(64);
        } else {
            measureWidth = Util.dipToPixel2(72);
        }
        return measureWidth;
    }

    private boolean isCommunityTipShowing() {
        int showState = -1;

        // The bubble counts as shown only while it is a direct child of the root view and visible;
        // a hidden bubble left in the root view gives false.
        if (communityTipView != null && getView() != null
                && getView().getRootView() != null) {
            showState = ((ViewGroup) getView().getRootView()).indexOfChild(communityTipView);
        }

        return showState > -1 && communityTipView.getVisibility() == View.VISIBLE;
    }

    private void updateCommunityTipText(int count, View tabItem) {
        // 只有在文字不一样的时候才会刷新文字
        if (communityTipView.getChildCount() > 1 && communityTipView.getChildAt(1) instanceof TextView) {
            TextView textView = (TextView) communityTipView.getChildAt(1);
            String newText = "";
            if (count > 99) {
                newText = "99+";
            } else {
                newText = String.valueOf(count);
            }

            // Width and x position are recomputed on every call, so a count moving from 9 to 10
            // widens and re-centres the bubble; the text is replaced only when it differs.
            int measureWidth = communityTipWidth(count);
            if (communityTipView.getLayoutParams() != null) {
                communityTipView.getLayoutParams().width = measureWidth;
            }

            int minus = (tabItem.getMeasuredWidth() - measureWidth) / 2;
            communityTipView.setX(tabItem.getX() + minus);
            if (textView.getText() != null && !newText.equals(textView.getText().toString())) {
                textView.setText(newText);
            }
        }
    }

    private void displayCommunityTip(final long maxId, View tabItem) {
        if (getView() == null) {
            return;
        }

        ViewGroup parentView = (ViewGroup) getView().getRootView();
        if (parentView == null) {
            return;
        }

        // The same bubble view is reused: it is made visible and added to the root view only when
        // it is not already there.
        communityTipView.setVisibility(View.VISIBLE);

        if (parentView.indexOfChild(communityTipView) <= -1) {
            parentView.addView(communityTipView);
        }

        // After it appears, the time and max id are saved, so the throttle in showCommunityTip
        // counts from this display.
        Util.showPopupView();

        // 上报tip曝光
        reportCommunityExpose();

        // 存下当前tip出现的时间
        PushMessageManager.getInstance().saveLastTipTime(System.currentTimeMillis(), "community");
        // 存下当前maxid
        PushMessageManager.getInstance().saveMaxId(maxId, "community");

        // Closes the bubble after 5 seconds if it is still shown; a bubble already dismissed on
        // pause is left alone.
        tabItem.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCommunityTipShowing()) {
                    dismissCommunityTip();
                }
            }
        }, 5000L);
    }

    private void dismissCommunityTip() {
        if (null != communityTipView) {
            // The view stays in the root view, only hidden. Clearing communityTipShowing lets the
            // next showCommunityTip call proceed.
            Util.dismissPopupView();
            communityTipView.setVisibility(View.GONE);

            communityTipShowing = false;
        }
    }

    /**
     * 互动消息气泡曝光
     */
    private void reportCommunityExpose() {
        EventMapData data = new EventMapData();
        data.page_type = "tab_bar";
        data.cli_res_type = "expose";
        data.blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        String tabName = "";
        // The exposure names the current tab from the normal tab list, checked against that list's
        // size. Any failure to read the title leaves the name empty.
        if (MainTabConfig.getNormalTabs() != null &&
                MainTabConfig.currentIndex < MainTabConfig.getNormalTabs().size()
                && MainTabConfig.getNormalTabs().get(MainTabConfig.currentIndex) != null) {
            try {
                int id = MainTabConfig.getNormalTabs().get(MainTabConfig.currentIndex).tabName;
                if (getResources() != null && id > -1) {
                    tabName = getResources().getString(id);
                }
            } catch (Exception e) {
            }
        }
        block.name = tabName;
        block.type = "float";
        // The position is sent as text, for example "4" while the community tab is current.
        block.pos = "" + MainTabConfig.currentIndex;
        data.blocks.add(block);
        Util.showEvent(data);
    }

    /**
     * 互动消息点击
     */
    private void reportCommunityClick() {
        EventMapData data = new EventMapData();
        data.page_type = "tab_bar";
        data.cli_res_type = "news";
        data.cli_res_name = "互动消息";
        Util.clickEvent(data);
    }

    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        // When oldFragment is the current tab's fragment, newFragment takes over the holder and is
        // attached by the same manual steps as in getOrCreateFragment. The holder keeps its
        // savedState.
        TabHolder holder = currentTabHolder();
        if (holder != null && currentTabHolder().fragment == oldFragment) {
            currentTabHolder().fragment = newFragment;
            newFragment.setCoverFragmentManager(getCoverFragmentManager());
            Util.setField(newFragment, "mParentFragment", this);
            Util.setField(newFragment, "mHost", new FragmentHostCallback(getActivity(), null, 0) {
                @Override
                public Object onGetHost() {
                    return null;
                }

            });

            newFragment.onAttach(getActivity());
            // No saved state is passed to any step, so the new fragment starts fresh.
            newFragment.onCreate(null);
            View v;
            v = newFragment.onCreateView(newFragment.getLayoutInflater(), tabLayout, null);
            // onCreateView返回的View没有parent时，这里再包一下
            if (v.getParent() == null) {
                v = WrapNoSaveStateFrameLayout.wrap(v);
            }
            Util.setField(newFragment, "mView", v);

            newFragment.onViewCreated(v, null);
            newFragment.onActivityCreated(null);
            newFragment.setParentCallbak(this);

            // A view that already has a parent is only shown. Otherwise the old page view is
            // removed and the new one is inserted at index 0, where tab pages go.
            if (v.getParent() != null) {
                v.setVisibility(View.VISIBLE);
            } else {
                if (v.getLayoutParams() == null) {
                    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                tabLayout.removeView(oldFragment.getView());
                tabLayout.addView(v, 0);
            }
        } else {
            // For a fragment that is not current, the slot is emptied so the next selection of
            // that position builds a new fragment through getOrCreateFragment; newFragment is not
            // used in this case.
            for (int i = 0; i < tabHolders.length; i++) {
                if (tabHolders[i] != null && tabHolders[i].fragment == oldFragment) {
                    tabHolders[i] = null;
                }
            }
        }
    }

    public void refreshBookLibrary() {
        // The refresh is posted through getHandler, which is the current tab's handler. It touches
        // position 1 only when that fragment was created and is a BookLibraryFragment.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tabHolders[1] != null && tabHolders[1].fragment != null && tabHolders[1].fragment instanceof BookLibraryFragment) {
                    ((BookLibraryFragment) tabHolders[1].fragment).refresh();
                }
            }
        });
    }

    /**
     * Ends the tab fragments of the set that a rebuild discards: the current one is paused and
     * stopped while showing, and every created one is destroyed, as at onDestroy.
     */
    private void destroyTabFragments() {
        TabHolder current = currentTabHolder();
        if (current != null && current.fragment != null && isShowing()) {
            current.fragment.onPause();
            current.fragment.onStop();
        }
        for (TabHolder holder : tabHolders) {
            if (holder != null && holder.fragment != null) {
                holder.fragment.onDestroy();
            }
        }
    }

    public void rebuildFreeTabs() {
        // Old fragments are ended first, while tabHolders and currentIndex still describe the old
        // set.
        destroyTabFragments();
        // tabCount follows the free tab list, which bounds handleMessage and the community item
        // lookup.
        MainTabConfig.tabCount = MainTabConfig.getFreeTabs().size();
        tabHolders = new TabHolder[MainTabConfig.tabCount];
        // removeAllViews drops both the page views and the tab items from tabLayout. clearTabViews
        // is also called before the new items are added with tags starting at 0.
        tabLayout.removeAllViews();
        tabLayout.clearTabViews();
        List<MainTabConfig.BookStoreBottomTab> bookStoreBottomTabs = MainTabConfig.getFreeTabs();
        int tabCount = bookStoreBottomTabs.size();
        // Reset so that selectTab(1) below is not skipped when position 1 was already current, and
        // so that currentTabHolder returns null in between.
        MainTabConfig.currentIndex = MainTabConfig.NO_TAB;
        for (int i = 0; i < tabCount; i++) {
            MainTabConfig.BookStoreBottomTab bookStoreTab = bookStoreBottomTabs.get(i);
            MainTabItemView tabItem = new MainTabItemView(getActivity(), bookStoreTab.type);
            tabItem.setIsFreeMode(FreeControl.getInstance().isCurrentFreeMode());
            tabItem.setTopIconResId(bookStoreTab.tabIconNormal, bookStoreTab.tabIconSelected);
            tabItem.setBottomText(getResources().getString(bookStoreTab.tabName));
            Util.setContentDesc(tabItem, bookStoreTab.desc);
            tabItem.setTag(i);
            tabItem.setOnClickListener(tabClickListener);
            tabLayout.addTabView(tabItem);
            setTabSelected(i, false);

            addThemeView(tabItem);
        }

        // Before resolveInitialTab has run, onCreateView makes the selection itself. Afterwards
        // the rebuilt set opens on position 1 with launch type 6.
        if (initialized) {
            selectTab(1);
            LauncherTypeHelper.setLauncherType(6);
        }
    }

    public void rebuildTabs() {
        // Same steps as rebuildFreeTabs, using the normal tab list for the count, the holders and
        // the items.
        destroyTabFragments();
        MainTabConfig.tabCount = MainTabConfig.getNormalTabs().size();
        tabHolders = new TabHolder[MainTabConfig.tabCount];
        tabLayout.removeAllViews();
        tabLayout.clearTabViews();
        List<MainTabConfig.BookStoreBottomTab> bookStoreBottomTabs = MainTabConfig.getNormalTabs();
        int tabCount = bookStoreBottomTabs.size();
        MainTabConfig.currentIndex = MainTabConfig.NO_TAB;
        for (int i = 0; i < tabCount; i++) {
            MainTabConfig.BookStoreBottomTab bookStoreTab = bookStoreBottomTabs.get(i);
            MainTabItemView tabItem = new MainTabItemView(getActivity(), bookStoreTab.type);
            tabItem.setIsFreeMode(FreeControl.getInstance().isCurrentFreeMode());
            tabItem.setTopIconResId(bookStoreTab.tabIconNormal, bookStoreTab.tabIconSelected);
            tabItem.setBottomText(getResources().getString(bookStoreTab.tabName));
            Util.setContentDesc(tabItem, bookStoreTab.desc);
            tabItem.setTag(i);
            tabItem.setOnClickListener(tabClickListener);
            tabLayout.addTabView(tabItem);
            setTabSelected(i, false);

            addThemeView(tabItem);
        }

        if (initialized) {
            selectTab(1);
            LauncherTypeHelper.setLauncherType(6);
        }
    }

    /**
     * Per-position record kept in tabHolders.
     */
    static class TabHolder {
        /**
         * The manually attached tab fragment; replaceFragment can swap it in place.
         */
        BaseFragment fragment;

        /**
         * Bundle filled by saveCurrentTabState each time the tab is left, and written out by
         * onSaveInstanceState.
         */
        Bundle savedState;
    }
}
