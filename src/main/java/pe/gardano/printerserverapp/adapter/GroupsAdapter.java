/*
 * Shows group names as RecyclerView rows, each with one TextView inflated from item_group_grid.
 * The list comes from GroupsActivityPresenter's static getGroupList when the adapter is built, and
 * setGroupList can swap it. Item count, binding and getGroupName all read that same field.
 */
package pe.gardano.printerserverapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.ui.presenter.GroupsActivityPresenter;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {

    public List<String> groupList;

    /**
     * The presenter argument is not stored; the list is whatever the static getter returns at
     * construction time.
     */
    public GroupsAdapter(GroupsActivityPresenter presenter) {
        this.groupList = GroupsActivityPresenter.getGroupList();
    }

    public List<String> getGroupList() {
        return groupList;
    }

    /**
     * Only replaces the reference and signals no change to the RecyclerView, so the caller has to
     * notify it before rows redraw.
     */
    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
     */
    public String getGroupName(int index) {
        return groupList.get(index);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String g = groupList.get(position);

        holder.tvGroupName.setText(g);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater l = LayoutInflater.from(parent.getContext());
        View v = l.inflate(R.layout.item_group_grid, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.tv_groupName)
        public TextView tvGroupName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
