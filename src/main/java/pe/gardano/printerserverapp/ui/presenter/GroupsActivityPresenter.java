/*
 * Keeps the list of group names stored in Paper under "groups" and reports each outcome to a
 * GroupsActivityView. Saving reads the current list through NOSQLManager, rejects a name that
 * matches an existing one ignoring case, and otherwise appends it and writes the whole list back.
 */
package pe.gardano.printerserverapp.ui.presenter;

import io.paperdb.Paper;

import java.util.List;

import pe.gardano.printerserverapp.ui.view.GroupsActivityView;
import pe.gardano.printerserverapp.util.NOSQLManager;

public class GroupsActivityPresenter {

    public GroupsActivityView view;

    /**
     * The view's initUI is called here, so the view must be able to build its UI while it is
     * creating this presenter.
     */
    public GroupsActivityPresenter(GroupsActivityView view) {
        this.view = view;
        view.initUI();
    }

    public void actionSaveGroup(String groupName) {
        if(!groupExists(groupName)) {
            List<String> groupList = getGroupList();
            groupList.add(groupName);
            Paper.book().write("groups",groupList);
            view.onGroupAdded(groupName);
        }
        else {
            view.onGroupError("Group already exists");
        }
    }

    public boolean groupExists(String groupName) {
        List<String> groupList = getGroupList();
        for (String groupItem : groupList) {
            // Case is ignored, so "Kitchen" blocks a later "KITCHEN".
            if (groupItem.equalsIgnoreCase(groupName)) {
                return true;
            }
        }

        return false;
    }

    public static List<String> getGroupList() {
        return NOSQLManager.getGroupList();
    }

    public void actionDeleteGroup(String groupName) {
        view.onGroupDeleted(groupName);
    }
}
