/*
 * Shows the player's total and winnings balances from the cached login info in RegisterModel, with
 * a back button and a submit button that leads to the withdrawal form. Submit first asks the
 * activity to refresh its header info. Only in the success callback does it check the player's
 * profile status: restricted players get a pop-up, and others get WithdrawalFragment as a child
 * fragment.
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
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;

public class WithdrawalStatementFragment extends BaseFragment implements View.OnClickListener {
    TextView tv_amount, tv_winnings;

    public static WithdrawalStatementFragment newInstance() {
        WithdrawalStatementFragment fragment = new WithdrawalStatementFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdrawal_statement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_winnings = view.findViewById(R.id.tv_winnings);
        // Both objects are checked, because either may be missing; in that case the labels keep
        // their layout text.
        if (RegisterModel.getInstance().getPlayerLoginInfo() != null && RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean() != null) {
            tv_amount.setText(Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance(), true));
            tv_winnings.setText(Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalWinningBalance(), true));
        }
        view.findViewById(R.id.b_back).setOnClickListener(this);
        view.findViewById(R.id.b_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_back:
                activity.onBackPressed();
                break;
            case R.id.b_submit:
                // The status check runs inside the callback so that it reads the profile status
                // after the header refresh.
                activity.fetchHeaderInfo(new BaseActivity.FetchHeader() {
                    @Override
                    public void onFetchHeaderSuccess() {
                        // The cast requires the host activity to be a DrawerActivity, because it
                        // throws ClassCastException otherwise. The string passed in is the action
                        // the pop-up says is not allowed.
                        if(Utils.isRestrictionStatus(RegisterModel.getInstance().getRamPlayerInfo().getProfileStatus()))
                            ((DrawerActivity)activity).showRestrictionPopUp("withdraw funds at this time");
                        else
                            replaceChildFragment(WithdrawalFragment.newInstance(),FragmentTag.FRAGMENT_WITHDRAWAL,true);
                    }
                });
                break;
        }
    }
}
