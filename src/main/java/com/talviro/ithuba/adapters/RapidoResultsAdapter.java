/*
 * Builds the Rapido results table, where each ResultDivision becomes one row. A row shows the
 * division label and the payout scaled for six stake columns: 3, 5, 10, 15, 20 and 25. Rows at
 * even positions get the rapido_light background. The holder keeps its root view so bind can
 * recolour it.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.ResultDivision;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class RapidoResultsAdapter extends RecyclerView.Adapter<RapidoResultsAdapter.ViewHolder> {

    /**
     * The row count always follows the current size of this caller-owned list.
     */
    private final ArrayList<ResultDivision> resultDivisionList;

    public RapidoResultsAdapter(ArrayList<ResultDivision> resultDivisionList) {
        this.resultDivisionList = resultDivisionList;
    }

    @NonNull
    @Override
    public RapidoResultsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rapido_results,parent,false);
        return new RapidoResultsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RapidoResultsAdapter.ViewHolder holder, int position) {
        // Positions 0, 2, 4 and so on are tinted; odd rows keep the layout's background.
        if (position % 2 == 0)
            holder.view.setBackgroundColor(ContextCompat.getColor(holder.view.getContext(),R.color.rapido_light));

        ResultDivision resultDivision = resultDivisionList.get(position);
        holder.match.setText(resultDivision.getLabel());
        // Each cell parses getDivPayout and multiplies it by the cell's factor before Utils
        // formats it without "R" or decimals. For example, a payout of "4" gives 40 in r10 and 100
        // in r25. A non-numeric payout throws NumberFormatException from this bind.
        holder.r10.setText(Utils.getCommaSeparatedRandValueWithoutRAndDecimal(Double.parseDouble(resultDivision.getDivPayout()) * 10, false));
        holder.r3.setText(Utils.getCommaSeparatedRandValueWithoutRAndDecimal(Double.parseDouble(resultDivision.getDivPayout()) * 3, false));
        holder.r5.setText(Utils.getCommaSeparatedRandValueWithoutRAndDecimal(Double.parseDouble(resultDivision.getDivPayout()) * 5, false));
        holder.r15.setText(Utils.getCommaSeparatedRandValueWithoutRAndDecimal(Double.parseDouble(resultDivision.getDivPayout()) * 15, false));
        holder.r20.setText(Utils.getCommaSeparatedRandValueWithoutRAndDecimal(Double.parseDouble(resultDivision.getDivPayout()) * 20, false));
        holder.r25.setText(Utils.getCommaSeparatedRandValueWithoutRAndDecimal(Double.parseDouble(resultDivision.getDivPayout()) * 25, false));
    }

    @Override
    public int getItemCount() {return resultDivisionList.size();}

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        View view;
        /**
         * Each rN cell shows the payout multiplied by N; match holds the division label.
         */
        TextView match, r3, r5, r10, r15, r20, r25;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            match = itemView.findViewById(R.id.txt_rapido_item_match);
            r3 = itemView.findViewById(R.id.txt_rapido_item_r3);
            r5 = itemView.findViewById(R.id.txt_rapido_item_r5);
            r10 = itemView.findViewById(R.id.txt_rapido_item_r10);
            r15 = itemView.findViewById(R.id.txt_rapido_item_r15);
            r20 = itemView.findViewById(R.id.txt_rapido_item_r20);
            r25 = itemView.findViewById(R.id.txt_rapido_item_r25);

        }
    }
}
