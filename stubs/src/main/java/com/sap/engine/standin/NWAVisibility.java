// Stand-in for the engine's visibility MBean: keeps the views hidden from the navigation and sends
// each change of HiddenComponents as an attribute change notification.
package com.sap.engine.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.AttributeChangeNotification;
import javax.management.NotificationBroadcasterSupport;

public class NWAVisibility extends NotificationBroadcasterSupport implements NWAVisibilityMBean {

    private final List<String[]> hidden = new ArrayList<String[]>();

    private long sequenceNumber = 0;

    public synchronized String[][] getHiddenComponents() {
        return hidden.toArray(new String[0][]);
    }

    public void hideComponent(String applicationId, String viewId) {
        String[] component = {applicationId, viewId};
        AttributeChangeNotification notification;
        synchronized (this) {
            for (String[] h : hidden) {
                if (Arrays.equals(h, component)) {
                    return;
                }
            }
            String[][] oldValue = getHiddenComponents();
            hidden.add(component);
            notification = new AttributeChangeNotification(this, ++sequenceNumber, System.currentTimeMillis(),
                    "Hidden components changed", "HiddenComponents", String[][].class.getName(), oldValue,
                    getHiddenComponents());
        }
        sendNotification(notification);
    }
}
