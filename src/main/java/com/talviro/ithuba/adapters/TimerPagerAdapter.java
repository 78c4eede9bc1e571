/*
 * Serves one GameTimerFragment page per game in the array copied at construction. getItemPosition
 * answers POSITION_NONE for every page, so each notifyDataSetChanged drops all pages and rebuilds
 * them through getItem. saveState returns null, so no page state is stored.
 */
package com.talviro.ithuba.adapters;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talviro.ithuba.models.GameData;
import com.talviro.ithuba.ui.fragments.GameTimerFragment;

import java.util.Arrays;

public class TimerPagerAdapter extends FragmentStatePagerAdapter {
    private long baseId = 0;

    private GameData.GameInfo[] gamesInfo = null;

    public TimerPagerAdapter(FragmentManager fragmentManager, GameData.GameInfo[] games) {
        super(fragmentManager);
        // Copies the array so later changes to the caller's array do not alter the pages; a null
        // array throws NullPointerException.
        gamesInfo = Arrays.copyOf(games, games.length);
    }

    @Override
    public int getCount() {
        return gamesInfo.length;
    }

    @Override
    public Fragment getItem(int i) {
        GameTimerFragment fragment = GameTimerFragment.newInstance(gamesInfo[i]);

        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Adds the current page count plus n to baseId; with 3 games and n of 1, baseId grows by 4.
     */
    public void notifyChangeInPosition(int n) {
        baseId += getCount() + n;
    }

}
