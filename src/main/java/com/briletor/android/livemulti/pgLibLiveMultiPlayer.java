/*
 * Plays media files through a native node and reports playback progress to a listener. Initialize
 * loads the native library, creates the node and its callback object, and starts the node with a
 * loopback configuration built from the tagged init string. It then launches a thread that pumps
 * node messages. Node callbacks are passed through _NodeDispPost to a Handler made during
 * Initialize, while the calling thread waits on a shared lock for the result. Start, Stop, Pause,
 * Seek and the video settings send tagged commands to the node only after it has started. Clean
 * reverses Initialize and also runs on any failure inside it.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;
import com.briletor.plugin.lib.pgLibJNINodeProc;

import java.util.concurrent.atomic.AtomicInteger;

// Video player object

public class pgLibLiveMultiPlayer
{
	// Application version
	public final static String _LIVE_VER = "3";

	// Event notify callback
	public interface OnEventListener
	{
		/**
		 * sEvent is PlayStart, PlayProgress or PlayStop with a query-style info string, and this
		 * class always passes an empty sExtra.
		 */
		public void event( String sEvent, String sInfo, String sExtra );
	}

	/**
	 * With no listener set, _OnEvent drops events silently.
	 */
	private OnEventListener m_eventListener = null;
	public void SetEventListener( OnEventListener eventListener )
	{
		m_eventListener = eventListener;
	}

	// Initialized and started flag
	private boolean m_bInited = false;
	private String m_sInitParam = "";
	public pgLibJNINode m_Node = null;
	public pgLibLiveMultiNodeProc m_NodeProc = null;
	/**
	 * Set true only after the node starts in _NodeStart and cleared by _NodeStop in Clean; every
	 * playback method checks this flag, not m_bInited.
	 */
	private boolean m_bStarted = false;

	public boolean IsInitialized()
	{
		return m_bInited;
	}

	/**
	 * Returns 0 on success, 6 if already initialized, 2 for a null sInitParam, and 1 for an
	 * invalid plugin, a failed node start or a failed dispatch init. sInitParam is a tagged string
	 * read with omlGetContent for keys such as LogLevel0 and VideoOutExternal.
	 */
	public int Initialize(String sInitParam, Context context)
	{
		int iReturn = 1;
		try
		{
			if (m_bInited == true)
			{
				_OutString("pgLibLiveMultiPlayer.Initialize: node has been initialized.");
				iReturn = 6;
			}
			else if (sInitParam == null)
			{
				_OutString("pgLibLiveMultiPlayer.Initialize: sInitParam is null");
				iReturn = 2;
			}
			else if (pgLibLiveMultiNode.NodeLibInit(context)==false)
			{
				_OutString("pgLibLiveMultiPlayer.Initialize: Briletor plugin invalid.");
			}
			else
			{
				// Set before the node starts so that Clean, called on a later failure, still
				// releases the library loaded just above.
				m_bInited = true;

				m_Node = new pgLibJNINode();
				m_NodeProc = new pgLibLiveMultiNodeProc();

				m_bStarted = false;
				m_sInitParam = sInitParam;

				_InitPrivate( sInitParam );

				// Start node
				iReturn = _NodeStart( sInitParam );
				// Clean undoes both the node and the library setup, leaving the object ready for
				// another Initialize.
				if (iReturn > 0)
				{
					Clean();

					_OutString("pgLibLiveMultiPlayer.Initialize: Node start failed.");
				}
				else
				{
					// Init dispatch
					if (_NodeDispInit()==false)
					{
						Clean();

						_OutString("pgLibLiveMultiPlayer.Initialize: Init dispatch failed.");
						iReturn = 1;
					}
					else
						iReturn = 0;
				}
			}
		}
		catch (Exception e)
		{
			_OutString("pgLibLiveMultiPlayer.Initialize: ex=" + e.toString());

			Clean();
		}

		return iReturn;
	}

	/**
	 * The dispatch thread is stopped first because it pumps messages from m_Node, so the node must
	 * still exist at that point. The node is released next, and the library only if it was
	 * initialized. Each step checks its own state, so repeated calls do nothing more.
	 */
	public void Clean()
	{
		try
		{
			_NodeDispClean();

			_NodeStop();

			if (m_Node != null)
			{
				m_Node.Stop();
				m_Node = null;
			}
			m_NodeProc = null;

			if (m_bInited == true)
			{
				pgLibLiveMultiNode.NodeLibClean();
				m_bInited = false;
			}
		}
		catch (Exception e)
		{
			_OutString("pgLibLiveMultiPlayer.Clean: ex=" + e.toString());
		}
	}

	public pgLibJNINode GetNode()
	{
		return m_Node;
	}

	// File operate
	public int Start(String sFile, Object nodeView)
	{
		int iReturn = 0;
		if (m_bStarted == false)
		{
			_OutString("pgLibLiveMultiPlayer.Start: Not initialize");
			iReturn = 6;
		}
		else
		{
			String sWndEle = "";
			if (nodeView != null)
			{
				String sClass = nodeView.getClass().getName();
				if (sClass.endsWith("pgSysWnd"))
				{
					SurfaceView sysWnd = (SurfaceView)nodeView;
					pgLibJNINode node = pgLibLiveMultiView.GetNodeByView(sysWnd);
					if (node != null)
						sWndEle = node.utilGetWndRect();
				}
				else if (sClass.endsWith("Integer"))
				{
					Integer iHandle = (Integer)nodeView;

					// A handle of 42 gives (PosX){0}(PosY){0}(SizeX){1}(SizeY){1}(Handle){42}, a
					// 1x1 rectangle at the origin carrying the handle.
					sWndEle = "(PosX){0}(PosY){0}(SizeX){1}(SizeY){1}(Handle){" + iHandle.toString() + "}";
					_OutString("pgLibLiveMultiPlayer.Start: nodeView is Integer, sWndEle=" + sWndEle);
				}
				else
					_OutString("pgLibLiveMultiPlayer.Start: nodeView is invalid class: " + sClass);
			}

			if (sWndEle.equals(""))
				iReturn = 2;
			else
			{
				// omlEncode keeps parentheses or braces in the path from breaking the tagged
				// command.
				String sFileEle = "(File){" + m_Node.omlEncode(sFile) + "}";
				sWndEle = "(Wnd){" + sWndEle + "}"; 
				String sFullEle = sFileEle + sWndEle;

				String sReturn = m_Node.utilCmd("AviPlay", sFullEle);
				if (sReturn.equals("1"))
					iReturn = 0;
				else
					iReturn = 2;
			}
		}

		return iReturn;
	}

	/**
	 * The AviStop reply is ignored, and an empty file name sends nothing.
	 */
	public void Stop(String sFile)
	{
		if (m_bStarted == false)
		{
			_OutString("pgLibLiveMultiPlayer.Stop: Not initialize");
		}
		else
		{
			if (sFile.equals("") == false)
			{
				String sFileEle = "(File){" + m_Node.omlEncode(sFile) + "}";
				m_Node.utilCmd("AviStop", sFileEle);
			}
		}
	}

	/**
	 * A pause sends Flag 1 and a resume sends Flag 0. An empty file name returns 2 without
	 * contacting the node.
	 */
	public int Pause(String sFile, boolean bPause)
	{
		int iReturn = 0;
		if (m_bStarted == false)
		{
			_OutString("pgLibLiveMultiPlayer.Pause: Not initialize");
			iReturn = 6;
		}
		else
		{
			if (sFile.equals(""))
				iReturn = 2;
			else
			{
				int iFlag = 0;
				if (bPause == true)
					iFlag = 1;

				String sFileEle = "(File){" + m_Node.omlEncode(sFile) + "}";
				String sFlagEle = "(Flag){" + iFlag + "}";
				String sFullEle = sFileEle + sFlagEle;

				String sReturn = m_Node.utilCmd("AviPause", sFullEle);
				if (sReturn.equals("1"))
					iReturn = 0;
				else
					iReturn = 2;
			}
		}

		return iReturn;
	}

	/**
	 * iPosition is sent unchanged as Position, so its unit is whatever the node expects.
	 */
	public int Seek(String sFile, int iPosition)
	{
		int iReturn = 0;
		if (m_bStarted == false)
		{
			_OutString("pgLibLiveMultiPlayer.Seek: Not initialize");
			iReturn = 6;
		}
		else
		{
			if (sFile.equals(""))
				iReturn = 2;
			else
			{
				String sFileEle = "(File){" + m_Node.omlEncode(sFile) + "}";
				String sPosEle = "(Position){" + iPosition + "}";
				String sFullEle = sFileEle + sPosEle;

				String sReturn = m_Node.utilCmd("AviSeek", sFullEle);
				if (sReturn.equals("1"))
					iReturn = 0;
				else
					iReturn = 2;
			}
		}

		return iReturn;
	}

	/**
	 * Creates a temporary video object, sets item 12 on it, and deletes it again. The
	 * Mode/Width/Height value is encoded because it contains tags of its own. Returns 1 if the
	 * object cannot be added, the request's code if that is positive, and 0 otherwise.
	 */
	public int VideoModeSize(int iCodec, int iWidth, int iHeight)
	{
		int iReturn = 0;
		if (m_bStarted == false)
		{
			_OutString("pgLibLiveMultiPlayer.VideoModeSize: Not initialize");
			iReturn = 6;
		}
		else
		{
			iReturn = 1;
			if (m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0) == true)
			{
				String sValue = "(Mode){" + iCodec + "}" + "(Width){" + iWidth + "}" + "(Height){" + iHeight + "}";
				sValue = m_Node.omlEncode(sValue);
				String sItem = "(Item){12}(Value){" + sValue + "}";
				iReturn = m_Node.ObjectRequest("_vTemp", 2, sItem, "");

				if (iReturn > 0)
					_OutString("pgLibLiveMultiPlayer.VideoModeSize: iErr=" + iReturn);
				else
					iReturn = 0;

				m_Node.ObjectDelete("_vTemp");
			}
		}
		
		return iReturn;
	}

	/**
	 * The request's result is not checked, so this returns 0 even if the request fails. It returns
	 * 1 only when the temporary object cannot be added.
	 */
	public int VideoShowMode(int iMode)
	{
		int iReturn = 0;
		if (m_bStarted == false)
		{
			iReturn = 6;
		}
		else
		{
			if (m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0) == false)
			{
				_OutString("pgLibLiveMultiPlayer.VideoShowMode: Add object failed.");
				iReturn = 1;
			}
			else
			{
				String sItem = "(Item){10}(Value){" + iMode + "}";
				m_Node.ObjectRequest("_vTemp", 2, sItem, "");

				m_Node.ObjectDelete("_vTemp");
			}
		}

		return iReturn;
	}

	/**
	 * The first character of the node's Version content is dropped and _LIVE_VER is appended. For
	 * example "x1.2" becomes "1.2.3", and content of one character or less gives ".3". Returns ""
	 * when not started and "3" when m_Node is null.
	 */
	public String Version()
	{
		String sVersion = "";
		if (m_bStarted == false)
		{
			sVersion = "";
		}
		else
		{
			if (m_Node != null)
			{
				String sReturn = m_Node.utilCmd("Version", "");
				sVersion = m_Node.omlGetContent(sReturn, "Version");
				if (sVersion.length() > 1)
					sVersion = sVersion.substring(1);
				else
					sVersion = "";

				sVersion += "." + _LIVE_VER;
			}
			else
				sVersion = _LIVE_VER;
		}

		return sVersion;
	}

	// Static function

	private static void _OutString(String sOut)
	{
		System.out.println( sOut );
	}

	/**
	 * Returns iDef for empty or non-numeric input; for example "abc" with default 1 yields 1.
	 */
	private static int _ParseInt(String sInt, int iDef)
	{
		int iReturn = iDef;
		try
		{
			if (sInt.equals("") == false)
				iReturn = Integer.parseInt(sInt);
		}
		catch (Exception ex)
		{
		}
		return iReturn;
	}

	// Private function

	private void _OnEvent(String sEvent, String sInfo, String sExtra)
	{
		try
		{
			if (m_eventListener != null)
				m_eventListener.event(sEvent, sInfo, sExtra);
		}
		catch (Exception e)
		{
			_OutString("pgLibLiveMultiPlayer._OnEvent: ex=" + e.toString());
		}
	}

	/**
	 * When keys are missing, the log levels default to 1, 1, 0, 0 and the file size, file count
	 * and Debug default to 0. The node is pointed at loopback addresses only. Returns 0 and sets
	 * m_bStarted on success, otherwise 1.
	 */
	private int _NodeStart( String sInitParam )
	{
		int iReturn = 1;

		int iLogLevel0 = _ParseInt(m_Node.omlGetContent(sInitParam, "LogLevel0"), 1);
		int iLogLevel1 = _ParseInt(m_Node.omlGetContent(sInitParam, "LogLevel1"), 1);
		int iLogLevel2 = _ParseInt(m_Node.omlGetContent(sInitParam, "LogLevel2"), 0);
		int iLogLevel3 = _ParseInt(m_Node.omlGetContent(sInitParam, "LogLevel3"), 0);

		int iLogFileSize = _ParseInt(m_Node.omlGetContent(sInitParam, "LogFileSize"), 0);
		int iLogFileNum = _ParseInt(m_Node.omlGetContent(sInitParam, "LogFileNum"), 0);

		int iDebug = _ParseInt(m_Node.omlGetContent(sInitParam, "Debug"), 0);

		String sControlCfg = "Type=1;PumpMessage=1;"
			+ "LogLevel0=" + iLogLevel0 + ";LogLevel1=" + iLogLevel1 + ";LogLevel2=" + iLogLevel2 + ";LogLevel3=" + iLogLevel3
			+ ";LogFileSize=" + iLogFileSize + ";LogFileNum=" + iLogFileNum + ";Debug=" + iDebug;

		String sNodeCfg = "Type=0";

		_OutString("pgLibLiveMultiPlayer._NodeStart: sControlCfg=" + sControlCfg);
		_OutString("pgLibLiveMultiPlayer._NodeStart: sNodeCfg=" + sNodeCfg);

		m_Node.Control = sControlCfg;
		m_Node.Node = sNodeCfg;
		m_Node.Class = "PG_CLASS_Video:2;PG_CLASS_Audio:2";
		m_Node.Local = "Addr=0:0:0:127.0.0.1:0:0";
		m_Node.Server = "Name=pgConnectSvr;Addr=127.0.0.1:1234";

		// Must be set before Start so that node callbacks reach pgLibLiveMultiNodeProc.
		m_Node.NodeProc = m_NodeProc;

		m_Node.Relay = "(Relay0){(Type){0}(Load){0}(Addr){" +"127.0.0.1:1234}}";

		boolean bResult = m_Node.Start(0);
		if (bResult == false)
			_OutString("pgLibLiveMultiPlayer._NodeStart: Start node failed.");
		else
		{
			// Runs only after a successful start because it adds objects to the running node.
			_NodeExternal( sInitParam );

			m_bStarted = true;
			iReturn = 0;
		}

		return iReturn;
	}

	private void _NodeStop()
	{
		m_bStarted = false;
	}

	/**
	 * For video, ExtCmp takes precedence over OutExternal when both are set, and SoftDecode is
	 * sent independently of them. Audio follows the same precedence between its two keys. Each
	 * temporary object is deleted once its settings are sent.
	 */
	private void _NodeExternal( String sInitParam )
	{
		// Video
		int iVideoOutExternal = _ParseInt(m_Node.omlGetContent(sInitParam, "VideoOutExternal"), 0);
		int iVideoOutExtCmp = _ParseInt(m_Node.omlGetContent(sInitParam, "VideoOutExtCmp"), 0);
		int iVideoSoftDecode = _ParseInt(m_Node.omlGetContent(sInitParam, "VideoSoftDecode"), 0);
		if (iVideoOutExternal!=0 || iVideoOutExtCmp!=0 || iVideoSoftDecode!=0)
		{
			if (m_Node.ObjectAdd("_vTemp", "PG_CLASS_Video", "", 0) == true)
			{
				if (iVideoOutExtCmp != 0)
				{
					String sItem = "(Item){13}(Value){1}";
					m_Node.ObjectRequest("_vTemp", 2, sItem, "");
				}
				else if (iVideoOutExternal != 0)
				{
					String sItem = "(Item){11}(Value){1}";
					m_Node.ObjectRequest("_vTemp", 2, sItem, "");
				}

				if (iVideoSoftDecode != 0)
				{
					String sItem = "(Item){16}(Value){0}";
					m_Node.ObjectRequest("_vTemp", 2, sItem, "");
				}

				m_Node.ObjectDelete("_vTemp");
			}
		}

		// Audio
		int iAudioOutExternal = _ParseInt(m_Node.omlGetContent(sInitParam, "AudioOutExternal"), 0);
		int iAudioOutExtCmp = _ParseInt(m_Node.omlGetContent(sInitParam, "AudioOutExtCmp"), 0);
		if (iAudioOutExternal!=0 || iAudioOutExtCmp!=0)
		{
			if (m_Node.ObjectAdd("_aTemp", "PG_CLASS_Audio", "", 0) == true)
			{
				if (iAudioOutExtCmp != 0)
				{
					String sItem = "(Item){19}(Value){1}";
					m_Node.ObjectRequest("_aTemp", 2, sItem, "");
				}
				else if (iAudioOutExternal != 0)
				{
					String sItem = "(Item){5}(Value){1}";
					m_Node.ObjectRequest("_aTemp", 2, sItem, "");
				}

				m_Node.ObjectDelete("_aTemp");
			}
		}
	}

	private void _InitPrivate( String sInitParam )
	{
		;
	}

	/**
	 * Event 1, 2 and 3 map to PlayStart, PlayProgress and PlayStop, and any other value is
	 * ignored. An example info string is file=a.mp4&frmcur=10&frmrate=25&frmtotal=250. On stop,
	 * AviStop is also sent for the file.
	 */
	private void _OnPlayEvent(String sNotify)
	{
		String sEvent = m_Node.omlGetContent(sNotify, "Event");
		String sFile = m_Node.omlGetContent(sNotify, "File");
		String sExtra = "file=" + sFile + "&frmcur=" + m_Node.omlGetContent(sNotify, "FrmCur") + "&frmrate=" + m_Node.omlGetContent(sNotify, "FrmRate") + "&frmtotal=" + m_Node.omlGetContent(sNotify, "FrmTotal");
		if (sEvent.equals("1"))
			_OnEvent("PlayStart", sExtra, "");
		else if (sEvent.equals("2"))
			_OnEvent("PlayProgress", sExtra, "");
		else if (sEvent.equals("3"))
		{
			_OnEvent("PlayStop", sExtra, "");
			Stop(sFile);
		}
	}

	// Node event
	class pgLibLiveMultiNodeProc extends pgLibJNINodeProc
	{
		public pgLibLiveMultiNodeProc()
		{
			;
		}

		@Override
		public int OnReply(String sObject, int iParam0, String sParam0, String sParam1)
		{
			return _NodeDispPost(0, sObject, sParam0, sParam1, iParam0, 0);
		}

		@Override
		public int OnExtRequest(String sObject, int iParam0, String sParam0, int iParam1, String sParam1)
		{
			int iReturn = _NodeDispPost(1, sObject, sParam0, sParam1, iParam0, iParam1);
			return iReturn;
		}
	}

	/**
	 * Only play notifications (an empty object with iParam0 33) are acted on, and this always
	 * returns 0.
	 */
	private int _NodeOnExtRequest(String sObject, int iParam0, String sParam0, int iParam1, String sParam1)
	{
		int iReturn = 0;

		_OutString("pgLibLiveMultiPlayer._NodeOnExtRequest: " + sObject + ", " + iParam0 + ", " + sParam0 + ", " + sParam1);
		if (sObject.equals("") && iParam0 == 33)
			_OnPlayEvent(sParam0);	// Play notify

		return iReturn;
	}

	/**
	 * Replies are only logged, and this always returns 1.
	 */
	private int _NodeOnReply(String sObject, int iParam0, String sParam0, String sParam1)
	{
		int iReturn = 1;

		_OutString("pgLibLiveMultiPlayer._NodeOnReply: " + sObject + ", " + iParam0 + ", " + sParam0 + ", " + sParam1);

		return iReturn;
	}

	// Dispatch

	private Thread m_thread = null;
	/**
	 * Set by _NodeDispClean and checked by the pump loop, the dispatch runnable and _NodeDispPost.
	 */
	private boolean m_bThreadExit = false;
	class DispThread extends Thread
	{
		@Override
		public void run()
		{
			_ThreadProc();
		}
	}

	/**
	 * The loop ends only when PumpMessage returns true while the exit flag is set. The "__exit"
	 * message posted by _NodeDispClean is what makes the pump return.
	 */
	private void _ThreadProc()
	{
		if (m_Node != null)
		{
			boolean bExit;
			do
			{
				boolean bRunning = m_Node.PumpMessage(0);
				bExit = (bRunning == true && m_bThreadExit == true);
			}
			while (bExit == false);
		}
	}

	/**
	 * One shared instance carries the arguments of the callback being handed over and the
	 * handler's result back to the waiting poster.
	 */
	class DispItem
	{
		public int iType = 0;
		public String sObject = "";
		public String sParam0 = "";
		public String sParam1 = "";
		public int iParam0 = 0;
		public int iParam1 = 0;
		public int iReturn = 0;

		public DispItem()
		{
		}
	}

	private final AtomicInteger m_dispAtomic = new AtomicInteger();
	private Handler m_handlerDisp = null;
	private DispItem m_dispItem = null;
	/**
	 * Runs on the Handler's thread while the poster waits in _NodeDispPost. It always calls
	 * notify, even when it skips the work because exit was flagged or the item is gone, so the
	 * poster is not left waiting by it. If the handler throws, the result stays 0 for a reply and
	 * 1 for a request.
	 */
	private Runnable m_RunnableNodeProc = new Runnable()
	{
		@Override
		public void run()
		{
			synchronized (m_dispAtomic)
			{
				do
				{
					if (m_bThreadExit == true)
						break;
					if (m_dispItem == null)
						break;

					int iType = m_dispItem.iType;
					int iReturn = (iType == 0) ? 0 : 1;

					try
					{
						switch (iType)
						{
						case 0:	// OnReply
							iReturn = _NodeOnReply(m_dispItem.sObject, m_dispItem.iParam0, m_dispItem.sParam0, m_dispItem.sParam1);
							break;
						case 1:	// OnExtRequest
							iReturn = _NodeOnExtRequest(m_dispItem.sObject, m_dispItem.iParam0, m_dispItem.sParam0, m_dispItem.iParam1, m_dispItem.sParam1);
							break;
						default:
							_OutString("m_RunnableNodeProc.run: invalid type.");
							break;
						}
					}
					catch (Exception e)
					{
						_OutString("m_RunnableNodeProc.run: ex=" + e.toString());
					}

					if (m_dispItem != null)
						m_dispItem.iReturn = iReturn;
				}
				while (false);

				m_dispAtomic.notify();
			}
		}
	};

	/**
	 * Returns the handler's result once dispatched. If it is not inited, is exiting, or lacks an
	 * item or handler, it returns 0 for replies and 6 for requests. A failed post or an exception
	 * returns the initial 0 or 1.
	 */
	private int _NodeDispPost(int iType, String sObject, String sParam0, String sParam1, int iParam0, int iParam1)
	{
		int iReturn = (iType == 0) ? 0 : 1;
		try
		{
			if (m_bInited==true && m_bThreadExit==false)
			{
				synchronized (m_dispAtomic)
				{
					do
					{
						if (m_dispItem == null)
							break;
						if (m_handlerDisp == null)
							break;

						m_dispItem.iType = iType;
						m_dispItem.sObject = sObject;
						m_dispItem.sParam0 = sParam0;
						m_dispItem.sParam1 = sParam1;
						m_dispItem.iParam0 = iParam0;
						m_dispItem.iParam1 = iParam1;
						m_dispItem.iReturn = 1;

						if (m_handlerDisp.post(m_RunnableNodeProc) == false)
						{
							_OutString("pgLibLiveMultiPlayer._NodeDispPost: Post run failed");
							return iReturn;
						}

						// wait releases the lock so the runnable can enter. If _NodeDispClean
						// wakes this thread instead, the item still holds the 1 set above, and
						// that value is returned.
						m_dispAtomic.wait();

						if (m_dispItem != null)
							iReturn = m_dispItem.iReturn;

						return iReturn;
					}
					while (false);
				}
			}
		}
		catch (Exception e)
		{
			_OutString("pgLibLiveMultiPlayer._NodeDispPost: ex=" + e.toString());
			return iReturn;
		}

		// Not dispatched
		if (iType != 0)
			iReturn = 6;

		return iReturn;
	}

	private boolean _NodeDispInit()
	{
		boolean bResult = false;
		try
		{
			// Message dispatch object
			m_dispItem = new DispItem();
			// A Handler built without a Looper binds to the calling thread's Looper. Initialize
			// must therefore run on a thread that has one, and callbacks are handled on that
			// thread.
			m_handlerDisp = new Handler();

			// Start dispatch thread
			m_bThreadExit = false;
			m_thread = new DispThread();
			m_thread.start();

			bResult = true;
		}
		catch (Exception e)
		{
			bResult = false;
			_OutString("pgLibLiveMultiPlayer._NodeDispInit: ex=" + e.toString());
			_NodeDispClean();
		}

		return bResult;
	}

	/**
	 * Sets the exit flag and posts "__exit" so the pump returns. It then drops a pending runnable
	 * and wakes any waiting poster, without which join could block forever. The item and handler
	 * are cleared only after the pump thread has ended.
	 */
	private void _NodeDispClean()
	{
		try
		{
			_OutString("pgLibLiveMultiPlayer._NodeDispClean: begin");

			// Stop dispatch thread
			m_bThreadExit = true;
			if (m_Node != null)
				m_Node.PostMessage("__exit");
			synchronized (m_dispAtomic)
			{
				if (m_handlerDisp != null)
					m_handlerDisp.removeCallbacks(m_RunnableNodeProc);
				if (m_dispItem != null)
					m_dispAtomic.notify();
			}

			if (m_thread != null)
			{
				m_thread.join();
				m_thread = null;
			}

			synchronized (m_dispAtomic)
			{
				m_handlerDisp = null;
				m_dispItem = null;
			}

			_OutString("pgLibLiveMultiPlayer._NodeDispClean: finish");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
