/*
 * Launcher activity that builds its views in code. A root FrameLayout holds the tab layout, and a
 * CoverFragmentManager places the main tab fragment into that layout while stacking other pages
 * above it in the root. Lifecycle, back, activity-result, multi-window and menu callbacks are all
 * forwarded to the manager. The main tab fragment is marked visible only while the activity is
 * resumed and the fragment is the top page. The fragment's state is saved under its own key and
 * handed back when the activity is recreated.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

/**
 * 启动页：首页 MainTabFragment 位于页面栈底，其他页面盖在其上
 */
public class ActivityBookShelf extends Activity {

    private static final String KEY_MAIN_TAB = "mainTab";

    /**
     * Set in onCreate. onDestroy clears it only if it still points here, so a newer instance
     * created before an older one is destroyed stays registered.
     */
    private static ActivityBookShelf sRunning;

    private CoverFragmentManager mCoverFragmentManager;
    private MainTabFragment mMainTabFragment;
    /**
     * True between onResume and onPause. updateMainTabVisible reads it.
     */
    private boolean mResumed;

    /**
     * 当前运行的首页 Activity，没有时为 null
     */
    public static ActivityBookShelf getRunning() {
        return sRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sRunning = this;
        // The root holds both the tab layout and, through the manager, the cover pages, so the
        // covers draw over the tabs.
        FrameLayout root = new FrameLayout(this);
        NightAnimateMainTabFrameLayout tabLayout = new NightAnimateMainTabFrameLayout(this);
        root.addView(tabLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // Each time the top page changes, the main tab's visibility is recomputed.
        mCoverFragmentManager = new CoverFragmentManager(this, root) {
            @Override
            protected void onTopFragmentChanged(BaseFragment top) {
                updateMainTabVisible();
            }
        };
        mMainTabFragment = new MainTabFragment();
        // On first start, null is passed so the fragment starts fresh. After recreation, the
        // bundle saved under KEY_MAIN_TAB is passed back.
        mCoverFragmentManager.startFragment(mMainTabFragment, tabLayout,
                savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_MAIN_TAB));
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return mCoverFragmentManager;
    }

    public void onTabSelected(int position) {
        // Only logs the selected position.
        LOG.I("ActivityBookShelf", "onTabSelected " + position);
    }

    /**
     * 首页在栈顶且 Activity 处于前台时可见
     */
    private void updateMainTabVisible() {
        if (mMainTabFragment != null) {
            // Both conditions must hold. Resumed with a cover page on top gives false, and paused
            // with the main tab on top also gives false.
            mMainTabFragment.setFragmentVisible(mResumed && mCoverFragmentManager.getTopFragment() == mMainTabFragment);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCoverFragmentManager.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before dispatching and recomputing, so visibility sees the activity as
        // in the foreground.
        mResumed = true;
        mCoverFragmentManager.dispatchResume();
        updateMainTabVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared before recomputing, so the main tab is reported hidden while paused.
        mResumed = false;
        mCoverFragmentManager.dispatchPause();
        updateMainTabVisible();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCoverFragmentManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCoverFragmentManager.dispatchDestroy();
        // Leaves the reference alone when a newer instance has already replaced it.
        if (sRunning == this) {
            sRunning = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle mainTabState = new Bundle();
        // The fragment writes into its own bundle, nested under KEY_MAIN_TAB, which onCreate reads
        // back.
        mMainTabFragment.onSaveInstanceState(mainTabState);
        outState.putBundle(KEY_MAIN_TAB, mainTabState);
    }

    @Override
    public void onBackPressed() {
        // The manager gets the back press first. Only when it does not consume it does the default
        // behaviour run and finish the activity.
        if (!mCoverFragmentManager.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCoverFragmentManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        mCoverFragmentManager.dispatchMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // When the manager handles the menu, this returns true without calling the default
        // implementation.
        return mCoverFragmentManager.dispatchMenuOpened() || super.onMenuOpened(featureId, menu);
    }
}
