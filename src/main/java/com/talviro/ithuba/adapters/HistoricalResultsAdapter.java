/*
 * Shows past draw results for a single game in a RecyclerView. It picks one of four row layouts
 * from the game name given at construction, plus an optional footer row with a next button.
 * getItemViewType marks indices inside drawModelList as data rows and the slot just past the end
 * as the footer, and getItemCount adds that slot only in search mode under paging rules.
 * onBindViewHolder fills dates, draw numbers and, for ball games, a row of ball views built in
 * code by the private helpers. Button taps go to the OnMoreInfoClickListener with a draw number, a
 * raffle position, or as a next-page request.
 */
package com.talviro.ithuba.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.DrawModel;
import com.talviro.ithuba.util.Utils;

import java.util.List;

public class HistoricalResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Receives every row and footer button tap; the inner holder classes reach it through the
     * enclosing adapter instance.
     */
    OnMoreInfoClickListener onMoreInfoClickListener;
    /**
     * Data rows map one-to-one onto this list's indices; the footer, when present, sits at index
     * size().
     */
    private List<DrawModel> drawModelList;
    /**
     * Compared case-insensitively against fixed names throughout to choose layout, labels, colors
     * and ball drawables; it is never reassigned here, so every data row in one adapter uses the
     * same layout.
     */
    private String gameName;
    /**
     * Search mode flag; a footer row can only be counted while this is true.
     */
    private boolean ISSEARCH=false;

    /**
     * Consulted only for sports pool games to decide whether the footer offering a next page
     * appears.
     */
    private boolean isLastPage=false;

    /**
     * Only stores the flag; the item count changes the next time RecyclerView asks, as this setter
     * does not notify the adapter itself.
     */
    public void setISSEARCH(boolean ISSEARCH) {
        this.ISSEARCH = ISSEARCH;
    }

    /**
     * Also only stores the flag, with no adapter notification, and matters only when
     * isSportsPoolGame is true for gameName.
     */
    public void setIsLastPage(boolean isLastPage){
        this.isLastPage = isLastPage;
    }

    public HistoricalResultsAdapter(String gameName, List<DrawModel> drawModelList, OnMoreInfoClickListener onMoreInfoClickListener) {
        this.drawModelList = drawModelList;
        this.gameName = gameName;
        this.onMoreInfoClickListener = onMoreInfoClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a data row; the holder class for it depends only on gameName.
        if (viewType ==0){
            if (gameName.equalsIgnoreCase("RAPIDO")){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_rapido_historical_results, parent, false);
                return new RapidoViewHolder(view);
            } else if (gameName.equalsIgnoreCase("RAFFLE")) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_raffle_historical_results, parent, false);
                return new RaffleViewHolder(view);
            } else if ((gameName.equalsIgnoreCase("SPORTSTAKE"))
                    ||(gameName.equalsIgnoreCase("SS08"))
                    || Utils.isSportsPoolGame(gameName)) {
                // SPORTSTAKE, SS08 and every name Utils.isSportsPoolGame accepts share the
                // fixtures layout.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sportstake_historical_results, parent, false);
                return new SportStakeViewHolder(view);
            } else {
                // Any other name, such as the lotto, powerball, daily lotto and pick3 names
                // handled during binding, gets the board layout with a ball container.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_board_historical_results, parent, false);
                return new ViewHolder(view);
            }
        }
        else{
            // Any non-zero view type is the footer, which holds only a next button.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_historical_results_footer, parent, false);
            return new FooterViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Footer rows carry no data, so binding skips them entirely.
        if (!(holder instanceof FooterViewHolder)){
            // The branches must test gameName in the same order as onCreateViewHolder, because
            // each cast assumes the holder class created there for that name.
            if (gameName.equalsIgnoreCase("RAPIDO")) {
                ((RapidoViewHolder) holder).drawNumber.setText(drawModelList.get(position).getDrawNumber());
                ((RapidoViewHolder) holder).drawDate.setText(Utils.dateFormatToDashFromSlash(drawModelList.get(position).getDrawDate()));

                ((RapidoViewHolder) holder).linResultsNumberContainer.removeAllViews();

                // The container is emptied just before this loop, so a recycled row does not keep
                // balls from its previous draw. One bubble is then appended per main ball, in list
                // order.
                for (String number : drawModelList.get(position).getBall()) {
                    ((RapidoViewHolder) holder).linResultsNumberContainer.addView(getSelectionView(holder.itemView.getContext(), number));
                }

                if (((gameName.equalsIgnoreCase("lotto") || gameName.equalsIgnoreCase("lottoplus") || gameName.equalsIgnoreCase("lottoplus2")) && drawModelList.get(position).getBonusBall() != null)) {
                    ((RapidoViewHolder) holder).linResultsNumberContainer.addView(getPlusTextView(holder.itemView.getContext()));
                    ((RapidoViewHolder) holder).linResultsNumberContainer.addView(getSelectionView(holder.itemView.getContext(), drawModelList.get(position).getBonusBall()));
                }

                // Appends a plus sign and the secondary-style ball whenever the draw has a power
                // ball.
                if (drawModelList.get(position).getPowerBall() != null) {
                    ((RapidoViewHolder) holder).linResultsNumberContainer.addView(getPlusTextView(holder.itemView.getContext()));
                    ((RapidoViewHolder) holder).linResultsNumberContainer.addView(getPowerBallView(holder.itemView.getContext(), drawModelList.get(position).getPowerBall()));
                }
                ((RapidoViewHolder) holder).labelGameDraw.setText("Rapido Draw");

            }

           else if (gameName.equalsIgnoreCase("RAFFLE")) {
               ((RaffleViewHolder) holder).drawDate.setText(Utils.dateFormatToDashFromSlash(drawModelList.get(position).getDrawDate()));
               ((RaffleViewHolder) holder).drawName.setText(drawModelList.get(position).getDrawNumber());

            }

            else if ((gameName.equalsIgnoreCase("SPORTSTAKE")) || (gameName.equalsIgnoreCase("SS08"))|| Utils.isSportsPoolGame(gameName)) {

                // Odd positions get a green tint and even ones white, giving alternating stripes.
                // Both branches set a color so a recycled row never keeps the other one.
                if (position % 2 != 0) {
                    Utils.setBackgroundDrawableColorInt(holder.itemView, Color.parseColor("#81cdac"));
                } else {
                    Utils.setBackgroundDrawableColorInt(holder.itemView, Color.parseColor("#ffffff"));
                }


                // Sports pool games and SS08 get a game-specific heading from Utils.getGameName,
                // while plain SPORTSTAKE keeps the label as inflated.
                if ((gameName.equalsIgnoreCase("SS08"))|| Utils.isSportsPoolGame(gameName)) {
                    // PICK_4 gets a heading built from a format string ending in RACE LIST instead
                    // of the fixtures string resource.
                    if (gameName.equalsIgnoreCase("PICK_4")) {
                        ((SportStakeViewHolder) holder).lbl_sportstake_historical_game_draw.setText(String.format("%s RACE LIST",Utils.getGameName(gameName)));
                    } else {
                        ((SportStakeViewHolder) holder).lbl_sportstake_historical_game_draw.setText(holder.itemView.getContext().getString(R.string.sportstake_fixtures,Utils.getGameName(gameName)));
                    }
                }

                // Games other than SPORTSTAKE and SS08, which here means the sports pool games,
                // keep only the text before the first space of the draw date. SPORTSTAKE and SS08
                // dates go through the slash-to-dash conversion instead.
                if (!(gameName.equalsIgnoreCase("SPORTSTAKE")) && !(gameName.equalsIgnoreCase("SS08"))) {
                    ((SportStakeViewHolder) holder).drawDate.setText(drawModelList.get(position).getDrawDate().split(" ")[0]);
            } else {
                    ((SportStakeViewHolder) holder).drawDate.setText(Utils.dateFormatToDashFromSlash(drawModelList.get(position).getDrawDate()));
                }
                ((SportStakeViewHolder) holder).drawNo.setText(drawModelList.get(position).getDrawNumber());
            }
            else {

                ((ViewHolder) holder).drawNumber.setText(drawModelList.get(position).getDrawNumber());
                ((ViewHolder) holder).drawDate.setText(Utils.dateFormatToDashFromSlash(drawModelList.get(position).getDrawDate()));

                ((ViewHolder) holder).linResultsNumberContainer.removeAllViews();

                // Same clear-then-append as the Rapido branch: one bubble per main ball.
                for (String number : drawModelList.get(position).getBall()) {
                    ((ViewHolder) holder).linResultsNumberContainer.addView(getSelectionView(holder.itemView.getContext(), number));
                }

                // Lotto-family games add a plus sign and the bonus ball after the main balls, but
                // only when the draw has one.
                if (((gameName.equalsIgnoreCase("lotto") || gameName.equalsIgnoreCase("lottoplus")||gameName.equalsIgnoreCase("lottoplus2")) && drawModelList.get(position).getBonusBall() != null)) {
                    ((ViewHolder) holder).linResultsNumberContainer.addView(getPlusTextView(holder.itemView.getContext()));
                    ((ViewHolder) holder).linResultsNumberContainer.addView(getSelectionView(holder.itemView.getContext(), drawModelList.get(position).getBonusBall()));
                }

                // Unlike the Rapido branch, the power ball is shown here only for the two
                // powerball names, and only when present.
                if (((gameName.equalsIgnoreCase("powerball")||gameName.equalsIgnoreCase("powerballplus")) &&  drawModelList.get(position).getPowerBall() != null)) {
                    ((ViewHolder) holder).linResultsNumberContainer.addView(getPlusTextView(holder.itemView.getContext()));
                    ((ViewHolder) holder).linResultsNumberContainer.addView(getPowerBallView(holder.itemView.getContext(), drawModelList.get(position).getPowerBall()));
                }

                // The generic daily lotto label is set first and then overwritten for the plus
                // variant.
                if (gameName.equalsIgnoreCase("dailylotto")|| gameName.equalsIgnoreCase("dailylottoplus")) {
                    ((ViewHolder) holder).labelGameDraw.setText("Daily Lotto Draw");
                    if (gameName.equalsIgnoreCase("dailylottoplus")) {
                        ((ViewHolder) holder).labelGameDraw.setText("Daily Lotto Plus Draw");
                    }

                    // Tints the draw info strip with the game's light color resource.
                    Utils.setBackgroundDrawableColor(((ViewHolder) holder).lin_draw_info,R.color.dailylotto_light);

                }

                // These name checks are separate ifs, but each equalsIgnoreCase matches one exact
                // name, so at most one of them fires. A name not listed leaves the label and strip
                // color as inflated.
                if (gameName.equalsIgnoreCase("lotto")) {
                    ((ViewHolder) holder).labelGameDraw.setText("Lotto Draw");
                    Utils.setBackgroundDrawableColor(((ViewHolder) holder).lin_draw_info,R.color.lotto_light);
                }
                if (gameName.equalsIgnoreCase("lottoplus")) {
                    ((ViewHolder) holder).labelGameDraw.setText("Lotto Plus 1 Draw");
                    Utils.setBackgroundDrawableColor(((ViewHolder) holder).lin_draw_info,R.color.lotto_light);
                }
                if (gameName.equalsIgnoreCase("lottoplus2")) {
                    ((ViewHolder) holder).labelGameDraw.setText("Lotto Plus 2 Draw");
                    Utils.setBackgroundDrawableColor(((ViewHolder) holder).lin_draw_info,R.color.lotto_light);

                }
                if (gameName.equalsIgnoreCase("powerball")) {
                    ((ViewHolder) holder).labelGameDraw.setText("Powerball Draw");
                    Utils.setBackgroundDrawableColor(((ViewHolder) holder).lin_draw_info,R.color.powerball_light);

                }

                if (gameName.equalsIgnoreCase("powerballplus")) {
                    ((ViewHolder) holder).labelGameDraw.setText("Powerball Plus Draw");
                    Utils.setBackgroundDrawableColor(((ViewHolder) holder).lin_draw_info,R.color.powerball_light);

                }

                // pick3 is labelled and tinted here, though it gets no extra ball after the main
                // balls.
                if (gameName.equalsIgnoreCase("pick3")) {
                    ((ViewHolder) holder).labelGameDraw.setText("Pick 3 Draw");
                    Utils.setBackgroundDrawableColor(((ViewHolder) holder).lin_draw_info,R.color.pic3_light);

                }

            }
        }


    }

    @Override
    public int getItemCount() {

        // Sports pool games page by the explicit last-page flag, while other games assume more
        // pages exist when the list size is a nonzero multiple of 10. Example: in search mode, 20
        // draws give 21 items with position 20 as the footer, 25 draws give 25 items and no
        // footer, and 0 draws give 0.
        if(Utils.isSportsPoolGame(gameName)) {
            if(ISSEARCH && !isLastPage)
                return drawModelList.size() + 1;
        } else
            if (ISSEARCH && drawModelList.size() % 10==0 && drawModelList.size()!=0)
                return drawModelList.size() + 1;

        // Outside search mode, or when the paging test fails, no footer slot is added.
        return drawModelList.size();
    }



    @Override
    public int getItemViewType(int position) {

            // The only position at or past the list size is the single extra slot getItemCount may
            // add, so it is the footer.
            if (position<drawModelList.size())
            return 0; // to show normal data
            else
            return 1; // to show footer

    }


    /**
     * Builds one ball bubble as a square TextView sized from the _20sdp dimension, with a left
     * margin of _4sdp. The margin is set through LinearLayout params, matching the LinearLayout
     * container the bubble is added to.
     */
    private TextView getSelectionView(Context context, String number) {
        TextView selectionView = new TextView(context);
        if (gameName.equalsIgnoreCase("RAPIDO")){
            int size = (int) context.getResources().getDimension(R.dimen._20sdp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(context.getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);
            selectionView.setLayoutParams(params);

        }else{
            int size = (int) context.getResources().getDimension(R.dimen._20sdp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(context.getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);
            selectionView.setLayoutParams(params);
        }

        // Utils picks the background from both the game and the number, and the text color from
        // the game alone.
        selectionView.setBackground(ContextCompat.getDrawable(context, Utils.getSelectedBallDrawableResults(gameName, number)));
        selectionView.setText(number);
        selectionView.setTextColor(context.getResources().getColor(Utils.getSelectedBallDrawableTxt(gameName)));
        // Text size is passed in pixels because getDimension already returns a pixel value.
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen._8ssp));
        selectionView.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_bold));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    /**
     * Builds the plus separator placed before a bonus or power ball: a square of _15sdp with black
     * text and no margin.
     */
    private TextView getPlusTextView(Context context) {
        TextView selectionView = new TextView(context);
        int size = (int) context.getResources().getDimension(R.dimen._15sdp);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        selectionView.setLayoutParams(params);
        selectionView.setText("+");
        selectionView.setTextColor(Color.BLACK);
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen._9ssp));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }

    private TextView getPowerBallView(Context context, String number) {
        TextView selectionView = new TextView(context);
        int size = (int) context.getResources().getDimension(R.dimen._20sdp);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        selectionView.setLayoutParams(params);
        // Appending secondary to the game name makes Utils return the drawable for the extra ball.
        // For example, powerball is looked up as powerballsecondary.
        selectionView.setBackground(context.getResources().getDrawable(Utils.getSelectedBallDrawableResults(gameName + "secondary", number)));
        selectionView.setText(number);
        // Text here is always black, unlike main balls whose color comes from Utils.
        selectionView.setTextColor(context.getResources().getColor(R.color.black));
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen._8ssp));
        selectionView.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_bold));
        selectionView.setGravity(Gravity.CENTER);
        return selectionView;
    }


    /**
     * Callbacks from row buttons and the footer; which method fires depends on the holder type
     * that received the tap.
     */
    public interface OnMoreInfoClickListener {
        void onMoreInfoClick(String drawNumber);
        /**
         * Raffle rows report their adapter position rather than a draw number.
         */
        void onMoreInfoClickRaffle(int position);

        /**
         * Fired only by the footer's next button, to request another page.
         */
        void onNextClick();
    }

    /**
     * Raffle rows show a date and a name, where the name view receives the model's draw number
     * during binding.
     */
    public class RaffleViewHolder extends RecyclerView.ViewHolder {
        private TextView drawDate;
        private TextView drawName;

        public RaffleViewHolder(View itemView) {
            super(itemView);
            drawDate = (TextView) itemView.findViewById(R.id.txt_historical_draw_date);
            drawName = (TextView) itemView.findViewById(R.id.winning_label1);
            // The raffle button passes the position at tap time rather than looking anything up in
            // the list.
            itemView.findViewById(R.id.btn_view_more_info_draw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreInfoClickListener.onMoreInfoClickRaffle(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Mirrors ViewHolder but binds the Rapido-specific more-info button ID.
     */
    public class RapidoViewHolder extends RecyclerView.ViewHolder {
        private TextView drawNumber;
        private TextView drawDate;
        LinearLayout linResultsNumberContainer;
        LinearLayout lin_draw_info;
        private TextView labelGameDraw;//lbl_game_draw

        public RapidoViewHolder(View itemView) {
            super(itemView);
            drawNumber = (TextView) itemView.findViewById(R.id.txt_historical_draw_no);
            drawDate = (TextView) itemView.findViewById(R.id.txt_historical_draw_date);
            linResultsNumberContainer = (LinearLayout) itemView.findViewById(R.id.lin_board_historical_results_number_container);
            lin_draw_info = (LinearLayout) itemView.findViewById(R.id.lin_draw_info);
            labelGameDraw = (TextView) itemView.findViewById(R.id.lbl_game_draw);
            itemView.findViewById(R.id.btn_view_more_info_draw_rapido).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the draw number from the list at tap time, using the holder's current
                    // adapter position.
                    onMoreInfoClickListener.onMoreInfoClick(drawModelList.get(getAdapterPosition()).getDrawNumber());
                }
            });

        }
    }
    /**
     * Holder for the board layout used by every ball game other than Rapido.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView drawNumber;
        private TextView drawDate;
        LinearLayout linResultsNumberContainer;
        LinearLayout lin_draw_info;
        private TextView labelGameDraw;


        public ViewHolder(View itemView) {
            super(itemView);
            drawNumber = (TextView) itemView.findViewById(R.id.txt_historical_draw_no);
            drawDate = (TextView) itemView.findViewById(R.id.txt_historical_draw_date);
            linResultsNumberContainer = (LinearLayout) itemView.findViewById(R.id.lin_board_historical_results_number_container);
            lin_draw_info = (LinearLayout) itemView.findViewById(R.id.lin_draw_info);
            labelGameDraw = (TextView) itemView.findViewById(R.id.lbl_game_draw);

            // Reports the draw number of the tapped row, looked up at tap time.
            itemView.findViewById(R.id.btn_view_more_info_draw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreInfoClickListener.onMoreInfoClick(drawModelList.get(getAdapterPosition()).getDrawNumber());
                }
            });
        }
    }


    /**
     * Holder for SPORTSTAKE, SS08 and sports pool rows, with a draw number, a date and the game
     * heading.
     */
    private class SportStakeViewHolder extends RecyclerView.ViewHolder {

        TextView drawNo;
        TextView drawDate;
        TextView lbl_sportstake_historical_game_draw;


        public SportStakeViewHolder(View itemView) {
            super(itemView);

            drawNo = (TextView) itemView.findViewById(R.id.txt_sportstake_historical_draw_no);
            drawDate = (TextView) itemView.findViewById(R.id.txt_sportstake_historical_draw_date);
            lbl_sportstake_historical_game_draw = (TextView) itemView.findViewById(R.id.lbl_sportstake_historical_game_draw);

            // The view button reports the row's draw number through the same callback as the
            // ball-game rows.
            itemView.findViewById(R.id.sportstake_historical_view_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreInfoClickListener.onMoreInfoClick(drawModelList.get(getAdapterPosition()).getDrawNumber());
                }
            });
        }
    }

   /**
    * Footer row; its layout's next button is the only control used.
    */
   private class FooterViewHolder extends  RecyclerView.ViewHolder{


       public FooterViewHolder(View itemView) {
           super(itemView);

           itemView.findViewById(R.id.btn_historical_results_next).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Carries no position or data; the caller decides which page comes next.
                   onMoreInfoClickListener.onNextClick();
               }
           });
       }

   }



}
