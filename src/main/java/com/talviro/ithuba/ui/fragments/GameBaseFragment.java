/*
 * Base class for game screens that loads responsible-gaming play limits from a remote service and
 * warns the player when a daily limit is hit. callRgLimit posts the auth JSON, copies the returned
 * limit lists into the RGModel singleton and then notifies a RgLimitLoaded callback.
 * showRgLimitDialog later reads limits back from that singleton, so it depends on a prior
 * successful load. The running total and cart list are static, so every subclass instance shares
 * them.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.CartItemData;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.util.Utils;
import com.talviro.ithuba.util.WeaverServices;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameBaseFragment extends BaseFragment {
  /**
   * Shared by all game fragments; onCreate resets it to zero, while cartData is never cleared in
   * this class.
   */
  protected static double totalAmount;
  protected static ArrayList<CartItemData> cartData = new ArrayList<>();

  protected RGModel.LimitValue rgLimitValue;
  protected boolean isFirstGetCart;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // SportStakePlayedFragment skips the reset, so it keeps the total built up by the fragment
    // shown before it.
    if (this instanceof SportStakePlayedFragment) return;

    totalAmount = 0;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }


  /**
   * Shows progress until the response or error arrives. A missing errorCode reads as 0 and counts
   * as success. If errorCode is 0 but rgRespJson is absent, neither callback fires.
   */
  public void callRgLimit(String gameName, RgLimitLoaded rgLimitLoaded) {
    this.activity.showProgress();
    GsonRequest<String> rgLimitReq = new GsonRequest<>(
      "https://api.lottery.example/Weaver/service/rest/rg/limit",
      WeaverServices.getAuthJSON(),
      String.class,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          GameBaseFragment.this.activity.hideProgress();
          try {
            JSONObject rgLimitJson = new JSONObject(response);
            if (rgLimitJson.optInt("errorCode") == 0) {
              // optString with a null fallback returns null only when the key is absent, which
              // skips the update and the callback.
              if (rgLimitJson.optString("rgRespJson", null) != null) {
                RGModel rgModel = new Gson().fromJson(rgLimitJson.optString("rgRespJson"), RGModel.class);
                RGModel.getInstance().setDailyForAllList(rgModel.getDailyForAllList());
                RGModel.getInstance().setDailyList(rgModel.getDailyList());

                if (gameName != null) {
                  // The game name is stored upper-cased, so lookups by name depend on matching
                  // that case.
                  RGModel.getInstance().addGameLimit(gameName.toUpperCase());
                }
                if (rgLimitLoaded != null)
                  rgLimitLoaded.onRgLimitLoaded();

              }
            } else {
              // If errorMsg is absent, getString throws, and the catch below reports a null
              // message instead.
              if (rgLimitLoaded != null)
                rgLimitLoaded.onRgLoadError(rgLimitJson.getString("errorMsg"));
            }
          } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            GameBaseFragment.this.activity.hideProgress();
            if (rgLimitLoaded != null)
              rgLimitLoaded.onRgLoadError(null);
          }
        }
      }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        GameBaseFragment.this.activity.hideProgress();
        // The error text comes from resources, so it is delivered only while the fragment is
        // attached; otherwise the callback is silently skipped.
        if (rgLimitLoaded != null && getActivity() != null && isAdded())
          rgLimitLoaded.onRgLoadError(getString(R.string.something_went_wrong));
      }
    });

    application.addToRequestQueue(rgLimitReq, "RGLimit", getActivity());
  }

  @SuppressLint("InflateParams")
  public void showRgLimitDialog(boolean isPerGameLimit, String gameName, double amountPlayed, OnOkLimitReachedClick okLimitReachedClick) {
    final Dialog dialog = new Dialog(getContext());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    // Not cancelable, so the OK button is the only way to close the dialog.
    dialog.setCancelable(false);
    dialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_rg_limit_exceed, null, false));

    TextView tvExceedLimit = dialog.findViewById(R.id.tv_exceed_limit);
    TextView tvGameDailyLimitPercent = dialog.findViewById(R.id.tv_game_daily_limit_percent);

    RGModel.LimitValue limitValue;
    if (!isPerGameLimit) {
      limitValue = RGModel.getInstance().getGameLimitForAll();
    } else {
      limitValue = RGModel.getInstance().getGameLimit(gameName);
    }

    if (!isPerGameLimit) {
      // The all-games message has no per-game breakdown, so that section and the continue-play
      // text are hidden.
      dialog.findViewById(R.id.const_daily_limit).setVisibility(View.GONE);
      dialog.findViewById(R.id.tv_continue_play).setVisibility(View.GONE);
      tvExceedLimit.setText(getString(R.string.daily_play_limit_total));
    } else {
      double limitPercentToShow = Utils.getLimitPercent(Utils.getPercent(amountPlayed, limitValue.getLimitValue()));

      tvExceedLimit.setText(String.format(getString(R.string.daily_play_limit_per_game),
        Utils.getCommaSeparatedRandValue(limitValue.getLimitValue(), true)));

      TextView tvGameDailyLimit = dialog.findViewById(R.id.tv_game_daily_limit);
      TextView tvGameDailyExcessiveLimit = dialog.findViewById(R.id.tv_game_daily_excessive_limit);
      tvGameDailyExcessiveLimit.setText(getString(R.string.daily_game_excessive_limit, Utils.getGameName(gameName)));
      tvGameDailyLimit.setText(getString(R.string.daily_game_limit, Utils.getGameName(gameName),
        Utils.getCommaSeparatedRandValue(limitValue.getLimitValue(), true)));
      // At 100 percent or more, the exceeded message is shown. Otherwise the int cast truncates
      // the percent, so 87.9 is shown as 87.
      tvGameDailyLimitPercent.setText(limitPercentToShow >= 100 ? getString(R.string.exceeded_daily_limit_reduce_bet_for_game, Utils.getGameName(gameName),
        Utils.getCommaSeparatedRandValue(amountPlayed, true)) :
        getString(R.string.daily_limit_percent_per_game, (int) limitPercentToShow,
          Utils.getCommaSeparatedRandValue(amountPlayed, true)));
    }

    dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The callback receives the dialog before it is dismissed, so it still runs while the
        // dialog is on screen.
        if (okLimitReachedClick != null) {
          okLimitReachedClick.onOkGotItClick(dialog);
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Called when the player taps OK in the limit dialog.
   */
  public interface OnOkLimitReachedClick {
    void onOkGotItClick(Dialog dialog);
  }


  /**
   * Receives the outcome of callRgLimit. The error message may be null after a parse failure.
   */
  public interface RgLimitLoaded {
    void onRgLimitLoaded();

    void onRgLoadError(String errorMsg);
  }
}
