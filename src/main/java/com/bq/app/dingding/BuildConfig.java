package com.bq.app.dingding;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
