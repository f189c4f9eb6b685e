/*
 * Feeds a FragmentPagerAdapter from a list of fragments kept in the order added; page count and
 * the page at each position come straight from that list.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private final ArrayList fragments;

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    /**
     * Nothing here notifies the pager, so fragments are meant to be added before the adapter is
     * attached.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
