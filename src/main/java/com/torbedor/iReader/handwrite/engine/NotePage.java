/*
 * Holds one parcelable note page: its size, a background colour or image, a content picture,
 * overlaid pictures, and a queue of picture resources to delete. addPic, removePic, detachPics,
 * delete and setContent set mHasChanged and move a replaced or removed picture that has a
 * non-empty resName into mDeletedPicRes. addPic takes queued entries back out when the same md5
 * returns. Pictures are matched by id, and md5 decides whether a same-id picture carries new data.
 * convertCoord rotates a picture's rectangle between three orientations. Each writeToParcel must
 * mirror its Parcel constructor's read order.
 */
package com.torbedor.iReader.handwrite.engine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class NotePage implements Parcelable {
    public String mPageName;

    /**
     * 页码
     */
    public int mPageNum;

    /**
     * 页面的宽度
     */
    public int mWidth;

    /**
     * 页面的高度
     */
    public int mHeight;

    /**
     * 页面内容是否发生了变化的标识位
     */
    public boolean mHasChanged;

    /**
     * 手写笔记编辑页面的背景颜色
     */
    public int mBGColor = Color.WHITE;
    /**
     * 手写笔记编辑页面 View的背景图片信息
     */
    public PicInfo mBackground;

    public PicInfo mContent;

    public String mResName;

    public long mCreateTime;

    /**
     * 手写笔记包含的其他图片信息列表
     */
    public List<PicInfo> mPics;

    /**
     * 要删除的图片资源
     */
    public List<PicInfo> mDeletedPicRes;

    public NotePage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with mResName and mCreateTime
     * after the flag byte; a reorder on one side must be made on the other.
     */
    public NotePage(Parcel in) {
        mPageName = in.readString();
        mPageNum = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mBGColor = in.readInt();
        mBackground = in.readParcelable(PicInfo.class.getClassLoader());
        mContent = in.readParcelable(PicInfo.class.getClassLoader());
        mPics = in.createTypedArrayList(PicInfo.CREATOR);
        mDeletedPicRes = in.createTypedArrayList(PicInfo.CREATOR);
        mHasChanged = in.readByte() != 0;
        mResName = in.readString();
        mCreateTime = in.readLong();
    }

    public static final Creator<NotePage> CREATOR = new Creator<NotePage>() {
        @Override
        public NotePage createFromParcel(Parcel in) {
            return new NotePage(in);
        }

        @Override
        public NotePage[] newArray(int size) {
            return new NotePage[size];
        }
    };

    /**
     * Null is ignored. When a same-id entry with a different md5 exists, it goes through removePic
     * so its resource is queued. Queued entries with the new md5 are then dropped, because that
     * data is in use again. Both the existing entry and every queued entry need a non-null md5.
     */
    public void addPic(PicInfo pic) {
        if (pic == null) return;

        if (mPics == null) {
            mPics = new ArrayList<>();
        }

        int index = mPics.indexOf(pic);
        if (index != -1) {
            PicInfo picInfo = mPics.get(index);
            if (!picInfo.md5.equals(pic.md5)) {
                removePic(picInfo);
            }
        }

        Iterator<PicInfo> iterator = mDeletedPicRes == null ? null : mDeletedPicRes.iterator();
        while ((iterator != null) && iterator.hasNext()) {
            PicInfo deletedPic = iterator.next();
            if (deletedPic.md5.equals(pic.md5)) {
                iterator.remove();
            }
        }
        // Removing by id before adding replaces any same-id entry and puts pic last; with [A id 1,
        // C id 2], adding B with id 1 and A's md5 leaves [C, B] and queues nothing.
        mPics.remove(pic);
        mPics.add(pic);
        mHasChanged = true;
    }

    /**
     * Hands the whole list to the caller and sets mPics to null, queueing each picture that has a
     * resName; with no list it returns null and leaves the flag untouched.
     */
    public List<PicInfo> detachPics() {
        List<PicInfo> pics = mPics;
        if (pics != null) {
            for (PicInfo picInfo : pics) {
                if (TextUtils.isEmpty(picInfo.resName)) continue;
                if (mDeletedPicRes == null) {
                    mDeletedPicRes = new ArrayList<>();
                }
                mDeletedPicRes.add(picInfo);
            }
            mPics = null;
            mHasChanged = true;
        }
        return pics;
    }

    /**
     * Queues the content resource and every picture resource, but leaves mBackground and the size
     * as they are.
     */
    public void delete() {
        if (mContent != null && !TextUtils.isEmpty(mContent.resName)) {
            if (mDeletedPicRes == null) {
                mDeletedPicRes = new ArrayList<>();
            }
            mDeletedPicRes.add(mContent);
            mContent = null;
        }
        detachPics();
        mHasChanged = true;
    }

    /**
     * The picture is queued whenever it has a resName, even if it was not in mPics.
     */
    public void removePic(PicInfo pic) {
        if (pic == null) return;

        if (mPics != null) {
            mPics.remove(pic);
        }
        if (!TextUtils.isEmpty(pic.resName)) {
            if (mDeletedPicRes == null) {
                mDeletedPicRes = new ArrayList<>();
            }
            mDeletedPicRes.add(pic);
        }
        mHasChanged = true;
    }

    /**
     * java.util.Objects exists only from API 19, so older devices compare by name alone, where a
     * null name never matches; newer ones also require equal page numbers.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || NotePage.class != obj.getClass()) {
            return false;
        }
        NotePage other = (NotePage) obj;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return mPageNum == other.mPageNum && Objects.equals(mPageName, other.mPageName);
        } else {
            return mPageName != null && mPageName.equals(other.mPageName);
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: name and number from API 19, name only before that, where a null
        // mPageName throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(mPageName, mPageNum);
        } else {
            return mPageName.hashCode();
        }
    }

    @Override
    public String toString() {
        // A page named p with number 3 gives p_3.
        return mPageName + "_" + mPageNum;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        // Only a real size change counts as an edit.
        if (mWidth != width) {
            mWidth = width;
            mHasChanged = true;
        }
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        if (mHeight != height) {
            mHeight = height;
            mHasChanged = true;
        }
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public boolean isHasChanged() {
        return mHasChanged;
    }

    public void setHasChanged(boolean bHasChanged) {
        mHasChanged = bHasChanged;
    }

    public int getBGColor() {
        return mBGColor;
    }

    /**
     * Setting a colour also drops any background image, so the colour wins. Both count as an edit.
     */
    public void setBGColor(int bgColor) {
        mBGColor = bgColor;
        mBackground = null;
        mHasChanged = true;
    }

    public PicInfo getBackground() {
        return mBackground;
    }

    /**
     * Unlike setBGColor, this neither sets mHasChanged nor touches mBGColor.
     */
    public void setBackground(PicInfo mBackground) {
        this.mBackground = mBackground;
    }

    public PicInfo getContent() {
        return mContent;
    }

    public void setContent(PicInfo content) {
        // Always counts as an edit. The old content is queued only when its md5 differs and it has
        // a resName, so re-setting the same data keeps its resource. A null content is accepted
        // only while mContent is null.
        mHasChanged = true;
        if (mContent != null && !mContent.md5.equals(content.md5)) {
            if (!TextUtils.isEmpty(mContent.resName)) {
                if (mDeletedPicRes == null) {
                    mDeletedPicRes = new ArrayList<>();
                }
                mDeletedPicRes.add(mContent);
            }
        }
        mContent = content;
    }

    public List<PicInfo> getPics() {
        return mPics;
    }

    public List<PicInfo> getDeletedPicRes() {
        return mDeletedPicRes;
    }

    /**
     * Null bitmaps are skipped, and a null or empty list gives 0.
     */
    public static int totalBitmapBytes(List<PicInfo> pics) {
        int total = 0;
        if (pics == null || pics.isEmpty()) return 0;
        for (int i = 0, size = pics.size(); i < size; i++) {
            Bitmap bitmap = pics.get(i).bitmap;
            if (bitmap == null) continue;
            total += bitmap.getByteCount();
        }
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mHasChanged is written as one byte, and the order must match the Parcel constructor.
        dest.writeString(mPageName);
        dest.writeInt(mPageNum);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mBGColor);
        dest.writeParcelable(mBackground, flags);
        dest.writeParcelable(mContent, flags);
        dest.writeTypedList(mPics);
        dest.writeTypedList(mDeletedPicRes);
        dest.writeByte((byte) (mHasChanged ? 1 : 0));
        dest.writeString(mResName);
        dest.writeLong(mCreateTime);
    }

    /**
     * One picture on the page: a rectangle, resName, md5, an optional bitmap, optional textInfo
     * and two orientation values. Identity is the id alone, which the list lookups in addPic and
     * removePic rely on.
     */
    public static class PicInfo implements Parcelable{
        public long id;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public String resName;
        public String md5;
        /** 图片对应的位图 */
        public Bitmap bitmap;
        public int picOri;
        public int coordOri;

        public TextInfo textInfo;

        public int getWidth() {
            return right - left;
        }

        public int getHeight() {
            return bottom - top;
        }

        public boolean hasText(){
            return textInfo != null;
        }

        /**
         * A null source does nothing; bitmap and textInfo end up shared with the source rather
         * than duplicated.
         */
        public void copyFrom(PicInfo inf) {
            if (inf == null) return;
            id = inf.id;
            md5 = inf.md5;
            left = inf.left;
            top = inf.top;
            right = inf.right;
            bottom = inf.bottom;
            bitmap = inf.bitmap;
            textInfo = inf.textInfo;
            resName = inf.resName;
            picOri = inf.picOri;
            coordOri = inf.coordOri;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || PicInfo.class != o.getClass()) return false;
            PicInfo picInfo = (PicInfo) o;
            // Only id is compared, so entries whose rectangle or md5 differ still count as equal;
            // hashCode folds the 64-bit id into 32 bits as Long.hashCode does.
            return this.id == picInfo.id;
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }

        public PicInfo() {

        }

        /**
         * Read order is id, md5, rectangle, bitmap, textInfo, resName, picOri, coordOri, matching
         * writeToParcel.
         */
        public PicInfo(Parcel in) {
            id = in.readLong();
            md5 = in.readString();
            left = in.readInt();
            top = in.readInt();
            right = in.readInt();
            bottom = in.readInt();
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            textInfo = in.readParcelable(TextInfo.class.getClassLoader());
            resName = in.readString();
            picOri = in.readInt();
            coordOri = in.readInt();
        }

        public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
            @Override
            public PicInfo createFromParcel(Parcel in) {
                return new PicInfo(in);
            }

            @Override
            public PicInfo[] newArray(int size) {
                return new PicInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(md5);
            dest.writeInt(left);
            dest.writeInt(top);
            dest.writeInt(right);
            dest.writeInt(bottom);
            dest.writeParcelable(bitmap, flags);
            dest.writeParcelable(textInfo, flags);
            dest.writeString(resName);
            dest.writeInt(picOri);
            dest.writeInt(coordOri);
        }
    }

    /**
     * In the parcel, gravity comes after the three line values, unlike the declaration order, and
     * the constructor and writeToParcel must keep that order together.
     */
    public static class TextInfo implements Parcelable{
        public String text;
        public int color;
        public float fontSize;
        public int gravity;

        public float lineSpacing;
        public float lineSpacingExtra;
        public float lineHeight;

        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public TextInfo() {
        }

        public TextInfo(Parcel in) {
            text = in.readString();
            color = in.readInt();
            fontSize = in.readFloat();
            lineSpacing = in.readFloat();
            lineSpacingExtra = in.readFloat();
            lineHeight = in.readFloat();
            gravity = in.readInt();
            paddingLeft = in.readInt();
            paddingRight = in.readInt();
            paddingTop = in.readInt();
            paddingBottom = in.readInt();
        }

        public static final Creator<TextInfo> CREATOR = new Creator<TextInfo>() {
            @Override
            public TextInfo createFromParcel(Parcel in) {
                return new TextInfo(in);
            }

            @Override
            public TextInfo[] newArray(int size) {
                return new TextInfo[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeInt(color);
            dest.writeFloat(fontSize);
            dest.writeFloat(lineSpacing);
            dest.writeFloat(lineSpacingExtra);
            dest.writeFloat(lineHeight);
            dest.writeInt(gravity);
            dest.writeInt(paddingLeft);
            dest.writeInt(paddingRight);
            dest.writeInt(paddingTop);
            dest.writeInt(paddingBottom);
        }
        @Override
        public int describeContents() {
            return 0;
        }
    }

    // 将图片区域从原坐标方向换算到目标坐标方向 coordOri
    public static void convertCoord(int srcHeight, int viewWidth, PicInfo pic, int coordOri) {
        // Rewrites the rectangle in place. Orientations 0 and 1 swap axes using srcHeight, 0 and 2
        // using viewWidth, and 1 and 2 mirror both axes. With srcHeight 1000, a rect with left
        // 100, top 200, right 300 and bottom 400 in 0 becomes 200, 700, 400, 900 in 1, and
        // converting back restores it.
        if (pic.coordOri == coordOri) return;
        int top = pic.top;
        int left = pic.left;
        int bottom = pic.bottom;
        int right = pic.right;
        switch (coordOri) {
            case 0: {
                if (pic.coordOri == 1) {
                    pic.left = srcHeight - bottom;
                    pic.top = left;

                    pic.right = srcHeight - top;
                    pic.bottom = right;

                } else if (pic.coordOri == 2) {
                    pic.left = top;
                    pic.top = viewWidth - right;

                    pic.right = bottom;
                    pic.bottom = viewWidth - left;
                }
                break;
            }
            case 1: {
                if (pic.coordOri == 0) {
                    pic.left = top;
                    pic.top = srcHeight - right;

                    pic.right = bottom;
                    pic.bottom = srcHeight - left;
                } else if (pic.coordOri == 2) {
                    // This mirror is its own inverse, so case 2 uses the same formulas.
                    pic.left = viewWidth - right;
                    pic.top = srcHeight - bottom;

                    pic.right = viewWidth - left;
                    pic.bottom = srcHeight - top;
                }
                break;
            }
            case 2: {
                // With viewWidth 800, the rect 100, 200, 300, 400 in 0 becomes 400, 100, 600, 300
                // here, and case 0 undoes it.
                if (pic.coordOri == 0) {
                    pic.left = viewWidth - bottom;
                    pic.top = left;

                    pic.right = viewWidth - top;
                    pic.bottom = right;
                } else if (pic.coordOri == 1) {
                    pic.left = viewWidth - right;
                    pic.top = srcHeight - bottom;

                    pic.right = viewWidth - left;
                    pic.bottom = srcHeight - top;
                }
                break;
            }
            default:
                break;
        }
        // A source or target outside 0 to 2 leaves the rectangle unchanged, yet coordOri still
        // takes the target value.
        pic.coordOri = coordOri;
    }
}
