/*
 * Web page driven by Bundle arguments: newInstance picks the class, onCreateView builds an
 * optional title over a WebView, and load fetches the url once, either when the view is created or
 * on the first resume when loading is deferred. The WebView can be reloaded on request and is
 * destroyed with the page.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 网页频道页。参数：url，isShowTitlebar 与 channelName（标题栏），loadDataOnVisible（页面可见时才加载）
 */
public class WebFragment extends BaseFragment {

    /**
     * Created in onCreateView; null before that, which load and reload check.
     */
    private WebView mWebView;
    /**
     * Set on the first load so later resumes do not fetch the url again.
     */
    private boolean mLoaded;

    /**
     * 书城（isBookLibrary）用 BookLibraryFragment
     */
    public static WebFragment newInstance(Bundle arguments) {
        // Any arguments without isBookLibrary, including null arguments, give a plain WebFragment.
        WebFragment fragment = arguments != null && arguments.getBoolean("isBookLibrary")
                ? new BookLibraryFragment() : new WebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private Bundle args() {
        // Returns an empty Bundle when none was set, so key lookups give false or null instead of
        // failing.
        return getArguments() == null ? new Bundle() : getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.page_bg));
        if (args().getBoolean("isShowTitlebar")) {
            TextView title = new TextView(getActivity());
            title.setId(R.id.web_title);
            title.setText(args().getString("channelName"));
            title.setTextSize(18);
            title.setTextColor(getResources().getColor(R.color.color_dark_text_primary));
            title.setPadding(Util.dipToPixel2(16), Util.dipToPixel2(12), 0, Util.dipToPixel2(12));
            layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        mWebView = new WebView(getActivity());
        // Height 0 with weight 1 makes the WebView fill whatever height the optional title leaves.
        layout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When loadDataOnVisible is true, loading waits for onResume.
        if (!args().getBoolean("loadDataOnVisible")) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls load on every resume; mLoaded makes every call after the first do nothing.
        load();
    }

    private void load() {
        // With no url argument, loadUrl gets null.
        if (!mLoaded && mWebView != null) {
            mLoaded = true;
            mWebView.loadUrl(args().getString("url"));
        }
    }

    protected void reload() {
        // Does nothing before the view exists.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * 910030：再次点击当前 tab，刷新页面
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 910030) {
            reload();
            return true;
        }
        // Other codes go to BaseFragment, which returns false.
        return super.handleMessage(msg);
    }

    @Override
    public boolean hasWebView() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Frees the WebView's resources when the page is destroyed.
            mWebView.destroy();
        }
    }
}
