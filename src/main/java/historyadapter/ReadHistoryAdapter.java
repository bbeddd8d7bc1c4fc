/*
 * Binds read-history records to ReadHistoryItemView rows in a RecyclerView and tracks their
 * selection for edit mode. Selection lives in each record's mSelect flag; row clicks in edit mode
 * and setAllSelected change it, and onSelectionChanged recounts and reports to the SelectListener.
 * Outside edit mode a row click passes on the row view, whose tag holds the bound record. Covers
 * load asynchronously through ZyImageLoader and are matched to rows by the picture URL kept as the
 * cover's tag.
 */
package historyadapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.history.ui.ReadHistoryItemView;
import com.torbedor.iReader.tools.TextUtil;

import java.util.ArrayList;
import java.util.List;

import historypresenter.ReadHistoryPresenter;

/**
 * 阅读历史列表。编辑模式下点击行切换选中，否则交给 ItemClickListener（行的 tag 为记录）
 */
public class ReadHistoryAdapter extends RecyclerView.Adapter<ReadHistoryAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    public interface SelectListener {
        void onSelectedCountChanged(int count);

        void onSelectAllChanged(boolean allSelect);
    }

    private final Activity mActivity;
    private List<ReadHistoryInfo> mData = new ArrayList<>();
    private boolean mEditMode;
    /**
     * All-selected state as last computed, so onSelectAllChanged fires only when it flips.
     */
    private boolean mAllSelected;
    private ItemClickListener mItemClickListener;
    private SelectListener mSelectListener;
    private ReadHistoryPresenter mPresenter;

    public ReadHistoryAdapter(Activity activity) {
        mActivity = activity;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ReadHistoryItemView itemView) {
            super(itemView);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
        mSelectListener = listener;
    }

    public void setPresenter(ReadHistoryPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Returns the live list, not a copy; changes to it show in rows only after a notify call.
     */
    public List<ReadHistoryInfo> getData() {
        return mData;
    }

    public void setData(ArrayList<ReadHistoryInfo> data) {
        // The caller's list is kept as given, and null becomes an empty list so getItemCount and
        // the selection loops never meet null.
        mData = data == null ? new ArrayList<ReadHistoryInfo>() : data;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Marks every record, redraws all rows, then reports the new count and any all-selected flip.
     */
    public void setAllSelected(boolean selected) {
        for (ReadHistoryInfo info : mData) {
            info.mSelect = selected;
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        // Counts in one pass and always reports the count: with three records and two selected the
        // count is 2 and all-selected false, and selecting the third reports 3 and then
        // onSelectAllChanged(true).
        int count = 0;
        for (ReadHistoryInfo info : mData) {
            if (info.mSelect) {
                count++;
            }
        }
        boolean allSelected = count == mData.size();
        if (mSelectListener != null) {
            mSelectListener.onSelectedCountChanged(count);
            if (allSelected != mAllSelected) {
                mSelectListener.onSelectAllChanged(allSelected);
            }
        }
        // Updated even with no listener, so a listener set later hears only of later flips.
        mAllSelected = allSelected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReadHistoryItemView view = new ReadHistoryItemView(mActivity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 选中由整行的点击切换
        view.checkBox.setClickable(false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ReadHistoryItemView view = (ReadHistoryItemView) holder.itemView;
        final ReadHistoryInfo info = mData.get(position);
        view.setTag(info);
        view.setBookName(info.mBookName);
        view.setBookDesc(info.getChapterTitle());
        view.setIsInBookShelf(info.mIsInBookShelf);
        view.setType(info.mResType);
        view.setIsEdit(mEditMode, info.mSelect);
        // 封面按记录的 pic 加载；没有 pic 或加载失败时保持空封面
        view.coverImage.setImageDrawable(null);
        view.coverImage.setTag(info.mPicUrl);
        if (!TextUtil.isEmpty(info.mPicUrl)) {
            ZyImageLoader.getInstance().get(info.mPicUrl, new ZyImageLoaderListener() {
                @Override
                public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                    // The row may be rebound to another record before the load returns, so the
                    // bitmap is applied only if the cover's tag still holds this URL.
                    if (url.equals(view.coverImage.getTag())) {
                        view.coverImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onError(Exception e, String url, Drawable errorDrawable) {
                }
            }, view.coverImage.getLayoutParams().width, 0, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the click toggles this record and redraws just this row before
                // recounting.
                if (mEditMode) {
                    info.mSelect = !info.mSelect;
                    view.setIsEdit(true, info.mSelect);
                    onSelectionChanged();
                } else if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
