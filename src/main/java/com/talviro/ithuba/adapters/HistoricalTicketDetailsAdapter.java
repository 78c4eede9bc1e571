/*
 * Feeds a RecyclerView with the rows of one ticket, choosing the row layout from the game name
 * held in the TicketDetailsModel. getItemViewType and getItemCount work together to shape the
 * list. For 1X2 and the Sportstake 8 names, each selection of the first board becomes a row, and
 * for Sportstake 8 the null and half-title entries become label and header rows. Raffles and all
 * other games get one row per board. onBindViewHolder reads either the board list or the IGT
 * response boards, using the IGT side for quick picks and always for raffles. Plain board rows are
 * built from ball, plus and QUICKPICK TextViews whose Context and Resources come from the shared
 * view field.
 */
package com.talviro.ithuba.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.TicketDetailsModel;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on getData() giving a game name, ticket data with at least one board, and IGT response
 * boards wherever a quick pick or raffle is shown; sport-game paths index board 0 without checking
 * size.
 */
public class HistoricalTicketDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; SPORTSTAKE and SS8_ITEM share one layout and holder class but bind
     * differently.
     */
    private static final int SPORTSTAKE = 0;
    private static final int RAFFLE = 1;
    private static final int REST = 2;
    private static final int SS8_HEADER = 3;
    private static final int SS8_LABEL = 4;
    private static final int SS8_ITEM = 5;

    /**
     * Item view of whichever RaffleViewHolder, SportStakeViewHolder or ViewHolder was constructed
     * most recently; bind code paints row backgrounds on it and the TextView factories take their
     * Context and Resources from it, so it must be set before any REST row is bound.
     */
    private View view;
    private HashMap<String, String> teamMap = new HashMap<>();
    /**
     * Board list kept by reference from the ticket data; REST and RAFFLE counts follow its size,
     * and sport games read only element 0.
     */
    private final List<BoardData> boards;
    private final TicketDetailsModel ticketDetailsModel;


    public HistoricalTicketDetailsAdapter(TicketDetailsModel ticketDetailsModel) {
        this.ticketDetailsModel = ticketDetailsModel;
        // Throws at construction if getData() or getTicketData() returns null, since both are
        // dereferenced here.
        this.boards = ticketDetailsModel.getData().getTicketData().getBoardsItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any type other than the five listed falls through to the plain board layout, which is
        // the layout REST rows use.
        if (viewType == SPORTSTAKE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draw_dialog_sportstake, parent, false);
            return new SportStakeViewHolder(view);
        } else if (viewType == RAFFLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draw_dialog_raffle_2, parent, false);
            return new RaffleViewHolder(view);
        } else if (viewType == SS8_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == SS8_LABEL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ss8_ticket_label, parent, false);
            return new LabelViewHolder(view);
        } else if (viewType == SS8_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draw_dialog_sportstake, parent, false);
            return new SportStakeViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_historical_ticket_details, parent, false);
            return new ViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Each branch recomputes the type with getItemViewType, so the cast in that branch matches
        // the holder class onCreateViewHolder built for the same type.
        if (getItemViewType(position) == SPORTSTAKE) {
            int no = position + 1;
            // A quick pick without teams is a single summary row (getItemCount returns 1), so only
            // position 0 reaches this path.
            if (boards.get(0).isQuickpick()) {
                if (boards.get(0).getTeams()==null) {
                    StringBuilder line = new StringBuilder(boards.get(0).systemBetType);
                    // Reads the bet count from systemBetType starting at index 3; if that tail is
                    // "5" the row shows PROPICK5 and R10.00. A shorter string or a non-numeric
                    // tail throws.
                    int noOf= Integer.parseInt(line.substring(3));
                    ((SportStakeViewHolder) holder).gameNo.setText("PROPICK"+noOf);
                    ((SportStakeViewHolder) holder).selections.setText("R"+noOf*2+".00");
                }
                else {
                    // Even positions get one tint and odd positions the other, giving striped
                    // rows.
                    if (position % 2 == 0) {
                        view.setBackgroundColor(Color.parseColor("#1500a669"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#15c9c9c9"));
                    }
                    ((SportStakeViewHolder) holder).gameNo.setText("Game " + no);
                    // Each teams entry is read as a two-element pair and shown as "first/second".
                    if (boards.get(0).teams != null) {
                        ((SportStakeViewHolder) holder).teamName.setText(boards.get(0).teams.get(position).get(0) + "/" + boards.get(0).teams.get(position).get(1));
                    }
                    ((SportStakeViewHolder) holder).selections.setText(Utils.getTeamSelection(ticketDetailsModel.getData().getIgtResponse().getBoards().get(0).getSelections().get(position)));
                }

            } else {
                if (position % 2 == 0) {
                    view.setBackgroundColor(Color.parseColor("#1500a669"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#15c9c9c9"));
                }
                ((SportStakeViewHolder) holder).gameNo.setText("Game " + no);
                if (boards.get(0).teams != null) {
                    ((SportStakeViewHolder) holder).teamName.setText(boards.get(0).teams.get(position).get(0) + "/" + boards.get(0).teams.get(position).get(1));
                }
                ((SportStakeViewHolder) holder).selections.setText(Utils.getTeamSelection(boards.get(0).getSelections().get(position)));
            }

        } else if (getItemViewType(position) == SS8_HEADER) {
            // The header text is the selection entry itself, one of "1st Half" or "2nd Half",
            // since those values are what make getItemViewType pick SS8_HEADER.
            if (boards.get(0).isQuickpick()) {
                ((HeaderViewHolder) holder).txt_sportstake_half.setText(ticketDetailsModel.getData().getIgtResponse().getBoards().get(0).selections.get(position));
            } else {
                ((HeaderViewHolder) holder).txt_sportstake_half.setText(boards.get(0).selections.get(position));
            }
        } else if (getItemViewType(position) == SS8_ITEM) {
            if (boards.get(0).isQuickpick()) {
                if (boards.get(0).getTeams()==null) {
                    StringBuilder line = new StringBuilder(boards.get(0).systemBetType);
                    int noOf= Integer.parseInt(line.substring(3));
                    ((SportStakeViewHolder) holder).gameNo.setText("PROPICK"+noOf);
                    ((SportStakeViewHolder) holder).selections.setText("R"+noOf*2+".00");
                }
                else {
                    // Parity is the reverse of the 1X2 rows: here odd positions take the tint that
                    // even positions take above.
                    if (position % 2 == 1) {
                        view.setBackgroundColor(Color.parseColor("#1500a669"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#15c9c9c9"));
                    }
                    // Teams are indexed by the mapped team position, while selections stay on the
                    // raw adapter position because the selection list itself holds the header and
                    // null label entries. For SS08 only, games 9 to 16 are renumbered 1 to 8:
                    // position 12 maps to index 8, so no is 9 and is shown as Game 1.
                    int no = getRealPosition(position) + 1;
                    if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SS08") && no >= 9 && no <= 16) {
                        no = getRealPosition(position) + 1 - 8;
                    }
                    ((SportStakeViewHolder) holder).gameNo.setText("Game " + no);
                    if (boards.get(0).teams != null) {
                        ((SportStakeViewHolder) holder).teamName.setText(String.format("%s/%s", boards.get(0).teams.get(getRealPosition(position)).get(0), boards.get(0).teams.get(getRealPosition(position)).get(1)));
                    }
                    ((SportStakeViewHolder) holder).selections.setText(Utils.getTeamSelection(ticketDetailsModel.getData().getIgtResponse().getBoards().get(0).getSelections().get(position)));
                }

            } else {
                if (position % 2 == 1) {
                    view.setBackgroundColor(Color.parseColor("#1500a669"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#15c9c9c9"));
                }
                int no = getRealPosition(position) + 1;
                if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SS08") && no >= 9 && no <= 16) {
                    no = getRealPosition(position) + 1 - 8;
                }
                ((SportStakeViewHolder) holder).gameNo.setText("Game " + no);
                if (boards.get(0).teams != null) {
                    ((SportStakeViewHolder) holder).teamName.setText(String.format("%s/%s", boards.get(0).teams.get(getRealPosition(position)).get(0), boards.get(0).teams.get(getRealPosition(position)).get(1)));
                }
                ((SportStakeViewHolder) holder).selections.setText(Utils.getTeamSelection(boards.get(0).getSelections().get(position)));

            }

        } else if (getItemViewType(position) == RAFFLE) {
            // Raffle rows alternate between two background colors by parity, and each row reads
            // its number from the first selection of the IGT response board at the same position.
            if (position % 2 == 1) {
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
            } else {
                view.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            ((RaffleViewHolder) holder).ticketNo.setText(String.format("%s ", (char) (position + 65)));
            ((RaffleViewHolder) holder).raffleNo.setText(ticketDetailsModel.getData().getIgtResponse().getBoards().get(position).selections.get(0));
        } else if (getItemViewType(position) == REST) {
            ((ViewHolder) holder).numberContainer.removeAllViews();

            // Hides the divider under the final board.
            if (position == boards.size() - 1) {
                ((ViewHolder) holder).line.setVisibility(View.GONE);
            }
            ((ViewHolder) holder).boardNo.setText(String.format("%s", (char) (position + 65)));
            // Quick-pick numbers come from the IGT response board at the same position. When that
            // board has no selections, a single QUICKPICK label is shown instead.
            if (boards.get(position).isQuickpick()) {

                if (ticketDetailsModel.getData().getIgtResponse().getBoards().get(position).selections != null) {

                    // Works on a copy so the replacements and marker inserts below stay local to
                    // this bind. Each entry is first converted with getBoardNumberForGame for the
                    // current game.
                    List<String> selections = new ArrayList<>(ticketDetailsModel.getData().getIgtResponse().getBoards().get(position).getSelections());
                    for (int i = 0; i < selections.size(); i++) {
                        selections.set(i, Utils.getBoardNumberForGame(ticketDetailsModel.getData().getGameName(), selections.get(i)));

                    }

                    // Powerball rows need a "+" before the final number. For example, six mapped
                    // numbers a,b,c,d,e,f become a,b,c,d,e,+,f. The insert is skipped when the
                    // data already contains one.
                    if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("powerball") && !selections.contains("+")) {
                        selections.add(selections.size() - 1, "+");
                    }
                    // PICK3 pair bets get an "X" placeholder for the unplayed digit: at index 0
                    // for back pair, 1 for split pair and 2 for front pair. Other bet types are
                    // left unchanged.
                    if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("PICK3")) {

                        if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.BACK_PAIR))) {
                            selections.add(0, "X");
                        } else if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.SPLIT_PAIR))) {
                            selections.add(1, "X");
                        } else if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.FRONT_PAIR))) {
                            selections.add(2, "X");
                        }
                    }

                    // Rendering order: "+" entries become plus signs, the last Powerball entry
                    // becomes the power ball, and everything else becomes a normal ball.
                    for (int j = 0; j < selections.size(); j++) {
                        if (selections.get(j).equalsIgnoreCase("+")) {
                            ((ViewHolder) holder).numberContainer.addView(getPlusTextView());
                        }
                        else if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("powerball") && j == selections.size() - 1) {

                            ((ViewHolder) holder).numberContainer.addView(getPowerBallView(selections.get(j)));

                        } else {
                            ((ViewHolder) holder).numberContainer.addView(getSelectionView(selections.get(j)));
                        }


                    }

                } else {

                    ((ViewHolder) holder).numberContainer.addView(getQuickPickTextView());
                }


            } else {

                // Manual boards read their own selections. A null list means the board stores its
                // numbers as separate primary and secondary lists instead.
                List<String> selections = boards.get(position).getSelections();
                // Primary numbers are drawn as normal balls, then one plus sign, then secondary
                // numbers as power balls.
                if (selections == null) {

                    ((ViewHolder) holder).numberContainer.removeAllViews();
                    ((ViewHolder) holder).boardNo.setText(String.valueOf((char) (position + 65)));

                    if (boards.get(position).isQuickpick()) {
                        if (ticketDetailsModel.getData().getIgtResponse().getBoards().get(position).primarySelections != null) {

                            List<String> primarySelections = ticketDetailsModel.getData().getIgtResponse().getBoards().get(position).getPrimarySelections();
                            List<String> secondaySelections = ticketDetailsModel.getData().getIgtResponse().getBoards().get(position).getSecondarySelections();

                            for (int i = 0; i < primarySelections.size(); i++) {

                                ((ViewHolder) holder).numberContainer.addView(getSelectionView(primarySelections.get(i)));
                            }

                            ((ViewHolder) holder).numberContainer.addView(getPlusTextView());


                            for (int i = 0; i < secondaySelections.size(); i++) {

                                ((ViewHolder) holder).numberContainer.addView(getPowerBallView(secondaySelections.get(i)));
                            }
                        } else {

                            ((ViewHolder) holder).numberContainer.addView(getQuickPickTextView());
                        }
                    } else {


                        // Both lists must be non-null here, since their sizes are read without a
                        // check.
                        List<String> primarySelections = boards.get(position).getPrimarySelections();
                        List<String> secondaySelections = boards.get(position).getSecondarySelections();

                        for (int i = 0; i < primarySelections.size(); i++) {

                            ((ViewHolder) holder).numberContainer.addView(getSelectionView(primarySelections.get(i)));
                        }

                        ((ViewHolder) holder).numberContainer.addView(getPlusTextView());


                        for (int i = 0; i < secondaySelections.size(); i++) {

                            ((ViewHolder) holder).numberContainer.addView(getPowerBallView(secondaySelections.get(i)));
                        }
                    }
                } else {

                    // Copied for the same reason as the quick-pick path: the set and add calls
                    // below must not reach the board's list.
                    selections = new ArrayList<>(selections);
                    for (int i = 0; i < selections.size(); i++) {
                        selections.set(i, Utils.getBoardNumberForGame(ticketDetailsModel.getData().getGameName(), selections.get(i)));

                    }

                    if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("powerball") && !selections.contains("+")) {
                        selections.add(selections.size() - 1, "+");
                    }

                    if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("PICK3")) {

                        if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.BACK_PAIR))) {
                            selections.add(0, "X");
                        } else if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.SPLIT_PAIR))) {
                            selections.add(1, "X");
                        } else if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.FRONT_PAIR))) {
                            selections.add(2, "X");
                        }
                    }

                    for (int j = 0; j < selections.size(); j++) {
                        if (selections.get(j).equalsIgnoreCase("+")) {
                            ((ViewHolder) holder).numberContainer.addView(getPlusTextView());
                        }
                        else if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("powerball") && j == selections.size() - 1) {

                            ((ViewHolder) holder).numberContainer.addView(getPowerBallView(selections.get(j)));

                        } else {
                            ((ViewHolder) holder).numberContainer.addView(getSelectionView(selections.get(j)));
                        }
                    }

                }


            }


        }
    }


    /**
     * Builds one square ball whose side is the _20sdp dimension truncated to whole pixels, with a
     * _4sdp left margin separating it from the previous ball in the row.
     */
    private TextView getSelectionView(String number) {
        TextView selectionView = new TextView(view.getContext());
        int width = (int) view.getResources().getDimension(R.dimen._20sdp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(view.getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);
        selectionView.setLayoutParams(params);
        // Background comes from getBallDrawable with both flags false, whereas getPowerBallView
        // passes true for the last flag.
        selectionView.setBackground(ContextCompat.getDrawable(view.getContext(), (Utils.getBallDrawable(ticketDetailsModel.getData().getGameName(), number, false, false))));
        // PICK3 digits are shown exactly as given; every other game runs the number through
        // getBoardNumber first.
        if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("PICK3")) {
            selectionView.setText(number);

        } else {
            selectionView.setText(Utils.getBoardNumber(number));
        }
        selectionView.setTextColor(view.getResources().getColor(Utils.getSelectedBallDrawableTxt(ticketDetailsModel.getData().getGameName())));
        // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen._8ssp));
        selectionView.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.avenir_bold));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * Produces the black "+" separator, a _15sdp square without margins.
     */
    private TextView getPlusTextView() {
        TextView selectionView = new TextView(view.getContext());
        int width = (int) view.getResources().getDimension(R.dimen._15sdp);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        selectionView.setLayoutParams(params);
        selectionView.setText("+");
        selectionView.setTextColor(Color.BLACK);
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen._9ssp));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * Builds the secondary or power ball. It differs from getSelectionView by having no margin,
     * black text, no number conversion and the last getBallDrawable flag set to true.
     */
    private TextView getPowerBallView(String number) {
        TextView selectionView = new TextView(view.getContext());
        int width = (int) view.getResources().getDimension(R.dimen._20sdp);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        selectionView.setLayoutParams(params);
        // Takes the game name from the ticket data rather than from getData() as the other views
        // do.
        selectionView.setBackground(view.getContext().getResources().getDrawable((Utils.getBallDrawable(ticketDetailsModel.getData().getTicketData().getGameName(), number, false, true))));
        selectionView.setText(number);
        selectionView.setTextColor(view.getResources().getColor(R.color.black));
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen._8ssp));
        selectionView.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.avenir_bold));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * Full-width centered QUICKPICK label, shown when a quick-pick board has no numbers to draw.
     */
    private TextView getQuickPickTextView() {
        TextView selectionView = new TextView(view.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectionView.setLayoutParams(params);
        selectionView.setText("QUICKPICK");
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen._10ssp));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * Must agree with getItemViewType, which reads the same selection list at each position. The
     * sport games count entries of board 0, including header and label entries, while all other
     * games count boards.
     */
    @Override
    public int getItemCount() {

        if ((ticketDetailsModel.getData().getGameName().equalsIgnoreCase("1X2"))
                || (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SPORTSTAKE 8")) || (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SS08"))) {
            // Quick picks count the IGT response selections, except a pick without teams, which
            // shows one summary row.
            if (boards.get(0).isQuickpick()) {
                if (boards.get(0).getTeams()==null)
                    return 1;
                else
                    return ticketDetailsModel.getData().getIgtResponse().getBoards().get(0).getSelections().size();
            } else {
                return boards.get(0).getSelections().size();
            }
        } else
            return boards.size();

    }

    /**
     * Chosen per game name, compared case-insensitively. RAFFLE and 1X2 use one type for every
     * row, and anything unrecognized is REST.
     */
    @Override
    public int getItemViewType(int position) {
        if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("1X2"))
            return SPORTSTAKE;
        else if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("RAFFLE"))
            return RAFFLE;
        else if ((ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SPORTSTAKE 8"))
                || ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SS08"))
        {
            // A quick pick with teams classifies each row from the IGT response selections. The
            // same checks below use the board's own selections for manual picks.
            if (boards.get(0).isQuickpick()&&boards.get(0).getTeams()!=null) {
                // A null entry marks a label row. "1st Half" or "2nd Half" marks a header row.
                // Anything else is a game row.
                if(ticketDetailsModel.getData().getIgtResponse().getBoards().get(0).selections.get(position)==null){
                    return SS8_LABEL;
                }
                else if (ticketDetailsModel.getData().getIgtResponse().getBoards().get(0).selections.get(position).equalsIgnoreCase("1st Half")
                        || ticketDetailsModel.getData().getIgtResponse().getBoards().get(0).selections.get(position).equalsIgnoreCase("2nd Half")) {
                    return SS8_HEADER;
                } else {
                    return SS8_ITEM;
                }
            }
            else if(boards.get(0).isQuickpick()&&boards.get(0).getTeams()==null) {
                // A quick pick without teams renders as the single PROPICK summary row handled in
                // the SPORTSTAKE branch.
                return SPORTSTAKE;
            }
            else {
                if(boards.get(0).selections.get(position)==null){
                    return SS8_LABEL;
                }
                else if (boards.get(0).selections.get(position).equalsIgnoreCase("1st Half")
                        || boards.get(0).selections.get(position).equalsIgnoreCase("2nd Half")) {
                    return SS8_HEADER;
                } else {
                    return SS8_ITEM;
                }
            }
        } else {
            return REST;
        }
    }

    // Maps an adapter position to a team index, skipping the header and label rows
    private int getRealPosition(int position) {
        // Worked values: positions 2 to 10 map to 0 to 8, for example 2 to 0. Positions 12 to 19
        // drop by 4, for example 12 to 8. Positions 0, 1, 11 and 20 or higher are returned
        // unchanged.
        if (position > 1 && position < 11)
            return (position - 2);
        else if (position > 11 && position < 20)
            return position - 4;
        else
            return position;

    }


    /**
     * Raffle row holder. Only the ticket-letter and raffle-number fields are looked up.
     */
    public class RaffleViewHolder extends RecyclerView.ViewHolder {
        TextView ticketNo, raffleNo, raffleNumTitle;
        View divider;

        public RaffleViewHolder(View itemView) {
            super(itemView);
            // Records this row view in the adapter's shared view field.
            view = itemView;
            this.ticketNo = itemView.findViewById(R.id.txt_ticket_no_raffle);
            this.raffleNo = itemView.findViewById(R.id.txt_ticket_raffle_no);
        }


    }

    /**
     * Used for both SPORTSTAKE and SS8_ITEM rows. Only selections, gameNo and teamName are written
     * by the bind code.
     */
    public class SportStakeViewHolder extends RecyclerView.ViewHolder {
        private TextView selections;
        private TextView gameNo;
        private ConstraintLayout rvRow;
        private TextView teamName;
        private TextView qp;

        public SportStakeViewHolder(View itemView) {
            super(itemView);
            // Records this row view in the adapter's shared view field.
            view = itemView;
            this.selections = itemView.findViewById(R.id.txt_selections);
            this.gameNo = itemView.findViewById(R.id.game_no);
            this.qp = itemView.findViewById(R.id.rv_pending_dialog_qp);
            this.rvRow = itemView.findViewById(R.id.cl_pending_dialog_row);
            this.teamName = itemView.findViewById(R.id.txt_pending_dialog_team_name);

        }
    }

    /**
     * Unlike the other holders, this one leaves the shared view field untouched.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txt_sportstake_half;
        HeaderViewHolder(View itemView) {
            super(itemView);
            this.txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);
        }
    }

    /**
     * Label rows bind nothing, so the inflated layout is shown as it is.
     */
    public class LabelViewHolder extends RecyclerView.ViewHolder {


        public LabelViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Plain board row: a letter, a LinearLayout that receives the generated ball views, and a
     * divider line.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView boardNo;
        LinearLayout numberContainer;
        View line;


        public ViewHolder(View itemView) {
            super(itemView);
            // Records this row view in the adapter's shared view field, which the ball-view
            // factories rely on.
            view = itemView;
            this.numberContainer = itemView.findViewById(R.id.ll_historical_ticket_details);
            this.boardNo = itemView.findViewById(R.id.tv_board_no);
            line = itemView.findViewById(R.id.line);


        }
    }

}
