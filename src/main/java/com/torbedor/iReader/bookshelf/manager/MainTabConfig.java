/*
 * Describes the main screen's bottom tabs in two layouts, a normal one and one for free or lite
 * mode, caches each built list in a static field, and turns a tab position into a fragment or an
 * analytics event. The free list builders also write categoryTabIndex and mineTabIndex, which
 * free-mode click tracking, createFreeFragment and isLastTabSelected read afterwards, so
 * getFreeTabs has to run before them. switchTab picks the tracking path from the current mode.
 * Channel pages get their settings through the Bundle builders below.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.UrlCodec;
import common.StatTracker;

import pluginhost.PluginHost;

import pluginfragment.PluginFragments;

public class MainTabConfig {

    //############### 标志 ##############
    public static final int TAB_BOOKSHELF = 0; //书架
    public static final int TAB_BOOKSTORE = 1; //书城
    public static final int TAB_VIP = 2; //VIP
    public static final int TAB_LISTEN = 3; //听书
    public static final int TAB_MINE = 4; //我的

    /**
     * These aliases share values with TAB_VIP and TAB_LISTEN. TAB_LIVE shares 4 with TAB_MINE, so
     * a value of 4 alone cannot tell live from mine, and the live checks also test
     * PluginHost.isLiveEnabled.
     */
    public static final int TAB_VIP_ALT = TAB_VIP;
    public static final int TAB_LISTEN_ALT = TAB_LISTEN;
    public static final int TAB_LIVE = 4;

    //############### free 标志 ##############
    public static final int TAB_LISTEN_LEGACY = 3; //听书
    /**
     * The legacy values double as free list positions: 2 is the category slot without welfare, and
     * 3 is the category slot with welfare or the mine slot without it.
     */
    public static final int TAB_VIP_LEGACY = 2; //VIP
    /**
     * Overwritten by the free list builders: 3 when welfare is shown, 2 without it, and NO_TAB in
     * the fallback list, which has no category tab.
     */
    public static int categoryTabIndex = 3;// 分类tab所在位置
    /**
     * Set together with categoryTabIndex: 4 with welfare, 3 without welfare, and 2 (TAB_VIP) in the
     * fallback list of shelf, store, mine.
     */
    public static int mineTabIndex = 4;// 我的tab所在位置

    /**
     * Used as the mine position by free or lite mode when live is enabled, in
     * trackTabClickFreeMode and isLastTabSelected.
     */
    public static final int TAB_MINE_LIVE = 5;//我的(直播)

    // 首页改版标签
    public static final int TAB_MINE_ALT = 4;
    /**
     * Some of these values are positions (TAB_CATEGORY and TAB_LIVE_INDEX in
     * createFreeTabFragment) and some are type codes on free tab entries (TAB_WELFARE_INDEX and
     * TAB_CLASSIFY).
     */
    public static final int TAB_SHELF_ALT = 0;
    public static final int TAB_STORE_ALT = 1;
    public static final int TAB_CATEGORY = 2;
    public static final int TAB_LIVE_INDEX = 3;
    public static final int TAB_MINE_SECOND = 4;
    public static final int TAB_WELFARE_INDEX = 5; // 福利tab的类型
    public static final int TAB_CLASSIFY = 6;
    public static final int TAB_EXTRA = 7;

    public static final int TAB_NONE = 0;
    /**
     * -1 is never a list position, so it marks both no selection and an absent category tab.
     */
    public static final int NO_TAB = -1;

    /**
     * Evaluated during class initialization, which builds and caches the normal list: 5 when
     * needFirstEditionPingBi is false, 3 when it is true. It counts only the normal list, never
     * the free one.
     */
    public static int tabCount = getNormalTabs().size();//每次启动只调用一次
    /**
     * Stays NO_TAB until some code assigns a position, so every is...Selected check is false
     * before then.
     */
    public static int currentIndex = NO_TAB;//当前选中的位置

    /**
     * Built lazily by getNormalTabs and never cleared by clearTabCache.
     */
    public static List<BookStoreBottomTab> tabs;
    /**
     * Shared by getFreeTabs and buildFallbackFreeTabs, so whichever builds first fixes the list
     * until clearTabCache sets it to null.
     */
    public static List<BookStoreBottomTab> freeTabs;

    /**
     * 点击主tab的打点
     */
    public static void trackTabClick(int position) {
        // Starts as the mine label, so the branches that only log the mine page keep it. The final
        // click event reads it as cli_res_name.
        int nameRes = R.string.tab_me;
        switch (position) {
            case TAB_BOOKSHELF:
                StatTracker.trackTab(1);
                BEvent.event("cl_read");
                nameRes = R.string.tab_bookshelf;
                break;
            case TAB_BOOKSTORE:
                StatTracker.trackTab(6);
                BEvent.event("cl_selection");
                nameRes = R.string.tab_bookstore;
                break;
            // Position 2 is VIP only in the full normal list. Under needFirstEditionPingBi that
            // list is shelf, store, mine, so position 2 is mine and gets the mine show event
            // instead.
            case 2:
                if (!Util.needFirstEditionPingBi()) {
                    StatTracker.trackTab(4);
                    nameRes = R.string.tab_vip;
                } else {
                    StatTracker.trackTab(5);
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("page_type", "mine");
                    params.put("page_name", "我的首页");
                    params.put("cli_res_type", "show");
                    BEvent.showEvent(params, true, null);
                }

                break;
            case 3:
                StatTracker.trackTab(3);
                nameRes = R.string.tab_listenbook;
                break;
            // In the full five-entry normal list, mine sits at position 4.
            case 4:
                StatTracker.trackTab(5);
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "mine");
                params.put("page_name", "我的首页");
                params.put("cli_res_type", "show");
                BEvent.showEvent(params, true, null);
                break;

            default:
                nameRes = 0;
                break;
        }

        // Every position also produces a tab_bar click event, with the raw position as cli_res_id.
        Map<String, String> arg = new ArrayMap<>();
        arg.put("page_type", "tab_bar");
        arg.put("cli_res_type", "fn_tab");
        arg.put("cli_res_id", String.valueOf(position));
        arg.put("cli_res_name", IreaderApplication.getInstance().getResources().getString(nameRes));
        arg.put("act_type", "switch");
        BEvent.clickEvent(arg, true, null);
    }

    /**
     * Free and lite lists place category and mine at other positions, so they go through the
     * free-mode tracker, which resolves positions through categoryTabIndex and mineTabIndex.
     */
    public static void switchTab(int index) {
        if (FreeControl.getInstance().isCurrentFreeMode() || FreeControl.getInstance().isCurrentLiteMode()) {
            trackTabClickFreeMode(index);
        } else {
            trackTabClick(index);
        }
    }

    /**
     * 免费版新版本统计
     */
    public static void trackTabClickFreeMode(int position) {
        int nameRes = R.string.tab_me;
        if (position == TAB_BOOKSHELF) {
            StatTracker.trackTab(1);
            BEvent.event("cl_read");
            nameRes = R.string.tab_bookshelf;
        } else if (position == TAB_BOOKSTORE) {
            StatTracker.trackTab(6);
            BEvent.event("cl_selection");
            nameRes = R.string.tab_bookstore;
        } else if (position == categoryTabIndex) {
            StatTracker.trackTab(7);
            nameRes = R.string.category;
        } else if (FreeControl.getInstance().isShowWelfare() && position == TAB_CATEGORY && !Util.needFirstEditionPingBi()) {
            StatTracker.trackTab(9);
            nameRes = R.string.tab_welfare;
        } else if (PluginHost.getInstance().isLiveEnabled()) {
            if (position == TAB_LIVE) {
                StatTracker.trackTab(8);
                BEvent.event("cl_selection");
                nameRes = R.string.tab_live;
            } else if (position == TAB_MINE_LIVE || position == mineTabIndex) { //MINE-->直播开关时显示
                StatTracker.trackTab(5);
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "mine");
                params.put("page_name", "我的首页");
                params.put("cli_res_type", "show");
                BEvent.showEvent(params, true, null);
            } else {
                nameRes = 0;
            }
        } else {
            // Without live, only mineTabIndex counts as mine. In the fallback list (shelf, store,
            // mine) mineTabIndex is 2, so position 2 ends here.
            if (position == mineTabIndex) {
                StatTracker.trackTab(5);

                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("page_type", "mine");
                params.put("page_name", "我的首页");
                params.put("cli_res_type", "show");
                BEvent.showEvent(params, true, null);
            } else {
                nameRes = 0;
            }
        }
        Map<String, String> arg = new ArrayMap<>();
        arg.put("page_type", "tab_bar");
        arg.put("cli_res_type", "fn_tab");
        arg.put("cli_res_id", String.valueOf(position));

        arg.put("cli_res_name", IreaderApplication.getInstance().getResources().getString(nameRes));
        arg.put("act_type", "switch");
        BEvent.clickEvent(arg, true, null);
    }

    /**
     * Returns any cached free list as it is, including a full one built by getFreeTabs, and in
     * that case leaves the two index fields untouched.
     */
    public static List<BookStoreBottomTab> buildFallbackFreeTabs() {
        if (freeTabs != null) return freeTabs;

        freeTabs = new ArrayList<>();

        BookStoreBottomTab bookshelf = new BookStoreBottomTab();
        bookshelf.tabIconNormal = R.drawable.main_tab_icon_shelf_n_new;
        bookshelf.tabIconSelected = R.drawable.main_tab_icon_shelf_p_new;
        bookshelf.tabName = R.string.tab_bookshelf;
        bookshelf.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        bookshelf.type = TAB_BOOKSHELF;
        bookshelf.desc = "bookshelf_button";
        freeTabs.add(bookshelf);

        BookStoreBottomTab bookstore = new BookStoreBottomTab();
        bookstore.tabIconNormal = R.drawable.main_tab_icon_store_n_new;
        bookstore.tabIconSelected = R.drawable.main_tab_icon_store_p_new;
        bookstore.tabName = R.string.tab_bookstore;
        bookstore.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        bookstore.type = TAB_BOOKSTORE;
        bookstore.desc = "bookstore_button";
        freeTabs.add(bookstore);

        // Mine sets no tabUrl, so its tabUrl stays null.
        BookStoreBottomTab mine = new BookStoreBottomTab();
        mine.tabIconNormal = R.drawable.main_tab_icon_mine_n_new;
        mine.tabIconSelected = R.drawable.main_tab_icon_mine_p_new;
        mine.tabName = R.string.tab_me;
        mine.type = TAB_MINE;
        mine.desc = "mine_button";
        freeTabs.add(mine);

        // The indexes are set only after the list is built: there is no category tab, and mine is
        // the third entry at position 2.
        categoryTabIndex = NO_TAB;
        mineTabIndex = TAB_VIP;
        return freeTabs;
    }

    /**
     * The first call caches the list in tabs, which clearTabCache never resets, so
     * needFirstEditionPingBi is read only on that first call.
     */
    public static List<BookStoreBottomTab> getNormalTabs() {
        if (tabs != null) return tabs;

        tabs = new ArrayList<>();

        BookStoreBottomTab bookshelf = new BookStoreBottomTab();
        bookshelf.tabIconNormal = R.drawable.main_tab_icon_shelf_n_new;
        bookshelf.tabIconSelected = R.drawable.main_tab_icon_shelf_p_new;
        bookshelf.tabName = R.string.tab_bookshelf;
        bookshelf.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        bookshelf.type = TAB_BOOKSHELF;
        bookshelf.desc = "bookshelf_button";
        tabs.add(bookshelf);

        BookStoreBottomTab bookstore = new BookStoreBottomTab();
        bookstore.tabIconNormal = R.drawable.main_tab_icon_store_n_new;
        bookstore.tabIconSelected = R.drawable.main_tab_icon_store_p_new;
        bookstore.tabName = R.string.tab_bookstore;
        bookstore.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        bookstore.type = TAB_BOOKSTORE;
        bookstore.desc = "bookstore_button";
        tabs.add(bookstore);

        // VIP and listen use the same condition, so the list has 5 entries or 3, and mine sits at
        // position 4 or at position 2.
        if (!Util.needFirstEditionPingBi()) {
            BookStoreBottomTab vip = new BookStoreBottomTab();
            vip.tabIconNormal = R.drawable.main_tab_icon_vip_n_new;
            vip.tabIconSelected = R.drawable.main_tab_icon_vip_p_new;
            vip.tabName = R.string.tab_vip;
            vip.type = TAB_VIP;
            vip.desc = "vip_button";
            tabs.add(vip);
        }

        if (!Util.needFirstEditionPingBi()) {
            BookStoreBottomTab listenbook = new BookStoreBottomTab();
            listenbook.tabIconNormal = R.drawable.main_tab_icon_voice_n_new;
            listenbook.tabIconSelected = R.drawable.main_tab_icon_voice_p_new;
            listenbook.tabName = R.string.tab_listenbook;
            listenbook.type = TAB_LISTEN;
            listenbook.desc = "listenbook_button";
            tabs.add(listenbook);
        }

        BookStoreBottomTab mine = new BookStoreBottomTab();
        mine.tabIconNormal = R.drawable.main_tab_icon_mine_n_new;
        mine.tabIconSelected = R.drawable.main_tab_icon_mine_p_new;
        mine.tabName = R.string.tab_me;
        mine.type = TAB_MINE;
        mine.desc = "mine_button";
        tabs.add(mine);

        return tabs;
    }

    // 首页tab
    public static List<BookStoreBottomTab> getFreeTabs() {
        // The cache check comes before the needFirstEditionPingBi check, so a list cached earlier
        // is returned whatever that flag now says.
        if (freeTabs != null) return freeTabs;
        if (Util.needFirstEditionPingBi()) {
            return buildFallbackFreeTabs();
        }

        freeTabs = new ArrayList<>();

        BookStoreBottomTab bookshelf = new BookStoreBottomTab();
        bookshelf.tabIconNormal = R.drawable.main_tab_icon_shelf_n_new;
        bookshelf.tabIconSelected = R.drawable.main_tab_icon_shelf_p_new;
        bookshelf.tabName = R.string.tab_bookshelf;
        bookshelf.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        bookshelf.type = TAB_BOOKSHELF;
        bookshelf.desc = "bookshelf_button";
        freeTabs.add(bookshelf);

        BookStoreBottomTab bookstore = new BookStoreBottomTab();
        bookstore.tabIconNormal = R.drawable.main_tab_icon_store_n_new;
        bookstore.tabIconSelected = R.drawable.main_tab_icon_store_p_new;
        bookstore.tabName = R.string.tab_bookstore;
        bookstore.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        bookstore.type = TAB_BOOKSTORE;
        bookstore.desc = "bookstore_button";
        freeTabs.add(bookstore);

        // Welfare needs free mode specifically, so lite mode never gets it. With welfare the list
        // is shelf, store, welfare, category, mine, which gives category 3 and mine 4. Without it
        // the list is shelf, store, category, mine, which gives 2 and 3.
        if (FreeControl.getInstance().isCurrentFreeMode() && FreeControl.getInstance().isShowWelfare()) {//免费版
            BookStoreBottomTab welfare = new BookStoreBottomTab();
            welfare.tabIconNormal = R.drawable.main_tab_icon_welfare;
            welfare.tabIconSelected = R.drawable.main_tab_icon_welfare_p_new;
            welfare.tabName = R.string.tab_welfare;
            welfare.type = TAB_WELFARE_INDEX;
            welfare.desc = "welfare_button";
            freeTabs.add(welfare);
            categoryTabIndex = TAB_LISTEN_LEGACY;
            mineTabIndex = TAB_MINE_ALT;
        } else {
            categoryTabIndex = TAB_VIP_LEGACY;
            mineTabIndex = TAB_LISTEN_LEGACY;
        }

        BookStoreBottomTab classify = new BookStoreBottomTab();
        classify.tabIconNormal = R.drawable.main_tab_icon_classify_n_new;
        classify.tabIconSelected = R.drawable.main_tab_icon_classify_p_new;
        classify.tabName = R.string.category;
        // The type is the code TAB_CLASSIFY (6), not the position. Callers find the category tab
        // through categoryTabIndex.
        classify.type = TAB_CLASSIFY;
        classify.desc = "categary_button";
        freeTabs.add(classify);

        BookStoreBottomTab mine = new BookStoreBottomTab();
        mine.tabIconNormal = R.drawable.main_tab_icon_mine_n_new;
        mine.tabIconSelected = R.drawable.main_tab_icon_mine_p_new;
        mine.tabName = R.string.tab_me;
        mine.type = TAB_MINE;
        mine.desc = "mine_button";
        freeTabs.add(mine);

        return freeTabs;
    }

    /**
     * 构建频道页的参数
     */
    public static Bundle buildChannelArguments(String url, String titleName, boolean isLoad,boolean isBookLibrary) {
        // These flags are the same for every channel page. Only isBookLibrary, isMultiTab and
        // channelName change between callers.
        Bundle var = new Bundle();
        var.putBoolean("isShowTitle", true);
        var.putBoolean("isShow", true);
        var.putBoolean("isShowTitlebar", true); // 是否显示标题栏
        var.putBoolean("isShowBackground", true); // 是否显示背景图片
        var.putBoolean("isHomePage", true);
        var.putBoolean("isBookLibrary", isBookLibrary);
        // The isLoad argument is stored under the key isMultiTab.
        var.putBoolean("isMultiTab", isLoad);
        var.putString("channelName", titleName);
        var.putBoolean("loadDataOnVisible", true);
        url = URL.appendURLParam(url);
        // The '?' test runs on the result of appendURLParam. A URL without a query gets
        // '?pca=channel-visit', and one that already has a query gets '&pca=channel-visit'.
        var.putString("url", url + (url.contains("?") ? "&pca=channel-visit" : "?pca=channel-visit"));
        return var;
    }


    /**
     * 构建福利页的参数
     */
    public static Bundle buildWelfareArguments() {
        // Unlike channel pages, the welfare page hides its title bar and sets loadDataOnVisible to
        // false. It also asks for refresh messages at an interval of 1000.
        Bundle var = new Bundle();
        var.putBoolean("isShowTitle", false);
        var.putBoolean("isShow", true);
        var.putBoolean("isShowTitlebar", false); // 是否显示标题栏
        var.putBoolean("isShowBackground", true); // 是否显示背景图片
        var.putBoolean("isHomePage", true);
        var.putString("channelName", APP.getResources().getString(R.string.tab_welfare));
        var.putBoolean("needHandleImmersive", false);
        var.putBoolean("loadDataOnVisible", false);
        var.putBoolean("needHandleNviAgainMsg", true);//接受刷新状态栏消息
        var.putInt("handleNviAgainInterval", 1000);
        // The welfare URL gets no pca parameter and is encoded, while channel URLs are only
        // appended to.
        var.putString("url", getWelfareUrl());
        return var;
    }

    public static String getWelfareUrl() {
        // Common parameters are appended first, and the full URL is then passed through
        // UrlCodec.encode.
        String url = URL.appendURLParam(URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT);
        return UrlCodec.encode(url);
    }

    public static boolean isBookshelfSelected() {
        return currentIndex == TAB_BOOKSHELF;
    }

    public static boolean isStoreSelected() {
        return currentIndex == TAB_BOOKSTORE;
    }

    public static boolean isMineSelected() {
        // The test uses the fixed position 4 in every mode and never reads mineTabIndex.
        return currentIndex == TAB_MINE_ALT;
    }

    public static boolean isLastTabSelected() {
        // In normal mode, mine is taken to be at position 4. In free or lite mode it is position 5
        // when live is enabled, otherwise mineTabIndex; for example, a free list without welfare
        // gives 3.
        int tabIndex = TAB_MINE;
        if (FreeControl.getInstance().isCurrentLiteMode()
                || FreeControl.getInstance().isCurrentFreeMode()) {
            tabIndex = PluginHost.getInstance().isLiveEnabled() ? TAB_MINE_LIVE : mineTabIndex;
        }
        return currentIndex == tabIndex;
    }

    /**
     * The community tip points at position 4, so it is off in layouts where mine is not fifth:
     * the normal list under needFirstEditionPingBi, and free or lite lists with mine elsewhere.
     */
    public static boolean isCommunityTipDisabled() {
        if (FreeControl.getInstance().isCurrentFreeMode() || FreeControl.getInstance().isCurrentLiteMode()) {
            // For example, a free list with welfare has mine at 4 and keeps the tip, while one
            // without welfare has mine at 3 and disables it.
            return mineTabIndex != TAB_MINE_ALT;
        }
        return Util.needFirstEditionPingBi();
    }

    @Deprecated
    public static BaseFragment createNormalFragment(int index) {
        BaseFragment var = null;
        switch (index) {
            case TAB_BOOKSHELF://书架
                var = new BookShelfFragment();
                break;
            case TAB_BOOKSTORE:
                // The store page is first requested as a plugin fragment at this plugin path. A
                // null result falls back to a WebFragment with the same arguments.
                String storeUrl = PluginFragments.getPluginPath("pluginwebdiff_bookstore") + "/BookStoreFragment";
                Bundle args = buildChannelArguments(storeUrl,
                        APP.getResources().getString(R.string.tab_bookstore), true, true);
                var = PluginFragments.createFragment(storeUrl, args);
                if (var == null) {
                    var = WebFragment.newInstance(args);
                }
                break;
            case TAB_VIP:
                // The style=1 parameter is joined with '&', so it is appended after whatever query
                // URL_CHANNEL_VIP carries.
                String vipUrl = URL.URL_CHANNEL_VIP + "&style=1";
                Bundle argsVip = buildChannelArguments(vipUrl,
                        APP.getResources().getString(R.string.tab_vip), false, false);
                var = PluginFragments.createFragment(vipUrl, argsVip);
                if (var == null) {
                    var = WebFragment.newInstance(argsVip);
                }
                break;
            case TAB_LISTEN:
                String listenUrl = URL.URL_CHANNEL_LISTEN_BOOK + "&style=1";
                Bundle argsListen = buildChannelArguments(listenUrl,
                        APP.getResources().getString(R.string.tab_listenbook), true, false);
                var = PluginFragments.createFragment(listenUrl, argsListen);
                if (var == null) {
                    var = WebFragment.newInstance(argsListen);
                }
                break;

            // Every other index, including 4 and any unexpected value, gets MineFragment.
            default://我的频道
                var = new MineFragment();
                break;
        }
        // After a fragment is chosen, a plugin version of its class is looked up by name and used
        // when present, carrying over the chosen fragment's arguments.
        BaseFragment fTabs = PluginFragments.createFragment(PluginFragments.toPluginFragmentName(var.getClass().getName()), var.getArguments());
        if (fTabs != null) {
            var = fTabs;
        }
        return var;
    }

    /**
     * Maps a position in the free tab list to its fragment. The categoryTabIndex test must stay
     * before the TAB_VIP_LEGACY test. Without welfare both equal 2, and the category branch has to
     * win.
     */
    public static BaseFragment createFreeFragment(int index) {
        BaseFragment var = null;
        if (index == TAB_BOOKSHELF) {
            var = new BookShelfFragment();
        } else if (index == TAB_BOOKSTORE) { //书城频道
            String storeUrl = PluginFragments.getPluginPath("pluginwebdiff_bookstore") + "/BookStoreFragment";
            Bundle storeArugments = buildChannelArguments(storeUrl,
                    APP.getResources().getString(R.string.tab_bookstore), true, true);
            var = PluginFragments.createFragment(storeUrl, storeArugments);
            if (var == null) {
                var = WebFragment.newInstance(storeArugments);
            }
        } else if (index == categoryTabIndex) { //分类频道
            String freeStyle = URL.URL_ONLINE_CATEGORY + "&style=1";
            Bundle classifyAugments = buildChannelArguments(freeStyle,
                    APP.getResources().getString(R.string.category), false, false);
            var = PluginFragments.createFragment(freeStyle, classifyAugments);
            if (var == null) {
                var = WebFragment.newInstance(classifyAugments);
            }
        } else if (index == TAB_VIP_LEGACY && !Util.needFirstEditionPingBi()) {
            //分类频道
            if (!FreeControl.getInstance().isShowWelfare()) {
                // Position 2 reaches this branch only when categoryTabIndex is not 2, which means
                // with welfare (3) or in the fallback layout (-1). Welfare then shows the welfare
                // page; otherwise position 2 still shows category.
                String urlIndex = URL.URL_ONLINE_CATEGORY + "&style=1";
                Bundle classifyAugments = buildChannelArguments(urlIndex,
                        APP.getResources().getString(R.string.category), false, false);
                var = PluginFragments.createFragment(urlIndex, classifyAugments);
                if (var == null) {
                    var = WebFragment.newInstance(classifyAugments);
                }
            } else {
                //福利页
                Bundle welfareArgument = buildWelfareArguments();
                // The welfare page skips the plugin lookup by URL and is always a WebFragment
                // until the class-name lookup below.
                var = WebFragment.newInstance(welfareArgument);
            }
        } else { //我的频道
            // mineTabIndex and any other position not matched above become MineFragment.
            var = new MineFragment();
        }
        BaseFragment fTabs = PluginFragments.createFragment(PluginFragments.toPluginFragmentName(var.getClass().getName()), var.getArguments());
        if (fTabs != null) {
            var = fTabs;
        }
        return var;
    }

    /**
     * Uses fixed positions rather than categoryTabIndex: 2 is category, 3 is live, and anything
     * else is mine. This fits a shelf, store, category, live, mine layout.
     */
    public static BaseFragment createFreeTabFragment(int index) {
        BaseFragment var;
        if (index == TAB_BOOKSHELF) {
            var = new BookShelfFragment();
        } else if (index == TAB_BOOKSTORE) { //书城频道
            String storeUrl = PluginFragments.getPluginPath("pluginwebdiff_bookstore") + "/BookStoreFragment";
            Bundle storeArugments = buildChannelArguments(storeUrl,
                    APP.getResources().getString(R.string.tab_bookstore), true, true);
            var = PluginFragments.createFragment(storeUrl, storeArugments);
            if (var == null) {
                var = WebFragment.newInstance(storeArugments);
            }
        } else if (index == TAB_CATEGORY) { //分类频道
            String categoryUrl = URL.URL_ONLINE_CATEGORY + "&style=1";
            Bundle classifyAugments = buildChannelArguments(categoryUrl,
                    APP.getResources().getString(R.string.category), false, false);
            var = PluginFragments.createFragment(categoryUrl, classifyAugments);
            if (var == null) {
                var = WebFragment.newInstance(classifyAugments);
            }
        } else if (index == TAB_LIVE_INDEX) { //直播
            // With live disabled, position 3 falls back to MineFragment.
            if (PluginHost.getInstance().isLiveEnabled()) {
                // The live page follows the same plugin-then-WebFragment pattern as the store,
                // under a different fragment name in the same plugin path.
                String liveUrl = PluginFragments.getPluginPath("pluginwebdiff_bookstore") + "/LiveTabFragment";
                Bundle liveArugments = buildChannelArguments(liveUrl,
                        APP.getResources().getString(R.string.tab_live), false, false);
                var = PluginFragments.createFragment(liveUrl, liveArugments);
                if (var == null) {
                    var = WebFragment.newInstance(liveArugments);
                }
            } else {
                var = new MineFragment();
            }
        } else { //我的频道
            var = new MineFragment();
        }
        BaseFragment fTabs = PluginFragments.createFragment(PluginFragments.toPluginFragmentName(var.getClass().getName()), var.getArguments());
        if (fTabs != null) {
            var = fTabs;
        }
        return var;
    }

    public static void onTabChanged(BaseFragment currentFragment,String url ,int position) {
    }

    /**
     * One bottom tab entry. Icons and name are resource ids, type is a tab code, and desc is a
     * fixed label string.
     */
    public static class BookStoreBottomTab implements Serializable {
        public int tabIconNormal;
        public int tabIconSelected;

        public int tabName;

        /**
         * Only the shelf and store entries set this field; the other entries leave it null.
         */
        public String tabUrl;

        /**
         * A type code, which can differ from the tab's position. In the free list, welfare has
         * type 5 at position 2 and category has type 6 at position 2 or 3.
         */
        public int type;

        public String desc;

        public boolean isTabLive() {
            // True only when the type is 4 (TAB_LIVE) and the live plugin reports itself enabled.
            return type == TAB_LIVE && PluginHost.getInstance().isLiveEnabled();
        }

    }

    /**
     * Only the free list is dropped. The next getFreeTabs call rebuilds it and recomputes
     * categoryTabIndex and mineTabIndex. The normal list and tabCount stay as they are.
     */
    public static void clearTabCache() {
        if (freeTabs != null) {
            freeTabs = null;
        }
    }
}
