/*
 * Binds the matches of one fixture list into rows, one per map entry, in ascending numeric order
 * of their keys. The constructor snapshots and sorts the keys once, and getItemCount reports the
 * size of that snapshot. onBindViewHolder looks each sorted key back up in the shared map, fills
 * the row's text views and colours the result badge by the match status.
 */
package com.talviro.ithuba.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SportStakeUpcomingFixturesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

class SportStakeUpcomingFixtureRowAdapter extends RecyclerView.Adapter<SportStakeUpcomingFixtureRowAdapter.ViewHolder> {


    /**
     * The caller's map is held by reference, not copied, so lookups at bind time see later changes
     * to its values, while the row count stays fixed to the keys captured at construction.
     */
    HashMap<String, SportStakeUpcomingFixturesModel.Matches> matches;
    /**
     * Snapshot of the map's keys taken once in the constructor; row position p shows the match
     * stored under keys.get(p).
     */
    private final ArrayList<String> keys;

    public SportStakeUpcomingFixtureRowAdapter(HashMap<String, SportStakeUpcomingFixturesModel.Matches> matches) {
        this.matches = matches;
        keys = new ArrayList<>(matches.keySet());
        // Sorting happens once here, so keys added to the map later are never shown and keys
        // removed later are skipped at bind time.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Every key must parse as an integer or the sort throws NumberFormatException.
                // Numeric order gives "1", "2", "10", where plain string order would give "1",
                // "10", "2".
                return Integer.parseInt(o1) - Integer.parseInt(o2);
            }
        });
    }

    @NonNull
    @Override
    public SportStakeUpcomingFixtureRowAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sport_stake_fixtures, parent, false);
        return new SportStakeUpcomingFixtureRowAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SportStakeUpcomingFixtureRowAdapter.ViewHolder holder, int position) {
        // If a key has left the map since construction, nothing is bound and the row keeps
        // whatever its views showed before.
        if (matches.containsKey(keys.get(position))) {
            SportStakeUpcomingFixturesModel.Matches match = matches.get(keys.get(position));
            holder.position.setText(match.getPosition());
            holder.homeTeam.setText(match.getHomeTeam());
            holder.awayTeam.setText(match.getAwayTeam());
            holder.matchDate.setText(match.getDate());
            // The score cell always shows " - "; no score is read from the match.
            StringBuilder sbScore = new StringBuilder();
            sbScore.append(" - ");
            holder.matchScore.setText(sbScore);
            // Upper-cases only the first character, so "home win" becomes "Home win". An empty
            // status makes substring(0, 1) throw StringIndexOutOfBoundsException.
            String capitalizedString = match.getStatus().substring(0, 1).toUpperCase() + match.getStatus().substring(1);
            // Lower-casing the whole string makes the comparison case-insensitive; any status
            // other than the three listed gets the default colour.
            switch (capitalizedString.toLowerCase()) {
                case "home win":
                    holder.matchResult.setBackgroundColor(Color.parseColor("#15a96a"));
                    break;
                case "away win":
                    holder.matchResult.setBackgroundColor(Color.parseColor("#069edb"));
                    break;
                case "upcoming":
                    holder.matchResult.setBackgroundColor(Color.parseColor("#00746b"));
                    break;
                default:
                    holder.matchResult.setBackgroundColor(Color.parseColor("#e62439"));
                    break;
            }
            // The badge shows the capitalised status, not the lower-cased form used for the
            // comparison.
            holder.matchResult.setText(capitalizedString);
        }
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * Looks up the six text views once per inflated row so that binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView position;
        TextView homeTeam;
        TextView awayTeam;
        TextView matchDate;
        TextView matchScore;
        TextView matchResult;

        public ViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_position);
            homeTeam = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_home_team);
            awayTeam = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_away_date);
            matchDate = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_date);
            matchScore = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_score);
            matchResult = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_result);
        }
    }

}
