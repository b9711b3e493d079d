package androidx.coordinatorlayout;

public final class R {

  public static final class attr {

    private attr() {}

  }

  public static final class color {

    private color() {}

  }

  public static final class dimen {

    private dimen() {}

  }

  public static final class drawable {

    private drawable() {}

  }

  public static final class id {

    private id() {}

  }

  public static final class integer {

    private integer() {}

  }

  public static final class layout {

    private layout() {}

  }

  public static final class string {

    private string() {}

  }

  public static final class style {

    private style() {}

  }

  public static final class styleable {

    public static final int[] a = {0x7f030123, 0x7f0301b5};

    public static final int[] b = {0x010100b3, 0x7f030128, 0x7f030129, 0x7f03012b, 0x7f03012e, 0x7f030130, 0x7f030131};

    private styleable() {}

  }
}
