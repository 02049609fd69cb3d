/*
 * Turns each system connectivity broadcast into one app event, so subscribers of EventBus learn
 * the new state without querying the system themselves.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.EventBus;

/**
 * Posts NETWORK_CONNECTION_CHANGED with whether the device is connected (Boolean) on each
 * connectivity change it is registered for.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean connected = network != null && network.isConnected();
        // The event therefore always carries a plain true or false, autoboxed as its data.
        EventBus.post(AppEvent.NETWORK_CONNECTION_CHANGED.withData(connected));
    }
}
