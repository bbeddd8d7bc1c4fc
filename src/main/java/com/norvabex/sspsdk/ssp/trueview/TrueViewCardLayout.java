/*
 * Builds an ad end card in code as a ConstraintLayout holding an app icon, a name, a title, a star
 * rating, a seeded download count, a download button and an optional "load more" link, and
 * arranges them by ad type and orientation style. Callers set the data through the setters, then
 * call initViews to create the child views, then call layoutCard to attach those views with
 * constraints. layoutCard reads views that initViews created, along with downloadType,
 * loadMoreVisible and adTitle. Touches and clicks on the card and its clickable children all go
 * through one onTouch/onClick pair. That pair shares the last touch-down point and a flag that a
 * drag clears, and it reports to the CardActionListener. The animation helpers start looping
 * effects on the button and heart image, and cancelAnimations stops the two AnimatorSets.
 */
package com.norvabex.sspsdk.ssp.trueview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Constraints;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.ratingbar.ScoreRatingBar;
import com.norvabex.sspsdk.constant.AwardViewType;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.constant.DownloadType;
import com.norvabex.sspsdk.ssp.callback.CardActionListener;
import com.norvabex.sspsdk.ssp.download.DownloadButtonController;
import com.norvabex.sspsdk.util.DimenUtils;
import com.norvabex.sspsdk.util.LogUtils;
import com.norvabex.sspsdk.util.StringUtils;
import com.norvabex.sspsdk.util.ViewUtils;

import java.util.Random;

/**
 * The class acts as its own click and touch listener. Every child that registers this object for
 * both events shares the drag detection in onTouch and the event reporting in onClick.
 */
public final class TrueViewCardLayout extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * initViews and layoutCard call length() on this field, so it must be non-null before either
     * runs. Each layout cuts the headline to its own limit: 10, 22 or 24 characters, or no cut at
     * all in the type 4 card styles.
     */
    public String  adTitle;
    public Context context;
    /**
     * Its hashCode seeds the Random that produces downloadCount, so the same seed string always
     * yields the same count. It must be non-null when initViews runs.
     */
    public String  seed;

    /**
     * layoutCard rebuilds these params for each view it adds. Each field keeps the params from the
     * most recent branch that assigned it.
     */
    public ConstraintLayout.LayoutParams countParams;
    public ConstraintLayout.LayoutParams cycleHeartParams;
    public ConstraintLayout.LayoutParams downloadButtonParams;
    public ConstraintLayout.LayoutParams guidelineParams;
    public ConstraintLayout.LayoutParams iconParams;
    public ConstraintLayout.LayoutParams loadMoreParams;
    public ConstraintLayout.LayoutParams nameParams;
    public ConstraintLayout.LayoutParams ratingParams;
    public ConstraintLayout.LayoutParams countTextParams;
    public ConstraintLayout.LayoutParams titleParams;

    /**
     * Both sets stay null until startHeartAnimation or startPulseAnimation runs. Each call creates
     * a new set and overwrites the field, so cancelAnimations can reach only the latest one.
     */
    public AnimatorSet heartFadeSet;
    public AnimatorSet buttonPulseSet;

    /**
     * The guideline is created only in the type 4 landscape-ad-in-portrait layout, which places it
     * at half the card height.
     */
    public Guideline           guideline;
    public ImageView           cycleHeartImg;
    public ImageView           countIcon;
    public QYNiceImageView     iconImage;
    
    /**
     * initViews creates the first button at 74x28 dp. Most layoutCard branches then replace it
     * with a new instance through setupDownloadButton. The animations, getDownloadButtonHitRect
     * and the state check in onClick all act on whichever instance the field holds at call time.
     */
    public DownloadButtonView  downloadButton;
    /**
     * setupDownloadButton uses this as the button's initial text and initViews uses it for
     * ctaText, so it must be set before initViews.
     */
    public String              buttonText;

    /**
     * This view shows downloadCount, not a countdown. Its format depends on the layout: "( N )",
     * "N个评分" or "N人已下载".
     */
    public TextView            countDownText;
    public TextView            ctaText;
    public TextView            loadMoreText;
    public TextView            nameText;
    public TextView            titleText;

    public ScoreRatingBar    ratingBar;

    public String  appName;
    /**
     * Read once, at the end of initViews, to round loadMoreText. Setting it later does not change
     * that view.
     */
    public int     cornerRadius;
    /**
     * initViews derives this from seed, giving a value from 5000 to 19999.
     */
    public int     downloadCount;
    public String  downloadUrl;
    public CardActionListener actionListener;

    /**
     * In layoutCard, DEEPLINK and DIRECT_DOWNLOAD add the rating and count views, while DEFAULT
     * adds the title block instead. Any other value skips both blocks. In setupDownloadButton,
     * only DIRECT_DOWNLOAD attaches a DownloadButtonController.
     */
    public DownloadType downloadType;
    public String  iconUrl;
    /**
     * Only the type 8 layouts read this flag. When it is false, layoutCard never adds
     * loadMoreText, so the load-more branch in onClick has nothing to receive taps from.
     */
    public boolean loadMoreVisible;
    public String  packageName;

    /**
     * Raw screen coordinates of the last ACTION_DOWN on the card or on any child using this
     * listener. onTouch measures drags from this point and onClick reports it as the touch point.
     */
    public float   touchDownX      = 0;
    public float   touchDownY      = 0;
    /**
     * Set to true on every ACTION_DOWN and set to false once a move drifts more than 10 px on
     * either axis. A drag that ends over a view therefore does not count as a click.
     */
    public boolean clickEnabled    = true;
    public final String logTag     = "ssp_trueview";

    /**
     * 构造器
     * 
     * @param context
     */
    public TrueViewCardLayout(@NonNull Context context) {
        super(context);
        this.context = context;

        // Registering the card itself means a tap on the card background also reaches onClick and
        // is reported as a click event, just like a tap on the button or the icon.
        this.setOnClickListener(this);
        this.setOnTouchListener(this);
    }

    /**
     * These setters only store values and never rebuild views. They must run before initViews, and
     * downloadType and loadMoreVisible must also be set before layoutCard, for their values to
     * take effect.
     */
    public final void setIconUrl(String url) {
        this.iconUrl = url;
    }

    public final void setAppName(String name) {
        this.appName = name;
    }

    public final void setAdTitle(String name) {
        this.adTitle = name;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public final void setButtonText(String text) {
        this.buttonText = text;
    }

    public final void setSeed(String seed) {
        this.seed = seed;
    }

    @Override
    public final void onClick(View v) {
        // Returns early when onTouch saw a drag since the last touch-down, so a swipe across the
        // card reports nothing.
        if (!clickEnabled) {
            return;
        }

        // A tap on the load-more link reports action code 2 through onCardAction instead of
        // building a ClickEvent. Every other clicked view (card, icon, button, ctaText) goes
        // through onCardClick. actionListener must be set before the first click, or this
        // dereference throws a NullPointerException.
        if (v.getId() == R.id.qy_card_load_more) {
            actionListener.onCardAction(2);
            return;
        }
        // The event is built with ClickType.BUTTON whichever view was clicked, including the card
        // background and the icon. The location comes from the clicked view, and the touch point
        // is the raw down position recorded in onTouch.
        ClickEvent clickEvt = new ClickEvent.Builder().clickType(ClickType.BUTTON)
                .location(ViewUtils.getLocation(v))
                .touchPoint(touchDownX, touchDownY).build();

        // Only when the current button reports state 5 does the event get action type 1 and the
        // button's download status. For any other state these two setters are skipped.
        if (downloadButton != null && downloadButton.getState() == 5) {
            clickEvt.setActionType(1);
            clickEvt.setDownloadStatus(downloadButton.getDownloadStatus());
        }

        actionListener.onCardClick(clickEvt);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // This check runs before the ACTION_DOWN check and measures each axis separately, not the
        // straight-line distance. Down at (100, 200) then a move to (105, 212) gives 12 > 10 on
        // the y axis, so clicks are disabled and the move is consumed. A move to (108, 208) is
        // about 11.3 px diagonally but stays a click.
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getRawX() - touchDownX) > 10 || Math.abs(event.getRawY() - touchDownY) > 10)) {
            clickEnabled = false;
            return true;
        }

        // Raw coordinates make the down point comparable across the card and its children, which
        // each have their own local origin. The method returns false so the view's standard click
        // detection still runs and calls onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
            clickEnabled = true;
        }

        return false;
    }

    public final void setDownloadType(DownloadType downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * 下载按钮摇摆动画
     */
    public final void startShakeAnimation() {
        // DownloadButtonView is assignable to TextView, so it is a TextView subclass. The
        // animation goes onto whichever button the field holds now, so a later layoutCard that
        // replaces the button leaves the new one still.
        TextView btn = downloadButton;
        // Rotates between -5 and +5 degrees around the view's centre, since both pivots are 0.5 of
        // the view's own size. With a 300 ms duration and REVERSE repeat, one full swing -5 → +5 →
        // -5 takes 600 ms and repeats forever.
        RotateAnimation rotateAnimation =
                new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        // This is a view Animation, not an Animator. cancelAnimations does not stop it, because
        // that method only cancels buttonPulseSet and heartFadeSet.
        btn.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }
    /**
     * 下载按钮呼吸动画
     */
    public final void startPulseAnimation() {
        DownloadButtonView btn = downloadButton;
        // The keyframes 1 → 1.1 → 1.0 span 1000 ms, so the button grows to 110% and back each
        // second around its default centre pivot. The path is symmetric, so REVERSE makes every
        // repeat look the same. scaleX and scaleY run together in buttonPulseSet so that
        // cancelAnimations can stop both at once.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(btn, "scaleX", 1f, 1.1f, 1.0f);
        scaleXAnim.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnim.setDuration(1000);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(btn, "scaleY", 1f, 1.1f, 1.0f);
        scaleYAnim.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnim.setDuration(1000);

        buttonPulseSet = new AnimatorSet();
        buttonPulseSet.playTogether(scaleXAnim, scaleYAnim);
        buttonPulseSet.start();
    }
    /**
     * 小心心动画
     */
    public final void startHeartAnimation() {
        ImageView heartImg = cycleHeartImg;
        // Both scale keyframes run 1 → 2.5 → 2.5. The heart reaches 2.5x at the middle keyframe
        // and holds there, while alpha fades from 1 to 0 across the whole second. RESTART snaps
        // the heart back to 1x and fully opaque each cycle, which gives a repeating expanding
        // fade.
        ObjectAnimator heartScaleXAnim = ObjectAnimator.ofFloat(heartImg, "scaleX", 1f, 2.5f, 2.5f);
        heartScaleXAnim.setRepeatMode(ObjectAnimator.RESTART);
        heartScaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
        heartScaleXAnim.setDuration(1000);

        ObjectAnimator heartScaleYAnim = ObjectAnimator.ofFloat(heartImg, "scaleY", 1f, 2.5f, 2.5f);
        heartScaleYAnim.setRepeatMode(ObjectAnimator.RESTART);
        heartScaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        heartScaleYAnim.setDuration(1000);

        // Because alpha ends at 0, cancelling heartFadeSet mid-cycle leaves the heart at whatever
        // scale and transparency the animation had reached.
        ObjectAnimator heartAlphaAnim = ObjectAnimator.ofFloat(heartImg, "alpha", 1f, 0f);
        heartAlphaAnim.setDuration(1000);
        heartAlphaAnim.setRepeatMode(ObjectAnimator.RESTART);
        heartAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        heartAlphaAnim.setTarget(heartImg);

        heartFadeSet = new AnimatorSet();
        heartFadeSet.playTogether(heartScaleXAnim, heartScaleYAnim, heartAlphaAnim);
        heartFadeSet.start();
    }

    /**
     * 取消动画
     */
    public final void cancelAnimations() {
        // The null checks cover a card where the start methods never ran. Only running sets are
        // cancelled, and a set that a second start call replaced can no longer be reached from
        // here.
        if (buttonPulseSet != null && buttonPulseSet.isRunning()) {
            buttonPulseSet.cancel();
        }

        if (heartFadeSet != null && heartFadeSet.isRunning()) {
            heartFadeSet.cancel();
        }
    }

    /**
     * 获取rect
     */
    public final Rect getDownloadButtonHitRect() {
        // Returns an all-zero Rect when there is no button. Otherwise it returns the button's hit
        // rectangle in its parent's coordinates, which has zero size until the button has been
        // laid out.
        Rect buttonRect = new Rect();
        TextView btn = this.downloadButton;

        if (btn != null) {
            btn.getHitRect(buttonRect);
        }

        return buttonRect;
    }

    public final void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    /**
     * 按广告类型和横竖屏样式布局卡片
     * @param adType int 广告类型
     * @param v 广告样式
     */
    public final void layoutCard(int adType, AwardViewType v) {
        // Only adType values 8 and 4 lay anything out; any other value only logs. The type 4
        // branch adds views without removing existing children. addView throws
        // IllegalStateException for a child that already has a parent, so that branch expects the
        // views from initViews to be unattached.
        LogUtils.debug("layoutCardView:", adType, ",style:", v);
        if (adType == 8) {
            // Clearing first lets the type 8 layout run again on the same card: the views from
            // initViews are detached and re-added with new params. Text size and colour already
            // applied to them carry over, because nothing resets them here.
            removeAllViews();

            // Titles of 24 or more characters keep their first 24. For example, a 30-character
            // title shows characters 0 to 23, and shorter titles appear whole. This replaces the
            // 10-character text from initViews.
            if (adTitle.length() >= 24) {
                titleText.setText(adTitle.substring(0, 24));
            } else {
                titleText.setText(adTitle);
            }

            // Portrait and fixed-card styles stack the icon, name, title, rating and count in a
            // centred column from the top edge. The button sits at a fixed 320 dp from the top,
            // whichever views the type block added above it.
            switch (v) {
                case QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT: // 竖屏视频，竖屏广告
                case QY_AWARDVIEW_PORTRAIT_IN_FIXCARD: // 卡片，竖屏广告
                    // DEEPLINK and DIRECT_DOWNLOAD use a 78 dp icon and add the rating and count.
                    // DEFAULT uses a 100 dp icon placed lower and adds no rating or count. Any
                    // other type adds no icon, name or title in these styles, leaving only the
                    // button and the optional link.
                    if (downloadType == DownloadType.DEEPLINK
                            || downloadType == DownloadType.DIRECT_DOWNLOAD) {
                        this.iconParams = new LayoutParams(DimenUtils.dpToPx(context, 78.0f),
                                DimenUtils.dpToPx(context, 78.0f));
                        this.iconParams.leftToLeft = R.id.qy_card_view;
                        this.iconParams.rightToRight = R.id.qy_card_view;
                        this.iconParams.topToTop = R.id.qy_card_view;
                        this.iconParams.topMargin = DimenUtils.dpToPx(context, 30.0f);
                        this.addView(this.iconImage, this.iconParams);

                        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is converted from dp
                        // by screen density alone.
                        this.nameText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 26.0f));
                        this.nameText.getPaint().setFakeBoldText(true);
                        this.nameText.setTextColor(Color.BLACK);
                        this.nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.nameParams.leftToLeft = R.id.qy_card_view;
                        this.nameParams.rightToRight = R.id.qy_card_view;
                        this.nameParams.topToBottom = R.id.qy_card_icon_img;
                        this.nameParams.topMargin = DimenUtils.dpToPx(context, 16.0f);
                        // goneTopMargin replaces topMargin only when the view this one hangs from,
                        // here the icon, is GONE. The rating bar's 240 dp further down works the
                        // same way when the title is GONE, which initViews does for an empty
                        // adTitle.
                        this.nameParams.goneTopMargin = DimenUtils.dpToPx(this.context, 174.0f);
                        this.addView(this.nameText, this.nameParams);

                        // Up to two wrapped, centred lines replace the single-line setup from
                        // initViews. A width of 0 with left and right constraints stretches the
                        // title between the card edges, less 58 dp on each side.
                        this.titleText.setEms(18);
                        this.titleText.setSingleLine(false);
                        this.titleText.setMaxLines(2);
                        this.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                        this.titleText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 15.0f));
                        this.titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.titleParams.topToBottom = R.id.qy_card_name_text;
                        this.titleParams.leftToLeft = R.id.qy_card_view;
                        this.titleParams.rightToRight = R.id.qy_card_view;
                        this.titleParams.topMargin = DimenUtils.dpToPx(context, 20.0f);
                        this.titleParams.leftMargin = DimenUtils.dpToPx(context, 58.0f);
                        this.titleParams.rightMargin = DimenUtils.dpToPx(context, 58.0f);
                        this.addView(this.titleText, this.titleParams);

                        this.ratingBar.setMinimumHeight(DimenUtils.dpToPx(context, 24.0f));
                        this.ratingBar.setMinimumWidth(DimenUtils.dpToPx(context, 24.0f));
                        this.ratingBar.setStarSpacing(DimenUtils.dpToPx(context, 10.0f));
                        // Width 0 between the card edges with 108 dp margins on each side. On a
                        // 360 dp wide card the bar gets 360 - 216 = 144 dp.
                        this.ratingParams = new LayoutParams(0, DimenUtils.dpToPx(context, 24.0f));
                        this.ratingParams.leftToLeft = R.id.qy_card_view;
                        this.ratingParams.rightToRight = R.id.qy_card_view;
                        this.ratingParams.topToBottom = R.id.qy_card_title_text;
                        this.ratingParams.leftMargin = DimenUtils.dpToPx(context, 108.0f);
                        this.ratingParams.rightMargin = DimenUtils.dpToPx(context, 108.0f);
                        this.ratingParams.topMargin = DimenUtils.dpToPx(context, 20.0f);
                        this.ratingParams.goneTopMargin = DimenUtils.dpToPx(context, 240.0f);
                        this.addView(this.ratingBar, this.ratingParams);

                        // The 18 dp count icon lines up with the icon image's left edge and the
                        // count text with its right edge. Both sit 16 dp under the rating bar,
                        // within the 78 dp span of the icon.
                        this.countParams = new LayoutParams(DimenUtils.dpToPx(context, 18.0f),
                                DimenUtils.dpToPx(context, 18.0f));
                        this.countParams.leftToLeft = R.id.qy_card_icon_img;
                        this.countParams.topToBottom = R.id.qy_card_score_stars_bar;
                        this.countParams.topMargin = DimenUtils.dpToPx(context, 16.0f);
                        this.addView(this.countIcon, this.countParams);

                        // Shows the seeded count in parentheses, for example "( 12345 )".
                        this.countDownText.setText("( " + downloadCount + " )");
                        this.countDownText.setTextColor(Color.GRAY);
                        this.countTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                DimenUtils.dpToPx(context, 18.0f));
                        this.countTextParams.topToBottom = R.id.qy_card_score_stars_bar;
                        this.countTextParams.rightToRight = R.id.qy_card_icon_img;
                        this.countTextParams.topMargin = DimenUtils.dpToPx(context, 16.0f);
                        this.addView(this.countDownText, this.countTextParams);
                    } else if (downloadType == DownloadType.DEFAULT) {
                        iconParams = new LayoutParams(DimenUtils.dpToPx(this.context, 100.0f),
                                DimenUtils.dpToPx(this.context, 100.0f));
                        this.iconParams.leftToLeft = R.id.qy_card_view;
                        this.iconParams.rightToRight = R.id.qy_card_view;
                        this.iconParams.topToTop = R.id.qy_card_view;
                        this.iconParams.topMargin = DimenUtils.dpToPx(this.context, 58.0f);
                        this.addView(this.iconImage, this.iconParams);

                        this.nameText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 26.0f));
                        this.nameText.getPaint().setFakeBoldText(true);
                        this.nameText.setTextColor(Color.BLACK);
                        this.nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.nameParams.leftToLeft = R.id.qy_card_view;
                        this.nameParams.rightToRight = R.id.qy_card_view;
                        this.nameParams.topToBottom = R.id.qy_card_icon_img;
                        this.nameParams.topMargin = DimenUtils.dpToPx(this.context, 16.0f);
                        this.nameParams.goneTopMargin = DimenUtils.dpToPx(this.context, 174.0f);
                        this.addView(this.nameText, this.nameParams);

                        titleText.setEms(18);
                        titleText.setSingleLine(false);
                        titleText.setMaxLines(2);
                        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                        titleText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 15.0f));
                        titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        titleParams.topToBottom = R.id.qy_card_name_text;
                        titleParams.leftToLeft = R.id.qy_card_view;
                        titleParams.rightToRight = R.id.qy_card_view;
                        titleParams.topMargin = DimenUtils.dpToPx(this.context, 25.0f);
                        titleParams.leftMargin = DimenUtils.dpToPx(context, 58.0f);
                        titleParams.rightMargin = DimenUtils.dpToPx(context, 58.0f);
                        this.addView(this.titleText, this.titleParams);
                    }
                    // setupDownloadButton makes a new 260x50 dp button with text size 25, and the
                    // addView below attaches that new instance. The new button takes the
                    // download-button id, so loadMoreParams' constraints resolve to it.
                    this.setupDownloadButton(260.0f, 50.0f, 25.0f);
                    downloadButtonParams = new LayoutParams(DimenUtils.dpToPx(context, 260.0f),
                            DimenUtils.dpToPx(context, 50.0f));
                    downloadButtonParams.topToTop = R.id.qy_card_view;
                    downloadButtonParams.leftToLeft = R.id.qy_card_view;
                    downloadButtonParams.rightToRight = R.id.qy_card_view;
                    // Placed by a fixed 320 dp offset from the top edge, with no vertical link to
                    // the views above it.
                    downloadButtonParams.topMargin = DimenUtils.dpToPx(context, 320.0f);
                    this.addView(this.downloadButton, this.downloadButtonParams);

                    // The params are built every time, but loadMoreText is added only when
                    // loadMoreVisible is true. The start and end constraints centre the link under
                    // the button.
                    loadMoreParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    loadMoreParams.startToStart = R.id.qy_card_download_btn;
                    loadMoreParams.endToEnd = R.id.qy_card_download_btn;
                    loadMoreParams.topToBottom = R.id.qy_card_download_btn;
                    loadMoreParams.topMargin = DimenUtils.dpToPx(context, 25.0f);
                    if (loadMoreVisible) {
                        this.addView(loadMoreText, loadMoreParams);
                    }
                    break;
                // A landscape ad inside portrait video uses the same column with larger gaps: the
                // icon sits 45 dp down, and the title and rating are 30 dp apart. The button
                // stretches between 58 dp side margins at 350 dp from the top.
                case QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT: // 竖屏视频，横屏广告
                case QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD: // 卡片，横屏广告
                    if (downloadType == DownloadType.DEEPLINK
                            || downloadType == DownloadType.DIRECT_DOWNLOAD) {
                        this.iconParams = new LayoutParams(DimenUtils.dpToPx(context, 78.0f),
                                DimenUtils.dpToPx(context, 78.0f));
                        this.iconParams.leftToLeft = R.id.qy_card_view;
                        this.iconParams.rightToRight = R.id.qy_card_view;
                        this.iconParams.topToTop = R.id.qy_card_view;
                        this.iconParams.topMargin = DimenUtils.dpToPx(context, 45.0f);
                        this.addView(this.iconImage, this.iconParams);

                        this.nameText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 26.0f));
                        this.nameText.getPaint().setFakeBoldText(true);
                        this.nameText.setTextColor(Color.BLACK);
                        this.nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.nameParams.leftToLeft = R.id.qy_card_view;
                        this.nameParams.topToBottom = R.id.qy_card_icon_img;
                        this.nameParams.rightToRight = R.id.qy_card_view;
                        this.nameParams.topMargin = DimenUtils.dpToPx(context, 16.0f);
                        this.nameParams.goneTopMargin = DimenUtils.dpToPx(this.context, 174.0f);
                        this.addView(this.nameText, this.nameParams);

                        this.titleText.setEms(18);
                        this.titleText.setSingleLine(false);
                        this.titleText.setMaxLines(2);
                        this.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                        this.titleText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 15.0f));
                        this.titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.titleParams.topToBottom = R.id.qy_card_name_text;
                        this.titleParams.leftToLeft = R.id.qy_card_view;
                        this.titleParams.rightToRight = R.id.qy_card_view;
                        this.titleParams.topMargin = DimenUtils.dpToPx(context, 30.0f);
                        this.titleParams.leftMargin = DimenUtils.dpToPx(context, 58.0f);
                        this.titleParams.rightMargin = DimenUtils.dpToPx(context, 58.0f);
                        this.addView(this.titleText, this.titleParams);

                        this.ratingBar.setMinimumHeight(DimenUtils.dpToPx(context, 24.0f));
                        this.ratingBar.setMinimumWidth(DimenUtils.dpToPx(context, 24.0f));
                        this.ratingBar.setStarSpacing(DimenUtils.dpToPx(context, 10.0f));
                        this.ratingParams = new LayoutParams(0, DimenUtils.dpToPx(context, 24.0f));
                        this.ratingParams.leftToLeft = R.id.qy_card_view;
                        this.ratingParams.rightToRight = R.id.qy_card_view;
                        this.ratingParams.topToBottom = R.id.qy_card_title_text;
                        this.ratingParams.leftMargin = DimenUtils.dpToPx(context, 108.0f);
                        this.ratingParams.rightMargin = DimenUtils.dpToPx(context, 108.0f);
                        this.ratingParams.topMargin = DimenUtils.dpToPx(context, 30.0f);
                        this.ratingParams.goneTopMargin = DimenUtils.dpToPx(context, 240.0f);
                        this.addView(this.ratingBar, this.ratingParams);

                        // Here the count icon is sized by its drawable (wrap_content) and inset 2
                        // dp from the icon's left edge, instead of the fixed 18 dp used in
                        // portrait.
                        this.countParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.countParams.leftToLeft = R.id.qy_card_icon_img;
                        this.countParams.topToBottom = R.id.qy_card_score_stars_bar;
                        this.countParams.leftMargin = DimenUtils.dpToPx(context, 2.0f);
                        this.countParams.topMargin = DimenUtils.dpToPx(context, 15.0f);
                        this.addView(this.countIcon, this.countParams);

                        this.countDownText.setText("( " + downloadCount + " )");
                        this.countDownText.setTextColor(Color.GRAY);
                        this.countTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The count text's bottom lines up with the count icon's bottom and its
                        // right edge sits 2 dp inside the icon image's right edge, so no top
                        // constraint is needed.
                        this.countTextParams.bottomToBottom = R.id.qy_card_download_counts_img;
                        this.countTextParams.rightToRight = R.id.qy_card_icon_img;
                        this.countTextParams.rightMargin = DimenUtils.dpToPx(context, 2.0f);
                        this.addView(this.countDownText, this.countTextParams);
                    } else if (downloadType == DownloadType.DEFAULT) {
                        iconParams = new LayoutParams(DimenUtils.dpToPx(context, 100.0f),
                                DimenUtils.dpToPx(context, 100.0f));
                        this.iconParams.leftToLeft = R.id.qy_card_view;
                        this.iconParams.rightToRight = R.id.qy_card_view;
                        this.iconParams.topToTop = R.id.qy_card_view;
                        this.iconParams.topMargin = DimenUtils.dpToPx(this.context, 58.0f);
                        this.addView(this.iconImage, this.iconParams);

                        this.nameText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 26.0f));
                        this.nameText.getPaint().setFakeBoldText(true);
                        this.nameText.setTextColor(Color.BLACK);
                        this.nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        this.nameParams.leftToLeft = R.id.qy_card_view;
                        this.nameParams.topToBottom = R.id.qy_card_icon_img;
                        this.nameParams.rightToRight = R.id.qy_card_view;
                        this.nameParams.topMargin = DimenUtils.dpToPx(this.context, 16.0f);
                        this.nameParams.goneTopMargin = DimenUtils.dpToPx(this.context, 174.0f);
                        this.addView(this.nameText, this.nameParams);

                        titleText.setEms(18);
                        titleText.setSingleLine(false);
                        titleText.setMaxLines(2);
                        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                        titleText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 15.0f));
                        titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        titleParams.topToBottom = R.id.qy_card_name_text;
                        titleParams.leftToLeft = R.id.qy_card_view;
                        titleParams.rightToRight = R.id.qy_card_view;
                        titleParams.topMargin = DimenUtils.dpToPx(this.context, 25.0f);
                        titleParams.leftMargin = DimenUtils.dpToPx(context, 58.0f);
                        titleParams.rightMargin = DimenUtils.dpToPx(context, 58.0f);
                        this.addView(this.titleText, this.titleParams);
                    }

                    this.setupDownloadButton(260.0f, 50.0f, 25.0f);
                    // Width 0 with left and right constraints and 58 dp margins: on a 360 dp card
                    // the button is 244 dp wide. Its height is wrap_content, so the button's own
                    // measurement decides it.
                    this.downloadButtonParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.downloadButtonParams.leftToLeft = R.id.qy_card_view;
                    this.downloadButtonParams.rightToRight = R.id.qy_card_view;
                    this.downloadButtonParams.topToTop = R.id.qy_card_view;
                    this.downloadButtonParams.leftMargin = DimenUtils.dpToPx(context, 58.0f);
                    this.downloadButtonParams.rightMargin = DimenUtils.dpToPx(context, 58.0f);
                    this.downloadButtonParams.topMargin = DimenUtils.dpToPx(context, 350.0f);
                    this.addView(this.downloadButton, this.downloadButtonParams);

                    this.loadMoreParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.loadMoreParams.startToStart = R.id.qy_card_download_btn;
                    this.loadMoreParams.endToEnd = R.id.qy_card_download_btn;
                    this.loadMoreParams.topToBottom = R.id.qy_card_download_btn;
                    this.loadMoreParams.topMargin = DimenUtils.dpToPx(context, 15.0f);
                    if (loadMoreVisible) {
                        this.addView(loadMoreText, loadMoreParams);
                        // Nothing follows the switch, so returning here ends the method just as
                        // the break below does.
                        return;
                    }
                    break;
                // Landscape video styles use an 88 dp icon and a name constrained between 50 dp
                // side margins, followed by either rating and count or the title. The button is
                // pinned 71 dp above the bottom edge instead of offset from the top.
                case QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE: // 横屏视频，横屏广告
                case QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE: // 横屏视频，竖屏广告
                    iconParams = new LayoutParams(DimenUtils.dpToPx(context, 88.0f),
                            DimenUtils.dpToPx(context, 88.0f));
                    this.iconParams.leftToLeft = R.id.qy_card_view;
                    this.iconParams.rightToRight = R.id.qy_card_view;
                    this.iconParams.topToTop = R.id.qy_card_view;
                    this.iconParams.topMargin = DimenUtils.dpToPx(context, 45.0f);
                    this.addView(this.iconImage, this.iconParams);

                    // This case does not restyle nameText. It keeps whatever size and colour it
                    // already had, from initViews or from an earlier layoutCard call.
                    this.nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.nameParams.leftToLeft = R.id.qy_card_view;
                    this.nameParams.topToBottom = R.id.qy_card_icon_img;
                    this.nameParams.rightToRight = R.id.qy_card_view;
                    this.nameParams.leftMargin = DimenUtils.dpToPx(context, 50.0f);
                    this.nameParams.rightMargin = DimenUtils.dpToPx(context, 50.0f);
                    this.nameParams.topMargin = DimenUtils.dpToPx(context, 16.0f);
                    // If the icon is GONE, the name drops to 154 dp below the icon's collapsed
                    // position instead of 16 dp.
                    this.nameParams.goneTopMargin = DimenUtils.dpToPx(context, 154.0f);
                    this.addView(this.nameText, this.nameParams);

                    if (downloadType == DownloadType.DEEPLINK
                            || downloadType == DownloadType.DIRECT_DOWNLOAD) {
                        this.ratingBar.setMinimumHeight(DimenUtils.dpToPx(context, 24.0f));
                        this.ratingBar.setMinimumWidth(DimenUtils.dpToPx(context, 24.0f));
                        this.ratingBar.setStarSpacing(DimenUtils.dpToPx(context, 10.0f));
                        this.ratingParams = new LayoutParams(0, DimenUtils.dpToPx(context, 24.0f));
                        this.ratingParams.leftToLeft = R.id.qy_card_view;
                        this.ratingParams.rightToRight = R.id.qy_card_view;
                        // With no title in this style, the rating hangs directly under the name.
                        // Its 83 dp margins leave 360 - 166 = 194 dp on a 360 dp card.
                        this.ratingParams.topToBottom = R.id.qy_card_name_text;
                        this.ratingParams.leftMargin = DimenUtils.dpToPx(context, 83.0f);
                        this.ratingParams.rightMargin = DimenUtils.dpToPx(context, 83.0f);
                        this.ratingParams.topMargin = DimenUtils.dpToPx(context, 16.0f);
                        this.ratingParams.goneTopMargin = DimenUtils.dpToPx(context, 200.0f);
                        this.addView(this.ratingBar, this.ratingParams);

                        this.countParams = new LayoutParams(DimenUtils.dpToPx(context, 18.0f),
                                DimenUtils.dpToPx(context, 18.0f));
                        // startToStart follows the layout direction, so in right-to-left locales
                        // the count icon aligns with the icon image's right edge.
                        this.countParams.startToStart = R.id.qy_card_icon_img;
                        this.countParams.topToBottom = R.id.qy_card_score_stars_bar;
                        this.countParams.topMargin = DimenUtils.dpToPx(context, 10.0f);
                        this.addView(this.countIcon, this.countParams);

                        this.countDownText.setText("( " + downloadCount + " )");
                        this.countDownText.setTextColor(Color.GRAY);
                        this.countTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Constraining both top and bottom to the count icon centres the count
                        // text vertically on it. Its end edge lines up with the icon image's end
                        // edge.
                        this.countTextParams.topToTop = R.id.qy_card_download_counts_img;
                        this.countTextParams.bottomToBottom = R.id.qy_card_download_counts_img;
                        this.countTextParams.endToEnd = R.id.qy_card_icon_img;
                        this.addView(this.countDownText, this.countTextParams);
                    } else if (downloadType == DownloadType.DEFAULT) {
                        // For DEFAULT, the title gets a fixed 202x40 dp box with text size 13, up
                        // to two lines, 8 dp under the name.
                        this.titleText.setEms(18);
                        this.titleText.setSingleLine(false);
                        this.titleText.setMaxLines(2);
                        this.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                        this.titleText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 13.0f));
                        this.titleParams = new LayoutParams(DimenUtils.dpToPx(context, 202.0f),
                                DimenUtils.dpToPx(context, 40.0f));
                        this.titleParams.topToBottom = R.id.qy_card_name_text;
                        this.titleParams.leftToLeft = R.id.qy_card_view;
                        this.titleParams.rightToRight = R.id.qy_card_view;
                        this.titleParams.topMargin = DimenUtils.dpToPx(context, 8.0f);
                        this.addView(titleText, titleParams);
                    }

                    // A smaller 185x48 dp button with text size 19. The wrap_content params let
                    // the button's own size decide the space it takes.
                    setupDownloadButton(185.0f, 48.0f, 19.0f);
                    downloadButtonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.downloadButtonParams.bottomToBottom = R.id.qy_card_view;
                    this.downloadButtonParams.leftToLeft = R.id.qy_card_view;
                    this.downloadButtonParams.rightToRight = R.id.qy_card_view;
                    this.downloadButtonParams.bottomMargin = DimenUtils.dpToPx(context, 71.0f);
                    this.addView(this.downloadButton, this.downloadButtonParams);

                    this.loadMoreParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.loadMoreParams.startToStart = R.id.qy_card_download_btn;
                    this.loadMoreParams.endToEnd = R.id.qy_card_download_btn;
                    this.loadMoreParams.topToBottom = R.id.qy_card_download_btn;
                    this.loadMoreParams.topMargin = DimenUtils.dpToPx(this.context, 25.0f);
                    if (loadMoreVisible) {
                        this.addView(this.loadMoreText, this.loadMoreParams);
                    }
                    break;
                default:
                    break;
            }
        } else if (adType == 4) {
            // Type 4 portrait-in-portrait and landscape-video styles lay out a horizontal row: a
            // square icon on the left, name and title in the middle and the button on the right.
            // The other styles build larger screens.
            switch (v) {
                case QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT: // 竖屏视频，竖屏广告
                    // Constraints.LayoutParams extends ConstraintLayout.LayoutParams, which is why
                    // it can be stored in iconParams and read like any other constraint params.
                    // The 0x0 size with top and bottom constraints and the 1:1 ratio makes
                    // ConstraintLayout size the icon as a square.
                    iconParams =
                            new Constraints.LayoutParams(0, 0);
                    iconParams.leftToLeft = R.id.qy_card_view;
                    iconParams.topToTop = R.id.qy_card_view;
                    iconParams.bottomToBottom = R.id.qy_card_view;
                    iconParams.topMargin = DimenUtils.dpToPx(context, 16.0f);
                    iconParams.leftMargin = DimenUtils.dpToPx(context, 16.0f);
                    iconParams.bottomMargin = DimenUtils.dpToPx(context, 16.0f);
                    iconParams.dimensionRatio = "H,1:1";
                    this.addView(this.iconImage, this.iconParams);

                    nameParams = new Constraints.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The name sits between the icon's right edge and the button's left edge, and
                    // its width of 0 fills that gap. If the icon is GONE, goneLeftMargin uses 80
                    // dp instead of 8 dp.
                    nameParams.leftToRight = R.id.qy_card_icon_img;
                    nameParams.topToTop = R.id.qy_card_view;
                    nameParams.rightToLeft = R.id.qy_card_download_btn;
                    nameParams.bottomToTop = R.id.qy_card_title_text;
                    nameParams.leftMargin = DimenUtils.dpToPx(context, 8.0f);
                    nameParams.rightMargin = DimenUtils.dpToPx(context, 16.0f);
                    nameParams.goneLeftMargin = DimenUtils.dpToPx(context, 80.0f);
                    // Name and title are packed together and centred vertically between the card
                    // top and bottom.
                    nameParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                    this.nameText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 13.0f));
                    this.addView(nameText, nameParams);

                    this.titleText.setSingleLine(false);
                    this.titleText.setMaxLines(2);
                    this.titleText.setEms(11);

                    // This compact row cuts titles at 22 characters. A 25-character title shows
                    // its first 22, while a 22-character title appears whole.
                    if (adTitle.length() > 22) {
                        titleText.setText(adTitle.substring(0, 22));
                    } else {
                        titleText.setText(adTitle);
                    }

                    this.titleParams = new Constraints.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.titleParams.leftToRight = R.id.qy_card_icon_img;
                    this.titleParams.topToBottom = R.id.qy_card_name_text;
                    this.titleParams.bottomToBottom = R.id.qy_card_view;
                    this.titleParams.rightToLeft = R.id.qy_card_download_btn;
                    this.titleParams.topMargin = DimenUtils.dpToPx(context, 8.0f);
                    this.titleParams.leftMargin = DimenUtils.dpToPx(context, 8.0f);
                    this.titleParams.rightMargin = DimenUtils.dpToPx(context, 16.0f);
                    this.titleParams.goneLeftMargin = DimenUtils.dpToPx(context, 80.0f);
                    this.addView(this.titleText, this.titleParams);

                    // This case does not call setupDownloadButton, so it reuses the button from
                    // initViews with its 74 dp width and text size 13. Only the corner radius
                    // changes, to 2 dp. The null check guards that call alone; addView below still
                    // receives the field.
                    downloadButtonParams =
                            new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    downloadButtonParams.topToTop = R.id.qy_card_view;
                    downloadButtonParams.bottomToBottom = R.id.qy_card_view;
                    downloadButtonParams.rightToRight = R.id.qy_card_view;
                    downloadButtonParams.rightMargin = DimenUtils.dpToPx(context, 16.0f);
                    downloadButtonParams.topMargin = DimenUtils.dpToPx(context, 27.0f);
                    downloadButtonParams.bottomMargin = DimenUtils.dpToPx(context, 27.0f);
                    if (downloadButton != null) {
                        downloadButton.setCornerRadius(DimenUtils.dpToPx(context, 2.0f));
                    }
                    addView(this.downloadButton, this.downloadButtonParams);

                    // The 14 dp heart is centred on the button by constraining all four of its
                    // sides to the button. It is added after the button, so it draws on top of it.
                    cycleHeartParams = new LayoutParams(DimenUtils.dpToPx(context, 14.0f),
                            DimenUtils.dpToPx(context, 14.0f));
                    cycleHeartParams.topToTop = R.id.qy_card_download_btn;
                    cycleHeartParams.leftToLeft = R.id.qy_card_download_btn;
                    cycleHeartParams.rightToRight = R.id.qy_card_download_btn;
                    cycleHeartParams.bottomToBottom = R.id.qy_card_download_btn;
                    cycleHeartParams.dimensionRatio = "H,1:1";
                    addView(this.cycleHeartImg, this.cycleHeartParams);

                    break;

                // A landscape ad inside portrait video shows white name text beside a 70 dp icon
                // placed 126 dp down and 48 dp in from the left. The button is pinned 110 dp above
                // the bottom edge.
                case QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT: // 竖屏视频，横屏广告
                    this.guideline = new Guideline(context);
                    this.guideline.setId(R.id.qy_card_guideline);
                    guidelineParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    guidelineParams.topToTop = R.id.qy_card_view;
                    guidelineParams.bottomToBottom = R.id.qy_card_view;
                    // guidePercent 0.5 puts the horizontal guideline at half the card height.
                    guidelineParams.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;
                    guidelineParams.guidePercent = 0.5f;
                    this.addView(guideline, guidelineParams);

                    iconParams = new LayoutParams(DimenUtils.dpToPx(context, 70.0f),
                            DimenUtils.dpToPx(context, 70.0f));
                    iconParams.topToTop = R.id.qy_card_view;
                    iconParams.leftToLeft = R.id.qy_card_view;
                    iconParams.topMargin = DimenUtils.dpToPx(context, 126.0f);
                    iconParams.leftMargin = DimenUtils.dpToPx(context, 48.0f);
                    this.addView(iconImage, iconParams);

                    this.nameText.setTextColor(Color.WHITE);
                    this.nameText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 21.0f));
                    this.nameParams = new LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.nameParams.leftToRight = R.id.qy_card_icon_img;
                    this.nameParams.rightToRight = R.id.qy_card_view;
                    this.nameParams.topToTop = R.id.qy_card_icon_img;
                    this.nameParams.leftMargin = DimenUtils.dpToPx(context, 17.0f);
                    this.nameParams.rightMargin = DimenUtils.dpToPx(context, 48.0f);
                    this.nameParams.goneLeftMargin = DimenUtils.dpToPx(context, 48.0f);
                    this.addView(this.nameText, this.nameParams);

                    if (downloadType == DownloadType.DEEPLINK
                            || downloadType == DownloadType.DIRECT_DOWNLOAD) {
                        this.ratingBar.setMinimumHeight(DimenUtils.dpToPx(context, 12.0f));
                        this.ratingBar.setMinimumWidth(DimenUtils.dpToPx(context, 12.0f));
                        this.ratingBar.setStarSpacing(DimenUtils.dpToPx(context, 8.0f));
                        this.ratingParams = new LayoutParams(DimenUtils.dpToPx(context, 85.0f),
                                DimenUtils.dpToPx(context, 14.0f));
                        ratingParams.leftToRight = R.id.qy_card_icon_img;
                        ratingParams.topToBottom = R.id.qy_card_name_text;
                        ratingParams.topMargin = DimenUtils.dpToPx(context, 20.0f);
                        ratingParams.leftMargin = DimenUtils.dpToPx(context, 17.0f);
                        this.addView(this.ratingBar, this.ratingParams);

                        // This style formats the count as "N个评分", for example "12345个评分", in white
                        // beside the stars.
                        this.countDownText.setText(downloadCount + "个评分");
                        this.countDownText.setTextColor(Color.WHITE);
                        this.countTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        countTextParams.bottomToBottom = R.id.qy_card_score_stars_bar;
                        countTextParams.leftToRight = R.id.qy_card_score_stars_bar;
                        countTextParams.leftMargin = DimenUtils.dpToPx(context, 12.0f);
                        this.addView(this.countDownText, this.countTextParams);
                    } else if (downloadType == DownloadType.DEFAULT) {
                        // Titles longer than 24 characters keep their first 24. A title of exactly
                        // 24 characters passes through whole.
                        if (adTitle.length() > 24) {
                            titleText.setText(adTitle.substring(0, 24));
                        } else {
                            titleText.setText(adTitle);
                        }

                        this.titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_loading_des_color));
                        this.titleText.setSingleLine(false);
                        this.titleText.setMaxLines(2);
                        this.titleText.setMaxEms(12);
                        this.titleText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 13.0f));
                        // A fixed 162x37 dp box with at most 12 ems and two lines, so long titles
                        // wrap and are clipped by the box.
                        titleParams = new LayoutParams(DimenUtils.dpToPx(this.context, 162.0f),
                                DimenUtils.dpToPx(this.context, 37.0f));
                        titleParams.leftToRight = R.id.qy_card_icon_img;
                        titleParams.topToBottom = R.id.qy_card_name_text;
                        titleParams.topMargin = DimenUtils.dpToPx(context, 4.0f);
                        titleParams.leftMargin = DimenUtils.dpToPx(context, 17.0f);
                        this.addView(titleText, titleParams);
                    }

                    // The params fix the button's space at 260x49 dp, even though
                    // setupDownloadButton was given a 50 dp height.
                    setupDownloadButton(260.0f, 50.0f, 19.0f);
                    downloadButtonParams = new LayoutParams(DimenUtils.dpToPx(context, 260.0f),
                            DimenUtils.dpToPx(context, 49.0f));
                    downloadButtonParams.bottomToBottom = R.id.qy_card_view;
                    downloadButtonParams.leftToLeft = R.id.qy_card_view;
                    downloadButtonParams.rightToRight = R.id.qy_card_view;
                    downloadButtonParams.bottomMargin = DimenUtils.dpToPx(context, 110.0f);
                    this.addView(this.downloadButton, this.downloadButtonParams);
                    break;
                // In landscape video the row has a square icon on the left, the name at the top, a
                // rating row or title below it, and a 110x36 dp button centred vertically on the
                // right.
                case QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE: // 横屏视频，横屏广告
                case QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE: // 横屏视频，竖屏广告
                    iconParams =
                            new ConstraintLayout.LayoutParams(0, 0);
                    iconParams.leftToLeft = R.id.qy_card_view;
                    iconParams.topToTop = R.id.qy_card_view;
                    iconParams.bottomToBottom = R.id.qy_card_view;
                    iconParams.leftMargin = DimenUtils.dpToPx(context, 15.0f);
                    iconParams.topMargin = DimenUtils.dpToPx(context, 8.5f);
                    iconParams.bottomMargin = DimenUtils.dpToPx(context, 8.5f);
                    iconParams.dimensionRatio = "H,1:1";
                    this.addView(this.iconImage, this.iconParams);

                    nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.leftToRight = R.id.qy_card_icon_img;
                    nameParams.topToTop = R.id.qy_card_view;
                    nameParams.leftMargin = DimenUtils.dpToPx(context, 12.0f);
                    nameParams.topMargin = DimenUtils.dpToPx(context, 13.0f);
                    nameParams.goneLeftMargin = DimenUtils.dpToPx(context, 16.0f);
                    this.addView(this.nameText, this.nameParams);

                    if (downloadType == DownloadType.DEEPLINK
                            || downloadType == DownloadType.DIRECT_DOWNLOAD) {
                        // For download types the title view shows the fixed label "评价" instead of
                        // the ad title. The rating bar and count text are positioned from this
                        // view's id. Visibility is forced to VISIBLE because initViews sets it
                        // GONE for an empty adTitle, which would collapse the anchor.
                        this.titleText.setTextColor(Color.GRAY);
                        this.titleText.setText("评价");
                        this.titleText.setVisibility(View.VISIBLE);

                        this.titleParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        titleParams.leftToRight = R.id.qy_card_icon_img;
                        titleParams.bottomToBottom = R.id.qy_card_view;
                        titleParams.leftMargin = DimenUtils.dpToPx(context, 12.0f);
                        titleParams.bottomMargin = DimenUtils.dpToPx(context, 16.0f);
                        titleParams.goneLeftMargin = DimenUtils.dpToPx(context, 16.0f);
                        this.addView(titleText, titleParams);

                        this.ratingBar.setMinimumHeight(DimenUtils.dpToPx(context, 12.0f));
                        this.ratingBar.setMinimumWidth(DimenUtils.dpToPx(context, 12.0f));
                        this.ratingBar.setStarSpacing(DimenUtils.dpToPx(context, 4.0f));
                        this.ratingParams = new ConstraintLayout.LayoutParams(DimenUtils.dpToPx(context, 85.0f),
                                DimenUtils.dpToPx(context, 14.0f));
                        ratingParams.leftToRight = R.id.qy_card_title_text;
                        ratingParams.topToTop = R.id.qy_card_title_text;
                        ratingParams.bottomToBottom = R.id.qy_card_title_text;
                        ratingParams.leftMargin = DimenUtils.dpToPx(context, 8.0f);
                        this.addView(this.ratingBar, this.ratingParams);

                        // This style formats the count as "N人已下载", for example "12345人已下载", 24 dp
                        // right of the stars.
                        this.countDownText.setText(downloadCount + "人已下载");
                        this.countDownText.setTextColor(Color.GRAY);
                        this.countTextParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        countTextParams.topToTop = R.id.qy_card_title_text;
                        countTextParams.leftToRight = R.id.qy_card_score_stars_bar;
                        countTextParams.leftMargin = DimenUtils.dpToPx(context, 24.0f);
                        this.addView(this.countDownText, this.countTextParams);
                    } else if (downloadType == DownloadType.DEFAULT) {
                        // Titles longer than 24 characters keep their first 24 and sit 11 dp under
                        // the name.
                        if (adTitle.length() > 24) {
                            titleText.setText(adTitle.substring(0, 24));
                        } else {
                            titleText.setText(adTitle);
                        }
                        this.titleParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        titleParams.leftToRight = R.id.qy_card_icon_img;
                        titleParams.topToBottom = R.id.qy_card_name_text;
                        titleParams.topMargin = DimenUtils.dpToPx(context, 11.0f);
                        titleParams.leftMargin = DimenUtils.dpToPx(context, 12.0f);
                        this.addView(titleText, titleParams);
                    }

                    setupDownloadButton(260.0f, 50.0f, 17.0f);
                    // Fixed 110x36 dp params decide the space ConstraintLayout gives the button,
                    // although setupDownloadButton was given 260x50 dp.
                    downloadButtonParams = new LayoutParams(DimenUtils.dpToPx(context, 110.0f),
                            DimenUtils.dpToPx(context, 36.0f));
                    downloadButtonParams.topToTop = R.id.qy_card_view;
                    downloadButtonParams.bottomToBottom = R.id.qy_card_view;
                    downloadButtonParams.rightToRight = R.id.qy_card_view;
                    downloadButtonParams.rightMargin = DimenUtils.dpToPx(context, 20.0f);
                    this.addView(this.downloadButton, this.downloadButtonParams);

                    cycleHeartParams = new LayoutParams(DimenUtils.dpToPx(context, 14.0f),
                            DimenUtils.dpToPx(context, 14.0f));
                    cycleHeartParams.topToTop = R.id.qy_card_download_btn;
                    cycleHeartParams.leftToLeft = R.id.qy_card_download_btn;
                    cycleHeartParams.rightToRight = R.id.qy_card_download_btn;
                    cycleHeartParams.bottomToBottom = R.id.qy_card_download_btn;
                    this.addView(this.cycleHeartImg, this.cycleHeartParams);
                    break;

                // Type 4 card styles use a centred column with an 80 dp icon and the full, uncut
                // title, limited to two lines, and a 260x50 dp button at 260 dp from the top. No
                // rating or count is added, whatever the downloadType.
                case QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD: // 卡片，横屏广告
                case QY_AWARDVIEW_PORTRAIT_IN_FIXCARD: // 卡片，竖屏广告
                    iconParams = new LayoutParams(DimenUtils.dpToPx(context, 80.0f),
                            DimenUtils.dpToPx(context, 80.0f));
                    this.iconParams.leftToLeft = R.id.qy_card_view;
                    this.iconParams.rightToRight = R.id.qy_card_view;
                    this.iconParams.topToTop = R.id.qy_card_view;
                    this.iconParams.topMargin = DimenUtils.dpToPx(context, 26.0f);
                    this.addView(this.iconImage, this.iconParams);

                    this.nameText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 26.0f));
                    this.nameText.getPaint().setFakeBoldText(true);
                    this.nameText.setTextColor(Color.BLACK);
                    this.nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.nameParams.leftToLeft = R.id.qy_card_view;
                    this.nameParams.rightToRight = R.id.qy_card_view;
                    this.nameParams.topToBottom = R.id.qy_card_icon_img;
                    this.nameParams.topMargin = DimenUtils.dpToPx(context, 16.0f);
                    this.nameParams.goneTopMargin = DimenUtils.dpToPx(this.context, 174.0f);
                    this.addView(this.nameText, this.nameParams);

                    this.titleText.setEms(18);
                    this.titleText.setSingleLine(false);
                    this.titleText.setMaxLines(2);
                    this.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                    this.titleText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 15.0f));
                    this.titleText.setText(adTitle);
                    this.titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.titleParams.topToBottom = R.id.qy_card_name_text;
                    this.titleParams.leftToLeft = R.id.qy_card_view;
                    this.titleParams.rightToRight = R.id.qy_card_view;
                    this.titleParams.topMargin = DimenUtils.dpToPx(context, 25.0f);
                    this.titleParams.leftMargin = DimenUtils.dpToPx(context, 58.0f);
                    this.titleParams.rightMargin = DimenUtils.dpToPx(context, 58.0f);
                    this.addView(this.titleText, this.titleParams);

                    this.setupDownloadButton(260.0f, 50.0f, 25.0f);
                    downloadButtonParams = new LayoutParams(DimenUtils.dpToPx(context, 260.0f),
                            DimenUtils.dpToPx(context, 50.0f));
                    downloadButtonParams.topToTop = R.id.qy_card_view;
                    downloadButtonParams.leftToLeft = R.id.qy_card_view;
                    downloadButtonParams.rightToRight = R.id.qy_card_view;
                    downloadButtonParams.topMargin = DimenUtils.dpToPx(context, 260.0f);
                    this.addView(this.downloadButton, this.downloadButtonParams);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each call creates a new button and overwrites the field. It does not detach the previous
     * instance from any parent. The type 8 branch has already cleared the children, and the type 4
     * branches that call this never attached the old button first.
     */
    private void setupDownloadButton(float width, float height, float textSize) {
        downloadButton = new DownloadButtonView(this.getContext());
        // Every instance gets the same id, which loadMoreParams and cycleHeartParams use as their
        // constraint target. The instance actually added to the layout is the one those
        // constraints resolve to.
        downloadButton.setId(R.id.qy_card_download_btn);
        downloadButton.setInitText(buttonText);
        downloadButton.setWidth(DimenUtils.dpToPx(this.getContext(), width));
        downloadButton.setHeight(DimenUtils.dpToPx(this.getContext(), height));
        downloadButton.setButtonTextSize(textSize);
        downloadButton.setCornerRadius(DimenUtils.dpToPx(this.getContext(), 4.0f));
        downloadButton.applyStyle();
        // Only DIRECT_DOWNLOAD gets a controller, built from downloadUrl and packageName as they
        // are at this moment. A later setDownloadUrl or setPackageName call does not reach a
        // controller that already exists.
        if (downloadType == DownloadType.DIRECT_DOWNLOAD) {
            DownloadButtonController downloadHandler = new DownloadButtonController(this.downloadButton);
            downloadHandler.setDownloadInfo(this.downloadUrl, this.packageName);
            this.downloadButton.setController(downloadHandler);
        }

        // The button uses the same listener pair as the card, so a tap on it goes through the drag
        // check and reaches onClick, where the state-5 check reads this instance.
        downloadButton.setOnClickListener(this);
        downloadButton.setOnTouchListener(this);
        downloadButton.setNormalColor(ContextCompat.getColor(this.getContext(), R.color.qy_trueview_dw_btn_color));
        downloadButton.setProgressColor(ContextCompat.getColor(this.getContext(), R.color.qy_trueview_downloading_btn_color));
    }
    /**
     * 属性从0过渡到指定值的动画
     */
    public static void animatePropertyTo(View view, String propertyName, float targetValue) {
        // Always starts from 0, not from the current value. animatePropertyTo(v, "translationY",
        // 200) first jumps v to 0 and then moves it to 200 over 500 ms. The property name must
        // match a float setter on the view.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, propertyName, 0.0f, targetValue);
        anim.setDuration(500);
        anim.setTarget(view);
        anim.start();
    }
    /**
     * 淡入动画
     */
    public static void fadeIn(View view, long duration) {
        // The view starts fully transparent, even if it was already visible, and reaches full
        // opacity after the given number of milliseconds.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fadeInAnim.setDuration(duration);
        fadeInAnim.setTarget(view);
        fadeInAnim.start();
    }
    /**
     * 控件显示圆角
     */
    public final void applyRoundedCorners(View view, float radius) {
        // Below API 21 nothing happens and corners stay square. The provider builds the rounded
        // rectangle from the view's current size each time the outline is requested, so it follows
        // resizes. The radius is in pixels, which is why initViews passes a dp value converted by
        // dpToPx.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public final void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }
    }

    public final void setActionListener(CardActionListener listener) {
        this.actionListener = listener;
    }

    public final void setLoadMoreVisible(boolean visible) {
        this.loadMoreVisible = visible;
    }

    /**
     * Creates every child view and computes the rating and the count. It reads appName, adTitle,
     * seed, iconUrl, buttonText, downloadType, downloadUrl, packageName and cornerRadius, so all
     * their setters must run first, and appName, adTitle and seed must be non-null. It must run
     * before layoutCard. Calling it again replaces every child field with new instances.
     */
    public final void initViews() {
        this.nameText = new TextView(context);
        nameText.setId(R.id.qy_card_name_text);
        // Names longer than 8 characters keep their first 8, and the field itself is overwritten.
        // For example, a 14-character name is stored and shown as its first 8 characters.
        if (this.appName.length() > 8) {
            this.appName = this.appName.substring(0, 8);
        }
        this.nameText.setText(this.appName);
        this.nameText.setTextColor(Color.BLACK);
        this.nameText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 16.0f));
        this.nameText.getPaint().setFakeBoldText(true);
        this.nameText.setSingleLine();
        // An empty name is set GONE, so it takes no space. Views that layoutCard constrains to it
        // then close up against its collapsed position.
        this.nameText.setVisibility(StringUtils.isEmpty(this.appName) ? GONE : VISIBLE);

        this.iconImage = new QYNiceImageView(context);
        this.iconImage.setId(R.id.qy_card_icon_img);
        this.iconImage.setImageUrl(this.iconUrl);
        this.iconImage.setOnClickListener(this);
        this.iconImage.setOnTouchListener(this);
        this.iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is clipped to 12 dp rounded corners. The 0.5 dp padding leaves a thin ring
        // where the border background shows around the image.
        applyRoundedCorners(iconImage, DimenUtils.dpToPx(context, 12.0f));
        this.iconImage.setPadding(DimenUtils.dpToPx(context, 0.5f), DimenUtils.dpToPx(context, 0.5f),
                DimenUtils.dpToPx(context, 0.5f), DimenUtils.dpToPx(context, 0.5f));
        iconImage.setBackgroundDrawable(
                ContextCompat.getDrawable(context, R.drawable.qy_trueview_appicon_border));

        this.titleText = new TextView(this.getContext());
        titleText.setId(R.id.qy_card_title_text);
        // Titles longer than 10 characters get their first 10 here. Shorter titles set no text on
        // this view at this point. Every layoutCard path that adds titleText sets its text itself.
        if (adTitle.length() > 10) {
            this.titleText.setText(adTitle.substring(0, 10));
        }
        this.titleText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.qy_trueview_title_color));
        this.titleText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 12.0f));
        this.titleText.setSingleLine();
        // Visibility is decided from the full adTitle, not from the cut text, so an empty title
        // hides the view.
        this.titleText.setVisibility(StringUtils.isEmpty(adTitle) ? GONE : VISIBLE);

        // Builds an initial 74x28 dp button with text size 13. Only the type 4
        // portrait-in-portrait layout keeps this instance; every other layout replaces it.
        this.setupDownloadButton(74.0f, 28.0f, 13.0f);

        this.ctaText = new TextView(this.getContext());
        // View.setBackground exists only from API 16. Older versions fall back to a flat colour
        // instead of the rounded drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ctaText.setBackground(
                    ContextCompat.getDrawable(this.getContext(), R.drawable.qy_player_button_corners_bg));
        } else {
            ctaText.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.qy_button_bg));
        }

        this.ctaText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.qy_player_btn_text_color));
        this.ctaText.setText(buttonText);
        this.ctaText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 12.0f));
        this.ctaText.setGravity(Gravity.CENTER);
        this.ctaText.setWidth(DimenUtils.dpToPx(this.getContext(), 74.0f));
        this.ctaText.setHeight(DimenUtils.dpToPx(this.getContext(), 28.0f));
        this.ctaText.setOnClickListener(this);
        this.ctaText.setOnTouchListener(this);

        this.ratingBar = new ScoreRatingBar(context);
        this.ratingBar.setId(R.id.qy_card_score_stars_bar);
        // The rating is 4.5 + r / 2 with r in [0, 1), so it falls in [4.5, 5.0). For example, r =
        // 0.6 gives 4.8. Unlike downloadCount it is not seeded, so it changes on every initViews
        // call. The bar is an indicator and not clickable, so users cannot change it.
        this.ratingBar.setRating(4.5f + (float) Math.random() * 1.0f / 2.0f);
        this.ratingBar.setNumStars(5);
        this.ratingBar.setIsIndicator(true);
        this.ratingBar.setVisibility(VISIBLE);
        this.ratingBar.setClickable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setProgressTintList exists from API 21, so older versions keep the bar's default
            // star colours. The two colours tint the filled stars and the background stars.
            this.ratingBar.setProgressTintList(ScoreRatingBar.createTintList(getResources()
                    .getColor(R.color.qy_trueview_star_color), getResources()
                    .getColor(R.color.qy_trueview_star_bg_color)));
        }

        // nextInt(15000) gives 0 to 14999, and adding 5000 gives 5000 to 19999. java.util.Random
        // with the same seed yields the same sequence, and String.hashCode is fixed for a given
        // string, so one seed string always maps to the same count.
        this.downloadCount = new Random(this.seed.hashCode()).nextInt(15000) + 5000;
        this.countDownText = new TextView(context);
        this.countDownText.setId(R.id.qy_count_down_btn);
        this.countDownText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 13.0f));
        this.countDownText.setSingleLine();
        this.countDownText.setGravity(Gravity.CENTER);
        // String.valueOf of an int always has at least one digit (for example "5000"), so the
        // string tested here is never empty.
        this.countDownText
                .setVisibility(!StringUtils.isEmpty(String.valueOf(this.downloadCount)) ? VISIBLE : GONE);

        this.countIcon = new ImageView(context);
        this.countIcon.setId(R.id.qy_card_download_counts_img);
        this.countIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.countIcon.setImageResource(R.drawable.qy_trueview_acount);
        // A non-clickable icon does not consume taps.
        this.countIcon.setClickable(false);

        this.cycleHeartImg = new ImageView(context);
        // No listeners are set on the heart, so taps on it do not reach onClick. It moves only
        // through startHeartAnimation.
        this.cycleHeartImg.setImageResource(R.drawable.qy_trueview_cycle);
        this.cycleHeartImg.setId(R.id.qy_card_download_cycle_heart_img);
        this.cycleHeartImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

        this.loadMoreText = new TextView(this.getContext());
        // onClick compares a tapped view against this id to report action code 2 instead of a
        // click event. The text reads roughly "watch one more for more rewards >".
        this.loadMoreText.setId(R.id.qy_card_load_more);
        this.loadMoreText.setText("再看一个获取更多奖励 >");
        this.loadMoreText.setTextColor(
                ContextCompat.getColor(this.getContext(), R.color.qy_trueview_dw_btn_color));
        this.loadMoreText.setTextSize(1, DimenUtils.scaleTextSize(this.getContext(), 16.0f));
        this.loadMoreText.setOnClickListener(this);
        this.loadMoreText.setOnTouchListener(this);
        // The same cornerRadius is passed for both radius arguments. The value is read now, so
        // setCornerRadius must be called before initViews for it to apply.
        DimenUtils.setCornerRadius(loadMoreText, cornerRadius, cornerRadius);
    }
}
