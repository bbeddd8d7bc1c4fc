/*
 * Draws a guide overlay: a translucent black layer over the whole view with a clear hole at the
 * book rectangle, a small arrow sitting on a rounded text box that holds three coloured text
 * pieces, an icon beside the box, and pulsing red rings above the book. Callers position it with
 * setBookLeft, setBookTop, setPaddingTop and setDrawText. setBookLeft must come before
 * setDrawText, because setDrawText reads mBookLeft, and all of them must run before layout,
 * because onSizeChanged builds the box rectangles from what they derive. playFolderAnimation loops
 * mProgress from 0 to 1, and onDraw reads it each frame to size the rings.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;

public class GuideViewFolder extends ImageView {
    public Context mContext;

    public int mBookLeft;// 书架左侧位置
    public int mBookTop;// 书架顶部位置
    public int mCircleY;// 中心点 Y 值
    public int mPaddingTop;// top布局偏移

    private static final int CIRCLE_RADIUS = 12;
    /**
     * Computed in init; it is the stroke width of the white outlines and also half the height of
     * the gap cut out of the box outline under the arrow.
     */
    public int CIRCLE_STROKE_WIDTH;

    // 矩形框
    public int mTextLeft;

    public RectF mRectF;
    public Rect mRect;
    public RectF mInnerRectF;
    public int mTextX, mTextY;// 显示字符起始点
    public int mTextHeight;// 文字的高度
    public int mTextAscent;// 文字的baseline设置
    public String mDrawText;
    public float pressWidth;
    public float pressTextWidth;
    public int mInnerPadding;
    public int mArrowToLeft;

    // icon
    public int mIconLeft, mIconTop;
    public int mIconWidth, mIconHeight;
    public float mTextBoxWidth;

    public Paint mInnerPaint;
    public Paint mTextPaint;
    public Paint mOuterPaint;
    public Paint mRectPaint;
    public Path mArrowPath;
    public Drawable mImageDrawable;
    public float mProgress = 0;

    public FolderAnimation mAnimation = new FolderAnimation();

    /**
     * Each frame stores the interpolated time in mProgress and invalidates the view so onDraw
     * repaints the rings; initialize makes it restart endlessly, so it never finishes by itself.
     */
    public class FolderAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            setAnimatValue(interpolatedTime);
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
        }

    }

    private float setAnimatValue(float percent) {
        return mProgress = percent;
    }

    public GuideViewFolder(Context context) {
        super(context);

        init(context);
    }

    public GuideViewFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mArrowToLeft = Util.dipToPixel2(getContext(), 10);
        CIRCLE_STROKE_WIDTH = Util.dipToPixel2(getContext(), 1);
        mContext = context;
        mInnerPaint = new Paint();
        mArrowPath = new Path();
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        float textSize = APP.getResources().getDimension(R.dimen.guide_view_text_size);
        mTextPaint.setTextSize(textSize);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(CIRCLE_STROKE_WIDTH);
        mOuterPaint = new Paint();
        mOuterPaint.setARGB(200, 0, 0, 0);
        mIconWidth = Util.dipToPixel2(getContext(), 55);
        mIconHeight = Util.dipToPixel2(getContext(), 87);
        // The glyph extent from top to bottom sets the inner height of the box; the ascent,
        // negative above the baseline, is kept so setPaddingTop can place the baseline.
        Paint.FontMetricsInt metrics = mTextPaint.getFontMetricsInt();
        mTextHeight = metrics.bottom - metrics.top;
        mTextAscent = metrics.ascent;
        // These widths serve as x offsets in onDraw so the three differently coloured drawText
        // calls join on one line; the measured strings must stay equal to the ones drawn there.
        pressWidth = mTextPaint.measureText("长按");
        pressTextWidth = mTextPaint.measureText("长按，两本书叠加可");
    }

    /**
     * Adds 1 to the density-scaled value before truncating; 12 dp at density 2.0 gives 24 + 1 = 25
     * pixels.
     */
    public final int dipToPx(Context context, int i) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i,
                context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * 动画效果开始
     */
    public void playFolderAnimation() {
        mAnimation.setDuration(1000);
        startAnimation(mAnimation);
    }

    // 创建书的显示指引
    @Override
    public void onDraw(Canvas canvas) {
        mArrowPath.reset();
        // 表示保存当前画布处理过后，最新的画布
        canvas.save();
        // The inner save confines the DIFFERENCE clip to the dimming rectangle, so the book area
        // stays clear when the full-view mRect (created only in onSizeChanged) is filled. The
        // outer save lasts until after the icon.
        canvas.save();
        canvas.clipRect(mBookLeft, mBookTop, mBookLeft + BookImageView.m2, mBookTop + BookImageView.n2,
                Region.Op.DIFFERENCE);
        canvas.drawRect(mRect, mOuterPaint);
        canvas.restore();

        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setARGB(200, 0, 0, 0);
        int bookWidthCenter = BookImageView.m2 >> 1;
        // 画箭头==============================
        mArrowPath.moveTo(bookWidthCenter + mBookLeft, mCircleY - mArrowToLeft);
        mArrowPath.lineTo(bookWidthCenter + mBookLeft - mArrowToLeft, mCircleY);
        mArrowPath.lineTo(bookWidthCenter + mBookLeft + mArrowToLeft, mCircleY);
        canvas.drawPath(mArrowPath, mInnerPaint);
        mArrowPath.close();
        canvas.drawLine(bookWidthCenter + mBookLeft - mArrowToLeft, mCircleY, bookWidthCenter + mBookLeft,
                mCircleY - mArrowToLeft, mRectPaint);
        canvas.drawLine(bookWidthCenter + mBookLeft + mArrowToLeft, mCircleY, bookWidthCenter + mBookLeft,
                mCircleY - mArrowToLeft, mRectPaint);
        // ===============================
        // 画文字框
        canvas.drawRoundRect(mRectF, 20, 20, mInnerPaint);
        // Cutting out a strip two stroke widths tall along the arrow base leaves a gap in the box
        // outline drawn next, so arrow and box read as one shape; this clip lasts until the outer
        // restore.
        canvas.clipRect(bookWidthCenter + mBookLeft - mArrowToLeft, mCircleY - CIRCLE_STROKE_WIDTH, bookWidthCenter
                + mBookLeft + mArrowToLeft, mCircleY + CIRCLE_STROKE_WIDTH, Region.Op.DIFFERENCE);
        canvas.drawRoundRect(mInnerRectF, 20, 20, mRectPaint);

        // The paint colour ends red after the third piece, so each frame sets it again before the
        // first piece.
        mTextPaint.setColor(Color.rgb(232, 85, 77));
        canvas.drawText("长按", mTextX, mTextY, mTextPaint);
        mTextPaint.setColor(Color.WHITE);
        canvas.drawText("，两本书叠加可", mTextX + pressWidth, mTextY, mTextPaint);
        mTextPaint.setColor(Color.rgb(232, 85, 77));
        canvas.drawText("创建文件夹", mTextX + pressTextWidth, mTextY, mTextPaint);
        // 画图标===================
        canvas.save();
        canvas.translate(mIconLeft, mIconTop);
        mImageDrawable.setBounds(0, 0, mIconWidth, mIconHeight);
        mImageDrawable.draw(canvas);
        canvas.restore();

        // 恢复画布
        canvas.restore();

        canvas.save();
        canvas.translate(mBookLeft, mPaddingTop);
        // value shrinks cumulatively through the three blocks, and each radius is 12 dp plus (int)
        // value / 5 in integer division. At mProgress 0.8, value 80 clamps to 75, 50 and 25,
        // giving rings of 27, 22 and 17 dp. At 0.3 only the inner two draw, at 18 and 17 dp.
        float value = mProgress * 100;
        if (mProgress > 0.5f) {
            if (value > 75)
                value = 75;
            mInnerPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(bookWidthCenter, 0, dipToPx(mContext, (int) value / 5 + CIRCLE_RADIUS),
                    mInnerPaint);
        }
        if (mProgress > 0.25f) {
            if (value > 50)
                value = 50;
            mInnerPaint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(bookWidthCenter, 0, dipToPx(mContext, (int) value / 5 + CIRCLE_RADIUS),
                    mInnerPaint);
        }

        if (mProgress > 0) {
            if (value > 25)
                value = 25;
            mInnerPaint.setARGB(127, 232, 85, 77);
            canvas.drawCircle(bookWidthCenter, 0, dipToPx(mContext, (int) value / 5 + CIRCLE_RADIUS),
                    mInnerPaint);
        }

        mInnerPaint.setARGB(255, 232, 85, 77);
        canvas.drawCircle(bookWidthCenter, 0, dipToPx(mContext, CIRCLE_RADIUS), mInnerPaint);
        // 恢复画布
        canvas.restore();

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These rectangles are built only here, so a later setPaddingTop or setDrawText does not
        // move the box until the size changes again. Both box rectangles are identical:
        // mTextBoxWidth wide and two inner paddings plus the text height tall.
        mRect = new Rect(0, 0, getWidth(), getHeight());
        mRectF = new RectF(mTextLeft, mCircleY, mTextLeft + mTextBoxWidth, mCircleY + (mInnerPadding << 1)
                + mTextHeight);
        mInnerRectF = new RectF(mTextLeft, mCircleY, mTextLeft + mTextBoxWidth, mCircleY
                + (mInnerPadding << 1) + mTextHeight);
    }

    public void setBookLeft(int left) {
        mBookLeft = left;
    }

    public void setBookTop(int top) {
        mBookTop = top;
    }

    public void setDrawText(String text) {
        mDrawText = text;
        // onDraw paints its own fixed strings, so the text passed here only decides the size of
        // the box and where the icon and text go.
        mTextBoxWidth = mTextPaint.measureText(text) + Util.dipToPixel2(getContext(), 40);

        // Centres the box on the book's middle line; for mBookLeft 100, BookImageView.m2 200 and a
        // width of 300 it gives 100 + 100 - 150 = 50.
        mTextLeft = (int) (mBookLeft + BookImageView.m2 / 2 - mTextBoxWidth / 2);
        mIconLeft = (int) (mTextLeft + mTextBoxWidth - Util.dipToPixel2(getContext(), 25));
        mTextX = mTextLeft + Util.dipToPixel2(getContext(), 15);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mImageDrawable = drawable;
    }



    public void setPaddingTop(int top) {
        mPaddingTop = top;
        // The arrow base and box top sit a third of the icon height below the icon top. The
        // baseline is one inner padding plus the negated ascent below that; for mCircleY 200,
        // ascent -30 and padding 20 it lands at 250.
        mIconTop = mPaddingTop + Util.dipToPixel2(getContext(), 20);
        mCircleY = mIconTop + (mIconHeight / 3);
        mInnerPadding = Util.dipToPixel2(getContext(), 10);
        mTextY = mCircleY - mTextAscent + mInnerPadding;
    }
}
