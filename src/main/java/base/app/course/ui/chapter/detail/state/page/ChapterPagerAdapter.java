/*
 * Serves pages from a fragment list and tab titles from a parallel title list; the setters replace
 * each list whole.
 */
package base.app.course.ui.chapter.detail.state.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The card pages of a chapter with their tab titles.
 */
public class ChapterPagerAdapter extends FragmentStatePagerAdapter {
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    public ChapterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Neither setter notifies the pager, so notifyDataSetChanged must follow them.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void clear() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on each data change, so a
        // replaced list shows at once.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When the title list is shorter than the page list, the extra tabs are left untitled.
        return position < titles.size() ? titles.get(position) : null;
    }
}
