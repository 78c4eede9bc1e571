/*
 * Fills a Pick 3 results table with one row per division: bet type, winner count, and the division
 * payout multiplied by 3, 5, 10 and 20. The bet type label is chosen from the row position, not
 * from the data. The list must therefore be ordered to match the six fixed labels. Odd rows are
 * tinted so the table reads as alternating bands.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.Pick3ResultsModel;
import com.talviro.ithuba.util.Utils;

import java.util.List;

public class Pick3ResultsAdapter extends  RecyclerView.Adapter<Pick3ResultsAdapter.ViewHolder> {

    private List<Pick3ResultsModel> dataTable;

    public Pick3ResultsAdapter(List<Pick3ResultsModel> pick3ResultsModels)
    {
        dataTable = pick3ResultsModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic3_recycler_view,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Only odd positions get pic3_light; even positions keep the layout's background.
        if(position %2 != 0)
        {
           holder.view.setBackgroundColor(holder.view.getContext().getResources().getColor(R.color.pic3_light));
        }
        holder.winners.setText(dataTable.get(position).getDivWinners());
        // Each column parses the payout string again and scales it before Utils formats it without
        // decimals. For example, "12.5" gives 125.0 in the R10 cell and 37.5 in the R3 cell. A
        // payout that is not numeric throws NumberFormatException and aborts the bind.
        holder.txtR10.setText(Utils.getCommaSeparatedRandValueWithoutDecimal(((Double.parseDouble(dataTable.get(position).getDivPayout()))*10),false));
        holder.txtR3.setText(Utils.getCommaSeparatedRandValueWithoutDecimal(((Double.parseDouble(dataTable.get(position).getDivPayout()))*3),false));
        holder.txtR5.setText(Utils.getCommaSeparatedRandValueWithoutDecimal(((Double.parseDouble(dataTable.get(position).getDivPayout()))*5),false));
        holder.txtR20.setText(Utils.getCommaSeparatedRandValueWithoutDecimal(((Double.parseDouble(dataTable.get(position).getDivPayout()))*20),false));
        // Labels are tied to positions 0 to 5 in this order. A row at position 6 or later gets no
        // bet name set here.
        switch (position)
        {
            case 0:{
                holder.betName.setText("Straight");
                break;
            }
            case 1:{
                holder.betName.setText("3-Way Mix");
                break;
            }
            case 2:{
                holder.betName.setText("6-Way Mix");
                break;
            }
            case 3:{
                holder.betName.setText("Front Pair");
                break;
            }
            case 4:{
                holder.betName.setText("Back Pair");
                break;
            }
            case 5:{
                holder.betName.setText("Split Pair");
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataTable.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Root view, kept so bind can recolour the whole row.
         */
        View view;
        TextView betName,winners,txtR3,txtR5,txtR10,txtR20;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            betName =  itemView.findViewById(R.id.txt_bet_name);
            winners = itemView.findViewById(R.id.txt_winners);
            txtR3 = itemView.findViewById(R.id.txt_r3);
            txtR5 = itemView.findViewById(R.id.txt_r5);
            txtR10 = itemView.findViewById(R.id.txt_r10);
            txtR20 = itemView.findViewById(R.id.txt_r20);
        }
    }
}
