/*
 * Lists a player's saved number sets for one game. Each row shows the main numbers, any extra
 * numbers after a separator, and an optional bet type. A tap on a row's play or delete button goes
 * to the OnItemSelected listener with the row's adapter position at click time, and the caller,
 * which owns the list, acts on it. When selectOnly is set the delete button is hidden, so rows can
 * only be played.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.Numbers;
import com.talviro.ithuba.models.SavedNumbers;

import java.util.ArrayList;
import java.util.List;

public class SavedNumberAdapter extends RecyclerView.Adapter<SavedNumberAdapter.ViewHolder> {

    private final List<SavedNumbers> savedNumbers;
    private final String gameName;
    private final OnItemSelected listener;
    /**
     * When true, every bound row hides its delete button, so the list can only be used to pick a
     * saved set.
     */
    private final boolean selectOnly;

    /**
     * Both callbacks receive the adapter position at the moment of the click, which may differ
     * from the position the row was first bound at.
     */
    public interface OnItemSelected {
        void onSaveClick(int position);

        void onDeleteClick(int position);
    }

    public SavedNumberAdapter(List<SavedNumbers> savedNumbers, String gameName, OnItemSelected listener, boolean selectOnly) {
        this.savedNumbers = savedNumbers;
        this.gameName = gameName;
        this.listener = listener;
        this.selectOnly = selectOnly;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_number, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SavedNumbers saved = savedNumbers.get(position);
        // Main and extra numbers are joined separately so that the separator is added only when
        // the extra group has at least one number.
        String numbers = join(saved.getPrimarySavedNumbers()), secondary = join(saved.getSecondarySavedNumbers());
        if (!secondary.isEmpty()) {
            // The separator depends on the game name, compared ignoring case: for main 1, 5, 9 and
            // extra 3, "powerball" gives "1  5  9  +  3" and any other game gives "1  5  9  |  3".
            numbers += ("powerball".equalsIgnoreCase(gameName) ? "  +  " : "  |  ") + secondary;
        }
        holder.txtNumbers.setText(numbers);
        holder.txtBetType.setText(saved.getBetType());
        // Visibility is set on every bind, so a recycled row that had a bet type does not keep
        // showing it for a row without one.
        holder.txtBetType.setVisibility(TextUtils.isEmpty(saved.getBetType()) ? View.GONE : View.VISIBLE);
        holder.btnDelete.setVisibility(selectOnly ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns an empty string for a null list or for one holding only "+" entries, which is what
     * lets onBindViewHolder skip the separator.
     */
    private static String join(List<Numbers> numbers) {
        List<String> list = new ArrayList<>();
        if (numbers != null) {
            for (Numbers n : numbers) {
                if (!"+".equals(n.getNumber())) list.add(n.getNumber()); // "+" only parts main and extra numbers on screen
            }
        }
        return TextUtils.join("  ", list);
    }

    @Override
    public int getItemCount() {
        return savedNumbers == null ? 0 : savedNumbers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView txtNumbers, txtBetType, btnPlay, btnDelete;

        ViewHolder(View itemView) {
            super(itemView);
            txtNumbers = itemView.findViewById(R.id.txt_saved_numbers);
            txtBetType = itemView.findViewById(R.id.txt_saved_bet_type);
            btnPlay = itemView.findViewById(R.id.btn_saved_number_play);
            btnDelete = itemView.findViewById(R.id.btn_saved_number_delete);
            btnPlay.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click can arrive after its item was removed and before layout catches up, when the
            // position is NO_POSITION; such clicks are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Only the play and delete buttons have this holder as their listener, so any click
            // that is not on delete is reported as onSaveClick.
            if (v == btnDelete) {
                listener.onDeleteClick(getAdapterPosition());
            } else {
                listener.onSaveClick(getAdapterPosition());
            }
        }
    }
}
