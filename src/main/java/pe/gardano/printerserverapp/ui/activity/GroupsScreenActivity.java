/*
 * Lists, adds and deletes named groups. User input goes to GroupsActivityPresenter through
 * actionSaveGroup and actionDeleteGroup, and the presenter reports back through the onGroupAdded,
 * onGroupDeleted and onGroupError callbacks. Those callbacks edit the adapter's groupList and
 * refresh the views. Swiping a row left also rewrites the stored list under the Paper key "groups"
 * directly. validateGroupList is the one place that switches between the list and the no-groups
 * message.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.paperdb.Paper;

import java.util.List;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.adapter.GroupsAdapter;
import pe.gardano.printerserverapp.ui.presenter.GroupsActivityPresenter;
import pe.gardano.printerserverapp.ui.view.GroupsActivityView;
import pe.gardano.printerserverapp.ui.view.GroupsRecyclerView;
import pe.gardano.printerserverapp.util.NOSQLManager;

public class GroupsScreenActivity extends AppCompatActivity implements GroupsActivityView {

    @BindView(R.id.rvGroups)
    public GroupsRecyclerView rvGroups;

    @BindView(R.id.tvNoGroups)
    public TextView tvNoGroups;

    @BindView(R.id.etGroup)
    public EditText etGroup;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tvErrorMessage)
    public TextView tvErrorMessage;

    public GroupsAdapter adapter;

    public GroupsActivityPresenter presenter;

    public GroupsRecyclerView.GroupsRecyclerViewListener printerRecyclerListener = new GroupsRecyclerView.GroupsRecyclerViewListener() {
        @Override
        public void onSwipeToLeft(int position) {
            // The name is read before any removal, because after list.remove the position would
            // point at another group or past the end.
            String groupName = adapter.getGroupName(position);
            List<String> list = NOSQLManager.getGroupList();
            // Removal is by index, so this relies on the list from NOSQLManager being in the same
            // order as the adapter rows; if the orders differ, storage drops a different group
            // from the one passed to the presenter.
            list.remove(position);
            Paper.book().write("groups", list);
            presenter.actionDeleteGroup(groupName);
            validateGroupList();
        }

        @Override
        public void onSwipeToRight(int position) {
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes the screen without setting any result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new GroupsAdapter(presenter);
        presenter = new GroupsActivityPresenter(this);

        rvGroups.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupAdded(String groupName) {
        adapter.groupList.add(groupName);
        // This is the index of the item just appended: with 3 groups before the add, the size
        // becomes 4 and row 3 is reported as inserted.
        adapter.notifyItemInserted(adapter.groupList.size() - 1);
        validateGroupList();
    }

    @Override
    public void onGroupDeleted(String groupName) {
        // List.remove(Object) drops only the first equal name, so with duplicate names one copy
        // stays.
        adapter.groupList.remove(groupName);
        adapter.notifyDataSetChanged();
        validateGroupList();
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, GroupsScreenActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initUI() {
        rvGroups.setSwipeListener(printerRecyclerListener);
        rvGroups.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvGroups.setLayoutManager(layoutManager);
        validateGroupList();
    }

    private void validateGroupList() {
        // Any error shown earlier is hidden on every list change, so a message stays visible only
        // until the next add, delete or initUI.
        tvErrorMessage.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // A count of zero shows the no-groups text and hides the list; any other count does the
        // reverse.
        if (adapter.getItemCount() == 0) {
            tvNoGroups.setVisibility(View.VISIBLE);
            rvGroups.setVisibility(View.GONE);
        } else {
            tvNoGroups.setVisibility(View.GONE);
            rvGroups.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.btnAdd)
    public void onClickAddButton() {
        // The raw text, possibly empty or padded with spaces, is passed on unchanged; any checking
        // is left to the presenter.
        String groupName = etGroup.getText().toString();
        presenter.actionSaveGroup(groupName);
        // The field is cleared right after the call whatever the outcome, so a rejected name is
        // not kept for editing.
        etGroup.getText().clear();
    }

    @Override
    public void onGroupError(String message) {
        tvErrorMessage.setText(message);
        tvErrorMessage.setVisibility(View.VISIBLE);
    }
}
