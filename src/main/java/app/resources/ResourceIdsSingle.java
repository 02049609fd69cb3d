package app.resources;

/**
 * This is the only constant here, and its value falls in neither other class's range.
 */
public final class ResourceIdsSingle {
    public static final int LOWER_A = 2131558401;

    // Named members: aliases of the ids aapt generates in R.
    public static final int matchesMenu = com.telvevel.logocore.R.menu.matches_menu;
}
