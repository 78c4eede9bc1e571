/*
 * Builds one flat list of ball rows from two lists: the primary entries come first and the
 * secondary entries follow them. Each row is drawn by the inner ViewHolder from the single
 * item_number layout. Ball image and text colour come from Utils lookups keyed on the game name;
 * secondary balls are looked up under the game name with the suffix "secondary".
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

/**
 * Adapter for listing of selected numbers: the primary numbers followed by the optional secondary numbers.
 * In Powerball games primary numbers are shown on a grey ball.
 */

public class SelectedNumberAdapter extends RecyclerView.Adapter {
    /**
     * May be null. getItemCount then counts only the primary rows, so onBindViewHolder never
     * reaches the secondary branch.
     */
    private ArrayList<Numbers> listSecondary;
    private ArrayList<Numbers> listPrimary;
    private String gameName;

    public SelectedNumberAdapter(ArrayList<Numbers> listPrimary, ArrayList<Numbers> listSecondary, String gameName) {
        this.listPrimary = listPrimary;
        this.gameName = gameName;
        this.listSecondary = listSecondary;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the primary list map into the secondary list by subtracting the primary
        // size. With 5 primary and 2 secondary numbers, position 6 reads secondary index 1.
        Numbers n = position < listPrimary.size() ? listPrimary.get(position) : listSecondary.get(position - listPrimary.size());
        ViewHolder vh = (ViewHolder) holder;
        vh.update(n);
    }

    @Override
    public int getItemCount() {
        if (listSecondary != null) {
            return listPrimary.size() + listSecondary.size();
        }
        return listPrimary.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_number;
        ImageView img_ball;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_number = itemView.findViewById(R.id.txt_number);
            img_ball = itemView.findViewById(R.id.img_ball);
        }

        private void update(Numbers n) {
            txt_number.setText(Utils.setBallText(n.getNumber()));

            // The test runs on the text after Utils.setBallText has transformed the number, so a
            // row whose displayed text is "+" shows only that symbol and no ball.
            if (txt_number.getText().toString().equalsIgnoreCase("+")) {
                img_ball.setVisibility(View.INVISIBLE);
            } else {
                img_ball.setVisibility(View.VISIBLE);
                // type 0: primary number, type 1: secondary number
                if (n.type == 0) {
                    if (gameName.toLowerCase().contains("powerball")) {
                        img_ball.setImageResource(R.drawable.ball_grey);
                    } else if (!n.getNumber().equalsIgnoreCase("X")) {
                        img_ball.setImageResource(Utils.getSelectedBallDrawable(gameName, n.getNumber()));
                    }else{
                        // An "X" primary number has no drawable of its own, so the lookup uses "0"
                        // in its place.
                        img_ball.setImageResource(Utils.getSelectedBallDrawable(gameName, "0"));
                    }
                    txt_number.setTextColor(txt_number.getContext().getResources().getColor(Utils.getSelectedBallDrawableTxt(gameName)));
                } else if (n.type == 1) {
                    // For an "X" secondary number no image is set here, so the view keeps whatever
                    // image it already held.
                    if (!n.getNumber().equalsIgnoreCase("X")) {
                        img_ball.setImageResource(Utils.getSelectedBallDrawable(gameName + "secondary", n.getNumber()));
                    }
                    txt_number.setTextColor(txt_number.getContext().getResources().getColor(Utils.getSelectedBallDrawableTxt(gameName + "secondary")));
                }
            }
        }
    }
}
