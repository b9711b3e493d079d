/*
 * Loads the five SubscriptionDialog label strings from resources without touching any views. The
 * View constructor only uses that view's context, and unbind() has nothing to clear because only
 * strings are held.
 */
package pe.gardano.printerserverapp.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import pe.gardano.printerserverapp.R;

public class SubscriptionDialog_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public SubscriptionDialog_ViewBinding(SubscriptionDialog target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public SubscriptionDialog_ViewBinding(SubscriptionDialog target, Context context) {
    Resources res = context.getResources();
    target.textCancel = res.getString(R.string.cancel);
    target.textTitle = res.getString(R.string.subs_title);
    target.subsMonthly = res.getString(R.string.subs_monthly);
    target.subsSix = res.getString(R.string.subs_six);
    target.subsYearly = res.getString(R.string.subs_yearly);
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
