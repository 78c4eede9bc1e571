/*
 * Hosts the tickets section. Four buttons swap the child fragment shown in tickets_container, and
 * the first view creation places the saved-numbers menu there. isInitiated keeps that first child
 * from being replaced when the view is recreated, while the click listeners are attached again on
 * every new view. onResume asks a ProfileContainerFragment parent to mark the tickets tab.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talviro.ithuba.R;
import com.talviro.ithuba.util.FragmentTag;

public class TicketsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This field lives on the fragment instance rather than the view, so it survives view
     * recreation but is not saved in a bundle.
     */
    private boolean isInitiated = false;

    public static TicketsFragment newInstance() {
        return new TicketsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the parent is anything else, including no parent at all, no tab is updated.
        if(getParentFragment() instanceof ProfileContainerFragment) {
            ((ProfileContainerFragment) getParentFragment()).updateSelectedTab(ProfileContainerFragment.TAB_TICKETS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tickets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_saved_nos).setOnClickListener(this);
        view.findViewById(R.id.btn_pending_draws).setOnClickListener(this);
        view.findViewById(R.id.btn_saved_tickets).setOnClickListener(this);
        view.findViewById(R.id.btn_historical_tickets).setOnClickListener(this);
        // The listeners are set before this guard because each new view needs them, whereas the
        // initial child must be added only once.
        if (isInitiated) return;
        isInitiated = true;
        replaceChildFragment(R.id.tickets_container, SavedNumbersMenuFragment.newInstance(), FragmentTag.FRAGMENT_SAVED_NUMBERS_MENU, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button clears the child back stack up to FRAGMENT_TICKETS before replacing the
        // container. Saved tickets and pending draws both use PendingDrawsFragment under the same
        // tag and differ only in the flag passed to newInstance.
        switch (id) {
            case R.id.btn_historical_tickets:
                clearChildFragmentBackStackUpTo(FragmentTag.FRAGMENT_TICKETS);
                replaceChildFragment(R.id.tickets_container, TransactionsHistoryFragment.newInstance(true), FragmentTag.FRAGMENT_TRANSACTION_HISTORY, false);
                break;
            case R.id.btn_pending_draws:
                clearChildFragmentBackStackUpTo(FragmentTag.FRAGMENT_TICKETS);
                replaceChildFragment(R.id.tickets_container, PendingDrawsFragment.newInstance(false), FragmentTag.FRAGMENT_PENDING_DRAWS, false);
                break;
            case R.id.btn_saved_nos:
                clearChildFragmentBackStackUpTo(FragmentTag.FRAGMENT_TICKETS);
                replaceChildFragment(R.id.tickets_container, SavedNumbersMenuFragment.newInstance(), FragmentTag.FRAGMENT_SAVED_NUMBERS_MENU, false);
                break;
            case R.id.btn_saved_tickets:
                clearChildFragmentBackStackUpTo(FragmentTag.FRAGMENT_TICKETS);
                replaceChildFragment(R.id.tickets_container, PendingDrawsFragment.newInstance(true), FragmentTag.FRAGMENT_PENDING_DRAWS, false);
                break;
        }
    }
}
