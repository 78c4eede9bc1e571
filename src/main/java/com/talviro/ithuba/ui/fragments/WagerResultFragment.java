/*
 * Shows the tickets produced by a wager as pages of a pager that cannot be swiped, with previous
 * and next buttons, a button back to the game menu and a website link. A factory method stores the
 * ticket data in the arguments bundle, onCreate reads it back into resData, and init, run from
 * onViewCreated, builds the pager from it. Because init reads resData, onCreate must have filled
 * it before the view is created. A page-change listener keeps the visibility of the two arrow
 * buttons in step with the current page.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.TicketsPagerAdapter;
import com.talviro.ithuba.models.WagerRequest;
import com.talviro.ithuba.models.WagerResponse;
import com.talviro.ithuba.ui.custom_views.LockableViewPager;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class WagerResultFragment extends BaseFragment implements View.OnClickListener {

    private LockableViewPager viewPager;
    /**
     * Holds the combined ticket list read from the arguments in onCreate; one pager page is built
     * per entry in wagerData.
     */
    private WagerResponse.Data resData;
    private TextView tvNextTicket, tvLastTicket;

    public static WagerResultFragment newInstance(WagerResponse.Data resData) {
        WagerResultFragment fragment = new WagerResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("responseData", resData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Merges the wagerData lists of every response into one Data object. For example, responses
     * with 2 and 3 tickets give 5 pages. Tickets follow the HashMap's iteration order, which
     * HashMap does not fix.
     */
    public static WagerResultFragment newInstance(HashMap<WagerRequest, WagerResponse> wagerDataMap) {
        WagerResultFragment fragment = new WagerResultFragment();
        Bundle bundle = new Bundle();
        WagerResponse.Data resData = new WagerResponse.Data();
        resData.wagerData = new ArrayList<>();
        for (WagerResponse response : wagerDataMap.values())
            resData.wagerData.addAll(response.data.wagerData);
        bundle.putParcelable("responseData", resData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_play_success, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key must match the one used by both newInstance methods.
            resData = getArguments().getParcelable("responseData");
        }
        GoogleLogger.getInstance(getContext()).logScreenName("WAGER_RESULT_SCREEN");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        // The adapter builds one page per element of resData.wagerData.
        TicketsPagerAdapter adapter = new TicketsPagerAdapter(getChildFragmentManager(), resData.wagerData);
        viewPager.setAdapter(adapter);
        activity.hideProgress();
        viewPager.setOffscreenPageLimit(0);
        // With swiping off, the page changes only through the two buttons in onClick, so
        // onPageSelected sees every move.
        viewPager.setSwipeable(false);

        tvNextTicket = view.findViewById(R.id.btnViewNextTicket);
        tvLastTicket = view.findViewById(R.id.btnLastTicket);
        // With zero or one ticket there is no next page, so the next button is hidden from the
        // start.
        if (resData.wagerData.size() < 2)
            tvNextTicket.setVisibility(View.INVISIBLE);

        // The pager opens on page 0, so there is never a previous page at first.
        tvLastTicket.setVisibility(View.INVISIBLE);
        tvLastTicket.setOnClickListener(this);
        tvNextTicket.setOnClickListener(this);
        LinearLayout linPlay = view.findViewById(R.id.lin_btn_play);
        TextView btnWebsiteLink = view.findViewById(R.id.websiteLink);
        btnWebsiteLink.setOnClickListener(this);
        linPlay.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is tested first, so a one-page pager takes this branch. With 3 pages,
                // position 1 shows both buttons, and position 2 (count - 1) shows only the
                // previous button.
                if (position == 0) {
                    tvLastTicket.setVisibility(View.INVISIBLE);
                    tvNextTicket.setVisibility(View.VISIBLE);
                } else if (position == (viewPager.getAdapter().getCount() - 1)) {
                    tvLastTicket.setVisibility(View.VISIBLE);
                    tvNextTicket.setVisibility(View.INVISIBLE);
                } else {
                    tvLastTicket.setVisibility(View.VISIBLE);
                    tvNextTicket.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLastTicket:
                // The previous button is hidden on page 0, so this step does not go below the
                // first page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.btnViewNextTicket:
                // The next button is hidden on the last page, so this index stays within the
                // adapter's count.
                int item = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(item, true);
                break;
            case R.id.lin_btn_play:
                // Clearing the back stack first means pressing Back in the game menu does not
                // return to this result screen.
                activity.clearFragmentBackStack();
                activity.replaceFragment(GameMenuFragment.newInstance(), FragmentTag.FRAGMENT_GAME_MENU, true);
                break;
            case R.id.websiteLink:
                // startActivity throws ActivityNotFoundException when no installed app handles
                // ACTION_VIEW for the URI; the catch shows a dialog instead of letting the
                // exception end the app.
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example"));
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    activity.showMessageDialog("No application can handle this request. Please install a browser");
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
