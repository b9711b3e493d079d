package com.zc.logger;

public final class R {
  public static final class string {
    private string() {}
  }
}
