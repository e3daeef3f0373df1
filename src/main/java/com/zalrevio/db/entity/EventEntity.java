/*
 * Analytics event row stored through Sugar ORM: who and where (user, tenant, device), which event,
 * its type and value, and its time span.
 */
package com.zalrevio.db.entity;

import com.zalrevio.mobileplatform.analysis.AnalysisUtil;
import com.orm.SugarRecord;

public class EventEntity extends SugarRecord<EventEntity>{
    public String wzsUserId = "";              //用户id
    public String userId = "";
    public String tenantId = "";               //企业id
    public String deviceId = "";               //设备id

    public String eventId = "";                //事件id
    public int eventType = AnalysisUtil.EventType.EVENT_TYPE_COUNT.getValue();//事件类型
    public String eventValue = "";
    /**
     * Both times default to -1 until the caller assigns them.
     */
    public long startTime = -1 ;
    public long endTime = -1;
    public EventEntity(){
        
    }
}
