/*
 * Holds one reading-history entry: the book, its resource type, the chapter and position last
 * read, and when that happened. An entry is filled either from a BookItem at reading time or from
 * a Parcel. getChapterTitle falls back to a title built from getChapterIndex, which turns mResType
 * and mLastestCid into a display number. The isStatus checks test prefixes of the mStatus string.
 */
package com.torbedor.iReader.history.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torbedor.iReader.read.Book.BookItem;

public class ReadHistoryInfo implements Parcelable {
    public long mId = -1;
    public int mBookId;
    public String mBookName;
    public String mAuthor;
    public int mResType;
    public int mLastestCid;      //续读章节
    public String mChapterName;
    public long mDate;
    public String mPicUrl;
    public String mPosition;
    /**
     * Selection flag for edit mode; after a delete, the history screen drops every entry that has
     * this flag set.
     */
    public boolean mSelect;
    public boolean mIsInBookShelf;
    public String mStatus;
    public String mFilePath;//阅读文件位置
    public int mDownStatus = 0;
    public String mStartReadTime;

    public ReadHistoryInfo() {

    }

    /**
     * @param book      书源
     * @param chapindex 当前阅读章节
     * @param mPosition 当前阅读位置
     * @param type      资源类型，为-1时使用书籍自身类型
     * @param name      章节名称
     */
    public ReadHistoryInfo(BookItem book, int chapindex, String mPosition, int type, String name) {
        // With a null book every field keeps its default: mId stays -1 and mDate stays 0.
        if (book != null) {
            this.mBookId = book.mBookID;
            this.mBookName = book.mName;
            this.mAuthor = book.mAuthor;
            // A type of -1 means use the book's own type, so a caller can override the type only
            // by passing some other value.
            if (type != -1)
                this.mResType = type;
            else
                this.mResType = book.mType;
            this.mPicUrl = book.mPicUrl;
            this.mLastestCid = chapindex;
            this.mChapterName = name;
            this.mPosition = mPosition;
            // Stamped with the wall-clock time in milliseconds when the record is built, not when
            // it is saved.
            this.mDate = System.currentTimeMillis();

        }
    }

    public String getChapterTitle() {
        // With a chapter name this method returns the name as is; otherwise it builds a title from
        // the index. For example, an empty name with type 28 and mLastestCid 4 gives episode 4,
        // while type 1 with mLastestCid 4 gives chapter 5.
        if (TextUtils.isEmpty(mChapterName)) {
            if (mResType == 28) {
                return "第" + getChapterIndex() + "话";
            } else {
                return "第" + getChapterIndex() + "章";
            }
        } else {
            return mChapterName;
        }
    }

    /**
     * 获取阅读章节序号，类型26、27、28直接返回，其他从1开始
     */
    public int getChapterIndex() {
        switch (mResType) {
            case 27:
            case 26:
            case 28:
                return mLastestCid;
            default:
                // Other types store a zero-based chapter, so one is added and the result is
                // clamped to at least 1: 0 gives 1, 4 gives 5, -3 gives 1.
                return mLastestCid + 1 >= 1 ? mLastestCid + 1 : 1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. Fields not written, such as
        // mChapterName, mStatus, mSelect and mDownStatus, come back as null, false or 0 after a
        // round trip.
        dest.writeLong(this.mId);
        dest.writeInt(this.mBookId);
        dest.writeString(this.mBookName);
        dest.writeString(this.mAuthor);
        dest.writeInt(this.mResType);
        dest.writeInt(this.mLastestCid);
        dest.writeLong(this.mDate);
        dest.writeString(this.mPicUrl);
        dest.writeString(this.mPosition);
        dest.writeByte((byte) (this.mIsInBookShelf ? 1 : 0));
        dest.writeString(this.mFilePath);
    }

    public ReadHistoryInfo(Parcel in) {
        this.mId = in.readLong();
        this.mBookId = in.readInt();
        this.mBookName = in.readString();
        this.mAuthor = in.readString();
        this.mResType = in.readInt();
        this.mLastestCid = in.readInt();
        this.mDate = in.readLong();
        this.mPicUrl = in.readString();
        this.mPosition = in.readString();
        this.mIsInBookShelf = in.readByte() != 0;
        this.mFilePath = in.readString();
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isStatusTrue() {
        // A null status counts as true. For "false#true…", isStatusTrue is false and
        // isStatusFalseTrue is true.
        return mStatus == null || mStatus.startsWith("true");
    }

    public boolean isStatusFalseTrue() {
        return mStatus != null && mStatus.startsWith("false#true");
    }

    public boolean isStatusFalseFalse() {
        return mStatus != null && mStatus.startsWith("false#false");
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public static final Creator<ReadHistoryInfo> CREATOR = new Creator<ReadHistoryInfo>() {
        @Override
        public ReadHistoryInfo createFromParcel(Parcel source) {
            return new ReadHistoryInfo(source);
        }

        @Override
        public ReadHistoryInfo[] newArray(int size) {
            return new ReadHistoryInfo[size];
        }
    };
}
