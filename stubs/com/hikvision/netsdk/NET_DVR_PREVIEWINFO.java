/*
 * The stub play reads only lChannel and dwStreamType; bBlocked and hHwnd go unread.
 */
package com.hikvision.netsdk;

import android.view.SurfaceHolder;

/** Stand-in for the Hikvision SDK's preview parameters. */
public class NET_DVR_PREVIEWINFO {
    public int lChannel, dwStreamType, bBlocked;
    public SurfaceHolder hHwnd;
}
