/*
 * Base class for pages: it lazily builds a main-looper Handler that routes messages to
 * handleMessage, finds and sets up an android.widget.Toolbar in onViewCreated, tracks visibility
 * between onStart and onStop, keeps the cover manager used by finish and a parent used by
 * replaceFragment, and redraws registered theme views. Most remaining methods are defaults for
 * subclasses to override.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toolbar;

import com.vellelor.xincao.lianyue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内页面的基类。页面由 CoverFragmentManager（或父页面）手动驱动生命周期。
 * 使用标题栏的页面在布局中放一个 id 为 toolbar 的 Toolbar。
 */
public class BaseFragment<P> extends Fragment {

    /**
     * Set only through setPresenter; this class never reads or clears it.
     */
    protected P mPresenter;

    protected Toolbar mToolbar;

    private Handler mHandler;

    private CoverFragmentManager mCoverFragmentManager;

    private BaseFragment mParentCallback;

    /**
     * True between onStart and onStop.
     */
    private boolean mShowing;

    /**
     * Holds a reference to each registered view until the page itself is released.
     */
    private final List<View> mThemeViews = new ArrayList<>();

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    /**
     * 发到这个 Handler 的消息交给 handleMessage 处理
     */
    public Handler getHandler() {
        if (mHandler == null) {
            // Created on first use and bound to the main looper, so messages run on the main
            // thread whatever thread sends them.
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Returning false lets the Handler's own handleMessage run as well.
                    return BaseFragment.this.handleMessage(msg);
                }
            });
        }
        return mHandler;
    }

    public boolean handleMessage(Message msg) {
        return false;
    }

    protected boolean isUseToolbar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that override onViewCreated must call super for the toolbar to be found and
        // wired.
        if (isUseToolbar()) {
            // The layout must use android.widget.Toolbar; a different view class with this id
            // fails the cast.
            mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
            if (mToolbar != null) {
                // Runs before the menu listener is set, so menus added here already reach
                // onToolMenuItemClick.
                assembleToolbar();
                mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onToolMenuItemClick(item);
                    }
                });
            }
        }
    }

    /**
     * 填充标题栏（标题、菜单）
     */
    public void assembleToolbar() {
    }

    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * 页面是否沉浸在状态栏之下
     */
    public boolean getIsImmersive() {
        // False when the page is not attached to an activity; otherwise tests the window's
        // translucent-status flag.
        return getActivity() != null && (getActivity().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        mShowing = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mShowing = false;
    }

    /**
     * 处于 onStart 与 onStop 之间
     */
    public boolean isShowing() {
        return mShowing;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return mCoverFragmentManager;
    }

    /**
     * finish needs this; a page without a manager cannot close itself.
     */
    public void setCoverFragmentManager(CoverFragmentManager coverFragmentManager) {
        mCoverFragmentManager = coverFragmentManager;
    }

    /**
     * 由父页面托管时，父页面替换子页面
     */
    public void setParentCallbak(BaseFragment parent) {
        mParentCallback = parent;
    }

    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        // Passes the request up to the parent; the chain stops at a page that overrides this, and
        // with no parent nothing happens.
        if (mParentCallback != null) {
            mParentCallback.replaceFragment(oldFragment, newFragment);
        }
    }

    /**
     * @return true 表示已处理返回键
     */
    public boolean onBackPress() {
        return false;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean canRecyle() {
        return true;
    }

    protected boolean enableGesture() {
        return true;
    }

    public boolean onMenuOpened() {
        return false;
    }

    public boolean hasWebView() {
        return false;
    }

    public View findViewById(int id) {
        // Null before the view is created or after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    /**
     * 需要随日夜模式刷新的视图
     */
    public void addThemeView(View view) {
        // Ignores null and views already registered, so each view is invalidated at most once per
        // theme change.
        if (view != null && !mThemeViews.contains(view)) {
            mThemeViews.add(view);
        }
    }

    public void onThemeChanged(boolean themeChanged) {
        // When the flag is false, no view is redrawn.
        if (themeChanged) {
            for (View view : mThemeViews) {
                view.invalidate();
            }
        }
    }

    /**
     * 关闭自己（从页面栈中移除）
     */
    public void finish() {
        // Does nothing when no cover manager was set.
        if (mCoverFragmentManager != null) {
            mCoverFragmentManager.finishFragment(this);
        }
    }
}
