/*
 * Shows the dashboard menu from a DrawerItem array given through setData, which replaces the array
 * and redraws every row. The first row is highlighted, and its icon rotation follows login state.
 * A row titled Messages gets an unread badge from the shared messages singleton. Taps report the
 * row's adapter position to the supplied listener.
 */
package com.talviro.ithuba.adapters;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.DrawerItem;
import com.talviro.ithuba.singletons.MessagesDataHandler;
import com.talviro.ithuba.util.RecyclerViewItemClickListener;
import com.talviro.ithuba.util.Utils;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> {
    private DrawerItem[] items;
    private RecyclerViewItemClickListener clickListener;

    public DashboardAdapter(RecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(DrawerItem[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DrawerItem item = items[position];

        // The first row turns its icon 180 degrees when no user is logged in and back to 0 when
        // one is, on green with a white tint; other rows use the theme colour with a black tint.
        // Each branch sets its own colours because holders are reused across positions.
        if(position == 0) {
            if (Utils.isUserLoggedIn()) {
                holder.icon.setRotation(0);
            } else {
                holder.icon.setRotation(180);
            }

            Utils.setBackgroundDrawableColor(holder.icon, R.color.green);
            holder.icon.setColorFilter(Color.WHITE);
        } else {
            Utils.setBackgroundDrawableColor(holder.icon, R.color.theme);
            holder.icon.setColorFilter(Color.BLACK);
        }

        holder.icon.setImageResource(item.iconResId);
        holder.title.setText(item.title.toUpperCase());

        // The badge appears only on the Messages row with unread messages, and counts above 99 are
        // capped: 150 shows 99+, 7 shows 7.
        if(item.title.equalsIgnoreCase("Messages") && MessagesDataHandler.getInstance().getUnreadMsgCount() > 0) {
            holder.messagesCount.setVisibility(View.VISIBLE);

            int unreadMsgs = MessagesDataHandler.getInstance().getUnreadMsgCount();
            holder.messagesCount.setText(String.valueOf(unreadMsgs > 99 ? "99+" : unreadMsgs));
        } else {
            holder.messagesCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // setData must run before the RecyclerView asks for the count.
        return items.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        TextView messagesCount;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.dashboard_icon);
            title = itemView.findViewById(R.id.dashboard_title);
            messagesCount = itemView.findViewById(R.id.tv_messages_count);

            // The whole row is clickable and reports the holder's current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClicked(getAdapterPosition());
                }
            });
        }
    }
}
