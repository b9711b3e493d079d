/*
 * Provides one shared Butter Knife Unbinder whose unbind call does nothing, since it holds no
 * state.
 */
package app.unbind;

import butterknife.Unbinder;

public final class NoOpUnbinder implements Unbinder {

  public static final NoOpUnbinder INSTANCE = new NoOpUnbinder();

  @Override
  public void unbind() {}

}
