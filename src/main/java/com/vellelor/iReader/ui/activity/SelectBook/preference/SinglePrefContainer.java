/*
 * One category tile: a RelativeLayout holding the category image with a tick badge at its bottom,
 * and beneath it a hidden ExpandViewContainer for sub-categories. The Integer tag set by the
 * parent selects positions, tick images and accessibility text through PrefLayoutHelper, so the
 * tag must be set before initViews. Clicks on the image and the tick go to the shared
 * IClickListener, which also reaches the expand container.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SinglePrefContainer extends FrameLayout {

    /**
     * Set after the first layout pass, so later passes keep the positions already placed.
     */
    private boolean laidOut;
    private CatgImageView catgImage;
    private ImageView tickImage;
    private RelativeLayout catgLayout;
    private ExpandViewContainer expandContainer;
    private IClickListener iClickListener;

    public SinglePrefContainer(Context context) {
        super(context);
    }

    public SinglePrefContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinglePrefContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The order matters: the image and tick must exist before addCatgLayout adds them to the
     * layout.
     */
    public void initViews() {
        addCatgImage();
        addTickImage();
        addCatgLayout();
        addExpandView();
    }

    /* 添加展开view */
    private void addExpandView() {
        // Added at index 0 so that it draws beneath the category layout and starts hidden until an
        // open animation shows it.
        expandContainer = new ExpandViewContainer(getContext(), (int) getTag());
        expandContainer.setVisibility(INVISIBLE);
        addView(expandContainer, 0);
    }

    private void addCatgLayout() {
        catgLayout = new RelativeLayout(getContext());
        catgLayout.setTag(false);
        // The category image fills the whole square layout, baseSizeDouble on each side; the tick
        // is centered at the bottom, iconSize square, raised by bottomMargin.
        catgLayout.addView(catgImage, PrefConfig.baseSizeDouble, PrefConfig.baseSizeDouble);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = PrefConfig.bottomMargin;
        layoutParams.width = PrefConfig.iconSize;
        layoutParams.height = layoutParams.width;
        catgLayout.addView(tickImage, layoutParams);
        addView(catgLayout, PrefConfig.baseSizeDouble, PrefConfig.baseSizeDouble);
    }

    private void addCatgImage() {
        catgImage = new CatgImageView(getContext());
        setCatgDescription();
        catgImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so it can be set after the views
                // are built.
                if (iClickListener != null) {
                    iClickListener.onCatgClick(SinglePrefContainer.this);
                }
            }
        });
    }

    private void addTickImage() {
        tickImage = new ImageView(getContext());
        tickImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iClickListener != null) {
                    iClickListener.onTickClick(SinglePrefContainer.this, tickImage);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Does nothing before initViews has built the layout, and nothing after the first full
        // placement.
        if (catgLayout == null || laidOut) {
            return;
        }
        /* 使用int[]数组保存左上坐标 */
        int[] catgLeftTop = PrefLayoutHelper.getCatgLeftTop((int) getTag());
        int catgLLeft = catgLeftTop[0];
        int catgLTop = catgLeftTop[1];
        catgLayout.layout(catgLLeft, catgLTop, catgLLeft + catgLayout.getMeasuredWidth(), catgLTop + catgLayout.getMeasuredHeight());

        int[] secdViewLeftTop = PrefLayoutHelper.getExpandLeftTop((int) getTag());
        int secdViewLeft = secdViewLeftTop[0];
        int secdViewTop = secdViewLeftTop[1];
        expandContainer.layout(secdViewLeft, secdViewTop, secdViewLeft + expandContainer.getMeasuredWidth(), secdViewTop + expandContainer.getMeasuredHeight());
        laidOut = true;
    }

    public void setCatgImageResource(int resid) {
        catgImage.setImageResource(resid);
    }

    public void setTickImage() {
        tickImage.setImageResource(PrefLayoutHelper.getTickCheckedRes((int) getTag()));
    }

    /**
     * The info is also stored as the expand container's tag, so it can be read back from that view
     * later.
     */
    public void setSecd(SecdCatgInfo fourthCatg) {
        expandContainer.setTag(fourthCatg);
        expandContainer.bindCategory(fourthCatg);
    }

    public void bindItem(SecdCatgInfo fourthCatg) {
        expandContainer.bindItem(fourthCatg);
    }

    /**
     * Always makes the tick visible, then chooses the checked or unchecked image for this
     * category.
     */
    public void setTickChecked(boolean check) {
        tickImage.setVisibility(VISIBLE);
        if (check) {
            tickImage.setImageResource(PrefLayoutHelper.getTickCheckedRes((int) getTag()));
        } else {
            tickImage.setImageResource(PrefLayoutHelper.getTickUncheckedRes((int) getTag()));
        }
    }

    public void animateTickIn() {
        PrefAnimations.playScaleAlpha(tickImage, 0, 0, 1, 0, 1, 0, 1);
    }

    public ImageView getTickImage() {
        return tickImage;
    }

    public void setTickImageVisibility(int visibility) {
        tickImage.setVisibility(visibility);
    }

    public void setCatgImage(int resId) {
        catgImage.setImageResource(resId);
    }

    public RelativeLayout getCatgLayout() {
        return catgLayout;
    }

    public ExpandViewContainer getExpandView() {
        return expandContainer;
    }

    private void setCatgDescription() {
        // The cases match the values in PrefConfig.categoryIds; any other tag leaves no
        // description.
        switch ((int) getTag()) {
            case 1:
                catgImage.setContentDescription("categtory/男生");
                break;
            case 2:
                catgImage.setContentDescription("categtory/女生");
                break;
            case 4:
                catgImage.setContentDescription("categtory/出版");
                break;
            case 8:
                catgImage.setContentDescription("categtory/漫画");
                break;
            case 16:
                catgImage.setContentDescription("categtory/有声");
                break;
            default:
                break;
        }
    }

    /**
     * Also passes the listener to the expand container, so this must be called after initViews.
     */
    public void setIClickListener(IClickListener iClickListener) {
        this.iClickListener = iClickListener;
        expandContainer.setIClickListener(iClickListener);
    }

}
