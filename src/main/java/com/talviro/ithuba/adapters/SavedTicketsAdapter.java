/*
 * Lists saved tickets by game name, one row per ticket. A tap on a row's view button goes to
 * OnClickViewSavedTicketListener with the row's adapter position, which the caller uses to find
 * the ticket to open. Some game codes are turned into display names when rows are bound.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SavedTicketsModel;
import com.talviro.ithuba.util.Utils;

import java.util.List;

public class SavedTicketsAdapter extends RecyclerView.Adapter<SavedTicketsAdapter.ViewHolder> {

    private final List<SavedTicketsModel.Datum> tickets;
    private final OnClickViewSavedTicketListener listener;

    public interface OnClickViewSavedTicketListener {
        void onClickView(int position);
    }

    public SavedTicketsAdapter(List<SavedTicketsModel.Datum> tickets, OnClickViewSavedTicketListener listener) {
        this.tickets = tickets;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draws, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String gameName = tickets.get(position).getGameName();
        // 1X2, DAILYLOTTO and any sports pool game take their display name from Utils.getGameName;
        // all checks ignore case.
        if (gameName.equalsIgnoreCase("1X2") || gameName.equalsIgnoreCase("DAILYLOTTO") || Utils.isSportsPoolGame(gameName)) {
            holder.txtGameName.setText(Utils.getGameName(gameName));
        } else {
            // SS08 is spelled out as "SPORTSTAKE 8"; every other game name is shown as received.
            holder.txtGameName.setText(gameName.equalsIgnoreCase("SS08") ? "SPORTSTAKE 8" : gameName);
        }
    }

    @Override
    public int getItemCount() {
        // A null ticket list gives no rows.
        return tickets == null ? 0 : tickets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView txtGameName;

        ViewHolder(View itemView) {
            super(itemView);
            txtGameName = itemView.findViewById(R.id.txt_pending_game_name);
            // Only the view button is given a listener here, and the holder itself is that
            // listener.
            itemView.findViewById(R.id.btn_view_pending_draw).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive while the item's position is NO_POSITION, such as just after a
            // removal, are dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onClickView(getAdapterPosition());
            }
        }
    }
}
