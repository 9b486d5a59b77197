package fenrelia.onboarding;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.k;
import androidx.fragment.app.n0;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.n;

import java.util.ArrayList;

/**
 * Holds the pages in insertion order; the page count and the fragments are both derived from this
 * list.
 */
public class OnboardingPagerAdapter extends n0 implements n {
    private final ArrayList<PageEntry> pages;
    private final Context context;
    private final ViewPager viewPager;

    public OnboardingPagerAdapter(final FragmentActivity activity, final ViewPager pager) {
        super(activity.k());
        this.pages = new ArrayList<PageEntry>();

        this.context = activity;
        (this.viewPager = pager).G(this);
        pager.c(this);
    }

    @Override
    public int c() {
        // The count equals the number of addPage calls. WelcomeActivity treats c() - 1 as the last
        // page.
        return this.pages.size();
    }

    @Override
    public void d(final int arg0) {
    }

    @Override
    public void f(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void g(final int arg0) {
    }

    @Override
    public k q(final int position) {
        // Throws IndexOutOfBoundsException for a position outside the list. Each call builds a new
        // fragment from the stored class name and arguments.
        final PageEntry e = this.pages.get(position);
        final k f = k.B(this.context, e.pageClass.getName(), e.arguments);
        f.A0(e.arguments);
        return f;
    }

    /**
     * Pages are appended, so call order gives position; the same class may be added twice.
     */
    public void addPage(final Class clz, final Bundle args) {
        final PageEntry entry = new PageEntry(clz, args);
        this.pages.add(entry);
        this.i();
    }
}
