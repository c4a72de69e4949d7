/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves. Only the members the app calls are here. The menu lies over the left of the activity's
 * content, as wide as the screen less the behind offset, with the shadow at its right edge and the
 * rest of the content dimmed by the fade degree. showMenu() shows it, toggle() shows or hides it,
 * and a tap beside the menu hides it. While closed it is GONE, so the content gets all touches.
 * It does not slide or follow swipes.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private View menu;
    private final View shadow;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
        shadow = new View(context);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(false);
            }
        });
    }

    /** Only LEFT is offered by this stand-in. */
    public void setMode(int mode) {
    }

    /** Swipes do not open this stand-in, so the touch mode is not used. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
        shadow.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(resId),
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
        setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
    }

    public void setMenu(int resId) {
        removeAllViews();
        menu = LayoutInflater.from(getContext()).inflate(resId, this, false);
        menu.setClickable(true);
        addView(menu);
        addView(shadow);
    }

    public View getMenu() {
        return menu;
    }

    /** Lays the menu over the given content; the activity calls this once its content is set. */
    public void attachTo(ViewGroup content) {
        int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
        menu.setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LayoutParams) shadow.getLayoutParams()).leftMargin = width;
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    /**
     * animate is ignored: the library slides the menu when it is true, but this stub shows or
     * hides it at once.
     */
    public void toggle(boolean animate) {
        if (getVisibility() == VISIBLE)
            setVisibility(GONE);
        else
            showMenu();
    }
}
