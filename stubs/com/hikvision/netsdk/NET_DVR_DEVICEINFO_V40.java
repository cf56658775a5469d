/*
 * The wrapped V30 info is created along with this object, so struDeviceV30 starts non-null.
 */
package com.hikvision.netsdk;

/** Stand-in for the Hikvision SDK's extended device info, which wraps the V30 one. */
public class NET_DVR_DEVICEINFO_V40 {
    public NET_DVR_DEVICEINFO_V30 struDeviceV30 = new NET_DVR_DEVICEINFO_V30();
}
