/*
 * Keeps a stack of BaseFragment pages inside one container view and drives their lifecycle by
 * hand. startFragment pauses the current top, takes the new page through attach, create, view
 * creation and activity-created, pushes it and resumes it. finishFragment destroys a page and,
 * when the top went away, resumes the one below. The host forwards start, resume, pause and stop
 * through the dispatch methods, which set mStarted and mResumed and pass the call to the top page
 * only, so pages below the top stay paused and stopped.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentHostCallback;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * 应用的页面栈：页面一层层盖在容器之上，由这里手动驱动生命周期。
 * 宿主 Activity 把自己的生命周期转发过来。
 */
public class CoverFragmentManager {

    private final Activity mActivity;
    private final ViewGroup mContainer;
    /**
     * Pages in push order; the last element is the top and is the only page that can be started or
     * resumed.
     */
    private final ArrayList<BaseFragment> mFragments = new ArrayList<>();
    /**
     * These mirror the host state as last dispatched, so a page pushed or uncovered while the host
     * is stopped or paused gets no early onStart or onResume; the host's later dispatchStart or
     * dispatchResume delivers them.
     */
    private boolean mStarted;
    private boolean mResumed;

    public CoverFragmentManager(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    public BaseFragment getTopFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    public void startFragment(BaseFragment fragment) {
        startFragment(fragment, mContainer, null);
    }

    /**
     * 创建页面并盖在栈顶，原栈顶页面暂停。页面返回 container 本身时，由宿主负责把它放到界面上
     */
    public void startFragment(BaseFragment fragment, ViewGroup container, Bundle savedState) {
        // The covered page is paused and stopped before the new one is created, so just one page
        // is running.
        BaseFragment top = getTopFragment();
        if (top != null) {
            pause(top);
        }
        fragment.setCoverFragmentManager(this);
        // Gives the page a FragmentHostCallback whose onGetHost returns mActivity, set through
        // Util.setField under the field name mHost.
        Util.setField(fragment, "mHost", new FragmentHostCallback(mActivity, null, 0) {
            @Override
            public Object onGetHost() {
                return mActivity;
            }
        });
        // The callbacks run directly in the usual fragment order: attach, create, create view,
        // view created, activity created.
        fragment.onAttach(mActivity);
        fragment.onCreate(savedState);
        View view = fragment.onCreateView(fragment.getLayoutInflater(), container, savedState);
        // A page that returns the container itself gets nothing added; any other view is added
        // full size to mContainer, wrapped in WrapNoSaveStateFrameLayout first when it has no
        // parent yet.
        if (view != container) {
            if (view.getParent() == null) {
                view = WrapNoSaveStateFrameLayout.wrap(view);
            }
            mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // After wrapping, the stored view is the wrapper, so getView() later returns the direct
        // child of mContainer and finishFragment can remove it.
        Util.setField(fragment, "mView", view);
        fragment.onViewCreated(view, savedState);
        fragment.onActivityCreated(savedState);
        // Added before resume, so during its onStart, onResume and onTopFragmentChanged this page
        // is already the top.
        mFragments.add(fragment);
        resume(fragment);
        onTopFragmentChanged(fragment);
    }

    /**
     * 关闭页面；关闭的是栈顶时，下面的页面恢复
     */
    public void finishFragment(BaseFragment fragment) {
        int index = mFragments.indexOf(fragment);
        if (index < 0) {
            return;
        }
        // Pages below the top were paused when they were covered, so only the top is paused here
        // and no page is paused twice.
        boolean isTop = index == mFragments.size() - 1;
        if (isTop) {
            pause(fragment);
        }
        fragment.onDestroy();
        mFragments.remove(index);
        View view = fragment.getView();
        // Removed only when mContainer is the direct parent; a page whose view was the container
        // itself leaves the container in place.
        if (view != null && view.getParent() == mContainer) {
            mContainer.removeView(view);
        }
        if (isTop && getTopFragment() != null) {
            resume(getTopFragment());
            onTopFragmentChanged(getTopFragment());
        }
    }

    /**
     * 栈顶页面先处理返回键，不处理时关闭它；只剩一个页面时交给 Activity
     */
    public boolean onBackPress() {
        BaseFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (top.onBackPress()) {
            return true;
        }
        // The last page is never closed here: with two pages the top is finished and true
        // returned, with one page false lets the Activity handle back.
        if (mFragments.size() > 1) {
            finishFragment(top);
            return true;
        }
        return false;
    }

    /**
     * Hook for subclasses, called with the new top after a push and after finishing the top
     * uncovers another page; the base does nothing.
     */
    protected void onTopFragmentChanged(BaseFragment top) {
    }

    /**
     * Brings a page up to the host state: start only if the host is started, then resume only if
     * it is resumed; pause runs the reverse order.
     */
    private void resume(BaseFragment fragment) {
        if (mStarted) {
            fragment.onStart();
        }
        if (mResumed) {
            fragment.onResume();
        }
    }

    private void pause(BaseFragment fragment) {
        if (mResumed) {
            fragment.onPause();
        }
        if (mStarted) {
            fragment.onStop();
        }
    }

    /**
     * Each dispatch method records the host state first and then forwards to the top only; with an
     * empty stack only the flag changes.
     */
    public void dispatchStart() {
        mStarted = true;
        if (getTopFragment() != null) {
            getTopFragment().onStart();
        }
    }

    public void dispatchResume() {
        mResumed = true;
        if (getTopFragment() != null) {
            getTopFragment().onResume();
        }
    }

    public void dispatchPause() {
        mResumed = false;
        if (getTopFragment() != null) {
            getTopFragment().onPause();
        }
    }

    public void dispatchStop() {
        mStarted = false;
        if (getTopFragment() != null) {
            getTopFragment().onStop();
        }
    }

    public void dispatchDestroy() {
        // Destroys pages from top to bottom without pause or stop calls, then empties the stack;
        // views stay in mContainer.
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            mFragments.get(i).onDestroy();
        }
        mFragments.clear();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates over a copy so a page that calls finishFragment from its callback, removing
        // itself from mFragments, causes no ConcurrentModificationException; every page gets the
        // result, not only the top.
        for (BaseFragment fragment : new ArrayList<>(mFragments)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
        for (BaseFragment fragment : new ArrayList<>(mFragments)) {
            fragment.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    public boolean dispatchMenuOpened() {
        return getTopFragment() != null && getTopFragment().onMenuOpened();
    }
}
