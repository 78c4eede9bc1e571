package com.talviro.ithuba.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This model stores the transactions objects.
 */
public class TransactionModel {

    public String respMsg = "";
    public int errorCode;

    /** Stores Transaction Data for the player. */
    private List<TransactionData> txnList = new ArrayList<>();
    private List<TransactionData> txtListIncludingHeaders = new ArrayList<>();

    /** Stores the opening date of the wallet. */
    public String openingBalanceDate = "";

    /**
     * Sets the Transaction list for the app.
     * @param txnList List of transactions.
     */
    public void setTxnList(List<TransactionData> txnList){
        this.txnList = txnList;
    }

    /**
     * Returns the list stored in the model.
     * @return List<TransactionData>
     */
    public List<TransactionData> getTxnList(){
        return this.txnList;
    }

    /**
     * Returns a list of transactions including the header items.
     * @return List<TransactionData> list with headers.
     */
    public List<TransactionData> getTxnListIncludingHeaders() {

        // The header list is built on the first call and then returned as is while it holds items.
        // An empty txnList yields an empty list, so the build is repeated on each call.
        if(!txtListIncludingHeaders.isEmpty())
            return txtListIncludingHeaders;

        // Months run 1-12, so starting at 0 forces a header before the first row. A header goes in
        // wherever the month differs from the previous row's, so months 3,3,2 give header, row,
        // row, header, row. Rows of the same month in different years with nothing between them
        // share one header.
        int lastMonth = 0;
        for(int i = 0; i < txnList.size(); i++) {
            int currentMonth = txnList.get(i).getMonth();

            if(lastMonth != currentMonth) {
                lastMonth = currentMonth;
                // A header row carries only the date of the first transaction of its month and
                // isHeader true. Every other field keeps its default.
                txtListIncludingHeaders.add(new TransactionData(txnList.get(i).transactionDate, true));
            }
            txtListIncludingHeaders.add(txnList.get(i));
        }
        return txtListIncludingHeaders;
    }

    /**
     * This class represents a single transaction object.
     */
    public static class TransactionData implements Parcelable{

        /** Stores the opening date of the wallet. */
        public static String openingDate = "";

        public String currency = "";

        /** Stores the id of the transaction string. */
        public String transactionId = "";

        /** Stores the id of the currency string. */
        public String currencyId = "";

        /** Stores date of the transaction string. */
        public String transactionDate = "";

        /** Stores txnType value. */
        public String txnType = "";

        /** Stores subwalletTxn value. */
        public String subwalletTxn = "";

        /** Stores gameGroup of the transaction. */
        public String gameGroup;

        /** Store the amount field value of the transaction object. */
        public double txnAmount;

        /** Stores Open balance value of the transaction object. */
        public double openingBalance;
        public double debitAmount;
        public double balance;
        public double withdrawableBalance;
        public String particular = "";

        /** Stores true if row is the header item for a month. */
        public boolean isHeader = false;

        public TransactionData() { }

        public TransactionData(String transactionDate, double txnAmount){
            this.transactionDate = transactionDate;
            this.txnAmount = txnAmount;
        }

        public TransactionData(String transactionDate, boolean isHeader){
            this.transactionDate = transactionDate;
            this.isHeader = isHeader;
        }

        public String getTxnType() {
            return txnType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in TransactionData(Parcel) exactly. Moving
            // one field shifts every value read after it.
            dest.writeByte((byte) (isHeader ? 1 : 0));
            dest.writeString(currency);
            dest.writeString(transactionId);
            dest.writeString(currencyId);
            dest.writeString(transactionDate);
            dest.writeDouble(balance);
            dest.writeString(txnType);
            dest.writeDouble(debitAmount);
            dest.writeDouble(openingBalance);
            dest.writeString(subwalletTxn);
            dest.writeString(particular);
            dest.writeDouble(txnAmount);
            dest.writeDouble(withdrawableBalance);
            dest.writeString(gameGroup);
        }

        protected TransactionData(Parcel in) {
            // This reads in the same order as writeToParcel. The static openingDate is not
            // parcelled.
            isHeader = in.readByte() != 0;
            currency = in.readString();
            transactionId = in.readString();
            currencyId = in.readString();
            transactionDate = in.readString();
            balance = in.readDouble();
            txnType = in.readString();
            debitAmount = in.readDouble();
            openingBalance = in.readDouble();
            subwalletTxn = in.readString();
            particular = in.readString();
            txnAmount = in.readDouble();
            withdrawableBalance = in.readDouble();
            gameGroup = in.readString();
        }

        public static final Creator<TransactionData> CREATOR = new Creator<TransactionData>() {
            @Override
            public TransactionData createFromParcel(Parcel in) {
                return new TransactionData(in);
            }

            @Override
            public TransactionData[] newArray(int size) {
                return new TransactionData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Get the month of the date.
         * @return int - month of transaction. [1-12]
         */
        public int getMonth() {
           // This expects transactionDate as yyyy-MM-dd and takes the second dash-separated part,
           // so a month part "05" gives 5. A date with no dash throws
           // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
           return Integer.parseInt(this.transactionDate.split("-")[1]);
        }

        public String getGameGroup() {
            return gameGroup;
        }

        /**
         * Returns the full name of the month.
         * @return String
         */
        public String getMonthName() {
            String[] monthNames = new DateFormatSymbols().getMonths();
            // getMonths is zero-based, so month 5 reads index 4. Names follow the default locale.
            return monthNames[getMonth() - 1];
        }

        /**
         * Returns the formatted date in string.
         * @return String
         */
        public String getFormattedDate(String format) {
            // The input is always parsed as yyyy-MM-dd and only the output pattern comes from the
            // caller. An unparsable date returns "".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date d = null;
            try {
                d = simpleDateFormat.parse(this.transactionDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            simpleDateFormat.applyPattern(format);

            return d == null ? "" : simpleDateFormat.format(d);
        }

        /**
         * Particular value displayed in the Transaction list.
         * @return String
         */
        public String getParticular() {
            // Underscores and dashes both become spaces, so "A_B-C" shows as "A B C".
            return this.particular.replace("_", " ").replace("-", " ");
        }

        /**
         * Returns the game name taken from the particular of a wager transaction.
         * @return String
         */
        public String getGameName() {
            // Only PLR_WAGER rows whose particular has a dash get a name. The name is the text
            // between the first and second dash, so "X-Y-Z" gives "Y".
            return txnType.equals("PLR_WAGER") && particular.contains("-") ? particular.split("-")[1] : "Unknown";
        }

        /**
         * This function determines if the closing date should be shown
         * @return boolean
         */
        public boolean showClosingDate() {
            // Both this date and the shared static openingDate must be yyyy-MM-dd.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date transactionDate = null, openingDate = null;
            try {
                transactionDate = sdf.parse(this.transactionDate);
                openingDate = sdf.parse(TransactionData.openingDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This is true only when the transaction is strictly later than openingDate. A
            // transaction on the opening date itself gives false.
            return transactionDate.after(openingDate);
        }
    }
}
