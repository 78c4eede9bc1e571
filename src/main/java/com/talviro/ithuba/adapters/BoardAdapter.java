/*
 * Renders a list of betting boards as rows, each labelled with a letter and shown in one of three
 * states: empty with a choose button, quick pick with a quick pick label and delete, or filled
 * with a horizontal strip of picked numbers plus save and delete. The game name given at
 * construction decides the row layout, the choose button text built from the game's rule limits,
 * the theme colours, and whether a PICK3 stake line appears. Row clicks go to BoardListener.
 * Delete reports the board, clears it in place and rebinds the row, which returns it to the empty
 * state.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.GameRuleModel;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BoardViewHolder> {

    /**
     * Receives choose, save and delete events; delete checks it for null, while choose and save
     * call it directly.
     */
    private BoardListener listener;
    /**
     * Backing list, shared with the caller; delete mutates its entries in place.
     */
    private ArrayList<BoardData> list;
    private String gameName;

    public interface BoardListener {
        void onBtnChoose(String gameName, String title);

        void onSaveSelectedNumbers(BoardData model);

        void onBoardDeleted(boolean wasQuickPick, int index);
    }

    public BoardAdapter(ArrayList<BoardData> list, String gameName, BoardListener listener) {
        this.list = list;
        this.gameName = gameName;
        Utils.printError(gameName);
        this.listener = listener;
    }

    @NonNull
    @Override
    public BoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any game whose name contains "rapido", in any case, gets the rapido row layout; all
        // other games use the standard board layout.
        if (gameName.toLowerCase().contains("rapido")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_rapido, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board, parent, false);

        }
        return new BoardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BoardViewHolder holder, int position) {
        // Item is looked up by adapter position, while the label below uses the bind position
        // argument.
        BoardData board = list.get(holder.getAdapterPosition());

        // The letter comes from the position: 65 is 'A' in char arithmetic, so position 0 gives
        // 'A' and position 2 gives 'C'.
        holder.txt_board_num.setText(holder.txt_board_num.getContext().getResources().getString(R.string.board_num, (char) (65 + position)));
        Utils.setBgDrawableColor(holder.btn_choose, gameName, holder.btn_choose.getContext());

        // A board counts as not empty when it has at least one picked number or is flagged quick
        // pick; a null list with no quick pick flag falls through to the empty branch.
        if ((board.getSelectedNumbers() != null && board.getSelectedNumbers().size() != 0) || board.isQuickpick()) {  // Not empty board

            // Inside the non-empty branch, an empty number list means the board is a quick pick,
            // so only the label and the delete/save area show.
            if (board.getSelectedNumbers().size() == 0) {   // Quickpick board
                holder.recycler_selected.setVisibility(View.GONE);
                if( gameName.equalsIgnoreCase( "PICK3" ) ) {
                    holder.itemView.findViewById(R.id.lin_pick3_board_bet_amt).setVisibility(View.VISIBLE);
                    holder.txt_pick3_bet_amt.setText(Utils.getCommaSeparatedRandValue(board.stake, true));
                }

                holder.txt_quick_pick.setVisibility(View.VISIBLE);
                holder.layout_save_delete.setVisibility(View.VISIBLE);
                holder.btn_choose.setVisibility(View.GONE);
                holder.btn_save.setVisibility(View.GONE);

            } else { // Normal board with selected numbers

                holder.recycler_selected.setVisibility(View.VISIBLE);
                holder.txt_quick_pick.setVisibility(View.GONE);
                holder.layout_save_delete.setVisibility(View.VISIBLE);
                holder.btn_choose.setVisibility(View.GONE);
                holder.btn_save.setVisibility(View.VISIBLE);

                // A fresh display adapter is built on every bind with a null listener, so the
                // strip always reflects the board's current list.
                SelectedNumberAdapter adapter = new SelectedNumberAdapter(board.getSelectedNumbers(), null, gameName);
                holder.recycler_selected.setAdapter(adapter);

                // PICK3 boards also show their stake as a comma-separated rand value.
                if( gameName.equalsIgnoreCase( "PICK3" ) ) {
                    holder.itemView.findViewById(R.id.lin_pick3_board_bet_amt).setVisibility(View.VISIBLE);
                    holder.txt_pick3_bet_amt.setText(Utils.getCommaSeparatedRandValue(board.stake, true));
                }
            }
        } else { // Empty board with select number

            holder.recycler_selected.setVisibility(View.GONE);
            holder.txt_quick_pick.setVisibility(View.GONE);
            holder.layout_save_delete.setVisibility(View.GONE);

            holder.btn_choose.setVisibility(View.VISIBLE);
            holder.btn_choose.setVisibility(View.VISIBLE);
            holder.btn_save.setVisibility(View.GONE);
            // Rows are recycled, so the stake line that the other branches make visible for PICK3
            // must be hidden again here; this is skipped for layouts whose game name contains
            // "rapido".
            if( !gameName.toLowerCase().contains("rapido")) {
                holder.itemView.findViewById(R.id.lin_pick3_board_bet_amt).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the row's views and applies the game-wide styling once, at creation, because every
     * row in this adapter belongs to the same game.
     */
    class BoardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_board_num;
        TextView btn_choose;
        TextView txt_quick_pick;
        LinearLayout layout_save_delete;
        ImageView btn_save, btn_delete;
        RecyclerView recycler_selected;
        TextView txt_pick3_bet_amt;

        BoardViewHolder(View itemView) {
            super(itemView);

            txt_board_num = itemView.findViewById(R.id.txt_board_num);
            btn_choose = itemView.findViewById(R.id.btn_choose);
            txt_quick_pick = itemView.findViewById(R.id.txt_quick_pick);
            layout_save_delete = itemView.findViewById(R.id.layout_save_delete);
            btn_save = itemView.findViewById(R.id.btn_save);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            recycler_selected = itemView.findViewById(R.id.recycler_selected);
            txt_pick3_bet_amt = itemView.findViewById(R.id.txt_pick3_bet_amt);

            Utils.setBackgroundDrawableColor(txt_board_num, Utils.getGameThemeColor(gameName));
            txt_board_num.setTextColor(txt_board_num.getContext().getResources().getColor(Utils.getGameTextColor(gameName)));

            // Selection limits come from the GameRuleModel singleton entry for this game.
            // Powerball text shows primary and secondary counts separately, plain "rapido" shows
            // both through its own string, and other games show their sum; for example 5 primary
            // and 1 secondary gives 6.
            int maxSecondaySelections = GameRuleModel.getInstance().getGame(gameName).getData().getMaxSecondarySelections();
            int maxPrimarySelections = GameRuleModel.getInstance().getGame(gameName).getData().getMaxPrimarySelections();

            if (gameName.toLowerCase().contains("powerball"))
                btn_choose.setText(btn_choose.getContext().getResources().getString(R.string.choose_numbers_powerball, maxPrimarySelections, maxSecondaySelections));
            else if (!gameName.equalsIgnoreCase("rapido"))
                btn_choose.setText(btn_choose.getContext().getResources().getString(R.string.choose_numbers, maxPrimarySelections + maxSecondaySelections));
            else
                btn_choose.setText(btn_choose.getContext().getResources().getString(R.string.choose_numbers_secondary, maxPrimarySelections, maxSecondaySelections));

            // The picked-number strip scrolls horizontally.
            recycler_selected.setLayoutManager(new LinearLayoutManager(recycler_selected.getContext(), LinearLayoutManager.HORIZONTAL, false));

            btn_choose.setOnClickListener(this);
            btn_delete.setOnClickListener(this);
            btn_save.setOnClickListener(this);

            // Only an exact, case-insensitive "rapido" hides the letter label, though the label
            // keeps its text for the choose click.
            if (gameName.equalsIgnoreCase("rapido")) {
                txt_board_num.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_choose:
                    // The board letter is taken as the second space-separated word of the label
                    // text, so the board_num string must put the letter after exactly one space.
                    listener.onBtnChoose(gameName, txt_board_num.getText().toString().split(" ")[1]);
                    break;

                case R.id.btn_delete:
                    if (listener != null) {
                        // The listener gets the quick pick flag and index before the board is
                        // cleared, so it sees the state the board had at deletion.
                        listener.onBoardDeleted(list.get(getAdapterPosition()).isQuickpick(), getAdapterPosition());

                        list.get(getAdapterPosition()).setQuickpick(false);
                        list.get(getAdapterPosition()).setSelectedNumbers(null);
                    }
                    // Rebinding the cleared board sends the row through the empty branch, showing
                    // the choose button again.
                    notifyItemChanged(getAdapterPosition());
                    break;

                case R.id.btn_save:
                    listener.onSaveSelectedNumbers(list.get(getAdapterPosition()));
                    break;
            }
        }
    }
}
