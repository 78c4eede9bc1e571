/*
 * Lists raffle divisions from a SparseArray keyed by division number, one row per entry in
 * ascending key order. Each row shows the winner count, the prize, and a button naming its
 * division. A button tap reports the row's adapter position, not the division key, so the listener
 * maps it back through keyAt.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.RaffleResultData;
import com.talviro.ithuba.util.Utils;

import java.util.Locale;

public class RaffleResultAdapter extends RecyclerView.Adapter<RaffleResultAdapter.ViewHolder> {

    private ViewRaffleDivisionWinnersClick listener;
    /**
     * Keys are division numbers. Adapter position i corresponds to the i-th smallest key.
     */
    private SparseArray<RaffleResultData> raffleResultData;

    public RaffleResultAdapter(SparseArray<RaffleResultData> raffleResultData, ViewRaffleDivisionWinnersClick listener) {
        this.raffleResultData = raffleResultData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_raffle_results,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // For example, with keys {1, 2, 5}, position 2 resolves to key 5 and the button reads
        // "View Div 5 Results".
        int resultKey = raffleResultData.keyAt(position);
        holder.btnView.setText(String.format(Locale.getDefault(),"View Div %d Results",resultKey));
        holder.txtWinners.setText(raffleResultData.get(resultKey).noOfWinners);
        try
        {
            // A numeric payout is formatted by Utils and prefixed with "R". If parsing fails, the
            // catch shows the raw payout text instead, so a non-numeric prize still displays.
            holder.txtPrize.setText(String.format("R%s",Utils.getCommaSeparatedRandValueWithoutRAndDecimal(Double.parseDouble(raffleResultData.get(resultKey).payout),false)));
        }catch(NumberFormatException e)
        {
            holder.txtPrize.setText(raffleResultData.get(resultKey).payout);
        }

    }

    @Override
    public int getItemCount() {
        return raffleResultData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView btnView,txtWinners,txtPrize;

        public ViewHolder(View itemView) {
            super(itemView);
            btnView = itemView.findViewById(R.id.btn_raffle_results_view);
            txtWinners = itemView.findViewById(R.id.txt_raffle_results_item_winners);
            txtPrize = itemView.findViewById(R.id.txt_raffle_results_item_prizes);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the position
                    // is unknown.
                    listener.onViewClick(getAdapterPosition());
                }
            });
        }
    }

    public interface ViewRaffleDivisionWinnersClick
    {
        void onViewClick(int position);
    }
}
