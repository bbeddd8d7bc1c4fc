/*
 * Presenter for the main tab fragment whose one action writes true under enterBookStore in
 * SPHelper when the book store tab is chosen; repeat calls write the same value.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

public class MainTabPresenter {

    private final MainTabFragment mView;

    public MainTabPresenter(MainTabFragment view) {
        mView = view;
    }

    /**
     * 进过书城后，首次启动默认进书城
     */
    public void onBookStoreSelected() {
        SPHelper.getInstance().setBoolean("enterBookStore", true);
    }
}
