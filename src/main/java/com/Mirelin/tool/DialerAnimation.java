/*
 * Reveals and hides a dialer panel from the centre of a floating action button. From Lollipop on
 * it uses a circular reveal; on older versions it uses slide animations. show and hide act only
 * when the show flag differs from the requested state, and that flag changes only when an
 * animation ends, in finishShow or finishHide. Subclasses receive start and end callbacks for each
 * direction. The button's centre and the reveal radius are taken once in the constructor, so later
 * moves of the button are not followed.
 */
package com.Mirelin.tool;

import android.animation.Animator;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.Mirelin.R;

/**
 * Subclasses supply the four callbacks, which are called from the animation listeners.
 */
public abstract class DialerAnimation {
    /**
     * Show duration in milliseconds, applied to both animation kinds.
     */
    private static final int SHOW_DURATION = 300;
    /**
     * Hide duration in milliseconds, shorter than the show duration.
     */
    private static final int HIDE_DURATION = 200;
    /**
     * Distance from the view's top-left corner to the button centre, used as the fully revealed
     * radius.
     */
    private float viewFinalRadius;
    private int fabX;
    private int fabY;
    /**
     * True only after a show animation has finished, and false again once a hide has finished.
     */
    private boolean show = false;

    private View view;
    private FloatingActionButton fab;

    public DialerAnimation(FloatingActionButton fab, View view) {
        this.fab = fab;
        this.view = view;

        // The centre is the button's position plus half its size: x 200 with width 56 gives 228.
        fabX = (int) fab.getX() + fab.getWidth() / 2;
        fabY = (int) fab.getY() + fab.getHeight() / 2;

        // With a centre of 300, 400 the radius is hypot(300, 400) = 500.
        viewFinalRadius = (float) Math.hypot(fabX, fabY);
    }

    public abstract void onShowStart();

    public abstract void onShowEnd();

    public abstract void onHideStart();

    public abstract void onHideEnd();

    public void show() {
        // While the show animation is still running the flag is false, so a second call starts
        // another animation.
        if (!show) {
            // The button is hidden and the view made visible before animating, so the reveal is
            // drawn.
            fab.hide();
            view.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(view, fabX, fabY, 0, viewFinalRadius);
                anim.setDuration(SHOW_DURATION);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        onShowStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishShow();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
            } else {
                // The durations and interpolators set below override those of the slide_up
                // resource.
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_up);
                animation.setDuration(SHOW_DURATION);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onShowStart();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finishShow();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Stops any animation still attached to the view before this one starts.
                view.clearAnimation();
                view.startAnimation(animation);
            }
        }
    }

    public void hide() {
        // Does nothing until a show has finished, including while the show animation is running.
        if (show) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(view, fabX, fabY, viewFinalRadius, 0);
                anim.setDuration(HIDE_DURATION);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        onHideStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishHide();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
            } else {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_down);
                animation.setDuration(HIDE_DURATION);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onHideStart();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finishHide();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.clearAnimation();
                view.startAnimation(animation);
            }
        }
    }

    public boolean isShow() {
        return show;
    }

    private void finishShow() {
        // Set before the callback, so onShowEnd already sees isShow() return true.
        show = true;
        onShowEnd();
    }

    private void finishHide() {
        // INVISIBLE hides the view but keeps its layout space; the button returns in its place.
        view.setVisibility(View.INVISIBLE);
        fab.show();

        // Cleared before onHideEnd, so the callback sees isShow() return false.
        show = false;
        onHideEnd();
    }
}
