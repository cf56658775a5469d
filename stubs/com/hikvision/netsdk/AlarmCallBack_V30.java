package com.hikvision.netsdk;

/** Stand-in for the Hikvision SDK's alarm callback type (only held as a type by the app). */
public interface AlarmCallBack_V30 {
}
