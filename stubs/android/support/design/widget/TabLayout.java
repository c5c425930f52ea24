// Stands in for the design library's TabLayout: a tab per ViewPager page, titled by the adapter, choosing the page.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The design library's version also follows page swipes and adapter changes; this stub reads
     * the adapter once, and only tab clicks move the pager.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        tabs.clear();
        FragmentPagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Tab tab = new Tab(i);
            tab.view.setText(adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (viewPager != null && !tabs.isEmpty()) {
            tabs.get(viewPager.getCurrentItem()).select();
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public class Tab {
        final TextView view;
        private final int position;

        Tab(int position) {
            this.position = position;
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setIcon(int icon) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            return this;
        }

        public void select() {
            for (Tab tab : tabs) {
                tab.view.setSelected(tab == this);
                tab.view.setTypeface(null, tab == this ? Typeface.BOLD : Typeface.NORMAL);
            }
            if (pager != null) {
                pager.setCurrentItem(position);
            }
        }
    }
}
