/*
 * Shows the winners of a raffle result as a list, one row per string in resultData.winners.
 * getItemCount sets the row count from that list, and onBindViewHolder reads the winner at the
 * same index into the row's text view.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.RaffleResultData;

public class RaffleDialogAdapter extends RecyclerView.Adapter<RaffleDialogAdapter.ViewHolder> {

    private final RaffleResultData resultData;

    public RaffleDialogAdapter(RaffleResultData resultData) {
        this.resultData = resultData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_raffle_winner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtWinner.setText(resultData.winners.get(position));
    }

    @Override
    public int getItemCount() {
        // A null winners list gives zero rows, so onBindViewHolder is never called and never reads
        // the list.
        return resultData.winners == null ? 0 : resultData.winners.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtWinner;

        ViewHolder(View itemView) {
            super(itemView);
            // The row's text view is looked up once here and reused each time the holder is
            // rebound to another winner.
            txtWinner = itemView.findViewById(R.id.txt_raffle_winner);
        }
    }
}
