/*
 * Shows one row per pending draw, with the game name as the only bound text. Each row is inflated
 * from item_pending_draws. A tap on its view button hands the row's adapter position to the
 * listener given at construction, and the caller resolves that position against its own list.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.PendingDrawsModel;
import com.talviro.ithuba.util.Utils;

import java.util.List;

public class PendingDrawsApapter extends RecyclerView.Adapter<PendingDrawsApapter.ViewHolder> {

    /**
     * Kept by reference to the caller's list, so getItemCount always follows that list's current
     * size.
     */
    private final List<PendingDrawsModel.DrawData> drawDataList;
    private final OnClickViewPendingDrawListener onClickViewPendingDrawListener;

    public PendingDrawsApapter(List<PendingDrawsModel.DrawData> drawDataModels,
                               OnClickViewPendingDrawListener onClickViewPendingDrawListener) {
        this.drawDataList = drawDataModels;
        this.onClickViewPendingDrawListener = onClickViewPendingDrawListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draws,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Names equal to "1X2" or "DAILYLOTTO" (ignoring case), or names Utils.isSportsPoolGame
        // accepts, are converted by Utils.getGameName. Only names failing those checks reach the
        // "SS08" test, which turns into "SPORTSTAKE 8"; anything else shows unchanged.
        if(drawDataList.get(position).getGameName().equalsIgnoreCase("1X2")
                || drawDataList.get(position).getGameName().equalsIgnoreCase("DAILYLOTTO")
                || Utils.isSportsPoolGame(drawDataList.get(position).getGameName()))
            holder.txtGameName.setText(Utils.getGameName(drawDataList.get(position).getGameName()));
        else
           holder.txtGameName.setText(drawDataList.get(position).getGameName().equalsIgnoreCase("SS08")?
                   "SPORTSTAKE 8":drawDataList.get(position).getGameName());
    }

    @Override
    public int getItemCount() {
        return drawDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView txtGameName;
        public ViewHolder(View itemView) {
            super(itemView);
            txtGameName = itemView.findViewById(R.id.txt_pending_game_name);
            // Only the view button reports taps; the rest of the row is not clickable.
            itemView.findViewById(R.id.btn_view_pending_draw).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's position
            // is unknown, so the listener must check for it before indexing.
            onClickViewPendingDrawListener.onClickView(getAdapterPosition());
        }
    }

    public interface OnClickViewPendingDrawListener
    {
        void onClickView(int position);
    }
}
