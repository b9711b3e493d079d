package androidx.core;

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

    public static final int[] a = {0x010101A5, 0x0101031F, 0x7f030029};

    public static final int[] b = {0x7f0300ec, 0x7f0300ed, 0x7f0300ee, 0x7f0300ef, 0x7f0300f0, 0x7f0300f1, 0x7f0300f2};

    public static final int[] c = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0300ea, 0x7f0300f3, 0x7f0300f4, 0x7f0300f5, 0x7f030218};

    public static final int[] d = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};

    public static final int[] e = {0x010101a5, 0x01010514};

    private styleable() {}

  }
}
