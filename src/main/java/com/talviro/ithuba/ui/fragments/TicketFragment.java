/*
 * Shows the outcome of one wager as a receipt screen. getInstance puts a WagerData parcelable into
 * the arguments, onCreate reads it back into response, and onViewCreated calls init to fill the
 * inflated item_receipt layout. init shows one of three panels: the rejected panel when status is
 * REJECTED, the daily-limit panel when code is 1201, and the success panel otherwise. Board lines
 * come from addSelection for number games and from addSportsPoolSelection for sports-pool boards;
 * each appends TextViews to a LinearLayout it is given. response is shared state read by all of
 * these, so it must be set before init runs.
 */
package com.talviro.ithuba.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.EventOptionsData;
import com.talviro.ithuba.models.RGModel;
import com.talviro.ithuba.models.SpBoardData;
import com.talviro.ithuba.models.WagerResponse;
import com.talviro.ithuba.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TicketFragment extends Fragment {

    /**
     * The wager read from the arguments in onCreate. It stays null if the fragment was built
     * without arguments, and init, addSelection and addSportsPoolSelection all read it.
     */
    private WagerResponse.Data.WagerData response;
    /**
     * Bundle key shared by getInstance and onCreate, so the two must use the same value.
     */
    private static final String RESPONSE_KEY = "WagerResponse";
    private static final String REQUEST_KEY = "WagerRequest";

    /**
     * Keeps the wager in the arguments bundle, which the fragment manager restores when it
     * recreates the fragment, rather than in a constructor parameter.
     */
    public static TicketFragment getInstance(WagerResponse.Data.WagerData response) {
        TicketFragment fragment = new TicketFragment();
        Bundle b = new Bundle();
        b.putParcelable(RESPONSE_KEY, response);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early leaves response null.
        if (getArguments() == null) {
            return;
        }
        response = getArguments().getParcelable(RESPONSE_KEY);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.item_receipt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on each new view, filling the freshly inflated layout from response.
        init(view);

    }

    /**
     * The suppression covers the SimpleDateFormat instances below, which are built without an
     * explicit locale.
     */
    @SuppressLint("SimpleDateFormat")
    private void init(View view) {
        TextView txtTicketNumber = view.findViewById(R.id.txtTicketNumber);
        TextView txtGameName = view.findViewById(R.id.txtGameName);
        TextView txtDrawDate = view.findViewById(R.id.txtDrawDate);
        TextView txtDrawNumber = view.findViewById(R.id.txtDrawNumber);
        TextView txtTotalCost = view.findViewById(R.id.txtTotalCost);
        TextView txtReceiptNumber = view.findViewById(R.id.txtReceiptNumber);
        LinearLayout linPlayNumbers = view.findViewById(R.id.linPlayNumbers);
        RelativeLayout layout_success = view.findViewById(R.id.layout_success);
        RelativeLayout layout_fail = view.findViewById(R.id.layout_fail);
        RelativeLayout layout_rgFail = view.findViewById(R.id.relDailyExcessiveLimit);
        TextView txtMsgPayUnsuccess = view.findViewById(R.id.txtMsgPayUnsuccess);
        TextView tvCartPlayStatus = view.findViewById(R.id.tv_cart_play_status);

        // The status check ignores case. This branch wins over the code 1201 check below, so a
        // rejected wager never shows the limit panel.
        if (response.status != null && response.status.equalsIgnoreCase("REJECTED")) {
            layout_success.setVisibility(View.GONE);
            layout_rgFail.setVisibility(View.GONE);
            layout_fail.setVisibility(View.VISIBLE);
            // Each known reject reason gets its own message. Only DRAW_BREAK and the fallback also
            // set tvCartPlayStatus; RAFFLE_SOLD_OUT and BOARDS_EXCEEDED leave that view with its
            // layout text.
            if (response != null && response.rejectReason != null && response.rejectReason.equalsIgnoreCase("DRAW_BREAK")) {
                txtMsgPayUnsuccess.setText(getString(R.string.play_draw_break));
                tvCartPlayStatus.setText(getString(R.string.cart_play_draw_break));
            } else if (response != null && response.rejectReason != null && response.rejectReason.equalsIgnoreCase("RAFFLE_SOLD_OUT")) {
                txtMsgPayUnsuccess.setText(getString(R.string.cart_play_raffle_sold));
            } else if (response != null && response.rejectReason != null && response.rejectReason.equalsIgnoreCase("BOARDS_EXCEEDED")) {
                // setText with a resource id resolves the string the same way as getString.
                txtMsgPayUnsuccess.setText(R.string.cart_play_raffle_board_exceeded);
            } else {
                txtMsgPayUnsuccess.setText(getString(R.string.play_unsuccess));
                tvCartPlayStatus.setText(getString(R.string.cart_play_failed));
            }
        } else if (response.code == 1201) {
            layout_success.setVisibility(View.GONE);
            layout_fail.setVisibility(View.GONE);
            layout_rgFail.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_winner_play_responsibility).setVisibility(View.VISIBLE);
            // rgRespJson is parsed with Gson into a LimitValue; its limit and consumed values feed
            // the amounts set at the end of this branch.
            RGModel.LimitValue rgWagerLimit = new Gson().fromJson(response.rgRespJson, RGModel.LimitValue.class);
            LinearLayout llPlayedNumbers = view.findViewById(R.id.linLayoutPlayNumbers);
            // This branch decides sports-pool by gameName, while the success branch below uses
            // gameCode.
            if (Utils.isSportsPoolGame(response.gameName)) {
                // The toss block appears only for CRICKET_10 when add-on boards exist and are not
                // empty.
                if (response.gameName.equalsIgnoreCase("CRICKET_10") && response.spAddOnDrawData != null
                        && response.spAddOnDrawData.size() > 0) {
                    view.findViewById(R.id.llTossSelection).setVisibility(View.VISIBLE);
                    LinearLayout llTossNumbers = view.findViewById(R.id.linLayoutTossNumbers);
                    addSportsPoolSelection(llTossNumbers, response.spAddOnDrawData);
                }
                TextView tvTotalCost = view.findViewById(R.id.tvTotalCost);
                // Sports-pool cost comes from gamePrice with the flag true; number games use price
                // truncated by intValue with the flag false.
                tvTotalCost.setText(Utils.getCommaSeparatedRandValue(Double.valueOf(response.gamePrice), true));
                addSportsPoolSelection(llPlayedNumbers, response.spBoards);
            } else {
                TextView tvTotalCost = view.findViewById(R.id.tvTotalCost);
                tvTotalCost.setText(Utils.getCommaSeparatedRandValue(response.price.intValue(), false));
                // Because code is 1201 here, addSelection reads poBoards rather than boards.
                addSelection(llPlayedNumbers);
            }
            TextView tvGameName = view.findViewById(R.id.tvGameName);
            TextView tv_daily_play_limit_per_day = view.findViewById(R.id.tv_daily_play_limit_per_day);
            TextView tv_game_daily_excessive_limit = view.findViewById(R.id.tv_game_daily_excessive_limit);
            TextView txtDailyPlayLimitPerGame = view.findViewById(R.id.tv_daily_limit_per_day);
            TextView txtDailyPlayLimitExceeded = view.findViewById(R.id.tv_daily_limit_exceeded_amount);
            TextView txtDailyPlayExceededAmount = view.findViewById(R.id.tv_daily_limit_per_day_amount);
            tvGameName.setText(Utils.getGameName(response.gameName));
            // The limit is shown twice: inside the sentence through the without-decimal formatter,
            // and in the amount field through getCommaSeparatedRandValue.
            tv_daily_play_limit_per_day.setText(getString(R.string.daily_play_limit_per_game, Utils.getCommaSeparatedRandValueWithoutDecimal(Double.valueOf(rgWagerLimit.getLimitValue()), true)));
            tv_game_daily_excessive_limit.setText(getString(R.string.daily_game_excessive_limit, Utils.getGameName(response.gameName)));
            txtDailyPlayLimitPerGame.setText(getString(R.string.daily_limit_per_game, Utils.getGameName(response.gameName)));
            txtDailyPlayExceededAmount.setText(Utils.getCommaSeparatedRandValue(Double.valueOf(rgWagerLimit.getLimitValue()), true));
            // The exceeded figure is the amount already consumed plus this ticket's amount; for
            // example, consumed 450 and ticketAmount 100 display the formatted value of 550.
            txtDailyPlayLimitExceeded.setText(Utils.getCommaSeparatedRandValue(Double.valueOf(rgWagerLimit.getConsumedValue() + response.ticketAmount.doubleValue()), true));
        } else {
            layout_success.setVisibility(View.VISIBLE);
            layout_fail.setVisibility(View.GONE);
            layout_rgFail.setVisibility(View.GONE);
            tvCartPlayStatus.setText(getString(R.string.cart_play_successful));
            // A sports-pool ticket, detected by gameCode, takes its draw number, cost, ticket
            // number and date from drawNo, totalSaleAmount, getTicketNumber and drawDateTime.
            if (response.gameCode != null && Utils.isSportsPoolGame(response.gameCode)) {
                String name = Utils.getGameName(response.gameCode);
                txtGameName.setText(name);
                TextView txt_draw_number_lbl = view.findViewById(R.id.txt_draw_number_lbl);
                txt_draw_number_lbl.setText("Draw Number:");
                txtDrawNumber.setText(String.valueOf(response.drawNo));
                txtTotalCost.setText(Utils.getCommaSeparatedRandValue(Double.valueOf(response.totalSaleAmount), true));
                txtTicketNumber.setText(response.getTicketNumber());
                if (response.drawDateTime != null) {
                    try {
                        // Only the text before the first space is parsed as yyyy-MM-dd and then
                        // reformatted as dd/MM/yyyy. The time part is dropped.
                        txtDrawDate.setText(DateFormat.format("dd/MM/yyyy", new SimpleDateFormat("yyyy-MM-dd").parse(response.drawDateTime.split(" ")[0])).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                txtReceiptNumber.setText(response.getTicketNumber());
                // Add-on draw boards get their own toss block above the main boards.
                if (response.addOnDrawData != null) {
                    LinearLayout linTossNumbers = view.findViewById(R.id.linTossNumbers);
                    view.findViewById(R.id.layoutTossSelection).setVisibility(View.VISIBLE);
                    addSportsPoolSelection(linTossNumbers, response.addOnDrawData.boards);
                }
                addSportsPoolSelection(linPlayNumbers, response.mainDrawData.boards);
            } else {
                // SS08 is mapped to "SPORTSTAKE 8" before the name lookup; every other gameName is
                // passed through unchanged.
                String name = Utils.getGameName(response.gameName.equalsIgnoreCase("SS08") ? "SPORTSTAKE 8" : response.gameName);
                txtGameName.setText(name);
                // These three games, compared ignoring case, show groupId as the draw number; all
                // other games show drawId.
                if (response.gameName.equalsIgnoreCase("1x2") || response.gameName.equalsIgnoreCase("sportstake13") || response.gameName.equalsIgnoreCase("SS08")) {
                    txtDrawNumber.setText(String.valueOf(response.groupId));
                } else {
                    txtDrawNumber.setText(String.valueOf(response.drawId));
                }
                txtTotalCost.setText(Utils.getCommaSeparatedRandValue(response.price.intValue(), false));
                txtTicketNumber.setText(response.getSerialNumber());
                // contains is case-sensitive, unlike the checks above. Only names containing these
                // exact upper-case strings take the parsed drawDate path; any other name shows
                // drawStartDate as stored.
                if (response.gameName.contains("SPORTSTAKE") || response.gameName.contains("1X2") || response.gameName.contains("SS08")) {
                    if (response.drawDate != null) {
                        try {
                            txtDrawDate.setText(DateFormat.format("dd/MM/yyyy", new SimpleDateFormat("yyyy-MM-dd").parse(response.drawDate)).toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    txtDrawDate.setText(response.drawStartDate);
                }
                txtReceiptNumber.setText(response.getSerialNumber());
                addSelection(linPlayNumbers);
            }
        }
    }

    /**
     * Adds one TextView per board, lettered from the board's index. The source list is poBoards
     * when code is 1201 and boards otherwise. A null or empty list adds nothing.
     */
    public void addSelection(LinearLayout linPlayerNumber) {
        ArrayList<BoardData> items = null;
        if (response.code == 1201) {
            if (response.poBoards != null && response.poBoards.size() > 0)
                items = response.poBoards;
        } else if (response.boards != null && response.boards.size() > 0) {
            items = response.boards;
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // A board with fewer than three selections is handed to Utils.setupGameSelections
                // with the game name before its selections are read below.
                if (items.get(i).selections != null && items.get(i).selections.size() < 3) {
                    Utils.setupGameSelections(response.gameName, items.get(i));
                }
                StringBuilder selectedNumbers = new StringBuilder();
                ArrayList<String> selections = new ArrayList<>();
                // For code 1201, a board without selections shows "Quick Pick" if its quickpick
                // flag is set, and nothing otherwise. In the other case, missing selections fall
                // back to the primary selections followed by the secondary ones.
                if (response.code == 1201) {
                    if (items.get(i).selections != null) {
                        selections.addAll(items.get(i).selections);
                    } else if (items.get(i).quickpick) {
                        selectedNumbers.append("Quick Pick");
                    }
                } else {
                    if (items.get(i).selections == null) {
                        selections.addAll(items.get(i).primarySelections);
                        selections.addAll(items.get(i).secondarySelections);
                    } else {
                        selections.addAll(items.get(i).selections);
                    }
                }
                for (int j = 0; j < selections.size(); j++) {
                    String selectionStr;
                    // Sports game selections are shown as stored; every other game's selection is
                    // passed through Utils.getBoardNumber.
                    if (response.gameName.equalsIgnoreCase("SS08") || response.gameName.equalsIgnoreCase("SPORTSTAKE") || response.gameName.equalsIgnoreCase("1X2")) {
                        selectionStr = selections.get(j);
                    } else {
                        selectionStr = Utils.getBoardNumber(selections.get(j));
                    }
                    // The third test strips whitespace, so a name such as "POWERBALL PLUS" also
                    // matches. For these games the last selection is joined with " + " and the
                    // others with commas. For example, six selections give "a,b,c,d,e + f".
                    if (response.gameName.equalsIgnoreCase("POWERBALL") || response.gameName.equalsIgnoreCase("POWERBALLPLUS") || response.gameName.replaceAll("\\s", "").equalsIgnoreCase("POWERBALLPLUS")) {
                        if (selectedNumbers.toString().equals("")) {
                            selectedNumbers.append(selectionStr);
                        } else {
                            if (j == selections.size() - 1) {
                                selectedNumbers.append(" + ");
                                selectedNumbers.append(selectionStr);
                            } else {
                                selectedNumbers.append(",");
                                selectedNumbers.append(selectionStr);
                            }
                        }
                    } else {
                        if (selectedNumbers.toString().equals("")) {
                            selectedNumbers.append(selectionStr);
                        } else {
                            selectedNumbers.append(",");
                            selectedNumbers.append(selectionStr);
                        }
                    }
                }
                TextView textView = new TextView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being
                // scaled a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._10ssp));
                // 65 is the character code of 'A', so board 0 is labelled "A - " and board 2 "C -
                // ".
                String boardNo = Character.valueOf((char) (65 + i)) + " - ";
                String boardSelections = boardNo + selectedNumbers.toString();
                SpannableStringBuilder sb = new SpannableStringBuilder(boardSelections);
                // The whole line is black and only the letter prefix is bold.
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, boardSelections.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), 0, boardNo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(sb);
                linPlayerNumber.addView(textView);
            }
        }

    }

    /**
     * Builds one TextView for all boards. Each event becomes a string of its option symbols, the
     * events of a board are joined with commas, and each board is prefixed according to the game.
     */
    public void addSportsPoolSelection(LinearLayout llPlayNumbers, ArrayList<SpBoardData> boards) {
        StringBuilder combined = new StringBuilder();
        for (int i = 0; i < boards.size(); i++) {
            StringBuilder selectedNumbers = new StringBuilder();
            ArrayList<String> selections = new ArrayList<>();
            for (int j = 0; j < boards.get(i).events.size(); j++) {
                StringBuilder options = new StringBuilder();
                for (int k = 0; k < boards.get(i).events.get(j).getOptions().size(); k++) {
                    EventOptionsData.Options option = boards.get(i).events.get(j).getOptions().get(k);
                    // PICK_4 is matched on gameCode or gameName. Each option is written as "Race
                    // n[name - code]", where n is the event's 1-based position; other games map
                    // each option code through getSelectionFromCode.
                    if ((response.gameCode != null && response.gameCode.equalsIgnoreCase("PICK_4"))
                            || (response.gameName != null && response.gameName.equalsIgnoreCase("PICK_4"))) {
                        options.append("Race ").append(j + 1).append("[").append(option.getName()).append(" - ").append(option.getCode()).append("]");
                    } else {
                        options.append(getSelectionFromCode(option.getCode()));
                    }
                }
                // One event's options are concatenated without a separator; for example, codes H
                // and D give "1X".
                selections.add(options.toString());
            }
            for (int j = 0; j < selections.size(); j++) {
                String selectionStr = selections.get(j);
                if (selectedNumbers.toString().equals("")) {
                    selectedNumbers.append(selectionStr);
                } else {
                    selectedNumbers.append(",");
                    selectedNumbers.append(selectionStr);
                }
            }
            // For SOCCER_4 only the first board gets "A - " and a trailing comma, and later boards
            // are appended bare. Two boards "1X,2" and "1,X" therefore give "A - 1X,2,1,X". Other
            // games prefix every board with "A - " and put no separator between boards.
            if ((response.gameCode != null && response.gameCode.equalsIgnoreCase("SOCCER_4"))
                    || (response.gameName != null && response.gameName.equalsIgnoreCase("SOCCER_4"))) {
                if (TextUtils.isEmpty(combined)) {
                    combined.append("A").append(" - ").append(selectedNumbers).append(",");
                } else {
                    combined.append(selectedNumbers);
                }
            } else {
                combined.append("A").append(" - ").append(selectedNumbers);
            }
        }
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._10ssp));
        SpannableStringBuilder sb = new SpannableStringBuilder(combined);
        sb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, combined.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Only the first character, the "A", is bold.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
        llPlayNumbers.addView(textView);
    }

    /**
     * Maps a result code to its symbol: H gives '1', D gives 'X' and A gives '2', compared
     * ignoring case. Any other code yields its first character.
     */
    private char getSelectionFromCode(String code) {
        if (code.equalsIgnoreCase("H")) {
            return '1';
        } else if (code.equalsIgnoreCase("D")) {
            return 'X';
        } else if (code.equalsIgnoreCase("A")) {
            return '2';
        }
        return code.toCharArray()[0];
    }
}
