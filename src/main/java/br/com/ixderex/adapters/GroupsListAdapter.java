/*
 * Lists group results in a RecyclerView, one row per GroupResults, each with a name, a location
 * line and a join button. For predictions the location comes from the secondary text, and
 * otherwise from the address. Join clicks go from the holder's onClick to the optional
 * AdapterListener with the adapter position, which getGroupAtPosition maps back to a group.
 */
package br.com.ixderex.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.ixderex.R;
import br.com.ixderex.models.GroupResults;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.ArrayList;
import java.util.List;

public class GroupsListAdapter extends RecyclerView.Adapter<GroupsListAdapter.ViewHolder> {
    List<GroupResults> groups = new ArrayList<>();
    AdapterListener mAdapterListener;

    public GroupsListAdapter(List<GroupResults> results) {
        this.groups = results;
    }

    @Override
    public GroupsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupsListAdapter.ViewHolder holder, int position) {
        GroupResults group = groups.get(position);
        holder.groupName.setText(group.getName());
        if (group.isPrediction()){
            // Removes the fixed suffix given in the replace call; text without that suffix is
            // shown unchanged.
            String address = group.getSecondaryText().replace(" - SP, Brasil","");
            holder.groupLocation.setText(address);
        }else{
            holder.groupLocation.setText(group.getAddress());
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setAdapterListener(AdapterListener mAdapterListener) {
        this.mAdapterListener = mAdapterListener;
    }

    /**
     * Stores the given reference rather than a copy, then redraws every row.
     */
    public void setGroups(List<GroupResults> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public GroupResults getGroupAtPosition(int position) {
        return this.groups.get(position);
    }

    public interface AdapterListener {
        void onItemClickListener(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.groupName)
        TextView groupName;

        @BindView(R.id.groupLocation)
        TextView groupLocation;

        @BindView(R.id.btJoinGroup)
        Button btJoinGroup;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }

        @Optional
        @OnClick(R.id.btJoinGroup)
        @Override public void onClick(View v) {
            // With no listener set, join clicks do nothing.
            if (mAdapterListener != null) {
                mAdapterListener.onItemClickListener(v,getAdapterPosition());
            }
        }
    }
}
