/*
 * Lists the prize divisions of a draw result, one row per ResultDivision, numbered from "div 1"
 * upward. Each row shows its winner count, label and payout, the payout parsed from a string and
 * formatted as a comma-separated rand value. Odd rows get a light background chosen by game
 * family.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.ResultDivision;
import com.talviro.ithuba.util.Utils;

import java.util.List;

public class BoardResultAdapter extends RecyclerView.Adapter<BoardResultAdapter.ViewHolder> {
    private List<ResultDivision> resultDivisionList;

    private String gameName;


    public BoardResultAdapter(String gameName, List<ResultDivision> resultDivisions) {

        resultDivisionList = resultDivisions;
        this.gameName = gameName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_results, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Odd positions, meaning the second, fourth and later rows, get the tint. Names in the
        // lotto family take the lotto colour, the daily lotto names take theirs, and any other
        // game name falls back to the powerball colour. Even positions are not set here.
        if (position % 2 != 0) {

            if (gameName.equalsIgnoreCase("lotto") || gameName.equalsIgnoreCase("lottoplus") || gameName.equalsIgnoreCase("lottoplus2"))
                holder.view.setBackgroundColor(holder.view.getContext().getResources().getColor(R.color.lotto_light));
            else if (gameName.equalsIgnoreCase("dailylotto") || gameName.equalsIgnoreCase("dailylottoplus"))
                holder.view.setBackgroundColor(holder.view.getContext().getResources().getColor(R.color.dailylotto_light));
            else
                holder.view.setBackgroundColor(holder.view.getContext().getResources().getColor(R.color.powerball_light));
        }


        // Division numbers are one-based: position 0 shows "div 1".
        String divNo = "div " + (position + 1);
        holder.divNumber.setText(divNo);
        holder.divWinners.setText(resultDivisionList.get(position).getDivWinners());
        holder.divLabel.setText(resultDivisionList.get(position).getLabel());

        // The payout string must parse as a double; a non-numeric value makes Double.parseDouble
        // throw NumberFormatException during binding.
        String payout = Utils.getCommaSeparatedRandValue(Double.parseDouble(resultDivisionList.get(position).getDivPayout()), true);

        holder.divWinnings.setText(payout);

    }

    @Override
    public int getItemCount() {
        return resultDivisionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the whole row so binding can set its background colour.
         */
        View view;

        TextView divNumber;
        TextView divWinners;
        TextView divLabel;
        TextView divWinnings;

        public ViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            divNumber = itemView.findViewById(R.id.division_number);
            divWinners = itemView.findViewById(R.id.no_of_winners);
            divLabel = itemView.findViewById(R.id.division_text);
            divWinnings = itemView.findViewById(R.id.winning_amount);
        }


    }
}
