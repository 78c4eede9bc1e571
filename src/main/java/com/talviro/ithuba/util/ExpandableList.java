/*
 * Maps flat row positions of a list view onto a list of cart items, each item taking as many rows
 * as its getVisibleItem count. toggle, getCartItem, getBoard and remove walk the items adding
 * those counts until the running total passes the position, then act on that item; getType walks
 * its own layout of a first row, the visible boards and one more row per item. Expand, collapse
 * and remove are reported to the registered listeners as a start row and a row count.
 */
package com.talviro.ithuba.util;

import com.talviro.ithuba.models.BoardData;
import com.talviro.ithuba.models.CartItem;

import java.util.List;

public class ExpandableList {

    private List<CartItem> items;
    private ExpandCollapseListener listener;
    private RemoveListener removeListener;

    public ExpandableList(List<CartItem> list) {
        // Keeps the caller's list itself, so removals made here change that list.
        this.items = list;
    }

    public List<CartItem> getItems() {
        return items;
    }

    public void setListener(ExpandCollapseListener listener) {
        this.listener = listener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Returns the new visibility, or false when no listener is set or the position lies past the
     * last row, in which case nothing changes.
     */
    public boolean toggle(int position) {
        if (listener == null)
            return false;

        int subPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            // Example: with visible counts 3 and 1, position 3 fails against the total 3, then
            // passes against 4, selecting the second item.
            subPosition += items.get(i).getVisibleItem();

            if (position < subPosition) {

                CartItem.Board board = items.get(i).getBoard();
                int count = board.getCount();

                // The reported range starts one row below the position and spans the board count,
                // and is sent before the flag is flipped.
                if (board.isVisible())
                    listener.collapse(position + 1, count);
                else
                    listener.expand(position + 1, count);

                board.setVisible(!board.isVisible());
                return board.isVisible();
            }
        }
        return false;
    }

    public CartItem getCartItem(int position) {
        int subPosition = 0;
        for(int i = 0; i < items.size(); i++) {
            subPosition += items.get(i).getVisibleItem();

            if (position < subPosition) {
                return items.get(i);
            }
        }
        return null;
    }

    public BoardData getBoard(int position) {
        int subPosition = 0;
        for(int i = 0; i < items.size(); i++) {
            subPosition += items.get(i).getVisibleItem();

            if (position < subPosition) {
                // Offset within the item: with counts 3 and 2, position 4 reaches total 5, so 2 -
                // (5 - 4) = 1 and board index 0; an item's first row yields index -1, so only
                // board rows are valid here.
                int boardPosition = items.get(i).getVisibleItem() - (subPosition - position);
                return items.get(i).getBoard().getBoards().get(boardPosition-1);
            }
        }
        return null;
    }

    public int getType(int position) {

        int subPosition = 0;
        for (CartItem item : items) {
            // Rows here: 0 for an item's first row, then its visible board rows, then 2 for the
            // row after them; with 2 visible boards the rows are 0, board, board, 2 and the next
            // item starts at 4. Past the end the result is -1.
            if (position == subPosition)
                return 0;

            // Sports pool items take their visible row count from getSportsPool rather than
            // getBoard.
            if (Utils.isSportsPoolGame(item.getGameName())) {
                if (item.getSportsPool().getVisibleItem() > 0) {
                    subPosition += item.getSportsPool().getVisibleItem();
                    if (subPosition >= position)
                        return getBoardType(item);
                }
            } else {
                if (item.getBoard().getVisibleItem() > 0) {
                    subPosition += item.getBoard().getVisibleItem();
                    if (subPosition >= position)
                        return getBoardType(item);
                }
            }

            subPosition++;
            if (subPosition == position)
                return 2;

            // Steps past the type-2 row to where the next item starts.
            subPosition++;
        }

        return -1;
    }

    public int visibleItems() {
        int subPosition = 0;
        for(int i = 0; i < items.size(); i++) {
            subPosition += items.get(i).getVisibleItem();
        }
        return subPosition;
    }

    // Maps the game name to its board view type
    private int getBoardType(CartItem item) {
        // Names not listed fall back to 1; matching uses the lowercased game name, and three names
        // share type 5.
        int type = 1;
        switch (item.getGameName().toLowerCase()) {
            case "lotto":
                type = 3;
                break;
            case "powerball":
                type = 4;
                break;
            case "pick3":
                type = 6;
                break;
            case "rapido":
                type = 7;
                break;
            case "sportstake":
            case "1x2":
            case "ss08":
                type = 5;
                break;
            case "raffle":
                type = 8;
                break;
        }
        return type;
    }

    public void remove(CartItem tag, BoardData boardDataItem){
        // Items and boards are matched by reference, not equals, and nothing is removed unless a
        // remove listener is set.
        if (this.removeListener != null){
            int subPosition = 0;
            for (int i =0; i< this.items.size(); i++){
                if (tag == this.items.get(i)) {
                    if (boardDataItem != null){ //Remove only the board
                        // Removing the only board drops the whole item, reporting all its rows
                        // from its first row before the list changes.
                        if(this.items.get(i).getBoard().getBoards().size() == 1) {
                            this.removeListener.remove(subPosition, this.items.get(i).getVisibleItem());
                            this.items.remove(tag);
                        }else {
                            for (int j =0; j< this.items.get(i).getBoard().getBoards().size(); j++) {
                                BoardData item = this.items.get(i).getBoard().getBoards().get(j);
                                if (boardDataItem == item) {
                                    this.items.get(i).getBoard().getBoards().remove(item);
                                    // The +1 skips the item's first row, so board j sits at row
                                    // subPosition + j + 1; this one is reported after the list has
                                    // changed.
                                    this.removeListener.remove((subPosition + j ) + 1, 1);
                                }
                            }
                        }
                    }else { //Remove all boards
                        this.removeListener.remove(subPosition, this.items.get(i).getVisibleItem());
                        this.items.remove(tag);
                    }
                    break;
                }
                // Sum of the rows of earlier items, giving the target's first row.
                subPosition += this.items.get(i).getVisibleItem();
            }
        }
    }

    public interface ExpandCollapseListener {
        void expand(int position, int count);
        void collapse(int position, int count);
    }

    public interface RemoveListener {
        void remove(int position, int count);
    }
}
