/*
 * Tests the read-history bean's derived chapter title and index, its status prefix checks, and
 * which fields survive a Parcel round trip. Each case builds the bean directly, either through the
 * small info helper or from a BookItem via the five-argument constructor. The outcome depends on
 * the resource type code, so each case fixes one.
 */
package com.torbedor.iReader.history.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadHistoryInfoTest {

    /**
     * Only the type and the last chapter id are set; every other field stays at its default, so
     * the title comes purely from these two.
     */
    private static ReadHistoryInfo info(int type, int chapter) {
        ReadHistoryInfo info = new ReadHistoryInfo();
        info.mResType = type;
        info.mLastestCid = chapter;
        return info;
    }

    @Test
    public void chapterTitleAndIndexFollowTheType() {
        // For type 0 the stored index is zero-based, so index 4 shows as 第5章, and a negative index
        // such as -3 is clamped so it shows the first chapter, 第1章.
        assertEquals("第5章", info(0, 4).getChapterTitle());
        assertEquals("第1章", info(0, -3).getChapterTitle());
        // Type 26 shows the index unchanged, so 4 gives 第4章; type 27's index is likewise returned
        // as 4, and type 28 uses the 话 suffix instead.
        assertEquals("第4章", info(26, 4).getChapterTitle());
        assertEquals(4, info(27, 4).getChapterIndex());
        assertEquals("第4话", info(28, 4).getChapterTitle());
        ReadHistoryInfo named = info(28, 4);
        // A stored chapter name takes precedence over any number-based title.
        named.mChapterName = "序章";
        assertEquals("序章", named.getChapterTitle());
    }

    @Test
    public void statusPrefixes() {
        ReadHistoryInfo info = new ReadHistoryInfo();
        // A fresh bean with no status counts as status true; the "false#true" and "false#false"
        // checks look only at the start of the string, so the trailing "#1" does not matter.
        assertTrue(info.isStatusTrue());
        assertFalse(info.isStatusFalseTrue());
        info.mStatus = "false#true#1";
        assertTrue(info.isStatusFalseTrue());
        assertFalse(info.isStatusFalseFalse());
        assertFalse(info.isStatusTrue());
        info.mStatus = "false#false";
        assertTrue(info.isStatusFalseFalse());
    }

    @Test
    public void theBookTypeIsUsedUnlessOneIsGivenAndSomeFieldsTravelThroughAParcel() {
        BookItem book = new BookItem();
        book.mBookID = 9;
        book.mName = "书";
        book.mAuthor = "作者";
        book.mType = 26;
        book.mPicUrl = "pic";
        // A type argument of -1 means the book's own type, 26, is used; the 28 passed next
        // overrides it.
        assertEquals(26, new ReadHistoryInfo(book, 3, "p", -1, "章").mResType);
        ReadHistoryInfo info = new ReadHistoryInfo(book, 3, "p", 28, "章");
        assertEquals(28, info.mResType);
        info.mId = 5;
        info.mIsInBookShelf = true;
        info.mSelect = true;
        info.mStatus = "true";
        info.setFilePath("/f");

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ReadHistoryInfo back = ReadHistoryInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(5, back.mId);
        assertEquals(9, back.mBookId);
        assertEquals("书", back.mBookName);
        assertEquals("作者", back.mAuthor);
        assertEquals(28, back.mResType);
        assertEquals(3, back.mLastestCid);
        // The date is compared with the original's value instead of a literal, since the test
        // never sets it.
        assertEquals(info.mDate, back.mDate);
        assertEquals("pic", back.mPicUrl);
        assertEquals("p", back.mPosition);
        assertTrue(back.mIsInBookShelf);
        assertEquals("/f", back.getFilePath());
        // The chapter name, the selection flag and the status are not carried through the parcel:
        // they come back null, false and null even though the original held values.
        assertNull(back.mChapterName);
        assertFalse(back.mSelect);
        assertNull(back.mStatus);
    }
}
