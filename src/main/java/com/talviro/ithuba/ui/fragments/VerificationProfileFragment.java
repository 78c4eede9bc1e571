/*
 * Runs the player's outstanding verification steps as pages of a pager that cannot be swiped, with
 * up to three numbered step circles above it. manageFragments builds the page list from the
 * player's statuses before the adapter is attached, and passes this fragment to each step as its
 * listener. Each onSubmitClick moves to the next page, and after the last page the activity
 * finishes with RESULT_OK.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.RamPlayerInfo;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.ui.custom_views.NonSwipeableViewPager;

import java.util.ArrayList;

public class VerificationProfileFragment extends BaseFragment implements BaseFragment.VerifySubmitClickListener {

    private NonSwipeableViewPager viewPager;
    private TextView first;
    private TextView second;
    private TextView third;
    private View view_first;
    private View view_second;
    /**
     * The order in which pages are added here sets the page order and which circle marks each
     * step.
     */
    private ArrayList<Fragment> pagerFragments;

    public static VerificationProfileFragment newInstance() {
        VerificationProfileFragment fragment = new VerificationProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagerFragments = new ArrayList<>();
        initUI(view);
    }

    private void initUI(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        first = view.findViewById(R.id.txt_first);
        second = view.findViewById(R.id.txt_second);
        third = view.findViewById(R.id.txt_third);
        view_first = view.findViewById(R.id.view_first);
        view_second = view.findViewById(R.id.view_second);
        // Must run before setAdapter, because the adapter's page count is read from
        // pagerFragments.
        manageFragments();
        viewPager.setAdapter(new VerifyPagerAdapter(getChildFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Called only when a page is selected, so the first page shows whatever
                // backgrounds the layout defines until the page first changes.
                updatePagerIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Highlights the circle at currentPos and dims the other two. Positions above 2 leave all
     * three unchanged.
     */
    private void updatePagerIndicator(int currentPos) {
        if (currentPos == 0) {
            first.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_activated));
            second.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_deactivated));
            third.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_deactivated));
        } else if (currentPos == 1) {
            first.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_deactivated));
            second.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_activated));
            third.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_deactivated));
        } else if (currentPos == 2) {
            first.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_deactivated));
            second.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_deactivated));
            third.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_txt_activated));
        }
    }

    /**
     * Moves on while a later page exists. Example: with 3 pages, a submit on page 1 shows page 2
     * (3 > 2), and a submit on page 2 finishes (3 > 3 is false). The null check skips finishing
     * when the fragment has no activity.
     */
    @Override
    public void onSubmitClick(String response) {
        if (pagerFragments.size() > viewPager.getCurrentItem() + 1)
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        else {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean showBottomBanner() {
        return false;
    }

    private void manageFragments() {
        RamPlayerInfo ramPlayerInfo = RegisterModel.getInstance().getRamPlayerInfo();
        // Pages are added in the order email, security questions, documents. The email step
        // depends on status "N", the others on "PENDING", all compared case-insensitively.
        if (ramPlayerInfo.getEmailVerified().equalsIgnoreCase("N"))
            pagerFragments.add(EmailVerifyFragment.newInstance(this));
        if (ramPlayerInfo.getSecurityQuestionVerified().equalsIgnoreCase("PENDING"))
            pagerFragments.add(SecurityQuestionsFragment.newInstance(this));
        if (ramPlayerInfo.getIdVerified().equalsIgnoreCase("PENDING")
                || ramPlayerInfo.getAddressVerified().equalsIgnoreCase("PENDING")) {
            pagerFragments.add(UploadDocFragment.newInstance(this));
        }

        // Two pages hide the third circle and its connector. One page hides the whole indicator.
        // With zero pages nothing is hidden and the pager has no pages.
        if (pagerFragments.size() == 2) {
            view_second.setVisibility(View.GONE);
            third.setVisibility(View.GONE);
        } else if (pagerFragments.size() == 1) {
            first.setVisibility(View.GONE);
            second.setVisibility(View.GONE);
            third.setVisibility(View.GONE);
            view_first.setVisibility(View.GONE);
            view_second.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the instances built in manageFragments. If the state adapter destroys a page and
     * later requests it again, getItem hands back the same stored instance.
     */
    private class VerifyPagerAdapter extends FragmentStatePagerAdapter {

        public VerifyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pagerFragments.get(position);
        }

        @Override
        public int getCount() {
            return pagerFragments.size();
        }
    }
}
