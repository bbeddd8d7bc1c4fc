/*
 * Bookshelf page built in code as a padded vertical list inside a scroll view. On every resume it
 * clears the list and adds one text line per book name from the database. When the shelf is empty,
 * it shows a single placeholder line instead.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 书架：列出书架数据库中的书，每次回到页面时刷新
 */
public class BookShelfFragment extends BaseFragment {

    private LinearLayout mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(getResources().getColor(R.color.page_bg));
        mList = new LinearLayout(getActivity());
        mList.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding on all four sides of the list.
        int padding = Util.dipToPixel2(16);
        mList.setPadding(padding, padding, padding, padding);
        scrollView.addView(mList);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that repeated resumes don't duplicate the lines.
        mList.removeAllViews();
        // Books come back in database _id order, and the query runs on the calling thread.
        for (BookItem book : DBAdapter.getInstance().queryALLBook()) {
            addLine(book.mName);
        }
        // Checked after the loop, so the placeholder appears only when the query returned no
        // books.
        if (mList.getChildCount() == 0) {
            addLine(getResources().getString(R.string.bookshelf_empty));
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getActivity());
        line.setText(text);
        line.setTextSize(16);
        line.setTextColor(getResources().getColor(R.color.color_dark_text_primary));
        // 8dp above and below each line, so adjacent lines sit 16dp apart.
        line.setPadding(0, Util.dipToPixel2(8), 0, Util.dipToPixel2(8));
        mList.addView(line);
    }
}
