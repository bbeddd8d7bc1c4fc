/*
 * Web page that can be reloaded from outside through refresh.
 */
package com.torbedor.iReader.ui.fragment;

/**
 * 书城频道页
 */
public class BookLibraryFragment extends WebFragment {

    public void refresh() {
        reload();
    }
}
