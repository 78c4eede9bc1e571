/*
 * Shows a paged list of the player's transactions, or of historical tickets when opened from the
 * tickets screen, for a chosen date range. onCreate sets a default range from two days ago to now
 * and requests the first page at once through PlayerApiUtils, which reports back through the
 * ApiListener callbacks below. onViewCreated binds the shared transactions list to the adapter.
 * Scrolling near the end asks for further pages over the same range, while the search button
 * clears the list and starts a fresh request. The isLoading flag gates the scroll-triggered
 * requests.
 */
package com.talviro.ithuba.ui.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.TransactionAdapter;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.TransactionModel;
import com.talviro.ithuba.models.WalletModel;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RecyclerViewItemClickListener;
import com.talviro.ithuba.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the click handler for its buttons and date labels and as the receiver of the API
 * results.
 */
public class TransactionsHistoryFragment extends BaseFragment implements View.OnClickListener, PlayerApiUtils.ApiListener {

    private TextView tvFrom, tvTo;
    private Calendar fromDate, toDate;
    private SimpleDateFormat sdf;
    private TransactionAdapter adapter;

    /**
     * The adapter holds this same list, so every change to it is followed by a notify call.
     * onCreate replaces it before the adapter exists, and the adapter gets that new instance.
     */
    private List<TransactionModel.TransactionData> transactions = new ArrayList<>();
    private PlayerApiUtils apiUtils; // util class to get transactions
    private boolean isLoading = false;
    private TextView noTransactionsFound;
    /**
     * Read from the arguments in onCreate. It picks the detail container and the screen labels,
     * and it is passed to every request.
     */
    boolean isFromTickets;
    private static String openingBalanceDate;
    /**
     * Opens the details for a tapped row. The position indexes transactions directly, so adapter
     * positions must match the list order.
     */
    private RecyclerViewItemClickListener listener = new RecyclerViewItemClickListener() {
        @Override
        public void onItemClicked(int position) {
            GoogleLogger.getInstance(getContext()).logScreenName("TRANSACTION_DETAILS_SCREEN");
            // In ticket mode the details replace the content of tickets_container inside the
            // tickets screen; otherwise the default container of replaceChildFragment is used.
            if (isFromTickets) {
                replaceChildFragment(R.id.tickets_container,
                        TicketDetailsFragment.newInstance(transactions.get(position), isFromTickets),
                        FragmentTag.FRAGMENT_TRANSACTION_DETAILS, true);
            } else {
                replaceChildFragment(TicketDetailsFragment.newInstance(transactions.get(position), isFromTickets),
                        FragmentTag.FRAGMENT_TRANSACTION_DETAILS, true);
            }
        }
    };

    /**
     * Stores the flag in the arguments bundle so it survives recreation; onCreate reads it back,
     * with false as the default.
     */
    public static TransactionsHistoryFragment newInstance(boolean isFromTickets) {
        TransactionsHistoryFragment transactionsHistoryFragment = new TransactionsHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTickets", isFromTickets);
        transactionsHistoryFragment.setArguments(bundle);
        return transactionsHistoryFragment;
    }

    public TransactionsHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromDate = Calendar.getInstance();
        // For example, opened on the 10th, the range runs from the 8th at the current time until
        // now.
        fromDate.add(Calendar.DAY_OF_YEAR, -2); // start date two days back
        toDate = Calendar.getInstance();
        sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        transactions = new ArrayList<>();
        apiUtils = new PlayerApiUtils(application, activity, this); //util class to get transactions
        // Set before the first request so the scroll listener cannot ask for another page before
        // this one arrives.
        isLoading = true;
        activity.showProgress();
        // Must be read before the next line, which passes it to the request.
        isFromTickets = getArguments().getBoolean("isFromTickets", false);
        // The initial and search requests pass true here, and scroll-triggered requests pass
        // false.
        apiUtils.getTransactions(fromDate.getTime(), toDate.getTime(), true, isFromTickets);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transactions_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvFrom = view.findViewById(R.id.tv_from_date);
        tvTo = view.findViewById(R.id.tv_to_date);
        if (isFromTickets) {
            view.findViewById(R.id.btn_view_edit_play).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.txt_my_wallet)).setText("Historical Tickets");
            ((TextView) view.findViewById(R.id.tv_transaction_info)).setText("Ticket Information");
        } else {
            view.findViewById(R.id.b_play_now).setOnClickListener(this);
            view.findViewById(R.id.b_back).setOnClickListener(this);
        }
        noTransactionsFound = view.findViewById(R.id.no_transactions);
        RecyclerView rvTransactions = view.findViewById(R.id.rv_transactions);
        rvTransactions.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept in a field because the scroll listener and onTransactionsReceived
        // use it.
        rvTransactions.setAdapter(adapter = new TransactionAdapter(transactions, listener, isFromTickets, openingBalanceDate));
        rvTransactions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && !isLoading) { // not loading currently, but scrolling down
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Loads more once fewer than 15 rows remain below the last visible one: with
                    // 40 items and the last visible at 26, 40-26=14 triggers a load, while at
                    // position 20 it does not.
                    if ((adapter.getItemCount() - manager.findLastVisibleItemPosition() < 15)) {
                        isLoading = true;
                        apiUtils.getTransactions(fromDate.getTime(), toDate.getTime(), false, isFromTickets);
                    }
                }
            }
        });
        view.findViewById(R.id.b_search).setOnClickListener(this);
        tvFrom.setText(getString(R.string.from_colon, sdf.format(fromDate.getTime())));
        tvTo.setText(getString(R.string.to_colon, sdf.format(toDate.getTime())));
        tvFrom.setOnClickListener(this);
        tvTo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_play_now:
                activity.replaceFragment(GameMenuFragment.newInstance(), FragmentTag.FRAGMENT_GAME_MENU, true);
                break;
            case R.id.b_search:
                // The comparison is strict, so two identical instants show the error dialog
                // instead of searching.
                if (fromDate.before(toDate)) {
                    // Clearing and notifying before the request makes the new results insert from
                    // position 0.
                    transactions.clear();
                    adapter.notifyDataSetChanged();
                    activity.showProgress();
                    apiUtils.getTransactions(fromDate.getTime(), toDate.getTime(), true, isFromTickets);
                } else {
                    activity.showMessageDialog("Please select valid start and end date");
                }
                break;
            case R.id.tv_from_date:

                DatePickerDialog fromDialog = Utils.showDatePicker(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Only year, month and day change; the time of day set when the Calendar
                        // was created stays.
                        fromDate.set(Calendar.YEAR, year);
                        fromDate.set(Calendar.MONTH, month);
                        fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvFrom.setText(getString(R.string.from_colon, sdf.format(fromDate.getTime())));
                    }
                }, fromDate);
                long minFromTime;
                if (toDate == null) {
                    minFromTime = new Date().getTime();
                } else {
                    minFromTime = toDate.getTimeInMillis();
                }
                // The upper limit of today stops a future start date from being picked.
                fromDialog.getDatePicker().setMaxDate(new Date().getTime());
                break;
            case R.id.tv_to_date:
                DatePickerDialog toDialog = Utils.showDatePicker(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        toDate.set(Calendar.YEAR, year);
                        toDate.set(Calendar.MONTH, month);
                        toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvTo.setText(getString(R.string.to_colon, sdf.format(toDate.getTime())));
                    }
                }, toDate);
                // The lower limit is the current start date, so the end date cannot be set before
                // it.
                toDialog.getDatePicker().setMinDate(fromDate.getTimeInMillis());
                toDialog.getDatePicker().setMaxDate(new Date().getTime());
                break;
            case R.id.b_back:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Wallet data is not used here; the callback only hides the progress indicator.
     */
    @Override
    public void onWalletReceived(WalletModel wallet) {
        activity.hideProgress();
    }

    @Override
    public void onTransactionsReceived(TransactionModel transactionsData) {
        activity.hideProgress();
        // An empty page on an empty list shows the placeholder. An empty page on a list that
        // already has rows changes nothing and leaves isLoading unchanged.
        if (transactionsData.getTxnList().isEmpty() && transactions.isEmpty()) {
            noTransactionsFound.setVisibility(View.VISIBLE);
        } else if (!transactionsData.getTxnList().isEmpty()) {
            noTransactionsFound.setVisibility(View.GONE);
            // Taken before addAll so the inserted range is right: 20 existing rows plus 10 new
            // ones notify positions 20 to 29.
            int startPos = transactions.size();
            // Stored in a static field of TransactionData, so one value is shared by every item.
            TransactionModel.TransactionData.openingDate = transactionsData.openingBalanceDate;
            transactions.addAll(transactionsData.getTxnList());
            adapter.notifyItemRangeInserted(startPos, transactionsData.getTxnList().size());
            // Cleared only here, after a non-empty page, which lets the scroll listener request
            // the next page.
            isLoading = false;
        }
    }

    @Override
    public void onRequestFailed(String error) {
        activity.hideProgress();
        // The error shows only when nothing is on screen; a failed page load under existing rows
        // just hides the progress indicator.
        if (transactions.isEmpty()) {
            activity.showMessageDialog(error);
        }
    }

    @Override
    public void onRequestFinished() {
        activity.hideProgress();
    }
}
