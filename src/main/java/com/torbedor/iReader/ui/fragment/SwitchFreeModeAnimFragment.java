/*
 * Cover page that show puts over the bookshelf activity; it closes itself DURATION after its view
 * is created.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 切换到免费模式时盖在首页上的过场页，5 秒后关闭（模式在同一时间切换）
 */
public class SwitchFreeModeAnimFragment extends BaseFragment {

    /**
     * 5 × 1000 = 5000 ms.
     */
    public static final long DURATION = 1000 * 5;

    public static void show() {
        // Does nothing when no bookshelf activity is running.
        ActivityBookShelf activity = ActivityBookShelf.getRunning();
        if (activity != null) {
            activity.getCoverFragmentManager().startFragment(new SwitchFreeModeAnimFragment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText(R.string.switch_free_mode);
        view.setTextSize(18);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(getResources().getColor(R.color.free_mode_switch_bg));
        // 过场期间拦截点击
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delay starts when the view is created; finish then asks the cover manager to remove
        // this page.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DURATION);
    }
}
