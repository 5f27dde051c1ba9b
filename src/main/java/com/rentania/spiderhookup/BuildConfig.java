package com.rentania.spiderhookup;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
