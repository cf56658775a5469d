/*
 * Opens and closes a camera that a pgSysWnd view owns, and reports the result to native code
 * through pgSysJNI. Open stores the request in fields, posts m_RunOpen to the view and then polls
 * the view's camera status until the open is confirmed or the wait times out. On success it reads
 * back the format, rotation, camera number and facing that the view reports. Close posts
 * m_RunClose, waits a shorter time and always notifies native code. Both runnables read the fields
 * that Open set, so those fields must be assigned before the post.
 */
package com.briletor.plugin.android;

import android.util.Log;

public class pgSysVideoIn
{
	private int m_iID= 0; 	// Unique identifier
	private int m_iPixBytes= 0; 	// Pixel bytes
	private int m_iWidth= 0; 	// Image width
	private int m_iHeight= 0; 	// Image height
	private int m_iFrmRate= 0; 	// Frame rate
	private int m_iFormat= -1; 	// Image format, -1 for unknown.
	/**
	 * m_iRotate and m_iCameraNo hold what Open asked for, while the Res fields hold what the view
	 * reports once the camera is open.
	 */
	private int m_iRotate= 0;
	private int m_iCameraNo= 0;
	private int m_iRotateRes= 0;
	private int m_iCameraNoRes= 0;
	private int m_iFacing= -1;

	private pgSysWnd m_pluginView= null;

	public pgSysVideoIn(int iID)	// Constructor function
	{
		Log.d("pgnpp", "pgSysVideoIn()");
		m_iID= iID;
	}

	// Open the video and set the input image format.
	// return: 0 if failed.
	// return: 1 if successful.
	public int Open(int iPixBytes, int iWidth, int iHeight, int iFrmRate, int iRotate, int iCameraNo, pgSysWnd pluginView)
	{
		int iRet= 0;

		Log.d("pgnpp", "pgSysVideoIn.Open");

		try {
			m_iPixBytes= iPixBytes;
			m_iWidth= iWidth;
			m_iHeight= iHeight;
			m_iFrmRate= iFrmRate;
			m_iRotate= iRotate;
			m_iCameraNo= iCameraNo;
			m_pluginView= pluginView;
			m_pluginView.CameraSetStatus(1, 0);
			// The camera opens on the view's runnable queue, not on this thread; if the post
			// fails, Open returns 0 without waiting.
			if (!m_pluginView.PostRunnable(m_RunOpen, 0)) {
				Log.d("pgnpp", "pgSysVideoIn.Open: PostRunnable open failed");
			} else {
				// With 10000/100 the view is checked up to 100 times, 100 ms apart, which is about
				// 10 s in all.
				int iStatus= CheckStatus(1, 100, 10000);
				// A result of 0 means the wait timed out and a negative result means an error;
				// either way a close is posted to undo a partial open.
				if (iStatus <= 0) {
					m_pluginView.PostRunnable(m_RunClose, 0);
					Log.d("pgnpp", "pgSysVideoIn.Open: iStatus="+ iStatus);
				} else {
					m_iFormat= m_pluginView.CameraGetFormat();
					m_iRotateRes= m_pluginView.CameraGetRotate();
					m_iCameraNoRes= m_pluginView.CameraGetCameraNo();
					m_iFacing= m_pluginView.CameraGetFacing();
					// Native code is notified only after the reported values are stored, so the
					// getters are already valid.
					pgSysJNI.VideoInOnOpen(m_iID);
					iRet= 1;
				}
			}
        } catch (Exception ex) {
			Log.d("pgnpp", "pgSysVideoIn.Open Exception");
			// After an exception iRet stays 0 and the format is marked unknown.
			m_iFormat= -1;
        }

        return iRet;
	}

	// Close the video input.
	public void Close()
	{
		Log.d("pgnpp", "pgSysVideoIn.Close");

		try {
			// m_pluginView stays null until Open has run.
			if (m_pluginView != null) {
				m_pluginView.CameraSetStatus(0, 0);
				if (m_pluginView.PostRunnable(m_RunClose, 0)) {
					// 1000/50 gives up to 20 checks, about 1 s; a timeout (0) is not logged.
					int iStatus= CheckStatus(0, 50, 1000);
					if (iStatus < 0) {
						Log.d("pgnpp", "pgSysVideoIn.Close: iStatus="+ iStatus);
					}
				} else {
					Log.d("pgnpp", "pgSysVideoIn.Close: PostRunnable close failed");
				}
			}
			// This runs even when there is no view or the post failed.
			pgSysJNI.VideoInOnClose(m_iID);
		} catch (Exception ex) {
			Log.d("pgnpp", "pgSysVideoIn.Close Exception");
		}
		m_iFormat= -1;
	}

	// Get the original image format.
	// Return: -1 if unknown.
	public int GetFormat()
	{
		return m_iFormat;
	}

	public int GetRotate() {
		return m_iRotateRes;
	}
	public int GetCameraNo() {
		return m_iCameraNoRes;
	}
	public int GetFacing() {
		return m_iFacing;
	}

	private int CheckStatus(int iStatus, int iIntervalMs, int iTimeoutMs)
	{
		// -2 is returned when no check ran, for example when iTimeoutMs is less than iIntervalMs,
		// or when iIntervalMs is 0 and the division throws.
		int iRet= -2;
		try {
			int iChecks= iTimeoutMs/iIntervalMs;

			for (int i= 0; i < iChecks; i ++) {
				iRet= m_pluginView.CameraGetStatus(iStatus);
				if (iRet != 0) {
					break;
				}
				// If the sleep is interrupted, the catch ends the loop and the last status read,
				// 0, is returned.
				Thread.sleep(iIntervalMs);
			}
		} catch (Exception ex) {
			Log.d("pgnpp", "pgSysVideoIn.CheckStatus: ex="+ ex.toString());
		}

		return iRet;
	}

	private Runnable m_RunOpen= new Runnable() {
		@Override public void run() {
			Log.d("pgnpp", "pgSysVideoIn, Open run");
			if (m_pluginView != null) {
				m_pluginView.CameraOpen(m_iID, m_iPixBytes, m_iWidth, m_iHeight, m_iFrmRate, m_iRotate, m_iCameraNo);
			}
		}
	};

	private Runnable m_RunClose= new Runnable() {
		@Override public void run() {
			Log.d("pgnpp", "pgSysVideoIn, close run");
			if (m_pluginView != null) {
				m_pluginView.CameraClose();
			}
		}
	};

}
