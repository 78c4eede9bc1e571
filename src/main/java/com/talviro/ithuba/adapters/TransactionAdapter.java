/*
 * Lists TransactionData entries as either header rows or transaction rows, chosen by each entry's
 * isHeader flag. Header rows are bare TextViews built in code. Transaction rows inflate one of two
 * layouts picked by isFromTickets, which also decides whether a closing balance is written. Each
 * row shows its date, amount and a display label built from its particulars. A view button appears
 * only for purchase wagers, and tapping it passes the row position to
 * RecyclerViewItemClickListener.
 */
package com.talviro.ithuba.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.TransactionModel;
import com.talviro.ithuba.util.RecyclerViewItemClickListener;
import com.talviro.ithuba.util.Utils;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_HEADER = 0, VIEW_ITEM = 1;

    private List<TransactionModel.TransactionData> transactions;
    private RecyclerViewItemClickListener listener;
    /**
     * When true, rows use item_transaction and the closing balance is left unset; when false, they
     * use item_transaction_2 and the balance is written.
     */
    private boolean isFromTickets;
    private String date;

    public TransactionAdapter(List<TransactionModel.TransactionData> transactions, RecyclerViewItemClickListener listener, boolean isFromTickets, String date) {
        this.transactions = transactions;
        this.listener = listener;
        this.isFromTickets = isFromTickets;
        this.date = date;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getDimensionPixelSize already returns pixels, so the text size is applied with
        // COMPLEX_UNIT_PX. Passing it in the default sp unit would scale it a second time.
        if (viewType == VIEW_HEADER) {
            Context ctx = parent.getContext();
            TextView v = new TextView(ctx);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            Resources res = parent.getContext().getResources();
            int y = res.getDimensionPixelSize(R.dimen._2sdp);
            int x = res.getDimensionPixelSize(R.dimen._20sdp);
            v.setPadding(x, y, x, y);
            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen._10ssp));
            v.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.drawer_background));
            v.setGravity(Gravity.START);
            v.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.grey_faf));
            return new HeaderViewHolder(v);
        } else {
            View v;
            if (isFromTickets) {
                v = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.item_transaction, parent, false);
            } else {
                v = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.item_transaction_2, parent, false);
            }
            return new ItemViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return transactions.get(position).isHeader ? VIEW_HEADER : VIEW_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TransactionModel.TransactionData transaction = transactions.get(position);
        if (getItemViewType(position) == VIEW_HEADER) {
            // header rows bind nothing: no screen lists them (getTxnListIncludingHeaders has no caller)
            return;
        } else {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // Odd positions are grey and even positions white. Header rows count toward the
            // parity.
            vh.itemView.setBackgroundColor(position % 2 != 0 ? Color.parseColor("#EEEEEE") : Color.parseColor("#ffffff"));
            // txnAmount must be a numeric string: Double.valueOf throws NumberFormatException on
            // other text and NullPointerException on null.
            vh.transactionAmount.setText(Utils.getCommaSeparatedRandValue(Double.valueOf(transaction.txnAmount), true));
            vh.transactionDate.setText(transaction.getFormattedDate("dd/MM/yyyy"));
            String particulars = null;
            if (transaction.getParticular() != null) {
                particulars = transaction.getParticular();
                // The match ignores case but the replacement does not, and only the first matching
                // rule applies. For example, "SGE PURCHASE" becomes "INSTANT PURCHASE".
                if(particulars.toUpperCase().contains("SGE")){
                    particulars = transaction.getParticular().replace("SGE","INSTANT");
                } else if (particulars.toUpperCase().contains("SUPERLOTTO")){
                    particulars = transaction.getParticular().replace("SUPERLOTTO","INSTANT");
                }
            }
            // When the particulars are null or empty, the game group is shown instead.
            vh.transactionType.setText(particulars != null && !particulars.isEmpty() ? particulars : transaction.getGameGroup());
            // When showClosingDate is false, the balance reads "Closing Balance: -" instead of a
            // formatted amount.
            if (!isFromTickets)
                vh.transactionClosingAmount.setText(String.format("Closing Balance: %s", transaction.showClosingDate() ? Utils.getCommaSeparatedRandValue(Double.valueOf(transaction.balance),true) : "-"));
            // The test uses the particulars after the substitution above. It is case-sensitive, so
            // "PURCHASE" must appear in upper case and the transaction type must contain "WAGER".
            vh.viewBtn.setVisibility(particulars != null && particulars.contains("PURCHASE") && transaction.getTxnType() != null && transaction.getTxnType().contains("WAGER") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView tvMonth;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder makes a header's whole item view a
            // TextView.
            tvMonth = (TextView) itemView;
        }

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView transactionDate, transactionType, transactionAmount, transactionClosingAmount;
        LinearLayout viewBtn;

        ItemViewHolder(View v) {
            super(v);
            transactionDate = v.findViewById(R.id.transaction_date);
            transactionType = v.findViewById(R.id.transaction_type);
            transactionAmount = v.findViewById(R.id.transaction_amount);
            transactionClosingAmount = v.findViewById(R.id.transaction_closing_amount);
            viewBtn = v.findViewById(R.id.view_button);

            // Only the view button reports clicks. The listener receives the current adapter
            // position and must look up the transaction itself.
            viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }
    }
}
