package pe.gardano.printerserverapp.ui.view;

/**
 * An interface defining a view [Model-View-Presenter Pattern].
 */
public interface GroupsActivityView {
    void initUI();

    /**
     * Called with the name of the group that was just added.
     */
    void onGroupAdded(String groupName);

    void onGroupDeleted(String groupName);

    void onGroupError(String message);
}
