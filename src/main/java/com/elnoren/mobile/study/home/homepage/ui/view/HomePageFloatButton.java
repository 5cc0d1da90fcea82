/*
 * Image button that fades in and out over 300 ms through two alpha animations built once in the
 * constructor. hide() and show() start the matching animation only when the current visibility or
 * running animation calls for it. The animation listeners set the real visibility: VISIBLE when
 * the fade-in starts and GONE when the fade-out ends. As a result, the button keeps its place in
 * the layout for the whole fade-out and leaves it only afterwards.
 */
package com.elnoren.mobile.study.home.homepage.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class HomePageFloatButton extends AppCompatImageButton {

    /**
     * Both animations are created in initAnimations, reached from every constructor, and reused by
     * each show() and hide() call.
     */
    public AlphaAnimation showAnimation;
    public AlphaAnimation hideAnimation;

    public HomePageFloatButton(Context context) {
        this(context, null);
    }

    public HomePageFloatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    private void initAnimations() {
        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(300);
        // fillAfter keeps the final alpha of 1 applied once the fade-in has finished.
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // VISIBLE must be set as the fade-in starts, since a GONE view would not draw the
                // animation at all.
                HomePageFloatButton.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(300);
        // fillAfter holds alpha at 0 once the fade ends, alongside the GONE set in onAnimationEnd.
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is applied only at the end so the fade-out can be seen; setting it first
                // would make the button vanish at once.
                HomePageFloatButton.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void hide() {
        // A button that is mid-fade-in is already VISIBLE, so hide() can interrupt it.
        if (getVisibility() == VISIBLE) {
            // setAnimation records the animation so that show() can spot a running fade-out
            // through getAnimation(); startAnimation then runs it.
            setAnimation(hideAnimation);
            startAnimation(hideAnimation);
        }
    }

    public void show() {
        // This only checks for GONE or a running fade-out. A button hidden with INVISIBLE will
        // never fade back in through this method.
        if (getVisibility() == GONE || (getAnimation() == hideAnimation && !hideAnimation.hasEnded())) {
            // A running fade-out is replaced by the fade-in, and onAnimationStart restores
            // VISIBLE.
            setAnimation(showAnimation);
            startAnimation(showAnimation);
        }
    }
}
