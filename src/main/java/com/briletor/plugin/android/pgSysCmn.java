/*
 * Android system helpers for the plugin: library-name selection, modal and posted message dialogs,
 * storage paths, APK install, media volume, proxy and network type, file dialog and screen
 * capture. Most methods get their Context from pgSysJNI.SysGetContext(0), while the window-based
 * ones use the pgSysWnd passed in. Nearly every method catches its own exceptions and reports
 * failure as 0, an empty string or null instead of throwing.
 */
package com.briletor.plugin.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.briletor.plugin.R;

import java.io.File;
import java.io.FileOutputStream;

// 系统接口函数
public class pgSysCmn
{
	/**
	 * Set by LoadJNI: a nonzero iType selects "pgJNI", zero selects "pgnpp-plugin".
	 */
	public static String sLibName = "pgJNI";

	// 载入JNI库
	public static int LoadJNI(int iType)
	{
		Log.d("pgnpp", "LoadJNI");
		if (iType != 0) {
			sLibName = "pgJNI";
		}
		else {
			sLibName = "pgnpp-plugin";
		}
		Log.d("pgnpp", "LoadJNI, sLibName=" + sLibName);

		// The return value reflects only whether a context is available: 1 when SysGetContext(0)
		// returns non-null, otherwise 0.
		Context context = pgSysJNI.SysGetContext(0);
		return (context != null ? 1 : 0);
	}

	// 消息对话框按钮单击处理
	private static int s_iMsgResult = -1;
	/**
	 * One listener serves both buttons, storing 1 for positive and 0 for any other button in
	 * s_iMsgResult, which holds -1 until a click.
	 */
	private static DialogInterface.OnClickListener s_MsgClick = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
				s_iMsgResult = 1;
			else
				s_iMsgResult = 0;
			// 抛出异常以退出MessageBox中的消息循环
			throw new RuntimeException();
		}
	};

	// 消息对话框
	public static int MessageBox(int iType, String sVersion, String sExtra)
	{
		int iRet = 0;
		try {
			String sTitle = null;
			String sMsg = null;

			Context context0 = pgSysJNI.SysGetContext(0);
			Context context = null;
			try {
				// The package context is used only to read the plugin's string resources; if it
				// cannot be created, the caller's context is used instead. The dialog itself is
				// always built on context0.
				context = context0.createPackageContext("com.briletor.plugin", Context.CONTEXT_IGNORE_SECURITY);
			} catch (Exception ex) {
				context = context0;
			}

			if (iType == 0)
			{
				sTitle = context.getString(R.string.TxtInfo);
				sMsg = context.getString(R.string.TxtUpdate0);
				sMsg += sVersion;
				sMsg += context.getString(R.string.TxtUpdate1);
			}
			else if (iType == 1)
			{
				sTitle = context.getString(R.string.TxtInfo);
				sMsg = context.getString(R.string.TxtInstall);
			}
			else
			{
				// Types other than 0 and 1 show nothing and return 0.
				return iRet;
			}

			AlertDialog.Builder dlg = new AlertDialog.Builder(context0);
			dlg.setTitle(sTitle);
			dlg.setMessage(sMsg);
			dlg.setPositiveButton(context.getString(R.string.BtnOK), s_MsgClick);
			dlg.setNegativeButton(context.getString(R.string.BtnCancel), s_MsgClick);
			// Reset before showing so that a result left over from an earlier dialog is not
			// returned.
			s_iMsgResult = -1;
			dlg.show();

			// Looper.loop() blocks this call in a nested message loop on the current thread. The
			// RuntimeException thrown by s_MsgClick ends that loop here and is swallowed, leaving
			// the button result in s_iMsgResult.
			try {
				Looper.getMainLooper();
				Looper.loop();
			} catch (RuntimeException e) {
			}

			// Any exception earlier, such as a null context0, skips this step and leaves 0.
			iRet = s_iMsgResult;
		} catch (Exception ex) {
		}
		return iRet;
	}

	// 获取系统路径
	// iType: 0=SD卡根目录, 1=外部存储路径, 2=应用存储路径, 3=应用私有存储路径
	// return 系统路径
	public static String GetSysDir(int iType)
	{
		String sPath = "";

		if (iType == 0) {
			// 取得SD卡根路径
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = Environment.getExternalStorageDirectory();
				if (file != null) {
					sPath = file.toString();
				}
			}
		}
		else if (iType == 1) {
			// 取得SD卡缓冲路径
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (file != null) {
					sPath = file.toString();
				}
			}
		}
		else if (iType == 2) {
			try {
				// 应用私有存储路径
				Context context = pgSysJNI.SysGetContext(0);
				sPath = context.getFilesDir().getAbsolutePath();
				Log.d("pgnpp", "GetSysDir: iType=2, sPath=" + sPath);
				// Drops the last path component, so "/a/b/files" becomes "/a/b".
				int iPos = sPath.lastIndexOf('/');
				if (iPos >= 0) {
					// 去掉最后的子路径
					sPath = sPath.substring(0, iPos);
				}
			} catch (Exception ex) {
				Log.d("pgnpp", "GetSysDir: iType=2, ex=" + ex.toString());
				sPath = "";
			}
		}
		else if (iType == 3) {
			 sPath = "/data/data/com.briletor.plugin";
		}
		// The result is empty when storage is not mounted, the directory is null, an exception
		// occurs, or the type is unknown.
		return sPath;
	}

	// 安装APK包
	// sPath 包安装路径
	// return 包安装是否成功, 0失败, 1成功
	public static int InstallApk(String sPath)
	{
		int iRet = 0;
		try {
			Context context = pgSysJNI.SysGetContext(0);

			File file = new File(sPath);
			Intent intent = new Intent();
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
			// 1 means only that the installer intent was started, not that installation finished.
			iRet = 1;
		} catch (Exception ex) {
		}
		return iRet;
	}

	// 设置系统音量
	// iType 音频类型, 0=媒体音频
	// iVolume 音量 0(静音)~100(最大音量)
	// return 操作是否成功, 0失败, 1成功
	public int AudioVolumeSet(int iType, int iVolume)
	{
		Log.d("pgnpp", "AudioVolumeSet");
		int iRet = 0;
		try {
			// 取系统音频管理器
			Context context = pgSysJNI.SysGetContext(0);
			AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if (iType == 0) {
				int iMaxVolume = am.getStreamMaxVolume(am.STREAM_MUSIC);
				// Integer scaling: with a maximum of 15 and iVolume 50, the stream index is
				// 15*50/100 = 7. Flags 0 shows no volume UI.
				iMaxVolume = iMaxVolume * iVolume / 100;
				// 设置系统音量
				am.setStreamVolume(am.STREAM_MUSIC, iMaxVolume, 0);
			}
			// Also returns 1 for types other than 0, where nothing is changed.
			iRet = 1;
		} catch (Exception ex) {
			Log.d("pgnpp", "AudioVolumeSet Exception");
		}
		return iRet;
	}

	// 获取系统音量
	// iType 音频类型, 0=媒体音频
	// return 音量 0(静音)~100(最大音量)
	public int AudioVolumeGet(int iType)
	{
		Log.d("pgnpp", "AudioVolumeGet");
		int iVolume = 0;
		try {
			// 取系统音频管理器
			Context context = pgSysJNI.SysGetContext(0);
			AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if (iType == 0) {
				// 取系统音量
				int iMaxVolume = am.getStreamMaxVolume(am.STREAM_MUSIC);
				int iCurVolume = am.getStreamVolume(am.STREAM_MUSIC);
				// Truncates, so index 7 of 15 reads as 700/15 = 46; setting 50 and reading back
				// gives 46. A zero maximum throws ArithmeticException, which is caught and leaves
				// 0.
				iVolume = iCurVolume * 100 / iMaxVolume;
			}
		} catch (Exception ex) {
			Log.d("pgnpp", "AudioVolumeGet Exception");
		}
		return iVolume;
	}

	// 获取系统代理
	// return 代理服务器地址, "IP:Port"
	public String NetGetProxy(int iType)
	{
		Log.d("pgnpp", "NetGetProxy");
		String sProxy = "";
		try {
			Context context = pgSysJNI.SysGetContext(0);
			String host = Proxy.getHost(context);
			int port = Proxy.getPort(context);
			if (host != null) {
				// Host and port are joined by a colon; without a host the result stays empty.
				sProxy = String.format("%s:%d", host, port);
			}
		} catch (Exception ex) {
		}
		return sProxy;
	}

	// 获取系统网络接入方式
	public String NetGetLinkType()
	{
		Log.d("pgnpp", "NetGetLinkType");

		// No try block here, so an exception such as a null context reaches the caller.
		ConnectivityManager cm = (ConnectivityManager)pgSysJNI.SysGetContext(0).getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				// Returns a name like "WIFI" or "MOBILE", and null when there is no active
				// network.
				return ni.getTypeName();
			}
		}
		return null;
	}

	// 文件对话框
	// iType 类型, 0~2
	// iFlags 标记, 扩展用
	// sTitle 对话框标题
	// sFilter 过滤
	// sInitPath 初始路径
	// return 路径
	public String UIDlgFile(int iType, int iFlags, String sTitle, String sFilter, String sInitPath, pgSysWnd wndParent)
	{
		Log.d("pgnpp", "UIDlgFile 0");

		String sPath = null;
		if (iType >= 0 && iType <= 2) {
			try {
				Context context = wndParent.getContext();
				context.createPackageContext("com.briletor.plugin", Context.CONTEXT_IGNORE_SECURITY);
				pgSysFileDialog dlg = new pgSysFileDialog(context, iType, sTitle, sFilter, sInitPath);
				// A nonzero DoModel result means a path was chosen; otherwise, for an out-of-range
				// iType, or after an exception, null is returned.
				if (dlg.DoModel() != 0) {
					Log.d("pgnpp", "UIDlgFile 2");
					sPath = dlg.getPath();
				}
			} catch (Exception ex) {
				Log.d("pgnpp", "UIDlgFile ex=%s" + ex.toString());
				sPath = null;
			}
		}
		return sPath;
	}

	// 屏幕抓图
	public int UICapScreen(int iType, String sFileName, pgSysWnd wnd)
	{
		Log.d("pgnpp", "UICapScreen 0");

		boolean ret = true;

		try {
			// 取得界面视图
			View v = wnd.getRootView();
			// The drawing cache must be enabled for getDrawingCache to produce a bitmap; a null
			// bitmap throws at compress and is reported as 0.
			v.setDrawingCacheEnabled(true);
			// 取得Bitmap
			Bitmap bm = v.getDrawingCache();
			FileOutputStream fOut = new FileOutputStream(sFileName);
			try {
				// PNG is lossless, so the quality 100 has no effect; the stream is closed even
				// when compress throws.
				if (!bm.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
					ret = false;
				}
			} finally {
				fOut.close();
			}
		} catch (Exception ex) {
			Log.d("pgnpp", String.format("UICapScreen ex=%s", ex.toString()));
			ret = false;
		}
		return (ret ? 1 : 0);
	}

	public int PopupMessage(int iType, final String strText, final pgSysWnd pluginWnd)
	{
		int result = 0;

		try {
			// The dialog is built and shown inside the posted runnable, so this method returns
			// without waiting. A result of 1 means only that posting did not throw.
			pluginWnd.PostRunnable(new Runnable()
			{
				public void run()
				{
					Context context = pluginWnd.getContext();
					AlertDialog.Builder dlg = new AlertDialog.Builder(context);
					dlg.setTitle("Notes");
					dlg.setMessage(strText);
					dlg.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					dlg.show();
				}
			}, 0);
			result = 1;
		} catch (Exception ex) {
		}

		return result;
	}

}
