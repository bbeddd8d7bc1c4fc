/*
 * Builds an advertising banner as a ConstraintLayout from an AdData item and a QyBannerStyle, and
 * turns taps into ClickEvent objects for a listener held through a weak reference. bind copies the
 * ad fields, creates the close icon, and for empty, "image" or "video" creative types also creates
 * the cover image, the badge and a download control, then wires them to fixed view ids in one
 * style branch. onTouch records the raw press position, onClick classifies the tapped view and
 * sends the event out through dispatchClick, and onCallback relays cover-image load states through
 * the same weak listener. setShowClose only takes effect when called before bind, and setListener
 * must be called before taps, because onTouch consumes every event while no listener is set.
 */
package com.norvabex.sspsdk.ssp.trueview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Constraints;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.CardStyle;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.ssp.download.DirectDownloadHandler;
import com.norvabex.sspsdk.ssp.model.AdData;
import com.norvabex.sspsdk.utils.DimenUtils;
import com.norvabex.sspsdk.utils.LogUtils;
import com.norvabex.sspsdk.utils.StringUtils;
import com.norvabex.sspsdk.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Banner container that acts as its own click, touch and image-load callback, so every child
 * registered with this instance reports back into the same three methods.
 */
public class BannerView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener,
    Callback2<Integer> {
    /**
     * Ad bound by the last bind call; the strip style reads its template type again while laying
     * out.
     */
    public AdData adItem;
    /**
     * Created on every bind and given this as click listener, but added to the layout only when
     * showClose is true.
     */
    public ImageView closeView;
    /**
     * Defaults to true in the constructor and is read by bind when it decides whether to add
     * closeView and where to anchor the button.
     */
    public boolean showClose;
    /**
     * Stays null until a style branch creates it, so hideTitle checks for null first.
     */
    public TextView titleView;
    public ImageView badgeView;
    public TextView nameView;
    public QYNiceImageView iconView;
    /**
     * Only the title-below style creates this vertical guideline.
     */
    public Guideline guideline;
    /**
     * Created only for DIRECT_DOWNLOAD click-through with a qualifying creative type; onClick
     * reads its state, so it may be null there.
     */
    public DownloadButtonView downloadButton;
    /**
     * Plain text button used for any click-through other than DIRECT_DOWNLOAD and UNKNOWN; it
     * reuses the download button id, so layout rules aimed at that id reach whichever control
     * exists.
     */
    public TextView downloadTextView;
    /**
     * Declared as View but always created as QYNiceImageView with the id qy_banner_core, which
     * most other children use as their anchor.
     */
    public View backgroundView;
    public QyBannerStyle style;
    /**
     * Layout params from the last bind; each style branch assigns only the ones it uses, so the
     * rest can be null or left over from an earlier bind.
     */
    public LayoutParams backgroundParams;
    public ConstraintLayout.LayoutParams badgeParams;
    public LayoutParams closeParams;
    public LayoutParams titleParams;
    public LayoutParams iconParams;
    public LayoutParams guidelineParams;
    public ConstraintLayout.LayoutParams buttonParams;
    public ConstraintLayout.LayoutParams nameParams;
    /**
     * Values copied from adItem at the start of bind; the title-below style rewrites brandName
     * with a label prefix.
     */
    public String coverUrl;
    public String materialType;
    public String buttonText;
    public String titleText;
    public String brandName;
    public String downloadUrl;
    public String apkName;
    public String iconUrl;
    /**
     * Click-through type that picks between the DownloadButtonView, the text button, or no control
     * at all for UNKNOWN.
     */
    public CardStyle downloadMode;
    /**
     * Weak reference, so the banner does not keep the listener alive; clicks and load states are
     * dropped once it is cleared or collected.
     */
    public WeakReference<BannerListener> listenerRef;

    /**
     * Raw screen coordinates of the last ACTION_DOWN seen by onTouch, attached to ordinary click
     * events.
     */
    public float x = 0;
    public float y = 0;

    /**
     * Builds nothing beyond the empty layout: every child view stays null and showClose starts
     * true until bind runs.
     */
    public BannerView(@NonNull Context context) {
        super(context);
        titleView = null;
        badgeView = null;
        nameView = null;
        iconView = null;
        guideline = null;
        downloadButton = null;
        closeView = null;
        showClose = true;
        backgroundView = null;
        downloadTextView = null;
    }

    /**
     * Affects only layouts built by later bind calls, since bind reads the flag while adding
     * views.
     */
    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /**
     * Registers this as load callback so cover-image states arrive in onCallback; it reads
     * coverUrl, so it must run after bind has assigned that field.
     */
    public void createBackgroundView() {
        backgroundView = new QYNiceImageView(getContext());
        backgroundView.setId(R.id.qy_banner_core);
        ((QYNiceImageView) backgroundView).setLoadCallback(this);
        ((QYNiceImageView) backgroundView).setImageUrl(this.coverUrl);
        ((QYNiceImageView) backgroundView).setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * The ratio string from the style is used as dimensionRatio on views sized 0 by 0, so their
     * height follows their constrained width.
     */
    public String getImageRatio() {
        return style.getImageRadio();
    }

    /**
     * Removes the children from the layout but leaves the view fields pointing at the old views.
     */
    public void clearViews() {
        removeAllViews();
    }

    /**
     * The badge exists only after bind has built a qualifying creative type, hence the null check.
     */
    public void hideBadge() {
        if (badgeView != null) {
            badgeView.setVisibility(GONE);
        }
    }

    /**
     * Hides the title only in the title-in style, where it is drawn over the image; the other
     * styles are left unchanged.
     */
    public final void hideTitle() {
        if (titleView != null && style == QyBannerStyle.QYBANNER_TITLEIN) {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Every child that registered this as click listener lands here, and the tapped view decides
     * the ClickType of the event.
     */
    @Override
    public void onClick(View v) {
        // 关闭按钮弹出负反馈弹窗
        if (v == closeView) {
            // The close icon opens the dislike dialog, and only its confirmation sends a NEGATIVE
            // event, without view info or touch position; the early return keeps the tap from also
            // counting as an ordinary click.
            DislikeDialog dialog = new DislikeDialog(getContext());
            dialog.setOnDislikeListener(
                    () -> dispatchClick(new ClickEvent.Builder().setClickType(ClickType.NEGATIVE).build()))
                .showAt(closeView);
            return;
        }
        // The download button and the text button report BUTTON; any other view, including the
        // banner itself, is classified by getClickArea.
        ClickType clickType =
            v == downloadButton || v == downloadTextView ? ClickType.BUTTON : getClickArea(
                v);
        ClickEvent event = new ClickEvent.Builder().setClickType(clickType)
            .setViewInfo(ViewUtils.getViewInfo(v))
            .setTouchPosition(x, y)
            .build();
        // Download status is set only when a DownloadButtonView exists: state 5 gives status 1
        // plus the button's download info, any other non-zero state gives status 2, and state 0
        // leaves both unset.
        if (downloadButton != null) {
            if (downloadButton.getState() == 5) {
                event.setDownloadStatus(1);
                event.setDownloadInfo(downloadButton.getDownloadInfo());
            } else if (downloadButton.getState() != 0) {
                event.setDownloadStatus(2);
            }
        }
        dispatchClick(event);
    }

    /**
     * Registered on the banner and on the download controls; it only observes presses and lets
     * normal click handling continue.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With a listener set, non-move events return false so the view's own click handling still
        // runs; move events, and every event while listenerRef is null, return true and never
        // reach that handling.
        if (listenerRef != null && event.getAction() != MotionEvent.ACTION_MOVE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are screen based, so the position stays comparable whichever
                // child received the press.
                x = event.getRawX();
                y = event.getRawY();
            }
            return false;
        }
        return true;
    }

    /**
     * Call once per banner after setShowClose and before the view is shown; style must be
     * non-null, because the switch below dereferences it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bind(AdData adData, QyBannerStyle bannerStyle) {
        // Children constrain to this id to attach to the banner itself, so it must be set before
        // any child layout is resolved.
        this.setId(R.id.qy_banner_view);
        this.adItem = adData;
        this.style = bannerStyle;
        this.coverUrl = adData.getImageUrl();
        this.materialType = adData.getCreativeType();
        this.buttonText = adData.getButtonTitle();
        this.titleText = adData.getCreativeObject().optString("title");

        this.brandName = adData.getAdvertiserName();
        this.iconUrl = adData.getIconUrl();
        this.downloadUrl = adData.getDownloadUrl();
        this.downloadMode = adData.getClickThroughType();
        this.apkName = adData.getCreativeObject().optString("apkName");

        // The close icon is built for every creative type, but the style branches add it only when
        // showClose is true.
        closeView = new ImageView(getContext());
        closeView.setId(R.id.qy_banner_close_icon);
        closeView.setImageResource(R.drawable.qy_close_black);
        closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeView.setOnClickListener(this);

        // Only an empty, "image" or "video" creative type gets child views; any other type leaves
        // the banner empty apart from its own touch and click listeners.
        if (TextUtils.isEmpty(this.materialType)
            || this.materialType.equals("image")
            || this.materialType.equals("video")) {
            // 创建大图背景
            this.createBackgroundView();
            // 角标
            badgeView = new ImageView(getContext());
            badgeView.setId(R.id.qy_ad_badge);
            badgeView.setImageResource(R.drawable.qy_ad_icon);
            badgeView.setScaleType(ImageView.ScaleType.FIT_XY);
            // 直接下载按钮
            if (CardStyle.DIRECT_DOWNLOAD.equals(downloadMode)) {
                downloadButton = new DownloadButtonView(getContext());
                downloadButton.setId(R.id.qy_banner_download_btn);
                downloadButton.setWidth(DimenUtils.dp2px(getContext(), 85f));
                downloadButton.setHeight(DimenUtils.dp2px(getContext(), 30f));
                downloadButton.setButtonTextSize(12f);
                downloadButton.applyDefaultStyle();

                // The handler is given the button so it can drive the button's state, which
                // onClick later reads back through getState.
                DirectDownloadHandler downloadHandler = new DirectDownloadHandler(downloadButton);
                downloadHandler.setDownloadTarget(this.downloadUrl, apkName);
                downloadButton.setDownloadHandler(downloadHandler);
                downloadButton.setOnClickListener(this);
                downloadButton.setOnTouchListener(this);
            } else if (!CardStyle.UNKNOWN.equals(downloadMode)) {
                downloadTextView = new TextView(getContext());
                downloadTextView.setId(R.id.qy_banner_download_btn);
                // setBackground exists only from JELLY_BEAN on, so older devices fall back to a
                // plain background color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    downloadTextView.setBackground(
                        ContextCompat.getDrawable(getContext(), R.drawable.qy_player_button_corners_bg));
                } else {
                    downloadTextView.setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.qy_button_bg));
                }
                downloadTextView.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.qy_player_btn_text_color));
                downloadTextView.setText(this.buttonText);
                // The size is first scaled by DimenUtils and then applied in dip units; the other
                // text views here use the same pattern.
                downloadTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 12f));
                downloadTextView.setGravity(android.view.Gravity.CENTER);
                downloadTextView.setWidth(DimenUtils.dp2px(getContext(), 85f));
                downloadTextView.setHeight(DimenUtils.dp2px(getContext(), 30f));
                // 设置点击事件
                downloadTextView.setOnClickListener(this);
                downloadTextView.setOnTouchListener(this);
            }
            LogUtils.log("ssp_BannerView", "wrapper banner,click through:", downloadMode,
                ",style:", style);
            // Each case places views by constraints on fixed ids, so a view added here must carry
            // the id that other params in the same case refer to.
            switch (style) {
                // Title-above style: an icon and title row sits over the image, with the ad label,
                // brand name, download control and close icon in a row under it.
                case QYBANNER_TITLEABOVE:
                    // 图标
                    iconView = new QYNiceImageView(getContext());
                    iconView.setId(R.id.qy_banner_icon);
                    iconView.setImageUrl(iconUrl);
                    iconView.applyIconStyle();
                    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // A missing icon URL hides the icon, and the title's goneLeftMargin of 12 dp
                    // then keeps the title at the same left inset the icon would have had.
                    iconView.setVisibility(
                        StringUtils.isEmpty(iconUrl) ? View.GONE : View.VISIBLE);
                    // The 36 dp icon with 10 dp margins above and below gives a row of 10 + 36 +
                    // 10 = 56 dp, the same as the image's top margin further down.
                    int iconSize = DimenUtils.dp2px(getContext(), 36f);
                    iconParams = new Constraints.LayoutParams(iconSize, iconSize);
                    iconParams.topToTop = R.id.qy_banner_view;
                    iconParams.bottomToTop = R.id.qy_banner_core;
                    iconParams.leftToLeft = R.id.qy_banner_view;
                    iconParams.leftMargin = DimenUtils.dp2px(getContext(), 12f);
                    iconParams.topMargin = DimenUtils.dp2px(getContext(), 10f);
                    iconParams.bottomMargin = DimenUtils.dp2px(getContext(), 10f);
                    addView(iconView, iconParams);

                    titleView = new TextView(getContext());
                    titleView.setId(R.id.qy_banner_title);
                    titleView.setText(this.titleText);
                    titleView.setTextColor(Color.BLACK);
                    titleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 14f));
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setSingleLine();
                    titleView.setEllipsize(TruncateAt.END);
                    titleView.setVisibility(
                        StringUtils.isEmpty(this.titleText) ? View.GONE : View.VISIBLE);
                    titleParams = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    titleParams.topToTop = R.id.qy_banner_view;
                    titleParams.bottomToTop = R.id.qy_banner_core;
                    titleParams.startToEnd = R.id.qy_banner_icon;
                    titleParams.endToEnd = R.id.qy_banner_view;
                    titleParams.leftMargin = DimenUtils.dp2px(getContext(), 8f);
                    titleParams.rightMargin = DimenUtils.dp2px(getContext(), 74f);
                    titleParams.goneLeftMargin = DimenUtils.dp2px(getContext(), 12f);
                    addView(titleView, titleParams);

                    // Width and height of 0 with both side constraints make the image span the
                    // banner, and dimensionRatio then fixes its height.
                    backgroundParams = new Constraints.LayoutParams(0, 0);
                    backgroundParams.dimensionRatio = getImageRatio();
                    backgroundParams.leftToLeft = R.id.qy_banner_view;
                    backgroundParams.rightToRight = R.id.qy_banner_view;
                    backgroundParams.topToTop = R.id.qy_banner_view;
                    // 无图标且无标题时图片靠上
                    backgroundParams.topMargin =
                        DimenUtils.dp2px(getContext(), iconView.getVisibility() == View.GONE
                            && titleView.getVisibility() == View.GONE ? 0f : 56f);
                    addView(backgroundView, backgroundParams);

                    // 广告
                    TextView textView = new TextView(getContext());
                    textView.setText("广告");
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 12f));
                    textView.setId(R.id.qy_ad_badge_text);
                    textView.setTextColor(0xFF6D7380);
                    textView.getPaint().setFakeBoldText(true);
                    Constraints.LayoutParams adPrefixParams = new Constraints.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    adPrefixParams.topToBottom = R.id.qy_banner_core;
                    adPrefixParams.leftToLeft = R.id.qy_banner_view;
                    adPrefixParams.bottomToBottom = R.id.qy_banner_view;
                    adPrefixParams.leftMargin = DimenUtils.dp2px(getContext(), 12f);
                    addView(textView, adPrefixParams);
                    // 品牌
                    nameView = new TextView(getContext());
                    nameView.setId(R.id.qy_banner_name);
                    nameView.setText(this.brandName);
                    nameView.setTextColor(0xFF6D7380);
                    nameView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 12f));
                    nameView.getPaint().setFakeBoldText(true);
                    nameView.setSingleLine();
                    nameView.setEllipsize(TruncateAt.END);
                    nameView.setVisibility(
                        StringUtils.isEmpty(this.brandName) ? View.GONE : View.VISIBLE);
                    // The brand name stretches between the ad label and the download control id; a
                    // missing advertiser name hides it.
                    nameParams = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    nameParams.leftToRight = R.id.qy_ad_badge_text;
                    nameParams.rightToLeft = R.id.qy_banner_download_btn;
                    nameParams.topToBottom = R.id.qy_banner_core;
                    nameParams.bottomToBottom = R.id.qy_banner_view;
                    nameParams.leftMargin = DimenUtils.dp2px(getContext(), 9f);
                    nameParams.goneLeftMargin = DimenUtils.dp2px(getContext(), 12f);
                    addView(nameView, nameParams);

                    // Without the close icon the download control anchors to the banner's right
                    // edge instead of the icon's left.
                    if (showClose) {
                        closeParams = new Constraints.LayoutParams(
                            DimenUtils.dp2px(getContext(), 15f), DimenUtils.dp2px(getContext(), 15f));
                        closeParams.topToBottom = R.id.qy_banner_core;
                        closeParams.rightToRight = R.id.qy_banner_view;
                        closeParams.bottomToBottom = R.id.qy_banner_view;
                        closeParams.rightMargin = DimenUtils.dp2px(getContext(), 10f);
                        addView(closeView, closeParams);
                    }

                    buttonParams = new Constraints.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    buttonParams.topToBottom = R.id.qy_banner_core;
                    buttonParams.bottomToBottom = R.id.qy_banner_view;
                    if (showClose) {
                        buttonParams.rightToLeft = R.id.qy_banner_close_icon;
                    } else {
                        buttonParams.rightToRight = R.id.qy_banner_view;
                    }
                    buttonParams.topMargin = DimenUtils.dp2px(getContext(), 8f);
                    buttonParams.bottomMargin = DimenUtils.dp2px(getContext(), 8f);
                    buttonParams.rightMargin = DimenUtils.dp2px(getContext(), 10f);
                    // The same three-way choice as above: DirectDownload adds the
                    // DownloadButtonView, other known types add the text button, and UNKNOWN adds
                    // nothing.
                    if (CardStyle.DIRECT_DOWNLOAD.equals(downloadMode)) {
                        addView(downloadButton, buttonParams);
                    } else if (!CardStyle.UNKNOWN.equals(downloadMode)) {
                        addView(downloadTextView, buttonParams);
                    }
                    break;
                // Title-below style: the image is inset 12 dp, and a vertical guideline splits the
                // text under it from the download control and close icon on the right.
                case QYBANNER_TITLEBELOW:
                    // 标题在图片下方的样式
                    backgroundParams = new Constraints.LayoutParams(0, 0);
                    backgroundParams.leftToLeft = R.id.qy_banner_view;
                    backgroundParams.rightToRight = R.id.qy_banner_view;
                    backgroundParams.topToTop = R.id.qy_banner_view;
                    backgroundParams.topMargin = DimenUtils.dp2px(getContext(), 12f);
                    backgroundParams.leftMargin = DimenUtils.dp2px(getContext(), 12f);
                    backgroundParams.rightMargin = DimenUtils.dp2px(getContext(), 12f);
                    backgroundParams.dimensionRatio = getImageRatio();
                    addView(backgroundView, backgroundParams);
                    guideline = new Guideline(getContext());
                    guideline.setId(R.id.qy_banner_title_btn_guideline_v);
                    guidelineParams = new Constraints.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    guidelineParams.leftToLeft = R.id.parent;
                    guidelineParams.rightToRight = R.id.parent;
                    // The guideline sits at 60 percent of the width, for example 216 dp across a
                    // 360 dp wide banner, and both text rows end at it.
                    guidelineParams.guidePercent = 0.6f;
                    guidelineParams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
                    addView(guideline, guidelineParams);
                    // 标题
                    titleView = new TextView(getContext());
                    titleView.setId(R.id.qy_banner_title);
                    titleView.setText(this.titleText);
                    titleView.setTextColor(Color.BLACK);
                    titleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 14f));
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setSingleLine();
                    titleView.setEllipsize(TruncateAt.END);
                    titleView.setVisibility(
                        StringUtils.isEmpty(this.titleText) ? View.GONE : View.VISIBLE);
                    // The title runs from the image's start edge to the guideline, directly under
                    // the image.
                    titleParams = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    titleParams.topToBottom = R.id.qy_banner_core;
                    titleParams.startToStart = R.id.qy_banner_core;
                    titleParams.endToStart = R.id.qy_banner_title_btn_guideline_v;
                    titleParams.topMargin = DimenUtils.dp2px(getContext(), 7f);
                    addView(titleView, titleParams);
                    // 描述
                    nameView = new TextView(getContext());
                    nameView.setId(R.id.qy_banner_name);
                    // The label prefix is written back into the brandName field, so after this
                    // style the field no longer equals the advertiser name; a null name becomes
                    // the label followed by the text null.
                    brandName = "广告  " + brandName;
                    nameView.setText(this.brandName);
                    nameView.setTextColor(Color.GRAY);
                    nameView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 12f));
                    nameView.getPaint().setFakeBoldText(true);
                    nameView.setSingleLine();
                    nameView.setEllipsize(TruncateAt.END);
                    nameParams = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    nameParams.startToStart = R.id.qy_banner_core;
                    nameParams.topToBottom = R.id.qy_banner_title;
                    nameParams.bottomToBottom = R.id.qy_banner_view;
                    nameParams.rightToLeft = R.id.qy_banner_title_btn_guideline_v;
                    // If the title is gone, the name keeps a 7 dp gap under the image instead of
                    // the 2 dp gap under the title.
                    nameParams.goneTopMargin = DimenUtils.dp2px(getContext(), 7f);
                    nameParams.topMargin = DimenUtils.dp2px(this.getContext(), 2f);
                    nameParams.bottomMargin = DimenUtils.dp2px(getContext(), 7f);
                    addView(nameView, nameParams);
                    // 关闭按钮
                    if (showClose) {
                        closeParams = new Constraints.LayoutParams(
                            DimenUtils.dp2px(getContext(), 15f), DimenUtils.dp2px(getContext(), 15f));
                        closeParams.topToBottom = R.id.qy_banner_core;
                        closeParams.rightToRight = R.id.qy_banner_view;
                        closeParams.bottomToBottom = R.id.qy_banner_view;
                        closeParams.rightMargin = DimenUtils.dp2px(getContext(), 10f);
                        addView(closeView, closeParams);
                    }
                    // 按钮
                    buttonParams = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    buttonParams.topToBottom = R.id.qy_banner_core;
                    buttonParams.bottomToBottom = R.id.qy_banner_view;
                    if (showClose) {
                        buttonParams.rightToLeft = R.id.qy_banner_close_icon;
                    } else {
                        buttonParams.rightToRight = R.id.qy_banner_view;
                    }
                    buttonParams.rightMargin = DimenUtils.dp2px(getContext(), 10f);
                    if (CardStyle.DIRECT_DOWNLOAD.equals(downloadMode)) {
                        addView(downloadButton, buttonParams);
                    } else if (!CardStyle.UNKNOWN.equals(downloadMode)) {
                        addView(downloadTextView, buttonParams);
                    }
                    break;
                // Title-in style: the image fills the banner, the badge and the close icon sit on
                // its top corners, and a white title overlays its bottom.
                case QYBANNER_TITLEIN:
                    backgroundParams = new Constraints.LayoutParams(0, 0);
                    backgroundParams.topToTop = R.id.qy_banner_view;
                    backgroundParams.leftToLeft = R.id.qy_banner_view;
                    backgroundParams.rightToRight = R.id.qy_banner_view;
                    backgroundParams.bottomToBottom = R.id.qy_banner_view;
                    backgroundParams.dimensionRatio = getImageRatio();
                    addView(backgroundView, backgroundParams);

                    // 角标
                    badgeParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    badgeParams.topToTop = R.id.qy_banner_core;
                    badgeParams.leftToLeft = R.id.qy_banner_core;
                    badgeParams.topMargin = DimenUtils.dp2px(getContext(), 5f);
                    badgeParams.leftMargin = DimenUtils.dp2px(getContext(), 5f);
                    addView(badgeView, badgeParams);

                    // 图片内的标题
                    titleView = new TextView(getContext());
                    titleView.setId(R.id.qy_banner_title);
                    titleView.setText(this.titleText);
                    titleView.setTextColor(Color.WHITE);
                    titleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 16f));
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setSingleLine();
                    titleView.setEllipsize(TruncateAt.END);
                    // A 60 dp right margin keeps the overlaid title clear of the image's right
                    // edge.
                    titleParams = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    titleParams.leftToLeft = R.id.qy_banner_core;
                    titleParams.rightToRight = R.id.qy_banner_core;
                    titleParams.bottomToBottom = R.id.qy_banner_core;
                    titleParams.leftMargin = DimenUtils.dp2px(getContext(), 12f);
                    titleParams.rightMargin = DimenUtils.dp2px(getContext(), 60f);
                    titleParams.bottomMargin = DimenUtils.dp2px(getContext(), 7f);
                    addView(titleView, titleParams);

                    // 关闭按钮
                    if (showClose) {
                        closeParams = new Constraints.LayoutParams(
                            DimenUtils.dp2px(getContext(), 15f), DimenUtils.dp2px(getContext(), 15f));
                        closeParams.rightToRight = R.id.qy_banner_core;
                        closeParams.topToTop = R.id.qy_banner_core;
                        closeParams.topMargin = DimenUtils.dp2px(getContext(), 5f);
                        closeParams.rightMargin = DimenUtils.dp2px(getContext(), 5f);
                        addView(closeView, closeParams);
                    }

                    // The direct download button is still added, but hidden, so its handler exists
                    // while nothing is shown; the text button is never added in this style.
                    if (CardStyle.DIRECT_DOWNLOAD.equals(downloadMode)) {
                        downloadButton.setVisibility(View.GONE);
                        addView(downloadButton);
                    }
                    break;
                // Strip style: the template type, not the creative type, chooses between a
                // picture-only strip and an image and text strip.
                case QYBANNER_STRIP:
                    // This local shadows the materialType field, which keeps the creative type.
                    String materialType = adItem.getTemplateType();
                    if (TextUtils.equals("banner_pic", materialType)) {
                        // The picture-only strip matches the title-in layout without the title.
                        backgroundParams = new Constraints.LayoutParams(0, 0);
                        backgroundParams.topToTop = R.id.qy_banner_view;
                        backgroundParams.leftToLeft = R.id.qy_banner_view;
                        backgroundParams.rightToRight = R.id.qy_banner_view;
                        backgroundParams.bottomToBottom = R.id.qy_banner_view;
                        backgroundParams.dimensionRatio = getImageRatio();
                        addView(backgroundView, backgroundParams);

                        // 角标
                        badgeParams = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        badgeParams.topToTop = R.id.qy_banner_core;
                        badgeParams.leftToLeft = R.id.qy_banner_core;
                        badgeParams.topMargin = DimenUtils.dp2px(getContext(), 5f);
                        badgeParams.leftMargin = DimenUtils.dp2px(getContext(), 5f);
                        addView(badgeView, badgeParams);

                        // 关闭按钮
                        if (showClose) {
                            closeParams = new Constraints.LayoutParams(
                                DimenUtils.dp2px(getContext(), 15f), DimenUtils.dp2px(getContext(), 15f));
                            closeParams.rightToRight = R.id.qy_banner_core;
                            closeParams.topToTop = R.id.qy_banner_core;
                            closeParams.rightMargin = DimenUtils.dp2px(getContext(), 5f);
                            closeParams.topMargin = DimenUtils.dp2px(getContext(), 5f);
                            addView(closeView, closeParams);
                        }

                        if (CardStyle.DIRECT_DOWNLOAD.equals(downloadMode)) {
                            downloadButton.setVisibility(View.GONE);
                            addView(downloadButton);
                        }
                    } else {
                        // 通栏图文样式
                        int margin = DimenUtils.dp2px(getContext(), 5f);
                        // 标题
                        titleView = new TextView(getContext());
                        titleView.setId(R.id.qy_banner_title);
                        titleView.setText(this.titleText);
                        titleView.setTextColor(Color.BLACK);
                        titleView.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 14f));
                        titleView.getPaint().setFakeBoldText(true);
                        titleView.setEllipsize(TruncateAt.END);
                        // Two fixed lines, and INVISIBLE rather than GONE for an empty title, keep
                        // the title's space so the button and image positions do not shift.
                        titleView.setLines(2);
                        titleView.setVisibility(
                            !TextUtils.isEmpty(this.titleText) ? View.VISIBLE : View.INVISIBLE);

                        // Fixed 100 by 50 dp thumbnail, vertically centered on the banner's left
                        // side.
                        backgroundParams = new Constraints.LayoutParams(
                            DimenUtils.dp2px(getContext(), 100f),
                            DimenUtils.dp2px(getContext(), 50f));
                        backgroundParams.bottomToBottom = R.id.qy_banner_view;
                        backgroundParams.topToTop = R.id.qy_banner_view;
                        backgroundParams.startToStart = R.id.qy_banner_view;
                        backgroundParams.leftMargin = margin;
                        backgroundParams.bottomMargin = margin;
                        backgroundParams.topMargin = margin;
                        addView(backgroundView, backgroundParams);
                        // 按钮
                        buttonParams =
                            new Constraints.LayoutParams(DimenUtils.dp2px(getContext(), 70f),
                                DimenUtils.dp2px(getContext(), 36f));
                        buttonParams.topToTop = R.id.qy_banner_view;
                        buttonParams.bottomToBottom = R.id.qy_banner_view;
                        buttonParams.endToEnd = R.id.qy_banner_view;
                        buttonParams.startToEnd = R.id.qy_banner_title;
                        buttonParams.topMargin = margin;
                        buttonParams.bottomMargin = margin;
                        buttonParams.leftMargin = margin;
                        buttonParams.rightMargin = DimenUtils.dp2px(getContext(), 18f);
                        if (CardStyle.DIRECT_DOWNLOAD.equals(downloadMode)) {
                            addView(downloadButton, buttonParams);
                        } else if (!CardStyle.UNKNOWN.equals(downloadMode)) {
                            addView(downloadTextView, buttonParams);
                        }

                        // The title fills the space between the thumbnail and the download control
                        // id.
                        titleParams = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                        titleParams.topToTop = R.id.qy_banner_view;
                        titleParams.bottomToBottom = R.id.qy_banner_view;
                        titleParams.startToEnd = R.id.qy_banner_core;
                        titleParams.endToStart = R.id.qy_banner_download_btn;
                        titleParams.leftMargin = margin;
                        titleParams.rightMargin = margin;
                        titleParams.topMargin = margin;
                        titleParams.bottomMargin = margin;
                        addView(titleView, titleParams);

                        // The badge goes to the banner's bottom-left corner, over the thumbnail
                        // area.
                        badgeParams = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT);
                        badgeParams.bottomToBottom = R.id.qy_banner_view;
                        badgeParams.startToStart = R.id.qy_banner_view;
                        addView(badgeView, badgeParams);

                        // 关闭按钮
                        if (showClose) {
                            closeParams = new Constraints.LayoutParams(
                                DimenUtils.dp2px(getContext(), 15f), DimenUtils.dp2px(getContext(), 15f));
                            closeParams.topToTop = R.id.qy_banner_view;
                            closeParams.rightToRight = R.id.qy_banner_view;
                            closeParams.rightMargin = margin;
                            closeParams.topMargin = margin;
                            addView(closeView, closeParams);
                        }
                    }
                    break;
                // Any other style shows only the image, the badge and the close icon, laid out
                // like the picture-only strip.
                default:
                    // 其他样式：仅图片、角标和关闭按钮
                    backgroundParams = new LayoutParams(0, 0);
                    backgroundParams.topToTop = R.id.qy_banner_view;
                    backgroundParams.leftToLeft = R.id.qy_banner_view;
                    backgroundParams.rightToRight = R.id.qy_banner_view;
                    backgroundParams.bottomToBottom = R.id.qy_banner_view;
                    backgroundParams.dimensionRatio = getImageRatio();
                    addView(backgroundView, backgroundParams);
                    // 角标
                    badgeParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    badgeParams.topToTop = R.id.qy_banner_core;
                    badgeParams.leftToLeft = R.id.qy_banner_core;
                    badgeParams.topMargin = DimenUtils.dp2px(getContext(), 5f);
                    badgeParams.leftMargin = DimenUtils.dp2px(getContext(), 5f);
                    addView(badgeView, badgeParams);

                    // 关闭按钮
                    if (showClose) {
                        closeParams = new Constraints.LayoutParams(
                            DimenUtils.dp2px(getContext(), 15f), DimenUtils.dp2px(getContext(), 15f));
                        closeParams.rightToRight = R.id.qy_banner_core;
                        closeParams.topToTop = R.id.qy_banner_core;
                        closeParams.topMargin = DimenUtils.dp2px(getContext(), 5f);
                        closeParams.rightMargin = DimenUtils.dp2px(getContext(), 5f);
                        addView(closeView, closeParams);
                    }

                    if (CardStyle.DIRECT_DOWNLOAD.equals(downloadMode)) {
                        downloadButton.setVisibility(View.GONE);
                        addView(downloadButton);
                    }
                    break;
            }
        }
        // The banner listens too, so taps that no child handles reach onClick and are classified
        // by getClickArea.
        this.setOnTouchListener(this);
        this.setOnClickListener(this);
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly for as long as
     * it wants events.
     */
    public void setListener(@NonNull BannerListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Always GRAPHIC here; it is public and not final, so a subclass can map other views to other
     * click types.
     */
    public ClickType getClickArea(View v) {
        return ClickType.GRAPHIC;
    }

    /**
     * Returns quietly when no listener was set or it has been collected, so a click is then simply
     * dropped.
     */
    public final void dispatchClick(@NonNull ClickEvent event) {
        if (listenerRef == null) {
            return;
        }
        BannerListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        listener.onAdClick(event);
    }

    /**
     * Receives load states from the cover image registered in createBackgroundView; the Integer is
     * unboxed, so a null state would throw here.
     */
    @Override
    public void onCallback(Integer state) {
        int value = state;
        if (listenerRef != null) {
            BannerListener listener = listenerRef.get();
            if (listener != null) {
                // The state is passed on unchanged, and it is dropped when the listener is
                // missing, just as in dispatchClick.
                listener.onStateChanged(value);
            }
        }
    }
}
