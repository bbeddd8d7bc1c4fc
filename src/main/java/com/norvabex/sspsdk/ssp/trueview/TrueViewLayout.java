/*
 * Shows a rewarded video ad with its controls, a slide-in app card and an end card, inside one
 * ConstraintLayout. bindAd builds every child view and an AdDialog, then picks layout params for
 * the player, cover, overlay and card from the AwardViewType. PlayerView reports state through
 * onAdEvent and progress in milliseconds through onProgress. Those two methods drop the loading
 * views, slide the card in and rewrite the countdown text. They also grant the reward once the
 * reward time is reached and switch to the end card on completion or error. The timerReady and
 * finishedFlag AtomicBooleans let the reward and the end-card switch each happen once, and
 * adActionHandler and adPolicy must be set before playback events arrive.
 */
package com.norvabex.sspsdk.ssp.trueview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.CountdownButton;
import com.norvabex.sspsdk.component.dialog.AdDialog;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.player.PlayerView;
import com.norvabex.sspsdk.component.player.VideoPlayer;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.AwardViewType;
import com.norvabex.sspsdk.constant.CardStyle;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.ssp.callback.AdActionHandler;
import com.norvabex.sspsdk.ssp.callback.AdViewCallback;
import com.norvabex.sspsdk.ssp.model.AdData;
import com.norvabex.sspsdk.ssp.model.SizeSpec;
import com.norvabex.sspsdk.ssp.report.AdEventReporter;
import com.norvabex.sspsdk.util.ClickAreaUtils;
import com.norvabex.sspsdk.util.DimenUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * player with awardView, cover view, end card view, ad sign, volume button, count down button and close button.
 */
public final class TrueViewLayout extends ConstraintLayout
        implements View.OnClickListener, View.OnTouchListener, AdViewCallback, Callback2 {

    /**
     * Width and height, in dp, of the spinning loading image; bindAd converts it with dp2px when
     * it builds loadingParams.
     */
    private final static int LOADING_VIEW_WH = 43;
    /**
     * Gap in dp between the bottom of the loading image and the top of the loading text below it.
     */
    private final static int LOADING_TEXT_MARGIN_TOP = 11;
    /**
     * Static, so every TrueViewLayout posts to the same main-thread handler, and release clears
     * everything queued on it, including work queued by other instances.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static and not assigned in this class; onAdEvent removes it from mainHandler when playback
     * starts, completes or fails.
     */
    public static Runnable pendingRunnable;
    /**
     * Receives show, click, reward, close, error, end-card and completion callbacks; bindAd also
     * passes it to the card view, so it must be set before bindAd.
     */
    public AdActionHandler adActionHandler;
    /**
     * Per-AwardViewType switches for early finish, guide points and card or end-card guides;
     * showCard, onProgress and showEndCard call it, so set it before playback starts.
     */
    public AdPolicy adPolicy;
    public AwardViewType awardViewType;
    public Activity activity;
    public CardStyle cardStyle;
    public AdData adData;
    public JSONObject adJson;
    public AdDialog adDialog;

    public CountdownButton countdownButton;
    public TrueViewCardLayout cardView;

    public ImageView closeButton;
    public ImageView voiceButton;
    public ImageView loadingImgView;

    public ImageView loadingOverlayImgView;
    public FinishListener finishListener;
    public QYNiceImageView coverImg;

    public TextView adBadge;
    public TextView loadingTextView;

    public VideoPlayer videoPlayer;
    public PlayerView playerView;
    public List<View> pointViews;

    /**
     * Countdown text shared by bindAd, appendClickableHint and onProgress; spans are placed by
     * offsets from its end, so the last characters must stay in the layout those methods expect.
     */
    public SpannableStringBuilder builder;

    /**
     * Kept as fields so the viewType switches in bindAd can replace the defaults, and so
     * showEndCard can move cardView from cardParams to cardInnerParams.
     */
    public ConstraintLayout.LayoutParams countdownParams;
    public ConstraintLayout.LayoutParams closeParams;
    public ConstraintLayout.LayoutParams voiceParams;
    public ConstraintLayout.LayoutParams playerParams;

    public ConstraintLayout.LayoutParams badgeParams;
    public ConstraintLayout.LayoutParams coverParams;
    public ConstraintLayout.LayoutParams cardParams;
    public ConstraintLayout.LayoutParams cardInnerParams;

    public ConstraintLayout.LayoutParams overlayParams;
    public ConstraintLayout.LayoutParams loadingParams;

    public ConstraintLayout.LayoutParams loadingTextParams;

    public String coverUrl;
    public String description;
    public String adId;
    public String appIcon;
    public String appName;
    public String title;
    public String apkName;
    /**
     * Video length from AdData in milliseconds, as the code uses it: divided by 1000 for the first
     * countdown value and compared directly with progress.
     */
    public int durationOffset;
    /**
     * Seconds of watching needed for the reward, clamped to at least 0; it is multiplied by 1000
     * wherever it is compared with progress.
     */
    public int durationSeconds;
    /**
     * Progress in milliseconds after which the skip hint is appended; it stays -1, which disables
     * the check, until bindAd sets it.
     */
    public int skipDelayOffset;
    public int adType;
    public int statusCode;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, or of a guide-point ACTION_UP; they are sent
     * as the touch point of click events.
     */
    public int touchX;
    public int touchY;
    public boolean awardViewEnable;
    public boolean fullScreen;
    /**
     * Set by release after the player is freed, so later stop or showEndCard calls do not release
     * it again.
     */
    public boolean released;
    /**
     * Becomes true once, when progress reaches the reward time. From then on the back key and the
     * countdown hint open the end card instead of the dialog.
     */
    public AtomicBoolean timerReady;
    /**
     * Becomes true once, when the end card is shown; from then on the back key closes the ad.
     */
    public AtomicBoolean finishedFlag;
    /**
     * Cleared when a touch drags more than 10 px, so the click that follows a drag on the player
     * does not toggle playback.
     */
    public boolean clickEnable;
    /**
     * Boxed flag unboxed in showCard; it keeps the card slide-in and its animations from running
     * twice.
     */
    public Boolean cardShow;
    public boolean clickBtnEnable;
    /**
     * Set by appendClickableHint; before the reward time it keeps onProgress from appending the
     * hint a second time.
     */
    public boolean skipEnable;
    /**
     * True from playback start (event 4) until event 5 arrives.
     */
    public boolean loaded;
    /**
     * Set by markReady; while it is false, onProgress runs the guide-point logic during seconds 4
     * and 6.
     */
    public boolean isReady;
    /**
     * Set when playback starts; it gates pause and resume on focus changes, the back-key dialog
     * and the dialog listeners.
     */
    public boolean isPlaying;
    public boolean isMute;
    /**
     * Makes the incentive-task event be reported at most once per ad.
     */
    public boolean adReplaySent;

    /**
     * Records only the activity and the default state; the child views are built later by bindAd.
     * Requesting focus here lets onKeyDown receive the back and volume keys.
     */
    public TrueViewLayout(@NonNull Activity activity) {
        super(activity);
        this.coverUrl = "";
        this.isMute = false;
        this.clickBtnEnable = false;
        this.adJson = null;
        // A negative value keeps the skip-hint condition in onProgress false until bindAd stores a
        // real offset.
        this.skipDelayOffset = -1;
        this.loaded = false;
        this.cardShow = Boolean.FALSE;
        this.touchX = 0;
        this.touchY = 0;
        this.clickEnable = true;
        this.statusCode = 1001;
        this.released = false;
        this.finishedFlag = new AtomicBoolean(false);
        this.skipEnable = false;
        this.isPlaying = false;
        this.awardViewEnable = false;
        this.fullScreen = false;
        this.adReplaySent = false;
        this.timerReady = new AtomicBoolean(false);
        this.isReady = false;
        this.activity = activity;

        setFocusable(true); //can get hardware event when focusable is true
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }

    /**
     * Stored so bindAd can pass it to the dialog it creates; if the dialog already exists, it is
     * updated at once.
     */
    public final void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
        AdDialog dialog = this.adDialog;
        if (dialog != null) {
            dialog.setFullScreen(isFullScreen);
        }
    }

    /**
     * Callback2 click events are not acted on here; ad clicks are reported from onClick and from
     * the guide-point touch listener.
     */
    @Override
    public final void onClickEvent(@NonNull ClickEvent event) {

    }

    @Override
    public final void onResult(Object result) {

    }

    /**
     * Attached to the cover image and the player view. ACTION_DOWN records the raw point and
     * re-arms clickEnable, and returns false so the click listener still fires on release.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) motionEvent.getRawX();
            touchY = (int) motionEvent.getRawY();
            clickEnable = true;
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float offsetX = Math.abs(motionEvent.getRawX() - touchX);
            float offsetY = Math.abs(motionEvent.getRawY() - touchY);
            // Either axis counts. For example, a down at (100,200) and a move to (105,215) give
            // offsets 5 and 15, so the move is consumed and the following tap will not toggle
            // play.
            if (offsetX > 10 || offsetY > 10) {
                clickEnable = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Pauses the video while another window, such as the AdDialog, holds focus. When focus returns
     * it resumes and hides the navigation bar again. Before playback starts, isPlaying is false
     * and nothing happens.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (isPlaying && hasWindowFocus) {
            DimenUtils.hideNavigationBar(this.activity); //hide nav bar.
            videoPlayer.resume();
        } else if (isPlaying) {
            videoPlayer.pause();
        }
    }

    /**
     * Volume keys keep isMute and the volume icon in step with what the user does; the back key is
     * handled here in every case.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Mutes when the music volume minus one is not above zero. For example, at volume
                // 3 the check gives 2 and the ad stays unmuted; at volume 1 it gives 0 and the ad
                // mutes.
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1 > 0) {
                    unmute();
                } else {
                    mute();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                unmute();
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (isMute) {
                    unmute();
                } else {
                    mute();
                }
                break;
            // After the end card, back closes the ad. While the video plays and the reward is not
            // yet earned, back asks through the dialog. In every other case it jumps to the end
            // card.
            case KeyEvent.KEYCODE_BACK:
                if (finishedFlag.get()) {
                    adActionHandler.onClose();
                } else if (isPlaying && !timerReady.get()) {
                    adDialog.show();
                } else {
                    showEndCard();
                }
                break;
            default:
                break;
        }

        // Back is always consumed so it never reaches the default key handling; other keys still
        // fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches by view id. The player toggles play only if the touch was not a drag, close ends
     * the ad, and the volume icon flips mute.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.qy_trueview_player && clickEnable) {
            videoPlayer.togglePlay();
        } else if (view.getId() == R.id.qy_trueview_close_img) {
            adActionHandler.onClose();
        } else if (view.getId() == R.id.qy_video_voice_img) {
            if (isMute) {
                unmute();
            } else {
                mute();
            }
        } else if (view.getId() == R.id.qy_trueview_cover_img) {
            // A tap on the cover is reported as a BUTTON click, carrying the view's click area and
            // the point recorded at ACTION_DOWN.
            ClickType clickArea = ClickType.BUTTON;
            ClickEvent clickEvent = new ClickEvent.Builder()
                .setClickType(clickArea)
                .setArea(ClickAreaUtils.getClickArea(view))
                .setTouchPoint(touchX, touchY)
                .build();
            adActionHandler.onAdClick(clickEvent);
        }
    }

    /**
     * Keeps the player, the icon and isMute in step; it is called from the key, click and
     * playback-start paths.
     */
    private void mute() {
        videoPlayer.mute();
        voiceButton.setImageResource(R.drawable.qy_ic_player_mute);
        this.isMute = true;
    }

    /**
     * Counterpart of mute; the icon switches back to the unmuted drawable.
     */
    private void unmute() {
        videoPlayer.unmute();
        voiceButton.setImageResource(R.drawable.qy_ic_player_unmute);
        this.isMute = false;
    }

    /**
     * Handles state codes from PlayerView. -1 shows the end card and reports error 4. 3 starts
     * PlayerView. 4 means playback has begun. 5 clears loaded. 8 handles completion: it grants the
     * reward if it is still pending, shows the end card and reports complete and stop.
     */
    @Override
    public final void onAdEvent(int msg) {
        switch (msg) {
            case -1:
                showEndCard();
                mainHandler.removeCallbacks(pendingRunnable);
                adActionHandler.onError(4);
                break;
            case 3:
                PlayerView player = playerView;
                if (player != null) {
                    player.startPlay();
                }
                break;
            case 4:
                // Reapplying the current flag makes the player match any state set through
                // setMuted before playback began.
                mainHandler.removeCallbacks(pendingRunnable);

                if (isMute) {
                    mute();
                } else {
                    unmute();
                }

                isPlaying = true;
                adActionHandler.onShow();
                loaded = true;
                // From here the video replaces the cover and the loading views, and the controls
                // and badge are raised above the playing video.
                coverImg.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                countdownButton.setVisibility(View.VISIBLE);
                clearLoading();
                voiceButton.bringToFront();
                countdownButton.bringToFront();
                adBadge.bringToFront();

                // A default-style card with adType 1 in landscape-in-portrait uses the portrait
                // slide-in, the same substitution bindAd makes for layoutCard.
                if (cardStyle == CardStyle.DEFAULT && adType == 1
                            && awardViewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT) {
                    showCard(AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT);
                } else {
                    showCard(awardViewType);
                }

                AdEventReporter.getInstance();
                AdEventReporter.reportEvent(adData, AdEventType.AD_EVENT_START, null);

                // stay paused while the window has no focus
                if (!hasWindowFocus()) {
                    videoPlayer.pause();
                }
                break;
            case 5:
                loaded = false;
                break;
            case 8:
                // The reward is granted here only if onProgress has not already granted it,
                // because the compareAndSet inside lets a single caller through.
                onCountdownTimerExpired();
                showEndCard();
                mainHandler.removeCallbacks(pendingRunnable);
                AdEventReporter.getInstance();
                AdEventReporter.reportEvent(adData, AdEventType.AD_EVENT_COMPLETE, null);
                AdEventReporter.getInstance();
                AdEventReporter.reportEvent(adData, AdEventType.AD_EVENT_STOP, null);
                adActionHandler.onVideoComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Receives playback progress in milliseconds on each tick. It grants the reward, reports the
     * incentive task once, appends the skip hint and rewrites the countdown. Before markReady it
     * also shows guide points during seconds 4 and 6.
     */
    @Override
    public final void onProgress(int progress) {
        // For example, durationSeconds 15 gives 15000 ms; the first tick at or past it fires
        // onReward, and later ticks do nothing because timerReady is already true.
        if (progress >= durationSeconds * 1000) {
            onCountdownTimerExpired();
        }

        if (adData.getIncentiveTaskMode() == 1 && !adReplaySent) {
            // For example, with a 15000 ms reward time and an advance of 3000, the event fires on
            // the first tick at or after 12000 ms.
            if (adData != null && progress >= durationSeconds * 1000 -
                    adData.getIncentiveTaskAdvance()) {
                adReplaySent = true;
                AdEventReporter.getInstance();
                AdEventReporter.reportEvent(adData, AdEventType.AD_EVENT_INCENTIVETASK, null);
            }
        }

        // By operator precedence this reads as (skip offset reached and hint not yet added) or
        // (reward earned). For example, with skipDelayOffset 5000 the hint is first appended on
        // the tick at or after 5000 ms.
        if (skipDelayOffset >= 0 && progress >= skipDelayOffset && !skipEnable
                    || timerReady.get()) {
            appendClickableHint();
        }

        // Once the reward is earned, the countdown number gives way to the rewarded tips; before
        // that, the seconds left are shown.
        if (timerReady.get()) {
            String tips;
            if (adData != null && TextUtils.isEmpty(adData.getRewardedTips())) {
                tips = "";
            } else {
                tips = adData.getRewardedTips() + "  |  ";
            }

            // Keeps only the last two characters, which carry the ClickableSpan from
            // appendClickableHint, and puts the tips and a separator in front of them; with no
            // rewarded tips, only that tail remains.
            builder.replace(0, builder.length() - 2, tips);
            if (!TextUtils.isEmpty(tips)) {
                // The gray span covers the five characters that end two before the end, which is
                // the separator placed just before the clickable tail.
                builder.setSpan(new ForegroundColorSpan(Color.GRAY),
                                builder.length() - 7, builder.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            countdownButton.setText(builder);
        } else {
            // Counts down to the smaller of the video length and the reward time, in whole
            // seconds. For example, a 30000 ms video, a 15 s reward and progress 4300 give
            // (15000-4300)/1000 = 10. Past that point the display stays at 0.
            if (Math.min(durationOffset, durationSeconds * 1000) >= progress) {
                countdownButton.setCountdown((Math.min(durationOffset, durationSeconds * 1000) - progress) / 1000);
            } else {
                countdownButton.setCountdown(0);
            }
        }

        // Every tick is also forwarded to the reporter together with the ad data.
        AdEventReporter.getInstance().updateProgress(adData, progress);

        // second is progress/1000 in whole seconds, so these branches run on every tick between
        // 4000 and 4999 ms, and between 6000 and 6999 ms, not just once.
        if (!isReady) {
            int second = progress / 1000;
            if (second == 4) {
                // If the policy asks for an early finish and a listener is set, the listener is
                // called. Otherwise, when the card guide is on and points are allowed, old points
                // are removed and new ones are drawn over the card.
                if (adPolicy != null && adPolicy.shouldFinishEarly(awardViewType) && finishListener != null) {
                    finishListener.onFinish();
                } else {
                    if (adPolicy.isCardGuideEnabled(awardViewType) && !adPolicy.isPointsDisabled(awardViewType)) {
                        DimenUtils.removeViews(pointViews);
                        // guide points on the right part of the card's download button
                        Rect rect = cardView.getDownloadButtonHitRect();
                        // For example, a download-button hit rect with left 100, right 300, top 50
                        // and bottom 90 centers the points at (100+200*3/4, 50+40/2) = (250, 70).
                        pointViews = DimenUtils.addGuideViews(cardView,
                                new Point(rect.left + (rect.right - rect.left) * 3 / 4,
                                        rect.top + (rect.bottom - rect.top) / 2),
                                new SizeSpec(DimenUtils.dp2px(getContext(), 21), DimenUtils.dp2px(getContext(), 21)),
                                new SizeSpec(DimenUtils.dp2px(getContext(), 48), DimenUtils.dp2px(getContext(), 48)),
                                0, null, -1);
                    }
                }
            }

            // Video guide points are centered horizontally, a third of the way down the view;
            // showPoints itself skips the landscape types.
            if (second == 6 && adPolicy.isVideoGuideEnabled(awardViewType)) {
                showPoints(new Point(getWidth() / 2, getHeight() / 3));
            }

        }
    }

    /**
     * Run it once, after setAdActionHandler and after any setMuted, setFullScreen or
     * setAwardEnabled calls, because it reads those fields while building views. It copies the ad
     * fields, creates each child and adds them in z-order. Then it replaces the player, cover,
     * overlay and card params by viewType.
     */
    public final void bindAd(AdData data, AwardViewType viewType) {
        this.adData = data;
        this.awardViewType = viewType;

        adJson = data.getCreativeJson();
        // The view gets its own id before any params use R.id.qy_trueview_view as a constraint
        // anchor.
        setId(R.id.qy_trueview_view);
        coverUrl = adJson.optString("background");
        durationOffset = adData.getDuration();
        // A negative reward time becomes 0. That also caps skipDelayOffset at 0 or below, which
        // makes the hint appear at once.
        durationSeconds = Math.max(adData.getRewardSeconds(), 0);
        // The skip offset never exceeds the reward time. For example, a 15 s reward with a 20000
        // ms skip delay gives 15000, while a skip delay of 3000 stays 3000.
        skipDelayOffset = Math.min(durationSeconds * 1000, adData.getSkipDelay());

        cardStyle = adData.getCardStyle();
        description = adData.getDescription();
        adId = adData.getAdId();
        appIcon = adJson.optString("appIcon");
        appName = adJson.optString("appName");
        title = adJson.optString("title");
        apkName = adJson.optString("apkName");
        adType = adData.getAdType();

        //set volume button
        voiceButton = new ImageView(activity);
        voiceButton.setId(R.id.qy_video_voice_img);
        voiceButton.setImageResource(isMute ? R.drawable.qy_ic_player_mute : R.drawable.qy_ic_player_unmute);
        voiceButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        voiceButton.setOnClickListener(this);

        // View.setForeground exists only from API 23, so on older devices the volume button has no
        // foreground drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            voiceButton.setForeground(activity.getResources().getDrawable(R.drawable.qy_fg_2dp_stroke_round_white));
        }

        //init countDown button
        countdownButton = new CountdownButton(activity);
        countdownButton.setId(R.id.qy_count_down_btn);
        builder = new SpannableStringBuilder();

        String tipsText = this.adData.getCountdownTips();

        // A missing tip falls back to a built-in text, so the branch below always runs and the
        // builder always starts with the tip and its trailing space.
        if (TextUtils.isEmpty(tipsText)) {
            tipsText = "s后可领取奖励";
        }

        if (!TextUtils.isEmpty(tipsText)) {
            builder.append(tipsText + " ");
            Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.qy_gift_for_countdown);
            drawable.setBounds(0, 0, DimenUtils.dp2px(this.getContext(), 17), DimenUtils.dp2px(this.getContext(), 17));
            // The ImageSpan replaces the trailing space with a 17 dp gift icon.
            builder.setSpan(new ImageSpan(drawable), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // With a zero skip offset the hint is appended at once, before any progress arrives.
        if (skipDelayOffset == 0) {
            appendClickableHint();
        }
        countdownButton.setHighlightColor(getResources().getColor(android.R.color.transparent));
        countdownButton.setTips(builder);
        // First displayed value. For example, a 30000 ms video and a 15 s reward start the display
        // at min(30, 15) = 15.
        countdownButton.setCountdown(Math.min(durationOffset / 1000, durationSeconds)); //show count down offset
        countdownButton.setTextColor(Color.WHITE);
        countdownButton.setGravity(Gravity.CENTER);
        countdownButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.qy_trueview_countdown_color));
        countdownButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 13));
        countdownButton.setClickable(clickBtnEnable);
        // Hidden until playback begins (event 4), and hidden again on the end card.
        countdownButton.setVisibility(View.GONE);
        countdownButton.setOnClickListener(this);

        //set close button
        closeButton = new ImageView(activity);
        closeButton.setId(R.id.qy_trueview_close_img);
        closeButton.setImageResource(R.drawable.qy_trueview_close_2x);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setOnClickListener(this);
        // The close button appears only when showEndCard makes it visible.
        closeButton.setVisibility(View.GONE);

        //init ad image
        coverImg = new QYNiceImageView(activity);
        coverImg.setId(R.id.qy_trueview_cover_img);
        coverImg.setImageUrl(coverUrl);
        coverImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverImg.setLoadCallback(this);
        coverImg.setOnClickListener(this);
        coverImg.setOnTouchListener(this);

        //init video player
        videoPlayer = new VideoPlayer(activity);
        // The player is initialised here, and PlayerView drives it once setVideoPlayer links the
        // two.
        videoPlayer.init();

        //init player view
        playerView = new PlayerView(activity);
        playerView.setId(R.id.qy_trueview_player);
        playerView.setOnClickListener(this);
        playerView.setOnTouchListener(this);
        playerView.setCallback(this);
        playerView.setVideoPlayer(videoPlayer);
        // PlayerView gets the duration and skip offset, and reports state and progress back
        // through onAdEvent and onProgress because this view is its callback.
        playerView.setAdData(adData, durationOffset, skipDelayOffset);

        adBadge = new TextView(activity);
        adBadge.setId(R.id.qy_ad_badge);
        adBadge.setTextColor(Color.WHITE);
        adBadge.setTextSize(DimenUtils.dp2px(activity, 3));
        Drawable adBadgeIcon = activity.getResources().getDrawable(R.drawable.qy_bg_1dp_corner_grey_bg);
        adBadge.setBackgroundDrawable(adBadgeIcon);
        adBadge.setPadding(4, 2, 4, 2);
        adBadge.setText(adData.getBadgeText() != null ? adData.getBadgeText() + "" : "");
        adBadge.setClickable(false);

        //init loading view
        loadingImgView = new ImageView(activity);
        loadingImgView.setId(R.id.qy_loading_img_id);
        loadingImgView.setImageResource(R.drawable.qy_player_loading);
        loadingImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Spins the loading image one full turn every 500 ms around its center, without easing,
        // until clearLoading clears the animation.
        Animation loadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnim.setDuration(500);
        loadingAnim.setRepeatCount(Animation.INFINITE);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingImgView.setAnimation(loadingAnim);
        loadingAnim.start();

        loadingTextView = new TextView(activity);
        loadingTextView.setId(R.id.qy_loading_des_id);
        loadingTextView.setText(R.string.qy_loading_des_text);
        loadingTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_loading_des_color));
        loadingTextView.setGravity(Gravity.CENTER);
        loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DimenUtils.scaleTextSize(getContext(), 13));
        loadingTextView.setSingleLine();

        loadingOverlayImgView = new ImageView(activity);
        loadingOverlayImgView.setId(R.id.qy_loading_overlay_id);
        loadingOverlayImgView.setImageResource(R.drawable.qy_default_overlay);
        loadingOverlayImgView.setAlpha(0.9f);

        //init ad'dialog
        final Activity activity = this.activity;
        adDialog = new AdDialog(activity);
        adDialog.setAdData(adData);
        adDialog.setFullScreen(fullScreen);
        adDialog.setDialogConfig(adData.getDialogConfig());
        // Leaving the dialog through its button or by cancelling it hides the navigation bar again
        // if the video has started.
        adDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    DimenUtils.hideNavigationBar(activity);
                }
            }
        });

        adDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (isPlaying) {
                    DimenUtils.hideNavigationBar(activity);
                }
            }
        });

        //init card view
        cardView = new TrueViewCardLayout(activity);
        // Card data is set before initViews, which builds the card's children from these values.
        cardView.setId(R.id.qy_card_view);
        cardView.setDownloadType(cardStyle);
        cardView.setDownloadUrl(description);
        cardView.setButtonText(adId);
        cardView.setIconUrl(appIcon);
        cardView.setAppName(appName);
        cardView.setAdTitle(title);
        cardView.setPackageName(apkName);
        cardView.setSeed(adData.getSeed());
        // Uses whatever setAwardEnabled stored before bindAd; later calls update the card
        // directly.
        cardView.setLoadMoreVisible(awardViewEnable);
        cardView.setActionListener(adActionHandler);
        cardView.setCornerRadius(adData.getCornerRadius());
        cardView.initViews();

        //build default view
        this.setBackgroundColor(Color.BLACK);

        // Default params make the player and cover fill the view; the viewType switches below
        // replace them for some types.
        this.playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        this.playerParams.leftToLeft = R.id.qy_trueview_view;
        this.playerParams.topToTop = R.id.qy_trueview_view;

        this.addView(playerView, this.playerParams);

        this.coverParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        this.coverParams.leftToLeft = R.id.qy_trueview_view;
        this.coverParams.rightToRight = R.id.qy_trueview_view;

        this.addView(coverImg, coverParams);

        this.voiceParams = new ConstraintLayout.LayoutParams(DimenUtils.dp2px(activity, 30), DimenUtils.dp2px(activity, 30));
        this.voiceParams.leftToLeft = R.id.qy_trueview_view;
        this.voiceParams.topToTop = R.id.qy_trueview_view;
        this.voiceParams.leftMargin = DimenUtils.dp2px(activity, 12);
        this.voiceParams.topMargin = DimenUtils.dp2px(activity, 12);

        this.addView(voiceButton, voiceParams);

        this.closeParams = new ConstraintLayout.LayoutParams(DimenUtils.dp2px(activity, 30), DimenUtils.dp2px(activity, 30));
        this.closeParams.rightToRight = R.id.qy_trueview_view;
        this.closeParams.topToTop = R.id.qy_trueview_view;
        this.closeParams.rightMargin = DimenUtils.dp2px(activity, 8.5f);
        this.closeParams.topMargin = DimenUtils.dp2px(activity, 8.5f);

        this.addView(closeButton, closeParams);

        // Rounds the countdown button with a 30 dp radius using the card's helper.
        cardView.applyRoundedCorners(countdownButton, DimenUtils.dp2px(activity, 30));
        this.countdownParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        this.countdownParams.rightToRight = R.id.qy_trueview_view;
        this.countdownParams.topToTop = R.id.qy_trueview_view;
        this.countdownParams.rightMargin = DimenUtils.dp2px(activity, 12);
        this.countdownParams.topMargin = DimenUtils.dp2px(activity, 12);
        countdownButton.setPadding(DimenUtils.dp2px(activity, 12), DimenUtils.dp2px(activity, 6), DimenUtils.dp2px(activity, 12), DimenUtils.dp2px(activity, 6));
        this.addView(countdownButton, countdownParams);

        this.badgeParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        this.badgeParams.leftToLeft = R.id.qy_trueview_view;
        this.badgeParams.bottomToBottom = R.id.qy_trueview_view;
        this.addView(adBadge, badgeParams);

        this.overlayParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        this.overlayParams.leftToLeft = R.id.qy_trueview_view;
        this.overlayParams.rightToRight = R.id.qy_trueview_view;

        this.addView(loadingOverlayImgView, overlayParams);

        // The loading image is centered on the player, with a vertical bias of 0.45 that sets it
        // slightly above the middle.
        this.loadingParams = new ConstraintLayout.LayoutParams(DimenUtils.dp2px(activity, LOADING_VIEW_WH), DimenUtils.dp2px(activity, LOADING_VIEW_WH));
        this.loadingParams.leftToLeft = R.id.qy_trueview_player;
        this.loadingParams.rightToRight = R.id.qy_trueview_player;
        this.loadingParams.topToTop = R.id.qy_trueview_player;
        this.loadingParams.bottomToBottom = R.id.qy_trueview_player;
        this.loadingParams.verticalBias = 0.45f;

        this.addView(loadingImgView, loadingParams);

        this.loadingTextParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        this.loadingTextParams.leftToLeft = R.id.qy_trueview_player;
        this.loadingTextParams.rightToRight = R.id.qy_trueview_player;
        // The text hangs below the loading image, so the image must be added before the text can
        // be placed.
        this.loadingTextParams.topToBottom = R.id.qy_loading_img_id;
        this.loadingTextParams.topMargin = DimenUtils.dp2px(activity, LOADING_TEXT_MARGIN_TOP);

        this.addView(loadingTextView, loadingTextParams);

        //set player view and cover view's layout params
        switch (viewType) {
            // For landscape video in portrait, the cover, player and overlay get height 0 with top
            // and bottom pinned, so each stretches to fill the gap between the view's top and
            // bottom edges.
            case QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT:
                this.coverParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                this.coverParams.topToTop = R.id.qy_trueview_view;
                this.coverParams.bottomToBottom = R.id.qy_trueview_view;
                this.coverParams.dimensionRatio = "";

                coverImg.setLayoutParams(this.coverParams);

                this.playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);

                this.playerParams.leftToLeft = R.id.qy_trueview_view;
                this.playerParams.rightToRight = R.id.qy_trueview_view;
                this.playerParams.topToTop = R.id.qy_trueview_view;
                this.playerParams.bottomToBottom = R.id.qy_trueview_view;

                this.playerParams.dimensionRatio = "";

                playerView.setLayoutParams(playerParams);

                this.overlayParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                this.overlayParams.topToTop = R.id.qy_trueview_view;
                this.overlayParams.bottomToBottom = R.id.qy_trueview_view;
                this.overlayParams.dimensionRatio = "";

                loadingOverlayImgView.setLayoutParams(overlayParams);
                break;
            // For fixed-card types the player's bottom is tied to the card's top, and the card's
            // top is tied back to the player. This forms a vertical chain.
            case QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD:
            case QY_AWARDVIEW_PORTRAIT_IN_FIXCARD:
                this.coverParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                this.coverParams.topToTop = R.id.qy_trueview_view;
                this.coverParams.bottomToTop = R.id.qy_card_view;

                coverImg.setLayoutParams(coverParams);

                // With height 0 and verticalWeight 1 on both the player and the card, the chain
                // splits the height evenly. For example, a 1920 px view gives each one 960 px.
                this.playerParams = new ConstraintLayout.LayoutParams(0, 0);
                this.playerParams.topToTop = R.id.qy_trueview_view;
                this.playerParams.leftToLeft = R.id.qy_trueview_view;
                this.playerParams.bottomToTop = R.id.qy_card_view;
                this.playerParams.rightToRight = R.id.qy_trueview_view;
                this.playerParams.verticalWeight = 1;

                playerView.setLayoutParams(playerParams);
                break;
            default:
                break;
        }

        // card params while the video plays (cardParams) and for the end card (cardInnerParams)
        switch (viewType) {
            case QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT:
                // An 89 dp card with 16 dp side margins sits just below the view's bottom edge.
                // showCard then slides it up 105 dp, which leaves a 16 dp gap under it.
                this.cardParams = new ConstraintLayout.LayoutParams(0, DimenUtils.dp2px(activity, 89));
                this.cardParams.leftToLeft = R.id.qy_trueview_view;
                this.cardParams.rightToRight = R.id.qy_trueview_view;
                this.cardParams.topToBottom = R.id.qy_trueview_view;
                this.cardParams.leftMargin = DimenUtils.dp2px(activity, 16);
                this.cardParams.rightMargin = DimenUtils.dp2px(activity, 16);

                // End-card params, applied by showEndCard in place of the playback params.
                this.cardInnerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                this.cardInnerParams.topToBottom = R.id.qy_trueview_view;
                this.cardInnerParams.leftToLeft = R.id.qy_trueview_view;
                this.cardInnerParams.rightToRight = R.id.qy_trueview_view;
                this.cardInnerParams.dimensionRatio = "";
                break;
            case QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT:
                // A default-style card with adType 1 gets the same bottom card as portrait.
                if (cardStyle == CardStyle.DEFAULT && adType == 1) {
                    this.cardParams = new ConstraintLayout.LayoutParams(0, DimenUtils.dp2px(activity, 89));
                    this.cardParams.leftToLeft = R.id.qy_trueview_view;
                    this.cardParams.rightToRight = R.id.qy_trueview_view;
                    this.cardParams.topToBottom = R.id.qy_trueview_view;
                    this.cardParams.leftMargin = DimenUtils.dp2px(activity, 16);
                    this.cardParams.rightMargin = DimenUtils.dp2px(activity, 16);
                } else {
                    // Other cards fill the view, which is why bindAd raises the video views above
                    // the card for this type.
                    this.cardParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                }

                this.cardInnerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                this.cardInnerParams.topToBottom = R.id.qy_trueview_cover_img;
                this.cardInnerParams.bottomToBottom = R.id.qy_trueview_view;
                break;
            case QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE:
            case QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE:
                // A 77 dp card just below the bottom edge; showCard slides it up exactly 77 dp so
                // it sits flush with the bottom.
                this.cardParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(activity, 77));
                this.cardParams.topToBottom = R.id.qy_trueview_view;

                // The end card is 307 by 375 dp, placed just past the view's right edge.
                // showEndCard shifts it left by 307 dp to bring it fully into view.
                this.cardInnerParams = new ConstraintLayout.LayoutParams(DimenUtils.dp2px(activity, 307), DimenUtils.dp2px(activity, 375));
                this.cardInnerParams.leftToRight = R.id.qy_trueview_view;
                this.cardInnerParams.topToTop = R.id.qy_trueview_view;
                this.cardInnerParams.bottomToBottom = R.id.qy_trueview_view;
                break;

            case QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD:
                // The card's half of the chain with the player; see the player params above.
                this.cardParams = new ConstraintLayout.LayoutParams(0, 0);
                this.cardParams.rightToRight = R.id.qy_trueview_view;
                this.cardParams.leftToLeft = R.id.qy_trueview_view;
                this.cardParams.topToBottom = R.id.qy_trueview_player;
                this.cardParams.bottomToBottom = R.id.qy_trueview_view;
                this.cardParams.verticalWeight = 1;

                this.cardInnerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                this.cardInnerParams.topToBottom = R.id.qy_trueview_cover_img;
                this.cardInnerParams.bottomToBottom = R.id.qy_trueview_view;

                break;
            case QY_AWARDVIEW_PORTRAIT_IN_FIXCARD:
                this.cardParams = new ConstraintLayout.LayoutParams(0, 0);
                this.cardParams.rightToRight = R.id.qy_trueview_view;
                this.cardParams.leftToLeft = R.id.qy_trueview_view;
                this.cardParams.topToBottom = R.id.qy_trueview_player;
                this.cardParams.bottomToBottom = R.id.qy_trueview_view;
                this.cardParams.verticalWeight = 1;

                this.cardInnerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                this.cardInnerParams.topToBottom = R.id.qy_trueview_view;
                this.cardInnerParams.leftToLeft = R.id.qy_trueview_view;
                this.cardInnerParams.rightToRight = R.id.qy_trueview_view;
                this.cardInnerParams.dimensionRatio = "";
                break;
            default:
                break;
        }

        // Same substitution as at playback start: a default-style card with adType 1 in
        // landscape-in-portrait is laid out as portrait.
        if (cardStyle == CardStyle.DEFAULT && adType == 1
                && this.awardViewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT) {
            cardView.layoutCard(4, AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT);
        } else {
            cardView.layoutCard(4, this.awardViewType);
        }

        // Added last, so the card draws above the player and controls unless views are raised
        // later.
        this.addView(cardView, cardParams);

        // Here the card may fill the whole view, so the video, cover and loading views are raised
        // above it.
        if (viewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT) {
            playerView.bringToFront();
            coverImg.bringToFront();
            loadingOverlayImgView.bringToFront();
            loadingImgView.bringToFront();
            loadingTextView.bringToFront();
        }
    }

    /**
     * Appends a separator and a clickable tail to the countdown text. Tapping the tail shows the
     * end card once the reward is earned, or the AdDialog before that.
     */
    private void appendClickableHint() {
        skipEnable = true;
        SpannableStringBuilder countdown = builder;
        countdown.append("  |  ");
        countdown.append("");
        ForegroundColorSpan hint = new ForegroundColorSpan(Color.GRAY);
        // The gray span covers the five characters ending two before the end, which is the
        // separator just appended.
        countdown.setSpan(hint, countdown.length() - 7, countdown.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (adDialog != null) {
                    if (timerReady.get()) {
                        showEndCard();
                        return;
                    }
                    adDialog.show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                textPaint.setColor(Color.WHITE);
            }
        };
        // The ClickableSpan covers the last two characters; updateDrawState above draws them white
        // with no underline.
        countdown.setSpan(span, countdown.length() - 2, countdown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        countdownButton.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * compareAndSet lets only the first caller, from onProgress or from completion, fire onReward.
     */
    private void onCountdownTimerExpired() {
        if (timerReady.compareAndSet(false, true)) {
            adActionHandler.onReward();
        }
    }

    /**
     * Runs at most once because of cardShow. Portrait slides the card up 105 dp with 8 dp corners.
     * Landscape slides it up 77 dp. Fixed-card types only turn white.
     */
    private void showCard(AwardViewType type) {
        if (cardShow) {
            return;
        }

        switch (type) {
            case QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT:
                cardView.applyRoundedCorners(cardView, DimenUtils.dp2px(activity, 8));
                cardView.setBackgroundColor(Color.WHITE);

                TrueViewCardLayout.animatePropertyTo(
                    cardView, "translationY", -(DimenUtils.dp2px(activity, 105)));

                cardView.startHeartAnimation();
                break;
            case QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE:
            case QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE:
                cardView.setBackgroundColor(Color.WHITE);
                // An alpha of 240 out of 255 leaves the white card background about 94% opaque.
                cardView.getBackground().setAlpha(240);

                TrueViewCardLayout.animatePropertyTo(cardView, "translationY", -(DimenUtils.dp2px(activity, 77)));

                cardView.startHeartAnimation();
                break;
            case QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD:
            case QY_AWARDVIEW_PORTRAIT_IN_FIXCARD:
                cardView.setBackgroundColor(Color.WHITE);
                break;
            default:
                break;
        }

        // Non-fixed types get the pulse animation only when the policy's card guide is off.
        if (AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD != type && AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_FIXCARD != type &&
                    !adPolicy.isCardGuideEnabled(type)) {
            cardView.startPulseAnimation();
        }

        cardShow = Boolean.TRUE;
    }

    /**
     * Frees the player, removes guide points and stops card animations; released prevents a second
     * release when showEndCard has already run.
     */
    public final void stop() {
        release();
        DimenUtils.removeViews(pointViews);

        if (cardView != null) {
            cardView.cancelAnimations();
        }
    }

    /**
     * Returns early after the first call, so the player is released once and the shared handler is
     * cleared once per instance.
     */
    private void release() {
        if (this.released) {
            return;
        }

        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        this.released = true;
    }

    public final void dismissDialog() {
        Dialog dialog = adDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * ViewGroup.removeView has no effect on a view that is no longer a child, so this can run both
     * at playback start and in showEndCard.
     */
    private void clearLoading() {
        loadingImgView.clearAnimation();
        this.removeView(loadingImgView);
        this.removeView(loadingTextView);
        this.removeView(loadingOverlayImgView);
    }

    /**
     * compareAndSet runs the end-card switch once, even though the back key, the countdown hint,
     * completion and error can each call it. release runs on every call and returns early after
     * the first.
     */
    private void showEndCard() {
        if (finishedFlag.compareAndSet(false, true)) {
            this.clearLoading();
            cardView.cancelAnimations();
            DimenUtils.removeViews(pointViews);
            cardView.setBackgroundColor(Color.WHITE);

            ConstraintSet constraintSet;
            switch (awardViewType) {
                case QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT:
                    // A 0 dp radius gives the full end card square corners.
                    int radius = DimenUtils.dp2px(activity, 0);
                    cardView.applyRoundedCorners(cardView, radius);
                    cardView.getBackground().setAlpha(240);
                    cardView.setLayoutParams(cardInnerParams);
                    cardView.layoutCard(8, awardViewType);
                    cardView.setTranslationY(0f);

                    // For example, a 1080 px wide view with a 72 px status bar moves the card up
                    // (72 + 1080/0.82)/2 ≈ (72 + 1317)/2 ≈ 694 px.
                    TrueViewCardLayout.animatePropertyTo(
                        cardView, "translationY", -(DimenUtils.getStatusBarHeight(this.getContext()) + this.getWidth() / 0.82f) / 2);
                    break;
                case QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT:
                    if (cardStyle == CardStyle.DEFAULT && adType == 1) {
                        cardView.applyRoundedCorners(cardView, DimenUtils.dp2px(activity, 0));
                        cardView.setTranslationY(0f);
                    }
                    // The card starts transparent and fades in once the cover has moved to its new
                    // size.
                    cardView.setAlpha(0f);
                    cardView.setLayoutParams(cardInnerParams);
                    cardView.layoutCard(8, awardViewType);
                    // The cover is pinned to the top at full screen width with a 16:9 height. For
                    // example, a 1080 px width gives 1080*9/16 = 607 px after integer division.
                    constraintSet = new ConstraintSet();
                    int id = R.id.qy_trueview_cover_img;
                    constraintSet.clone(this);
                    constraintSet.clear(id);
                    constraintSet.constrainWidth(id, DimenUtils.getScreenWidth(activity));
                    constraintSet.constrainHeight(id, DimenUtils.getScreenWidth(activity) * 9 / 16);
                    constraintSet.connect(id, ConstraintSet.TOP, getId(), ConstraintSet.TOP);
                    constraintSet.connect(id, ConstraintSet.LEFT, getId(), ConstraintSet.LEFT);
                    constraintSet.connect(id, ConstraintSet.RIGHT, getId(), ConstraintSet.RIGHT);
                    constraintSet.setDimensionRatio(id, "");
                    constraintSet.applyTo(this);
                    // AutoTransition needs API 19. There the cover resize animates over 500 ms and
                    // the card fades in when it ends. Older devices skip the animation and fade
                    // the card in over 1000 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        AutoTransition autoTransition = new AutoTransition();
                        autoTransition.setDuration(500);
                        autoTransition.addTarget(R.id.qy_trueview_cover_img);
                        autoTransition.addListener(new Transition.TransitionListener() {
                            @Override
                            public void onTransitionStart(Transition transition) {
                            }

                            @Override
                            public void onTransitionEnd(Transition transition) {
                                TrueViewCardLayout.fadeIn(cardView, 500);
                            }

                            @Override
                            public void onTransitionCancel(Transition transition) {
                            }

                            @Override
                            public void onTransitionPause(Transition transition) {
                            }

                            @Override
                            public void onTransitionResume(Transition transition) {

                            }
                        });
                        // Only the cover image is a target, so the card's change of params is not
                        // animated by this transition.
                        TransitionManager.beginDelayedTransition(this, autoTransition);
                    } else {
                        // There is no transition on this path, so the cover jumps straight to its
                        // new size.
                        TrueViewCardLayout.fadeIn(cardView, 1000);
                    }
                    break;
                case QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE:
                case QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE:
                    cardView.getBackground().setAlpha(240);
                    cardView.setLayoutParams(cardInnerParams);
                    cardView.layoutCard(8, awardViewType);
                    cardView.setTranslationY(0f);
                    // Matches the 307 dp offset in cardInnerParams, sliding the card fully in from
                    // the right.
                    TrueViewCardLayout.animatePropertyTo(
                        cardView, "translationX", -DimenUtils.dp2px(activity, 307));
                    break;
                case QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD:
                    cardView.setLayoutParams(cardInnerParams);
                    cardView.layoutCard(8, awardViewType);
                    // Same cover resize as landscape-in-portrait, but the cover and the card
                    // animate together and the card is not faded.
                    constraintSet = new ConstraintSet();
                    constraintSet.clone(this);
                    constraintSet.clear(R.id.qy_trueview_cover_img);
                    constraintSet.constrainWidth(R.id.qy_trueview_cover_img, DimenUtils.getScreenWidth(activity));
                    constraintSet.constrainHeight(R.id.qy_trueview_cover_img, DimenUtils.getScreenWidth(activity) * 9 / 16);
                    constraintSet
                        .connect(R.id.qy_trueview_cover_img, ConstraintSet.TOP, this.getId(), ConstraintSet.TOP);
                    constraintSet.connect(
                        R.id.qy_trueview_cover_img, ConstraintSet.LEFT, this.getId(), ConstraintSet.LEFT);
                    constraintSet.connect(
                        R.id.qy_trueview_cover_img, ConstraintSet.RIGHT, this.getId(), ConstraintSet.RIGHT);
                    constraintSet.setDimensionRatio(R.id.qy_trueview_cover_img, "");
                    constraintSet.applyTo(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        AutoTransition autoTransition = new AutoTransition();
                        autoTransition.setDuration(500);
                        autoTransition.addTarget(R.id.qy_trueview_cover_img);
                        autoTransition.addTarget(R.id.qy_card_view);
                        TransitionManager.beginDelayedTransition(this, autoTransition);
                    }
                    break;
                case QY_AWARDVIEW_PORTRAIT_IN_FIXCARD:
                    cardView.setLayoutParams(cardInnerParams);
                    cardView.layoutCard(8, awardViewType);
                    cardView.setTranslationY(0f);

                    TrueViewCardLayout.animatePropertyTo(
                        cardView, "translationY", -(DimenUtils.getStatusBarHeight(this.getContext()) + this.getWidth() / 0.82f) / 2);
                    break;
                default:
                    break;
            }
            // End state shared by every type: the video is hidden, the cover is shown, and the
            // countdown and volume controls give way to the close button.
            playerView.setVisibility(View.GONE);
            coverImg.setVisibility(View.VISIBLE);
            countdownButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);

            // With the end-card guide on, points go at the view's center unless points are
            // disabled; with the guide off, the card shakes instead.
            if (adPolicy.isEndCardGuideEnabled(awardViewType)) {
                if (!adPolicy.isPointsDisabled(awardViewType)) {
                    showPoints(new Point(getWidth() / 2, getHeight() / 2));
                }
            } else {
                cardView.startShakeAnimation();
            }

            closeButton.bringToFront();
            // onShow is called here as well as at playback start.
            adActionHandler.onEndCardShow();
            adActionHandler.onShow();
        }

        // Runs even when the end card was already shown; the released flag makes the repeat a
        // no-op.
        this.release();
    }

    public final void setAdActionHandler(AdActionHandler adActionHandler) {
        this.adActionHandler = adActionHandler;
    }

    /**
     * Does nothing for the landscape-in-landscape and portrait-in-landscape types. Otherwise it
     * replaces the guide views with new ones centered on center and lifts the controls above them.
     */
    public final void showPoints(Point center) {
        AwardViewType viewType = this.awardViewType;
        if (viewType != AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE &&
                    viewType != AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE) {
            // Old guide views are removed first so repeated calls do not stack them.
            DimenUtils.removeViews(pointViews);
            pointViews =
                        DimenUtils.addGuideViews(this, center,
                            new SizeSpec(DimenUtils.dp2px(activity, 22), DimenUtils.dp2px(activity, 22)),
                            new SizeSpec(
                                DimenUtils.dp2px(
                                    activity, 64), DimenUtils.dp2px(activity, 64)), Color.parseColor(""), "" + adData.getAdId(), 4);

            // The guide views are added after the controls, so the controls are raised again to
            // stay tappable.
            countdownButton.bringToFront();
            closeButton.bringToFront();
            voiceButton.bringToFront();

            // Only the first guide view reports clicks, as a LAYER_GRAPHIC click with the
            // finger-up position.
            if (pointViews.size() > 0) {
                pointViews.get(0).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The click fires on ACTION_UP using the lift-off point, unlike the cover,
                        // which uses the ACTION_DOWN point.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            touchX = (int) motionEvent.getRawX();
                            touchY = (int) motionEvent.getRawY();

                            ClickType area = ClickType.LAYER_GRAPHIC;
                            ClickEvent clickEvent =
                                        new ClickEvent
                                            .Builder()
                                            .setClickType(area)
                                            .setArea(ClickAreaUtils.getClickArea(view))
                                            .setTouchPoint(touchX, touchY)
                                            .build();
                            adActionHandler.onAdClick(clickEvent);
                        }
                        // Every touch is consumed, so touches on this guide view never reach the
                        // views below it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Works before or after bindAd: the field is read when the card is built, and the card is
     * updated directly if it already exists.
     */
    public final void setAwardEnabled(boolean enable) {
        this.awardViewEnable = enable;
        if (cardView != null) {
            cardView.setLoadMoreVisible(enable);
        }
    }

    public final void setAdPolicy(AdPolicy adPolicy) {
        this.adPolicy = adPolicy;
    }

    public final void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * INVISIBLE hides the card but keeps its space in the constraints, unlike GONE.
     */
    public final void setCardVisible(boolean visible) {
        cardView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Turns off the guide logic for seconds 4 and 6 in onProgress and removes any guide points
     * already shown.
     */
    public final void markReady() {
        isReady = true;
        DimenUtils.removeViews(pointViews);
    }

    /**
     * Only stores the flag. Before bindAd it picks the first icon, and onAdEvent applies it to the
     * player when playback starts.
     */
    public final void setMuted(boolean muted) {
        this.isMute = muted;
    }

    /**
     * Called from onProgress during the fifth second when the policy asks for an early finish.
     */
    public interface FinishListener {

        void onFinish();
    }
}
