package android.app.wallpaper;

/**
 * Stand-in (stubs/) for an Android 16 class that Robolectric's WallpaperManager shadow names in
 * its methods but that the SDK 35 host lacks; without it WallpaperManager cannot load. Its methods
 * serve only Android 16, so it needs no members here.
 */
public final class WallpaperDescription {
}
