/*
 * Pager adapter that keeps page fragments in a list and serves them by position. attachAll appends
 * up to SIZE_LIMIT of the given fragments and shows a toast when more are passed, and detachAll
 * empties the list. Both call notifyDataSetChanged so the pager refreshes. Because getItemPosition
 * returns POSITION_NONE for fragments no longer listed, the pager drops them after detachAll.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syrivel.data.local.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PagePageFragmentAdapter extends FragmentStatePagerAdapter implements PageFragmentContainer {
    public static final int SIZE_LIMIT = 4;

    private static final int INVALID_FRAGMENT_INDEX = -1;

    private final List<PageContentFragment> fragments = new ArrayList();
    private final Context context;

    public PagePageFragmentAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.fragments.get(position).getTitle();
    }

    public Fragment getItem(int index) {
        return this.fragments.get(index);
    }

    public int getCount() {
        return this.fragments.size();
    }

    /**
     * Returns the index of the first fragment whose fragment id equals id, or 0 when none matches
     * or the list is empty. Example: ids ["a","b"] give 1 for "b" and 0 for "c". The loop stops at
     * the first match.
     */
    public int fragmentIndexByID(String id) {
        int result = INVALID_FRAGMENT_INDEX;
        int index = 0;
        while (index < this.fragments.size() && result < 0) {
            if (this.fragments.get(index).getFragmentID().equals(id)) {
                result = index;
            } else {
                result = INVALID_FRAGMENT_INDEX;
            }
            index++;
        }

        result = (result != INVALID_FRAGMENT_INDEX) ? result : 0;

        return result;
    }

    public PageContentFragment getItemAsPageContentFragment(int position) {
        // Returns null instead of throwing for a position outside the list.
        return (this.fragments == null || position < 0 || position >= this.fragments.size()) ? null : this.fragments.get(position);
    }

    @Override
    public void attachAll(List<PageContentFragment> newFragments) {
        List<PageContentFragment> fragmentsToAdd = newFragments;
        // The cap applies to the list given in each call. Example: six fragments show the warning
        // with 4 and keep the first four.
        if (newFragments.size() > SIZE_LIMIT) {
            Toast.makeText(context, String.format(ResourceUtils.INSTANCE.getLocalizedString("maximum_tabs_warning"), SIZE_LIMIT), Toast.LENGTH_LONG).show();
            fragmentsToAdd = newFragments.subList(0, SIZE_LIMIT);
        }

        // The elements are copied into this adapter's own list; the caller's list is not kept.
        this.fragments.addAll(fragmentsToAdd);
        this.notifyDataSetChanged();
    }

    @Override
    public void detachAll() {
        this.fragments.clear();
        this.notifyDataSetChanged();
    }

    public long getItemId(int position) {
        // The id comes from the fragment's hashCode, so it follows the instance rather than its
        // position.
        return (long) this.fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = this.fragments.indexOf(object);
        // Matching uses the list's equals-based indexOf; unknown fragments report POSITION_NONE so
        // the pager removes them.
        return index == -1 ? POSITION_NONE : index;
    }
}
