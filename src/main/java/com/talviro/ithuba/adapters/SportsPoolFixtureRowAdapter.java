/*
 * Shows the fixture rows of one draw, picking one of four row layouts per position from the
 * model's header flag, the game code and the match result. setGameCode must be called before the
 * list is laid out, because getItemViewType and onBindViewHolder both call equalsIgnoreCase on
 * gameName. Header rows show a label. PICK_4 rows show race, horse and result. All other rows show
 * teams, date, score and a result coloured by Utils.getColorForResult. For SOCCER_4 the row
 * numbers restart after each header through getRealPosition.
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
import java.util.Locale;

public class SportsPoolFixtureRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows to display, header rows included. The list is read by index and never copied or changed
     * here.
     */
    ArrayList<SportStakeFixtureRowModel> lastFixtureMatchesList;
    private String gameName;

    /**
     * View type ids returned by getItemViewType and turned into holders in onCreateViewHolder.
     * Their values only need to be distinct.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_ITEM_CRICKET = 3;
    private static final int VIEW_ITEM_4_PICK = 2;


    public SportsPoolFixtureRowAdapter(ArrayList<SportStakeFixtureRowModel> lastFixtureMatchesList) {
        this.lastFixtureMatchesList = lastFixtureMatchesList;
    }

    public void setGameCode(String gameCode) {
        gameName = gameCode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // VIEW_ITEM and VIEW_ITEM_CRICKET share the ViewHolder class but inflate different
        // layouts. Any other type, including VIEW_HEADER, falls through to the header layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_stake_fixtures, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_ITEM_4_PICK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_stake_4pick_fixtures, parent, false);
            return new SS4PickViewHolder(view);
        } else if (viewType == VIEW_ITEM_CRICKET) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_pool_fixture, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is worked out again from the same data, so the cast below matches the
        // holder class created for that type.
        if (getItemViewType(position) == VIEW_HEADER) {
            ((HeaderViewHolder) holder).txt_sportstake_half.setText(lastFixtureMatchesList.get(position).getHeaderText());
        } else if (getItemViewType(position) == VIEW_ITEM || getItemViewType(position) == VIEW_ITEM_CRICKET) {
            ((ViewHolder) holder).position.setText(String.valueOf(getRealPosition(position) + 1));
            ((ViewHolder) holder).homeTeam.setText(lastFixtureMatchesList.get(position).getHomeTeam());
            ((ViewHolder) holder).awayTeam.setText(lastFixtureMatchesList.get(position).getAwayTeam());
            ((ViewHolder) holder).matchDate.setText(lastFixtureMatchesList.get(position).getDateTimeWithoutParsing());
            // A null score leaves the score view as it is. Upcoming matches show "-" in place of
            // the score, and getResult must be non-null to be checked.
            if (lastFixtureMatchesList.get(position).getScore()!= null) {
                if (lastFixtureMatchesList.get(position).getResult().equalsIgnoreCase("upcoming"))
                    ((ViewHolder) holder).matchScore.setText("-");
                else
                    ((ViewHolder) holder).matchScore.setText(lastFixtureMatchesList.get(position).getScore());
            }
            // The toss is filled only for CRICKET_10 matches that are not upcoming, which are
            // exactly the rows given VIEW_ITEM_CRICKET and the cricket layout.
            if (gameName.equalsIgnoreCase("CRICKET_10") && !lastFixtureMatchesList.get(position).getResult().equalsIgnoreCase("upcoming")) {
                ((ViewHolder) holder).toss.setText(lastFixtureMatchesList.get(position).getTossResult());
                ((ViewHolder) holder).toss.setBackgroundColor(Utils.getColorForResult(lastFixtureMatchesList.get(position).getTossResult()));
            }
            ((ViewHolder) holder).matchResult.setBackgroundColor(Utils.getColorForResult(lastFixtureMatchesList.get(position).getResult()));
            ((ViewHolder) holder).matchResult.setText(lastFixtureMatchesList.get(position).getResult());
        } else if (getItemViewType(position) == VIEW_ITEM_4_PICK) {
            ((SS4PickViewHolder) holder).position.setText(String.valueOf(position + 1));
            ((SS4PickViewHolder) holder).race.setText(String.format(Locale.getDefault(), "Race %d", position + 1));

            // PICK_4 rows have no header rows, so the raw position is used. Position 2 shows "3"
            // and "Race 3".
            String result = lastFixtureMatchesList.get(position).getResult();

            // INVISIBLE hides the horse fields but keeps their space in the row. Upcoming races
            // show the result text in upper case on a fixed colour. Otherwise "canceled" gets one
            // colour and every other result another.
            if (result.equalsIgnoreCase("upcoming")) {
                ((SS4PickViewHolder) holder).horseName.setVisibility(View.INVISIBLE);
                ((SS4PickViewHolder) holder).horseNo.setVisibility(View.INVISIBLE);
                ((SS4PickViewHolder) holder).result.setBackgroundColor(Color.parseColor("#00746b"));
                ((SS4PickViewHolder) holder).result.setText(lastFixtureMatchesList.get(position).getResult().toUpperCase());
            } else {
                ((SS4PickViewHolder) holder).horseName.setVisibility(View.VISIBLE);
                ((SS4PickViewHolder) holder).horseNo.setVisibility(View.VISIBLE);
                ((SS4PickViewHolder) holder).horseName.setText(lastFixtureMatchesList.get(position).getHorseName());
                ((SS4PickViewHolder) holder).horseNo.setText(lastFixtureMatchesList.get(position).getHorseNumber());
                ((SS4PickViewHolder) holder).result.setBackgroundColor(Color.parseColor(result.equalsIgnoreCase("canceled") ? "#e62439" : "#15a96a"));
                ((SS4PickViewHolder) holder).result.setText(result);
            }

            ((SS4PickViewHolder) holder).date.setText(lastFixtureMatchesList.get(position).getDateTimeWithoutParsing());
        }
    }


    @Override
    public int getItemCount() {
        // Counts header rows as well, since they are entries of the same list.
        return lastFixtureMatchesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag is checked first, so a header row stays a header whatever the game code.
        if (lastFixtureMatchesList.get(position).isHeader()) {
            return VIEW_HEADER;
        }
        if (gameName.equalsIgnoreCase("PICK_4")) {
            return VIEW_ITEM_4_PICK;
        }
        // For CRICKET_10 the result decides the layout: upcoming matches use the plain layout, and
        // played ones use the layout that has a toss field.
        if (gameName.equalsIgnoreCase("CRICKET_10") && !lastFixtureMatchesList.get(position).getResult().equalsIgnoreCase("upcoming"))
            return VIEW_ITEM_CRICKET;
        else {
            return VIEW_ITEM;
        }
    }

    /**
     * For SOCCER_4 the list holds headers at 0 and 5 with four matches after each. Positions 1–4
     * map to 0–3 and 6–9 map to 0–3, so each half is numbered 1 to 4. For example, position 7
     * gives 1 and is shown as "2". Any other position, and every position in other games, is
     * returned unchanged.
     */
    private int getRealPosition(int position) {
        if (gameName.equalsIgnoreCase("SOCCER_4")) {
            if (position > 0 && position < 5) {
                return position - 1;
            } else if (position > 5 && position < 10) {
                return position - 6;
            } else {
                return position;
            }
        } else
            return position;
    }

    /**
     * Holds the single label view of a header row.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txt_sportstake_half;

        HeaderViewHolder(View itemView) {
            super(itemView);
            txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The same fields are looked up in both team layouts, so each layout must use these ids
         * for binding to reach them.
         */
        TextView position, homeTeam, awayTeam, matchDate, matchScore, toss, matchResult;

        public ViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_position);
            homeTeam = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_home_team);
            awayTeam = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_away_date);
            toss = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_toss);
            matchDate = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_date);
            matchScore = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_score);
            matchResult = itemView.findViewById(R.id.txt_sportstake_upcoming_fixture_row_match_result);

        }
    }

    /**
     * Holds the views of a PICK_4 race row from the 4-pick layout.
     */
    public static class SS4PickViewHolder extends RecyclerView.ViewHolder {
        TextView position, race, horseName, horseNo, date, result;

        public SS4PickViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.txt_sportstake_fixture_row_position);
            race = itemView.findViewById(R.id.txt_sportstake_fixture_row_race);
            horseName = itemView.findViewById(R.id.txt_sportstake_fixture_row_horse_name);
            horseNo = itemView.findViewById(R.id.txt_sportstake_fixture_row_horse_no);
            date = itemView.findViewById(R.id.txt_sportstake_fixture_row_date);
            result = itemView.findViewById(R.id.txt_sportstake_fixture_row_result);

        }
    }
}
