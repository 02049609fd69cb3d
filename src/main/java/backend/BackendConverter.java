package backend;

import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;

import com.google.android.datatransport.runtime.EventInternal;

/**
 * Turns backend requests into responses and converts transport events.
 */
public interface BackendConverter {

    BackendResponse createFromRequest(BackendRequest request);

    EventInternal convert(EventInternal payload);
}
