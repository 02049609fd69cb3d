/*
 * Wraps a copied map of string settings, and each one constructed becomes the static instance that
 * getInstance returns.
 */
package remote;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded set of remote settings: setting name to value, in the names of the packaged settings
 * file. The last one created is kept for getInstance.
 */
public class RemoteConfig {

    private static RemoteConfig instance;

    private final Map<String, String> values;

    public RemoteConfig(Map<String, String> values) {
        // The copy keeps later changes to the caller's map out; constructing also replaces the
        // shared instance.
        this.values = new HashMap<>(values);
        instance = this;
    }

    /**
     * The last loaded config, or an empty one when none has been loaded.
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            // The empty config is stored too, so later calls return it until a real one is
            // constructed.
            instance = new RemoteConfig(new HashMap<>());
        }
        return instance;
    }

    public Map<String, String> getValues() {
        return values;
    }

    /**
     * Whether the multiplayer result dialog is shown; true unless the config turns it off.
     */
    public boolean isResultDialogEnabled() {
        String value = values.get("mp_result_dialog_enabled");
        // parseBoolean is true only for "true" in any letter case, so any other present value,
        // such as "yes", turns the dialog off.
        return value == null || Boolean.parseBoolean(value);
    }
}
