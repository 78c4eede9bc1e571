/*
 * Feeds a RecyclerView with one flat list of fixture rows, where the row model's isHeader flag
 * decides whether a row is a section header or a match. getItemViewType picks the view type,
 * onCreateViewHolder inflates the header layout or one of two match layouts, and onBindViewHolder
 * fills the views. Match rows show a 1-based number from getRealPosition, a score and a result
 * label coloured by outcome. setGameCode must be called before rows are created or bound, since
 * both paths read gameName.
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
import com.talviro.ithuba.models.SportStakeFixtureRowModel;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

public class SportStakeLastFixtueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<SportStakeFixtureRowModel> lastFixtureMatchesList;
    /**
     * View type codes returned by getItemViewType and checked when creating and binding holders.
     */
    private final static int VIEW_HEADER = 0, VIEW_ITEM = 1;
    /**
     * Set only by setGameCode; while null, creating or binding a match row throws on the
     * equalsIgnoreCase calls.
     */
    private String gameName;

    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView txt_sportstake_half;
        HeaderViewHolder(View itemView) {
            super(itemView);
            txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView position, homeTeam, awayTeam, matchDate, matchScore, matchResult;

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

    public SportStakeLastFixtueAdapter(ArrayList<SportStakeFixtureRowModel> lastFixtureMatchesList) {
        this.lastFixtureMatchesList = lastFixtureMatchesList;
    }
    public void setGameCode(String gameName){
        this.gameName = gameName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

            if(viewType == VIEW_ITEM) {
                // These three game names get the sports-pool row layout and every other name the
                // sport stake layout; one ViewHolder serves both, so both layouts must carry the
                // same view IDs.
                if (gameName.equalsIgnoreCase("SOCCER_4") || gameName.equalsIgnoreCase("CRICKET_10") || gameName.equalsIgnoreCase("PICK_4")){
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportspool_fixtures, parent, false);
                }else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_stake_fixtures, parent, false);
                }
                return new SportStakeLastFixtueAdapter.ViewHolder(view);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_header, parent, false);
                return new SportStakeLastFixtueAdapter.HeaderViewHolder(view);
            }



    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the model, so the holder's class must match the row's
        // isHeader flag or the cast fails.
        if (getItemViewType(position)==VIEW_HEADER){
            ((HeaderViewHolder) holder).txt_sportstake_half.setText(lastFixtureMatchesList.get(position).getHeaderText());
        }else if (getItemViewType(position)==VIEW_ITEM){


            ((ViewHolder) holder).position.setText(String.valueOf(getRealPosition(position) + 1));
            ((ViewHolder) holder).homeTeam.setText(lastFixtureMatchesList.get(position).getHomeTeam());
            ((ViewHolder) holder).awayTeam.setText(lastFixtureMatchesList.get(position).getAwayTeam());
            ((ViewHolder) holder).matchDate.setText(lastFixtureMatchesList.get(position).getDateTime());

            StringBuilder sbScore = new StringBuilder();

           // The score view is hidden for sports-pool games, but its text is still set below.
           if (Utils.isSportsPoolGame(gameName)){
            ((ViewHolder) holder).matchScore.setVisibility(View.GONE);
            }
            String score = lastFixtureMatchesList.get(position).getScore();
            // Only a digits-dash-digits score is rebuilt, and parseInt drops leading zeros, so
            // "02-1" shows as "2-1"; null or any other form shows "-". A digit run too large for
            // an int makes parseInt throw.
            if (score != null && score.matches("\\d+-\\d+")) {
                String[] scores = score.split("-");
                sbScore.append(Integer.parseInt(scores[0]));
                sbScore.append("-");
                sbScore.append(Integer.parseInt(scores[1]));
            } else {
                sbScore.append("-");
            }
            ((ViewHolder) holder).matchScore.setText(sbScore);

            // Matching is on the lowercased result, so "Home Win" and "home win" get the same
            // colour; any unlisted result takes the default colour, and a null result throws.
            switch (lastFixtureMatchesList.get(position).getResult().toLowerCase()) {
                case "home win":
                    ((ViewHolder) holder).matchResult.setBackgroundColor(Color.parseColor("#15a96a"));
                    break;
                case "away win":
                    ((ViewHolder) holder).matchResult.setBackgroundColor(Color.parseColor("#069edb"));
                    break;

                case "upcoming":
                    ((ViewHolder) holder).matchResult.setBackgroundColor(Color.parseColor("#00746b"));
                    break;
                default:
                    ((ViewHolder) holder).matchResult.setBackgroundColor(Color.parseColor("#e62439"));
                    break;
            }

            ((ViewHolder) holder).matchResult.setText(lastFixtureMatchesList.get(position).getResult());
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header rows, since headers and matches share one list.
        return lastFixtureMatchesList.size();
    }
    @Override
    public int getItemViewType(int position) {
        if (lastFixtureMatchesList.get(position).isHeader()){
            return VIEW_HEADER;
        }
        return VIEW_ITEM;
    }
    // Match number within its half, skipping the header rows
    private int getRealPosition(int position) {
        // SS08 assumes headers at positions 0 and 9, so 1 to 8 and 10 to 17 both map to 0 to 7;
        // position 12 gives 2 and shows as "3". Positions from 18 on come back unchanged.
        if (gameName.equalsIgnoreCase("SS08")) {
            if (position > 0 && position < 9) {
                return position - 1;
            } else if (position > 9 && position < 18) {
                return position - 10;
            } else return position;
        } else if (gameName.equalsIgnoreCase("SOCCER_4")) {
            if (position > 0 && position < 5) {
                return position - 1;
            } else if (position > 5 && position < 10) {
                return position - 6;
            } else return position;
        }
        // Other games number by raw adapter position, so any header rows they hold are counted.
        return position;
    }
}
