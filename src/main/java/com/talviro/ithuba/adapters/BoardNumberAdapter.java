/*
 * Shows a grid of number balls that the player taps to pick numbers. Each Numbers item's type
 * field selects a primary or secondary holder; both inflate the same layout but style the ball and
 * text differently. Taps never change selection here: they only pass the tapped item to
 * OnNumberChangedListener, and binding reads isSelected to choose a coloured or grey ball. The two
 * setSaved methods replay a saved board by calling the listener once per saved number, as if each
 * had been tapped.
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

public class BoardNumberAdapter extends RecyclerView.Adapter {
    /**
     * Values stored in Numbers.type and returned as the RecyclerView view type.
     */
    public static final int VIEW_PRIMARY = 0;
    public static final int VIEW_SECONDARY = 1;

    private ArrayList<Numbers> numbersList;
    private OnNumberChangedListener listener;
    private String gameName;

    public interface OnNumberChangedListener {
        void onNumberSelected(Numbers n);
    }

    /**
     * Works on a copy, so removing the placeholder and clearing afterwards leave the caller's list
     * untouched.
     */
    public void setSavedNumberRapido(ArrayList<Numbers> savedNumbers, int maxSelections) {
        ArrayList<Numbers> number_lst = new ArrayList<Numbers>(savedNumbers);
        // Selected "X" placeholder entry, excluded from the replayed numbers
        Numbers xPlaceholder = new Numbers(){{setNumber("X");type=VIEW_PRIMARY;setSelected(true);setFrequency(0);}};

        // contains and remove match by Numbers.equals, so the placeholder is removed only if
        // equals treats it as equal to a saved entry, and only its first occurrence is removed.
        boolean isContains = number_lst.contains(xPlaceholder);
        if( isContains )
            number_lst.remove( xPlaceholder );

        for(int i=0; i<number_lst.size(); i++ ) {
            listener.onNumberSelected(number_lst.get(i));
        }
        number_lst.clear();
    }

    /**
     * Unlike the rapido variant, this mutates the caller's items, marking each unselected before
     * replay; "+" and "X" entries, in any case, are never sent to the listener.
     */
    public void setSavedNumber(ArrayList<Numbers> savedNumbers, int maxSelections) {
        for(int k=0; k<savedNumbers.size(); k++) {
            savedNumbers.get(k).setSelected(false);
            if( !savedNumbers.get(k).getNumber().equalsIgnoreCase("+") && !savedNumbers.get(k).getNumber().equalsIgnoreCase("X")){
                listener.onNumberSelected(savedNumbers.get(k));
            }
        }
    }

    public BoardNumberAdapter(ArrayList<Numbers> numbersList, OnNumberChangedListener listener, String gameName) {
        this.numbersList = numbersList;
        this.listener = listener;
        this.gameName = gameName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number, parent, false);
        // An unknown view type falls back to the primary holder.
        if (viewType == VIEW_PRIMARY) {
            return new NumbersPrimaryHolder(view);
        } else if (viewType == VIEW_SECONDARY) {
            return new NumbersSecondaryHolder(view);
        }
        return new NumbersPrimaryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_PRIMARY) {
            ((NumbersPrimaryHolder) holder).update(numbersList.get(position));
        } else if (holder.getItemViewType() == VIEW_SECONDARY) {
            ((NumbersSecondaryHolder) holder).update(numbersList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return numbersList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return numbersList.size();
    }


    /**
     * Sets its click listener once in the constructor and tags the ball with the bound item on
     * each bind.
     */
    class NumbersSecondaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txt_number;
        private ImageView img_ball;

        NumbersSecondaryHolder(View itemView) {
            super(itemView);
            txt_number = itemView.findViewById(R.id.txt_number);
            img_ball = itemView.findViewById(R.id.img_ball);
            img_ball.setOnClickListener(this);
        }

        public void update(Numbers n) {
            img_ball.setTag(n);
            txt_number.setText(n.getNumber());

            // A "+" entry keeps its place in the grid, since INVISIBLE still takes space, but
            // shows no ball.
            if (txt_number.getText().toString().equalsIgnoreCase("+")) {
                img_ball.setVisibility(View.INVISIBLE);
            } else {
                img_ball.setVisibility(View.VISIBLE);
                if (n.isSelected()) {
                    if (n.type == VIEW_SECONDARY) {
                        img_ball.setImageResource(Utils.getBallDrawable(gameName, n.getNumber(), true, true));
                    }else{
                        img_ball.setImageResource(Utils.getBallDrawable(gameName, n.getNumber(), true, false));
                    }
                    // Selected secondary-holder numbers use the game_powerball text colour
                    // whatever the game.
                    txt_number.setTextColor(txt_number.getResources().getColor(R.color.game_powerball));
                } else {
                    if (gameName.toLowerCase().contains("powerball"))
                        txt_number.setTextColor(txt_number.getContext().getResources().getColor(R.color.game_powerball));

                    img_ball.setImageResource(R.drawable.ball_grey);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The range check skips clicks while the holder has no valid adapter position, such as
            // NO_POSITION (-1) during removal.
            if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < numbersList.size())
                listener.onNumberSelected(numbersList.get(getAdapterPosition()));
        }
    }

    class NumbersPrimaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txt_number;
        private ImageView img_ball;

        NumbersPrimaryHolder(View itemView) {
            super(itemView);
            txt_number = itemView.findViewById(R.id.txt_number);
            img_ball = itemView.findViewById(R.id.img_ball);
        }

        void update(Numbers n) {

            // PICK3 shows the raw number string; other games show it formatted through
            // Utils.getBoardNumber.
            if( gameName.equalsIgnoreCase( "PICK3" ) ) {
                txt_number.setText(n.getNumber());
            }
            else
                txt_number.setText(Utils.getBoardNumber(n.getNumber()));

            // Unlike the secondary holder, the click listener is reattached on every bind.
            img_ball.setOnClickListener(this);
            if (n.isSelected()) {
                if (n.type == VIEW_PRIMARY) {
                    // A selected "X" entry is drawn with the game's selected ball for "0" instead
                    // of a number ball.
                    if( !n.getNumber().equalsIgnoreCase("X") ) {
                        img_ball.setImageResource(Utils.getBallDrawable(gameName, n.getNumber(), true, false));
                    }
                    else {
                        img_ball.setImageResource(Utils.getSelectedBallDrawable(gameName, "0"));
                    }
                    txt_number.setTextColor(txt_number.getContext().getResources().getColor(Utils.getSelectedBallDrawableTxt(gameName)));
                } else if (n.type == VIEW_SECONDARY) {
                    img_ball.setImageResource(Utils.getBallDrawable(gameName, n.getNumber(), true, true));
                    // The secondary text colour is looked up by the game name plus a suffix, so
                    // "powerball" becomes "powerballsecondary".
                    txt_number.setTextColor(txt_number.getContext().getResources().getColor(Utils.getSelectedBallDrawableTxt(gameName+"secondary")));
                }

            } else {
                if (gameName.toLowerCase().contains("powerball"))
                    txt_number.setTextColor(txt_number.getContext().getResources().getColor(R.color.game_powerball));
                img_ball.setImageResource(R.drawable.ball_grey);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < numbersList.size())
            {
                listener.onNumberSelected(numbersList.get(getAdapterPosition()));
            }
        }
    }
}
