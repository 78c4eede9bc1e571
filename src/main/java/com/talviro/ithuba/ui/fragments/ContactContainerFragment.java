/*
 * Swaps a child fragment area between contact screens. When the view is created it shows a contact
 * web page, and clicks on the contact-us and find-us views replace it with ContactUsFragment or a
 * regional-offices web page. A third view that would open FindRetailerFragment is hidden at the
 * same time. showBottomBanner is overridden to return false for this screen.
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
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;

public class ContactContainerFragment extends BaseFragment implements View.OnClickListener{

	public static ContactContainerFragment newInstance() {
		return new ContactContainerFragment();
	}

	@Override
	public View onCreateView(final @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_container, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((View)view.findViewById(R.id.contact_us)).setOnClickListener(this);
		((View)view.findViewById(R.id.find_us)).setOnClickListener(this);
		TextView tvFindRetailer = ((TextView)view.findViewById(R.id.find_retailer));
		tvFindRetailer.setOnClickListener(this);
		// A GONE view gets no clicks, so the find_retailer case in onClick is only reached if
		// something else makes this view visible again.
		tvFindRetailer.setVisibility(View.GONE);
		// Loads the first child page without waiting for a tap. It passes the same false flag that
		// every click in onClick uses.
		replaceChildFragment(WebViewContainerFragment.newInstance("https://www.lotto-site.example//mobile-pages/mobile-contact-us"),FragmentTag.FRAGMENT_WEBVIEW_CONTAINER,false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_us:
			replaceChildFragment(ContactUsFragment.newInstance(),FragmentTag.FRAGMENT_CONTACT_US,false);
			break;

		case R.id.find_us:
			replaceChildFragment(WebViewContainerFragment.newInstance("https://www.lotto-site.example//mobile-pages/regional-offices"),FragmentTag.FRAGMENT_FIND_US,false);
			// Only the find-us and find-retailer choices log a screen name. The contact-us choice
			// does not.
			GoogleLogger.getInstance(getContext()).logScreenName("FIND_US");
			break;

		case R.id.find_retailer:
			replaceChildFragment(FindRetailerFragment.newInstance(),FragmentTag.FRAGMENT_FIND_RETAILER,false);
			GoogleLogger.getInstance(getContext()).logScreenName("FIND_RETAILER");
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean showBottomBanner(){
		return false;
	}
}
