package elreno.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter of titled fragment pages, added one by one. A linked
 * {@link PagerSlidingTabStrip} shows a tab for each page.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    private final AppCompatActivity mContext;
    private final PagerSlidingTabStrip mTabStrip;
    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mPages = new ArrayList<>();
    private final List<Fragment> mShownPages = new ArrayList<>();

    /**
     * @param host the fragment that holds the pager
     */
    public TabsAdapter(Fragment host) {
        this(host, null);
    }

    /**
     * @param host the fragment that holds the pager
     * @param tabStrip the tabs to keep in step with the pages
     */
    public TabsAdapter(Fragment host, PagerSlidingTabStrip tabStrip) {
        this(host.getChildFragmentManager(), (AppCompatActivity) host.getActivity(), tabStrip);
    }

    /**
     * @param activity the activity that holds the pager
     * @param tabStrip the tabs to keep in step with the pages
     */
    public TabsAdapter(AppCompatActivity activity, PagerSlidingTabStrip tabStrip) {
        this(activity.getSupportFragmentManager(), activity, tabStrip);
    }

    private TabsAdapter(FragmentManager manager, AppCompatActivity context, PagerSlidingTabStrip tabStrip) {
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mContext = context;
        mTabStrip = tabStrip;
    }

    /**
     * Adds a page at the end.
     *
     * @param title the page's tab title
     * @param page the page
     */
    public void addPage(String title, Fragment page) {
        mTitles.add(title);
        mPages.add(page);
        mShownPages.add(null);
        notifyDataSetChanged();
        if (mTabStrip != null) {
            mTabStrip.notifyDataSetChanged();
        }
    }

    /**
     * @return the activity that holds the pager
     */
    public AppCompatActivity getContext() {
        return mContext;
    }

    /**
     * @param index the page's position
     * @return the page's fragment as the pager shows it, or null when it was not made yet
     */
    public Fragment getFragmentByIndex(int index) {
        return mShownPages.get(index);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // a fragment restored by the manager stands in for the page that was added
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mShownPages.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
