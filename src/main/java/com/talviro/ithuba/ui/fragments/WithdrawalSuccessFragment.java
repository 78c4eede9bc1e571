/*
 * Shows the final message after a successful withdrawal, choosing direct-transfer or ATM wording
 * from a single boolean argument and offering a home button.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;

public class WithdrawalSuccessFragment extends BaseFragment {
    /**
     * The flag is stored under "isDirect", the same key onViewCreated reads.
     */
    public static WithdrawalSuccessFragment newInstance(boolean isDirect) {
        WithdrawalSuccessFragment fragment = new WithdrawalSuccessFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDirect", isDirect);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdrawal_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView successMsg = view.findViewById(R.id.withdrawal_successful);
        TextView successGuide = view.findViewById(R.id.tv_success_guide);
        // The views are looked up before this check. Without arguments they keep the layout's own
        // text, and the home button gets no listener.
        if (getArguments() == null) {
            return;
        }

        // getBoolean returns false for a missing key, so anything but an explicit true shows the
        // ATM wording.
        if (getArguments().getBoolean("isDirect")) {
            successMsg.setText(getString(R.string.direct_transfer_success));
            successGuide.setText(getString(R.string.direct_withdrawal_success));
        }else {
            successMsg.setText(getString(R.string.withdrawal_successful));
            successGuide.setText(getString(R.string.atm_withdrawal_success));
        }

        view.findViewById(R.id.b_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home calls the activity's clearFragmentBackStack rather than popping a single
                // entry.
                activity.clearFragmentBackStack();
            }
        });
    }
}
