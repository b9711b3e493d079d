/*
 * Fills the group name TextView of a GroupsAdapter.ViewHolder from an inflated row. It throws if
 * the row has no view with that id or the view is not a TextView.
 */
package pe.gardano.printerserverapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.unbind.NoOpUnbinder;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class GroupsAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public GroupsAdapter$ViewHolder_ViewBinding(GroupsAdapter.ViewHolder target, View source) {
    target.tvGroupName = Utils.castView(Utils.findRequiredView(source, R.id.tv_groupName, "field 'tvGroupName'"), R.id.tv_groupName, "field 'tvGroupName'", TextView.class);
  }

  /**
   * No target is kept, so there is nothing to release.
   */
  @Override
  public void unbind() {
    NoOpUnbinder.INSTANCE.unbind();
  }
}
