/*
 * An interface for two jobs: sending a backend request and getting its response, and turning a
 * transport event into a decorated event.
 */
package backend;

import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;

import com.google.android.datatransport.runtime.EventInternal;

/**
 * Sends backend requests and decorates transport events.
 */
public interface TransportBackend {

    BackendResponse send(BackendRequest request);

    EventInternal decorate(EventInternal event);
}
