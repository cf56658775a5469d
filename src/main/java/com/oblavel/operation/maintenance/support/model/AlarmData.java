/*
 * Serializable holder for one alarm buffer and a count, along with a static alarm callback field.
 */
package com.oblavel.operation.maintenance.support.model;

import com.hikvision.netsdk.AlarmCallBack_V30;

import java.io.Serializable;

public class AlarmData implements Serializable {
    /**
     * 告警信息结构体
     * */
    public class AlarmBuffer implements Serializable {
        /**
         * The header is 32 bytes and the body 128 bytes.
         */
        public byte header[] = new byte[32];

        public byte body[] = new byte[128];

        public int length = 0;

        public int type = 0;
    }
    AlarmBuffer buffer = new AlarmBuffer();

    int count = 0;

    /**
     * Being static, it is not part of the serialized form.
     */
    private static AlarmCallBack_V30  fMsgAlarm_V30 = null;
}
