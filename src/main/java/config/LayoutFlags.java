package config;

public class LayoutFlags {
    /** The layout mode of the settings screens; 0 is the plain one. */
    public static int mode = 0;
}
