/*
 * Reads every history record from ReadHistoryManager, marks those whose book id appears in the
 * shelf database, and hands the list to the fragment; deleting an item reloads everything the same
 * way.
 */
package historypresenter;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import historystore.ReadHistoryManager;

public class ReadHistoryPresenter {

    private final ReadHistoryFragment mView;

    public ReadHistoryPresenter(ReadHistoryFragment view) {
        mView = view;
    }

    /**
     * 读出阅读历史，标出已在书架上的书，交给列表
     */
    public void loadData() {
        // Shelf ids go into a set first so each history record is checked with one lookup instead
        // of a scan of the shelf.
        Set<Integer> shelf = new HashSet<>();
        for (BookItem book : DBAdapter.getInstance().queryALLBook()) {
            shelf.add(book.mBookID);
        }
        ArrayList<ReadHistoryInfo> list = ReadHistoryManager.getInstance().queryAll();
        for (ReadHistoryInfo info : list) {
            info.mIsInBookShelf = shelf.contains(info.mBookId);
        }
        mView.updateList(list);
    }

    /**
     * 删除一条记录并刷新列表
     */
    public void deleteItem(ReadHistoryInfo info) {
        // ReadHistoryManager.delete removes only records with mSelect set, so the flag is set
        // before the single record is passed.
        info.mSelect = true;
        ReadHistoryManager.getInstance().delete(Collections.singletonList(info));
        loadData();
    }
}
