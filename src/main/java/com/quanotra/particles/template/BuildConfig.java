package com.quanotra.particles.template;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.Jordan.Wallpaper.Themes.SPG";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comJordanWallpaperThemesSPG";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
}
