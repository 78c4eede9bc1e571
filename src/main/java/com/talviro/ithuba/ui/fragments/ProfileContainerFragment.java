/*
 * Hosts the profile, tickets and wallet screens as child fragments under a row of tab icons,
 * keeping the selected tab in currentTab and highlighting its icon. The first tab comes from the
 * rootTab argument and is shown only when the child fragment manager is still empty, so a
 * recreated view keeps its existing child. Tab clicks clear the child back stack and swap in a new
 * child fragment, while the home entry clears the activity's back stack. EDIT_PROFILE_SCREEN is a
 * fourth state outside the tab constants that highlights the profile icon.
 */
package com.talviro.ithuba.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProfileContainerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Source-only IntDef that lets lint restrict annotated tab arguments to the three tab
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TAB_PROFILE, TAB_TICKETS, TAB_WALLET})
    @interface Tabs {

    }

    public static final int TAB_PROFILE = 0;
    public static final int TAB_TICKETS = 1;
    public static final int TAB_WALLET = 2;

    /**
     * Not part of Tabs, yet updateSelectedTab and getFragmentFromTab both handle it; it reuses the
     * profile icon for its highlight.
     */
    public static final int EDIT_PROFILE_SCREEN = 3;

    /**
     * Icons indexed by the tab constants, so those constants must stay 0 to 2 to fit the array
     * length of 3.
     */
    private ImageView[] tabs = new ImageView[3];

    private int rootTab = TAB_PROFILE;

    /**
     * The tab last selected; clicks compare against it to skip reloading profile or wallet when
     * that tab is already shown.
     */
    private int currentTab = TAB_PROFILE;

    public static ProfileContainerFragment newInstance(@Tabs int rootTab) {
        ProfileContainerFragment fragment = new ProfileContainerFragment();
        Bundle args = new Bundle();
        args.putInt("rootTab", rootTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        //get tab from args
        if (getArguments() != null) {
            rootTab = getArguments().getInt("rootTab");
        }

        //check to see if any fragment is opened for child
        if (getChildFragmentManager().getFragments() == null || getChildFragmentManager().getFragments().isEmpty()) {
            // Reached only when no child fragment exists yet; the else branch keeps the existing
            // child and only re-highlights the currentTab value still held in the field.
            currentTab = rootTab;
            Pair<FragmentTag, Fragment> tabFragment = getFragmentFromTab(currentTab);
            replaceChildFragment(tabFragment.second, tabFragment.first, false);
            updateSelectedTab(currentTab);
        } else {
            updateSelectedTab(currentTab);
        }
    }

    private void init(View view) {
        view.findViewById(R.id.lin_profile_home).setOnClickListener(this);
        view.findViewById(R.id.lin_profile_profile).setOnClickListener(this);
        view.findViewById(R.id.lin_profile_tickets).setOnClickListener(this);
        view.findViewById(R.id.lin_profile_wallet).setOnClickListener(this);
        // Only three icons are stored; the home entry handles clicks but has no highlight.
        tabs[TAB_PROFILE] = view.findViewById(R.id.img_profile_profile);
        tabs[TAB_TICKETS] = view.findViewById(R.id.img_profile_tickets);
        tabs[TAB_WALLET] = view.findViewById(R.id.img_profile_wallet);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_profile_home:
                activity.clearFragmentBackStack();
                break;

            case R.id.lin_profile_profile:
                clearChildFragmentBackStack();
                // Profile and wallet are replaced only when not already current, while tickets is
                // always replaced; the child back stack is cleared first in every case.
                if (currentTab != TAB_PROFILE) {
                    currentTab = TAB_PROFILE;
                    updateSelectedTab(TAB_PROFILE);
                    replaceChildFragment(ViewProfileFragment.newInstance(), FragmentTag.FRAGMENT_VIEW_PROFILE, false);

                }
                break;

            case R.id.lin_profile_tickets:
                clearChildFragmentBackStack();
                // updateSelectedTab also sets currentTab, so no separate assignment is needed
                // here.
                updateSelectedTab(TAB_TICKETS);
                replaceChildFragment(TicketsFragment.newInstance(), FragmentTag.FRAGMENT_TICKETS, false);

                break;

            case R.id.lin_profile_wallet:
                clearChildFragmentBackStack();
                if (currentTab != TAB_WALLET) {
                    currentTab = TAB_WALLET;
                    updateSelectedTab(TAB_WALLET);
                    replaceChildFragment(WalletFragment.newInstance(), FragmentTag.FRAGMENT_WALLET, false);
                }

                break;
        }
    }

    @Override
    public boolean showBottomBanner() {
        return false;
    }

    /**
     * Sets currentTab and colours the icons: the selected one green with a white tint, the others
     * theme-coloured with a black tint. For EDIT_PROFILE_SCREEN only the profile icon is coloured,
     * and the rest keep their previous colours. Every state except tickets and EDIT_PROFILE_SCREEN
     * also removes whatever fragment sits in tickets_container.
     */
    public void updateSelectedTab(@Tabs int tabPos) {
        currentTab = tabPos;
        if (currentTab == EDIT_PROFILE_SCREEN) {
            Utils.setBackgroundDrawableColor(tabs[TAB_PROFILE], R.color.green);
            tabs[TAB_PROFILE].setColorFilter(Color.WHITE);
        } else {
            for (int i = 0; i < this.tabs.length; i++) {
                if (i == tabPos) {
                    Utils.setBackgroundDrawableColor(this.tabs[i], R.color.green);
                    this.tabs[i].setColorFilter(Color.WHITE);
                } else {
                    Utils.setBackgroundDrawableColor(this.tabs[i], R.color.theme);
                    this.tabs[i].setColorFilter(Color.BLACK);
                }
            }
            if (tabPos != TAB_TICKETS) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.tickets_container);
                if (fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
        }
    }

    /**
     * Maps a tab to its fragment tag and a new fragment instance. Only the profile and wallet
     * cases log a screen name, and any unknown value falls back to the view-profile pair.
     */
    public Pair<FragmentTag, Fragment> getFragmentFromTab(@Tabs int tab) {
        switch (tab) {
            case TAB_PROFILE:
                GoogleLogger.getInstance(getContext()).logScreenName("VIEW_PROFILE");
                return new Pair<>(FragmentTag.FRAGMENT_VIEW_PROFILE, ViewProfileFragment.newInstance());
            case TAB_TICKETS:
                return new Pair<>(FragmentTag.FRAGMENT_TICKETS, TicketsFragment.newInstance());
            case TAB_WALLET:
                GoogleLogger.getInstance(getContext()).logScreenName("WALLET");
                return new Pair<>(FragmentTag.FRAGMENT_WALLET, WalletFragment.newInstance());
            case EDIT_PROFILE_SCREEN:
                return new Pair<>(FragmentTag.FRAGMENT_EDIT_PROFILE, EditProfileRamFragment.newInstance());
            default:
                return new Pair<>(FragmentTag.FRAGMENT_VIEW_PROFILE, ViewProfileFragment.newInstance());
        }
    }
}
