/*
 * Builds one reading-history row in code rather than from XML. The row holds a cover image with a
 * small overlaid icon, a title-and-description column that takes the remaining width, and a
 * right-hand slot showing either a status label or a checkbox. Callers use the setters to fill the
 * text, switch between the normal and editing states, style the status label by bookshelf
 * membership, and show the icon for certain types.
 */
package com.torbedor.iReader.history.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ReadHistoryItemView extends LinearLayout {

    public ImageView coverImage;
    public TextView nameView;
    public TextView descView;
    public TextView statusView;
    public boolean isEditing = false;
    public CheckBox checkBox;
    public ImageView voiceIcon;

    public ReadHistoryItemView(Context context) {
        this(context, null);
    }

    public ReadHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Dip sizes are converted to pixels once, for the current screen density, and reused
        // below.
        int tinyMargin = Util.dipToPixel(getContext(), 4);
        int smallPadding = Util.dipToPixel(getContext(), 8);
        int bigPadding = Util.dipToPixel(getContext(), 20);
        int statusXMargin = Util.dipToPixel(getContext(), 13);

        setOrientation(HORIZONTAL);
        setPadding(bigPadding, smallPadding, bigPadding, smallPadding);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_water_wave_rectangle));

        FrameLayout coverLayout = new FrameLayout(getContext());

        coverImage = new ImageView(getContext());
        coverImage.setId(R.id.id_book_cover);
        // The cover has a fixed width of 52dp; its height follows the image.
        FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(getContext(), 52.0f), LayoutParams.WRAP_CONTENT);
        coverLayout.addView(coverImage, coverLayoutParams);

        voiceIcon = new ImageView(getContext());
        voiceIcon.setImageResource(R.drawable.cover_voice);
        FrameLayout.LayoutParams voiceIconParams = new FrameLayout.LayoutParams(Util.dipToPixel(getContext(), 14), Util.dipToPixel(getContext(), 14));
        // The icon sits in the cover's bottom-left corner, inset 4dp from the bottom and left
        // edges.
        voiceIconParams.gravity = Gravity.BOTTOM;
        voiceIconParams.bottomMargin = tinyMargin;
        voiceIconParams.leftMargin = tinyMargin;
        coverLayout.addView(voiceIcon, voiceIconParams);

        LayoutParams itemparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemparams.rightMargin = statusXMargin;
        addView(coverLayout, itemparams);

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(VERTICAL);
        nameView = new TextView(getContext());
        nameView.setId(R.id.id_book_name);
        nameView.setTextColor(0xff181a22);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameView.setLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(nameView, nameParams);
        descView = new TextView(getContext());
        descView.setId(R.id.id_book_desc);
        descView.setTextColor(0x59181a22);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        descView.setLineSpacing(Util.dipToPixel(getContext(), 6), 1);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = Util.dipToPixel(getResources(), 6);
        descParams.rightMargin = Util.dipToPixel(getResources(), 16);
        textLayout.addView(descView, descParams);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT with weight 1 lets this column take whatever width the cover and status
        // slot leave over, so the status slot is never pushed off-screen.
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(textLayout, layoutParams);

        RelativeLayout statusLayout = new RelativeLayout(getContext());
        // The slot matches the row height so that CENTER_VERTICAL on its children centres them
        // within the whole row.
        LayoutParams statusLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        statusLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(statusLayout, statusLayoutParams);

        statusView = new TextView(getContext());
        statusView.setId(R.id.iv_download_status);
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextColor(0xffff8e46);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // This is the default text until setIsInBookShelf restyles the label; the background
        // starts as the add-to-bookshelf drawable.
        statusView.setText("继续阅读");
        statusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_read_history_add_bookshelf));
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 64), Util.dipToPixel(getContext(), 24));
        statusParams.addRule(RelativeLayout.CENTER_VERTICAL);
        statusLayout.addView(statusView, statusParams);

        checkBox = new CheckBox(getContext());
        // The rule added after setLayoutParams still takes effect because
        // addView uses the same params object.
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The checkbox starts hidden. It shares the slot with the status label, and setIsEdit
        // shows only one of the two at a time.
        checkBox.setVisibility(GONE);
        checkBox.setLayoutParams(checkParams);
        checkBox.setButtonDrawable(R.drawable.switch_read_history_selector);
        checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
        statusLayout.addView(checkBox, checkParams);
    }

    public void setBookDesc(String bookName) {
        descView.setText(bookName);
    }

    public void setBookName(String bookName) {
        nameView.setText(bookName);
    }

    public void setIsEdit(boolean isEdit, boolean checked) {
        isEditing = isEdit;
        if (isEdit) {
            statusView.setVisibility(GONE);
            checkBox.setVisibility(VISIBLE);
            // The checked state is applied only when entering edit mode; leaving edit mode hides
            // the box without clearing it.
            checkBox.setChecked(checked);
        } else {
            statusView.setVisibility(VISIBLE);
            checkBox.setVisibility(GONE);
        }
    }

    public void setIsInBookShelf(boolean isInBookShelf) {
        if(statusView == null) {
            return;
        }
        // Two styles: a book on the shelf gets the continue-reading label in the resource colour;
        // any other book gets the add-to-bookshelf string in near-white on its own background.
        if (isInBookShelf) {
            statusView.setText("继续阅读");
            statusView.setTextColor(getResources().getColor(R.color.color_FF6F2D));
            statusView.setBackgroundResource(R.drawable.bg_read_history_continue);
        } else {
            statusView.setText(APP.getString(R.string.add_to_bookshelf));
            statusView.setTextColor(0xfffcfcfc);
            statusView.setBackgroundResource(R.drawable.bg_read_history_add_bookshelf);
        }
    }

    public void setType(int type) {
        // Only types 26 and 27 show the icon; every other type, including 28, hides it.
        if (type == 27 || type == 26) {
            voiceIcon.setVisibility(VISIBLE);
        } else {
            voiceIcon.setVisibility(GONE);
        }
    }
}
