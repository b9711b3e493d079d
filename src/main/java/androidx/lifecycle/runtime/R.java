package androidx.lifecycle.runtime;

public final class R {

  public static final class id {

    private id() {}

  }
}
