/*
 * Butter Knife binding for GroupsScreenActivity. The constructor looks up each required view in
 * the given root, casts it and stores it in the activity's public fields, then hooks the add
 * button to onClickAddButton. unbind reverses all of this and may run only once; a second call
 * throws.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;
import pe.gardano.printerserverapp.ui.view.GroupsRecyclerView;

public class GroupsScreenActivity_ViewBinding implements Unbinder {
  private GroupsScreenActivity target;

  private View viewAddButton;

  @UiThread
  public GroupsScreenActivity_ViewBinding(GroupsScreenActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupsScreenActivity_ViewBinding(final GroupsScreenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and castView throws if the view is
    // not the declared type. A layout mismatch therefore fails at bind time rather than showing up
    // later as a null field.
    target.rvGroups = Utils.castView(Utils.findRequiredView(source, R.id.rvGroups, "field 'rvGroups'"), R.id.rvGroups, "field 'rvGroups'", GroupsRecyclerView.class);
    target.tvNoGroups = Utils.castView(Utils.findRequiredView(source, R.id.tvNoGroups, "field 'tvNoGroups'"), R.id.tvNoGroups, "field 'tvNoGroups'", TextView.class);
    target.etGroup = Utils.castView(Utils.findRequiredView(source, R.id.etGroup, "field 'etGroup'"), R.id.etGroup, "field 'etGroup'", EditText.class);
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvErrorMessage = Utils.castView(Utils.findRequiredView(source, R.id.tvErrorMessage, "field 'tvErrorMessage'"), R.id.tvErrorMessage, "field 'tvErrorMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onClickAddButton'");
    viewAddButton = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls onClickAddButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAddButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind fails the check above.
    this.target = null;

    target.rvGroups = null;
    target.tvNoGroups = null;
    target.etGroup = null;
    target.toolbar = null;
    target.tvErrorMessage = null;

    // The button is kept in viewAddButton only so that its listener can be removed here, which
    // drops the listener's reference to the activity.
    viewAddButton.setOnClickListener(null);
    viewAddButton = null;
  }
}
