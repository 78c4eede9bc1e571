/*
 * Lists pro-pick options on alternating row tints, each showing a board count and a price, with a
 * radio button that mirrors the model's checked flag. Tapping anywhere in a row reports its
 * adapter position through RadioListener. The adapter never changes the checked flags itself, so
 * the selection shown only moves once the models are updated and the rows are bound again.
 */
package com.talviro.ithuba.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SportStakeProPick;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class SportStake13ProPickAdapter extends RecyclerView.Adapter<SportStake13ProPickAdapter.ViewHolder> {
    public interface RadioListener {
        void onRadioChecked(int position);
    }

    private final ArrayList<SportStakeProPick> listProPick;
    private final RadioListener radioListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView noOfBoards, amount;
        View itemView;
        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            noOfBoards = itemView.findViewById(R.id.tv_board_no);
            amount = itemView.findViewById(R.id.tv_amount);
            radioButton = itemView.findViewById(R.id.check_btn);
            // The whole row, not just the radio button, is the click target. getAdapterPosition is
            // read at click time, so the reported position accounts for later inserts or removals.
            // It can be RecyclerView.NO_POSITION while a row is being removed, and it is passed on
            // unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioListener.onRadioChecked(getAdapterPosition());
                }
            });
        }
    }

    public SportStake13ProPickAdapter(ArrayList<SportStakeProPick> listProPick, RadioListener radioListener) {
        this.listProPick = listProPick;
        this.radioListener = radioListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake13_propick, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Even positions get the first tint and odd positions the second, so rows 0 and 2 share a
        // background.
        if (position % 2 == 0) {
            Utils.setBackgroundDrawableColorInt(holder.itemView, Color.parseColor("#1500a669"));
        } else {
            Utils.setBackgroundDrawableColorInt(holder.itemView, Color.parseColor("#15c9c9c9"));
        }

        holder.radioButton.setChecked(listProPick.get(position).isChecked());
        holder.noOfBoards.setText(String.valueOf(listProPick.get(position).getNoOfBoards()));
        holder.amount.setText(String.valueOf(listProPick.get(position).getPrice()));
    }

    @Override
    public int getItemCount() {
        return listProPick.size();
    }


}
