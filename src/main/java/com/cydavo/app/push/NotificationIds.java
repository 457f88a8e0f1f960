/*
 * Hands out notification ids from the current second, moving past ids already used in this
 * process.
 */
package com.cydavo.app.push;

import java.util.ArrayList;
import java.util.List;

public class NotificationIds {
    
    static List pushIds;

    public static int nextNotificationId() {
        int nextId = (int) (System.currentTimeMillis() / 1000); // 以秒为单位
        // Example: two calls within second 1000 give 1000 and then last id plus 1, i.e. 1001; a
        // third call gives 1002.
        if (pushIds != null && pushIds.contains(nextId)) {
            nextId = ((Integer) pushIds.get(pushIds.size() - 1)) + 1;
        } else if (pushIds == null) {
            pushIds = new ArrayList();
        }
        pushIds.add(nextId);
        return nextId;
    }
}
