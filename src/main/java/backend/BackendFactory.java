package backend;

import com.google.android.datatransport.runtime.backends.CreationContext;

/**
 * Builds a BackendConverter from the given creation context.
 */
public interface BackendFactory {
    BackendConverter create(CreationContext request);
}
