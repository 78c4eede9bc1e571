/*
 * Fills the rows of a pending-draw dialog from one TicketDetailsModel, choosing the row layout by
 * the ticket's game name. For 1X2, SPORTSTAKE 8 and SS08 the rows come from the first board's
 * selections list, one row per entry, or a single PROPICK summary row for a quickpick board. In
 * the non-quickpick SS8 case the same list also holds null entries and "1st Half"/"2nd Half"
 * markers, which become label and header rows. RAFFLE shows one lettered row per board, and every
 * other game shows a board row whose ball views are built on the fly. getItemCount and
 * getItemViewType must apply the same rules.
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
import com.talviro.ithuba.models.PendingDrawsModel;
import com.talviro.ithuba.models.TicketDetailsModel;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.GameUtils;
import com.talviro.ithuba.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PendingDrawDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type codes are returned by getItemViewType and switched on in both
     * onCreateViewHolder and onBindViewHolder. SPORTSTAKE and SS8_ITEM share one layout and one
     * holder class.
     */
    private static final int SPORTSTAKE = 0;
    private static final int RAFFLE = 1;
    private static final int REST = 2;
    private static final int SS8_HEADER = 3;
    private static final int SS8_LABEL = 4;
    private static final int SS8_ITEM = 5;

    /**
     * The SportStake, board and raffle holder constructors each assign this field, so it holds the
     * most recently created such row. The ball and text builders below take their Context and
     * Resources from it.
     */
    private View view;
    /**
     * This is the ticket-data board list, read once in the constructor. The sportstake branches
     * only ever use its first board.
     */
    private final List<BoardData> boards;
    private final TicketDetailsModel ticketDetailsModel;
    /**
     * Stays null until setDrawDateData runs. REST rows read its draw date and SS8_ITEM rows read
     * its game name, so it must be set before those rows bind.
     */
    private PendingDrawsModel.DrawData drawData;

    public PendingDrawDialogAdapter(TicketDetailsModel ticketDetailsModel) {
        this.ticketDetailsModel = ticketDetailsModel;
        // boards comes from getTicketData(), but RAFFLE rows and quickpick REST rows read
        // getIgtResponse().getBoards() at the same index instead.
        boards = ticketDetailsModel.getData().getTicketData().getBoardsItems();
    }

    /**
     * Stores the data without notifying the adapter, so call it before the list first binds or
     * follow it with a notify call.
     */
    public void setDrawDateData(PendingDrawsModel.DrawData drawData) {
        this.drawData = drawData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // SS8_ITEM reuses the sportstake layout and holder. REST is the only type not matched
        // here, and it falls through to the ball-row layout.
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
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draw_dialog, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position++ makes the shown game number 1-based, so teams and selections are read at
        // position - 1, the original index. For example, row 0 shows "Game 1" with
        // selections.get(0).
        if (getItemViewType(position) == SPORTSTAKE) {
            position++;
            // A quickpick board gives a single row (see getItemCount). The characters of
            // systemBetType from index 3 on must parse as an int or parseInt throws, and the
            // amount shown is twice that number; a tail of "4" gives PROPICK4 and R8.00.
            if (boards.get(0).isQuickpick()) {
                StringBuilder sb = new StringBuilder(boards.get(0).systemBetType);
                int noOf = Integer.parseInt(sb.substring(3));
                ((SportStakeViewHolder) holder).gameNo.setText("PROPICK" + (noOf));
                ((SportStakeViewHolder) holder).selections.setText("R" + (noOf * 2) + ".00");
            } else {

                // Odd and even adapter positions get different background tints, giving the rows a
                // striped look.
                if (holder.getAdapterPosition() % 2 == 1)
                    ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#1500a669"));
                else
                    ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#15c9c9c9"));

                ((SportStakeViewHolder) holder).gameNo.setText("Game " + (position));
                // The first two team names are joined with a slash. When teams is null the team
                // text is not set, so a recycled holder keeps whatever team text it last had.
                if (boards.get(0).teams != null)
                    ((SportStakeViewHolder) holder).teamName.setText(boards.get(0).teams.get(position - 1).get(0) + "/" + boards.get(0).teams.get(position - 1).get(1));

                // Seven selection codes map to their labels, matched case-insensitively. A code
                // matching none of them leaves the selection text as the recycled holder last had
                // it.
                if (boards.get(0).getSelections().get(position - 1).equalsIgnoreCase("1")) {
                    ((SportStakeViewHolder) holder).selections.setText("1 HOME");

                } else if (boards.get(0).getSelections().get(position - 1).equalsIgnoreCase("X")) {
                    ((SportStakeViewHolder) holder).selections.setText("X DRAW");

                } else if (boards.get(0).getSelections().get(position - 1).equalsIgnoreCase("2")) {
                    ((SportStakeViewHolder) holder).selections.setText("2 AWAY");

                } else if (boards.get(0).getSelections().get(position - 1).equalsIgnoreCase("1X")) {
                    ((SportStakeViewHolder) holder).selections.setText("1 HOME, X DRAW");

                } else if (boards.get(0).getSelections().get(position - 1).equalsIgnoreCase("X2")) {
                    ((SportStakeViewHolder) holder).selections.setText("X DRAW, 2 AWAY");

                } else if (boards.get(0).getSelections().get(position - 1).equalsIgnoreCase("1X2")) {
                    ((SportStakeViewHolder) holder).selections.setText("1 HOME, X DRAW, 2 AWAY");

                } else if (boards.get(0).getSelections().get(position - 1).equalsIgnoreCase("12")) {
                    ((SportStakeViewHolder) holder).selections.setText("1 HOME, 2 AWAY");
                }
            }


        } else if (getItemViewType(position) == SS8_HEADER) {
            ((HeaderViewHolder) holder).txt_sportstake_half.setText(boards.get(0).selections.get(position));

        } else if (getItemViewType(position) == SS8_ITEM) {
            if (boards.get(0).isQuickpick()) {
                StringBuilder sb = new StringBuilder(boards.get(0).systemBetType);
                int noOf = Integer.parseInt(sb.substring(3));
                ((SportStakeViewHolder) holder).gameNo.setText("PROPICK" + (noOf));
                ((SportStakeViewHolder) holder).selections.setText("R" + (noOf * 2) + ".00");
            } else {

                if (holder.getAdapterPosition() % 2 == 1)
                    ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#1500a669"));
                else
                    ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#15c9c9c9"));

                // Selections are read at the raw adapter position because header and label rows
                // take their own slots in that list. Teams and the game number use
                // getRealPosition, which skips those rows; for example, position 13 gives real
                // index 9, so pos is 10.
                int pos = getRealPosition(position) + 1;
                // For SS08 the second block restarts its numbering, with pos 9 to 16 becoming 1 to
                // 8. Position 13 therefore shows "Game 2" instead of "Game 10".
                if (drawData.getGameName().equalsIgnoreCase("SS08")) {
                    if (pos >= 9 && pos <= 16)
                        pos = (getRealPosition(position) + 1) - 8;
                }
                ((SportStakeViewHolder) holder).gameNo.setText("Game " + (pos));
                if (boards.get(0).teams != null)
                    ((SportStakeViewHolder) holder).teamName.setText(boards.get(0).teams.get(getRealPosition(position)).get(0) + "/" + boards.get(0).teams.get(getRealPosition(position)).get(1));

                if (boards.get(0).getSelections().get(position).equalsIgnoreCase("1")) {
                    ((SportStakeViewHolder) holder).selections.setText("1 HOME");

                } else if (boards.get(0).getSelections().get(position).equalsIgnoreCase("X")) {
                    ((SportStakeViewHolder) holder).selections.setText("X DRAW");

                } else if (boards.get(0).getSelections().get(position).equalsIgnoreCase("2")) {
                    ((SportStakeViewHolder) holder).selections.setText("2 AWAY");

                } else if (boards.get(0).getSelections().get(position).equalsIgnoreCase("1X")) {
                    ((SportStakeViewHolder) holder).selections.setText("1 HOME, X DRAW");

                } else if (boards.get(0).getSelections().get(position).equalsIgnoreCase("X2")) {
                    ((SportStakeViewHolder) holder).selections.setText("X DRAW, 2 AWAY");

                } else if (boards.get(0).getSelections().get(position).equalsIgnoreCase("1X2")) {
                    ((SportStakeViewHolder) holder).selections.setText("1 HOME, X DRAW, 2 AWAY");

                } else if (boards.get(0).getSelections().get(position).equalsIgnoreCase("12")) {
                    ((SportStakeViewHolder) holder).selections.setText("1 HOME, 2 AWAY");
                }

            }
        } else if (getItemViewType(position) == RAFFLE) {
            // Raffle rows alternate between two background colours by odd and even adapter
            // position.
            if (holder.getAdapterPosition() % 2 == 1)
                ((RaffleViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#eeeeee"));
            else
                ((RaffleViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#ffffff"));

            // After the increment, 65 + (position - 1) equals 65 plus the original position, so
            // row 0 shows "A" and row 1 shows "B". The raffle number is the first selection of the
            // IGT board at the original index.
            position++;

            ((RaffleViewHolder) holder).ticketNo.setText(String.format("%s", (char) (65 + (position - 1))));
            ((RaffleViewHolder) holder).raffleNo.setText(ticketDetailsModel.getData().getIgtResponse().getBoards().get(position - 1).selections.get(0));

        } else if (getItemViewType(position) == REST) {

            ((ViewHolder) holder).numberContainer.removeAllViews();

            ((ViewHolder) holder).boardNo.setText((char) (65 + position) + "");

            // The ball container is emptied above because recycled holders still hold views from
            // their last bind, and the board letter is 65 + position. getDrawDate is passed to new
            // Date, so it is taken as epoch milliseconds and shown as day/month/year.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            ((ViewHolder) holder).txtTicketDate.setText(sdf.format(new Date(drawData.getDrawDate())));


            // A quickpick board takes its numbers from the IGT response board at the same index.
            // If that board's selections are null, a single QUICKPICK label is shown instead of
            // balls.
            if (boards.get(position).isQuickpick()) {

                if (ticketDetailsModel.getData().getIgtResponse().getBoards().get(position).selections != null) {
                    List<String> selections = ticketDetailsModel.getData().getIgtResponse().getBoards().get(position).getSelections();
                    for (int i = 0; i < selections.size(); i++) {
                        // The converted values are written back into the model's own list, so
                        // later binds see the converted form. The contains checks below keep "+"
                        // and "X" from being inserted a second time.
                        selections.set(i, Utils.getBoardNumberForGame(ticketDetailsModel.getData().getGameName(), selections.get(i)));
                    }

                    // The "+" goes before the last entry; for example, six numbers n1..n6 become
                    // n1..n5, "+", n6. An empty list would make the insert index -1 and throw.
                    if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("powerball")) {
                        if (!selections.contains("+"))
                            selections.add(selections.size() - 1, "+");
                    }

                    // For PICK3 an "X" marks the unplayed digit: index 0 for a back pair, 1 for a
                    // split pair and 2 for a front pair. Other bet types get no marker.
                    if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("PICK3") && !selections.contains("X")) {
                        if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.BACK_PAIR)))
                            selections.add(0, "X");
                        else if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.SPLIT_PAIR)))
                            selections.add(1, "X");
                        else if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.FRONT_PAIR)))
                            selections.add(2, "X");
                    }

                    // "+" entries become plus signs, the last powerball entry becomes the special
                    // ball, and every other entry, including the PICK3 "X", becomes an ordinary
                    // ball.
                    for (int i = 0; i < selections.size(); i++) {
                        if (selections.get(i).equalsIgnoreCase("+")) {
                            ((ViewHolder) holder).numberContainer.addView(getPlusTextView());
                        } else if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("powerball") && i == selections.size() - 1) {
                            ((ViewHolder) holder).numberContainer.addView(getPowerBallView(selections.get(i)));
                        } else {
                            ((ViewHolder) holder).numberContainer.addView(getSelectionView(selections.get(i)));
                        }
                    }
                } else {
                    ((ViewHolder) holder).numberContainer.addView(getQuickPickTextView());

                }
            } else {

                // A non-quickpick board uses its own ticket-data selections and then runs the same
                // conversion, marker and render steps as the quickpick branch.
                List<String> selections = boards.get(position).getSelections();
                for (int i = 0; i < selections.size(); i++) {
                    selections.set(i, Utils.getBoardNumberForGame(ticketDetailsModel.getData().getGameName(), selections.get(i)));
                }

                if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("powerball")) {
                    if (!selections.contains("+"))
                        selections.add(selections.size() - 1, "+");
                }

                if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("PICK3") && !selections.contains("X")) {
                    if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.BACK_PAIR)))
                        selections.add(0, "X");
                    else if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.SPLIT_PAIR)))
                        selections.add(1, "X");
                    else if (boards.get(position).betType.equalsIgnoreCase(GameUtils.getBetTypes().get(Constants.FRONT_PAIR)))
                        selections.add(2, "X");
                }

                for (int i = 0; i < selections.size(); i++) {
                    if (selections.get(i).equalsIgnoreCase("+")) {
                        ((ViewHolder) holder).numberContainer.addView(getPlusTextView());
                    } else if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("powerball") && i == selections.size() - 1) {
                        ((ViewHolder) holder).numberContainer.addView(getPowerBallView(selections.get(i)));
                    } else {
                        ((ViewHolder) holder).numberContainer.addView(getSelectionView(selections.get(i)));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // For 1X2, SPORTSTAKE 8 and SS08 the count is 1 for a quickpick first board, otherwise one
        // row per selections entry, counting SS8 label and header entries. Every other game gets
        // one row per ticket-data board, so RAFFLE and quickpick rows need the IGT board list to
        // be at least that long.
        if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("1X2"))
            if (boards.get(0).isQuickpick())
                return 1;
            else
                return boards.get(0).getSelections().size();
        else if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SPORTSTAKE 8") || ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SS08")) {
            if (boards.get(0).isQuickpick())
                return 1;
            else
                return boards.get(0).getSelections().size();

        } else
            return boards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Game names are compared case-insensitively. For a non-quickpick SS8 ticket, a null entry
        // becomes a label row, "1st Half" or "2nd Half" becomes a header row, and anything else
        // becomes an item row.
        if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("1X2"))
            return SPORTSTAKE;
        else if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("RAFFLE"))
            return RAFFLE;
        else if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SPORTSTAKE 8") || ticketDetailsModel.getData().getGameName().equalsIgnoreCase("SS08"))
            if (boards.get(0).isQuickpick())
                return SPORTSTAKE;
            else
                if (boards.get(0).selections.get(position) == null)
                    return SS8_LABEL;
                else if (boards.get(0).selections.get(position).equalsIgnoreCase("1st Half") || boards.get(0).selections.get(position).equalsIgnoreCase("2nd Half"))
                    return SS8_HEADER;
                else
                    return SS8_ITEM;
        else
            return REST;
    }

    /**
     * Used for both SPORTSTAKE and SS8_ITEM rows. rvRow is looked up twice with the same id, and
     * the second lookup gives the same view.
     */
    public class SportStakeViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rvRow;
        private TextView selections, gameNo, qp, teamName;


        public SportStakeViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            rvRow = itemView.findViewById(R.id.cl_pending_dialog_row);
            selections = itemView.findViewById(R.id.txt_selections);
            gameNo = itemView.findViewById(R.id.game_no);
            qp = itemView.findViewById(R.id.rv_pending_dialog_qp);
            rvRow = itemView.findViewById(R.id.cl_pending_dialog_row);
            teamName = itemView.findViewById(R.id.txt_pending_dialog_team_name);
        }
    }

    /**
     * Holder for REST rows. numberContainer is refilled with ball and plus views on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout numberContainer;
        TextView boardNo, txtTicketDate;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            numberContainer = itemView.findViewById(R.id.lin_pending_ticket_number_container);
            boardNo = itemView.findViewById(R.id.txt_board_no);
            txtTicketDate = itemView.findViewById(R.id.txt_ticket_date);
            line = itemView.findViewById(R.id.pending_draw_line);
        }
    }

    /**
     * Holder for RAFFLE rows. Only ticketNo, raffleNo and rvRow are written during binding; the
     * two title views keep their layout text.
     */
    public class RaffleViewHolder extends RecyclerView.ViewHolder {
        TextView ticketNo, raffleTitle, raffleNumTitle, raffleNo;
        ConstraintLayout rvRow;

        public RaffleViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            rvRow = itemView.findViewById(R.id.rv_row);
            ticketNo = itemView.findViewById(R.id.txt_ticket_no_raffle);
            raffleTitle = itemView.findViewById(R.id.txt_ticket_no_lbl);
            raffleNumTitle = itemView.findViewById(R.id.txt_ticket_raffle_no_lbl);
            raffleNo = itemView.findViewById(R.id.txt_ticket_raffle_no);
        }
    }

    /**
     * Shows the half name ("1st Half" or "2nd Half") taken from the selections entry at this
     * position.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txt_sportstake_half;

        HeaderViewHolder(View itemView) {
            super(itemView);
            txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);

        }
    }

    /**
     * The label row binds nothing, so its layout is shown exactly as inflated.
     */
    public class LabelViewHolder extends RecyclerView.ViewHolder {
        public LabelViewHolder(View itemView) {
            super(itemView);

        }
    }


    /**
     * Builds one ball as a _20sdp square with a _4sdp left margin, and the int cast drops any
     * fraction of the dimension. PICK3 shows the selection as is, so an "X" marker appears
     * literally; other games pass it through Utils.getBoardNumber.
     */
    private TextView getSelectionView(String selection) {
        TextView tv = new TextView(view.getContext());
        int size = (int) view.getResources().getDimension(R.dimen._20sdp);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(size, size);
        vp.setMargins(view.getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);
        tv.setLayoutParams(vp);
        tv.setBackground(ContextCompat.getDrawable(view.getContext(), Utils.getBallDrawable(ticketDetailsModel.getData().getGameName(), selection, false, false)));

        if (ticketDetailsModel.getData().getGameName().equalsIgnoreCase("PICK3"))
            tv.setText(selection);
        else
            tv.setText(Utils.getBoardNumber(selection));
        tv.setTextColor(view.getResources().getColor(Utils.getSelectedBallDrawableTxt(ticketDetailsModel.getData().getGameName())));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen._8ssp));

        tv.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.avenir_bold));
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    /**
     * Builds a smaller _15sdp plus sign. Plain ViewGroup.LayoutParams carry no margins, so the
     * sign sits directly against its neighbours.
     */
    private TextView getPlusTextView() {
        TextView tv = new TextView(view.getContext());
        int size = (int) view.getResources().getDimension(R.dimen._15sdp);
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(size, size);
        tv.setLayoutParams(vp);
        tv.setText("+");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen._9ssp));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Builds the special last ball with getBallDrawable's final flag set to true and black text.
     * Its game name comes from getTicketData(), whereas the other ball views use getData().
     */
    private TextView getPowerBallView(String selection) {
        TextView tv = new TextView(view.getContext());
        int size = (int) view.getResources().getDimension(R.dimen._20sdp);
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(size, size);
        tv.setLayoutParams(vp);
        tv.setBackground(view.getContext().getResources().getDrawable(Utils.getBallDrawable(ticketDetailsModel.getData().getTicketData().getGameName(), selection, false, true)));
        tv.setText(selection);
        tv.setTextColor(view.getResources().getColor(R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen._8ssp));

        tv.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.avenir_bold));
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    /**
     * A full-width centred label, used when a quickpick board's IGT selections are null.
     */
    private TextView getQuickPickTextView() {
        TextView tv = new TextView(view.getContext());
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(vp);
        tv.setText("QUICKPICK");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen._10ssp));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    // Maps an adapter position to a game index, skipping the header/label rows
    private int getRealPosition(int position) {
        // Tracing the ranges: positions 2 to 10 give 0 to 8 (two rows skipped), and 12 to 19 give
        // 8 to 15 (four rows skipped). Positions 0, 1, 11 and anything from 20 up are returned
        // unchanged.
        if (position > 1 && position < 11) {
            return position - 2;

        } else if (position > 11 && position < 20) {
            return position - 4;
        } else {
            return position;

        }
    }
}
