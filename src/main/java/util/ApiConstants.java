/*
 * Holds fixed endpoint paths, which have no leading slash so Retrofit resolves them under the base
 * URL, and two page addresses read from ConfigManager.
 */
package util;

import com.telvevel.logocore.models.config.ConfigManager;

/**
 * Addresses of the game server's endpoints, as paths relative to the server address of the
 * settings (ConfigManager.getApiBaseUrl), against which Retrofit resolves them; and the two web
 * pages the game links to, taken from the settings.
 */
public class ApiConstants {

    public static final String AUTHORIZE_USER = "auth/authorize";
    public static final String DEAUTHORIZE_USER = "auth/deauthorize";
    public static final String FRIENDS_SP_STATS = "friends/sp-stats";
    public static final String UPDATE_FRIENDS_DATA = "friends/update";
    public static final String MP_FRIENDS_URL = "mp/friends";
    public static final String MP_MATCHES_URL = "mp/matches";
    public static final String MP_MATCHES_FIND_BY_URL = "mp/matches/find";
    /** The player's own multiplayer user record. */
    public static final String MP_USER_URL = "mp/user";
    public static final String SYNC_CONTENT = "content/sync";
    public static final String UPDATE_KB_GAME_DATA = "sync/kb";
    public static final String UPDATE_MC_GAME_DATA = "sync/mc";

    /**
     * Both addresses are read once, when the class is initialised; later changes to the config are
     * not seen here.
     */
    public static final String SHARE_URL = ConfigManager.getInstance().getValue("share_url");
    public static final String IMAGE_CREDITS_URL = ConfigManager.getInstance().getValue("image_credits_url");
}
