/*
 * Shows the player's wallet: total and winnings balances, a list of transactions from the last
 * seven days, and tabs that open top-up, transaction history and withdrawal screens as child
 * fragments. PlayerApiUtils does the requests and reports back through the ApiListener callbacks
 * on this fragment. Each transactions response triggers a balance request, and that result
 * refreshes both balance labels. Balances are first filled from the cached login info in
 * RegisterModel, when it exists, so they show before the wallet callback arrives. The isLoading
 * flag is shared by onCreate, the scroll listener and onTransactionsReceived, and it stops the
 * scroll listener from starting another request while it is set.
 */
package com.talviro.ithuba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.TransactionAdapter;
import com.talviro.ithuba.apiutils.PlayerApiUtils;
import com.talviro.ithuba.models.TransactionModel;
import com.talviro.ithuba.models.WalletModel;
import com.talviro.ithuba.singletons.RegisterModel;
import com.talviro.ithuba.util.FragmentTag;
import com.talviro.ithuba.util.GoogleLogger;
import com.talviro.ithuba.util.RecyclerViewItemClickListener;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WalletFragment extends BaseFragment implements PlayerApiUtils.ApiListener, View.OnClickListener {

    private PlayerApiUtils playerApiUtils;
    private TransactionAdapter adapter;
    /**
     * The adapter holds this same list object, so its contents are replaced in place rather than
     * by assigning a new list.
     */
    private List<TransactionModel.TransactionData> transactions = new ArrayList<>();
    private TextView balance, winningsValue, noTransactionsFound;
    /**
     * Set once in onCreate to the range from seven days ago until then; every transactions request
     * reuses this range.
     */
    private Date fromDate, toDate;
    /**
     * Cleared only when a non-empty transaction list arrives.
     */
    private boolean isLoading = false;
    /**
     * Static, so every instance shares it; it is handed to the adapter when the view is built.
     */
    private static String openingBalanceDate;

    public static WalletFragment newInstance() {
        WalletFragment fragment = new WalletFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerApiUtils = new PlayerApiUtils(application, activity, this);
        // Set before the first request so the scroll listener cannot add a second request while
        // the onResume load is pending.
        isLoading = true;
        activity.showProgress();
        Calendar calendar = Calendar.getInstance();
        // If the fragment is created at noon on the 10th, fromDate is noon on the 3rd and toDate
        // is the current moment.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        fromDate = calendar.getTime();
        toDate = new Date();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        balance = view.findViewById(R.id.balance_value);
        winningsValue = view.findViewById(R.id.winnings_value);
        noTransactionsFound = view.findViewById(R.id.no_transactions);
        RecyclerView rvTransactions = view.findViewById(R.id.rv_latest_transactions);
        rvTransactions.setLayoutManager(new LinearLayoutManager(getContext()));
        // The click handler looks up the tapped row in the shared list, so positions match what
        // the adapter is showing.
        rvTransactions.setAdapter(adapter = new TransactionAdapter(transactions, new RecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int pos) {
                replaceChildFragment(TicketDetailsFragment.newInstance(transactions.get(pos), false), FragmentTag.FRAGMENT_TRANSACTION_DETAILS, true);
            }
        },false,openingBalanceDate));
        rvTransactions.setNestedScrollingEnabled(false);
        rvTransactions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reacts only to downward scrolls, and only while no request is pending.
                if ((dy > 0) && !isLoading) {
                    LinearLayoutManager lManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Counts the rows past the last visible one. For example, 40 rows with row 30
                    // last visible gives 10, which is below 15 and triggers a request. The
                    // response replaces the whole list instead of appending to it.
                    int item = adapter.getItemCount() - lManager.findLastVisibleItemPosition();
                    if (item < 15) {
                        isLoading = true;
                        playerApiUtils.getTransactions(fromDate, toDate, false, false);
                    }
                }
            }
        });

        // Both objects are checked, because either may be missing. When one is, the labels keep
        // their layout text until onWalletReceived fills them.
        if (RegisterModel.getInstance().getPlayerLoginInfo() != null && RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean() != null) {
            balance.setText(Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalBalance(), true));
            winningsValue.setText(Utils.getCommaSeparatedRandValue(RegisterModel.getInstance().getPlayerLoginInfo().getWalletBean().getTotalWinningBalance(), true));
        }

        view.findViewById(R.id.tab_topup).setOnClickListener(this);
        view.findViewById(R.id.tab_transaction_history).setOnClickListener(this);
        view.findViewById(R.id.tab_withdrawals).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the parent's tab selection only when this fragment is hosted inside
        // ProfileContainerFragment.
        if (getParentFragment() instanceof ProfileContainerFragment)
            ((ProfileContainerFragment) getParentFragment()).updateSelectedTab(ProfileContainerFragment.TAB_WALLET);
        // Reloads the same date range every time the fragment resumes, including after returning
        // from a child screen.
        playerApiUtils.getTransactions(fromDate, toDate, true, false);
    }

    @Override
    public void onWalletReceived(WalletModel wallet) {
        // Hides the progress indicator shown in onCreate.
        activity.hideProgress();
        balance.setText(Utils.getCommaSeparatedRandValue(wallet.getTotalBalance(), true));
        winningsValue.setText(Utils.getCommaSeparatedRandValue(wallet.getTotalWinningBalance(), true));
    }

    @Override
    public void onTransactionsReceived(TransactionModel transactionsData) {
        // Requests the balance after every transactions response, including an empty one.
        playerApiUtils.getBalance();
        // On an empty list the earlier rows stay in place and isLoading is left as it was.
        if (transactionsData.getTxnList().size() == 0) {
            noTransactionsFound.setVisibility(View.VISIBLE);
        } else {
            noTransactionsFound.setVisibility(View.GONE);
            transactions.clear();
            // Stores the opening balance date in a static field of TransactionData, so all entries
            // share one value.
            TransactionModel.TransactionData.openingDate = transactionsData.openingBalanceDate;
            transactions.addAll(transactionsData.getTxnList());
            adapter.notifyDataSetChanged();
            isLoading = false;
        }
    }

    @Override
    public void onRequestFailed(String failureMsg) {
        activity.hideProgress();
        // Any failed request shows one generic message, whatever failureMsg holds.
        activity.showMessageDialogWithBackAction(getString(R.string.something_went_wrong));
    }

    @Override
    public void onRequestFinished() {
        activity.hideProgress();
    }

    @Override
    public void onClick(View v) {
        // Each tab opens its screen as a child fragment and logs a matching screen name.
        switch (v.getId()) {
            case R.id.tab_topup:
                replaceChildFragment(TopUpFragment.newInstance(), FragmentTag.FRAGMENT_TOP_UP, true);
                GoogleLogger.getInstance(getContext()).logScreenName("TOP_UP_SCREEN");
                break;
            case R.id.tab_transaction_history:
                replaceChildFragment(TransactionsHistoryFragment.newInstance(false), FragmentTag.FRAGMENT_TRANSACTION_HISTORY, true);
                GoogleLogger.getInstance(getContext()).logScreenName("TRANSACTION_HISTORY");
                break;
            case R.id.tab_withdrawals:
                replaceChildFragment(WithdrawalStatementFragment.newInstance(), FragmentTag.FRAGMENT_WITHDRAWAL, true);
                GoogleLogger.getInstance(getContext()).logScreenName("WITHDRAWAL_SCREEN");
                break;
        }
    }
}
