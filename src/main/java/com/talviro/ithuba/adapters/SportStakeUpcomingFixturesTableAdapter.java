/*
 * Shows one card per entry of the data map, ordered from the highest numeric key to the lowest,
 * with each card holding a nested list of that fixture's matches. The constructor snapshots and
 * sorts the keys. onBindViewHolder fills the card's title and dates, then builds a fresh row
 * adapter for the fixture's matches: Sportstake8UpcomingRowAdapter when the game code is "SS08",
 * SportStakeUpcomingFixtureRowAdapter otherwise. setGameCode must be called before any card is
 * bound.
 */
package com.talviro.ithuba.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.SportStakeUpcomingFixturesModel;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SportStakeUpcomingFixturesTableAdapter extends RecyclerView.Adapter<SportStakeUpcomingFixturesTableAdapter.ViewHolder> {

    private HashMap<String, SportStakeUpcomingFixturesModel.Data> data;
    /**
     * Snapshot of the data map's keys; card position p shows the fixture stored under keys.get(p),
     * and getItemCount stays at this list's size even if the map changes.
     */
    private final ArrayList<String> keys;
    private String gameCode;

    public SportStakeUpcomingFixturesTableAdapter(HashMap<String, SportStakeUpcomingFixturesModel.Data> data) {
        this.data = data;
        keys = new ArrayList<>(data.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // The reversed operands give descending order: keys "3", "12", "7" become "12",
                // "7", "3". Any non-numeric key makes the sort throw NumberFormatException.
                return Integer.parseInt(o2) - Integer.parseInt(o1);
            }
        });
    }

    /**
     * gameCode starts as null; binding a card whose key is present before this is called throws
     * NullPointerException at the equalsIgnoreCase check.
     */
    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    @NonNull
    @Override
    public SportStakeUpcomingFixturesTableAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sportstake_upcoming_fixture, parent, false);
        return new SportStakeUpcomingFixturesTableAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SportStakeUpcomingFixturesTableAdapter.ViewHolder holder, int position) {
        // Runs on every bind, before the key check, so even a card whose key has left the map gets
        // the black index background.
        Utils.setBackgroundDrawableColor(holder.table_index, R.color.black);
        if (data.containsKey(keys.get(position))){
            SportStakeUpcomingFixturesModel.Data fixture = data.get(keys.get(position));
            holder.txtFixtureNo.setText(fixture.getFixture());
            // Title-cases each space-separated word of the list type and appends "Fixture List",
            // so "weekend special" gives "Weekend Special Fixture List". An empty list type, a
            // leading space or two spaces in a row produce an empty word, and charAt(0) on it
            // throws StringIndexOutOfBoundsException.
            String[] arr = fixture.getListType().split(" ");
            StringBuilder builder = new StringBuilder();
            for (String s : arr) {
                char cap = Character.toUpperCase(s.charAt(0));
                builder.append(cap);
                builder.append(s.substring(1));
                builder.append(" ");
            }
            builder.append("Fixture List");
            holder.txtFixtureNoLabel.setText(builder.toString());
            holder.txtOpeningDate.setText(fixture.getOpeningDate());
            holder.txtClosingDate.setText(fixture.getClosingDate());
            holder.txtDrawDatw.setText(fixture.getDrawDate());
            // The game code is compared ignoring case, so "ss08" also selects the eight-match row
            // adapter.
            if (gameCode.equalsIgnoreCase("SS08")) {
                Sportstake8UpcomingRowAdapter sportStakeUpcomingFixtureRowAdapter = new Sportstake8UpcomingRowAdapter(fixture.getMatches());
                // A new row adapter is built on every bind, so a recycled card drops the previous
                // fixture's rows instead of reusing them.
                holder.rvUpcomingFixturesRow.setAdapter(sportStakeUpcomingFixtureRowAdapter);
            } else {
                SportStakeUpcomingFixtureRowAdapter sportStakeUpcomingFixtureRowAdapter = new SportStakeUpcomingFixtureRowAdapter(fixture.getMatches());
                holder.rvUpcomingFixturesRow.setAdapter(sportStakeUpcomingFixtureRowAdapter);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TableLayout table_index;
        private TextView txtFixtureNo, txtOpeningDate, txtClosingDate, txtDrawDatw, txtFixtureNoLabel;
        private RecyclerView rvUpcomingFixturesRow;

        public ViewHolder(View itemView) {
            super(itemView);

            table_index = itemView.findViewById(R.id.table_index);
            txtFixtureNo = itemView.findViewById(R.id.txt_sportstake_fix_no);
            txtOpeningDate = itemView.findViewById(R.id.txt_opening_date);
            txtClosingDate = itemView.findViewById(R.id.txt_closing_date);
            txtDrawDatw = itemView.findViewById(R.id.txt_draw_date);
            txtFixtureNoLabel = itemView.findViewById(R.id.txt_sportstake_fix_no_label);
            rvUpcomingFixturesRow = itemView.findViewById(R.id.rv_sportstake_fix);
            // The nested list is configured once per holder, not per bind; with nested scrolling
            // disabled it scrolls with the outer list instead of on its own.
            rvUpcomingFixturesRow.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvUpcomingFixturesRow.setHasFixedSize(true);
            rvUpcomingFixturesRow.setNestedScrollingEnabled(false);
        }
    }

}
