/*
 * Plain page made of one centered label on the page background.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, with no toolbar, so BaseFragment finds none and skips toolbar
        // setup.
        TextView view = new TextView(getActivity());
        view.setText(R.string.tab_me);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(getResources().getColor(R.color.page_bg));
        return view;
    }
}
