/*
 * Feeds a RecyclerView that shows the cart as one flat, expandable list of header, board and
 * footer rows. Row counts, view types and data all come from an ExpandableList. The adapter
 * registers itself as that list's expand/collapse and remove listener, and it turns each callback
 * into a range-insert or range-remove notification. Tapping a header icon toggles that item's
 * boards. Delete taps go to the two listener interfaces supplied at construction.
 */
package com.talviro.ithuba.adapters;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.CartItem;
import com.talviro.ithuba.util.ExpandableList;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandableList.ExpandCollapseListener, ExpandableList.RemoveListener {
  private ExpandableList list;

  private DeleteTicketListener ticketListener;
  private DeleteCartDataListener cartDataListener;

  public CartAdapter(List<CartItem> cartItems, DeleteCartDataListener cartDataListener, DeleteTicketListener ticketListener) {
    // The list is built once from the given items, and every position, count and type below is
    // read from it, so it must stay in step with the notifications the adapter fires.
    list = new ExpandableList(cartItems);
    // Registering here makes toggle() and removals inside the list call back into expand, collapse
    // and remove below.
    list.setListener(this);
    list.setRemoveListener(this);
    this.ticketListener = ticketListener;
    this.cartDataListener = cartDataListener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    // LOTTO, POWER_BALL and any unlisted type share the board layout, while the three
    // sportstake-style types get their own layout and holder.
    switch (viewType) {
      case CartItem.HEADER: {
        View viewHeader = inflater.inflate(R.layout.item_cart_ticket_header, parent, false);
        return new HeaderHolder(viewHeader);
      }
      case CartItem.FOOTER: {
        View viewFooter = inflater.inflate(R.layout.item_cart_ticket_footer, parent, false);
        return new FooterHolder(viewFooter);
      }
      case CartItem.LOTTO:
      case CartItem.POWER_BALL: {
        View viewBoard = inflater.inflate(R.layout.item_cart_ticket, parent, false);
        return new BoardHolder(viewBoard);
      }
      case CartItem.SPORTSTAKE:
      case CartItem.RAFFLE:
      case CartItem.SPORTSTAKE8: {
        View view = inflater.inflate(R.layout.item_cart_sportstake_ticket, parent, false);
        return new SportStakeViewHolder(view);
      }
      // Unknown types, including the -1 that getItemViewType may return, fall back to a board row.
      default: {
        View viewBoard = inflater.inflate(R.layout.item_cart_ticket, parent, false);
        return new BoardHolder(viewBoard);
      }
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    CartItem cartItem = list.getCartItem(position);

    // Dispatch is on the holder class rather than the view type, so a default-case BoardHolder is
    // still bound with the board at this position.
    if (holder instanceof HeaderHolder) {
      HeaderHolder header = (HeaderHolder) holder;
      header.update(cartItem);
    } else if (holder instanceof BoardHolder) {
      BoardHolder boardHolder = (BoardHolder) holder;
      boardHolder.update(cartItem, list.getBoard(position));
    } else if (holder instanceof SportStakeViewHolder) {
      SportStakeViewHolder viewHolder = (SportStakeViewHolder) holder;
      viewHolder.update(cartItem.getPrice(), list.getBoard(position));
    } else if (holder instanceof FooterHolder) {
      FooterHolder footer = (FooterHolder) holder;
      footer.update(cartItem);
    }
  }

  @Override
  public int getItemCount() {
    // Only visible rows count, so the boards of a collapsed item take up no positions.
    return list.visibleItems();
  }

  @Override
  public int getItemViewType(int position) {
    int type = list.getType(position);
    // A -1 type is only logged; it is still returned and handled by the default case in
    // onCreateViewHolder.
    if (type == -1) {
      Log.d("Position", "" + position);
    }
    return type;
  }

  @Override
  public void expand(int startPos, int count) {
    // Called by the list after a header expands; startPos and count describe the newly visible
    // board rows.
    notifyItemRangeInserted(startPos, count);
  }

  @Override
  public void collapse(int startPos, int count) {
    notifyItemRangeRemoved(startPos, count);
  }

  @Override
  public void remove(int startPos, int count) {
    // A removal from the list is reported the same way as a collapse, as a removed range.
    notifyItemRangeRemoved(startPos, count);
  }

  public interface DeleteTicketListener {
    void onTicketDelete(CartItem cartItem, BoardData boardData);
  }

  public interface DeleteCartDataListener {
    void onCartDelete(String cartId);
  }

  private class SportStakeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView tvTeamsHeader;
    private LinearLayout selectionContainer;

    SportStakeViewHolder(View itemView) {
      super(itemView);
    }

    public void update(double gamePrice, BoardData item) {

    }

    @Override
    public void onClick(View v) {

    }
  }


  /**
   * Draws one board as a row of small square number views built in code, with a delete button that
   * reports the bound cart item and board.
   */
  private class BoardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView boardNumber;
    private LinearLayout numberContainer;

    private View border;
    /**
     * Side length in pixels of each number view, copied from the container's layout height.
     */
    private int selectionSize;

    BoardHolder(View itemView) {
      super(itemView);
      boardNumber = itemView.findViewById(R.id.tv_board_no);
      numberContainer = itemView.findViewById(R.id.number_container);
      border = itemView.findViewById(R.id.footer_border);

      // Selection views are as tall as the container
      selectionSize = numberContainer.getLayoutParams().height;

      // This holder is the delete listener; onClick reads the cart item and board back from the
      // view tags set in update.
      itemView.findViewById(R.id.delete_btn).setOnClickListener(this);
    }

    /**
     * Builds a fresh square TextView on every call, with a _4sdp left margin, centred bold text
     * and a _6ssp pixel size; the caller adds it to numberContainer.
     */
    private TextView getSelectionView() {
      TextView selectionView = new TextView(numberContainer.getContext());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(selectionSize, selectionSize);
      params.setMargins(itemView.getResources().getDimensionPixelSize(R.dimen._4sdp), 0, 0, 0);
      selectionView.setLayoutParams(params);
      selectionView.setGravity(Gravity.CENTER);
      selectionView.setTypeface(ResourcesCompat.getFont(selectionView.getContext(), R.font.avenir_bold));
      selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberContainer.getContext().getResources().getDimension(R.dimen._6ssp));

      return selectionView;
    }

    @SuppressLint("SetTextI18n")
    public void update(CartItem cartItem, BoardData item) {
      // Kept as tags so the click handler reports what is bound now, even after the holder is
      // recycled.
      itemView.setTag(R.integer.Cart, cartItem);
      itemView.setTag(R.integer.Item, item);

      boardNumber.setText("Board " + item.boardNo);

      // Clears the number views from a previous binding, which would otherwise stack on a recycled
      // holder.
      numberContainer.removeAllViews();

      // For POWERBALL both lists are rebuilt on each bind, written into the BoardData itself, and
      // the last selection is the secondary ball: [5, 12, 19, 33, 41, 7] gives primary [5, 12, 19,
      // 33, 41] and secondary [7]. Quick picks leave both lists empty.
      if(cartItem.getGameName().equalsIgnoreCase("POWERBALL")) {
        item.secondarySelections = new ArrayList<>();
        item.primarySelections = new ArrayList<>();

        if(!item.quickpick) {
          item.secondarySelections.add(item.selections.get(item.selections.size()-1));
          item.primarySelections.addAll(item.selections.subList(0, item.selections.size()-1));
        }
      } else if(cartItem.getGameName().equalsIgnoreCase("PICK3")) {
        if(!item.quickpick) {
          if(item.selections != null) {
            item.secondarySelections = new ArrayList<>();
            item.primarySelections = new ArrayList<>();

            // An X marks the unplayed side: SPLIT with [3, 8] gives primary [3] and secondary [X,
            // 8]; FRONT2 puts all selections in primary and X in secondary; BACK2 does the
            // reverse. Other bet types leave both lists empty.
            switch(item.betType.toUpperCase()) {
              case "SPLIT": {
                item.primarySelections.add(item.selections.get(0));
                item.secondarySelections.add("X");
                item.secondarySelections.add(item.selections.get(1));
              } break;

              case "FRONT2": {
                item.primarySelections.addAll(item.selections);
                item.secondarySelections.add("X");
              } break;

              case "BACK2": {
                item.primarySelections.add("X");
                item.secondarySelections.addAll(item.selections);
              }
            }
          }
        }
      }

      // A quick pick shows one wrap-width label, sized like the board number, instead of numbers.
      if (item.quickpick) {
        TextView selectionView = getSelectionView();
        selectionView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        selectionView.setText("Quick Pick");
        selectionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardNumber.getTextSize());
        numberContainer.addView(selectionView);
      } else if(item.primarySelections != null && item.primarySelections.size() != 0 && item.secondarySelections != null && item.secondarySelections.size() != 0) {
        setNumbersContainer(cartItem, item.primarySelections, item.secondarySelections);
      } else {
        setNumbersContainer(cartItem, item.selections);
      }

      // The footer border shows only under the cart item's last board, found by the board's index
      // in the item's board list.
      if (cartItem.getBoard().getBoards().indexOf(item) == cartItem.getBoard().getBoards().size() - 1
              ) {
        border.setVisibility(View.VISIBLE);
      } else {
        border.setVisibility(View.GONE);
      }
    }

    /**
     * Adds one view per selection in order. Each view's background depends on the game and the
     * value, and its text colour on the game. PICK3 shows the raw string, while other games pass
     * it through Utils.getBoardNumber.
     */
    private void setNumbersContainer(CartItem item, List<String> selections) {
      for(String selection : selections) {
        TextView selectionView = getSelectionView();
        selectionView.setBackground(ContextCompat.getDrawable(numberContainer.getContext(), Utils.getSelectedBallDrawableResults(item.getGameName(), selection)));
        if(item.getGameName().equalsIgnoreCase("PICK3")) {
          selectionView.setText(selection);
        } else {
          selectionView.setText(Utils.getBoardNumber(selection));
        }
        selectionView.setTextColor(selectionView.getContext().getResources().getColor(Utils.getSelectedBallDrawableTxt(item.getGameName())));

        numberContainer.addView(selectionView);
      }
    }

    /**
     * Draws the primary numbers, then a '+' separator for every game but PICK3, then the secondary
     * numbers.
     */
    private void setNumbersContainer(CartItem item, List<String> primarySelections, List<String> secondarySelections) {
      setNumbersContainer(item, primarySelections);

      if(!item.getGameName().equalsIgnoreCase("PICK3")) {
        TextView selectionView = getSelectionView();
        selectionView.setText("+");
        numberContainer.addView(selectionView);
      }

      setNumbersContainer(item, secondarySelections);

      // The last child is the final secondary view, so POWERBALL and RAPIDO restyle it with a
      // secondary drawable keyed by the first secondary selection; POWERBALL also changes its text
      // colour.
      if(item.getGameName().equalsIgnoreCase("POWERBALL")) {
        ((TextView) numberContainer.getChildAt(numberContainer.getChildCount() - 1)).setBackground(ContextCompat.getDrawable(numberContainer.getContext(), Utils.getSelectedBallDrawableResults("powerballsecondary", secondarySelections.get(0))));
        ((TextView) numberContainer.getChildAt(numberContainer.getChildCount() - 1)).setTextColor(numberContainer.getContext().getResources().getColor(Utils.getSelectedBallDrawableTxt("powerballsecondary")));
      } else if(item.getGameName().equalsIgnoreCase("RAPIDO")) {
        ((TextView) numberContainer.getChildAt(numberContainer.getChildCount() - 1)).setBackground(ContextCompat.getDrawable(numberContainer.getContext(), Utils.getSelectedBallDrawableResults("rapidosecondary", secondarySelections.get(0))));
      }
    }

    @Override
    public void onClick(View v) {
      if (ticketListener != null) {
        ticketListener.onTicketDelete((CartItem) itemView.getTag(R.integer.Cart),
                (BoardData) itemView.getTag(R.integer.Item));
      }
    }
  }

  /**
   * Header row for a cart item, showing its logo, board count and price; the logo toggles the
   * boards and the delete icon removes the whole cart entry.
   */
  private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView deleteIcon;
    private ImageView gameIcon;

    private TextView boardsCount;
    private TextView ticketPrice;
    /**
     * Set in update; while false, a logo tap does nothing, so the row cannot expand.
     */
    private boolean showBoardsCount;


    HeaderHolder(View itemView) {
      super(itemView);
      gameIcon = itemView.findViewById(R.id.ticket_icon);
      boardsCount = itemView.findViewById(R.id.boards_count);
      ticketPrice = itemView.findViewById(R.id.ticket_price);
      deleteIcon = itemView.findViewById(R.id.iv_delete);

      gameIcon.setOnClickListener(this);
      deleteIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.ticket_icon: {
          if (showBoardsCount) {
            // toggle reports back through expand or collapse, which sends the RecyclerView
            // notification.
            list.toggle(getAdapterPosition());
          }
        }
        break;

        case R.id.iv_delete: {
          // Looks the item up by current adapter position, not by tag, and reports only its id.
          cartDataListener.onCartDelete(list.getCartItem(getAdapterPosition()).getItemId());
        }
        break;
      }
    }

    void update(CartItem cartItem) {

      // Expansion is off for the names 1x2, RAFFLE and SS08 (any case) and for any name Utils
      // treats as a sports pool game.
      showBoardsCount = !(cartItem.getGameName().equalsIgnoreCase("1x2") || cartItem.getGameName().equalsIgnoreCase("RAFFLE")
              || cartItem.getGameName().equalsIgnoreCase("SS08") || Utils.isSportsPoolGame(cartItem.getGameName()));

      itemView.setTag(R.integer.Cart, cartItem);
      // Cleared so that no board from an earlier binding stays attached to this header view.
      itemView.setTag(R.integer.Item, null);


      // The logo comes from a game code built from the name plus the addon and extra flags of the
      // item's data.
      gameIcon.setImageResource(Utils.getGameLogoId(Utils.getGameCode(cartItem.getGameName(), cartItem.getData().addonPlayed, cartItem.getData().extraPlayed)));
      boardsCount.setText(Utils.getBoardsCount(cartItem));
      ticketPrice.setText(Utils.getCommaSeparatedRandValue(cartItem.getPrice(), true));
    }
  }

  private class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    FooterHolder(View itemView) {
      super(itemView);
    }

    public void update(CartItem cartItem) {
    }

    @Override
    public void onClick(View v) {
    }
  }
}
