/*
 * Pages the home screen's tabs, one page per title, with a fresh announcements fragment for each.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.AnnouncementsFragment;

/**
 * The home screen's pager. Its one tab (R.array.tab_titles has one title) is the announcements
 * feed.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public TabPagerAdapter(FragmentManager fm, String[] titles) {
        // Only the visible page reaches the resumed state; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Ignores position, so every page is an announcements fragment; more titles would give
        // more copies.
        return AnnouncementsFragment.newInstance();
    }
}
