package androidx.recyclerview;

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

    public static final int[] a = {0x010100c4, 0x010100f1, 0x7f0300e3, 0x7f0300e4, 0x7f0300e5, 0x7f0300e6, 0x7f0300e7, 0x7f030127, 0x7f030180, 0x7f0301a0, 0x7f0301af};

    private styleable() {}

  }
}
