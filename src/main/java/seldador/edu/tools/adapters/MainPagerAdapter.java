package seldador.edu.tools.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the calculator's ViewPager, each a plain view. A view no longer in the list gets
 * POSITION_NONE, so the pager drops it on notifyDataSetChanged without a new setAdapter (which
 * would rebuild every page).
 */
public class MainPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views = new ArrayList<View>();

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its view, which instantiateItem returns as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view is added as is, so it must have no parent when its page is built.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = views.indexOf(object);
        // A view still listed reports its index. A removed one reports POSITION_NONE, so the pager
        // destroys it.
        return position == -1 ? POSITION_NONE : position;
    }

    public void addView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    /**
     A position past the last page is ignored.
     */
    public void removeView(ViewPager pager, int position) {
        if (position < views.size()) {
            // Later pages shift down one index. getItemPosition reports this, so the pager moves
            // them without rebuilding.
            views.remove(position);
            notifyDataSetChanged();
        }
    }
}
