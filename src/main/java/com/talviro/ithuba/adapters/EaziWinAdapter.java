/*
 * Lists instant-win games from a Games array, each row showing an image loaded with Glide, the
 * name, a price, a win-up-to amount and a NEW badge. Prices and amounts are parsed from the game
 * data as doubles and formatted by Utils. Tapping a row hands the Games object at that position to
 * the listener given at construction.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.Games;
import com.talviro.ithuba.util.Utils;

public class EaziWinAdapter extends RecyclerView.Adapter<EaziWinAdapter.EasyWinViewHolder> {

    private Games[] games;
    private GameClickListener gameClickListener;

    public EaziWinAdapter(Games[] games, GameClickListener listener) {
        this.games = games;
        this.gameClickListener = listener;
    }

    /**
     * Only swaps the array that binding and clicks read from; it makes no notify call.
     */
    public void updateGames(Games[] games) {
        this.games = games;
    }

    @NonNull
    @Override
    public EasyWinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EasyWinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_easywin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EasyWinViewHolder holder, int position) {
        Games instantGame = games[position];
        // Glide is tied to the image view, so each new load into a recycled view replaces the one
        // before.
        Glide.with(holder.game_icon).load(instantGame.getImagePath()).into(holder.game_icon);
        holder.txt_game_name.setText(instantGame.getGameName());
        // With a null price map the price view keeps its earlier visibility and text; an empty map
        // hides it.
        if (instantGame.getPriceSchemes() != null) {
            if (instantGame.getPriceSchemes().size() == 0) {
                holder.txt_game_price.setVisibility(View.GONE);
            } else {
                holder.txt_game_price.setVisibility(View.VISIBLE);
                // The price shown is the entry under the first key of the map's key set, so which
                // one appears depends on the map's iteration order; its value goes through
                // Double.valueOf before formatting.
                holder.txt_game_price.setText(Utils.getCommaSeparatedRandValue(Double.valueOf(instantGame.getPriceSchemes().get(instantGame.getPriceSchemes().keySet().toArray()[0])), true));
            }
        }
        // Without extra params the win-up-to text is blanked and the NEW badge hidden.
        if (instantGame.getExtraParams() == null) {
            holder.txt_game_win_upto.setText("");
            holder.txt_new_game.setVisibility(View.GONE);
        } else {
            holder.txt_game_win_upto.setText(String.format("WIN UP TO %s", Utils.getCommaSeparatedRandValue(Double.valueOf(instantGame.getExtraParams().getGameWinUpto()), true)));
            // The badge needs a non-null status equal to NEW, ignoring case.
            if (instantGame.getExtraParams().getStatus() != null && instantGame.getExtraParams().getStatus().equalsIgnoreCase("NEW")) {
                holder.txt_new_game.setVisibility(View.VISIBLE);
            } else {
                holder.txt_new_game.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public int getItemCount() {
        return games.length;
    }

    class EasyWinViewHolder extends RecyclerView.ViewHolder {
        ImageView game_icon;
        TextView txt_new_game;
        TextView txt_game_name;
        TextView txt_game_win_upto;
        TextView txt_game_price;
        ConstraintLayout parent;

        public EasyWinViewHolder(View itemView) {
            super(itemView);
            game_icon = itemView.findViewById(R.id.game_icon);
            txt_new_game = itemView.findViewById(R.id.txt_new_game);
            txt_game_name = itemView.findViewById(R.id.txt_game_name);
            txt_game_win_upto = itemView.findViewById(R.id.txt_game_win_upto);
            txt_game_price = itemView.findViewById(R.id.txt_game_price);
            parent = itemView.findViewById(R.id.parent);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads whichever array is held at click time, by current adapter position, so
                    // it follows updateGames.
                    gameClickListener.onGameClicked(games[getAdapterPosition()]);
                }
            });
        }
    }

    public interface GameClickListener {
        void onGameClicked(Games game);
    }

}
