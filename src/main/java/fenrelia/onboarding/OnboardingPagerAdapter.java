/*
 * Supplies onboarding fragments to a ViewPager from an ordered list of page entries. The
 * constructor sets itself as the pager's adapter and as a page-change listener, so creating it
 * wires up the pager. Each addPage call appends an entry and notifies the pager. getItem builds a
 * new fragment from the entry's class name and argument bundle whenever the fragment manager asks
 * for that position.
 */
package fenrelia.onboarding;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import java.util.ArrayList;

public class OnboardingPagerAdapter extends FragmentPagerAdapter implements OnPageChangeListener {
    private final ArrayList<PageEntry> pages;
    private final Context context;
    private final ViewPager viewPager;

    public OnboardingPagerAdapter(final FragmentActivity activity, final ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.pages = new ArrayList<PageEntry>();

        this.context = activity;
        (this.viewPager = pager).setAdapter(this);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        // The count equals the number of addPage calls. WelcomeActivity treats getCount() - 1 as the last
        // page.
        return this.pages.size();
    }

    @Override
    public void onPageSelected(final int arg0) {
    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {
    }

    @Override
    public Fragment getItem(final int position) {
        final PageEntry e = this.pages.get(position);
        final Fragment f = Fragment.instantiate(this.context, e.pageClass.getName(), e.arguments);
        f.setArguments(e.arguments);
        return f;
    }

    public void addPage(final Class clz, final Bundle args) {
        final PageEntry entry = new PageEntry(clz, args);
        this.pages.add(entry);
        // Notifying after each add lets pages be added after the adapter is attached, and getCount
        // grows by one per call.
        this.notifyDataSetChanged();
    }
}
