/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu of the SlidingMenu library (not
 * served here). Written from the calls in this tree (setShadowWidthRes, setShadowDrawable,
 * setBehindOffsetRes, setFadeDegree, setTouchModeAbove, TOUCHMODE_FULLSCREEN, TOUCHMODE_MARGIN).
 * The menu view lies behind the content; opening the menu slides the content to the right, leaving
 * the behind offset of it in view, with the shadow drawn at its left edge and the menu fading in
 * by the fade degree. A swipe to the right opens it (from anywhere in TOUCHMODE_FULLSCREEN, from
 * the left edge in TOUCHMODE_MARGIN); a swipe to the left or a tap on the content closes it.
 * toggle, showMenu, showContent and isMenuShowing drive and read it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int SLIDE_DURATION = 250;
    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int touchMargin;

    private Drawable shadowDrawable;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing;

    private float downX;
    private float downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMargin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
    }

    /** The frame the content goes into. */
    public ViewGroup getContent() {
        return above;
    }

    /** The frame the menu goes into. */
    public ViewGroup getMenu() {
        return behind;
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = behindOffset;
        behind.setLayoutParams(params);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /**
     * Any int is kept here, while the library throws IllegalStateException for a mode it does not
     * define.
     */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        slideTo(menuWidth());
    }

    public void showContent() {
        menuShowing = false;
        slideTo(0);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slideTo(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(above.getTranslationX(), target);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                place((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Puts the content at x and fades the menu by how far it is open. */
    private void place(float x) {
        above.setTranslationX(x);
        int width = menuWidth();
        float open = width > 0 ? Math.min(1f, x / width) : (menuShowing ? 1f : 0f);
        behind.setAlpha(1f - fadeDegree * (1f - open));
        if (!menuShowing && x == 0) {
            behind.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menuShowing) {
            place(menuWidth());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && behind.getVisibility() == View.VISIBLE) {
            int edge = (int) (above.getLeft() + above.getTranslationX());
            shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (menuShowing) {
                    // A touch on the content still in view belongs to the menu, not the content.
                    tracking = downX >= above.getLeft() + above.getTranslationX();
                    return tracking;
                }
                tracking = touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= touchMargin;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float dx = event.getX() - downX;
                    // Once a mainly sideways swipe passes the slop, the content animates fully
                    // open or shut, rather than following the finger as it does in the library.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                        tracking = false;
                        if (dx > 0 && !menuShowing) {
                            showMenu();
                        } else if (dx < 0 && menuShowing) {
                            showContent();
                        }
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (tracking && menuShowing) {
                    showContent();
                }
                tracking = false;
                return false;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }
}
