/*
 * Shows one card per draw, each with the draw number, a title built from the fixture type, three
 * dates and a nested list of its fixtures. On each bind, the events of the game's market key or
 * keys are converted into SportStakeFixtureRowModel rows in lastFixtureMatchesList. For SOCCER_4
 * two header rows are inserted, and the rows go to a new SportsPoolFixtureRowAdapter with the same
 * game code. setGameCode must be called before binding. The add helpers append to the list field
 * that onBindViewHolder has just recreated.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.DrawDetails;
import com.talviro.ithuba.models.SportStakeFixtureRowModel;
import com.talviro.ithuba.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportsPoolUpcomingFixuresAdapter extends RecyclerView.Adapter<SportsPoolUpcomingFixuresAdapter.ViewHolder> {

    ArrayList<DrawDetails> drawDetails;
    private String gameName;

    public SportsPoolUpcomingFixuresAdapter(ArrayList<DrawDetails> drawDetails) {
        this.drawDetails = drawDetails;
    }

    /**
     * Rows for the draw currently being bound. The field is replaced on each bind and filled by
     * the add helpers.
     */
    ArrayList<SportStakeFixtureRowModel> lastFixtureMatchesList;

    public void setGameCode(String gameCode) {

        gameName = gameCode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_upcoming_fixture, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Utils.setBackgroundDrawableColor(holder.table_index, R.color.black);

        DrawDetails fixture = drawDetails.get(position);
        holder.txtFixtureNo.setText(fixture.drawNo);

        // Split the string into an array of words
        String[] arr = fixture.fixtureType.split(" ");
        // Title-cases each space-separated word. "FULL TIME" becomes "Full Time Fixture Result".
        // Every word needs at least one character, because charAt(0) throws on the empty word that
        // a double space produces.
        StringBuilder builder = new StringBuilder();

        // Iterate through each word
        for (String value : arr) {
            // Append the uppercase first character of the word followed by lowercase for the rest
            builder.append(Character.toUpperCase(value.charAt(0)));
            builder.append(value.substring(1).toLowerCase());
            builder.append(" ");
        }

        // Append "Fixture Result" if gameCode is not 4pick
        if (!gameName.equalsIgnoreCase("PICK_4")) {
            // PICK_4 titles skip this suffix and keep the trailing space from the loop.
            builder.append("Fixture Result");
        }

        // Show the resulting formatted string
        holder.txtFixtureNoLabel.setText(builder.toString());

        // Keeps only the text before the first space of each date string.
        holder.txtOpeningDate.setText(fixture.drawSaleDate.split(" ")[0]);
        holder.txtClosingDate.setText(fixture.drawFreezeDate.split(" ")[0]);
        holder.txtDrawDatw.setText(fixture.drawDate.split(" ")[0]);


        // For PICK_4 the race label row is shown in place of the match label row.
        if (gameName.equalsIgnoreCase("PICK_4")) {
            holder.table_row_match_label.setVisibility(View.GONE);
            holder.table_row_match_race_label.setVisibility(View.VISIBLE);
        }


        lastFixtureMatchesList = new ArrayList<>();
        String keyForGame = "";
        String key2ForGame = "";

        // SOCCER_4 adds the half-time market first so its rows come before the full-time rows.
        // Game codes not listed here leave the nested list empty.
        if (gameName.equalsIgnoreCase("SOCCER_4")) {
            keyForGame = "ONE_X_TWO";
            key2ForGame = "HALF_TIME_ONE_X_TWO";

            addMatchListUsingList(key2ForGame, fixture);
            addMatchListUsingList(keyForGame, fixture);
        } else if (gameName.equalsIgnoreCase("CRICKET_10")) {
            keyForGame = "ONE_X_TWO";

            addMatchListUsingList(keyForGame, fixture);
        } else if (gameName.equalsIgnoreCase("RUGBY_10")) {
            keyForGame = "ONE_X_TWO";

            addMatchListUsingList(keyForGame, fixture);
        } else if (gameName.equalsIgnoreCase("PICK_4")) {
            keyForGame = "WINNER";

            addMatchListUsingList(keyForGame,fixture);
        }

        // Header 1 at index 0 pushes the half-time rows to 1–4, so index 5 is where the full-time
        // rows begin. This needs at least four half-time events, or add(5, …) throws
        // IndexOutOfBoundsException, and it matches the numbering in
        // SportsPoolFixtureRowAdapter.getRealPosition.
        if (gameName.equalsIgnoreCase("SOCCER_4")) {
            SportStakeFixtureRowModel header1 = new SportStakeFixtureRowModel();
            SportStakeFixtureRowModel header2 = new SportStakeFixtureRowModel();

            header1.setHeader(true);
            header1.setHeaderText("1st Half");

            header2.setHeader(true);
            header2.setHeaderText("Full Time");

            lastFixtureMatchesList.add(0, header1);
            lastFixtureMatchesList.add(5, header2);
        }

        // A new nested adapter is created on every bind, reading the list just built.
        SportsPoolFixtureRowAdapter sportsPoolFixtureRowAdapter = new SportsPoolFixtureRowAdapter(lastFixtureMatchesList);
        sportsPoolFixtureRowAdapter.setGameCode(gameName);
        holder.rvUpcomingFixturesRow.setAdapter(sportsPoolFixtureRowAdapter);
    }

    private void addMatchList(String keyForName, DrawDetails fixture) {
        // The map-based variant serialises the market's stored value to JSON and parses it back as
        // a LinkedHashMap of EventData, so entries are read in the order the JSON lists them.
        Type eventType = new TypeToken<LinkedHashMap<String, DrawDetails.EventData>>() {
        }.getType();
        String json = new Gson().toJson(fixture.marketWiseEventData.get(keyForName));
        LinkedHashMap<String, DrawDetails.EventData> eventMap = new Gson().fromJson(json, eventType);


        for (Map.Entry<String, DrawDetails.EventData> entry : eventMap.entrySet()) {
            SportStakeFixtureRowModel sportStakeFixtureRowModel = new SportStakeFixtureRowModel();
            // PICK_4 rows take only the result and date. The team and score fields stay unset.
            if (gameName.equalsIgnoreCase("PICK_4")) {
                sportStakeFixtureRowModel.setResult(entry.getValue().result);
            } else {
                sportStakeFixtureRowModel.setHomeTeam(entry.getValue().homeTeam);
                sportStakeFixtureRowModel.setAwayTeam(entry.getValue().awayTeam);
                sportStakeFixtureRowModel.setResult(entry.getValue().result);
                sportStakeFixtureRowModel.setScore(entry.getValue().score);
            }
            sportStakeFixtureRowModel.setDateTime(entry.getValue().getEventDate());

            lastFixtureMatchesList.add(sportStakeFixtureRowModel);
        }
    }

    private void addMatchListUsingList(String keyForName, DrawDetails drawDetails) {
        // The market's stored value is round-tripped through Gson JSON to get a typed EventData
        // list, keeping the event order. The key must be present, because Gson turns a missing
        // value into null and the loop would then throw.
        Type eventType = new TypeToken<List<DrawDetails.EventData>>() {
        }.getType();
        String json = new Gson().toJson(drawDetails.marketWiseEventList.get(keyForName));
        List<DrawDetails.EventData> events = new Gson().fromJson(json, eventType);


        for (DrawDetails.EventData entry : events) {
            SportStakeFixtureRowModel sportStakeFixtureRowModel = new SportStakeFixtureRowModel();
            if (gameName.equalsIgnoreCase("PICK_4")) {
                sportStakeFixtureRowModel.setResult(entry.result);
            } else {
                sportStakeFixtureRowModel.setHomeTeam(entry.homeTeam);
                sportStakeFixtureRowModel.setAwayTeam(entry.awayTeam);
                sportStakeFixtureRowModel.setResult(entry.result);
                sportStakeFixtureRowModel.setScore(entry.score);
            }
            sportStakeFixtureRowModel.setDateTime(entry.getEventDate());

            lastFixtureMatchesList.add(sportStakeFixtureRowModel);
        }
    }

    @Override
    public int getItemCount() {
        // One card per draw. The fixture rows are counted by the nested adapter.
        return drawDetails.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtFixtureNoLabel, txtOpeningDate, txtClosingDate, txtDrawDatw, txtFixtureNo;
        private TableLayout table_index;
        private RecyclerView rvUpcomingFixturesRow;
        private TableRow table_row_match_label, table_row_match_race_label;


        public ViewHolder(View itemView) {
            super(itemView);
            table_index = itemView.findViewById(R.id.table_index);
            table_row_match_label = itemView.findViewById(R.id.table_row_match_label);
            table_row_match_race_label = itemView.findViewById(R.id.table_row_match_race_label);

            txtFixtureNo = itemView.findViewById(R.id.txt_sportstake_fix_no);
            txtOpeningDate = itemView.findViewById(R.id.txt_opening_date);
            txtClosingDate = itemView.findViewById(R.id.txt_closing_date);
            txtDrawDatw = itemView.findViewById(R.id.txt_draw_date);
            txtFixtureNoLabel = itemView.findViewById(R.id.txt_sportstake_fix_no_label);
            rvUpcomingFixturesRow = itemView.findViewById(R.id.rv_sportstake_fix);

            // Set up once per holder. With nested scrolling disabled, the inner list moves with
            // the outer one instead of scrolling on its own.
            rvUpcomingFixturesRow.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvUpcomingFixturesRow.setHasFixedSize(true);
            rvUpcomingFixturesRow.setNestedScrollingEnabled(false);
        }
    }
}
