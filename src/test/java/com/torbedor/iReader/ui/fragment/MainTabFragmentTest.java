/*
 * Tests the main tab screen that ActivityBookShelf shows on top of its cover fragment manager. It
 * covers which tabs the bar holds in normal, first-edition and free mode, and which tab opens
 * first from saved preferences, launcher type, network state and the shelf's contents. It also
 * covers how taps switch pages and emit analytics events, the community tip, red point and guide
 * overlays, and how back, result, menu and window events reach the current page. start destroys
 * any earlier activity before launching again, so each call behaves like a fresh launch that reads
 * the current preferences. The helpers find views by class and structure, walking the tab layout
 * and the window's decor view.
 */
package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.AppTestCase;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.app.LauncherTypeHelper;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.free.FreeData;
import com.torbedor.iReader.ui.view.widget.MainTabItemView;
import com.vellelor.xincao.lianyue.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import popup.PopupQueue;

public class MainTabFragmentTest extends AppTestCase {

    /**
     * The index of each name is the value MainTabConfig.currentIndex holds when that tab is
     * selected: 0 for 书架 through 4 for 我的.
     */
    private static final List<String> NORMAL_TABS = Arrays.asList("书架", "书城", "VIP", "听书", "我的");

    private ActivityBookShelf activity;
    private MainTabFragment main;

    private void start(boolean firstStart) {
        // Destroying the previous activity stops its fragment and handler from outliving it and
        // acting on the next launch.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        activity = launch(firstStart);
        main = (MainTabFragment) activity.getCoverFragmentManager().getTopFragment();
    }

    private void start() {
        start(false);
    }

    private NightAnimateMainTabFrameLayout tabLayout() {
        return (NightAnimateMainTabFrameLayout) main.getView();
    }

    private MainTabItemView tab(int index) {
        return (MainTabItemView) tabLayout().getTabView(index);
    }

    private List<String> tabNames() {
        List<String> names = new java.util.ArrayList<>();
        // Each tab contributes all of its texts in order, so a tab carrying a second text, such as
        // a badge, would add an extra entry to the list.
        for (int i = 0; i < tabLayout().getTabCount(); i++) {
            names.addAll(texts(tab(i)));
        }
        return names;
    }

    private void tap(int index) {
        // Spacing taps by 200 ms keeps them clear of the 100 ms tap filter that
        // tapsWithin100msAreDropped checks.
        idleFor(200);
        tab(index).performClick();
        idle();
    }

    /** The view of the page shown above the bar. */
    private View page() {
        for (int i = 0; i < tabLayout().getChildCount(); i++) {
            View child = tabLayout().getChildAt(i);
            // The first visible child that is not the bar is the page; the bar is recognised as a
            // LinearLayout whose first child is a MainTabItemView, and null means no page is
            // visible.
            if (child.getVisibility() == View.VISIBLE && !(child instanceof LinearLayout && ((LinearLayout) child).getChildAt(0) instanceof MainTabItemView)) {
                return child;
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // A depth-first search that checks the root itself first and returns the first match in
        // child order, or null if none matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setFreeData(String json) throws Exception {
        FreeControl.getInstance().changeMode(FreeData.parse(json));
    }

    private View tip() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // The tip is the decor child that is a LinearLayout starting with an ImageView; null
            // means it was never added.
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(0) instanceof ImageView) {
                return child;
            }
        }
        return null;
    }

    private static void setUnread(int count, long maxId) {
        // These two keys are the unread count and the newest message id that the tip and red point
        // read at start.
        SPHelperTemp.getInstance().setInt("push_unread_community", count);
        SPHelperTemp.getInstance().setLong("push_max_id_community", maxId);
    }

    // --- the first tab and the bar ---

    @Test
    public void startShowsTheNormalBarWithTheShelfSelectedAboveItsPage() {
        // firstStart is true here so the first-start path runs, which the later launch checks rely
        // on.
        start(true);
        assertEquals(NORMAL_TABS, tabNames());
        assertEquals(0, MainTabConfig.currentIndex);
        assertTrue(tab(0).isSelected());
        assertFalse(tab(1).isSelected());
        ImageView icon = find(tab(0), ImageView.class);
        // The selected shelf tab uses its _p_ drawable while the unselected store tab uses its _n_
        // one, so selection swaps icons as well as state.
        assertEquals(R.drawable.main_tab_icon_shelf_p_new, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.main_tab_icon_store_n_new,
                shadowOf(find(tab(1), ImageView.class).getDrawable()).getCreatedFromResId());
        assertTrue(texts(page()).contains("书架上还没有书"));
        int bar = tab(0).getHeight();
        assertTrue(bar > 0);
        // The page fills the layout minus the bar; for a 1000 px layout with a 120 px bar it would
        // be 880 px.
        assertEquals(tabLayout().getHeight() - bar, page().getHeight());
    }

    @Test
    public void firstEditionShowsOnlyShelfStoreAndMine() {
        // This flag cuts the bar down to three tabs.
        SPHelper.getInstance().setBoolean("KEY_FIRST_EDITION_PINGBI", true);
        start();
        assertEquals(Arrays.asList("书架", "书城", "我的"), tabNames());
    }

    // --- resolveInitialTab's rules ---

    @Test
    public void theVeryFirstStartOpensTheShelfWhateverElseSays() {
        SPHelper.getInstance().setBoolean("enterBookStore", true);
        LauncherTypeHelper.setLauncherType(6);
        // On the very first start the shelf wins over both enterBookStore and launcher type 6.
        start(true);
        assertEquals(0, MainTabConfig.currentIndex);
        // The default of true shows the first-start flag was actually written false.
        assertFalse(SPHelper.getInstance().getBoolean("sp_lianyue_first_start", true));
    }

    @Test
    public void enterBookStoreOpensTheStoreAndNoNetworkTheShelf() {
        SPHelper.getInstance().setBoolean("enterBookStore", true);
        start();
        // enterBookStore alone opens the store.
        assertEquals(1, MainTabConfig.currentIndex);

        LauncherTypeHelper.setLauncherType(6);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // enterBookStore is still set, but launcher type 6 with no active network falls back to
        // the shelf.
        start();
        assertEquals(0, MainTabConfig.currentIndex);
    }

    @Test
    public void theShelfLauncherTypeOpensTheStoreForASingleBook() {
        LauncherTypeHelper.setLauncherType(1);
        SPHelper.getInstance().setBoolean("enterBookStore", true);
        start();
        // With launcher type 1 and an empty booklist the shelf opens even though enterBookStore is
        // set.
        assertEquals(0, MainTabConfig.currentIndex);

        DBAdapter.getInstance().getWritableDatabase().execSQL("INSERT INTO booklist (bookid, name) VALUES (?, ?)", new Object[]{1, "一本书"});
        start();
        // Once the booklist holds one book, the same settings open the store.
        assertEquals(1, MainTabConfig.currentIndex);
    }

    @Test
    public void launcherTypesMapToTabsInNormalMode() {
        // Each pair is {launcher type, expected tab index} in normal mode; for example, type 4
        // opens tab 2 and type 6 opens tab 1.
        int[][] typeToTab = {{3, 3}, {4, 2}, {5, 4}, {6, 1}};
        for (int[] pair : typeToTab) {
            LauncherTypeHelper.setLauncherType(pair[0]);
            start();
            assertEquals("type " + pair[0], pair[1], MainTabConfig.currentIndex);
        }
    }

    @Test
    public void theDefaultPositionTurnsToTheStoreOnceTheLaunchIntervalHasPassed() {
        LauncherTypeHelper.setLauncherType(5);
        // A saved time two hours old counts as past the interval, so type 5 opens the store (1)
        // instead of tab 4 and the saved time is reset to 0; the -1 default shows 0 was actually
        // written.
        SPHelperTemp.getInstance().setLong("sp_home_key", System.currentTimeMillis() - 2 * 3600 * 1000L);
        start();
        assertEquals(1, MainTabConfig.currentIndex);
        assertEquals(0L, SPHelperTemp.getInstance().getLong("sp_home_key", -1L));

        // Within the interval, and with no saved time, the default position stays.
        LauncherTypeHelper.setLauncherType(5);
        SPHelperTemp.getInstance().setLong("sp_home_key", System.currentTimeMillis());
        start();
        assertEquals(4, MainTabConfig.currentIndex);
    }

    @Test
    public void launcherTypesMapToTabsInFreeMode() throws Exception {
        setFreeData("{\"status\":1,\"mode\":1,\"showWelfare\":true}");
        // The same launcher types map differently in free mode; for example, type 5 opens tab 3
        // here but tab 4 in normal mode.
        int[][] typeToTab = {{3, 1}, {4, 1}, {5, 3}, {7, 2}};
        for (int[] pair : typeToTab) {
            LauncherTypeHelper.setLauncherType(pair[0]);
            start();
            assertEquals("type " + pair[0], pair[1], MainTabConfig.currentIndex);
        }
    }

    @Test
    public void theDailyDefaultTabAppliesOnceADay() {
        SPHelper.getInstance().setBoolean("KEY_SHOW_DEFAULT_TAB", true);
        SPHelper.getInstance().setInt(ChannelManager.KEY_MAIN_TAB_DEFAULT_POSITION, 2);
        start();
        // The saved default position 2 is used, and the launcher type is changed to 6 as a side
        // effect.
        assertEquals(2, MainTabConfig.currentIndex);
        assertEquals(6, LauncherTypeHelper.getLauncherType());

        LauncherTypeHelper.setLauncherType(3);
        start();
        // On a second start the default tab no longer applies, so type 3 follows its usual mapping
        // to tab 3.
        assertEquals(3, MainTabConfig.currentIndex);
    }

    // --- tapping tabs ---

    @Test
    public void tappingATabSwitchesThePageAndRecordsTheClick() {
        start();
        View shelf = page();
        // Draining the pending events first leaves only this tap's events in the next takePending.
        BEvent.takePending();
        tap(1);
        assertEquals(1, MainTabConfig.currentIndex);
        assertTrue(tab(1).isSelected());
        assertFalse(tab(0).isSelected());
        assertEquals(View.GONE, shelf.getVisibility());
        WebView store = find(page(), WebView.class);
        // The store page is a WebView whose URL carries the channel-visit marker, and selecting it
        // sets the launcher type to 6.
        assertTrue(shadowOf(store).getLastLoadedUrl().contains("pca=channel-visit"));
        assertEquals(6, LauncherTypeHelper.getLauncherType());
        List<BEvent.Event> events = BEvent.takePending();
        // One tap yields a cl_selection event followed by a click event that names the tab and
        // gives its index as the string "1".
        assertEquals("cl_selection", events.get(0).name);
        assertEquals("书城", events.get(1).params.get("cli_res_name"));
        assertEquals("1", events.get(1).params.get("cli_res_id"));

        // The mine page comes from the plugin; tapping its tab again sends 910030 to it.
        tap(4);
        // The plugin MineFragment keeps its last instance in a static field and records the calls
        // and visits it receives.
        plugin.com.torbedor.iReader.ui.fragment.MineFragment mine = plugin.com.torbedor.iReader.ui.fragment.MineFragment.last;
        assertEquals(Arrays.asList("resume"), mine.calls);
        assertEquals("mine", events("show").get(0).params.get("page_type"));
        tap(4);
        assertEquals("message 910030", mine.calls.get(1));

        // Back to the shelf: the shelf page is reused and SignManager shows what is pending.
        tap(0);
        // Returning to a tab reuses its existing page view instead of building a new one.
        assertSame(shelf, page());
        assertEquals("今天还没有签到哦", ShadowToast.getTextOfLatestToast());
        tap(4);
        assertSame(mine, plugin.com.torbedor.iReader.ui.fragment.MineFragment.last);
        // Two visits on one instance show the mine page was kept rather than recreated.
        assertEquals(2, mine.visits);
    }

    @Test
    public void tapsWithin100msAreDropped() {
        start();
        tap(1);
        // This click comes right after tap(1) with no idle, so it falls inside 100 ms and the
        // index stays 1.
        tab(2).performClick();
        assertEquals(1, MainTabConfig.currentIndex);
    }

    @Test
    public void message910041SelectsATabOrTheStoreAndPostsAgain() {
        start();
        Message message = Message.obtain();
        message.what = 910041;
        // arg2 names the tab to select; here it is 3.
        message.arg2 = 3;
        assertTrue(main.handleMessage(message));
        assertEquals(3, MainTabConfig.currentIndex);

        message.arg2 = 7;
        // arg2 7 lies beyond the last index 4, and in that case the store is selected and the
        // message is queued again on the handler.
        message.arg1 = 5;
        assertTrue(main.handleMessage(message));
        assertEquals(1, MainTabConfig.currentIndex);
        assertTrue(main.getHandler().hasMessages(910041));
    }

    // --- free mode ---

    @Test
    public void freeModePicksTheFreeTabsAndTheirPages() throws Exception {
        // Free mode with showWelfare true gives five tabs, with 福利 and 分类 replacing VIP and 听书.
        setFreeData("{\"status\":1,\"mode\":1,\"showWelfare\":true}");
        start();
        assertEquals(Arrays.asList("书架", "书城", "福利", "分类", "我的"), tabNames());
        tap(2);
        assertTrue(shadowOf(find(page(), WebView.class)).getLastLoadedUrl().contains("%2Ffree%2Fwelfare"));
        tap(3);
        assertTrue(shadowOf(find(page(), WebView.class)).getLastLoadedUrl().contains("/channel?key=category&style=1"));
        // Tapping the category tab sets launcher type 7 and tapping mine sets 5, the types that
        // launcherTypesMapToTabsInFreeMode maps back to these tabs.
        assertEquals(7, LauncherTypeHelper.getLauncherType());
        tap(4);
        assertEquals(5, LauncherTypeHelper.getLauncherType());
        // The third click event, index 2, comes from the third tap, on 我的.
        assertEquals("我的", events("click").get(2).params.get("cli_res_name"));
    }

    @Test
    public void switchingModesRebuildsTheBarAndOffersTheDialogOnTheWayBack() throws Exception {
        start();
        tap(4);
        plugin.com.torbedor.iReader.ui.fragment.MineFragment mine = plugin.com.torbedor.iReader.ui.fragment.MineFragment.last;
        setFreeData("{\"status\":1,\"mode\":1,\"showWelfare\":false}");
        // The pages of the old bar end with it.
        assertEquals(Arrays.asList("resume", "pause", "destroy"), mine.calls);
        assertEquals(Arrays.asList("书架", "书城", "分类", "我的"), tabNames());
        // With showWelfare false the free bar has four tabs, and the rebuilt bar selects index 1.
        assertEquals(1, MainTabConfig.currentIndex);
        assertTrue(tab(1).isSelected());

        setFreeData("{\"status\":1,\"mode\":2}");
        idle();
        assertEquals(NORMAL_TABS, tabNames());
        assertEquals(1, MainTabConfig.currentIndex);
        // Returning from free mode to normal mode offers the free-mode dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDialogShowsTheServersImageAndOpensFreeMode() throws Exception {
        server.setMode(2);
        server.setPopImage("pop");
        server.putImage("pop", png(4, 4));
        // The free data comes from the server's own /free/mode response, so the dialog sees the
        // pop image the server was just given.
        setFreeData(new String(com.torbedor.iReader.tools.Util.httpGet(server.getHost() + "/free/mode"), "UTF-8"));
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // When the pop image loads, it becomes the dialog root's background as a BitmapDrawable.
        assertTrue(dialog.findViewById(R.id.free_mode_dialog_root).getBackground() instanceof BitmapDrawable);

        dialog.findViewById(R.id.one_bt_open).performClick();
        waitFor(() -> activity.getCoverFragmentManager().getTopFragment() instanceof SwitchFreeModeAnimFragment);
        assertFalse(dialog.isShowing());
        // The open button sets the server mode to 1 right away, but the app's free mode only
        // switches on after the animation fragment's 5000 ms.
        assertEquals(1, server.getMode());
        assertFalse(FreeControl.getInstance().isCurrentFreeMode());
        idleFor(5000);
        assertTrue(FreeControl.getInstance().isCurrentFreeMode());
        // Once the switch completes, the main screen is back on top and shows the four-tab free
        // bar.
        assertSame(main, activity.getCoverFragmentManager().getTopFragment());
        assertEquals(Arrays.asList("书架", "书城", "分类", "我的"), tabNames());
        // Once a day only.
        controller.pause().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDialogShowsWithoutAnImageThatFailsAndOpensTheDetail() throws Exception {
        server.setMode(2);
        server.setPopImage("missing");
        setFreeData(new String(com.torbedor.iReader.tools.Util.httpGet(server.getHost() + "/free/mode"), "UTF-8"));
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A pop image the server cannot supply still lets the dialog show, just without a bitmap
        // background.
        assertFalse(dialog.findViewById(R.id.free_mode_dialog_root).getBackground() instanceof BitmapDrawable);

        // With the server set to mode 0, the open request fails, so an error toast appears and no
        // switch animation starts.
        server.setMode(0);
        dialog.findViewById(R.id.one_bt_open).performClick();
        waitFor(() -> "发生错误，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.getCoverFragmentManager().getTopFragment() instanceof SwitchFreeModeAnimFragment);

        dialog.findViewById(R.id.for_detail).performClick();
        idle();
        WebFragment detail = (WebFragment) activity.getCoverFragmentManager().getTopFragment();
        // The detail button pushes a WebFragment whose URL starts at the server's /free/detail
        // path.
        assertTrue(shadowOf(find(detail.getView(), WebView.class)).getLastLoadedUrl().startsWith(server.getHost() + "/free/detail?"));
    }

    // --- the community tip ---

    @Test
    public void theCommunityTipShowsOverTab4AndOpensTheMessages() {
        setUnread(3, 10);
        start();
        View tip = tip();
        assertNotNull(tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // An unread count of 3 shows as "3", and the newest id 10 is saved so the same messages
        // don't raise the tip again.
        assertEquals(Arrays.asList("3"), texts(tip));
        assertEquals(10L, SPHelperTemp.getInstance().getLong("push_saved_max_id_community", 0));
        // The show event's blocks list the tip as a float block.
        assertTrue(events("show").get(0).params.get("blocks").contains("\"type\":\"float\""));

        tip.performClick();
        idle();
        // Tapping the tip zeroes the unread count, where -1 is the default, and opens
        // MessageFragment.
        assertEquals(0, SPHelperTemp.getInstance().getInt("push_unread_community", -1));
        assertTrue(activity.getCoverFragmentManager().getTopFragment() instanceof MessageFragment);
        assertEquals("互动消息", events("click").get(0).params.get("cli_res_name"));
    }

    @Test
    public void theCommunityTipHidesAfterFiveSeconds() {
        setUnread(120, 10);
        start();
        // Counts above 99 are capped, so 120 shows as "99+".
        assertEquals(Arrays.asList("99+"), texts(tip()));
        idleFor(5000);
        // The tip hides itself after 5000 ms.
        assertEquals(View.GONE, tip().getVisibility());
    }

    @Test
    public void theCommunityTipWaitsUntilTheMainScreenIsOnTopAndVisible() {
        start();
        // While the activity is paused, message 910031 does not add the tip; it appears only after
        // resume.
        controller.pause();
        setUnread(2, 10);
        Message message = Message.obtain();
        message.what = 910031;
        main.handleMessage(message);
        idle();
        assertNull(tip());
        controller.resume();
        idle();
        assertEquals(View.VISIBLE, tip().getVisibility());
    }

    @Test
    public void theCommunityTipIsThrottledByIntervalAndSavedId() {
        setUnread(2, 10);
        SPHelperTemp.getInstance().setLong("push_saved_max_id_community", 10);
        start();
        // The saved id already equals the newest id 10, so there is nothing new and no tip.
        assertNull(tip());

        setUnread(2, 11);
        SPHelperTemp.getInstance().setLong("push_last_tip_time_community", System.currentTimeMillis());
        start();
        // Id 11 is new, but the last tip was shown just now, so the interval still blocks it.
        assertNull(tip());

        // A tip interval of 0 removes that wait, so the same state now shows the tip.
        SPHelperTemp.getInstance().setLong("push_tip_interval", 0);
        start();
        assertNotNull(tip());
    }

    // --- the red point and the guide ---

    @Test
    public void theRedPointOnTab4FollowsMessagesAndTheCloudSyncGuide() {
        start();
        // The red point is tab 4's second child; at start it is visible with no unread messages,
        // because of the cloud-sync guide.
        View point = tab(4).getChildAt(1);
        assertEquals(View.VISIBLE, point.getVisibility());
        SPHelper.getInstance().setBoolean("KEY_CLOUD_SYNC_GUIDE", true);
        Message message = Message.obtain();
        message.what = 910031;
        main.handleMessage(message);
        // Once the guide flag is set and 910031 is handled, the point hides; one unread message
        // makes it visible again.
        assertEquals(View.GONE, point.getVisibility());
        setUnread(1, 0);
        main.handleMessage(message);
        assertEquals(View.VISIBLE, point.getVisibility());
    }

    @Test
    public void theGuideShowsOnce800msAfterTheViewIsCreated() {
        start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        idleFor(700);
        // At 700 ms nothing has been added to the decor view yet; at 800 ms the guide is its last
        // child.
        assertEquals(children, decor.getChildCount());
        idleFor(100);
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(Arrays.asList("知道了"), texts(guide));
        guide.performClick();
        // Clicking the guide removes it, bringing the decor view back to its earlier child count.
        assertEquals(children, decor.getChildCount());

        start();
        idleFor(1000);
        // After the guide has been dismissed once, a new launch does not show it again.
        assertEquals(children, ((ViewGroup) activity.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void theGuideWaitsForNoPopup() {
        // A popup reported as showing holds the guide back; onDismiss afterwards resets the popup
        // queue's shared state for later tests.
        PopupQueue.getInstance().onShow();
        start();
        int children = ((ViewGroup) activity.getWindow().getDecorView()).getChildCount();
        idleFor(1000);
        assertEquals(children, ((ViewGroup) activity.getWindow().getDecorView()).getChildCount());
        PopupQueue.getInstance().onDismiss();
    }

    // --- state and forwarding ---

    @Test
    public void recreationBringsBackTheTabAndEachPagesState() {
        start();
        tap(4);
        tap(1);
        controller.recreate();
        idle();
        // Recreation replaces both the activity and the fragment, so the old references must be
        // re-read from the controller.
        main = (MainTabFragment) controller.get().getCoverFragmentManager().getTopFragment();
        activity = controller.get();
        assertEquals(1, MainTabConfig.currentIndex);
        assertTrue(tab(1).isSelected());
        tap(4);
        // A visit count of 2 after recreation shows the mine page's saved state came back together
        // with the selected tab.
        assertEquals(2, plugin.com.torbedor.iReader.ui.fragment.MineFragment.last.visits);
    }

    @Test
    public void backResultsAndWindowChangesReachThePage() {
        start();
        tap(4);
        plugin.com.torbedor.iReader.ui.fragment.MineFragment mine = plugin.com.torbedor.iReader.ui.fragment.MineFragment.last;
        // While the page handles back, the activity does not finish; once it stops handling back,
        // the next back press finishes the activity.
        mine.handleBack = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.startActivityForResult(new Intent("pick"), 7);
        shadowOf(activity).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        main.onFragmentResult(8, Activity.RESULT_OK, null);
        activity.onMultiWindowModeChanged(true, new Configuration());
        assertTrue(activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null));
        // The recorded order shows each event reached the current page: back, the activity result
        // with request code 7, the fragment result with code 8, the multi-window change and the
        // menu opening.
        assertEquals(Arrays.asList("resume", "back", "activityResult 7", "fragmentResult 8", "multiWindow true", "menuOpened"), mine.calls);

        mine.handleBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replaceFragmentSwapsTheCurrentPageAndDropsAnother() {
        start();
        tap(4);
        plugin.com.torbedor.iReader.ui.fragment.MineFragment old = plugin.com.torbedor.iReader.ui.fragment.MineFragment.last;
        // The replacement is this package's MineFragment, not the plugin class, so the new page
        // can be told apart from the old one.
        MineFragment replacement = new MineFragment();
        main.replaceFragment(old, replacement);
        assertTrue(texts(page()).contains("我的"));
        // Replacing the current page detaches the old page's view and shows the replacement in its
        // place.
        assertNull(old.getView().getParent());

        // A page that is not current is dropped, and its tab is built again.
        tap(0);
        // Here the replaced page is no longer current, so it is dropped and tapping tab 4 builds a
        // fresh plugin page.
        main.replaceFragment(replacement, new MineFragment());
        tap(4);
        assertTrue(old != plugin.com.torbedor.iReader.ui.fragment.MineFragment.last);
    }

    @Test
    public void refreshBookLibraryReloadsTheStore() {
        start();
        tap(1);
        WebView store = find(page(), WebView.class);
        main.refreshBookLibrary();
        idle();
        // refreshBookLibrary reloads the existing store WebView exactly once rather than creating
        // a new one.
        assertEquals(1, shadowOf(store).getReloadInvocations());
    }
}
