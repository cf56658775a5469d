package com.hikvision.netsdk;

/** Stand-in for the Hikvision SDK's live-data callback type; this stand-in delivers no stream data. */
public interface RealPlayCallBack {
}
