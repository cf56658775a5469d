/*
 * Wraps one live-media session that acts either as a capture side or as a render side behind a
 * single API, chosen by the mode given to InitializeEx. InitializeEx stores the mode and the media
 * parameters, then builds the engine parameter string. It creates either a pgLibLiveMultiCapture
 * or a pgLibLiveMultiRender and binds its listener and hook to inner adapters, which forward to
 * whatever the caller registered. Nearly every other method branches on m_iMode, calls the
 * matching object when it is non-null, and maps an integer result of zero or below to true.
 * Render-side calls reuse the capture ID stored by Start, so Start must come before stream, audio,
 * video and record calls on a render.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

public class pgLibLive {

	/**
	 * Static, so it is shared by every instance; it gates all _OutString console output and is
	 * changed only through OutStringEnable.
	 */
	private static boolean s_bOutString = true;

	/**
	 * 错误代码定义
	 */
	public static final int	PG_ERR_Normal			= 0;							// 正常
	public static final int	PG_ERR_System			= 1;							// 系统错误
	public static final int	PG_ERR_BadParam			= 2;							// 非法参数
	public static final int	PG_ERR_BadClass			= 3;							// 无效的对象类
	public static final int	PG_ERR_BadMethod		= 4;							// 无效的方法对象
	public static final int	PG_ERR_BadObject		= 5;							// 无效的对象
	public static final int	PG_ERR_BadStatus		= 6;							// 当前状态无效
	public static final int	PG_ERR_BadFile			= 7;							// 无效的文件
	public static final int	PG_ERR_BadUser			= 8;							// 无效的用户
	public static final int	PG_ERR_BadPass			= 9;							// 无效的密码
	public static final int	PG_ERR_NoLogin			= 10;							// 未登录
	public static final int	PG_ERR_Network			= 11;							// 网络错误
	public static final int	PG_ERR_Timeout			= 12;							// 连接超时
	public static final int	PG_ERR_Reject			= 13;							// 操作被拒绝
	public static final int	PG_ERR_Busy				= 14;							// 忙
	public static final int	PG_ERR_Opened			= 15;							// 已经打开
	public static final int	PG_ERR_Closed			= 16;							// 已经关闭
	public static final int	PG_ERR_Exist			= 17;							// 已经存在
	public static final int	PG_ERR_NoExist			= 18;							// 不存在的
	public static final int	PG_ERR_NoSpace			= 19;							// 空间不足
	public static final int	PG_ERR_BadType			= 20;							// 类型不匹配
	public static final int	PG_ERR_CheckErr			= 21;							// 校验错误
	public static final int	PG_ERR_BadServer		= 22;							// 无效的服务器
	public static final int	PG_ERR_BadDomain		= 23;							// 无效的域
	public static final int	PG_ERR_NoData			= 24;							// 无数据
	/**
	 * Returned by the OnExtRequest adapters when the caller has set no NodeEventHook.
	 */
	public static final int	PG_ERR_Unknown			= 255;							// 未知的错误

	/*
	 * lib 回调处理接口
	 */
	public interface OnEventListener {
		/**
		 * Receives events from either side unchanged; m_EventProcCap and m_EventProcRen pass Node,
		 * Event and Data through as they arrive.
		 */
		void event(String Node, String Event, String Data);
	}

	/**
	 * Whatever these methods return is handed back to the capture or render object that raised the
	 * request or reply.
	 */
	public interface NodeEventHook {
		int OnExtRequest(String Peer, int CmdSn, String Action, int Result, String Param);
		int OnReply(String Peer, int CmdSn, String Action, String Param);
	}

	 /* *************************************************************************
	 * Private data memebers & method
     ***************************************************************************
     */
	private NodeEventHook m_eventHook = null;
	/**
	 * The adapters read this field at each event, so a listener set after InitializeEx still
	 * receives later events, and a null listener silently drops them.
	 */
	private OnEventListener m_eventListener = null;

	/**
	 * Cached view: WndCreate fills it once, VideoStart passes it to the engine, and WndDestroy
	 * releases it. On the capture side it is the camera view; on the render side it is the
	 * "__View0" view.
	 */
	private SurfaceView m_View = null;
	/**
	 * 1 means capture and 0 means render. Before InitializeEx it is 0, so calls take the render
	 * branch, find m_LiveRender null and return false, "" or PG_ERR_BadStatus.
	 */
	private int m_iMode = 0;
	/**
	 * Set by InitializeEx and passed on every VideoStart. Initialize fills it with the whole
	 * CapParam string.
	 */
	private String m_sVideoParam = "";
	/**
	 * Set by InitializeEx and passed on every AudioStart. Initialize sets it to an empty string.
	 */
	private String m_sAudioParam = "";
	/**
	 * On a render, this is the peer given to a successful Start. On a capture, it is the self peer
	 * with its "_CAP_" prefix removed. It stays empty until Start, and it is cleared by
	 * InitializeEx and by a render-side Stop.
	 */
	private String	m_sCapID = "";
	private pgLibLiveMultiCapture m_LiveCapture = null;
	private pgLibLiveMultiRender m_LiveRender = null;

	/**
	 * Capture-side event adapter; it forwards to m_eventListener only when one is set.
	 */
	private pgLibLiveMultiCapture.OnEventListener m_EventProcCap = new pgLibLiveMultiCapture.OnEventListener() {
		@Override
		public void event(String Node, String Event, String Data) {
			if (m_eventListener != null) {
				m_eventListener.event(Node, Event, Data);
			}
		}

	};

	/**
	 * Render-side twin of m_EventProcCap with the same forwarding rule.
	 */
	private pgLibLiveMultiRender.OnEventListener m_EventProcRen = new pgLibLiveMultiRender.OnEventListener() {
		@Override
		public void event(String Node, String Event, String Data) {
			if (m_eventListener != null) {
				m_eventListener.event(Node, Event, Data);
			}
		}

	};
 
	/**
	 * Capture-side hook adapter; it delegates to m_eventHook and otherwise supplies a fixed
	 * fallback result.
	 */
	private pgLibLiveMultiCapture.NodeEventHook m_EventHookCap = new pgLibLiveMultiCapture.NodeEventHook() {
		@Override
		public int OnExtRequest(String Peer, int CmdSn, String Action, int Result, String Param) {
			if (m_eventHook != null) {
				return m_eventHook.OnExtRequest(Peer, CmdSn, Action, Result, Param);
			}
			return PG_ERR_Unknown;
		}

		@Override
		public int OnReply(String Peer, int CmdSn, String Action, String Param) {
			if (m_eventHook != null) {
				return m_eventHook.OnReply(Peer, CmdSn, Action, Param);
			}
			// Fallback for replies when no hook is set; it differs from the PG_ERR_Unknown used
			// for requests.
			return -1;
		}
	};

	/**
	 * Render-side twin of m_EventHookCap with the same fallbacks: PG_ERR_Unknown for requests and
	 * -1 for replies.
	 */
	private pgLibLiveMultiRender.NodeEventHook m_EventHookRen = new pgLibLiveMultiRender.NodeEventHook() {
		@Override
		public int OnExtRequest(String Peer, int CmdSn, String Action, int Result, String Param) {
			if (m_eventHook != null) {
				return m_eventHook.OnExtRequest(Peer, CmdSn, Action, Result, Param);
			}
			return PG_ERR_Unknown;
		}

		@Override
		public int OnReply(String Peer, int CmdSn, String Action, String Param) {
			if (m_eventHook != null) {
				return m_eventHook.OnReply(Peer, CmdSn, Action, Param);
			}
			return -1;
		}
	};

	public pgLibLive() {}

	/**
	 * 设置通知信息回调处理；
	 * @param Proc
	 */
	public void SetNodeEventHook(NodeEventHook Proc) {
		m_eventHook = Proc;
	}

	/**
	 * 设置系统事件处理
	 * @param Proc : 事件监听；回调 接口方法
	 */
	public void SetEventListener(OnEventListener Proc) {
		m_eventListener = Proc;
	}

	/**
	 * 处理节点部分初始化数据
	 * @param 
	 * Mode	节点工作模式，(1 为采集端，0 为接收端)
	 * @param 
	 * Server		服务器地址或目录
	 * @param 
	 * User			登录用户账号
	 * @param 
	 * Password		登录密码
	 * @param 
	 * Domain		组名
	 * @param 
	 * NatType		NAT 类型
	 * @param 
	 * CapParam		采集端时的参数，格式为："(RunMode){值}(ServerUrl){1}(ResAddr){}(ResPort){}(InAddr){}(InPort){}(OutAddr){}(OutPort){}(RecAddr){}(RecPort){}"
	 * @param 
	 * context		上下文
	 * @return boolean    返回类型 : 是否成功
	 */
	public boolean Initialize(int Mode, String Server, String User, String Password, String Domain, int NatType,
                              String CapParam,	Context context) {
		// Builds engine parameters by copying the value of each group key found in CapParam under
		// the video key at the same index. CapParam must not be null, because indexOf is called on
		// it.
		String sInitParam = "";
		String[] arrGroupKey = {"(InputExternal)", "(OutputExternal)", "(OutputExtCmp)"};			
		String[] arrMediaVideoKey = {"(VideoInExternal)", "(VideoOutExternal)", "(VideoOutExtCmp)"};
		
		for (int i=0; i<arrGroupKey.length; i++) {
			// Example: with CapParam "(InputExternal){1}(RunMode){0}", iBeg moves past the key to
			// the "{", iEnd becomes the index of the first "}" plus one, and
			// "(VideoInExternal){1}" is appended. Keys that are absent, or that have no closing
			// brace after them, add nothing.
			int iBeg = CapParam.indexOf(arrGroupKey[i]);
			if (iBeg >= 0) {
				iBeg += arrGroupKey[i].length();
				int iEnd = CapParam.indexOf('}', iBeg);
				if (iEnd > 0) {
					iEnd++;

					sInitParam += arrMediaVideoKey[i] + CapParam.substring(iBeg, iEnd);
				}
			}
		}
		_OutString("pgLibLive.Initialize: sInitParam=" + sInitParam);
		// The whole CapParam string becomes the video parameter, and the audio parameter is empty.
		return InitializeEx(Mode, Server, User, Password, Domain, NatType, sInitParam, CapParam, "", context);
	}

	/**
	 * 处理节点部分初始化数据
	 * @param 
	 * Mode	节点工作模式，(1 为采集端，0 为接收端)
	 * @param 
	 * Server		服务器地址或目录
	 * @param 
	 * User			登录用户账号
	 * @param 
	 * Password		登录密码
	 * @param 
	 * Domain		组名
	 * @param 
	 * NatType		NAT 类型
	 * @param 
	 * EngParam		引擎初始化参数
	 * @param 
	 * VideoParam	视频参数
	 * @param 
	 * AudioParam	音频参数
	 * @param 
	 * context		上下文
	 * @return boolean    返回类型 : 是否成功
	 */
	public boolean InitializeEx(int Mode, String Server, String User, String Password, String Domain, int NatType,
			String EngParam, String VideoParam, String AudioParam, Context context) {
		boolean bResult = false;

		// Only 0 and 1 are accepted; any other mode returns false before any state is touched.
		if (Mode != 1 && Mode != 0) {
			// 初始化模式，0或1
			_OutString("pgLibLive.InitializeEx: invalid Mode.");
			return bResult;
		}
		// 赋值模式
		m_iMode = Mode;
		// 媒体设置
		m_sVideoParam = VideoParam;
		m_sAudioParam = AudioParam;
		// Clears any capture ID left over from an earlier session so render calls do not target a
		// stale peer.
		m_sCapID = "";

		String sInitParam = "";
		// The engine string always begins with "(SingleMode){1}", and the caller's EngParam
		// follows it.
		sInitParam += "(SingleMode){1}";
		sInitParam += EngParam;

		/*
		 * 采集端模式
		 */
		if (m_iMode == 1) {
			// pgLibLiveMultiCapture 对象
			m_LiveCapture = new pgLibLiveMultiCapture();
			// 绑定节点回调事件
			m_LiveCapture.SetNodeEventHook(m_EventHookCap);
			// 绑定事件回调
			m_LiveCapture.SetEventListener(m_EventProcCap);
			// 初始化
			int iErr = m_LiveCapture.Initialize(Server, User, Password, Domain, NatType, sInitParam, context);
			// A result above zero means failure. The object is dropped only if it also reports
			// that it is not initialized, so a partly initialized object is kept and later calls
			// still reach it.
			if (iErr > 0) {
				bResult = false;
				if (!m_LiveCapture.IsInitialized()) {
					m_LiveCapture = null;
				}
			} else {
				bResult = true;
			}


			// 接收端模式
		} else if (m_iMode == 0) {
			// pgLibLiveMultiRender 对象
			m_LiveRender = new pgLibLiveMultiRender();
			// 绑定节点回调事件
			m_LiveRender.SetNodeEventHook(m_EventHookRen);
			// 绑定事件回调
			m_LiveRender.SetEventListener(m_EventProcRen);
			// 初始化
			int iErr = m_LiveRender.Initialize(Server, User, Password, Domain, NatType, sInitParam, context);
			// Same rule as the capture branch: a result above zero fails, and the object is
			// discarded only when it is not initialized.
			if (iErr > 0) {
				bResult = false;
				if (!m_LiveRender.IsInitialized()) {
					m_LiveRender = null;
				}
			} else {
				bResult = true;
			}
		} else {
			m_LiveCapture = null;
			m_LiveRender = null;
			bResult = false;
		}
		return bResult;
	}

	/*
	 * 对引擎资源清理
	 */
	public void Clean() {
		// Cleans only the object for the current mode and then nulls it. WndDestroy needs that
		// object to still be set, so it must be called before Clean to release m_View.
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				m_LiveCapture.Clean();
				m_LiveCapture = null;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				m_LiveRender.Clean();
				m_LiveRender = null;
			}
		}
	}

	/*
	 * 事件通知使能
	 */
	public void EventEnable(boolean Enable) {
	}

	/*
	 * 获取引擎对象
	 */
	public pgLibJNINode GetNode() {
		// Returns the engine node of the active object, or null before initialization or after
		// Clean.
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				return (m_LiveCapture.GetNode());
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				return (m_LiveRender.GetNode());
			}
		}
		return null;
	}

	/*
	 * 获取分配给本地的节点ID
	 */
	public String GetSelfPeer() {
		// Returns an empty string when no object is active.
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				return (m_LiveCapture.GetSelfPeer());
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				return (m_LiveRender.GetSelfPeer());
			}
		}
		return "";
	}

	/*
	 * 立即登录服务器
	 * 参数: Now 为非0时，登录成功或失败都会触发 LoginNow_succ 或 LoginNow_fail
	 */
	public boolean LoginNow(int Now) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// The engine result is mapped as elsewhere: zero or below means success.
				int iRet = m_LiveCapture.LoginNow(Now);
				bResult = (iRet <= 0) ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iRet = m_LiveRender.LoginNow(Now);
				bResult = (iRet <= 0) ? true : false;
			}
		}
		return bResult;
	}

	/*
	 * 视频窗口接口 创建AndroidView 窗口
	 * 位置和大小参数未使用；采集端返回摄像头视图，接收端返回 "__View0" 视图
	 * 返回: 返回窗口对象
	 */
	public SurfaceView WndCreate(int Left, int Top, int Width, int Height) {
		// The position and size arguments are ignored. The view is fetched only once, so repeated
		// calls return the same cached m_View until WndDestroy clears it.
		SurfaceView wndResult = null;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				if (m_View == null) {
					m_View = m_LiveCapture.CameraViewGet();
				}
				wndResult = m_View;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				if (m_View == null) {
					m_View = pgLibLiveMultiView.Get("__View0");
				}
				wndResult = m_View;
			}
		}
		return wndResult;
	}

	/*
	 * 视频窗口销毁
	 */
	public void WndDestroy() {
		// Releases the view through the path that created it: the capture object for a camera
		// view, or pgLibLiveMultiView for a render view. It then clears the cache so the next
		// WndCreate obtains a fresh view.
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				if (m_View != null) {
					m_LiveCapture.CameraViewRelease();
					m_View = null;
				}
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				if (m_View != null) {
					pgLibLiveMultiView.Release(m_View);
					m_View = null;
				}
			}
		}
	}

	/*
	 * 开始获取某个采集端的音视频流
	 * 参数: CapID 为采集端节点ID
	 */
	public boolean Start(String CapID) {
		boolean bResult = false;

		// On a capture, CapID is ignored. This succeeds only when the self peer starts with
		// "_CAP_"; for example, "_CAP_cam1" stores "cam1", because 5 is the length of the prefix.
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				String sPeer = m_LiveCapture.GetSelfPeer();
				// 获取到ID 字段为_CAP_
				if (sPeer.indexOf("_CAP_") == 0) {
					bResult = true;
					m_sCapID = sPeer.substring(5);
				}
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// On a render, the ID is stored only after a successful Connect, so a failed Start
				// leaves the previous m_sCapID in place.
				int iErr = m_LiveRender.Connect(CapID);
				if (iErr <= 0) {
					bResult = true;
					m_sCapID = CapID;
				}
			}
		}
		return bResult;
	}

	/*
	 * 停止接收采集端的音视频流
	 */
	public void Stop() {
		// Has no effect on a capture. On a render, it disconnects the stored peer and then empties
		// m_sCapID.
		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				m_LiveRender.Disconnect(m_sCapID);
				m_sCapID = "";
			}
		}
	}

	/*
	 * 判断是否存在采集接收连接
	 */
	public boolean Connected() {
		boolean bResult = false;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Render side only; it checks the connection to the stored m_sCapID. On a capture
				// it always returns false.
				bResult = m_LiveRender.Connected(m_sCapID) <= 0 ? true : false;
			}
		}
		return bResult;
	}

	/*
	 * 拒绝某个接收端，仅采集端
	 */
	public boolean RenderReject(String Peer) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Capture side only; on a render it always returns false.
				bResult = m_LiveCapture.RenderReject(Peer) <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			// none
		}
		return bResult;
	}

	// Set audio and video access for a render
	public boolean RenderAccess(String Peer, boolean Audio, boolean Video) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Capture side only; on a render it always returns false.
				bResult = m_LiveCapture.RenderAccess(Peer, Audio, Video) <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			// none
		}
		return bResult;
	}

	// Get render peer ID
	public String RenderEnum(int Index) {
		String sResult = "";

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Index is passed through unchanged. The result is an empty string on a render or
				// before initialization.
				sResult = m_LiveCapture.RenderEnum(Index);
			}
		} else if (m_iMode == 0) {

		}
		return sResult;
	}

	// Determine whether the render is connected
	public boolean RenderConnected(String Peer) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Capture side only; a result of zero or below counts as connected.
				int iErr = m_LiveCapture.RenderConnected(Peer);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			// none
		}
		return bResult;
	}

	/*
	 * 开始视屏，确保之前存在打开的视频窗口
	 */
	public boolean VideoStart() {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Uses channel 0 and the cached m_View, which stays null unless WndCreate ran
				// first. The render side also addresses m_sCapID, so Start should precede it.
				int iErr = m_LiveCapture.VideoStart(0, m_sVideoParam, m_View);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.VideoStart(m_sCapID, 0, m_sVideoParam, m_View);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Stop an video
	public void VideoStop() {
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Stops channel 0, matching the channel opened by VideoStart.
				m_LiveCapture.VideoStop(0);
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				m_LiveRender.VideoStop(m_sCapID, 0);
			}
		}
	}

	// Start a audio
	public boolean AudioStart() {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Uses channel 0 and m_sAudioParam, which Initialize leaves empty.
				int iErr = m_LiveCapture.AudioStart(0, m_sAudioParam);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.AudioStart(m_sCapID, 0, m_sAudioParam);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Stop an audio
	public void AudioStop() {
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Stops channel 0 on the active side.
				m_LiveCapture.AudioStop(0);
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				m_LiveRender.AudioStop(m_sCapID, 0);
			}
		}
	}

	/*
	 * 向所有连接发送信令，采集端
	 */
	public boolean NotifySend(String Param) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Capture side only; on a render it always returns false.
				int iErr = m_LiveCapture.NotifySend(Param);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			// none
		}
		return bResult;
	}

	// Send message
	public boolean MessageSend(String Message, String ID) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// The capture side sends to ID. The render side ignores ID and always sends to the
				// stored m_sCapID. Both underlying calls take the peer before the message, the
				// reverse of this method's argument order.
				int iErr = m_LiveCapture.MessageSend(ID, Message);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.MessageSend(m_sCapID, Message);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Single frame capture
	public boolean FramePull() {
		boolean bResult = false;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Render side only; it pulls a frame on channel 0 from the stored capture peer.
				int iErr = m_LiveRender.VideoFramePull(m_sCapID, 0);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// LAN scanning function
	public boolean LanScanStart() {
		boolean bResult = false;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Render side only; on a capture it always returns false.
				int iErr = m_LiveRender.LanScanStart();
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	/**
	 * 视频窗口：是否 创建视屏采集源；只采集端
	 * Source 
	 * 设置窗口所需要的视屏采集源
	 */
	public boolean VideoSource(int iCameraNo) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Example: iCameraNo 1 builds "(CameraNo){1}", which is applied to channel 0 as a
				// video parameter. On a render this does nothing and returns false.
				String	sParam = "(CameraNo){" + iCameraNo + "}";
				int iErr = m_LiveCapture.VideoParam(0, sParam);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			// none
		}
		return bResult;
	}

	// Control video window camera
	public boolean VideoCamera(String MirrorUD) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// The capture side controls its own channel 0; the render side applies the same
				// string to channel 0 of the stored peer.
				int iErr = m_LiveCapture.VideoCamera(0, MirrorUD);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.VideoCamera(m_sCapID, 0, MirrorUD);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Control the display size of the video
	public boolean VideoModeSize(int Mode, int Width, int Height) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Both sides pass Mode, Width and Height through unchanged; they take no channel
				// or peer.
				int iErr = m_LiveCapture.VideoModeSize(Mode, Width, Height);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.VideoModeSize(Mode, Width, Height);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Set the view display scale
	public boolean VideoShowMode(int Mode) {
		boolean bResult = false;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Render side only; on a capture it always returns false.
				int iErr = m_LiveRender.VideoShowMode(Mode);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	/* 
	 * 视频窗口：对视频窗口的一些参数控制
	 * Param:  	
	 * 格式为：
	 * "(HddWnd){视频窗口句柄}"，
	 * 通过WndGet 获得窗口句柄 "(Mode){}" 
		其值为0 为默认视屏大小显示；
	1 等比例显示，并居中处理；
	2 非等比例显示，与窗口大小一样大；
	3 全屏显视，等比例放大显示，值为0 时为默认的。
	"(Width){}(Height){}"其值为显视的时候，自定义变换大小。
	"(Left){}(Top){}"指定在视频窗口显视的时候的位置。
	"(Right){}(Bottom){}"
	一起使用为变换大小；指定在视频窗口显视的时候。
	"(Canvas){}"画布控制；
	"(CameraOpt){1}"支持摄像头；
	0 为不支持摄像头；为空或无为支持。
	"(CameraNo){0}"	其值为视频窗口的指定的摄像头设置；
	0 为默认第0 个；为空时为默认不变。
	"(CameraYUV){0}"	其值表示视频窗口YUV 值的计算；
	0 为软件实现，无变化；1 使用openGL 实现。
	"(DbgTime){}"	其值表示视频窗口是否显视输出时间；
	主要用于测试视屏的延迟情况。
	"(DeintMode){}"	指定输出处理模式；
	0 为默认输出；1 以固定时间间隔处理；
	2 使用信号进行间拔处理，性能可能同步不一致。
	"(FontSize){}"	文字输出的大小控制；
	"(MirrorUD){}"	0 表示画面镜像控制；
	1 表示不使用画面镜像，2 表示使用画面镜像。
	"(RollUD){}"	视频画面上下反转；0 为默认不变；
	1 为不反转；2为上下反转。
	"(EnableChge){}"	0: 不容许窗口大小变化；
	1: 容许窗口大小变化。默认为容许窗口变化。
	 */
	public boolean VideoParam(String Param) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Param is passed as is; see the key list above for its format. The render side
				// applies it to m_sCapID's channel 0.
				int iErr = m_LiveCapture.VideoParam(0, Param);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.VideoParam(m_sCapID, 0, Param);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// start Record to local
	public boolean VideoRecordStart(String FileName) {
		boolean bResult = false;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Render side only; it records from the stored capture peer with the two fixed
				// values shown.
				int iErr = m_LiveRender.RecordStart(m_sCapID, FileName, 0, -1);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Stop Record on local
	public void VideoRecordStop() {
		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Stops the recording keyed by m_sCapID, which is the key VideoRecordStart used.
				m_LiveRender.RecordStop(m_sCapID);
			}
		}
	}

	/*
	 * 语音发言
	 * Param:true 为说话；false 为不说 
	 */
	public boolean AudioSpeech(boolean Speech) {
		boolean bResult = false;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Render side only; it toggles speech on channel 0 of the stored peer.
				int iErr = m_LiveRender.AudioSpeech(m_sCapID, 0, Speech);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	/*
	 * 
	 * AudioParam:(RecordP2PMode){}(RecordP2PMax){} 其值设置值为1，
	 * 表示为二人对话模式，他说麦克风和你的说话时，麦克风都会关闭。 其值为0，
	 * 则没有限制，同时他说时，你说话时，麦克风也打开传输数据。
	 */
	public boolean AudioParam(String Param) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// The capture side sets channel 0 directly; the render side sets channel 0 of the
				// stored peer.
				int iErr = m_LiveCapture.AudioParam(0, Param);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.AudioParam(m_sCapID, 0, Param);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// audio sync delay
	public boolean AudioSyncDelay() {
		boolean bResult = false;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Render side only; it calls the engine with channel 0 and a delay value of 0.
				int iErr = m_LiveRender.AudioSyncDelay(m_sCapID, 0, 0);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// 音频设备（主机）和音频输出（客户端）音量大小
	public boolean AudioSpeakerVolume(int Volume, String Peer) {
		boolean bResult = false;
		// This method does not branch on mode. It works through the node of whichever object is
		// active.
		if (m_LiveCapture == null && m_LiveRender == null) {
			_OutString("pgLibLive.AudioSpeakerVolume: Not initialize");
			return (bResult);
		}

		pgLibJNINode JNode = GetNode();
		if (JNode == null) {
			return (bResult);
		}

		// Peer normalization: an empty peer becomes "_CAP_" plus m_sCapID, so "cam1" gives
		// "_CAP_cam1". Any peer not starting with "_RND_" gets that prefix, so "r1" becomes
		// "_RND_r1". Peer must not be null.
		if (Peer.equals("")) {
			Peer = "_CAP_" + m_sCapID;
		} else  if ((Peer.indexOf("_RND_")) != 0) {
			Peer = "_RND_" + Peer;
		}

		// The peer is encoded with omlEncode before it is embedded, so braces or parentheses in it
		// cannot break the body format.
		String sBody = "(Peer){" + JNode.omlEncode(Peer) + "}(Action){1}(Type){0}(Volume){" + Volume + "}(Max){0}(Min){0}";
		// The request targets the object named "thisAudio_" plus m_sCapID, so it depends on Start
		// having set the capture ID. A result above zero is logged and returns false.
		int iErr = JNode.ObjectRequest("thisAudio_" + m_sCapID, 34, sBody, "pgLibLive.AudioSpeakerVolume");
		if (iErr>0) {
			_OutString("pgLibLive.AudioSpeakerVolume: Set volume, iErr=" + iErr);
			return (bResult);
		}

		bResult = true;
		return (bResult);
	}

	/**
	 * 静音控制
	 * Speaker 扬声器静音；MIC 麦克风静音
	 */
	public boolean AudioMute(boolean Speaker, boolean MIC) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// The capture side mutes channel 0; the render side mutes channel 0 of the stored
				// peer.
				int iErr = m_LiveCapture.AudioMute(0, Speaker, MIC);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.AudioMute(m_sCapID, 0, Speaker, MIC);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Start recording
	public boolean RecordStart(String Name, boolean Audio, boolean Video) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Each flag maps to 0 when wanted and -1 when not. The capture side records under
				// the fixed key "Default", and the render side records under m_sCapID.
				int iAudio = Audio ? 0 : (-1);
				int iVideo = Video ? 0 : (-1);
				int iErr = m_LiveCapture.RecordStart("Default", Name, iAudio, iVideo);
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iAudio = Audio ? 0 : (-1);
				int iVideo = Video ? 0 : (-1);
				int iErr = m_LiveRender.RecordStart(m_sCapID, Name, iAudio, iVideo);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Stop recording
	public void RecordStop() {
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Uses the same keys RecordStart used, so it stops that recording.
				m_LiveCapture.RecordStop("Default");
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				m_LiveRender.RecordStop(m_sCapID);
			}
		}
	}

	// 向服务器发送一个操作指令
	public boolean SvrRequest(String Param) {
		boolean bResult = false;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Passes Param with an empty second argument on either side.
				int iErr = m_LiveCapture.SvrRequest(Param, "");
				bResult = iErr <= 0 ? true : false;
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				int iErr = m_LiveRender.SvrRequest(Param, "");
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	// Network configuration mode
	public boolean ServerNetMode(int NetMode) {
		boolean bResult = false;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				// Render side only; on a capture it always returns false.
				int iErr = m_LiveRender.SvrNetMode(NetMode);
				bResult = iErr <= 0 ? true : false;
			}
		}
		return bResult;
	}

	/*
	 * 视频转发接口 分配，仅采集端
	 */
	public int ForwardAlloc() {
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Returns the engine's raw code for channel 0. It returns PG_ERR_BadStatus on a
				// render or before initialization.
				int iResult = m_LiveCapture.VideoForwardAlloc(0, "");
				return iResult;
			}
		} else if (m_iMode == 0) {
			return (PG_ERR_BadStatus);
		}
		return (PG_ERR_BadStatus);
	}

	/*
	 * 视频转发接口 释放，仅采集端
	 */
	public int ForwardFree() {
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// Same as ForwardAlloc: it returns the raw code from the capture side and
				// PG_ERR_BadStatus otherwise.
				int iResult = m_LiveCapture.VideoForwardFree(0, "");
				return iResult;
			}
		} else if (m_iMode == 0) {
			return (PG_ERR_BadStatus);
		}
		return (PG_ERR_BadStatus);
	}

	/*
	 * 获取文件
	 * 返回：小于0 为错误码 err；等于0 为文件已经下载完成；
	 * 大于0 为Reqid(大于0)，表示file 请求正在处理；
	 * 当下载完成通知消息的时候，Param 
	 * 参数为：(ReqID){Reqid不为0}(Result){0}(Param){LocalPath...}
	 */
	public int FileGetRequest(String Peer, String RemotePath, String LocalPath) {
		// Starts at PG_ERR_BadStatus, so that code is returned when no object is active. Otherwise
		// the engine's raw code is returned unchanged.
		int iErr = PG_ERR_BadStatus;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				iErr = m_LiveCapture.FileGetRequest(Peer, RemotePath, LocalPath);
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				iErr = m_LiveRender.FileGetRequest(Peer, RemotePath, LocalPath);
			}
		}
		return (iErr);
	}

	/**
	 * Mirror of FileGetRequest with local and remote paths swapped. It returns PG_ERR_BadStatus
	 * when no object is active.
	 */
	public int FilePutRequest(String Peer, String LocalPath, String RemotePath) {
		int iErr = PG_ERR_BadStatus;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				iErr = m_LiveCapture.FilePutRequest(Peer, LocalPath, RemotePath);
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				iErr = m_LiveRender.FilePutRequest(Peer, LocalPath, RemotePath);
			}
		}
		return (iErr);
	}

	// file accept
	public int FileAccept(String Peer, String Path) {
		// Returns the raw engine code, or PG_ERR_BadStatus when no object is active.
		int iErr = PG_ERR_BadStatus;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				iErr = m_LiveCapture.FileAccept(Peer, Path);
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				iErr = m_LiveRender.FileAccept(Peer, Path);
			}
		}
		return (iErr);
	}

	// file reject
	public int FileReject(String Peer) {
		int iErr = PG_ERR_BadStatus;

		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				// The refusal reason is always PG_ERR_Reject.
				iErr = m_LiveCapture.FileReject(Peer, PG_ERR_Reject);
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				iErr = m_LiveRender.FileReject(Peer, PG_ERR_Reject);
			}
		}
		return (iErr);
	}

	// File transfer release
	public void FileCancel(String Peer) {
		// Cancels the transfer with Peer on whichever side is active; it does nothing before
		// initialization.
		if (m_iMode == 1) {
			if (m_LiveCapture != null) {
				m_LiveCapture.FileCancel(Peer);
			}
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				m_LiveRender.FileCancel(Peer);
			}
		}
	}

	// Get file in blocks: Start is the start position, BlockSize is the block size
	public int FileGetRequest2(String Peer, String RemotePath, String LocalPath, int Start, int BlockSize) {
		// Render side only; on a capture it returns PG_ERR_BadStatus.
		int iErr = PG_ERR_BadStatus;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				iErr = m_LiveRender.FileGetRequest2(Peer, RemotePath, LocalPath, Start, BlockSize);
			}
		}
		return (iErr);
	}

	// Put file in blocks: Start is the start position, BlockSize is the block size
	public int FilePutRequest2(String Peer, String LocalPath, String RemotePath, int Start, int BlockSize) {
		// Render side only; on a capture it returns PG_ERR_BadStatus.
		int iErr = PG_ERR_BadStatus;

		if (m_iMode == 1) {
			// none
		} else if (m_iMode == 0) {
			if (m_LiveRender != null) {
				iErr = m_LiveRender.FilePutRequest2(Peer, LocalPath, RemotePath, Start, BlockSize);
			}
		}
		return (iErr);
	}

	/**
	 * An empty string returns Default, and "12" returns 12. Non-numeric text such as "abc" throws
	 * NumberFormatException, and a null Param throws NullPointerException from equals; both are
	 * caught and return Default.
	 */
	public static int ParseInt(String Param, int Default) {
		int iResult = Default;

		try {
			if (!Param.equals("")) {
				iResult = Integer.parseInt(Param);
			}
		} catch (Exception e) {
			iResult = Default;
		}
		return (iResult);
	}

	/**
	 * Prints to standard output only while s_bOutString is true.
	 */
	public static void _OutString(String Param) {
		if (s_bOutString) {
			System.out.println(Param);
		}
	}

	/**
	 * Affects every instance because the flag is static.
	 */
	public static void OutStringEnable(boolean bOutString) {
		s_bOutString = bOutString;
	}
}
