/*
 * Shows the reading history as a list, with an edit mode for selecting and deleting entries. The
 * presenter is created in the constructor, loads the data and hands it back through updateList.
 * The adapter reports selection counts through selectListener, and those counts drive the labels
 * on the bottom delete and select-all buttons. The toolbar menu item enters edit mode. onClick and
 * onBackPress leave it, and onClick also handles delete and select-all.
 */
package com.torbedor.iReader.history.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import historystore.ReadHistoryManager;

import historypresenter.ReadHistoryPresenter;

import historyadapter.ReadHistoryAdapter;

import config.ConfigManager;

public class ReadHistoryFragment extends BaseFragment<ReadHistoryPresenter> implements View.OnClickListener {
    public ReadHistoryAdapter adapter;
    public boolean isEditMode = false;
    public RecyclerView recyclerView;
    public View clearButton;
    public boolean isItemClickEnable = true;
    public TextView selectAllView;
    public View editBottomLayout;
    public View bottomShadow;
    public View cancelView;
    public TextView deleteView;
    public View editLayout;
    /**
     * Mirrors the count the adapter reports through selectListener; reset to 0 each time edit mode
     * is entered.
     */
    public int selectedCount;

    public ReadHistoryFragment() {
        setPresenter(new ReadHistoryPresenter(this));
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null root, so the layout's root params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_read_history, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the adapter must exist before loadData, because updateList dereferences the
        // adapter.
        initViews();
        view.setBackgroundDrawable(ThemeUtil.getContentBackground());
        mPresenter.loadData();
    }

    private void initViews() {
        clearButton = mToolbar.findViewById(R.id.menu_read_history_clear_id);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        editLayout = findViewById(R.id.rl_edit);
        cancelView = findViewById(R.id.tv_cancel);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        selectAllView = (TextView) findViewById(R.id.tv_select_all);
        editBottomLayout = findViewById(R.id.ll_edit_bottom);
        bottomShadow = findViewById(R.id.view_bottom_shadow);
        editLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        initRecyclerView();
    }

    @Override
    public void onThemeChanged(boolean themeChanged) {
        super.onThemeChanged(themeChanged);
    }

    @Override
    public void assembleToolbar() {
        mToolbar.inflateMenu(R.menu.menu_read_history);
        mToolbar.setTitle(R.string.read_history);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        // This menu item does not clear anything by itself; it only switches the list into edit
        // mode.
        if (i == R.id.menu_read_history_clear_id) {
            setEditMode(true);
            return true;
        }
        return super.onToolMenuItemClick(item);
    }

    @Override
    public boolean onBackPress() {
        // In edit mode, back only leaves edit mode and reports the press as handled.
        if (isEditMode) {
            setEditMode(false);
            return true;
        } else {
            return super.onBackPress();
        }
    }

    @Override
    public void onClick(View v) {
        if (cancelView == v) {
            setEditMode(false);
        } else if (deleteView == v) {
            try {
                // The whole adapter list goes to the manager. The in-memory list is then pruned of
                // entries with mSelect set, using Iterator.remove to avoid a
                // ConcurrentModificationException. If anything throws, the error is logged and
                // edit mode is still left.
                ReadHistoryManager.getInstance().delete(adapter.getData());
                Iterator<ReadHistoryInfo> iterator = adapter.getData().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().mSelect) {
                        iterator.remove();
                    }
                }
                updateEmptyState(adapter.getData());
                refreshList();
            } catch (Throwable e) {
                LOG.e(e);
            }
            setEditMode(false);
        } else if (selectAllView == v) {
            // Toggles the selection: with 3 items and selectedCount 3 it deselects all; with
            // selectedCount 2 it selects all.
            adapter.setAllSelected(selectedCount != adapter.getItemCount());
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setItemAnimator(null);
        adapter = new ReadHistoryAdapter(getActivity());
        adapter.setSelectListener(selectListener);
        adapter.setItemClickListener(itemClickListener);
        adapter.setPresenter(mPresenter);
        recyclerView.setAdapter(adapter);
        // Sets the "read_history" config flag to true every time the list is set up.
        ConfigManager.getInstance().setValue("read_history", true);
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setEditMode(boolean bEdit) {
        // Inside the quick-click window the call is dropped entirely, so the mode does not change;
        // onBackPress still reports the press as handled.
        if (Util.inQuickClick()) {
            return;
        }
        isEditMode = bEdit;
        adapter.setEditMode(bEdit);
        if (bEdit) {
            // In immersive mode the edit bar is pushed down by the status-bar height so it sits
            // below the status bar rather than under it.
            int closeBtnTopMargin = getIsImmersive() ? Util.getStatusBarHeight() : 0;
            editLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
            editBottomLayout.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
            layoutParams.topMargin = closeBtnTopMargin;
            editLayout.setLayoutParams(layoutParams);
            editLayout.setVisibility(View.VISIBLE);
            editBottomLayout.setVisibility(View.VISIBLE);
            bottomShadow.setVisibility(View.VISIBLE);
            // The count is reset before refreshing so the delete button starts disabled.
            selectedCount = 0;
            refreshBottomButtons();
        } else {
            editLayout.setVisibility(View.GONE);
            editBottomLayout.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.GONE);
            // Leaving edit mode clears every selection in the adapter.
            adapter.setAllSelected(false);
        }
    }

    public void updateList(ArrayList<ReadHistoryInfo> arrays) {
        adapter.setData(arrays);
        updateEmptyState(arrays);
    }

    private void updateEmptyState(List<ReadHistoryInfo> arrays) {
        boolean isEmpty = true;
        // A null list and an empty list both count as empty.
        if (arrays != null && arrays.size() != 0) {
            isEmpty = false;
        }
        showEmptyView(isEmpty);
    }

    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            // The empty state shows the initial no-result view and hides the search variant inside
            // the same container.
            findViewById(R.id.llNotResult).setVisibility(View.VISIBLE);
            findViewById(R.id.llNotResult_init).setVisibility(View.VISIBLE);
            findViewById(R.id.llNotResult_search).setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.llNotResult).setVisibility(View.GONE);
        }
    }

    public ReadHistoryAdapter.ItemClickListener itemClickListener = new ReadHistoryAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view) {
            if (!isItemClickEnable) {
                return;
            }
            // The row's tag must hold its ReadHistoryInfo; a tap passes it straight to the
            // presenter's deleteItem.
            ReadHistoryInfo info = (ReadHistoryInfo) view.getTag();
            mPresenter.deleteItem(info);
        }
    };

    private void refreshBottomButtons() {
        // Example: with 2 selected, the delete label shows the count (2) at full opacity and is
        // enabled; with 0 selected, it shows the plain label at 0.75 alpha and is disabled.
        if (selectedCount > 0) {
            deleteView.setText("删除（" + selectedCount + "）");
            deleteView.setAlpha(1f);
            deleteView.setEnabled(true);
        } else {
            deleteView.setText("删除");
            deleteView.setAlpha(0.75f);
            deleteView.setEnabled(false);
        }

        // The match is exact, so an empty list with 0 selected also shows the deselect-all label.
        if (selectedCount == adapter.getItemCount()) {
            selectAllView.setText("取消全选");
        } else {
            selectAllView.setText("全选");
        }
    }

    public ReadHistoryAdapter.SelectListener selectListener = new ReadHistoryAdapter.SelectListener() {
        @Override
        public void onSelectedCountChanged(int count) {
            // The adapter's count replaces the stored one outright rather than being added to it.
            selectedCount = count;
            refreshBottomButtons();
        }

        @Override
        public void onSelectAllChanged(boolean allSelect) {

        }
    };
}
