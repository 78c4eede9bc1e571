/*
 * Builds the rows of a pending draw dialog for a sports ticket. The row count comes from teamData;
 * row details come from the ticket's response data. getItemViewType picks the row kind from the
 * game code: SOCCER_4 mixes label, header and match rows; PICK_4 shows race rows read only from
 * teamData; every other code shows one match row per position from the first main draw.
 * onBindViewHolder casts each holder back to the class that onCreateViewHolder made for that type,
 * so both methods must agree on the mapping.
 */
package com.talviro.ithuba.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.PendingDrawsModel;
import com.talviro.ithuba.models.SPTicketDetailsModel;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SPPendingDrawDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType. SPORTSTAKE, SS4_ITEM and SS_4_PICK share the
     * sportspool row layout and SportStakeViewHolder.
     */
    private static final int SPORTSTAKE = 0;
    private static final int SS4_HEADER = 3;
    private static final int SS4_LABEL = 4;
    private static final int SS4_ITEM = 5;
    private static final int SS_4_PICK = 2;
    private View view;
    private final SPTicketDetailsModel spTicketDetailsModel;
    /**
     * One entry per row. For SOCCER_4, null marks a label row and "1st Half" or "Full Time" marks
     * a header row. For PICK_4, each entry has the form "name-selection".
     */
    private List<String> teamData;


    public SPPendingDrawDialogAdapter(SPTicketDetailsModel spTicketDetailsModel, ArrayList<String> teamData)
    {
        this.spTicketDetailsModel = spTicketDetailsModel;
        this.teamData = teamData;
    }
    public void setDrawDateData(PendingDrawsModel.DrawData drawData)
    {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and label rows each get their own layout. The three match-like types share one
        // layout, so they bind through the same holder fields.
        if(viewType == SPORTSTAKE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draw_dialog_sportspool, parent, false);
            return new SportStakeViewHolder(view);
        }
        else  if(viewType == SS4_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sportstake_header, parent, false);
            return new HeaderViewHolder(view);
        }else if(viewType == SS4_LABEL){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ss8_ticket_label, parent, false);
            return new LabelViewHolder(view);
        }else if(viewType == SS4_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draw_dialog_sportspool, parent, false);
            return new SportStakeViewHolder(view);
        }else if(viewType == SS_4_PICK){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draw_dialog_sportspool, parent, false);
            return new SportStakeViewHolder(view);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_draw_dialog,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position) == SPORTSTAKE)
        {
            // Game numbers are 1-based, so position 0 shows "Game 1".
            int no = position + 1;
            // Each branch sets one of two tints by odd or even adapter position, so a recycled row
            // is always recoloured.
            if(holder.getAdapterPosition() % 2 == 1) {
                ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#1500a669"));
            }
            else {
                ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#15c9c9c9"));
            }
            ((SportStakeViewHolder) holder).gameNo.setText("Game "+no);
            // The team name comes from teamData, while selections come from the first main draw's
            // event at the same index. teamData entries and events must therefore line up one to
            // one.
            if (teamData != null) {
                ((SportStakeViewHolder) holder).teamName.setText(teamData.get(position));
            }
            // CRICKET_10 rows also show toss picks from the first add-on draw's event at this
            // index. They show "-" when the ticket has no add-on draw data.
            if(spTicketDetailsModel.getResponseData().getGameCode().equalsIgnoreCase("CRICKET_10"))
            {
                if(spTicketDetailsModel.getResponseData().getAddOnDrawData() != null)
                    ((SportStakeViewHolder) holder).tossSelections.setText(Utils.getTeamSelection(spTicketDetailsModel.getResponseData().getAddOnDrawData().get(0).getEvents().get(position).getOptions()));
                else
                    ((SportStakeViewHolder) holder).tossSelections.setText("-");
            }

            ((SportStakeViewHolder) holder).selections.setText(Utils.getTeamSelection(spTicketDetailsModel.getResponseData().getMainDrawData().get(0).getEvents().get(position).getOptions()));
        }else
        if(getItemViewType(position) == SS4_HEADER)
        {
            ((HeaderViewHolder)holder).txt_sportstake_half.setText(teamData.get(position));
        }else if(getItemViewType(position) == SS4_ITEM)
        {
                // Same alternating tint as the other match rows.
                if(holder.getAdapterPosition() % 2 == 1) {
                    ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#1500a669"));
                }
                else {
                    ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#15c9c9c9"));
                }
            int no = getRealPosition(position)+1;
            if(spTicketDetailsModel.getResponseData().getGameCode().equalsIgnoreCase("SOCCER_4"))
                if(no >= 5 && no <= 8)
                    no = getRealPosition(position)+1 - 4;
                // Rows before position 6 belong to the first draw, the rest to the second
                if(position < 6)
                 {
                     // First-draw rows: getRealPosition turns positions 2 to 5 into events 0 to 3
                     // of main draw 0. Position 2 shows "Game 1" and position 5 shows "Game 4",
                     // with the team name as "home/away".
                     int x = getRealPosition(position)+1;
                     ((SportStakeViewHolder) holder).gameNo.setText("Game "+x);
                     ((SportStakeViewHolder) holder).teamName.setText(String.format("%s/%s",spTicketDetailsModel.getResponseData().getMainDrawData().get(0).getEvents().get(getRealPosition(position)).getHomeTeamName(),spTicketDetailsModel.getResponseData().getMainDrawData().get(0).getEvents().get(getRealPosition(position)).getAwayTeamName()));
                     ((SportStakeViewHolder) holder).selections.setText(Utils.getTeamSelection(spTicketDetailsModel.getResponseData().getMainDrawData().get(0).getEvents().get(getRealPosition(position)).getOptions()));
                 }else{
                     // Second-draw rows: positions 8 to 11 map to real positions 4 to 7, and
                     // subtracting 4 gives events 0 to 3 of main draw 1. For example, position 9
                     // becomes 5, then event 1, shown as "Game 2".
                     int x = getRealPosition(position)+1 - 4;
                     ((SportStakeViewHolder) holder).gameNo.setText("Game "+x);
                     ((SportStakeViewHolder) holder).teamName.setText(String.format("%s/%s",spTicketDetailsModel.getResponseData().getMainDrawData().get(1).getEvents().get(getRealPosition(position)-4).getHomeTeamName(),spTicketDetailsModel.getResponseData().getMainDrawData().get(1).getEvents().get(getRealPosition(position)-4).getAwayTeamName()));
                     ((SportStakeViewHolder) holder).selections.setText(Utils.getTeamSelection(spTicketDetailsModel.getResponseData().getMainDrawData().get(1).getEvents().get(getRealPosition(position)-4).getOptions()));
                 }
        }else if(getItemViewType(position) == SS_4_PICK)
        {
                // Same alternating tint as the other match rows.
                if(holder.getAdapterPosition() % 2 == 1) {
                    ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#1500a669"));
                }
                else {
                    ((SportStakeViewHolder) holder).rvRow.setBackgroundColor(Color.parseColor("#15c9c9c9"));
                }
                ((SportStakeViewHolder) holder).gameNo.setText(String.format(Locale.getDefault(), "Race %d",position + 1));
                ((SportStakeViewHolder) holder).teamName.setText(teamData.get(position).split("-")[0]);
                ((SportStakeViewHolder) holder).selections.setText(teamData.get(position).split("-")[1]);
            }
    }

    @Override
    public int getItemCount() {
        // teamData must be non-null while the adapter is attached, since the count is read
        // straight from it.
        return teamData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(spTicketDetailsModel.getResponseData().getGameCode().equalsIgnoreCase("SOCCER_4"))
        {
            // The null test runs first so equalsIgnoreCase is never called on a label entry.
            if(teamData.get(position) == null)
                return SS4_LABEL;
           // Header names match ignoring case; every other non-null entry becomes a match row.
           return  (teamData.get(position).equalsIgnoreCase("1st Half")
                    || teamData.get(position).equalsIgnoreCase("Full Time")) ? SS4_HEADER:SS4_ITEM;
        }else if(spTicketDetailsModel.getResponseData().getGameCode().equalsIgnoreCase("PICK_4")){
            return SS_4_PICK;
        }else
            return SPORTSTAKE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout numberContainer;
        TextView boardNo,txtTicketDate;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            numberContainer = itemView.findViewById(R.id.lin_pending_ticket_number_container);
            boardNo = itemView.findViewById(R.id.txt_board_no);
            txtTicketDate = itemView.findViewById(R.id.txt_ticket_date);
            line = itemView.findViewById(R.id.pending_draw_line);
        }
    }

    /**
     * Nothing is bound for SS4_LABEL, so label rows show only the inflated item_ss8_ticket_label
     * layout.
     */
    public class LabelViewHolder extends RecyclerView.ViewHolder{
        public LabelViewHolder(View itemView){
            super(itemView);


        }
    }
    public class SportStakeViewHolder extends RecyclerView.ViewHolder
    {
        private ConstraintLayout rvRow;

        private TextView gameNo,teamName,qp,selections,tossSelections;

        public SportStakeViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            rvRow = itemView.findViewById(R.id.cl_pending_dialog_row);
            selections = itemView.findViewById(R.id.txt_selections);
            tossSelections = itemView.findViewById(R.id.txt_toss_selections);
            gameNo = itemView.findViewById(R.id.game_no);
            qp = itemView.findViewById(R.id.rv_pending_dialog_qp);
            rvRow = itemView.findViewById(R.id.cl_pending_dialog_row);
            teamName = itemView.findViewById(R.id.txt_pending_dialog_team_name);
        }
    }
    /**
     * Header rows display the teamData entry itself, such as "1st Half".
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txt_sportstake_half;
        HeaderViewHolder(View itemView)
        {
            super(itemView);
            this.txt_sportstake_half = itemView.findViewById(R.id.txt_sportstake_half);
        }
    }
    // Maps an adapter position to an event index, skipping the header and label rows
    private int getRealPosition(int p){
        // Positions 2 to 6 map to 0 to 4, and positions 8 to 11 map to 4 to 7. Positions 0, 1, 7
        // and anything above 11 are returned unchanged.
        if(p > 1 && p < 7)
            return  p-2;
        else if(p > 7 && p < 12)
            return p - 4;
        else
            return p;
    }
}
