/*
 * Shows an ad video inside a black frame, with a TextureView at the back and an optional control
 * view on top, and drives a MediaPlayerWrapper through a state machine held in playState. Loading
 * puts the player in the preparing state, and callbacks from the wrapper's listener and the
 * texture's surface then move it through prepared, ready, playing, buffering and completed. Most
 * state changes go through notifyState, which starts or stops a one-second progress timer and
 * posts the state to the control view on the main thread. When the video ends while the ad still
 * has duration left, the timer keeps advancing a shown position until that time is used up.
 * Timeout and IO errors reload from the next ad segment before a failure event is reported.
 */
package com.norvabex.sspsdk.component.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.component.player.view.VideoTextureView;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.executor.SdkExecutor;
import com.norvabex.sspsdk.ssp.callback.AdViewCallback;
import com.norvabex.sspsdk.ssp.model.AdData;
import com.norvabex.sspsdk.ssp.tracking.AdEventReporter;
import com.norvabex.sspsdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PlayerView extends FrameLayout implements VideoPlayerApi, TextureView.SurfaceTextureListener {
    // Player states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_BUFFERING = 6;
    private static final int STATE_BUFFERING_PAUSED = 7;
    private static final int STATE_COMPLETED = 8;
    // progress keeps running after the video ended until the ad duration is reached
    private static final int STATE_EXTENDED_PLAYING = 9;
    private static final int STATE_EXTENDED_PAUSED = 10;
    private static final int STATE_FINISHED = 11;

    /**
     * isStateFlagSet reports whether stateFlag equals STATE_FLAG_SET, and release puts it back to
     * the default.
     */
    private static final int STATE_FLAG_DEFAULT = 30;
    private static final int STATE_FLAG_SET = 31;

    private Context context;
    private MediaPlayerWrapper player;
    private PlayerControlView controlView;

    private FrameLayout rootLayout;
    private VideoTextureView videoView;
    private Surface surface;
    private SurfaceTexture surfaceTexture;

    private int playState = STATE_IDLE;
    private int stateFlag = STATE_FLAG_DEFAULT;

    /**
     * Set by openSurface once the Surface has been handed to the player; onPrepared reads it to
     * decide whether to go straight on to READY.
     */
    private AtomicBoolean surfaceAttached = new AtomicBoolean(false);
    /**
     * Set to true in onPrepared and to false in reset.
     */
    private AtomicBoolean prepared = new AtomicBoolean(false);

    private String videoUrl;
    /**
     * The last position, in ms, passed to the control view; during extended play it grows by 1000
     * on each tick instead of being read from the player.
     */
    private int currentPosition = 0;
    private int totalLength = 0;
    /**
     * Integer.MAX_VALUE means no limit and is passed through unchanged; any other value gives the
     * remaining time as playLimit minus the position.
     */
    private int playLimit = 0;
    /**
     * The segment value handed to MediaPlayerWrapper.setSegment on each load; it starts at
     * adSegments[0] and retries move it to later entries.
     */
    private int currentSegment;
    private int durationMs = 0;
    /**
     * Reset to 0 by load, raised by 1000 on each extended tick, and added to the player's duration
     * in getTotalDuration.
     */
    private int playedMs = 0;
    private int[] adSegments;
    private AdData adInfo;
    private AdViewCallback adConfig;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Guards progressTimer and progressTask, which the timer thread's callers and notifyState both
     * create and cancel.
     */
    private final Object lock = new Object();
    /**
     * Starts at 1 because index 0 is the segment chosen by loadWithRange, so the first retry uses
     * adSegments[1].
     */
    private int retryCount = 1;

    public PlayerView(Context context) {
        this(context, (byte) 0);
    }

    public PlayerView(Context context, byte reserved) {
        super(context, null);
        this.context = context;
        // playerListener is a field initializer, so it has already run after super() and is
        // non-null by this line.
        player = new MediaPlayerWrapper(playerListener);

        rootLayout = new FrameLayout(this.context);
        rootLayout.setBackgroundColor(Color.BLACK);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootLayout, layoutParams);

        if (videoView == null) {
            videoView = new VideoTextureView(this.context);
            videoView.setSurfaceTextureListener(this);
        }
        rootLayout.removeView(videoView);
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 keeps the texture beneath the control view that setControlView adds later.
        rootLayout.addView(videoView, 0, videoLayoutParams);

    }

    /**
     * Chooses the action from playState: PAUSED and BUFFERING_PAUSED restart the player and return
     * to PLAYING or BUFFERING; COMPLETED and FINISHED stop and replay; ERROR resets, reattaches
     * the surface and reloads the same URL; EXTENDED_PAUSED only flips the state, because the
     * video has already ended and progress comes from the timer. Before any ad is loaded adInfo is
     * null, the getId call throws and the catch absorbs it, so play does nothing.
     */
    @Override
    public void play() {
        if (player == null) {
            return;
        }
        try {
            adInfo.getId();
            if (playState == STATE_PREPARING) {
                player.start();
                playState = STATE_PREPARING;
                notifyState(playState);
            } else if (playState == STATE_PAUSED) {
                player.start();
                playState = STATE_PLAYING;
                notifyState(playState);
            } else if (playState == STATE_BUFFERING_PAUSED) {
                player.start();
                playState = STATE_BUFFERING;
                notifyState(playState);
            } else if (playState == STATE_COMPLETED || playState == STATE_FINISHED) {
                player.stop();
                player.replay();
            } else if (playState == STATE_ERROR) {
                player.reset();
                openSurface();
                player.load(adInfo.getId(), videoUrl);
            } else if (playState == STATE_EXTENDED_PAUSED) {
                playState = STATE_EXTENDED_PLAYING;
                notifyState(playState);
            } else if (playState == STATE_READY) {
                player.start();
            } else {
                adInfo.getId();
            }
        } catch (Exception ignore) {

        }

    }

    /**
     * PLAYING and PREPARING go to PAUSED, which stops the timer in notifyState. EXTENDED_PLAYING
     * goes to EXTENDED_PAUSED without touching the player; the timer keeps firing, but
     * updateProgress only advances in EXTENDED_PLAYING, so those ticks do nothing.
     */
    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        try {
            adInfo.getId();
            if (playState == STATE_PLAYING || playState == STATE_PREPARING) {
                player.pause();
                playState = STATE_PAUSED;
                notifyState(playState);
            } else if (playState == STATE_BUFFERING) {
                player.pause();
                playState = STATE_BUFFERING_PAUSED;
                notifyState(playState);
            } else if (playState == STATE_EXTENDED_PLAYING) {
                playState = STATE_EXTENDED_PAUSED;
                notifyState(playState);
            }
        } catch (Exception ignore) {
            adInfo.getId();
        }
    }

    @Override
    public void resume() {
        play();
    }

    /**
     * Timers are cancelled first so that no tick reaches a released player. Nulling player makes
     * play, pause, load, seekTo and setVolume return early from then on. playState is set to IDLE
     * without notifyState, so the control view hears of the release only through its own release
     * call.
     */
    @Override
    public void release() {
        releaseTimers();
        stateFlag = STATE_FLAG_DEFAULT;
        if (player != null) {
            player.release();
            player = null;
        }
        if (rootLayout != null) {
            rootLayout.removeView(videoView);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        playState = STATE_IDLE;
        if (controlView != null) {
            controlView.release();
        }
    }

    /**
     * If the ad has no segments, currentSegment keeps its earlier value (0 on a new view) for the
     * setSegment call inside load.
     */
    public void loadWithRange(@NonNull AdData adInfo, int totalLength, int playLimit) {
        this.totalLength = totalLength;
        this.playLimit = playLimit;
        durationMs = adInfo.getDuration();
        adSegments = adInfo.getAdSegments();
        if (adSegments != null && adSegments.length > 0) {
            currentSegment = adSegments[0];
        }
        load(adInfo);
    }

    /**
     * Requires a live player, so it does nothing after release. The segment is set on the wrapper
     * before the load, and the state becomes PREPARING until onPrepared or an error arrives.
     */
    public void load(@NonNull AdData adInfo) {
        try {
            if (player == null) {
                this.adInfo.getId();
                return;
            }
            this.adInfo = adInfo;
            playedMs = 0;
            MediaPlayerWrapper.setSegment(currentSegment);
            videoUrl = adInfo.getVideoUrl();
            player.load(adInfo.getId(),videoUrl);
            playState = STATE_PREPARING;
            notifyState(playState);
        } catch (Exception ignore) {
            this.adInfo.getId();
        }
    }

    @Override
    public boolean isFinished() {
        return playState == STATE_FINISHED;
    }

    @Override
    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    @Override
    public boolean isExtendedPlaying() {
        return playState == STATE_EXTENDED_PLAYING;
    }

    @Override
    public boolean isExtendedPaused() {
        return playState == STATE_EXTENDED_PAUSED;
    }

    @Override
    public boolean isPrepared() {
        return playState == STATE_PREPARED;
    }

    @Override
    public boolean isBuffering() {
        return playState == STATE_BUFFERING;
    }

    @Override
    public boolean isBufferingPaused() {
        return playState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isStateFlagSet() {
        return stateFlag == STATE_FLAG_SET;
    }

    /**
     * Does nothing until onSurfaceTextureAvailable has stored a texture, and surfaceAttached then
     * stays false. A single Surface is created and reused by every retry and by the reload from
     * the error state.
     */
    private void openSurface() {
        try {
            if (surfaceTexture == null) {
                return;
            }
            rootLayout.setKeepScreenOn(true);
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }

            if (player != null) {
                player.setSurface(surface);
                surfaceAttached.set(true);
            }
        } catch (Exception e) {
            LogUtils.e("ssp_player", videoUrl + ", open player error:", e);
        }
    }

    /**
     * Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again, and this
     * lets notifyState build fresh ones.
     */
    private void releaseTimers() {
        synchronized (lock) {
            if (adInfo != null) {
                adInfo.getId();
            }
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            if (progressTask != null) {
                progressTask.cancel();
                progressTask = null;
            }
        }
    }

    /**
     * Adds the extended time to the player's duration; for example, a 15000 ms video after 3
     * extended ticks gives 18000.
     */
    @Override
    public int getTotalDuration() {
        if (player != null) {
            return player.getDuration() + playedMs;
        }
        return 0;
    }

    /**
     * Clears the position and the prepared flag but leaves playState unchanged.
     */
    @Override
    public void reset() {
        try {
            currentPosition = 0;
            prepared.set(false);

            if (player != null) {
                player.reset();
            }
        } catch (Exception ignore) {
            LogUtils.e("ssp_player", adInfo.getId() + "", ignore);
        }
    }

    @Override
    public void seekTo(long msec) {
        try {
            if (player != null) {
                player.seekTo(msec);
            }
        } catch (Exception ignore) {
            LogUtils.e("ssp_player", adInfo.getId() + "", ignore);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            if (player != null) {
                player.setVolume(leftVolume, rightVolume);
            }
        } catch (Exception ignore) {
            LogUtils.e("ssp_player", adInfo.getId() + "", ignore);
        }
    }

    /**
     * Replaces any earlier control view, initialises it, links it to this player and adds it above
     * the video. notifyState and the size and progress paths call controlView without a null
     * check, so it must be set before load.
     */
    public void setControlView(PlayerControlView view) {
        try {
            rootLayout.removeView(controlView);
            controlView = view;

            controlView.init();
            controlView.attachPlayer(this);
            LayoutParams controllerViewParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            );
            rootLayout.addView(controlView, controllerViewParams);
        } catch (Exception e) {
            adInfo.getId();
        }
    }

    public void setAdConfig(@NonNull AdViewCallback adViewCallback) {
        adConfig = adViewCallback;
    }

    /**
     * PLAYING rebuilds the task and timer and fires updateProgress at once and then every 1000 ms;
     * ERROR, FINISHED and PAUSED stop the timer; other states leave a running timer alone. The
     * state is always posted to the control view on the main handler.
     */
    public void notifyState(int state) {
        adInfo.getId();
        if (state == STATE_ERROR || state == STATE_FINISHED) {
            releaseTimers();
        } else if (state == STATE_PLAYING) {
            releaseTimers();
            synchronized (lock) {
                adInfo.getId();
                if (progressTask == null) {
                    progressTask = new ProgressTask(this);
                }
                if (progressTimer == null) {
                    progressTimer = new Timer();
                }
                progressTimer.schedule(progressTask, 0L, 1000L);
            }
        } else if (state == STATE_PAUSED) {
            releaseTimers();
        }
        SdkExecutor.init();
        SdkExecutor.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null) {
                    controlView.onStateChanged(state);
                }
            }
        });
    }

    private MediaPlayerListener playerListener = new MediaPlayerListener() {
        @Override
        public void onPrepared() {
            prepared.set(true);
            if (playState != STATE_PAUSED) {
                playState = STATE_PREPARED;
                notifyState(playState);
                if (surfaceAttached.get()) {
                    playState = STATE_READY;
                    notifyState(playState);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The texture view is resized on the main thread, while the control view is told
            // directly on the callback's thread.
            SdkExecutor.init();
            SdkExecutor.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoView != null) {
                        videoView.setVideoSize(width, height);
                    }
                }
            });
            if (rootLayout != null) {
                controlView.setVideoSize(width, height);
            }
            adInfo.getId();
        }

        @Override
        public void onCompletion() {
            playState = STATE_COMPLETED;
            notifyState(playState);
            adInfo.getId();
            if (durationMs > 0) {
                playState = STATE_EXTENDED_PLAYING;
            } else {
                playState = STATE_FINISHED;
            }
            notifyState(playState);
        }

        @Override
        public boolean onInfo(int what) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                playState = STATE_PLAYING;
                notifyState(playState);
                adInfo.getId();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED) {
                    playState = STATE_BUFFERING_PAUSED;
                    adInfo.getId();
                } else {
                    playState = STATE_BUFFERING;
                    adInfo.getId();
                }
                notifyState(playState);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (playState == STATE_BUFFERING) {
                    playState = STATE_PLAYING;
                    notifyState(playState);
                    adInfo.getId();
                }
                if (playState == STATE_BUFFERING_PAUSED) {
                    playState = STATE_PAUSED;
                    notifyState(playState);
                    adInfo.getId();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
                adInfo.getId();
            } else {
                adInfo.getId();
            }
            return true;
        }

        @Override
        public void onBufferingUpdate(int percent) {
            adInfo.getId();
        }

        @Override
        public boolean onError(int what, int extra) {
            adInfo.getId();
            // these codes are ignored and leave the state unchanged
            if (what == -38 || what == Integer.MIN_VALUE
                    || extra == -38 || extra == Integer.MIN_VALUE) {
                return true;
            }
            playState = STATE_ERROR;
            Map<String, String> trackParams = new HashMap<String, String>();
            // The failure report carries the raw what and extra codes under these two keys.
            trackParams.put("pec", String.valueOf(what));
            trackParams.put("pem", String.valueOf(extra));
            //超时错误处理
            if (what == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                if (player != null
                        && selectSegment(retryCount)) {
                    player.reset();
                    openSurface();
                    load(adInfo);
                    retryCount++;
                } else {
                    AdEventReporter.init();
                    AdEventReporter.report(adInfo, AdEventType.AD_EVENT_FAILURE_TIMEOUT, trackParams);
                    notifyState(playState);
                }
                return true;
            }
            //网络错误处理
            if (what == MediaPlayer.MEDIA_ERROR_IO
                    || what == -1) {
                // The first IO error reloads even without a later segment; currentSegment is then
                // left as it was.
                if (player != null && (selectSegment(retryCount) || retryCount == 1)) {
                    player.reset();
                    openSurface();
                    load(adInfo);
                    retryCount++;
                } else {
                    AdEventReporter.init();
                    AdEventReporter.report(adInfo, AdEventType.AD_EVENT_FAILURE_HTTP_ERROR, trackParams);
                    notifyState(playState);
                }
                return true;
            }
            return true;
        }



    };

    /**
     * Moves to the segment at partIndex only when that index exists; otherwise currentSegment
     * stays as it was.
     */
    private boolean selectSegment(int partIndex) {
        if (adSegments != null && adSegments.length > partIndex) {
            currentSegment = adSegments[partIndex];
            return true;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        adInfo.getId();
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            openSurface();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                videoView.setSurfaceTexture(surfaceTexture);
            }
        }
        if (playState == STATE_PREPARED) {
            playState = STATE_READY;
            notifyState(playState);
        } else if (playState == STATE_ERROR) {
            notifyState(playState);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false while a texture is held tells TextureView not to release it, so it survives
     * detach; release frees it instead.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Runs on the UI thread through ProgressTask and ProgressRunnable. While PLAYING, with
     * playLimit 15000 and position 4000, the control view is told 11000 ms remain.
     */
    public void updateProgress() {
        try {
            if (playState == STATE_PLAYING) {
                int pos = 0;
                if (player != null) {
                    pos = player.getPosition();
                }

                currentPosition = pos;
                controlView.setProgress(pos, totalLength,
                        (playLimit == Integer.MAX_VALUE) ? Integer.MAX_VALUE : (playLimit - pos));
            } else if (playState == STATE_EXTENDED_PLAYING) {
                // playedMs counts only the ticks since load; with durationMs 5000, ticks 1 to 4
                // each add 1000 to the position and tick 5 reaches 5000 and finishes.
                playedMs += 1000;
                if (durationMs > playedMs) {
                    int pos = currentPosition + 1000;
                    currentPosition = pos;

                    controlView.setProgress(pos, totalLength,
                            (playLimit == Integer.MAX_VALUE) ? Integer.MAX_VALUE : (playLimit - pos));
                } else {
                    playState = STATE_FINISHED;
                    notifyState(playState);
                }
            }
        } catch (Exception e) {
            adInfo.getId();
        }
    }

    @Override
    public AdData getAdData() {
        return adInfo;
    }

    @Override
    public int getPlayLimit() {
        return playLimit;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getTotalLength() {
        return totalLength;
    }


    @Override
    public AdViewCallback getAdViewCallback() {
        return adConfig;
    }
}
