/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, which no registry serves. Like
 * the library, it lays the sliding menu over the content after onCreate, so the activity's own
 * findViewById finds the content's views first.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingMenu.attachTo((ViewGroup) findViewById(android.R.id.content));
    }

    public void setBehindContentView(int layoutResId) {
        slidingMenu.setMenu(layoutResId);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** The menu lies under the action bar here, so the bar never slides. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }
}
