/*
 * Lists upcoming fixtures in two halves: a "1st Half" header, eight fixtures, a "2nd Half" header,
 * then the remaining fixtures. The constructor sorts the map's keys as integers and inserts the
 * two header labels into that key list. The list then drives the row count, the view type and the
 * lookup of each row's match in the map. Fixture rows show the teams, the date, a fixed score
 * placeholder and a status coloured by its value.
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

class Sportstake8UpcomingRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;

    /**
     * Keyed by numeric strings, which the constructor's sort parses as integers.
     */
    HashMap<String, SportStakeUpcomingFixturesModel.Matches> matches;
    private final ArrayList<String> keys;


    public Sportstake8UpcomingRowAdapter(HashMap<String, SportStakeUpcomingFixturesModel.Matches> matches){
        this.matches = matches;
        keys = new ArrayList<>(matches.keySet());
        // Sorts in numeric rather than text order, so "10" comes after "9"; a key that is not a
        // number throws NumberFormatException.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.parseInt(o1)-Integer.parseInt(o2);
            }
        });
        keys.add(0, "1st Half");
        // Index 9 falls right after "1st Half" plus eight fixtures, so the map needs at least
        // eight keys or add throws IndexOutOfBoundsException. With keys "1" to "16" the list holds
        // 18 entries: header, 1–8, header, 9–16.
        keys.add(9, "2nd Half");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_stake_fixtures, parent, false);
            return new ViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int view_type = getItemViewType(position);
        if (view_type == VIEW_ITEM) {
            ViewHolder vH = (ViewHolder) holder;
            // Header labels never reach this branch, but a fixture key with no match returns early
            // and leaves the recycled row's old text in place.
            if (!matches.containsKey(keys.get(position)))
                return;
            SportStakeUpcomingFixturesModel.Matches match = matches.get(keys.get(position));
            int lbl_pos = Integer.parseInt(match.getPosition());
            // Second-half positions above 8 restart at 1, so position 12 shows 4.
            vH.position.setText(String.valueOf(lbl_pos > 8 ? lbl_pos - 8 : lbl_pos));
            vH.homeTeam.setText(match.getHomeTeam());
            vH.awayTeam.setText(match.getAwayTeam());
            vH.matchDate.setText(match.getDate());
            vH.matchScore.setText(" - ");
            // Capitalises only the first letter for display, so "away win" shows "Away win", and
            // an empty status throws in substring. The switch lowercases the text again, so
            // matching ignores case, and any status other than the three listed gets the default
            // colour.
            String status = match.getStatus().substring(0,1).toUpperCase() + match.getStatus().substring(1);
            switch (status.toLowerCase()){
                case "upcoming":vH.matchResult.setBackgroundColor(Color.parseColor("#00746b"));
                    break;
                case "away win":vH.matchResult.setBackgroundColor(Color.parseColor("#069edb"));
                    break;
                case "home win":vH.matchResult.setBackgroundColor(Color.parseColor("#15a96a"));
                    break;
                default:vH.matchResult.setBackgroundColor(Color.parseColor("#e62439"));
            }
            vH.matchResult.setText(status);
        }else{
            HeaderViewHolder vH = (HeaderViewHolder) holder;
            vH.txt_sportstake_half.setText(keys.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any key containing "Half" counts as a header, which covers both inserted labels.
        if (keys.get(position).contains("Half"))
            return VIEW_HEADER;
        else
            return VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    private int getRealPosition(int position){
        if (position > 0 && position < 9){
            return position - 1;
        }
        if (position > 9 && position < 18){
            return position - 2;
        }
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView position, homeTeam, awayTeam, matchDate, matchScore, matchResult;

        public ViewHolder(View itemView){
            super(itemView);
            position = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_position);
            homeTeam = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_home_team);
            awayTeam = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_away_date);
            matchDate = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_date);
            matchScore = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_score);
            matchResult = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_result);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView txt_sportstake_half;

        HeaderViewHolder(View itemView){
            super(itemView);
            txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);
        }
    }
}
