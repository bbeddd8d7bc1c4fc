/*
 * A rounded download button that draws its own background, progress fill, label and "in use" icon
 * over the TextView's normal rendering. Callers feed it through setDownload, which picks the label
 * for a numeric state, stores state and progress, and requests a redraw. draw then runs
 * prepareDraw, drawBackground, drawProgress, drawText and drawIcon in that order, all sharing
 * borderPaint, roundRect and the clipBounds captured in prepareDraw. Styles change on every draw,
 * so each step sets the style and color it needs before painting.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ca.SkinColors;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

/**
 * A view whose state, progress and text fields must be set by setDownload before it is drawn,
 * since every draw step reads text.
 */
public class UIFontDownloadRoundTextView extends TextView {

    /**
     * Sits outside the small state numbers so the default label cannot collide with a real state
     * key.
     */
    public static final int STATE_DOWNLOAD_NOW = 10000;
    public static int borderWidth = Util.dipToPixel(APP.getAppContext(), 1);
    public TextPaint textPaint;
    public Paint framePaint;
    public Bitmap usingIcon;
    /**
     * Keyed by state number; setDownload reads the label for the current state from here and may
     * overwrite entry 1.
     */
    public SparseArray<String> labels;
    public int state;
    /**
     * Fraction of the button width to fill, e.g. 0.25 on a 200px-wide clip fills the left 50px.
     */
    public double progress;
    public String text;

    public int strokeColor;
    public boolean pressed;
    public boolean inUse;

    public UIFontDownloadRoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public UIFontDownloadRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UIFontDownloadRoundTextView(Context context) {
        super(context);
        initPaints();
    }

    public Paint borderPaint;
    public RectF roundRect = new RectF();

    public Rect rect = new Rect();
    public static int iconGap = Util.dipToPixel(APP.getAppContext(), 8);
    public static int iconMargin = Util.dipToPixel(APP.getAppContext(), 16);
    public Rect clipBounds;

    public float textCenterX;

    private void initPaints() {
        // A software layer backs this view, so the saveLayer and xfermode compositing in
        // drawProgress runs on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(borderWidth);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        roundRect = new RectF();
        rect = new Rect();
        usingIcon = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.using);

        Context context = getContext();
        labels = new SparseArray<>();
        labels.put(4, context.getString(R.string.skin_list_use));
        labels.put(2, context.getString(R.string.theme_list_resume));
        labels.put(1, context.getString(R.string.skin_list_pause));
        labels.put(6, context.getString(R.string.plugin_installed));
        labels.put(7, context.getString(R.string.plugin_Update));
        labels.put(5, context.getString(R.string.plugin_install));
        labels.put(STATE_DOWNLOAD_NOW, context.getString(R.string.skin_download_now));
    }

    /**
     * Recomputes per-frame paint state: clipBounds, text size copied from the TextView's own
     * paint, and fill or stroke colors for the current state.
     */
    private void prepareDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        clipBounds = canvas.getClipBounds();
        textPaint.setTextSize(paint.getTextSize());
        borderPaint.setColor(strokeColor);
        // The filled, white-text look applies only when the label is the "in use" string and the
        // state is 4; every other case gets a stroke in strokeColor.
        if (text.equals(APP.getString(R.string.skin_list_useing)) && (state == 4)) {
            borderPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            setTextColor(Color.WHITE);
        } else {
            borderPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(strokeColor);
            setTextColor(strokeColor);
        }
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(SkinColors.getButtonBgColor());
        // borderWidth is an int, so borderWidth / 2 truncates; with a 1px border the left and top
        // insets are 0 while right and bottom shrink by 1.
        roundRect.set(clipBounds.left + borderWidth / 2, clipBounds.top + borderWidth / 2, clipBounds.right - borderWidth, clipBounds.bottom - borderWidth);
        // A corner radius of half the height makes both short ends fully round.
        canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, borderPaint);
        canvas.restore();
    }

    private void drawProgress(Canvas canvas) {
        // Saved so the method leaves borderPaint's style as it found it.
        Paint.Style oldStyle = borderPaint.getStyle();
        // Fill the downloaded part of the button with the progress color
        if (state != STATE_DOWNLOAD_NOW && state != 4 && progress != 0 && !TextUtils.isEmpty(text) && state != 7
                && state != 6 && state != 0) {
            // Pixel edge of the filled part, truncated to int, e.g. left 10, width 200, progress
            // 0.5 gives 110.
            int right = (int) (clipBounds.left + clipBounds.width() * progress);
            // An offscreen layer is needed so SRC_IN below blends only against the rounded shape
            // drawn into it, not the rest of the canvas.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(SkinColors.getButtonBgColor());
            canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, borderPaint);
            // SRC_IN keeps the progress rectangle only where the rounded rect was just drawn, so
            // the fill follows the button's round ends.
            borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            borderPaint.setColor(strokeColor);
            borderPaint.setColor(SkinColors.getThemeColor(0.1f));
            canvas.drawRect(clipBounds.left, clipBounds.top, right, clipBounds.bottom, borderPaint);
            // The xfermode is cleared before the layer is merged back, otherwise later draws with
            // borderPaint would also use SRC_IN.
            borderPaint.setXfermode(null);
            borderPaint.setStyle(oldStyle);
            canvas.restoreToCount(layer);
        }
    }

    private void drawText(Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Places the baseline so the glyph box is centered: with clip top 0, bottom 40 and metrics
        // top -20, bottom 5, textY is 20 - 12.5 + 20 = 27.5.
        float textY = clipBounds.top + (clipBounds.bottom - clipBounds.top) / 2 - (fontMetrics
                .bottom - fontMetrics.top) / 2 - fontMetrics.top;
        // For the "in use" label the text shifts right by half of icon width plus gap, e.g. a 24px
        // icon and 8px gap move it 16px.
        textCenterX =
                text.equals(APP
                        .getString(R.string.skin_list_useing)) ? clipBounds.centerX() + (usingIcon
                        .getWidth() + iconGap) / 2 : clipBounds.centerX();
        canvas.drawText(text, textCenterX, textY, textPaint);
        int color = textPaint.getColor();
        // Redraw the text in white over the downloaded part
        if (state != STATE_DOWNLOAD_NOW && state != 4 && progress != 0 && !TextUtils.isEmpty(text) && state != 7 &&
                state != 6 && state != 0) {
            // Same edge as in drawProgress, so the white text lines up exactly with the filled
            // area.
            int right = (int) (clipBounds.left + clipBounds.width() * progress);
            canvas.save();
            // Clipping to the filled part redraws only that slice in white, so one label can be
            // two-colored across the progress edge.
            canvas.clipRect(clipBounds.left, clipBounds.top, right, clipBounds.bottom);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, textCenterX, textY, textPaint);
            // Restores the color so the next frame's first drawText pass starts from prepareDraw's
            // choice.
            textPaint.setColor(color);
            canvas.restore();
        }
    }

    private void drawIcon(Canvas canvas) {
        if (text.equals(APP.getString(R.string.skin_list_useing))) {
            // SRC_ATOP tints the icon's opaque pixels with the full theme color while keeping its
            // shape.
            borderPaint.setColorFilter(new PorterDuffColorFilter(SkinColors.getThemeColor(1.0f), PorterDuff.Mode.SRC_ATOP));
            // Anchored iconMargin from the right edge and centered vertically on the clip bounds.
            canvas.drawBitmap(usingIcon, clipBounds.right - usingIcon.getWidth() - iconMargin, clipBounds.centerY() - usingIcon.getHeight() / 2, borderPaint);
            borderPaint.setColorFilter(null);
        }
    }

    /**
     * Replaces the text for a state; it takes effect at the next setDownload call, which is when
     * text is chosen.
     */
    public void setLabel(int state, String newValue) {
        labels.put(state, newValue);
    }

    @Override
    public void draw(Canvas canvas) {
        // The TextView draws first, and the custom layers below paint over it.
        super.draw(canvas);
        {
            prepareDraw(canvas);
            drawBackground(canvas);
            drawProgress(canvas);
            drawText(canvas);
            drawIcon(canvas);
            // The theme-colored outline is drawn last, after the icon, so it stays on top in the
            // in-use state 4.
            if (text.equals(APP.getString(R.string.skin_list_useing)) && (state == 4)) {
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(SkinColors.getThemeColor(1.0f));
                roundRect.set(clipBounds.left + borderWidth / 2, clipBounds.top + borderWidth / 2, clipBounds.right - borderWidth, clipBounds.bottom - borderWidth);
                canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, borderPaint);
            }
        }
    }

    /**
     * For states 1, 2, 4 and 6 the label of state 1 is overwritten with padding, so state 1 always
     * shows padding; states 5 and 7 use their stored labels and any other state falls back to the
     * download-now label.
     */
    public void setDownload(int state, double progress, String padding, boolean inUse) {
        this.inUse = inUse;
        Context context = getContext();
        context.getResources();
        switch (state) {
            case 1:
            case 2:
            case 4:
                labels.put(1, padding);
                text = labels.get(state);
                break;
            case 5:
                text = labels.get(state);
                break;
            case 6:
                labels.put(1, padding);
                text = labels.get(state);
                break;
            case 7:
                text = labels.get(state);
                break;
            default:
                text = labels.get(STATE_DOWNLOAD_NOW);
                break;
        }
        // When in use, the label becomes the "in use" string only at progress 0 or 1, so a running
        // download keeps its progress label.
        if (this.inUse && (progress == 0 || progress == 1.0f)) {
            this.text = context.getString(R.string.skin_list_useing);
        }
        this.state = state;
        this.progress = progress;
        setGravity(Gravity.CENTER);
        setPadding(1, 1, 1, 1);
        // With an empty label no redraw is requested.
        if (!TextUtils.isEmpty(text))
            invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // postInvalidate lets this be called off the UI thread.
        this.postInvalidate();
    }

    /**
     * Only stores the color; it is applied by prepareDraw on the next draw.
     */
    public void setStokeColor(int stokeColor) {
        this.strokeColor = stokeColor;
    }
}
