/*
 * Shows the prize divisions of one raffle draw in a list. The draw is either the latest one,
 * fetched over the network, or a historical one passed in as arguments. The isLastDraw flag, read
 * from the arguments in onCreate, chooses the path. For the latest draw, onCreate starts the
 * request, and onViewCreated renders only if a response has already been stored. For a historical
 * draw, onViewCreated calls getLastDraw, which renders at once. setRaffleResults groups the flat
 * name/value entries by division number into raffleResultData, which both the list adapter and the
 * winners-dialog listener read. Pausing closes an open dialog, and detaching cancels the pending
 * request.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.RaffleDialogAdapter;
import com.talviro.ithuba.adapters.RaffleResultAdapter;
import com.talviro.ithuba.models.RaffleResultData;
import com.talviro.ithuba.models.RaffleResultModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GlideRoundedCornersTransformation;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class RaffleResultsFragment extends BaseFragment {

	/**
	 * Default used when the arguments carry no game name. It goes into the request URL and is
	 * passed to the historical results screen.
	 */
	private String gameName = "raffle";
	private boolean isLastDraw = true;
	private RaffleResultModel.DrawDetails raffleDrawDetails;
	private RaffleResultModel raffleResultModel;
	private RecyclerView rvRaffleResults;
	private ImageView iv_banner;

	private Dialog winnersDialog;
	/**
	 * Static, so every instance of this fragment shares it. init sets it, and the banner, icon and
	 * play-now lookups read it, the last one at click time.
	 */
	private static String screenName ;

	/**
	 * Maps division number to that division's winning numbers, payout and winner count.
	 * SparseArray keeps keys in ascending order, so list position i is the i-th smallest division
	 * number.
	 */
	private SparseArray<RaffleResultData> raffleResultData = new SparseArray<>();

	RaffleResultAdapter.ViewRaffleDivisionWinnersClick listener = new RaffleResultAdapter.ViewRaffleDivisionWinnersClick() {
		@Override
		public void onViewClick(int position) {
			// The adapter position indexes the sorted keys. For example, with divisions 1, 2 and 5
			// stored, position 2 gives resultKey 5.
			int resultKey = raffleResultData.keyAt(position);
			RaffleResultData resultData = raffleResultData.get(resultKey);
			winnersDialog = new Dialog(getContext());
			// requestWindowFeature must come before setContentView, because Android rejects window
			// features requested after content is added.
			winnersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			winnersDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			View view = getLayoutInflater().inflate(R.layout.dialog_raffle_winners, null, false);
			winnersDialog.setContentView(view);
			TextView topLbl = (TextView) view.findViewById(R.id.raffle_dialog_top_label);
			topLbl.setText("RAFFLE DIV"+resultKey+" WINNERS");
			Utils.setBackgroundDrawableColor(topLbl, R.color.game_raffle);
			((TextView) view.findViewById(R.id.txt_raffle_dialog_div)).setText("DIV "+resultKey);
			((TextView) view.findViewById(R.id.txt_raffle_dialog_winners)).setText(resultData.noOfWinners+" WINNERS");
			((TextView) view.findViewById(R.id.txt_raffle_dialog_prize)).setText(resultData.payout);
			String eachWinners = resultData.noOfWinners+" LUCKY WINNING NUMBERS " + resultData.payout + " EACH";
			((TextView) view.findViewById(R.id.txt_each_lbl)).setText(eachWinners);
			RecyclerView rvRaffleDialog = (RecyclerView) view.findViewById(R.id.rv_raffle_dialog);
			// Lays the winning numbers out in five vertical columns.
			rvRaffleDialog.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
			RaffleDialogAdapter raffleDialogAdapter = new RaffleDialogAdapter(resultData);
			rvRaffleDialog.setAdapter(raffleDialogAdapter);
			winnersDialog.show();
		}
	};

	public static RaffleResultsFragment newInstance(String gameName, boolean isLastDraw) {
		RaffleResultsFragment fragment = new RaffleResultsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gameName", gameName);
		bundle.putBoolean("isLastDraw", isLastDraw);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * With no gameName argument, onCreate keeps the default game name.
	 */
	public static RaffleResultsFragment newInstance(boolean isLastDraw) {
		RaffleResultsFragment fragment = new RaffleResultsFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLastDraw", isLastDraw);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Used for historical draws. init and setRaffleResults dereference raffleDrawDetails whenever
	 * isLastDraw is false, so raffleData must not be null here.
	 */
	public static RaffleResultsFragment newInstance(boolean isLastDraw,
													RaffleResultModel.DrawDetails raffleData) {
		RaffleResultsFragment fragment = new RaffleResultsFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLastDraw", isLastDraw);
		bundle.putParcelable("raffleData", raffleData);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getBoolean returns false when the key is absent, which selects the historical path.
			isLastDraw = getArguments().getBoolean("isLastDraw");
			if (getArguments().getString("gameName") != null) {
				gameName = getArguments().getString("gameName");
			}
			if (!isLastDraw) {
					raffleDrawDetails = getArguments().getParcelable(
							"raffleData");
			}
			// The request starts before the view exists. A response that arrives first is stored
			// in raffleResultModel, and onViewCreated renders it once the list is ready.
			if(isLastDraw){
			 getLastDraw();
			GoogleLogger.getInstance(getContext()).logScreenName("RESULT_RAFFLE");

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_raffle_results, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		init(view);
		// For the latest draw, render only if a response has already been stored. Otherwise the
		// response callback renders when it arrives.
		if (isLastDraw) {
			if (raffleResultModel != null
					&& raffleResultModel.getData().getDrawDetails() != null) {
				setRaffleResults();
			}
		}else{
			// In historical mode, getLastDraw makes no request and renders the passed-in details
			// directly.
			getLastDraw();
		}
	}

	private void init(View view){
		iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		if(isLastDraw){
			screenName = "RAFFLE_RESULT";
			// The cast requires the host activity to be a DrawerActivity.
			Glide.with(iv_banner).load(((DrawerActivity) activity).getBottomBanner(screenName).imageItem)
					.apply(new RequestOptions().transforms (new CenterCrop(), new GlideRoundedCornersTransformation( 20, 0, GlideRoundedCornersTransformation.CornerType.TOP)))
					.into(iv_banner);
		}
		else{
			screenName = "RAFFLE_HISTORICAL";
			// Swap the date in the banner URL for the selected draw's date
			String newUrl = ((DrawerActivity) activity).getBottomBanner(screenName).imageItem.replaceAll("\\d{4}-\\d{2}-\\d{2}", raffleDrawDetails.getDrawDate().replaceAll("/","-"));
			String date = raffleDrawDetails.getDrawDate().replaceAll("/","-");
			Utils.printLog("New URl :"+newUrl);
			Glide.with(iv_banner).load(newUrl)
					.apply(new RequestOptions().transforms (new CenterCrop(), new GlideRoundedCornersTransformation( 20, 0, GlideRoundedCornersTransformation.CornerType.TOP)))
					.into(iv_banner);

		}
		((ImageView)view.findViewById(R.id.iv_game_icon)).setImageResource(Utils.getGameLogoId(((DrawerActivity) activity).getBottomBanner(screenName).gameCode));

		// The banner is looked up again on each click, using whatever screenName holds at that
		// moment.
		view.findViewById(R.id.b_play_now).setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((DrawerActivity) activity).launchGame(((DrawerActivity) activity).getBottomBanner(screenName).gameCode);
			}
		});

		rvRaffleResults = (RecyclerView) view.findViewById(R.id.rv_raffle_results);
		rvRaffleResults.setLayoutManager(new LinearLayoutManager(getContext()));
		// Resetting the grouping before any render from this view keeps a stored response from
		// being grouped into entries that are already filled.
		raffleResultData = new SparseArray<>();

		view.findViewById(R.id.btn_raffle_results_historical_results).setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// On the latest-draw screen the button opens the history list. On a historical
				// draw it returns to that list by popping the back stack.
				if (isLastDraw) {
					activity.replaceFragment(
							BoardHistoricalResultsFragment.newInstance(gameName),
							FragmentTag.FRAGMENT_BOARD_HISTORICAL_RESULTS, true);
				} else {
					activity.getSupportFragmentManager().popBackStack();
				}
			}
		});
	}



	/**
	 * Despite its name, in historical mode this only renders the passed-in details.
	 */
	public void getLastDraw() {
		if (isLastDraw) {
			Utils.printLog("Last Draw API Initiated : https://api.results-service.example/Weaver/wrapper/api/draw/get/last?gameName="+gameName);
			activity.showProgress();
			String url = "https://api.results-service.example/Weaver/wrapper/api/draw/get/last?gameName="+gameName;
			GsonRequest<RaffleResultModel> resultRequest = new GsonRequest<>(
					url, (String) null,
					RaffleResultModel.class, new Response.Listener<RaffleResultModel>() {
				@Override
				public void onResponse( RaffleResultModel response) {

					activity.hideProgress();
					// A 200 response without draw details is silently ignored, and the list stays
					// empty.
					if (response.getCode() == 200) {
							if (response.getData().getDrawDetails() != null) {
								raffleResultModel = response;
								setRaffleResults();
							}
						} else {
							// For a non-200 response with data but no draw details, the user sees
							// "No record found", and dismissing it pops back. Any other failure
							// shows the server message.
							if (response.getData() != null
									&& response.getData().getDrawDetails() == null) {
								activity.showMessageDialog("No record found",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												activity.getSupportFragmentManager()
														.popBackStack();
											}
										});
							} else {
								activity.showMessageDialogWithBackAction(response
										.getMessage());
							}
						}
					}

				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					activity.hideProgress();
					activity.showMessageDialogWithBackAction(
							R.string.something_went_wrong);
				}
			});
			// The tag must match the one onDetach removes so that a pending request can be
			// cancelled.
			application.addToRequestQueue(resultRequest, "resultRequest", getContext());
		} else {
			setRaffleResults();
		}
	}

	private void setRaffleResults() {

		ArrayList<RaffleResultModel.ResultData> resultDataArrayList;

		if (isLastDraw) {
			// The cast assumes the parsed list is an ArrayList.
			resultDataArrayList = (ArrayList<RaffleResultModel.ResultData>) raffleResultModel.getData().getDrawDetails().getResultData();
		} else {
			resultDataArrayList = (ArrayList<RaffleResultModel.ResultData>) raffleDrawDetails.getResultData();
		}

		// Group entries named DIV<n>, DIV<n>PAYOUT and DIV<n>WINNERS by division number
		for(int i=0;i<resultDataArrayList.size();i++) {
			// Names are upper-cased before matching, so "div3winners" also counts. Names that
			// match none of the three patterns are skipped.
			String name = resultDataArrayList.get(i).getName();
			int divCount;
			if (name.toUpperCase().matches("DIV\\d+$")) {
				// Stripping non-digits leaves the division number. For example, "DIV12" gives 12,
				// and so does "DIV12PAYOUT".
				divCount = Integer.parseInt(name.replaceAll("\\D", ""));
				if(raffleResultData.get(divCount)==null)
					raffleResultData.put(divCount, new RaffleResultData());
				// Every plain DIV<n> entry appends one value, so repeated DIV2 entries build
				// division 2's list of winning numbers.
				raffleResultData.get(divCount).winners.add((resultDataArrayList.get(i)).getValue());
			} else if (name.toUpperCase().matches("DIV\\d+PAYOUT")){
				divCount = Integer.parseInt(name.replaceAll("\\D", ""));
				if(raffleResultData.get(divCount)==null)
					raffleResultData.put(divCount, new RaffleResultData());
				raffleResultData.get(divCount).payout = (resultDataArrayList.get(i)).getValue();
			} else if (name.toUpperCase().matches("DIV\\d+WINNERS")){
				divCount = Integer.parseInt(name.replaceAll("\\D", ""));
				if(raffleResultData.get(divCount)==null)
					raffleResultData.put(divCount, new RaffleResultData());
				raffleResultData.get(divCount).noOfWinners = (resultDataArrayList.get(i)).getValue();
			}
		}

		// A new adapter is built on each render, holding the same SparseArray that the dialog
		// listener reads by position.
		RaffleResultAdapter raffleResultAdapter = new RaffleResultAdapter(raffleResultData, listener);
		rvRaffleResults.setAdapter(raffleResultAdapter);
	}

	@Override
	public void onDetach() {
		// Cancels a still-pending latest-draw request and hides its progress indicator, so the
		// callback does not act on a detached fragment.
		application.removeFromRequestQueue("resultRequest");
		activity.hideProgress();
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the winners dialog so it does not stay on screen after the fragment stops being
		// active.
		if(winnersDialog != null && winnersDialog.isShowing())
			winnersDialog.dismiss();
	}
}
