package androidx.cardview;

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

  public static final class style {

    private style() {}

  }

  public static final class styleable {

    public static final int[] a = {0x0101013F, 0x01010140, 0x7f030061, 0x7f030062, 0x7f030063, 0x7f030064, 0x7f030065, 0x7f030066, 0x7f0300a9, 0x7f0300aa, 0x7f0300ab, 0x7f0300ac, 0x7f0300ad};

    private styleable() {}

  }
}
