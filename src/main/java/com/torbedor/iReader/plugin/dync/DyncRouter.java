/*
 * Opens a URL as a WebFragment on the bookshelf activity's cover page stack.
 */
package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.WebFragment;

/**
 * 按地址打开页面：网页在首页的页面栈上打开
 */
public class DyncRouter {

    public static void open(Activity activity, String url, Bundle arguments) {
        // Silently does nothing when the activity is another type or the url is null.
        if (!(activity instanceof ActivityBookShelf) || url == null) {
            return;
        }
        Bundle args = arguments == null ? new Bundle() : arguments;
        // A caller's Bundle is written to directly, so it gains the url key; its other keys such
        // as isBookLibrary still steer WebFragment.newInstance.
        args.putString("url", url);
        ((ActivityBookShelf) activity).getCoverFragmentManager().startFragment(WebFragment.newInstance(args));
    }
}
