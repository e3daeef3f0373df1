package com.zalrevio.mobileplatform.analysis;

import com.zalrevio.common.util.DeviceUtil;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.db.entity.EventEntity;

import java.util.List;

/**
 * Usage analytics: each event is stored as an EventEntity row with the current user, tenant and
 * device.
 */
public class AnalysisUtil {

    public enum EventType {
        /** a single occurrence: start and end are the moment it happened */
        EVENT_TYPE_COUNT(1),
        /** a span: started by eventTriggered, closed by eventTriggeredEnd */
        EVENT_TYPE_DURATION(2);

        private final int value;

        EventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static void eventTriggered(String eventId, EventType type) {
        long now = System.currentTimeMillis();
        EventEntity entity = new EventEntity();
        entity.wzsUserId = (String) SpfUtil.getValue("wzs_user_id", "");
        entity.userId = (String) SpfUtil.getValue("user_id", "");
        entity.tenantId = (String) SpfUtil.getValue("tenant_id", "");
        entity.deviceId = DeviceUtil.getDeviceIdWithMD5();
        entity.eventId = eventId;
        entity.eventType = type.getValue();
        entity.startTime = now;
        entity.endTime = type == EventType.EVENT_TYPE_COUNT ? now : -1;
        entity.save();
    }

    /**
     * Closes the open spans of eventId (rows whose end time is still -1). Without one, nothing happens.
     */
    public static void eventTriggeredEnd(int eventId) {
        List<EventEntity> open = EventEntity.find(EventEntity.class, "EVENT_ID=? AND END_TIME=?",
                String.valueOf(eventId), "-1");
        long now = System.currentTimeMillis();
        for (EventEntity entity : open) {
            entity.endTime = now;
            entity.save();
        }
    }
}
