/*
 * Draws the navigation drawer from a fixed DrawerItem list, and consecutive items with the same
 * group id share one top border. Sub-category items get smaller grey titles and the rest larger
 * white ones, using dimensions and colours from the activity's resources. A tap on a row's
 * clickable view reports its adapter position to the listener.
 */
package com.talviro.ithuba.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviro.ithuba.R;
import com.talviro.ithuba.models.DrawerItem;
import com.talviro.ithuba.util.RecyclerViewItemClickListener;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {
    private ArrayList<DrawerItem> drawerList;
	/**
	 * Used only to read dimensions and colours while binding.
	 */
	private Activity context;
    private RecyclerViewItemClickListener drawerItemListener;

    public DrawerAdapter(ArrayList<DrawerItem> drawerList, RecyclerViewItemClickListener drawerItemListener, Activity activity) {
        this.drawerList = drawerList;
        this.drawerItemListener = drawerItemListener;
		this.context = activity;
    }

    @NonNull
    @Override
    public DrawerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DrawerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_drawer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerViewHolder holder, int position) {
        DrawerItem item = drawerList.get(holder.getAdapterPosition());

        // A border separates groups: it is hidden when the item has the same groupId as the one
        // before, so group ids [1, 1, 2] give borders on rows 0 and 2 only. Checking position
        // first keeps row 0 from reading index -1.
        if (position != 0 && drawerList.get(holder.getAdapterPosition()).groupId == drawerList.get(holder.getAdapterPosition() - 1).groupId) {
            holder.border.setVisibility(View.GONE);
        } else {
            holder.border.setVisibility(View.VISIBLE);
        }

        // Size and colour are both set in each branch so a recycled holder never keeps the other
        // style.
        if(item.isSubCategory) {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._8ssp));
            holder.title.setTextColor(context.getResources().getColor(R.color.light_grey_5b5));
        } else {
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10ssp));
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
        }

		// Every icon except ic_chat is tinted white.
		if (item.iconResId != R.drawable.ic_chat) {
            holder.icon.setColorFilter(Color.WHITE);
        }

        holder.icon.setImageResource(item.iconResId);
        holder.title.setText(item.title);
    }

    @Override
    public int getItemCount() {
        return drawerList.size();
    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        View border;

        public DrawerViewHolder(View itemView) {
            super(itemView);

            border = itemView.findViewById(R.id.drawer_item_border);
            icon = itemView.findViewById(R.id.drawer_item_icon);
            title = itemView.findViewById(R.id.drawer_item_title);

            // Clicks are taken on the inner clickable view, not the whole item view.
            itemView.findViewById(R.id.clickable_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerItemListener.onItemClicked(getAdapterPosition());
                }
            });
        }
    }
}
