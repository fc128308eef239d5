package com.caldavel.gmsupersdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
