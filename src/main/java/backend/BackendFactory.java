package backend;

import com.google.android.datatransport.runtime.backends.CreationContext;

/**
 * Builds a TransportBackend from the given creation context.
 */
public interface BackendFactory {
    TransportBackend create(CreationContext creationContext);
}
