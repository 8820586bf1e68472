// Stand-in for the wallpaper's engine: the base class of a wallpaper that the engine drives.
package backend;

public abstract class BaseWallpaper {
}
