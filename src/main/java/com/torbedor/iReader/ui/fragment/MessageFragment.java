/*
 * Page that inflates its layout and titles the toolbar.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 互动消息
 */
public class MessageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout parameters from the XML are not applied here.
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    public void assembleToolbar() {
        // Called only when the inflated layout contains a Toolbar with the toolbar id.
        mToolbar.setTitle(R.string.message_title);
    }
}
