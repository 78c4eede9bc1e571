/*
 * Shows one race's selectable options: position 0 is a race header, and each later position shows
 * one OptionInfo with its code and probability. Because of the header, adapter position p maps to
 * matchList index p - 1 both when binding and when a tap is reported. Taps go to the
 * PredictionListener together with the race number. The adapter never changes the checked flags
 * itself, so a row's highlight follows whatever isChecked returns at its next bind.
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
import com.talviro.ithuba.models.SLGameRuleModel.ResponseData.Market.EventDetail.OptionInfo;

import java.util.ArrayList;
import java.util.Locale;

public class SportsPicksAdapter extends RecyclerView.Adapter {

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_LABEL = 1;
    private static final int VIEW_ITEM = 2;

    private ArrayList<OptionInfo> matchList;
    private PredictionListener predictionListener;
    private boolean isMultiPlayAllowed;
    /**
     * Zero-based race index, shown to the user as raceNumber + 1 and passed back unchanged with
     * every tap.
     */
    private int raceNumber;
    private String gameName;

    public SportsPicksAdapter(ArrayList<OptionInfo> matchList, boolean isMultiPlayAllowed, PredictionListener predictionListener, int raceNumber) {
        this.matchList = matchList;
        this.predictionListener = predictionListener;
        this.isMultiPlayAllowed = isMultiPlayAllowed;
        this.raceNumber = raceNumber;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_picks, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picks, parent, false);
            return new ItemViewHolder(view);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (getItemViewType(position) == VIEW_HEADER) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // With raceNumber 0 the header reads "RACE 1", and the probability title puts "RACE 1"
            // and "PROBABILITIES" on two lines.
            viewHolder.txtRace.setText(String.format(Locale.ENGLISH, "RACE %d", (raceNumber + 1)));
            viewHolder.txtraceProb.setText(String.format(Locale.ENGLISH, "RACE %d\nPROBABILITIES", (raceNumber + 1)));
        } else if (getItemViewType(position) == VIEW_ITEM) {
            // Subtracts one to skip the header, so position 1 binds matchList index 0.
            OptionInfo match = matchList.get(position - 1);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Both drawables are fetched on every bind; only one is applied, depending on the
            // option's checked flag.
            Drawable checkDrawable = ContextCompat.getDrawable(context, R.drawable.bg_checkbox_green_fill);
            Drawable unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.bg_border_faf);
            // The medium font set here is replaced by the bold font below when the option is
            // checked.
            viewHolder.checkBoxHome.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_medium));
            viewHolder.txtProbability.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_medium));
            viewHolder.checkBoxHome.setText(match.getTpOptionCode());
            // A probability of 45 displays as "45%"; the doubled percent sign is a literal % in
            // the format.
            viewHolder.txtProbability.setText(String.format(Locale.ENGLISH, "%d%%", match.getProbability()));
            // A checked option gets white bold text on the filled background; an unchecked one
            // gets black medium text on the bordered background.
            viewHolder.checkBoxHome.setTextColor(match.isChecked() ? Color.WHITE : Color.BLACK);
            viewHolder.checkBoxHome.setTypeface(match.isChecked() ? ResourcesCompat.getFont(context, R.font.avenir_bold) : ResourcesCompat.getFont(context, R.font.avenir_medium));
            viewHolder.checkBoxHome.setBackground(match.isChecked() ? checkDrawable : unCheckDrawable);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty matchList still shows the header alone.
        return matchList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; every other position is an option row.
        if (position == 0) {
            return VIEW_HEADER;
        } else {
            return VIEW_ITEM;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtRace, txtraceProb;

        HeaderViewHolder(View itemView) {
            super(itemView);
            txtRace = itemView.findViewById(R.id.txtRace);
            txtraceProb = itemView.findViewById(R.id.txtRaceProb);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        Button checkBoxHome;
        TextView txtProbability;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBoxHome = itemView.findViewById(R.id.checkBoxHome);
            txtProbability = itemView.findViewById(R.id.txtHomeProb);
            // The listener is registered once, when the holder is created, so it reads the
            // holder's current position at click time rather than the position it was bound with.
            checkBoxHome.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Subtracts one for the header. If the holder has no adapter position,
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) and the listener receives
            // -2.
            predictionListener.onPredictionUpdate(getAdapterPosition() - 1, v.getId(), raceNumber);
        }
    }

    public interface PredictionListener {
        /**
         * position is the matchList index, vId the id of the tapped view and race the raceNumber
         * given to the constructor.
         */
        void onPredictionUpdate(int position, int vId, int race);
    }
}
