/*
 * Shows the outcome of a top-up: a text chosen by getMessage and a home button that clears the
 * host activity's fragment back stack. newInstance stores a boolean in the arguments, and
 * getMessage reads it to pick a pending message when true or a success message when false.
 * Subclasses override getMessage to reuse the same layout with other text.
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

public class TopUpSuccessFragment extends BaseFragment {
    public static TopUpSuccessFragment newInstance(boolean isCapitecPay) {
        TopUpSuccessFragment fragment = new TopUpSuccessFragment();
        Bundle args = new Bundle();
        args.putBoolean("isCapitecPay", isCapitecPay);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_up_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_top_up_result)).setText(getMessage());
        // Clears the whole back stack rather than popping one entry, so the user does not step
        // back into the top-up flow.
        view.findViewById(R.id.b_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clearFragmentBackStack();
            }
        });
    }

    /**
     * Depends on the arguments set by newInstance; a subclass created without arguments has to
     * override this method, as TopUpUnsuccessfulFragment does.
     */
    protected int getMessage() {
        return getArguments().getBoolean("isCapitecPay") ? R.string.top_up_capitec_pending : R.string.top_up_successful;
    }
}
