/*
 * Lists the prize divisions of a fixture on alternating backgrounds, showing each division's
 * payout. A row whose model has a winners count shows the match label, a generated "Div n:" label
 * and the winner count. A row without one hides the match label and puts the model's own label in
 * the division slot.
 */
package com.talviro.ithuba.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.ResultDivision;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class SportStakeLastFixtureDivisionAdapter extends RecyclerView.Adapter<SportStakeLastFixtureDivisionAdapter.ViewHolder> {
    ArrayList<ResultDivision> lastFixtureDivisionList;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView matchLabel,divNo, noOfWinners, payout;

        public ViewHolder(View itemView) {
            super(itemView);
            matchLabel = itemView.findViewById(R.id.item_sportsatke_fixture_division_match_label);
            divNo = itemView.findViewById(R.id.item_sportsatke_fixture_division_label);
            noOfWinners = itemView.findViewById(R.id.item_sportsatke_fixture_division_no_of_winners);
            payout = itemView.findViewById(R.id.item_sportsatke_fixture_division_payout_per_winner);
        }
    }

    public SportStakeLastFixtureDivisionAdapter(ArrayList<ResultDivision> lastFixtureDivisionList) {
        this.lastFixtureDivisionList = lastFixtureDivisionList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_fixture_division, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Odd positions get the tinted background and even ones white, so the first row is white.
        if (position % 2 != 0) {
            Utils.setBackgroundDrawableColorInt(holder.itemView, Color.parseColor("#81cdac"));
        } else {
            Utils.setBackgroundDrawableColorInt(holder.itemView, Color.parseColor("#ffffff"));
        }

        if (lastFixtureDivisionList.get(position).getDivWinners()!=null) {
            holder.matchLabel.setVisibility(View.VISIBLE);
            holder.matchLabel.setText(lastFixtureDivisionList.get(position).getLabel().trim());
            // The division number comes from the list position, not the model, so position 0 reads
            // "Div 1:".
            holder.divNo .setText("Div "+(position + 1)+":");
            holder.noOfWinners.setText(lastFixtureDivisionList.get(position).getDivWinners());
        }else {
            holder.matchLabel.setVisibility(View.GONE);
            holder.divNo.setText(lastFixtureDivisionList.get(position).getLabel());
        }

        // getDivPayout must be a numeric string, because Double.parseDouble throws
        // NumberFormatException on anything else and NullPointerException on null. The parsed
        // amount is then formatted by Utils.getCommaSeparatedRandValue.
        holder.payout.setText(Utils.getCommaSeparatedRandValue(Double.parseDouble(lastFixtureDivisionList.get(position).getDivPayout()),true));

    }

    @Override
    public int getItemCount() {
        return lastFixtureDivisionList.size();
    }

}
