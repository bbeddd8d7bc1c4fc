/*
 * Round-trips a fully populated NotePage through an Android Parcel, including its nested PicInfo
 * and TextInfo, and checks that setting a background colour resets the picture background. The
 * parcel is written, rewound to position 0, read through CREATOR and then recycled. That order
 * matters, because reading without the rewind would start at the end of the written data.
 */
package com.torbedor.iReader.handwrite.engine;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotePageTest {

    @Test
    public void pageWithPicturesAndTextSurvivesAParcel() {
        NotePage page = new NotePage();
        page.mPageName = "p1";
        page.mPageNum = 3;
        page.mWidth = 100;
        page.mHeight = 200;
        page.mBGColor = 0xff112233;
        page.mHasChanged = true;
        page.mResName = "res";
        page.mCreateTime = 42L;
        NotePage.PicInfo pic = new NotePage.PicInfo();
        pic.id = 7;
        pic.md5 = "m";
        pic.left = 1;
        pic.top = 2;
        pic.right = 30;
        pic.bottom = 40;
        pic.resName = "r7";
        pic.picOri = 1;
        pic.coordOri = 2;
        pic.textInfo = new NotePage.TextInfo();
        pic.textInfo.text = "字";
        pic.textInfo.gravity = 17;
        pic.textInfo.fontSize = 12.5f;
        pic.textInfo.lineHeight = 3f;
        pic.textInfo.paddingBottom = 9;
        // The same PicInfo is both the background and the only list entry, so both paths of
        // writeToParcel have to carry the coordinates that the width and height checks use.
        page.mBackground = pic;
        page.mPics = new ArrayList<>();
        page.mPics.add(pic);
        // An empty, non-null deleted-resources list is written, so reading it back must give an
        // empty list, not null.
        page.mDeletedPicRes = new ArrayList<>();

        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // Writing leaves the parcel positioned at its end; without rewinding, createFromParcel
        // would read nothing useful.
        parcel.setDataPosition(0);
        NotePage back = NotePage.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("p1", back.mPageName);
        assertEquals(3, back.mPageNum);
        assertEquals(200, back.mHeight);
        assertEquals(0xff112233, back.mBGColor);
        assertEquals(true, back.mHasChanged);
        assertEquals("res", back.mResName);
        assertEquals(42L, back.mCreateTime);
        NotePage.PicInfo p = back.mPics.get(0);
        assertEquals(7, p.id);
        assertEquals("m", p.md5);
        // The width is derived rather than stored: right 30 minus left 1 gives 29, so left and
        // right both survived the parcel.
        assertEquals(29, p.getWidth());
        assertEquals("r7", p.resName);
        assertEquals(2, p.coordOri);
        assertEquals("字", p.textInfo.text);
        assertEquals(17, p.textInfo.gravity);
        assertEquals(12.5f, p.textInfo.fontSize, 0f);
        assertEquals(3f, p.textInfo.lineHeight, 0f);
        assertEquals(9, p.textInfo.paddingBottom);
        // The height is also derived: the background's bottom 40 minus top 2 gives 38.
        assertEquals(38, back.mBackground.getHeight());
        assertEquals(0, back.mDeletedPicRes.size());
    }

    @Test
    public void aNewBackgroundColourMarksThePageChanged() {
        NotePage page = new NotePage();
        page.mBackground = new NotePage.PicInfo();
        // Setting a colour drops the picture background to null and marks the page changed, so a
        // saved page knows its background has been replaced.
        page.setBGColor(0xff445566);
        assertEquals(null, page.getBackground());
        assertEquals(true, page.isHasChanged());
    }
}
