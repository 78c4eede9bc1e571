/*
 * Supplies a RecyclerView with one tappable game icon per item, each row being an ImageView built
 * in code and filled from a drawable resource ID. The IDs come either from an int array or from an
 * ArrayList, depending on the constructor used. When the list is set, it takes precedence in both
 * counting and binding. Taps are reported to the listener with the item's adapter position.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talviro.ithuba.util.RecyclerViewItemClickListener;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class GameMenuAdapter extends RecyclerView.Adapter<GameMenuAdapter.ViewHolder> {
    /**
     * Source of icons only while the icons list is null.
     */
    @DrawableRes
    private int[] gamesIcon;
    private RecyclerViewItemClickListener listener;
    /**
     * When non-null, this list is the item source instead of gamesIcon.
     */
    private ArrayList<Integer> icons;

    public GameMenuAdapter(@DrawableRes int[] gamesIcon, RecyclerViewItemClickListener listener){
        this.gamesIcon = gamesIcon;
        this.listener = listener;
    }

    public GameMenuAdapter(ArrayList<Integer> icons, RecyclerViewItemClickListener listener){
        this.listener = listener;
        this.icons = icons;
    }

    @NonNull
    @Override
    public GameMenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // No layout is inflated: the row is a bare ImageView, which is why ViewHolder can cast its
        // item view straight back to ImageView.
        ImageView gameIcon = new ImageView(parent.getContext());
        gameIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gameIcon.setAdjustViewBounds(true);
        gameIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Caps icon height at 80 dp in this device's pixels, and adjustViewBounds keeps the aspect
        // ratio as it shrinks.
        gameIcon.setMaxHeight(Utils.convertDpIntoPx(80,parent.getResources()));

        return new GameMenuAdapter.ViewHolder(gameIcon);
    }

    @Override
    public int getItemCount() {
        // The list form wins when both sources are set, matching the choice in onBindViewHolder.
        if (icons!=null) return icons.size();
        return gamesIcon.length;
    }

    @Override
    public void onBindViewHolder(@NonNull GameMenuAdapter.ViewHolder holder, int position) {
        if (icons!=null) holder.gameIcon.setImageResource(icons.get(position));
        else holder.gameIcon.setImageResource(gamesIcon[position]);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView gameIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            gameIcon = (ImageView)itemView;
            gameIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects the holder's current place in the adapter.
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }
    }
}
