package pe.gardano.printerserverapp.util;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener that drops a second click arriving while the first one is still being handled,
 * the same guard ButterKnife puts on the @OnClick handlers. Subclasses implement doClick(View).
 */
public abstract class OnSingleClickListener extends DebouncingOnClickListener {
}
