package androidx.fragment;

public final class R {

  public static final class anim {

    private anim() {}

  }

  public static final class animator {

    private animator() {}

  }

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

    public static final int[] a = {0x01010003, 0x010100d0, 0x010100d1};

    public static final int[] b = {0x01010003, 0x010100d1};

    private styleable() {}

  }
}
