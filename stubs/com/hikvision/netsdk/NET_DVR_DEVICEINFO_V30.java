/*
 * The stub login sets only byChanNum and byStartChan, both to 1.
 */
package com.hikvision.netsdk;

/** Stand-in for the Hikvision SDK's device info that a login fills. */
public class NET_DVR_DEVICEINFO_V30 {
    public byte byChanNum, byStartChan, byIPChanNum, byHighDChanNum;
}
