/*
 * Builds a manual-pick list from one list of SportStakeModel rows. Each row is drawn as a header,
 * a static label or a match row, according to its isHeader and isLabel flags. A match row shows
 * the two team names and three outcome buttons styled from the model's home, draw and away flags.
 * A button tap only forwards the row's adapter position and the tapped button's view id to
 * PredictionListener. The adapter never writes the flags, so a button's look changes only after
 * the models change and the row is bound again.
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

public class SportStakeManualAdapter extends RecyclerView.Adapter {
    public interface PredictionListener {
        /**
         * position is the adapter position of the tapped row, and id is the view id of whichever
         * of the three outcome buttons was tapped.
         */
        void onPredictionUpdate(int position, int id);
    }

    private ArrayList<SportStakeModel> matchList;
    private PredictionListener predictionListener;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final static int VIEW_HEADER = 0, VIEW_LABEL = 1, VIEW_ITEM = 2;

    public SportStakeManualAdapter(ArrayList<SportStakeModel> matchList, PredictionListener predictionListener) {
        this.matchList = matchList;
        this.predictionListener = predictionListener;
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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake13_manual, parent, false);
            return new ItemViewHolder(view);
        }

        // getItemViewType only returns the three ids above, so this line is not reached through
        // normal binding.
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Label rows fall through both branches below and get no binding, so their layout shows
        // exactly as inflated.
        SportStakeModel match = matchList.get(position);

        if (getItemViewType(position) == VIEW_HEADER) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.txt_sportstake_half.setText(match.getHeaderText());
        } else if (getItemViewType(position) == VIEW_ITEM) {
            ItemViewHolder item = (ItemViewHolder) holder;
            // Odd positions get the first tint and even positions the second.
            if (position % 2 == 1) {
                Utils.setBackgroundDrawableColorInt(item.itemView, Color.parseColor("#1500a669"));
            } else {
                Utils.setBackgroundDrawableColorInt(item.itemView, Color.parseColor("#15c9c9c9"));
            }
            item.txtHomeTeam.setText(match.getHomeTeamName());
            item.txtAwayTeam.setText(match.getAwayTeamName());
            // Each outcome button is styled from its own flag alone, so several can look selected
            // if the model sets several flags. Selected means the filled drawable, white text and
            // bold font. Unselected means the border drawable, black text and medium font.
            Drawable checkDrawable = ContextCompat.getDrawable(context, R.drawable.bg_checkbox_green_fill);
            Drawable unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.bg_border_faf);
            item.checkBoxHome.setBackground(match.isHomeChecked() ? checkDrawable : unCheckDrawable);
            item.checkBoxAway.setBackground(match.isAwayChecked() ? checkDrawable : unCheckDrawable);
            item.checkBoxDraw.setBackground(match.isDrawChecked() ? checkDrawable : unCheckDrawable);

            item.checkBoxHome.setTextColor(match.isHomeChecked() ? Color.WHITE : Color.BLACK);
            item.checkBoxAway.setTextColor(match.isAwayChecked() ? Color.WHITE : Color.BLACK);
            item.checkBoxDraw.setTextColor(match.isDrawChecked() ? Color.WHITE : Color.BLACK);

            item.checkBoxHome.setTypeface(match.isHomeChecked() ? ResourcesCompat.getFont(context, R.font.avenir_bold) : ResourcesCompat.getFont(context, R.font.avenir_medium));
            item.checkBoxAway.setTypeface(match.isAwayChecked() ? ResourcesCompat.getFont(context, R.font.avenir_bold) : ResourcesCompat.getFont(context, R.font.avenir_medium));
            item.checkBoxDraw.setTypeface(match.isDrawChecked() ? ResourcesCompat.getFont(context, R.font.avenir_bold) : ResourcesCompat.getFont(context, R.font.avenir_medium));

        }
    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txt_sportstake_half;

        HeaderViewHolder(View itemView) {
            super(itemView);
            txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);
        }
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {

        public LabelViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // isHeader is tested before isLabel, so a model with both flags set is drawn as a header.
        if (matchList.get(position).isHeader()) {
            return VIEW_HEADER;
        } else if (matchList.get(position).isLabel()) {
            return VIEW_LABEL;
        }
        return VIEW_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtHomeTeam, txtAwayTeam,
                txtProbability,
                txtHomeProb,
                txtDrawProb,
                txtAwayProb;
        Button checkBoxHome, checkBoxDraw, checkBoxAway;
        View itemView;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.txtHomeTeam = itemView.findViewById(R.id.txtHomeTeam);
            this.txtAwayTeam = itemView.findViewById(R.id.txtAwayTeam);
            this.txtProbability = itemView.findViewById(R.id.txtProbability);
            this.txtHomeProb = itemView.findViewById(R.id.txtHomeProb);
            this.txtDrawProb = itemView.findViewById(R.id.txtDrawProb);
            this.txtAwayProb = itemView.findViewById(R.id.txtAwayProb);
            this.checkBoxHome = itemView.findViewById(R.id.checkBoxHome);
            this.checkBoxDraw = itemView.findViewById(R.id.checkBoxDraw);
            this.checkBoxAway = itemView.findViewById(R.id.checkBoxAway);
            // The holder is the click listener for all three buttons, and onClick tells them apart
            // only by view id.
            checkBoxHome.setOnClickListener(this);
            checkBoxDraw.setOnClickListener(this);
            checkBoxAway.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the position reflects any inserts or
            // removals made since the row was bound.
            predictionListener.onPredictionUpdate(getAdapterPosition(), v.getId());
        }
    }
}
