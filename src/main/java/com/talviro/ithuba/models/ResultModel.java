/*
 * Wraps a result response as a code, a message and a Data payload. Data carries a
 * TotalWinnerRecord plus an open-ended map of draw details that grows by name and value.
 */
package com.talviro.ithuba.models;

import java.util.HashMap;
import java.util.Map;

public class ResultModel {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Data and TotalWinnerRecord are non-static inner classes, so constructing one in code needs
     * an enclosing ResultModel, as in outer.new Data().
     */
    public class Data {
        private TotalWinnerRecord totalWinnerRecord;

        /**
         * The map is created with the object, so getDrawDetails never returns null on an instance
         * built by its constructor. It returns the live map, so changes the caller makes show up
         * here.
         */
        private Map<String, Object> drawDetails = new HashMap<>();

        public TotalWinnerRecord getTotalWinnerRecord() {
            return totalWinnerRecord;
        }

        public void setTotalWinnerRecord(TotalWinnerRecord totalWinnerRecord) {
            this.totalWinnerRecord = totalWinnerRecord;
        }

        public Map<String, Object> getDrawDetails() {
            return drawDetails;
        }

        /**
         * Adds or overwrites a single entry rather than replacing the whole map. For example,
         * calling it twice with key "a", first with 1 and then with 2, leaves "a" mapped to 2.
         */
        public void setDrawDetails(String name, Object value) {
            this.drawDetails.put(name, value);
        }

        public Object getFromDrawDetails(String key) {
            return drawDetails.get(key);
        }

        /**
         * Use this to tell apart a missing key from a key stored with a null value, since
         * getFromDrawDetails returns null in both cases.
         */
        public boolean containsKey(String key) {
            return drawDetails.containsKey(key);
        }
    }

    /**
     * Winner and millionaire counts are boxed Integers, so each can be null when it was never set.
     */
    public class TotalWinnerRecord {
        private Integer lottoMillionairs;
        private Integer lottoWinners;
        private Integer ithubaMillionairs;
        private Integer ithubaWinners;

        public Integer getLottoMillionairs() {
            return lottoMillionairs;
        }

        public void setLottoMillionairs(Integer lottoMillionairs) {
            this.lottoMillionairs = lottoMillionairs;
        }

        public Integer getLottoWinners() {
            return lottoWinners;
        }

        public void setLottoWinners(Integer lottoWinners) {
            this.lottoWinners = lottoWinners;
        }

        public Integer getIthubaMillionairs() {
            return ithubaMillionairs;
        }

        public void setIthubaMillionairs(Integer ithubaMillionairs) {
            this.ithubaMillionairs = ithubaMillionairs;
        }

        public Integer getIthubaWinners() {
            return ithubaWinners;
        }

        public void setIthubaWinners(Integer ithubaWinners) {
            this.ithubaWinners = ithubaWinners;
        }
    }
}
