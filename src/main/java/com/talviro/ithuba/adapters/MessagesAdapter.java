/*
 * Shows a list of MessageData rows and reports taps back to the MessagesAdapterListener given to
 * the constructor, passing the row's adapter position. A tap on the message text or on the select
 * button both report onItemClicked, the delete button reports onItemDelete, and a long press on
 * the text reports onItemLongPressed. Each bind shows the select button only for selected
 * messages, and draws unread messages in bold black text.
 */
package com.talviro.ithuba.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.MessageData;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {
    /**
     * Held as passed rather than copied, so getItemCount and onBindViewHolder see any later change
     * to the caller's list; the caller must still notify the adapter of that change.
     */
    private List<MessageData> messages;
    private boolean isSelected;
    private MessagesAdapterListener listener;

    /**
     * The holder is the listener for its own text and buttons. Only the text view gets a
     * long-press listener, so a long press on either button does nothing here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvContent;
        ConstraintLayout msg_parent;
        ImageButton ib_select, ib_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            msg_parent = itemView.findViewById(R.id.msg_parent);
            ib_select = itemView.findViewById(R.id.ib_select);
            ib_delete = itemView.findViewById(R.id.ib_delete);

            tvContent.setOnClickListener(this);
            tvContent.setOnLongClickListener(this);

            ib_select.setOnClickListener(this);
            ib_delete.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The content text and the select button both map to onItemClicked, so the listener
            // cannot tell which of them was tapped. getAdapterPosition can be
            // RecyclerView.NO_POSITION while a layout is pending, and that value is passed through
            // unchanged.
            switch (v.getId()) {
                case R.id.tv_content:
                    listener.onItemClicked(getAdapterPosition());
                    break;
                case R.id.ib_select:
                    listener.onItemClicked(getAdapterPosition());
                    break;
                case R.id.ib_delete:
                    listener.onItemDelete(getAdapterPosition());
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so Android does not also deliver a click for
            // the same gesture.
            listener.onItemLongPressed(getAdapterPosition());
            return true;
        }
    }

    public interface MessagesAdapterListener {

        void onItemClicked(int position);

        void onItemLongPressed(int position);

        void onItemDelete(int position);
    }

    /**
     * Both arguments are stored directly. The listener is used from every holder's click handlers,
     * so it must not be null.
     */
    public MessagesAdapter(@NonNull List<MessageData> messages, @NonNull MessagesAdapterListener listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Visibility, font and colour are set in both branches because holders are recycled.
        // Without the else branches, a row bound after an unread or selected message would keep
        // that message's look.
        MessageData messageData = messages.get(position);

        //Change visibility of the selection button
        if (messageData.selected)
            holder.ib_select.setVisibility(View.VISIBLE);
        else
            holder.ib_select.setVisibility(View.GONE);

        //Change font style and colour for unread messages
        if (messageData.status.equalsIgnoreCase("UNREAD")) {
            // Status is matched case-insensitively, so "unread" and "Unread" also get the bold
            // black style; any other status, or a null one, takes the else branch only if status
            // itself is not null.
            holder.tvContent.setTextColor(Color.BLACK);

            holder.tvContent.setTypeface(ResourcesCompat.getFont(holder.tvContent.getContext(), R.font.avenir_bold));

        } else {
            holder.tvContent.setTypeface(ResourcesCompat.getFont(holder.tvContent.getContext(), R.font.avenir_medium));
            holder.tvContent.setTextColor(ContextCompat.getColor(holder.tvContent.getContext(), R.color.drawer_background));
        }

        holder.tvContent.setText(messageData.contentId);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
