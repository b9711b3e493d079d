/*
 * Butter Knife binding that finds and casts the log text view and the size spinner into
 * LogScreenActivity's fields; unbind clears them and throws on a second call.
 */
package pe.gardano.printerserverapp.ui.activity;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.gardano.printerserverapp.R;

public class LogScreenActivity_ViewBinding implements Unbinder {
  private LogScreenActivity target;

  @UiThread
  public LogScreenActivity_ViewBinding(LogScreenActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogScreenActivity_ViewBinding(LogScreenActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or if the view has another type.
    target.logText = Utils.castView(Utils.findRequiredView(source, R.id.logText, "field 'logText'"), R.id.logText, "field 'logText'", TextView.class);
    target.logSize = Utils.castView(Utils.findRequiredView(source, R.id.logSize, "field 'logSize'"), R.id.logSize, "field 'logSize'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logText = null;
    target.logSize = null;
  }
}
