/*
 * Serves one TicketFragment page for each wager in the given list, and the page count is that
 * list's size. getItem returns the fragment held in the fragments list at that position when one
 * is there and is not null. Otherwise it builds a new one from the wager at that position.
 */
package com.talviro.ithuba.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talviro.ithuba.models.WagerResponse;
import com.talviro.ithuba.ui.fragments.TicketFragment;

import java.util.ArrayList;

public class TicketsPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TicketFragment> fragments;
    private ArrayList<WagerResponse.Data.WagerData> wagerDataArrayList;

    public TicketsPagerAdapter(FragmentManager fm, ArrayList<WagerResponse.Data.WagerData> wagerData) {
        super(fm);
        fragments = new ArrayList<>();
        // Kept by reference, so the caller's list must still hold an entry at every position the
        // pager may request.
        wagerDataArrayList = wagerData;
    }

    @Override
    public Fragment getItem(int position) {
        TicketFragment fragment;
        if (fragments.size() > position){
            fragment = fragments.get(position);
            if (fragment != null)
                return fragment;
        }
        fragment = TicketFragment.getInstance(wagerDataArrayList.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return wagerDataArrayList.size();
    }
}
