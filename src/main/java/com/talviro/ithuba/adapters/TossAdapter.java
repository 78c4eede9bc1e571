/*
 * Shows a list of SportStakeModel rows as section headers, label rows or match rows, each match
 * row having home and away toggle buttons. getItemViewType reads each model's header and label
 * flags, and onCreateViewHolder and onBindViewHolder both rely on that type. A button press only
 * calls PredictionListener with the row position and the pressed button's id. Binding reads
 * isHomeChecked and isAwayChecked, so the caller must update the model and notify the adapter
 * before a selection shows.
 */
package com.talviro.ithuba.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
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

public class TossAdapter extends RecyclerView.Adapter {

    /**
     * The constructor keeps the caller's list reference, so rows added or changed by the caller
     * appear once the adapter is notified.
     */
    private ArrayList<SportStakeModel> matchList;
    private PredictionListener predictionListener;

    /**
     * getItemViewType returns these values, and onCreateViewHolder and onBindViewHolder branch on
     * them.
     */
    private static final int VIEW_HEADER = 0, VIEW_LABEL = 1, VIEW_ITEM = 2;

    public TossAdapter(ArrayList<SportStakeModel> list, PredictionListener predictionListener) {
        this.matchList = list;
        this.predictionListener = predictionListener;
    }

    /**
     * Each of the three view types gets its own layout and holder class, so the casts in
     * onBindViewHolder match the holder created here.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        if (viewType == VIEW_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_header, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == VIEW_LABEL) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_label, parent, false);
            return new LabelViewHolder(v);
        } else if (viewType == VIEW_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toss_manual, parent, false);
            return new ItemViewHolder(v);
        }
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context ctx = holder.itemView.getContext();
        // The model is fetched before the type check. Label rows match neither branch below and
        // bind nothing.
        SportStakeModel match = matchList.get(position);
        if (getItemViewType(position) == VIEW_HEADER) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.txt_sportstake_half.setText(match.getHeaderText());
        } else if (getItemViewType(position) == VIEW_ITEM) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // Stripes follow the list position, which also counts header and label rows. With a
            // header at 0 and matches at 1 and 2, the match at 1 gets the first tint and the match
            // at 2 gets the second.
            if (position % 2 == 1) {
                Utils.setBackgroundDrawableColorInt(vh.constraint_home, Color.parseColor("#1500a669"));
                Utils.setBackgroundDrawableColorInt(vh.constraint_away, Color.parseColor("#1500a669"));
            } else {
                Utils.setBackgroundDrawableColorInt(vh.constraint_home, Color.parseColor("#15c9c9c9"));
                Utils.setBackgroundDrawableColorInt(vh.constraint_away, Color.parseColor("#15c9c9c9"));
            }
            vh.txtHomeTeam.setText(match.getHomeTeamName());
            vh.txtAwayTeam.setText(match.getAwayTeamName());
            // One flag per side drives that button's background, text colour and font together. A
            // selected side gets the filled background, white text and the bold font; an
            // unselected side gets the border, black text and the medium font.
            Drawable checked = ContextCompat.getDrawable(ctx, R.drawable.bg_checkbox_green_fill);
            Drawable unChecked = ContextCompat.getDrawable(ctx, R.drawable.bg_border_faf);
            vh.checkBoxHome.setBackground(match.isHomeChecked() ? checked : unChecked);
            vh.checkBoxAway.setBackground(match.isAwayChecked() ? checked : unChecked);
            vh.checkBoxHome.setTextColor(match.isHomeChecked() ? Color.WHITE : Color.BLACK);
            vh.checkBoxAway.setTextColor(match.isAwayChecked() ? Color.WHITE : Color.BLACK);
            vh.checkBoxHome.setTypeface(match.isHomeChecked() ? ResourcesCompat.getFont(ctx, R.font.avenir_bold) : ResourcesCompat.getFont(ctx, R.font.avenir_medium));
            vh.checkBoxAway.setTypeface(match.isAwayChecked() ? ResourcesCompat.getFont(ctx, R.font.avenir_bold) : ResourcesCompat.getFont(ctx, R.font.avenir_medium));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header and label rows, because they live in the same list as the
        // matches.
        return matchList.size();
    }

    /**
     * The header flag is tested first, so a model flagged as both header and label is shown as a
     * header.
     */
    @Override
    public int getItemViewType(int position) {
        if (matchList.get(position).isHeader()) {
            return VIEW_HEADER;
        } else if (matchList.get(position).isLabel()) {
            return VIEW_LABEL;
        } else {
            return VIEW_ITEM;
        }

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txt_sportstake_half;

        HeaderViewHolder(View itemView) {
            super(itemView);
            txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);
        }
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {

        TextView draw_label;

        public LabelViewHolder(View itemView) {
            super(itemView);
            draw_label = itemView.findViewById(R.id.draw_label);
            // The label text view is hidden as soon as the holder is built, and nothing later
            // makes it visible again.
            draw_label.setVisibility(View.GONE);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemView;
        TextView txtHomeTeam, txtAwayTeam, txtProbability, txtHomeProb, txtAwayProb, txtDrawProb;
        Button checkBoxHome, checkBoxAway;
        ConstraintLayout constraint_home, constraint_away;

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
            checkBoxAway = itemView.findViewById(R.id.checkBoxAway);
            constraint_home = itemView.findViewById(R.id.constraint_home);
            constraint_away = itemView.findViewById(R.id.constraint_away);

            // Both buttons share this holder as their click listener, so onClick tells them apart
            // only by view id.
            checkBoxHome.setOnClickListener(this);
            checkBoxAway.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from getAdapterPosition, which RecyclerView reports as
            // NO_POSITION while the row is being removed or a layout is pending. The id is that of
            // checkBoxHome or checkBoxAway.
            predictionListener.onPredictionUpdate(getAdapterPosition(), view.getId());
        }
    }

    /**
     * Implementers receive the row index and the pressed button's id, and are expected to change
     * the model's checked flags themselves.
     */
    public interface PredictionListener {
        void onPredictionUpdate(int position, int id);
    }
}
