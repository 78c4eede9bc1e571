/*
 * Shows the player's message inbox from the MessagesDataHandler singleton, which loads, pages,
 * marks as read and deletes messages and reports back through the MessagesListener callbacks here.
 * The adapter is built on the handler's own list, so every notify call refers to positions in that
 * list. Selection mode is tracked by the Delete label's visibility together with messagesToDelete,
 * which holds the selected items while each item's selected flag drives its row. A long press
 * enters selection mode, a tap toggles a row or opens the message, and Select All toggles the
 * whole list. Scrolling near the end, or deleting, triggers the next page load.
 */
package com.talviro.ithuba.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.adapters.MessagesAdapter;
import com.talviro.ithuba.models.MessageData;
import com.talviro.ithuba.singletons.MessagesDataHandler;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements MessagesAdapter.MessagesAdapterListener, MessagesDataHandler.MessagesListener {

    public RecyclerView rvMessages;
    private MessagesDataHandler messagesDataHandler;
    /**
     * Collects every page delivered to onMessagesLoaded; the adapter itself reads the handler's
     * list.
     */
    private List<MessageData> messageData;
    private TextView tvEmptyMessages, tvDelete, tv_select_all;
    private View messagesView;

    public List<MessageData> messagesToDelete = new ArrayList<>();
    /**
     * Set once so the divider and the scroll listener are added to the reused RecyclerView only
     * once.
     */
    private boolean viewCreated;

    public static MessageFragment newInstance() {

        Bundle args = new Bundle();

        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated view is cached and returned again, so the RecyclerView keeps the
        // decoration and the scroll listener it already has; viewCreated prevents adding them a
        // second time.
        if (messagesView != null) {
            return messagesView;
        }

        messagesView = inflater.inflate(R.layout.fragment_message, container, false);

        return messagesView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messagesDataHandler = MessagesDataHandler.getInstance();
        // The singleton keeps one listener, so each newly created view takes over the callbacks.
        messagesDataHandler.setListener(this);

        tvEmptyMessages = view.findViewById(R.id.no_messages_found);
        tvDelete = view.findViewById(R.id.tvDelete);
        tv_select_all = view.findViewById(R.id.tv_select_all);
        tv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. With 10 messages and 3 selected, everything becomes
                // selected and the label reads DESELECT ALL. With all 10 selected, including 0 of
                // 0 on an empty list, everything is deselected, the selection is emptied and
                // Delete is hidden. With none selected, Delete is shown and every message is
                // selected.
                if (messagesToDelete.size() > 0 && messagesToDelete.size() < messagesDataHandler.getMessages().size()) {
                    messagesToDelete.clear();
                    tv_select_all.setText("DESELECT ALL");
                    for (MessageData m :
                            messagesDataHandler.getMessages()) {
                        m.selected = true;
                        messagesToDelete.add(m);
                    }
                } else if (messagesToDelete.size() == messagesDataHandler.getMessages().size()) {
                    tv_select_all.setText("SELECT ALL");
                    tvDelete.setVisibility(View.GONE);
                    for (MessageData m :
                            messagesDataHandler.getMessages()) {
                        m.selected = false;
                        messagesToDelete.add(m);
                    }
                    messagesToDelete.clear();
                } else {
                    tvDelete.setVisibility(View.VISIBLE);
                    tv_select_all.setText("DESELECT ALL");
                    for (MessageData m :
                            messagesDataHandler.getMessages()) {
                        m.selected = true;
                        messagesToDelete.add(m);
                    }
                }
                // Every row's selected flag may have changed, so the whole list is redrawn.
                rvMessages.getAdapter().notifyDataSetChanged();

            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DELETE choice sends the current selection to the handler behind a progress
                // indicator, and the result comes back through onMessagesDeleted.
                activity.showDialog("Delete messages?",
                        "Are you sure you want to delete these messages?",
                        "DELETE",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.showProgress();
                                messagesDataHandler.deleteMessages(messagesToDelete, application, activity);
                            }
                        },
                        "CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.hideProgress();
                            }
                        });
            }
        });
        rvMessages = view.findViewById(R.id.rv_messages);

        rvMessages.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMessages.setAdapter(new MessagesAdapter(messagesDataHandler.getMessages(), this));
        if (!viewCreated) {
            viewCreated = true;
            rvMessages.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

            rvMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The next page is requested only on a downward scroll, while no load is
                    // running, when fewer than 10 items lie past the last visible one. For
                    // example, with 30 items and position 22 the last visible, 30 - 22 = 8
                    // triggers a load.
                    if (dy > 0) {

                        if (!messagesDataHandler.isLoadingMoreMessages) {

                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            int remainingItems = recyclerView.getAdapter().getItemCount() - manager.findLastVisibleItemPosition();

                            if (remainingItems < 10) {
                                messagesDataHandler.loadMessages(application, activity);
                            }
                        }
                    }
                }
            });
        }

        // The empty-state views are set from whatever the handler already holds, then a fresh load
        // starts behind the progress indicator.
        updateMessagesVisibility();
        activity.showProgress();
        messagesDataHandler.loadFreshMessages(application, activity);
    }

    @Override
    public void onItemClicked(int position) {
        // In selection mode (items selected and Delete visible) a tap toggles that row and adds it
        // to or removes it from the selection. The label goes back to SELECT ALL because the
        // selection may no longer be complete.
        if (messagesToDelete != null && messagesToDelete.size() > 0 && tvDelete.getVisibility() == View.VISIBLE) {
            tv_select_all.setText("SELECT ALL");

            messagesDataHandler.getMessages().get(position).selected = !messagesDataHandler.getMessages().get(position).selected;
            if (messagesDataHandler.getMessages().get(position).selected) {
                messagesToDelete.add(messagesDataHandler.getMessages().get(position));
            } else {
                messagesToDelete.remove(messagesDataHandler.getMessages().get(position));
            }
        } else if (tvDelete.getVisibility() == View.GONE) {
            messagesDataHandler.messagesRead(messagesDataHandler.getMessages().get(position), application, activity);
            MessageData data = messagesDataHandler.getMessages().get(position);
            activity.showDialog(
                    data.subject,
                    data.contentId,
                    "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    null,
                    null);
        }
        // Delete stays visible exactly while something is selected, so deselecting the last item
        // leaves selection mode.
        tvDelete.setVisibility(messagesToDelete.size() != 0 ? View.VISIBLE : View.GONE);
        rvMessages.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onItemLongPressed(int position) {
        // A long press always shows Delete, which is what switches later taps into toggle mode,
        // and then toggles the pressed row.
        tvDelete.setVisibility(View.VISIBLE);
        messagesDataHandler.getMessages().get(position).selected = !messagesDataHandler.getMessages().get(position).selected;
        rvMessages.getAdapter().notifyItemChanged(position);
        if (messagesDataHandler.getMessages().get(position).selected) {
            messagesToDelete.add(messagesDataHandler.getMessages().get(position));
        } else {
            messagesToDelete.remove(messagesDataHandler.getMessages().get(position));
        }

    }

    @Override
    public void onItemDelete(int position) {

        if (messagesToDelete.size() > 0) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.VISIBLE);
        }
        // The position is read again when DELETE is chosen. A separate one-item list is sent, so
        // the multi-selection in the field is left as it is.
        activity.showDialog(
                "Delete message?",
                "Are you sure you want to delete this message",
                "DELETE",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<MessageData> messagesToDelete = new ArrayList<>();
                        messagesToDelete.add(messagesDataHandler.getMessages().get(position));
                        activity.showProgress();
                        messagesDataHandler.deleteMessages(messagesToDelete, application, activity);
                    }
                },
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onMessagesLoaded(int startIndex, int count, List<MessageData> messageData) {

        // The progress indicator is hidden even for an empty page; with count 0 nothing else
        // changes, including the empty-state views.
        activity.hideProgress();

        if (count == 0) return;
        this.messageData.addAll(messageData);

        rvMessages.getAdapter().notifyItemRangeInserted(startIndex, count);

        updateMessagesVisibility();
        if (messagesToDelete.size() > 0) {
            // When Select All is active, newly loaded messages join the selection. With 20
            // selected and 10 more loaded, the selection is rebuilt to hold all 30.
            if (tv_select_all.getText().toString().equalsIgnoreCase("Deselect all")) {
                messagesToDelete.clear();
                for (MessageData m :
                        messagesDataHandler.getMessages()) {
                    m.selected = true;
                    messagesToDelete.add(m);
                }
                rvMessages.getAdapter().notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onMessagesDeleted(List<MessageData> deletedMessages) {
        messagesToDelete.clear();
        activity.hideProgress();
        tvDelete.setVisibility(View.GONE);
        rvMessages.getAdapter().notifyDataSetChanged();
        updateMessagesVisibility();

        int lastItemPosition = ((LinearLayoutManager) rvMessages.getLayoutManager()).findLastVisibleItemPosition();
        int remainingItems = rvMessages.getAdapter().getItemCount() - lastItemPosition;
        Utils.printLog("Remaining Items : " + remainingItems);
        if (!messagesDataHandler.isLoadingMoreMessages) {
            if (remainingItems < 10) {
                messagesDataHandler.loadMessages(application, activity);
            }
        }
    }

    @Override
    public void onMessagesFailedToLoad(String errorMessage) {
        Log.d("log", "messages failed : " + errorMessage);
        activity.hideProgress();
        // The error is shown in a dialog that carries a back action, and the empty-state views are
        // then updated.
        activity.showMessageDialogWithBackAction(errorMessage);
        updateMessagesVisibility();
    }

    /**
     * An empty handler list shows the no-messages text and hides both the list and Select All.
     */
    private void updateMessagesVisibility() {
        if (messagesDataHandler.getMessages().isEmpty()) {
            tvEmptyMessages.setVisibility(View.VISIBLE);
            rvMessages.setVisibility(View.GONE);
            tv_select_all.setVisibility(View.GONE);
        } else {
            tvEmptyMessages.setVisibility(View.GONE);
            rvMessages.setVisibility(View.VISIBLE);
            tv_select_all.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves selection mode: every message is deselected, the label is reset and Delete is hidden.
     */
    public void reset() {
        messagesToDelete.clear();
        for (MessageData m : messagesDataHandler.getMessages()
        ) {
            m.selected = false;
        }
        rvMessages.getAdapter().notifyDataSetChanged();
        tv_select_all.setText("SELECT ALL");
        tvDelete.setVisibility(View.GONE);
    }
}
