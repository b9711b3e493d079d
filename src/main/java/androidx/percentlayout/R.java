package androidx.percentlayout;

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

    public static final int[] a = {0x7f03012a, 0x7f03012f, 0x7f030132, 0x7f030133, 0x7f030134, 0x7f030135, 0x7f030136, 0x7f030137, 0x7f030138, 0x7f03013b};

    private styleable() {}

  }
}
