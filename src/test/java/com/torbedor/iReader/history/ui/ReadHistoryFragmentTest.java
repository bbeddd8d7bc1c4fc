/*
 * UI tests of the reading-history screen. Rows are seeded straight into the read_history and
 * booklist SQL tables, then ActivityBookShelf is launched and a new ReadHistoryFragment is pushed
 * onto its cover fragment manager. Assertions read the RecyclerView's child views directly and
 * compare them with ReadHistoryManager.queryAll, so every change is checked in both the list and
 * the store. click advances the clock 600 ms before each tap and idles after it, so successive
 * taps are spaced apart and their effects land before the next assertion.
 */
package com.torbedor.iReader.history.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.torbedor.iReader.AppTestCase;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.vellelor.xincao.lianyue.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import historystore.ReadHistoryManager;

public class ReadHistoryFragmentTest extends AppTestCase {

    private ActivityBookShelf activity;
    private ReadHistoryFragment fragment;

    private static void addHistory(int bookId, String name, int type, int chapter, String chapterName, long date) {
        // A parameterised insert, so names and chapter names containing any characters go in
        // unchanged; pic and other columns are left at their defaults.
        DBAdapter.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO read_history (bookid, name, type, cid, chapter_name, date) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{bookId, name, type, chapter, chapterName, date});
    }

    private void open() {
        activity = launch();
        fragment = new ReadHistoryFragment();
        activity.getCoverFragmentManager().startFragment(fragment);
        idle();
    }

    private ReadHistoryItemView row(int index) {
        // Rows are read as the RecyclerView's laid-out children, so an index only reaches rows
        // that are on screen.
        return (ReadHistoryItemView) fragment.recyclerView.getChildAt(index);
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (ReadHistoryInfo info : ReadHistoryManager.getInstance().queryAll()) {
            names.add(info.mBookName);
        }
        return names;
    }

    private void click(View view) {
        idleFor(600);
        view.performClick();
        idle();
    }

    private void addThree() {
        // The dates 3, 2 and 1 fix the display order: the newest date comes first, so rows 0, 1
        // and 2 are 长篇, 有声书 and 漫画.
        addHistory(1, "长篇", 0, 2, null, 3);
        addHistory(2, "有声书", 26, 5, null, 2);
        addHistory(3, "漫画", 28, 4, "第四话 归来", 1);
        // Only book 1 is on the shelf, so its row offers 继续阅读 while the other two offer 加入书架.
        DBAdapter.getInstance().getWritableDatabase().execSQL("INSERT INTO booklist (bookid, name) VALUES (?, ?)", new Object[]{1, "长篇"});
    }

    @Test
    public void openingListsTheHistoryWithChapterStatusAndVoiceBadge() {
        addThree();
        open();
        Toolbar toolbar = (Toolbar) fragment.getView().findViewById(R.id.toolbar);
        assertEquals("阅读历史", toolbar.getTitle());
        assertEquals(R.id.menu_read_history_clear_id, toolbar.getMenu().getItem(0).getItemId());
        assertEquals(3, fragment.recyclerView.getChildCount());
        // Type 0 with chapter 2 shows 第3章, type 26 with chapter 5 shows 第5章, and type 28 shows its
        // stored chapter name, matching ReadHistoryInfo's title rules.
        assertEquals(Arrays.asList("长篇", "第3章", "继续阅读"), texts(row(0)).subList(0, 3));
        assertEquals(Arrays.asList("有声书", "第5章", "加入书架"), texts(row(1)).subList(0, 3));
        assertEquals(Arrays.asList("漫画", "第四话 归来", "加入书架"), texts(row(2)).subList(0, 3));
        // The voice badge appears only on the type-26 row.
        assertEquals(View.GONE, row(0).voiceIcon.getVisibility());
        assertEquals(View.VISIBLE, row(1).voiceIcon.getVisibility());
        assertTrue(row(1).getHeight() > 0);
        // Rows stack with no gap, and a non-zero height shows the item layout was actually
        // measured.
        assertEquals(row(0).getBottom(), row(1).getTop());
        assertEquals(View.GONE, fragment.findViewById(R.id.llNotResult).getVisibility());
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyView() {
        open();
        // With no rows the list is hidden and the initial empty view shows, not the search empty
        // view.
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.llNotResult).getVisibility());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.llNotResult_init).getVisibility());
        assertEquals(View.GONE, fragment.findViewById(R.id.llNotResult_search).getVisibility());
    }

    @Test
    public void editModeSelectsRowsAndCountsThem() {
        addThree();
        open();
        idleFor(600);
        Toolbar toolbar = (Toolbar) fragment.getView().findViewById(R.id.toolbar);
        // The toolbar's clear item is what turns edit mode on; the 600 ms idle before it keeps the
        // menu action from being too close to the launch.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_read_history_clear_id, 0));
        idle();
        assertTrue(fragment.isEditMode);
        assertEquals(View.VISIBLE, fragment.editLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.editBottomLayout.getVisibility());
        assertEquals(View.VISIBLE, row(0).checkBox.getVisibility());
        assertEquals(View.GONE, row(0).statusView.getVisibility());
        // With nothing selected the delete button shows no count and is disabled.
        assertEquals("删除", fragment.deleteView.getText().toString());
        assertFalse(fragment.deleteView.isEnabled());

        click(row(1));
        // The selected count appears in full-width parentheses after 删除.
        assertEquals("删除（1）", fragment.deleteView.getText().toString());
        assertTrue(fragment.deleteView.isEnabled());
        assertTrue(row(1).checkBox.isChecked());
        assertEquals("全选", fragment.selectAllView.getText().toString());

        // Select-all selects every row, including ones not clicked, and relabels itself 取消全选; a
        // second click clears every selection, so the count goes away.
        click(fragment.selectAllView);
        assertEquals("删除（3）", fragment.deleteView.getText().toString());
        assertEquals("取消全选", fragment.selectAllView.getText().toString());
        assertTrue(row(2).checkBox.isChecked());
        click(fragment.selectAllView);
        assertEquals("删除", fragment.deleteView.getText().toString());

        click(row(0));
        // Cancelling leaves edit mode and clears the selection that the row-0 tap made, so the
        // data item's mSelect is false again.
        click(fragment.cancelView);
        assertFalse(fragment.isEditMode);
        assertEquals(View.GONE, fragment.editLayout.getVisibility());
        assertEquals(View.VISIBLE, row(0).statusView.getVisibility());
        assertFalse(fragment.adapter.getData().get(0).mSelect);

        idleFor(600);
        toolbar.getMenu().performIdentifierAction(R.id.menu_read_history_clear_id, 0);
        idleFor(600);
        // In edit mode, back leaves edit mode instead of popping the fragment, so the fragment
        // stays on top.
        activity.onBackPressed();
        assertFalse(fragment.isEditMode);
        assertSame(fragment, activity.getCoverFragmentManager().getTopFragment());
    }

    @Test
    public void deleteRemovesTheSelectedEntriesFromStoreAndList() {
        addThree();
        open();
        idleFor(600);
        // onToolMenuItemClick is called directly, the same route the toolbar's menu action takes.
        fragment.onToolMenuItemClick(((Toolbar) fragment.findViewById(R.id.toolbar)).getMenu().getItem(0));
        click(row(0));
        click(row(2));
        click(fragment.deleteView);
        // Deleting rows 0 and 2 removes 长篇 and 漫画 from the store; the list shrinks to one row and
        // edit mode ends.
        assertEquals(Arrays.asList("有声书"), storedNames());
        assertEquals(1, fragment.recyclerView.getChildCount());
        assertEquals("有声书", ((TextView) row(0).nameView).getText().toString());
        assertFalse(fragment.isEditMode);

        fragment.onToolMenuItemClick(((Toolbar) fragment.findViewById(R.id.toolbar)).getMenu().getItem(0));
        click(fragment.selectAllView);
        click(fragment.deleteView);
        assertEquals(0, storedNames().size());
        // Deleting the last entries brings back the empty view.
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.llNotResult).getVisibility());
    }

    @Test
    public void aRowTapOutsideEditModeDeletesThatRecord() {
        addThree();
        open();
        // Outside edit mode, tapping row 1 removes 有声书 from both the store and the list.
        click(row(1));
        assertEquals(Arrays.asList("长篇", "漫画"), storedNames());
        assertEquals(2, fragment.recyclerView.getChildCount());
    }

    @Test
    public void aRowShowsItsRecordsCoverFromTheServer() throws Exception {
        server.putImage("cover", png(6, 9));
        // This row is inserted by hand because addHistory has no pic column; its URL points at the
        // image the test server just stored.
        DBAdapter.getInstance().getWritableDatabase().execSQL("INSERT INTO read_history (bookid, name, type, cid, date, pic) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{1, "有图", 26, 1, 2, server.getHost() + "/image/cover"});
        addHistory(2, "无图", 0, 1, null, 1);
        open();
        waitFor(() -> row(0).coverImage.getDrawable() != null);
        // A height of 9 matches the 6x9 PNG, so the drawable is the server's image and not a
        // placeholder; the row without a pic gets no drawable at all.
        assertEquals(9, ((BitmapDrawable) row(0).coverImage.getDrawable()).getBitmap().getHeight());
        assertNull(row(1).coverImage.getDrawable());
    }
}
