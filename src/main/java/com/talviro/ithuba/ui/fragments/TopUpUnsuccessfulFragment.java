/*
 * Reuses the top-up result screen with a fixed failure message; it sets no arguments, so its
 * getMessage override never reads them.
 */
package com.talviro.ithuba.ui.fragments;

import com.talviro.ithuba.R;

public class TopUpUnsuccessfulFragment extends TopUpSuccessFragment {
    public static TopUpUnsuccessfulFragment newInstance() {
        return new TopUpUnsuccessfulFragment();
    }

    @Override
    protected int getMessage() {
        return R.string.top_up_unsuccessful;
    }
}
