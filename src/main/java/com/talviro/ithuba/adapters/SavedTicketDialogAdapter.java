/*
 * Shows the boards of a saved ticket in a dialog, lettering them A, B, C by position and offering
 * a save button on boards whose numbers can be kept for replay. Only the first TicketData of the
 * ticket is used, and its boards and game name are captured once in the constructor. A tap on save
 * goes through saveNumbers. If setActivity was called first, it asks for confirmation through the
 * DrawerActivity; otherwise it hands the board's numbers to the listener at once.
 */
package com.talviro.ithuba.adapters;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.SavedTicketsModel;
import com.talviro.ithuba.models.TicketData;
import com.talviro.ithuba.ui.activities.DrawerActivity;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SavedTicketDialogAdapter extends RecyclerView.Adapter<SavedTicketDialogAdapter.ViewHolder> {

    private final List<BoardData> boards;
    private final String gameName;
    private final OnDialogSaveNumberClick listener;
    /**
     * Optional and set after construction through setActivity; while it is null, saving skips the
     * confirmation dialog.
     */
    private DrawerActivity activity;

    public interface OnDialogSaveNumberClick {
        void onSaveNumberClick(ArrayList<String> primarySelections, ArrayList<String> secondarySelections,
                               String gameName, String systemBetType);
    }

    public SavedTicketDialogAdapter(SavedTicketsModel.Datum ticket, OnDialogSaveNumberClick listener) {
        // Precondition: the ticket must hold at least one TicketData entry; only the first one is
        // read.
        TicketData ticketData = ticket.getTicketData().get(0);
        this.boards = ticketData.getBoardsItems();
        this.gameName = ticketData.getGameName();
        this.listener = listener;
    }

    public void setActivity(DrawerActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_ticket_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BoardData board = boards.get(position);
        // Boards are lettered from their position by adding it to the char 'A': 0 gives "A", 1
        // gives "B", 2 gives "C".
        holder.txtBoardNo.setText(String.valueOf((char) ('A' + position)));
        // getPrimary prefers primarySelections and falls back to selections, so boards filled
        // either way show numbers.
        String numbers = TextUtils.join("  ", getPrimary(board));
        if (board.secondarySelections != null && !board.secondarySelections.isEmpty()) {
            numbers += "  +  " + TextUtils.join("  ", board.secondarySelections);
        }
        // A quick-pick board with no numbers shows "QUICKPICK" instead of an empty row; a
        // quick-pick board that already has numbers shows them.
        holder.txtNumbers.setText(board.isQuickpick() && TextUtils.isEmpty(numbers) ? "QUICKPICK" : numbers);
        // Save is offered only when the board has primary numbers and the game is not a sports
        // pool game, 1X2, SS08 or RAFFLE (compared ignoring case); visibility is set on each bind
        // so recycled rows do not keep an old state.
        boolean canSave = !getPrimary(board).isEmpty() && !Utils.isSportsPoolGame(gameName)
                && !gameName.equalsIgnoreCase("1X2") && !gameName.equalsIgnoreCase("SS08") && !gameName.equalsIgnoreCase("RAFFLE");
        holder.btnSave.setVisibility(canSave ? View.VISIBLE : View.GONE);
    }

    /**
     * Falls back to selections when primarySelections is null or empty, and to a new empty list
     * when both are missing, so callers never get null; in the first two cases the board's own
     * list is returned.
     */
    private static ArrayList<String> getPrimary(BoardData board) {
        if (board.primarySelections != null && !board.primarySelections.isEmpty()) {
            return board.primarySelections;
        }
        return board.selections == null ? new ArrayList<String>() : board.selections;
    }

    @Override
    public int getItemCount() {
        return boards == null ? 0 : boards.size();
    }

    private void saveNumbers(final BoardData board) {
        // A missing secondary list becomes an empty one, so the listener always receives two
        // non-null lists.
        final ArrayList<String> secondary = board.secondarySelections == null ? new ArrayList<String>() : board.secondarySelections;
        if (activity == null) {
            listener.onSaveNumberClick(getPrimary(board), secondary, gameName, board.systemBetType);
            return;
        }
        // With an activity set, the listener is called only when the user presses SAVE; CANCEL is
        // given a null listener and triggers nothing here.
        activity.showDialog("Save numbers?", "Keep these numbers to play them again?", "SAVE",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSaveNumberClick(getPrimary(board), secondary, gameName, board.systemBetType);
                    }
                }, "CANCEL", null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtBoardNo, txtNumbers, btnSave;

        ViewHolder(View itemView) {
            super(itemView);
            txtBoardNo = itemView.findViewById(R.id.txt_board_no);
            txtNumbers = itemView.findViewById(R.id.txt_board_numbers);
            btnSave = itemView.findViewById(R.id.btn_save_numbers);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The board is looked up by the position at click time, so a row that has
                        // moved still saves the board it currently shows.
                        saveNumbers(boards.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
