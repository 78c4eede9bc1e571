/*
 * Renders a flat list of SportStakeModel entries in which each entry's own flags decide whether
 * its row is a header, a bare label or a match with home, draw and away buttons. Positions index
 * matchList directly, with no offset, both for binding and for the tap callback. Each match row
 * styles its three buttons from the entry's checked flags for each outcome and, when option info
 * is present, shows the probability of each outcome under a "MATCH n" title whose n comes from
 * getRealPosition. Taps go to the PredictionListener with the position and the tapped button's id,
 * and the checked state is read only from the models.
 */
package com.talviro.ithuba.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SportStakeModel;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class SportsPoolAdapter extends RecyclerView.Adapter {

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_LABEL = 1;
    private static final int VIEW_ITEM = 2;

    /**
     * Holds every row of the list, including header and label entries, so adapter positions and
     * list indexes are the same.
     */
    private ArrayList<SportStakeModel> matchList;
    private PredictionListener predictionListener;
    private boolean isMultiPlayAllowed;
    /**
     * Only read by getRealPosition, which needs it to be non-null before any match row with option
     * info is bound.
     */
    private String gameName;

    public SportsPoolAdapter(ArrayList<SportStakeModel> matchList, boolean isMultiPlayAllowed, PredictionListener predictionListener) {
        this.matchList = matchList;
        this.predictionListener = predictionListener;
        this.isMultiPlayAllowed = isMultiPlayAllowed;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_LABEL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_label, parent, false);
            return new LabelViewHolder(view);
        } else if (viewType == VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportspool, parent, false);
            return new ItemViewHolder(view);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Read for every row type, so each position must exist in matchList even for label rows,
        // which bind nothing from it.
        SportStakeModel match = matchList.get(position);
        if (getItemViewType(position) == VIEW_HEADER) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.txt_sportstake_half.setText(match.getHeaderText());
        } else if (getItemViewType(position) == VIEW_ITEM) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Odd positions get the first tint and even positions the second; parity is counted
            // over all rows, header and label rows included, so the stripes shift after each
            // non-match row.
            if (position % 2 == 1) {
                Utils.setBackgroundDrawableColorInt(viewHolder.itemView, Color.parseColor("#1500a669"));
            } else {
                Utils.setBackgroundDrawableColorInt(viewHolder.itemView, Color.parseColor("#15c9c9c9"));
            }
            viewHolder.txtHomeTeam.setText(match.getHomeTeamName());
            viewHolder.txtAwayTeam.setText(match.getAwayTeamName());
            Drawable checkDrawable = ContextCompat.getDrawable(context, R.drawable.bg_checkbox_green_fill);
            Drawable unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.bg_border_faf);
            // Each button is styled only from its own flag, so the row shows as checked every
            // outcome whose flag is set.
            viewHolder.checkBoxHome.setBackground(match.isHomeChecked() ? checkDrawable : unCheckDrawable);
            viewHolder.checkBoxAway.setBackground(match.isAwayChecked() ? checkDrawable : unCheckDrawable);
            viewHolder.checkBoxDraw.setBackground(match.isDrawChecked() ? checkDrawable : unCheckDrawable);
            viewHolder.checkBoxHome.setTextColor(match.isHomeChecked() ? Color.WHITE : Color.BLACK);
            viewHolder.checkBoxAway.setTextColor(match.isAwayChecked() ? Color.WHITE : Color.BLACK);
            viewHolder.checkBoxDraw.setTextColor(match.isDrawChecked() ? Color.WHITE : Color.BLACK);
            viewHolder.checkBoxHome.setTypeface(match.isHomeChecked() ? ResourcesCompat.getFont(context, R.font.avenir_bold) : ResourcesCompat.getFont(context, R.font.avenir_medium));
            viewHolder.checkBoxAway.setTypeface(match.isAwayChecked() ? ResourcesCompat.getFont(context, R.font.avenir_bold) : ResourcesCompat.getFont(context, R.font.avenir_medium));
            viewHolder.checkBoxDraw.setTypeface(match.isDrawChecked() ? ResourcesCompat.getFont(context, R.font.avenir_bold) : ResourcesCompat.getFont(context, R.font.avenir_medium));

            // Probabilities are shown only when option info exists. The list is read as home at
            // index 0, draw at 1 and away at 2, so fewer than three entries throws
            // IndexOutOfBoundsException.
            if (match.getOptionInfo() != null && match.getOptionInfo().size() > 0) {
                viewHolder.txtProbability.setVisibility(View.VISIBLE);
                viewHolder.txtHomeProb.setVisibility(View.VISIBLE);
                viewHolder.txtAwayProb.setVisibility(View.VISIBLE);
                viewHolder.txtDrawProb.setVisibility(View.VISIBLE);
                // Numbers the match from the holder's current adapter position, passed through
                // getRealPosition, rather than from the position argument.
                viewHolder.txtProbability.setText(String.format(Locale.ENGLISH, "MATCH %d PROBABILITIES", getRealPosition(holder.getAdapterPosition())));
                viewHolder.txtHomeProb.setText(String.format(Locale.ENGLISH, "%d%%", match.getOptionInfo().get(0).getProbability()));
                viewHolder.txtDrawProb.setText(String.format(Locale.ENGLISH, "%d%%", match.getOptionInfo().get(1).getProbability()));
                viewHolder.txtAwayProb.setText(String.format(Locale.ENGLISH, "%d%%", match.getOptionInfo().get(2).getProbability()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isHeader is checked before isLabel, so an entry flagged as both shows as a header, and
        // an entry with neither flag shows as a match row.
        if (matchList.get(position).isHeader()) {
            return VIEW_HEADER;
        } else if (matchList.get(position).isLabel()) {
            return VIEW_LABEL;
        } else {
            return VIEW_ITEM;
        }
    }

    /**
     * Label rows come from a fixed layout and have nothing bound to them.
     */
    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        public LabelViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txt_sportstake_half;

        HeaderViewHolder(View itemView) {
            super(itemView);
            txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView txtHomeTeam, txtAwayTeam;
        TextView txtProbability, txtHomeProb, txtDrawProb, txtAwayProb;
        Button checkBoxHome, checkBoxDraw, checkBoxAway;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            txtHomeTeam = itemView.findViewById(R.id.txtHomeTeam);
            txtAwayTeam = itemView.findViewById(R.id.txtAwayTeam);
            txtProbability = itemView.findViewById(R.id.txtProbability);
            txtHomeProb = itemView.findViewById(R.id.txtHomeProb);
            txtDrawProb = itemView.findViewById(R.id.txtDrawProb);
            txtAwayProb = itemView.findViewById(R.id.txtAwayProb);
            checkBoxHome = itemView.findViewById(R.id.checkBoxHome);
            checkBoxDraw = itemView.findViewById(R.id.checkBoxDraw);
            checkBoxAway = itemView.findViewById(R.id.checkBoxAway);
            // All three buttons share this holder as their listener, and onClick tells them apart
            // only by view id.
            checkBoxHome.setOnClickListener(this);
            checkBoxDraw.setOnClickListener(this);
            checkBoxAway.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the raw adapter position, which is also the matchList index; if the holder
            // has no adapter position, RecyclerView.NO_POSITION (-1) is passed through as it is.
            predictionListener.onPredictionUpdate(getAdapterPosition(), v.getId());
        }
    }

    /**
     * For the "SOCCER_4" game, converts an adapter position into a match number by subtracting a
     * fixed offset: positions 2 to 6 subtract one (3 gives 2), and 8 to 11 subtract three (9 gives
     * 6). Every other position, and every position for other games, is returned unchanged.
     * gameName must be set first, or equalsIgnoreCase on null throws NullPointerException.
     */
    private int getRealPosition(int position) {
        if (gameName.equalsIgnoreCase("SOCCER_4")) {
            if (position > 1 && position < 7) {
                return position - 1;
            } else if (position > 7 && position < 12) {
                return position - 3;
            }
        }
        return position;
    }

    public interface PredictionListener {
        /**
         * position is the matchList index of the tapped row and vId the id of the button tapped:
         * home, draw or away.
         */
        void onPredictionUpdate(int position, int vId);
    }
}
