/*
 * Shows the amount a purchase needs next to the player's wallet balance, then lets the player go
 * back or move on to topping up. newInstance stores the required total under "totalPrice".
 * onViewCreated reads that value and the balance from RegisterModel, formats both, and wires both
 * buttons to onClick.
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
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.Utils;

public class InsufficientFundsFragment extends BaseFragment implements View.OnClickListener {

    public InsufficientFundsFragment() {}

    public static InsufficientFundsFragment newInstance(double totalprice) {
        InsufficientFundsFragment fragment = new InsufficientFundsFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("totalPrice", totalprice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insufficient_funds, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is no required amount, so the screen is left unfilled and its
        // buttons get no listeners.
        if(getArguments() == null){ return;}
        Utils.setBackgroundDrawableColor(view.findViewById(R.id.required_amount), R.color.green);
        // The balance comes from the RegisterModel singleton. A missing login info or wallet
        // object there would raise a NullPointerException.
        Utils.setBackgroundDrawableColor(view.findViewById(R.id.available_funds), R.color.green_669);
        ((TextView) view.findViewById(R.id.tv_required_amount)).setText(Utils.getCommaSeparatedRandValue(getArguments().getDouble("totalPrice"), true));
        ((TextView) view.findViewById(R.id.tv_available_funds)).setText(Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance(), true));
        view.findViewById(R.id.b_back).setOnClickListener(this);
        view.findViewById(R.id.b_top_up).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_back:
                activity.onBackPressed();
                break;
            // This first dismisses the screen through the activity's back handling. It then
            // replaces the content with TopUpFragment, passing true.
            case R.id.b_top_up:
                activity.onBackPressed();
                activity.replaceFragment(TopUpFragment.newInstance(), FragmentTag.FRAGMENT_TOP_UP, true);
                break;
        }
    }
}
