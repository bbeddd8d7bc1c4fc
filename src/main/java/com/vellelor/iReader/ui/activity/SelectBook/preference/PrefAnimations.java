/*
 * Builds and starts Android property animations for the category selection screen: translation,
 * absolute position, scale and alpha changes on any view, plus composite open and close sequences
 * for an ExpandViewContainer. Every method creates fresh ObjectAnimators, groups them in an
 * AnimatorSet with playTogether, and starts it at once, so nothing is stored between calls. The
 * open and close sequences index PrefConfig.xOffsets and yOffsets by child position, so
 * PrefConfig.initLayoutSizes must have run and the container must have no more children than those
 * arrays hold. Listeners are attached to a single child animator rather than to the set.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.List;

public class PrefAnimations {

    /**
     * Moves the view's translationX and translationY from start to end over 300 ms each. Both
     * share the repeat settings, so with repeatCount 0 the move plays once and repeatMode has no
     * effect.
     */
    private static void playTranslationRepeat(View target, int startDelay, float startX, float endX, float 
            startY, float endY, int repeatMode, int repeatCount) {
        List<Animator> items = new ArrayList<>();
        ObjectAnimator xTranslation = ObjectAnimator.ofFloat(target, "translationX", new float[]{startX, endX});
        xTranslation.setDuration(300);
        xTranslation.setRepeatCount(repeatCount);
        xTranslation.setRepeatMode(repeatMode);
        items.add(xTranslation);
        ObjectAnimator yTranslation = ObjectAnimator.ofFloat(target, "translationY", new float[]{startY, endY});
        yTranslation.setDuration(300);
        yTranslation.setRepeatCount(repeatCount);
        yTranslation.setRepeatMode(repeatMode);
        items.add(yTranslation);
        // The start delay is set on the set, not on each animator, so both axes wait the same time
        // and then start together.
        AnimatorSet transAnimSet = new AnimatorSet();
        transAnimSet.playTogether(items);
        transAnimSet.setStartDelay(startDelay);
        transAnimSet.start();
    }

    /* startDelay 动画开始延时 */
    public static void playPositionScale(View target, int startDelay, double startX, double endX, double
            startY, double endY, int repeatMode, int repeatCount, AnimatorListenerAdapter listener, float
                                                 startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        // Unlike the translation helpers, this drives the absolute x and y properties, which
        // include the view's layout position. Position and scale share one duration and one repeat
        // setting, so all four animators run in step.
        List<Animator> items = new ArrayList<>();
        //x transition
        ObjectAnimator xTranslation = ObjectAnimator.ofFloat(target, "x", new float[]{(float) startX, (float)
                endX});
        xTranslation.setDuration(300);
        xTranslation.setRepeatCount(repeatCount);
        xTranslation.setRepeatMode(repeatMode);
        items.add(xTranslation);
        //y transition
        ObjectAnimator yTranslation = ObjectAnimator.ofFloat(target, "y", new float[]{(float) startY, (float)
                endY});
        yTranslation.setDuration(300);
        yTranslation.setRepeatCount(repeatCount);
        yTranslation.setRepeatMode(repeatMode);
        items.add(yTranslation);
        //x scale
        ObjectAnimator xScale = ObjectAnimator.ofFloat(target, "scaleX", new float[]{startScaleX, endScaleX});
        xScale.setDuration(300);
        xScale.setRepeatCount(repeatCount);
        xScale.setRepeatMode(repeatMode);
        items.add(xScale);
        //y scale
        ObjectAnimator yScale = ObjectAnimator.ofFloat(target, "scaleY", new float[]{startScaleY, endScaleY});
        yScale.setDuration(300);
        yScale.setRepeatCount(repeatCount);
        yScale.setRepeatMode(repeatMode);
        items.add(yScale);
        //add listener
        if (listener != null) {
            xTranslation.addListener(listener);
        }
        AnimatorSet transAnimSet = new AnimatorSet();
        transAnimSet.playTogether(items);
        transAnimSet.setStartDelay(startDelay);
        transAnimSet.start();
    }

    /**
     * Scales the view and changes its alpha together, all under one overshoot interpolator. For
     * example, 0 to 1 on every value makes the view pop in and briefly grow past full size.
     */
    public static void playScaleAlpha(View target, int startDelay, float scaleXStart, float scaleXEnd,
                                      float scaleYStart, float scaleYEnd, float startAlpha, float endAlpha) {
        List<Animator> animators = new ArrayList<>();
        //scale x
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", new float[]{scaleXStart, scaleXEnd});
        scaleX.setDuration(300);
        animators.add(scaleX);
        //scale y
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{scaleYStart, scaleYEnd});
        scaleY.setDuration(300);
        animators.add(scaleY);
        // alpha 
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", new float[]{startAlpha, endAlpha});
        // Alpha runs for 70 ms against 300 ms for scale, so the fade completes early and the
        // overshoot plays on a view that is already fully visible.
        alpha.setDuration(70);
        animators.add(alpha);
        AnimatorSet set = new AnimatorSet();
        // An interpolator set on an AnimatorSet is passed to every child animator, so scale and
        // alpha both overshoot.
        set.setInterpolator(new OvershootInterpolator());
        set.playTogether(animators);
        set.setStartDelay(startDelay);
        set.start();
    }

    /**
     * Applies the same start and end scale to both axes, along with an alpha change. The listener
     * is attached to the scaleY animator.
     */
    public static void playScaleFade(View target, int startDelay, float startScale, float endScale, float
            startAlpha, float endAlpha, AnimatorListenerAdapter listener) {
        List<Animator> animators = new ArrayList<>();
        //scale x
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", new float[]{startScale, endScale});
        scaleX.setDuration(300);
        animators.add(scaleX);
        //scale y
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{startScale, endScale});
        scaleY.setDuration(300);
        animators.add(scaleY);
        // alpha 
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", new float[]{startAlpha, endAlpha});
        scaleX.setDuration(300);
        animators.add(alpha);
        // add listener
        if (listener != null) {
            scaleY.addListener(listener);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setStartDelay(startDelay);
        set.start();
    }

    /**
     * Fades the view between the two alpha values over 300 ms, with no delay.
     */
    public static void fadeAlpha(View view, float startAlpha, float endAlpha) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{startAlpha, endAlpha});
        alpha.setDuration(300);
        alpha.start();
    }

    /**
     * Loops the view through five translation keyframes on each axis, so xShift and yShift must
     * each hold at least five values. Each pass takes 11 seconds and then plays in reverse, with
     * no end.
     */
    public static void playTranslation(View target, int startDelay, int[] xShift, int[] yShift) {
        List<Animator> items = new ArrayList<>();
        //x transition
        ObjectAnimator xTranslation = ObjectAnimator.ofFloat(target, "translationX", new float[]{xShift[0],
                xShift[1], xShift[2], xShift[3], xShift[4]});
        xTranslation.setDuration(11000);
        // A repeat count of -1 means repeat indefinitely.
        xTranslation.setRepeatCount(-1);
        xTranslation.setRepeatMode(ValueAnimator.REVERSE);
        items.add(xTranslation);
        //y transition
        ObjectAnimator yTranslation = ObjectAnimator.ofFloat(target, "translationY", new float[]{yShift[0],
                yShift[1], yShift[2], yShift[3], yShift[4]});
        yTranslation.setDuration(11000);
        yTranslation.setRepeatCount(-1);
        yTranslation.setRepeatMode(ValueAnimator.REVERSE);
        items.add(yTranslation);
        AnimatorSet transAnimSet = new AnimatorSet();
        transAnimSet.playTogether(items);
        transAnimSet.setStartDelay(startDelay);
        transAnimSet.start();
    }

    /**
     * Resets the first item view and items from index 2 up to the last to zero scale, then grows
     * each back to full size over 300 ms. The first item grows at once; the others are staggered
     * from the last one down.
     */
    public static void playOpen(ExpandViewContainer seondView) {
        ArrayList<View> childs = seondView.getItemViews();
        View tickImage = childs.get(0);
        // The 1 ms animation snaps scale from 1 to 0 so that the 300 ms animation that follows
        // starts from an invisible size.
        playScaleDuration(tickImage, 0, 1, 0, 1, 0, 1);
        playScaleDuration(tickImage, 0, 0, 1, 0, 1, 300);
        int delay = 100;
        // The delay grows by 100 ms per step from the end of the list. With five items, index 4
        // starts at 100 ms, index 3 at 200 ms and index 2 at 300 ms.
        for (int i = childs.size() - 1; i >= 2; i--) {
            View child = childs.get(i);
            playScaleDuration(child, 0, 1, 0, 1, 0, 1);
            playScaleDuration(child, delay, 0, 1, 0, 1, 300);
            delay += 100;
        }
    }

    /**
     * Moves each item view out from its resting place to the matching point in PrefConfig's offset
     * tables, then grows the center view from zero to full size.
     */
    public static void playClose(ExpandViewContainer seondView) {
        ArrayList<View> childs = seondView.getItemViews();
        for (int i = 0; i < childs.size(); i++) {
            // Item i uses offset slot i, so the number of items must not exceed the length of
            // PrefConfig.xOffsets.
            playTranslationRepeat(childs.get(i), 0, 0, PrefConfig.xOffsets[i], 0, PrefConfig.yOffsets[i], 0, 0);
        }
        playScaleDuration(seondView.getCenterView(), 0, 0, 1, 0, 1, 300);
    }

    /**
     * The reverse of playClose: each item moves from its offset back to a translation of 0, and
     * the center view shrinks from 1 to 0 over 300 ms.
     */
    public static void playOpenWithListener(ExpandViewContainer secondView, AnimatorListenerAdapter listener) {
        ArrayList<View> childs = secondView.getItemViews();
        for (int i = 0; i < childs.size(); i++) {
            View child = childs.get(i);
            // Only the first item gets the caller's listener, so it is notified once for the whole
            // group rather than once per item.
            AnimatorListenerAdapter localListener = i > 0 ? null : listener;
            playTranslationWithListener(child, 0, PrefConfig.xOffsets[i], 0, PrefConfig.yOffsets[i], 0, 0, 0, localListener);
        }
        playScaleDuration(secondView.getCenterView(), 0, 1, 0, 1, 0, 300);
    }

    /**
     * Scales both axes over a caller-chosen duration in milliseconds, unlike the helpers that use
     * a fixed 300 ms.
     */
    private static void playScaleDuration(View target, int startDelay, float startX, float endX, float startY,
                                          float endY, long duration) {
        List<Animator> items = new ArrayList<>();
        ObjectAnimator xScale = ObjectAnimator.ofFloat(target, "scaleX", new float[]{startX, endX});
        xScale.setDuration(duration);
        items.add(xScale);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(target, "scaleY", new float[]{startY, endY});
        yScale.setDuration(duration);
        items.add(yScale);
        AnimatorSet transAnimSet = new AnimatorSet();
        transAnimSet.playTogether(items);
        transAnimSet.setStartDelay(startDelay);
        transAnimSet.start();
    }

    /**
     * Works like playTranslationRepeat but takes double coordinates, cast to float, and can attach
     * a listener to the x animator.
     */
    private static void playTranslationWithListener(View target, int startDelay, double startX, double endX,
                                                    double startY, double endY, int repeatMode, int repeatCount, AnimatorListenerAdapter listener) {
        List<Animator> items = new ArrayList<>();
        //x transition
        ObjectAnimator xTranslation = ObjectAnimator.ofFloat(target, "translationX", new float[]{(float) startX
                , (float) endX});
        xTranslation.setDuration(300);
        xTranslation.setRepeatCount(repeatCount);
        xTranslation.setRepeatMode(repeatMode);
        items.add(xTranslation);
        //y transition
        ObjectAnimator yTranslation = ObjectAnimator.ofFloat(target, "translationY", new float[]{(float) startY
                , (float) endY});
        yTranslation.setDuration(300);
        yTranslation.setRepeatCount(repeatCount);
        yTranslation.setRepeatMode(repeatMode);
        items.add(yTranslation);
        //add listener
        if (listener != null) {
            xTranslation.addListener(listener);
        }
        AnimatorSet transAnimSet = new AnimatorSet();
        transAnimSet.playTogether(items);
        transAnimSet.setStartDelay(startDelay);
        transAnimSet.start();
    }
}
