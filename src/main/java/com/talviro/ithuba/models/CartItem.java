/*
 * Turns the cart contents for one game into the rows a cart list shows: a header, a body and a
 * footer, each tagged with a view type constant. The CartData constructor always builds a Board;
 * the CartItemData constructor builds a Board and Footer only when the provider equals "IGT"
 * ignoring case, and a SportsPool otherwise. getVisibleItem counts rows through whichever body
 * applies, and the inner Board reads the outer gameName to decide how to count lines.
 */
package com.talviro.ithuba.models;

import com.talviro.ithuba.util.Utils;

import java.util.List;

public class CartItem {

    public static final int HEADER = 0;
    public static final int GAME_BOARD = 1;
    public static final int FOOTER = 2;
    public static final int LOTTO = 3;
    public static final int POWER_BALL = 4;
    public static final int SPORTSTAKE = 5;
    public static final int PICK3 = 6;
    public static final int RAPIDO = 7;
    public static final int RAFFLE = 8;
    public static final int SPORTSTAKE8 = 9;


    private Header header;
    private Board board;
    private Footer footer;
    private String gameName;
    private int revision;
    private int noOfDraws;
    private CartData data;
    private float price;
    private String itemId;
    private CartItemData cartItemData;
    private SportsPool sportsPool;

    public CartItem(CartData cartData) {
        data = cartData;
        revision = cartData.getRevision();
        gameName = cartData.getGameName();
        noOfDraws = cartData.getDuration();
        price = cartData.getPrice();
        header = new Header(gameName, cartData.getDuration());
        board = new Board(cartData.getBoards());
        // The footer gets the price divided by 100f, which keeps the fraction: 2500 becomes 25.0
        // and 2550 becomes 25.5, while the price field keeps the raw value.
        footer = new Footer(gameName, cartData.getDuration(), cartData.getBoards().size(),
                cartData.getPrice() / 100f);
    }

    /**
     * Walks every entry of getCartdata and each pass overwrites the same fields, so after the loop
     * they describe the last entry; with an empty list only cartItemData and itemId are set.
     */
    public CartItem(CartItemData cartData) {

        cartItemData = cartData;
        itemId = cartData.getItemId();

        for(int i=0;i<cartData.getCartdata().size();i++) {
            data = cartData.getCartdata().get(i);
            revision = cartData.getCartdata().get(i).getRevision();
            gameName = cartData.getCartdata().get(i).getGameName();
            noOfDraws = cartData.getCartdata().get(i).getDuration();
            header = new Header(gameName, cartData.getCartdata().get(i).getDuration());
            // provider is dereferenced directly, so a null provider throws NullPointerException;
            // any value other than "IGT" takes the sports pool branch, which leaves board and
            // footer null.
            if(cartData.provider.equalsIgnoreCase("IGT")) {
                board = new Board(cartData.getCartdata().get(i).getBoards());
                price = (float) (Utils.convertToRand(cartData.getCartdata().get(i).getPrice()));
                footer = new Footer(gameName, cartData.getCartdata().get(i).getDuration(), cartData.getCartdata().get(i).getBoards().size(), cartData.getCartdata().get(i).getPrice() / 100f);
            }
            else {
                sportsPool = new SportsPool(cartData.getCartdata().get(i).mainDrawData);
                price = (float) cartData.getCartdata().get(i).totalSaleAmount;
            }
        }
    }

    public CartData getData() {
        return data;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getRevision() {
        return revision;
    }

    public String getGameName() {
        return gameName;
    }

    public Header getHeader() {
        return header;
    }

    public Footer getFooter() {
        return footer;
    }

    public Board getBoard() {
        return board;
    }

    public SportsPool getSportsPool() {
        return sportsPool;
    }

    public int getNoOfDraws() {
        return noOfDraws;
    }

    public float getPrice() {
        return price;
    }

    /**
     * The body is chosen by Utils.isSportsPoolGame on the game name, which must agree with the
     * provider branch taken in the constructor or the chosen body is null. Example: a visible
     * Board holding 3 boards gives 3 + 2 = 5 rows; a hidden one gives 2.
     */
    public int getVisibleItem() {
        int number=0;
        if(Utils.isSportsPoolGame(gameName)){
            number = sportsPool.getVisibleItem();
        }
        else{
            number = board.getVisibleItem();
        }
        return number + 2; // 2 = board header + footer
    }

    public class Header {
        private int type = HEADER;
        private String gameName;
        private int draws;

        public Header(String gameName, int draws) {
            this.gameName = gameName;
            this.draws = draws;
        }

        public String getGameName() {
            return gameName;
        }

        public int getDraws() {
            return draws;
        }

        public int getType() {
            return type;
        }
    }

    public class Footer {
        private int type = FOOTER;
        private String gameName;
        private int draws;
        private int boards;
        private float price;

        public Footer(String gameName, int draws, int boards, float price) {
            this.gameName = gameName;
            this.draws = draws;
            this.boards = boards;
            this.price = price;
        }

        public int getType() {
            return type;
        }

        public String getGameName() {
            return gameName;
        }

        public int getDraws() {
            return draws;
        }

        public int getBoards() {
            return boards;
        }

        public float getPrice() {
            return price;
        }
    }

    public class Board {
        private int type = GAME_BOARD;
        private List<BoardData> boards;
        private List<SportsPoolCartData.MainDrawData> mainDrawData;
        private boolean visible;

        public Board(List<BoardData> boards) {
            this.boards = boards;
        }

        public List<BoardData> getBoards() {
            return boards;
        }

        public int getType() {
            return type;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public int getVisibleItem() {
            return visible ? boards.size() : 0;
        }

        /**
         * For 1X2 and SS08 only the first board counts: a quick pick parses the digits of
         * systemBetType, so "SYS12" gives 12 and a value with no digits throws
         * NumberFormatException; otherwise the selection string lengths are multiplied, so "1",
         * "1X" and "12X" give 1 × 2 × 3 = 6. Other games count one line per board.
         */
        public int getCount() {
            if (gameName.equalsIgnoreCase("1X2") || gameName.equalsIgnoreCase("SS08")) {
                if(getBoards().get(0).isQuickpick()) {
                    return Integer.parseInt(getBoards().get(0).systemBetType.replaceAll("[^0-9]", ""));
                }
                int count = 1;
                for (int i = 0; i < getBoards().get(0).selections.size(); i++) {
                    count *= getBoards().get(0).selections.get(i).length();
                }
                return count;
            } else {
                return boards.size();
            }
        }
    }

    /**
     * Static, unlike Header, Footer and Board, so it cannot read the outer item's fields; it
     * counts rows from the markets of its one MainDrawData.
     */
    public static class SportsPool{
        private int type = GAME_BOARD;
        private boolean visible;
        private SportsPoolCartData.MainDrawData mainDrawData;

        public SportsPool(SportsPoolCartData.MainDrawData mainDrawData1) {
            mainDrawData = mainDrawData1;
        }

        public SportsPoolCartData.MainDrawData getMainDrawData() {
            return mainDrawData;
        }

        public int getType() {
            return type;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public int getVisibleItem() {
            return visible ? mainDrawData.markets.size() : 0;
        }

        /**
         * noOfLines arrives as text and is parsed here, so a non-numeric value throws
         * NumberFormatException.
         */
        public int getCount() {
          return Integer.parseInt(mainDrawData.noOfLines);
        }
    }
}
