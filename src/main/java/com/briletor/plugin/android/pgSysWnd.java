/*
 * A SurfaceView that plays one of three roles at a time: camera capture, video display or a
 * drawing board. CameraOpen, VideoAttach and BoardAttach each switch the role only from TYPE_Null,
 * and the matching close or detach call switches it back. Surface callbacks drive the camera:
 * surfaceChanged records the surface size and scale factors and starts the preview, and
 * surfaceDestroyed stops it, while each preview frame goes to pgSysJNI.VideoInOnCapture. For
 * video, a caller fills m_iVideoImgBuffer and VideoBitmap draws it fitted to the window. The board
 * keeps an off-screen bitmap in logical size, draws local touch strokes and remote shapes into it,
 * reports local strokes through pgSysJNI.WndBoardOnReport, and blits the whole bitmap to the
 * surface after each change.
 */
package com.briletor.plugin.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;

public class pgSysWnd extends SurfaceView implements PreviewCallback, SurfaceHolder.Callback
{
	/**
	 * Role codes held in m_iType; TYPE_Null is the only role from which another role can be
	 * entered.
	 */
	private static final int TYPE_Null = 0;
	private static final int TYPE_Camera = 1;
	private static final int TYPE_Video = 2;
	private static final int TYPE_Board = 3;

	private int m_iType = TYPE_Null;
	private int m_iWndID = 0;
	/**
	 * Identifier passed back to native callbacks for the current role; reset to 0 when the role
	 * ends.
	 */
	private int m_iExtID = 0;
	/**
	 * Nonzero enables board event handling, touch forwarding and reports; CameraOpen sets it to 0,
	 * so a camera view never forwards touches.
	 */
	private int m_iProc = 0;
	
    /**
     * Built in the constructor with the no-argument Handler constructor, so messages and posted
     * runnables run on the thread that created this view.
     */
    private Handler m_Handler = null;
    
	private int m_iCameraPixBytes = 0; 
	private int m_iCameraWidth = 0;
	private int m_iCameraHeight = 0;
	/**
	 * Used as 1000/value to get the wanted frames per second, so a value of 40 asks for 25 fps;
	 * zero makes CameraStart fail.
	 */
	private int m_iCameraFrmRate = 0;
	private int m_iCameraRotate = 0;
	private int m_iCameraNo = 0;
	/**
	 * Facing constant of the opened camera, 0 for the default camera, -1 before CameraDevice has
	 * run.
	 */
	private int m_iCameraFacing = -1;
	private Camera m_Camera = null;
	private int m_iCameraFormat = -1;
	/**
	 * Open and close results polled through CameraGetStatus: 1 for done, -1 for failed or refused,
	 * 0 initially.
	 */
	private int m_iCameraStaOpen = 0;
	private int m_iCameraStaClose = 0;
	/**
	 * The single buffer handed to the camera for preview callbacks; it is queued again after each
	 * frame.
	 */
	private byte[] m_byCameraBuf = null;
	
    /**
     * Logical size from SetParam: the board bitmap size and the numerator of the scale factors.
     */
    private int m_iWidth = 0;
    private int m_iHeight = 0;
    /**
     * Surface size in pixels from surfaceChanged, used to place video frames.
     */
    private int m_iWndWidth = 0;
    private int m_iWndHeight = 0;
	/**
	 * Logical size divided by surface size; touch points are multiplied by it and board blits
	 * scale the canvas by its inverse.
	 */
	private float m_fScaleX = 1.0f;
	private float m_fScaleY = 1.0f;

	/**
	 * Board image, created lazily by InitBitmap and dropped by PostClean.
	 */
	private Bitmap m_Bmp = null;
	private PorterDuffXfermode m_ModeXOR = null;
	private PorterDuffXfermode m_ModeSRC = null;

	/**
	 * Fill modes for VideoBitmap: crop to fill the window, letterbox inside it, or stretch to it.
	 */
	private static final int VIDEO_BITMAP_DstInSrc = 0;
	private static final int VIDEO_BITMAP_SrcInDst = 1;
	private static final int VIDEO_BITMAP_SrcFitDst = 2;
	private static final int VIDEO_MODE_Unknown = 0;
	private static final int VIDEO_MODE_OpenGL = 1;
	private static final int VIDEO_MODE_GUI = 2;
	private Bitmap m_BmpVideo = null;
	private Paint m_PaintVideo = null;
	private Rect m_RectVideo = null;
	/**
	 * Number of coming frames that first paint the whole surface black; set to 4 when frame size
	 * or fill mode changes, so stale borders from the old layout are covered.
	 */
	private int m_iVideoFillMode = 0;
	private int m_iVideoFillCount = 0;
	private int m_iVideoWidth = 0;
	private int m_iVideoHeight = 0;
	private int m_iVideoMode = 0;
	private int m_iVideoHasSurface = 0;
	/**
	 * ARGB pixels of the next video frame, written by the caller and copied by VideoBitmap; sized
	 * by VideoBufferAlloc.
	 */
	public int[] m_iVideoImgBuffer = null;
	public int m_iVideoImgSize = 0;
	
	/**
	 * Local style comes from BoardSetShape and is used for touch strokes; remote style comes from
	 * BoardSetShape or BoardDraw.
	 */
	private int m_iLclShape = 0;
	private int m_iLclColor = 0;
	private int m_iLclWidth = 0;
	private int m_iLclType = 0;
	private int m_iRmtShape = 0;
	private int m_iRmtColor = 0;
	private int m_iRmtWidth = 0;
	private int m_iRmtType = 0;
	/**
	 * Down is the anchor of a local shape, Prev the last local point, Last the end of a remote pen
	 * stroke or the remote pointer spot, Temp the local pointer spot; a value of (0,0) is read as
	 * no point.
	 */
	private int m_iPosDownX = 0;
	private int m_iPosDownY = 0;
	private int m_iPosPrevX = 0;
	private int m_iPosPrevY = 0;
	private int m_iPosLastX = 0;
	private int m_iPosLastY = 0;
	private int m_iPosTempX = 0;
	private int m_iPosTempY = 0;
	/**
	 * Local points waiting to be reported as x,y pairs; a pen stroke flushes every 8 points, so at
	 * most 8 pairs (16 ints) are used.
	 */
	private int[] m_iPntInput = new int[128];
	private int m_iPntInd = 0;
	/**
	 * 1 between a local down and up; pen, line, rectangle and ellipse moves are ignored while it
	 * is 0.
	 */
	private int m_iMouseStatus = 0;
	/**
	 * Set on local down and cleared on up; the pointer shape draws only while it is set.
	 */
	private int m_iMouseTrack = 0;

	   /**
	    * Carries the torch on/off flag so FlashLightHandle runs on the handler thread.
	    */
	   class FlashLighRunnable implements Runnable {
		      private boolean     m_bEnable = false;

		      public FlashLighRunnable(boolean bEnable) {
		          this.m_bEnable = bEnable;
		      }

		      @Override
		      public void run () {
		         FlashLightHandle(this.m_bEnable);
		      }
		   }	
    
	   /**
	    * Sets up the message handler, the two transfer modes used by board drawing, and registers
	    * this view for its own surface callbacks.
	    */
	   public pgSysWnd(Context context) {
		   super(context);
    	   try{
	            m_Handler = new Handler()
	            {
		    		// Every posted message becomes a WndEventProc call for this window, on the
		    		// handler thread.
		    		public void handleMessage(Message msg) 
		    		{
		    			try{
		    				pgSysJNI.WndEventProc(m_iWndID, msg.what, msg.arg1, msg.arg2);

    		    		} catch(Exception e) {
    		    			Log.d("pgnpp", "handleMessage Exception");
    		    		}    		
	            	}
	            };
		    	
	    	    m_ModeXOR = new PorterDuffXfermode(PorterDuff.Mode.XOR);
	    	    m_ModeSRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);
	    	    
		    	SurfaceHolder holder = getHolder();
		    	// Push-buffer type lets the camera preview render into this surface on older
		    	// platform versions; newer ones set the type themselves.
		    	holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		    	holder.addCallback(this);
		    	this.setFocusable(true);
		    	
    	   } catch(Exception e) {
    		   Log.d("pgnpp", "pgSysWnd: ex="+e.toString());
    	   }
	   }
	   
	   /**
	    * Must run before the surface is sized, since surfaceChanged computes the scale factors
	    * from m_iWidth and m_iHeight.
	    */
	   public void SetParam(int iWndID, int iWidth, int iHeight) {
		   Log.d("pgnpp", String.format("SetParam, iWndID=%d, iWidth=%d, iHeight=%d", iWndID, iWidth, iHeight));
		   m_iWndID = iWndID;
		   m_iWidth = iWidth;
		   m_iHeight = iHeight;		   
	   }
	   
	   /**
	    * Does not recompute the scale factors; those change only at the next surfaceChanged, and
	    * an existing board bitmap keeps its old size.
	    */
	   public void SetSize(int iWidth, int iHeight) {
		   m_iWidth = iWidth;
		   m_iHeight = iHeight;
	   }
	   
	   /**
	    * Packs width into the high 16 bits and height into the low 16; 640x480 gives 0x028001E0,
	    * and larger values lose their upper bits.
	    */
	   public int GetSize() {
		   return (m_iWidth<<16)&0xffff0000|(m_iHeight&0x0000ffff);
	   }
	   
	   /**
	    * Returns what the Handler returns, false when the runnable could not be queued.
	    */
	   public boolean PostRunnable(Runnable theRunnable, int iDelayMillis) {
		   boolean bRet = false;
		   try {
			   if (iDelayMillis>0) {
				   bRet = m_Handler.postDelayed(theRunnable, iDelayMillis); 
			   } else {
				   bRet = m_Handler.post(theRunnable);
			   }
    		   
    	   } catch(Exception e) {
    		   Log.d("pgnpp", "PostRunnable Exception");
	       }		   
		   return bRet;
	   }	   

	   /**
	    * Drops the board bitmap so the next InitBitmap starts a blank white one, then repaints on
	    * the handler thread. BoardDetach has set the role to TYPE_Null by the time this runs, so
	    * the repaint is black.
	    */
	   public void PostClean() {
		   final Runnable OnPostClean = new Runnable() {
			   public void run() {
				   if(m_Bmp != null) {
					   m_Bmp = null;
				   }
				   
				   // The camera preview renders into this surface, so it is not drawn over.
				   if (m_iType!=TYPE_Camera) {
					   	SurfaceHolder holder = pgSysWnd.this.getHolder();
				    	Canvas canvas = holder.lockCanvas();
				    	if(canvas != null) {
				    		pgSysWnd.this.onDrawProc(canvas);
				    		holder.unlockCanvasAndPost(canvas);
				    	}  
				   }
			   }
		   };
		   
		   PostRunnable(OnPostClean, 0);
	   }	   

	   /**
	    * Repaints the background for the current role on the handler thread; skipped in camera
	    * role.
	    */
	   public void PostDraw() {
		   final Runnable OnPostDraw = new Runnable() {
			   public void run() {
				   if (m_iType!=TYPE_Camera) {
					   	SurfaceHolder holder = pgSysWnd.this.getHolder();
				    	Canvas canvas = holder.lockCanvas();
				    	if(canvas != null) {
				    		pgSysWnd.this.onDrawProc(canvas);
				    		holder.unlockCanvasAndPost(canvas);
				    	}
				   }
			   }
		   };
		   
		   PostRunnable(OnPostDraw, 0);
	   }	   
	   
	   /**
	    * Queues the event for the handler, which delivers it to WndEventProc; returns 1 if queued,
	    * 0 otherwise.
	    */
	   public int EventPost(int iMsg, int iParam1, int iParam2) {
		   int iRet = 0;
		   try {
			   Message msg = Message.obtain(m_Handler, iMsg, iParam1, iParam2, this);
			   if(m_Handler.sendMessage(msg)) {
				   iRet = 1;
			   }
			   
    	   } catch(Exception e) {
    		   Log.d("pgnpp", "EventPost Exception");
	       }
		   return iRet;
	   }
	   
	   /**
	    * Applies board event codes 17, 18 and 19 (the down, up and move codes that onTouchEvent
	    * emits) to the bitmap and shows the result. Code 16 changes nothing but still repaints;
	    * other codes return without drawing.
	    */
	   public void EventProc(int iEvent, int iParam1, int iParam2) {
		   if (m_iProc==0) {
			   return;
		   }
		   
		   if (m_iType!=TYPE_Board) {
			   return;
		   }
		   
		   if(!InitBitmap()) {
			   return;
		   }
		   
		   // A fresh paint per event, so a transfer mode set by one shape handler does not carry
		   // into the next event.
		   Paint thePaint = NewPaint(m_iLclColor, m_iLclWidth, m_iLclType);
		   switch (iEvent) {
		    case 16: 
		    	break;
		    case 17: 
		    	LclMouseDown(thePaint, iParam1, iParam2); 
		    	break;
		    case 18: 
		    	LclMouseUp(thePaint, iParam1, iParam2); 
		    	break;
		    case 19: 
		    	LclMouseMove(thePaint, iParam1, iParam2); 
		    	break;
		    default: return;
		   }
	   
		   SurfaceHolder holder = getHolder();
		   Canvas canvas = holder.lockCanvas();
		   if(canvas==null) {
			   return;
		   }
		   
		   // Maps logical bitmap pixels to surface pixels: with an 800x600 bitmap on a 400x300
		   // surface the scale is 2, so the canvas scales by 0.5.
		   canvas.scale(1.0f/m_fScaleX, 1.0f/m_fScaleY);
		   canvas.drawBitmap(m_Bmp, 0, 0, null);
		   
		   holder.unlockCanvasAndPost(canvas); 
	   }
	   
	   /**
	    * Stores the capture settings and toggles visibility so the surface is created again;
	    * surfaceChanged then starts the camera and sets the open status. Callers learn the result
	    * by polling CameraGetStatus. If another role is active the open status becomes -1.
	    */
	   public void CameraOpen(int iExtID, int iPixBytes, int iWidth, int iHeight, int iFrmRate, int iRotate, int iCameraNo) {
		   Log.d("pgnpp", "CameraOpen, iWidth="+iWidth+", iHeight="+iHeight+", iFrmRate="+iFrmRate+", iRotate="+iRotate+", iCameraNo="+iCameraNo);
		   if (m_iType==TYPE_Null) {
			   m_iExtID = iExtID;
			   m_iProc = 0;
			   m_iType = TYPE_Camera;
			   m_iCameraPixBytes = iPixBytes; 
			   m_iCameraWidth = iWidth;
			   m_iCameraHeight = iHeight;
			   m_iCameraFrmRate = iFrmRate;
			   m_iCameraRotate = iRotate;
			   m_iCameraNo = iCameraNo;
			   m_iCameraFacing = -1;
			   if (getVisibility()!= View.GONE) {
				   setVisibility(View.GONE); 
			   }
			   setVisibility(View.VISIBLE); 		             
		   } else {
			   m_iCameraStaOpen = -1;
		   }
	   }
	   
	   public void CameraClose() {
		   Log.d("pgnpp", "CameraClose");
		   if (m_iType==TYPE_Camera) {
			   // Hiding the view destroys the surface, and surfaceDestroyed then stops the camera
			   // and sets the close status to 1. An already hidden view gets no such callback, as
			   // its surface and camera were stopped when it was hidden, so the status is set here.
			   if (getVisibility()!= View.GONE) {
				   setVisibility(View.GONE); 
			   } else {
				   m_iCameraStaClose = 1;
			   }
			   getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			   m_iExtID = 0;
			   m_iProc = 0;
			   m_iType = TYPE_Null;    
		   } else {
			   m_iCameraStaClose = -1;
		   }   
	   }	
	   
	   /**
	    * A nonzero flag selects the open status, zero selects the close status.
	    */
	   public void CameraSetStatus(int iFlag, int iStatus) {
		   if (iFlag!=0) {
			   m_iCameraStaOpen = iStatus; 
		   } else {
			   m_iCameraStaClose = iStatus;
		   }
	   }
	   
	   public int CameraGetStatus(int iFlag) {
		   int iSta = 0;
		   if (iFlag!=0) {
			   iSta = m_iCameraStaOpen; 
		   } else {
			   iSta = m_iCameraStaClose;
		   }
		   return iSta;
	   }		   
	
	   public int CameraGetFormat() {
		   return m_iCameraFormat;
	   }
	   
	   /**
	    * A front camera mirrors the picture, so its rotation is reversed: 90 becomes 270, and 0
	    * stays 0 because (360-0)%360 is 0.
	    */
	   public int CameraGetRotate() {		   
		   return (m_iCameraFacing==Camera.CameraInfo.CAMERA_FACING_FRONT) ? (360-m_iCameraRotate)%360 : m_iCameraRotate;
	   }
	   
	   /**
	    * Returns the chosen facing, not a camera index; -1 before a camera has been opened.
	    */
	   public int CameraGetCameraNo() {
		   return m_iCameraFacing;
	   }
	   
	   public int CameraGetFacing() {
		   return (m_iCameraFacing==Camera.CameraInfo.CAMERA_FACING_FRONT) ? 1 : 0;
	   }
	   
	   /**
	    * Opens the device on first use, or stops a running preview so it can be reconfigured. It
	    * then binds the preview to the holder, sets format, size, frame rate and rotation, queues
	    * one callback buffer and starts the preview. Any exception stops and releases the camera
	    * and returns false.
	    */
	   private boolean CameraStart(SurfaceHolder arg0) {
		   Log.d("pgnpp", "CameraStart");
		   boolean bSuccess = false;
		   try {
			   if(m_Camera == null) {
				   m_Camera = CameraDevice(m_iCameraWidth, m_iCameraHeight, m_iCameraNo);
				   if (m_Camera==null) {
					   return false;
				   }
			   } else {
				   m_Camera.stopPreview();
			   }
			   
			   m_Camera.setPreviewDisplay(arg0);
			   
			   Camera.Parameters Param = m_Camera.getParameters();
			   
			   List<Integer> listFormat = m_Camera.getParameters().getSupportedPreviewFormats();
			   for(int i = 0; i<listFormat.size(); ++i) {
				   Log.d("pgnpp", "CameraStart: Format="+listFormat.get(i));
			   }

			   int iFmtSel = -1;
			   // Preference order: the first of these that the camera supports is used.
			   int[] iFmtList = {ImageFormat.NV21, ImageFormat.NV16, ImageFormat.YUY2, ImageFormat.YV12};
			   for (int i = 0; i<iFmtList.length; ++i) {
				   for(int j = 0; j<listFormat.size(); ++j) {
					   if (iFmtList[i]==listFormat.get(j)) {
						   iFmtSel = iFmtList[i];
						   break;
					   }
				   }
				   if (iFmtSel>=0) {
					   break;				   
				   }
			   }
			   // With no preferred format supported, iFmtSel stays -1; getBitsPerPixel then
			   // returns -1, the buffer size goes negative, the allocation throws, and the start
			   // fails through the catch.
			   if (iFmtSel>=0) {
				   Log.d("pgnpp", "CameraStart: Param.setPreviewFormat, iFmtSel="+iFmtSel);
				   Param.setPreviewFormat(iFmtSel);
			   } else {
				   Log.d("pgnpp", "CameraStart: No validable preview format!"); 
			   }
			   
			   Log.d("pgnpp", "CameraStart: Param.setPreviewSize: Width="+m_iCameraWidth+", Height="+m_iCameraHeight);
			   Param.setPreviewSize(m_iCameraWidth, m_iCameraHeight);

			   // Picks the supported rate nearest the target; with a target of 1000/66 = 15 and
			   // supported {15, 24, 30}, 15 wins with distance 0. On a tie the earlier entry
			   // stays, because the test is strict.
			   int iRateMax = 1000/m_iCameraFrmRate;
			   int iRateSet = iRateMax;
			   int iRateStep = 65536;
			   List<Integer> listRate = m_Camera.getParameters().getSupportedPreviewFrameRates();
			   for(int i = 0; i<listRate.size(); ++i) {
				   int iRate = listRate.get(i);
				   int iAdjust = iRate-iRateMax;
				   if (iAdjust<0) {
					   iAdjust = -iAdjust;
				   }
				   if (iAdjust<iRateStep) {
					   iRateSet = iRate;
					   iRateStep = iAdjust;
				   }
				   Log.d("pgnpp", "CameraStart: Rate="+iRate);
			   }
			   Log.d("pgnpp", "CameraStart: Param.setPreviewFrameRate, iRateSet="+iRateSet);
			   Param.setPreviewFrameRate(iRateSet);
			   
			   int iDegrees = 0; 
			   if (m_iCameraFacing==Camera.CameraInfo.CAMERA_FACING_FRONT) {
				   iDegrees = m_iCameraRotate;
			   } else {
				   iDegrees = m_iCameraRotate;
			   }
			   // A rotation of 0 leaves both the rotation parameter and the display orientation at
			   // their defaults.
			   if (iDegrees!=0) {
				   Param.set("rotation", iDegrees);
				   Log.d("pgnpp", "CameraStart: Set preview orientation: "+iDegrees); 
				   m_Camera.setDisplayOrientation(iDegrees);
			   }
			   
			   m_Camera.setParameters(Param);
			   Log.d("pgnpp", "CameraStart: setParameters"); 

			   // One frame's size in the chosen format: 640x480 NV21 at 12 bits per pixel needs
			   // 640*480*12/8 = 460800 bytes.
			   int iBmpBytes = (m_iCameraWidth*m_iCameraHeight*ImageFormat.getBitsPerPixel(iFmtSel))/8;
			   m_byCameraBuf = new byte[iBmpBytes];   
			   
			   m_Camera.setPreviewCallbackWithBuffer(this);
			   m_Camera.addCallbackBuffer(m_byCameraBuf);			   
			   Log.d("pgnpp", "CameraStart: setPreviewCallback");
			   
			   m_Camera.startPreview();
			   Log.d("pgnpp", "CameraStart: startPreview");
			   
			   // Reads back the format the camera actually uses; CameraGetFormat reports this
			   // value.
			   Param = m_Camera.getParameters();
			   m_iCameraFormat = Param.getPreviewFormat();
			   if (m_iCameraFormat!=iFmtSel) {
				   Log.d("pgnpp", "CameraStart: Current format is no same to iFmtSel"); 
			   }
			   Log.d("pgnpp", "CameraStart: Current format="+m_iCameraFormat); 			   
			   
			   bSuccess = true;
	
		   } catch (Exception ex) {
		       Log.d("pgnpp", "CameraStart Exception="+ex.toString());
		       CameraStop();
		       bSuccess = false;
		   }
	       return bSuccess; 		         
	   }

	   /**
	    * Does nothing when no camera is open; otherwise it releases the device and resets the
	    * buffer and format so CameraGetFormat returns -1.
	    */
	   private void CameraStop() {
	       if (m_Camera != null) {
	    		Log.d("pgnpp", "CameraStop");
	    		m_Camera.setPreviewCallback(null);
	    		m_Camera.stopPreview();
	    		Log.d("pgnpp", "m_Camera.stopPreview");
	    		m_Camera.release();
	    		m_Camera = null;
	    		m_byCameraBuf = null;
	    		m_iCameraFormat = -1;
	       }
	   }
	   
	   /**
	    * Chooses a camera whose facing equals iCameraNo, else the first front camera, else the
	    * default camera with facing recorded as 0. It returns the camera only if it supports
	    * exactly the requested preview size; otherwise it releases it and returns null.
	    * m_iCameraFacing is updated even when the size check fails.
	    */
	   private Camera CameraDevice(int iWidth, int iHeight, int iCameraNo) {
		   Log.d("pgnpp", "CameraDevice"); 
		   Camera theCamera = null;
		   int iCameraFacing = -1;
           try {   
        	   int cameraCount = Camera.getNumberOfCameras() ;
        	   Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        	   int iCameraIdx = -1;
        	   int iCameraFacingFront = -1;
        	   
        	   for ( int camIdx = 0; camIdx < cameraCount;camIdx++ ) {
        		   Camera.getCameraInfo( camIdx, cameraInfo );
        		   // The search stops at the first match, so a front camera later in the list is
        		   // recorded only while no match has been found.
        		   if (cameraInfo.facing==iCameraNo) {
        			   iCameraIdx = camIdx;
        			   iCameraFacing = iCameraNo; 
        			   Log.d("pgnpp", "CameraDevice: Select iCameraNo="+iCameraNo);
        			   break;
        		   }
        		   if (iCameraFacingFront<0&&cameraInfo.facing==Camera.CameraInfo.CAMERA_FACING_FRONT) {
        			   iCameraFacingFront = camIdx;
        		   }
        	   }
        	   
        	   if (iCameraIdx<0&&iCameraFacingFront>=0) {
        		   iCameraIdx = iCameraFacingFront;
        		   iCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        		   Log.d("pgnpp", "CameraDevice: Select front camera.");
        	   }
        	   
        	   if( iCameraIdx>=0 ) {
        		   theCamera = Camera.open(iCameraIdx);
        	   } 
              
               // Camera.open() returns null when the device has no back-facing camera, which leads
               // to the failure return below.
               if(theCamera==null) {
            	   // if specified camera does not exist, open the default camera
            	   theCamera = Camera.open();
            	   iCameraFacing = 0;
               }
               
               if (theCamera==null) {
                   Log.e("pgnpp", "CameraDevice: Open device failed."); 
                   return null;
               }
               
               // find specified size
               Camera.Parameters theParam = null;
               theParam = theCamera.getParameters();
               List<Size> listSize = theParam.getSupportedPreviewSizes();
               boolean bFindSetResolution = false;
               for( int i=0; i<listSize.size(); i++ ) {
                   Size theSize = listSize.get( i );
                   if( theSize.width==iWidth && theSize.height==iHeight) {
                	   bFindSetResolution  =true;
                       break;
                   } else{
                       Log.d("pgnpp", "CameraDevice: Not match size: width="+theSize.width+", height="+theSize.height);
                   }
               }
               
               // in case of no specified size found, close the camera
               if( !bFindSetResolution ) {
                   theCamera.release();
                   theCamera = null;
                   Log.d("pgnpp", "CameraDevice: Not find valid size mode");
               }
               
               m_iCameraFacing = iCameraFacing;
               
           } catch ( Exception e ) {
               Log.e("pgnpp", "CameraDevice Exception="+e.toString());
               if( theCamera!=null ) {
                   theCamera.release();
               }
               theCamera = null;
           }
           
           return theCamera;
       }	   
	   
	   /****************************************************************************
	    * Video
	    */
	   public int VideoAttach(int iExtID, int iProc) {
		   int iRet = 0;
		   Log.d("pgnpp", "VideoAttach"); 
		   if (m_iType==TYPE_Null) {
			   m_iExtID = iExtID;
			   m_iProc = iProc;
			   m_iType = TYPE_Video;
			   m_iVideoWidth = 0;
			   m_iVideoHeight = 0;
			   m_iVideoMode = VIDEO_MODE_Unknown;
			   iRet = 1;
		   }
		   return iRet;
	   }
	   
	   /**
	    * Paints the surface black when in GUI mode, then returns to TYPE_Null.
	    */
	   public void VideoDetach() {
		   Log.d("pgnpp", "VideoDetach");
		   if (m_iType==TYPE_Video) {
			   VideoClean();
			   m_iExtID = 0;
			   m_iProc = 0;
			   m_iType = TYPE_Null;
			   m_iVideoMode = VIDEO_MODE_Unknown;
		   }
	   }
	   
	   /**
	    * Creates the paint, the RGB_565 frame bitmap and the target rect only when they are null.
	    * VideoBitmap nulls m_BmpVideo on a size change so it is rebuilt here at the new size.
	    * Returns false if creation throws, for example on a zero width or height.
	    */
	   public boolean VideoInit(int iWidth, int iHeight) {
		   boolean bSuccess = true;
		   try {

			   if (m_PaintVideo==null) {
				   m_PaintVideo = new Paint();  
				   m_PaintVideo.setAntiAlias(true); 
				   m_PaintVideo.setFilterBitmap(true);
			   }
			   
			   if (m_BmpVideo==null) {
				   m_BmpVideo = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
			   }
			   
			   if (m_RectVideo==null) {
				   m_RectVideo = new Rect(0, 0, iWidth, iHeight);
			   }
			   
		   } catch(Exception e) {
			   bSuccess = false;
			   Log.d("pgnpp", "pgSysWnd.VideoInit: ex="+e.toString());
		   }
		   return bSuccess;		   
	   }

	   /**
	    * Reallocates only when the pixel count changes, so 640x480 followed by 480x640 reuses the
	    * same 307200-int buffer. Returns 0 outside video role.
	    */
	   public int VideoBufferAlloc(int iWidth, int iHeight) {
		   int iSuccess = 0;
		   try {
			   if (m_iType!=TYPE_Video) {
				   return iSuccess;
			   }
			   
			   int iCount = iWidth*iHeight;
			   if (iCount!=m_iVideoImgSize) {
				   m_iVideoImgBuffer = new int[iCount];
				   m_iVideoImgSize = iCount;
			   }
			   iSuccess = 1;

		   } catch(Exception e) {
			   Log.d("pgnpp", "pgSysWnd.VideoBufferAlloc: ex="+e.toString());
		   }
		   return iSuccess;		   
	   }

	   /**
	    * Expects m_iVideoImgBuffer to hold at least iWidth*iHeight pixels, as set up by
	    * VideoBufferAlloc. Returns 1 whenever the canvas was locked, even if drawing inside threw.
	    */
	   public int VideoBitmap(int iFmtSrc, int iFmtDst, int iWidth, int iHeight, int iFillMode) {
		   int iSuccess = 0;
		   if (m_iType!=TYPE_Video) {
			   return iSuccess;
		   }
		   
		   if(m_iVideoImgBuffer.length<(iWidth*iHeight)) {
			   Log.d("pgnpp", "pgSysWnd.VideoBitmap: m_iVideoImgBuffer length invalid.");
			   return iSuccess;
		   }
		   
		   if (iWidth!=m_iVideoWidth||iHeight!=m_iVideoHeight) {
			   m_iVideoWidth = iWidth;
			   m_iVideoHeight = iHeight;
			   m_iVideoFillCount = 4;
			   m_BmpVideo = null;
		   }
		   
		   if (m_iVideoFillMode!=iFillMode) {
			   m_iVideoFillMode = iFillMode;
			   m_iVideoFillCount = 4;
		   }
		   
		   if(!VideoInit(iWidth, iHeight)) {
			   return iSuccess;
		   }

		   SurfaceHolder holder = null;
		   Canvas canvas = null;
		   try {
			   
			   holder = getHolder();
			   if (holder==null) {
				   return iSuccess;
			   }
			   
			   canvas = holder.lockCanvas();
			   if(canvas==null) {
				   return iSuccess;
			   }
			   
			   if (m_iVideoFillCount>0) {
				   canvas.drawColor(Color.BLACK);
				   m_iVideoFillCount--;
			   }

			   int iDstL = 0;
			   int iDstT = 0;
			   int iDstR = 0;
			   int iDstB = 0;
			   if (iFillMode==VIDEO_BITMAP_DstInSrc) {
				   // Aspect ratios are compared as integers scaled by 8, so ratios that differ by
				   // less than that precision count as equal and take the stretch branch.
				   if ((m_iWndWidth<<3)/m_iWndHeight>(iWidth<<3)/iHeight) {
					   iDstL = 0;
					   iDstT = (m_iWndHeight-(int)(m_iWndWidth*iHeight/(float)iWidth))/2;
					   iDstR = m_iWndWidth;
					   iDstB = iDstT+(int)(m_iWndWidth*iHeight/(float)iWidth);
				       
				   } else if ((m_iWndWidth<<3)/m_iWndHeight<(iWidth<<3)/iHeight) {
					   iDstL = (m_iWndWidth-(int)(m_iWndHeight*iWidth/(float)iHeight))/2;
					   iDstT = 0;
					   iDstR = iDstL+(int)(m_iWndHeight*iWidth/(float)iHeight);
					   iDstB = m_iWndHeight;
				       
				   } else {
					   iDstL = 0;
					   iDstT = 0;
					   iDstR = m_iWndWidth;
					   iDstB = m_iWndHeight;
				   }
				   
			   } else if (iFillMode==VIDEO_BITMAP_SrcInDst) {
				   if ((m_iWndWidth<<3)/m_iWndHeight>(iWidth<<3)/iHeight) {
					   iDstL = (m_iWndWidth-(int)(m_iWndHeight*iWidth/(float)iHeight))/2;
					   iDstT = 0;
					   iDstR = iDstL+(int)(m_iWndHeight*iWidth/(float)iHeight);
					   iDstB = m_iWndHeight;
				       
				   } else if ((m_iWndWidth<<3)/m_iWndHeight<(iWidth<<3)/iHeight) {
					   iDstL = 0;
					   iDstT = (m_iWndHeight-(int)(m_iWndWidth*iHeight/(float)iWidth))/2;
					   iDstR = m_iWndWidth;
					   iDstB = iDstT+(int)(m_iWndWidth*iHeight/(float)iWidth);
				       
				   } else {
					   iDstL = 0;
					   iDstT = 0;
					   iDstR = m_iWndWidth;
					   iDstB = m_iWndHeight;
				   }
				   
			   } else {
				   iDstL = 0;
				   iDstT = 0;
				   iDstR = m_iWndWidth;
				   iDstB = m_iWndHeight;
			   }
			   
			   try {
				   // Copies the caller's ARGB buffer into the bitmap row by row, with stride
				   // iWidth, then scales it into the computed rect.
				   m_BmpVideo.setPixels(m_iVideoImgBuffer, 0, iWidth, 0, 0, iWidth, iHeight);
				   m_RectVideo.set(iDstL, iDstT, iDstR, iDstB);
				   canvas.drawBitmap(m_BmpVideo, null, m_RectVideo, m_PaintVideo);

			   } catch (Exception ex) {
				   Log.d("pgnpp", "pgSysWnd.VideoBitmap: ex="+ex.toString());
			   }
			   
		   } catch(Exception e) {
			   Log.d("pgnpp", "pgSysWnd.VideoBitmap: ex="+e.toString());
		   }

		   // Unlocks even when drawing failed, so the surface is never left locked.
		   if (holder!=null&&canvas!=null) {
			   holder.unlockCanvasAndPost(canvas);
		   }
		   iSuccess = 1;
		   return iSuccess;		   
	   }
	   
	   /**
	    * Clears to black only in GUI mode; in OpenGL mode the surface was handed to the caller, so
	    * it is not locked here.
	    */
	   public void VideoClean() {
		   SurfaceHolder holder = null;
		   Canvas canvas = null;
		   try {
			   if (m_iVideoMode==VIDEO_MODE_GUI) {
				   holder = getHolder();
				   canvas = holder.lockCanvas();
				   if(canvas!=null) {
					   canvas.drawColor(Color.BLACK);
				   }
			   }
			   
		   } catch(Exception e) {
			   Log.d("pgnpp", "pgSysWnd.VideoClean: ex="+e.toString());
		   }
		   
		   if (holder!=null&&canvas!=null) {
			   holder.unlockCanvasAndPost(canvas);
		   }
	   }
	   
	   /**
	    * A nonzero bGL hands the caller this view's Surface for GL rendering when one exists;
	    * otherwise it falls back to GUI mode and returns null. Choosing GUI explicitly also clears
	    * the surface.
	    */
	   public Surface VideoModeGL(int bGL) {
		   Surface theSurface = null;
		   try {
			   
			   if (bGL!=0) {
				   Surface inSurface = getHolder().getSurface();
				   if (inSurface!=null) {
					   m_iVideoMode = VIDEO_MODE_OpenGL;
					   theSurface = inSurface;
				   } else {
					   m_iVideoMode = VIDEO_MODE_GUI;
				   }
			   } else {
				   m_iVideoMode = VIDEO_MODE_GUI;
				   VideoClean();
			   }
			   Log.d("pgnpp", "pgSysWnd.VideoModeGL: iVideoMode="+m_iVideoMode);
			   
		   } catch(Exception e) {
			   m_iVideoMode = VIDEO_MODE_GUI;
			   Log.d("pgnpp", "pgSysWnd.VideoModeGL: ex="+e.toString());
		   }
		   return theSurface;		   
	   }	   
	   
	   /**
	    * 1 between surfaceCreated and surfaceDestroyed, else 0.
	    */
	   public int VideoHasSurface() {
		   return m_iVideoHasSurface;
	   }

	   /****************************************************************************
	    * Board
	    */
	   public int BoardAttach(int iExtID, int iProc) {
		   int iRet = 0;
		   Log.d("pgnpp", "BoardAttach");
		   if (m_iType==TYPE_Null) {
			   m_iExtID = iExtID;
			   m_iProc = iProc;
			   m_iType = TYPE_Board;
			   PostDraw();
			   iRet = 1;
		   }
		   return iRet;
	   }
	   
	   /**
	    * Queues the bitmap drop and repaint, then leaves board role at once; the queued repaint
	    * runs after the role is TYPE_Null.
	    */
	   public void BoardDetach() {
		   Log.d("pgnpp", "BoardDetach");
		   if (m_iType==TYPE_Board) {
			   PostClean();
			   m_iExtID = 0;
			   m_iProc = 0;
			   m_iType = TYPE_Null;
		   }
	   }
	   
	   /**
	    * Draws a remote shape into the board bitmap from pfPoint, which holds x,y pairs in logical
	    * coordinates. Shape 1 joins all points as a polyline, 2 draws one segment, 3 a rectangle
	    * outline, 4 an oval outline, and 5 an XOR arrow. An unknown shape returns 1 without
	    * drawing, but the shape is still stored.
	    */
	   public int BoardDraw(int iShape, int iColor, int iWidth, int iType, int iStatus, float[] pfPoint) {
		   int iRet = 0;
		   if (m_iProc==0) {
			   return iRet;
		   }
		   
		   if (m_iType!=TYPE_Board) {
			   return iRet;
		   }
		   
		   Log.d("pgnpp", String.format("BoardDraw, iShape=%d, iColor=0x%x, iWidth=%d, iStatus=%d, PntSize=%d", iShape, iColor, iWidth, iStatus, pfPoint.length));
		   
		   if(!InitBitmap()) {
			   return iRet;
		   }
		   
		   // Forces full alpha, so 0x00FF0000 becomes 0xFFFF0000.
		   m_iRmtColor = iColor|0xff000000;
		   m_iRmtWidth = iWidth;
		   m_iRmtType = iType;
		   Paint thePaint = NewPaint(m_iRmtColor, m_iRmtWidth, m_iRmtType);
		   Canvas theRmtCanvas = new Canvas(m_Bmp); 
		   // When the shape changes away from the pointer, the old arrow is drawn once more in XOR
		   // mode and the paint goes back to plain drawing for the new shape, and the saved position
		   // is cleared so a pen stroke does not join onto it.
		   if (m_iRmtShape!=iShape) {
			   if (m_iRmtShape==5) {
				   RmtDrawPointer(theRmtCanvas, thePaint, pfPoint, false);
				   thePaint.setXfermode(null);
			   }
			   m_iPosLastX = 0;
			   m_iPosLastY = 0;
		   }
		   m_iRmtShape = iShape;
		   
		   switch (m_iRmtShape) {
		    case 1: 
		    	RmtDrawPen(theRmtCanvas, thePaint, pfPoint, iStatus); 
		    	break;
		    case 2: 
		    	RmtDrawLine(theRmtCanvas, thePaint, pfPoint); 
		    	break;
		    case 3: 
		    	RmtDrawRectangle(theRmtCanvas, thePaint, pfPoint); 
		    	break;
		    case 4: 
		    	RmtDrawEllipse(theRmtCanvas, thePaint, pfPoint); 
		    	break;
		    case 5: 
		    	RmtDrawPointer(theRmtCanvas, thePaint, pfPoint, true); 
		    	break;
		    default: return 1;
		   }
	   
		   // Shows the whole updated bitmap; if the surface cannot be locked, the drawing stays in
		   // the bitmap and still counts as success.
		   SurfaceHolder holder = getHolder();
		   Canvas canvas = holder.lockCanvas();
		   if(canvas!=null) {
			   canvas.scale(1.0f/m_fScaleX, 1.0f/m_fScaleY);
			   canvas.drawBitmap(m_Bmp, 0, 0, null);
			   
			   holder.unlockCanvasAndPost(canvas); 
		   }
		   iRet =  1;
		   return iRet;
	   }
	   
	   /**
	    * Sets the local style when bLocal is nonzero, otherwise the remote style; both colors are
	    * forced opaque.
	    */
	   public int BoardSetShape(int bLocal, int iShape, int iColor, int iWidth, int iType) {
		   Log.d("pgnpp", "BoardSetShape");   
		   if (bLocal!=0) {
			   m_iLclShape = iShape;
			   m_iLclColor = iColor|0xff000000;
			   m_iLclWidth = iWidth;
			   m_iLclType = iType;
		   } else {
			   m_iRmtShape = iShape;
			   m_iRmtColor = iColor|0xff000000;
			   m_iRmtWidth = iWidth;
			   m_iRmtType = iType;
		   }
		   return 1;		   
	   }
	   
	   public int BoardSetCursor(int iID, String strCursor) {
		   Log.d("pgnpp", "BoardSetCursor");   
		   return 1;		   
	   }
	   
	   /**
	    * Writes the board as PNG, which ignores the quality value. Returns 0 on any exception,
	    * including when no bitmap exists yet; the stream is closed either way.
	    */
	   public int BoardSave(String strPath) {
		   int iRet = 0;
		   Log.d("pgnpp", String.format("BoardSave, strPath=%s", strPath));   
		   try {
	           FileOutputStream out = new FileOutputStream(strPath);
	           try {
	               if (m_Bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
	                   iRet = 1;
	               }
	           } finally {
	               out.close();
	           }
		   } catch (Exception e) {
			   iRet = 0;
		   }
		   return iRet;
	   }
	   
	   /**
	    * Replaces the board with a mutable ARGB_8888 copy of the decoded file so it can be drawn
	    * on; the image keeps its own size, not the logical size. Returns 0 if decoding fails or
	    * the surface cannot be locked, though in the second case the bitmap has already been
	    * replaced.
	    */
	   public int BoardLoad(String strPath) {
		   int iRet = 0;
		   Log.d("pgnpp", String.format("BoardLoad, strPath=%s", strPath));   
		   Bitmap theBmp = BitmapFactory.decodeFile(strPath);
		   if(theBmp!=null) {
			   m_Bmp = theBmp.copy(Bitmap.Config.ARGB_8888, true);
			   
			   SurfaceHolder holder = getHolder();
			   Canvas canvas = holder.lockCanvas();
			   if(canvas!=null) {
				   canvas.scale(1.0f/m_fScaleX, 1.0f/m_fScaleY);
				   canvas.drawBitmap(m_Bmp, 0, 0, null);
				   holder.unlockCanvasAndPost(canvas); 
			   }
			   else{
				   return iRet;
			   }
			    
			   iRet = 1;
			   return iRet;
		   }
		   return iRet;
	   }
	   
	   /**
	    * iSize counts ints, not points; reason 0 is used for mid-stroke pen batches and 1 for the
	    * end of a gesture or a pointer position.
	    */
	   private void BoardReport(int iReason, int[] iPoint, int iSize) {
		   if (m_iProc!=0) {
			   pgSysJNI.WndBoardOnReport(m_iProc, m_iExtID, iReason, iPoint, iSize);  
		   }
	   }
	   
       /**
        * Creates a white bitmap of the logical size on first use; needs a positive size from
        * SetParam or SetSize.
        */
       private boolean InitBitmap() {
		   if(m_Bmp == null) {
			   Log.d("pgnpp", "InitBitmap 0");
			   m_Bmp = Bitmap.createBitmap(m_iWidth, m_iHeight, Bitmap.Config.ARGB_8888);
			   if (m_Bmp==null) {
				   Log.d("pgnpp", "InitBitmap false");
				   return false;
			   }
			   
			   Canvas bmpCanvas = new Canvas(m_Bmp);
			   if (bmpCanvas!=null) {
				   Log.d("pgnpp", "InitBitmap drawRGB");
			       bmpCanvas.drawRGB(255, 255, 255);
			   }		   
		   }
		   return true;
       }
       
	   /**
	    * Stroke style with round caps, so pen segments join smoothly.
	    */
	   private Paint NewPaint(int iColor, int iWidth, int iType) {
		   Paint thePaint = new Paint();
		   thePaint.setStyle(Paint.Style.STROKE);
           thePaint.setColor(iColor);
           thePaint.setStrokeWidth(iWidth);
           thePaint.setStrokeCap(Paint.Cap.ROUND); 
           return thePaint;
	   }
	   
	   /**
	    * Needs at least one full segment (4 floats); a trailing odd float is ignored. With no
	    * saved end point it starts at the first point, otherwise it starts at the saved end so
	    * consecutive batches join up. For example, [10,10,20,20,30,30] draws 10,10 to 30,30
	    * through 20,20; with status 0 it saves (30,30), and a next batch [40,40,50,50] starts its
	    * line from there. Any nonzero status ends the stroke.
	    */
	   private void RmtDrawPen(Canvas c, Paint p, float[] pfPoint, int iStatus) {
		   int iPosCnt = pfPoint.length;
		   if (iPosCnt<4) {
			   return;
		   }
		   int iFrom = 1;
		   int iPosX0, iPosY0;
		   if (m_iPosLastX==0&&m_iPosLastY==0) {
			   iFrom = 1;
			   iPosX0 = (int) pfPoint[0];
			   iPosY0 = (int) pfPoint[1];
		   } else {
			   iFrom = 0;
			   iPosX0 = m_iPosLastX;
			   iPosY0 = m_iPosLastY;
		   }
		   for (int i = iFrom; i<iPosCnt/2; ++i) {
			   int iPosX1 = (int) pfPoint[i*2+0];
			   int iPosY1 = (int) pfPoint[i*2+1];
			   c.drawLine(iPosX0, iPosY0, iPosX1, iPosY1, p);
			   iPosX0 = iPosX1;
			   iPosY0 = iPosY1;
		   }
		   if (iStatus==0) {
			   m_iPosLastX = iPosX0; 
			   m_iPosLastY = iPosY0;
		   } else {
			   m_iPosLastX = 0;
			   m_iPosLastY = 0;
		   }
	   }
	   
	   /**
	    * Draws only when given exactly two points.
	    */
	   private void RmtDrawLine(Canvas c, Paint p, float[] pfPoint) {
		   int iPosCnt = pfPoint.length;
		   if (iPosCnt!=4) {
			   return;
		   }
		   float posX0 = pfPoint[0];
		   float posY0 = pfPoint[1];
		   float posX1 = pfPoint[2];
		   float posY1 = pfPoint[3];
		   c.drawLine(posX0, posY0, posX1, posY1, p);
	   }
	   
	   private void RmtDrawRectangle(Canvas c, Paint p, float[] pfPoint) {
		   int iPosCnt = pfPoint.length;
		   if (iPosCnt!=4) {
			   return;
		   }
		   float fPosL = pfPoint[0];
		   float fPosT = pfPoint[1];
		   float fPosR = pfPoint[2];
		   float fPosB = pfPoint[3];
		   c.drawRect(fPosL, fPosT, fPosR, fPosB, p);
	   }
	   
	   private void RmtDrawEllipse(Canvas c, Paint p, float[] pfPoint) {
		   int iPosCnt = pfPoint.length;
		   if (iPosCnt!=4) {
			   return;
		   }
		   float fPosL = pfPoint[0];
		   float fPosT = pfPoint[1];
		   float fPosR = pfPoint[2];
		   float fPosB = pfPoint[3];
		   // A full 360-degree arc without center lines draws an oval outline inside the rect.
		   c.drawArc(new RectF(fPosL, fPosT, fPosR, fPosB), 0, 360, false, p);
	   }
	   
	   	   
	   /**
	    * The arrow is a triangle from P to P+(10,10), then to P+(0,14), then back to P, drawn as
	    * three segment pairs in XOR mode. The arrow at the saved spot is drawn again first. A new
	    * arrow is drawn and saved only when bDraw is set and exactly one point is given; otherwise
	    * the saved spot is cleared. The paint is left in XOR mode for the caller.
	    */
	   private void RmtDrawPointer(Canvas c, Paint p, float[] pfPoint, boolean bDraw) {
		   p.setXfermode(m_ModeXOR);
		   float[] pfPosPointer = new float[12];
		   if (m_iPosLastX!=0||m_iPosLastY!=0) {
			   pfPosPointer[0] = m_iPosLastX;
			   pfPosPointer[1] = m_iPosLastY;
			   pfPosPointer[2] = pfPosPointer[0]+10;
			   pfPosPointer[3] = pfPosPointer[1]+10;
			   pfPosPointer[4] = pfPosPointer[2];
			   pfPosPointer[5] = pfPosPointer[3];
			   pfPosPointer[6] = pfPosPointer[0];
			   pfPosPointer[7] = pfPosPointer[1]+14;
			   pfPosPointer[8] = pfPosPointer[6];
			   pfPosPointer[9] = pfPosPointer[7];
			   pfPosPointer[10] = m_iPosLastX;
			   pfPosPointer[11] = m_iPosLastY;
			   c.drawLines(pfPosPointer, 0, 12, p);
		   }
		   if (bDraw&&pfPoint.length==2) {
			   pfPosPointer[0] = pfPoint[0];
			   pfPosPointer[1] = pfPoint[1];
			   pfPosPointer[2] = pfPosPointer[0]+10;
			   pfPosPointer[3] = pfPosPointer[1]+10;
			   pfPosPointer[4] = pfPosPointer[2];
			   pfPosPointer[5] = pfPosPointer[3];
			   pfPosPointer[6] = pfPosPointer[0];
			   pfPosPointer[7] = pfPosPointer[1]+14;
			   pfPosPointer[8] = pfPosPointer[6];
			   pfPosPointer[9] = pfPosPointer[7];
			   pfPosPointer[10] = pfPoint[0];
			   pfPosPointer[11] = pfPoint[1];
			   c.drawLines(pfPosPointer, 0, 12, p);
			   m_iPosLastX = (int) pfPoint[0];
			   m_iPosLastY = (int) pfPoint[1];
		   } else {
			   m_iPosLastX = 0;
			   m_iPosLastY = 0;
		   }
	   }
	   
	   /**
	    * Routes a local move to the handler for the current local shape; other shapes do nothing.
	    */
	   private void LclMouseMove(Paint p, int iPosX, int iPosY) {
		   Canvas theBmpCanvas = new Canvas(m_Bmp);
		   if (theBmpCanvas==null) {
			   return;
		   }
		   
		   switch (m_iLclShape) {
		    case 1: 
		    	LclMouseMovePen(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    case 2: 
		    	LclMouseMoveLine(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    case 3: 
		    	LclMouseMoveRectangle(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    case 4: 
		    	LclMouseMoveEllipse(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    case 5: 
		    	LclMouseMovePointer(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    default:
		   }
	   }
	   
	   /**
	    * Clears the down and tracking state before the shape handler runs. The point list and
	    * previous point are reset only after it, because the handlers still read them.
	    */
	   private void LclMouseUp(Paint p, int iPosX, int iPosY) {
		   m_iMouseStatus = 0;
		   if (m_iMouseTrack!=0) {
			   m_iMouseTrack = 0;
		   }
		   Canvas theBmpCanvas = new Canvas(m_Bmp);
		   if (theBmpCanvas==null) {
			   return;
		   }
		   
		   switch (m_iLclShape) {
		    case 1: 
		    	LclMouseUpPen(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    case 2: 
		    	LclMouseUpLine(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    case 3: 
		    	LclMouseUpRectangle(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    case 4: 
		    	LclMouseUpEllipse(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    case 5: 
		    	LclMouseUpPointer(theBmpCanvas, p, iPosX, iPosY); 
		    	break;
		    default:
		   }
		   m_iPntInd = 0;
		   m_iPosPrevX = 0;
		   m_iPosPrevY = 0;
	   }
	   
	   /**
	    * Starts a gesture: the down point becomes the anchor and the previous point, and the first
	    * entry in the report list.
	    */
	   private void LclMouseDown(Paint p, int iPosX, int iPosY) {
		   if (m_iMouseTrack==0) {
			   m_iMouseTrack = 1;
		   }
		   m_iPosDownX = iPosX;
		   m_iPosDownY = iPosY;
		   m_iMouseStatus = 1;
		   m_iPosPrevX = iPosX;
		   m_iPosPrevY = iPosY;
		   m_iPntInd = 0;
		   m_iPntInput[m_iPntInd*2+0] = iPosX;
		   m_iPntInput[m_iPntInd*2+1] = iPosY;
		   ++m_iPntInd;
	   }
	   
	   /**
	    * Draws the segment from the previous point into the bitmap and queues the point. At 8
	    * queued points it reports them with reason 0 and restarts the list, so the next batch does
	    * not repeat the flushed point.
	    */
	   private void LclMouseMovePen(Canvas c, Paint p, int iPosX, int iPosY) {
		   if (m_iMouseStatus==0) {
			   return;
		   }
		   c.drawLine(m_iPosPrevX, m_iPosPrevY, iPosX, iPosY, p); 
		   m_iPntInput[m_iPntInd*2+0] = iPosX;
		   m_iPntInput[m_iPntInd*2+1] = iPosY;
		   ++m_iPntInd;
		   if (m_iPntInd>=8) {
			   BoardReport(0, m_iPntInput, m_iPntInd*2);
			   m_iPntInd = 0;
		   }
		   m_iPosPrevX = iPosX;
		   m_iPosPrevY = iPosY;
	   }
	   
	   /**
	    * The first move after down draws a zero-length line, since the previous point still equals
	    * the anchor. Each move draws the line to the previous point again in XOR mode, then the
	    * line to the new point.
	    */
	   private void LclMouseMoveLine(Canvas c, Paint p, int iPosX, int iPosY) {
		   if (m_iMouseStatus==0) {
			   return;
		   }
		   p.setXfermode(m_ModeXOR);
		   c.drawLine(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, p); 
		   c.drawLine(m_iPosDownX, m_iPosDownY, iPosX, iPosY, p); 
		   m_iPosPrevX = iPosX;
		   m_iPosPrevY = iPosY;
	   }
	   
	   /**
	    * Same XOR sequence as the line, with rectangles spanned from the anchor.
	    */
	   private void LclMouseMoveRectangle(Canvas c, Paint p, int iPosX, int iPosY) {
		   if (m_iMouseStatus==0) {
			   return;
		   }
		   p.setXfermode(m_ModeXOR);
		   c.drawRect(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, p);
		   c.drawRect(m_iPosDownX, m_iPosDownY, iPosX, iPosY, p);
		   m_iPosPrevX = iPosX;
		   m_iPosPrevY = iPosY;
	   }
	   
	   /**
	    * Same XOR sequence as the line, with ovals inside the rect spanned from the anchor.
	    */
	   private void LclMouseMoveEllipse(Canvas c, Paint p, int iPosX, int iPosY) {
		   if (m_iMouseStatus==0) {
			   return;
		   }
		   p.setXfermode(m_ModeXOR);
		   c.drawArc(new RectF(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY), 0, 360, false, p);
		   c.drawArc(new RectF(m_iPosDownX, m_iPosDownY, iPosX, iPosY), 0, 360, false, p);
		   m_iPosPrevX = iPosX;
		   m_iPosPrevY = iPosY;
	   }
	   
	   /**
	    * Gated by m_iMouseTrack rather than m_iMouseStatus. While tracking, it draws the arrow at
	    * the new spot after the old one and reports that single point at once with reason 1.
	    */
	   private void LclMouseMovePointer(Canvas c, Paint p, int iPosX, int iPosY) {
		   p.setXfermode(m_ModeXOR);
		   float[] pfPointer = new float[12];
		   if (m_iPosTempX!=0||m_iPosTempY!=0) {
			   pfPointer[0] = m_iPosTempX;
			   pfPointer[1] = m_iPosTempY;
			   pfPointer[2] = pfPointer[0]+10;
			   pfPointer[3] = pfPointer[1]+10;
			   pfPointer[4] = pfPointer[2];
			   pfPointer[5] = pfPointer[3];
			   pfPointer[6] = pfPointer[0];
			   pfPointer[7] = pfPointer[1]+14;
			   pfPointer[8] = pfPointer[6];
			   pfPointer[9] = pfPointer[7];
			   pfPointer[10] = m_iPosTempX;
			   pfPointer[11] = m_iPosTempY;
			   c.drawLines(pfPointer, 0, 12, p);
		   }
		   if (m_iMouseTrack!=0) {
			   pfPointer[0] = iPosX;
			   pfPointer[1] = iPosY;
			   pfPointer[2] = pfPointer[0]+10;
			   pfPointer[3] = pfPointer[1]+10;
			   pfPointer[4] = pfPointer[2];
			   pfPointer[5] = pfPointer[3];
			   pfPointer[6] = pfPointer[0];
			   pfPointer[7] = pfPointer[1]+14;
			   pfPointer[8] = pfPointer[6];
			   pfPointer[9] = pfPointer[7];
			   pfPointer[10] = iPosX;
			   pfPointer[11] = iPosY;
			   c.drawLines(pfPointer, 0, 12, p);
			   m_iPosTempX = iPosX;
			   m_iPosTempY = iPosY;
			   m_iPntInput[0] = iPosX; 
			   m_iPntInput[1] = iPosY;
			   BoardReport(1, m_iPntInput, 2);
		   } else {
			   m_iPosTempX = 0;
			   m_iPosTempY = 0;
		   }
	   }
	   
	   /**
	    * Draws the last segment and reports the remaining queued points, which end with this one,
	    * with reason 1.
	    */
	   private void LclMouseUpPen(Canvas c, Paint p, int iPosX, int iPosY) {
		   c.drawLine(m_iPosPrevX, m_iPosPrevY, iPosX, iPosY, p); 
		   m_iPntInput[m_iPntInd*2+0] = iPosX;
		   m_iPntInput[m_iPntInd*2+1] = iPosY;
		   ++m_iPntInd;
		   BoardReport(1, m_iPntInput, m_iPntInd*2);
	   }
	   
	   /**
	    * Draws the last rubber-band line in XOR again, then the final line in SRC mode. It reports
	    * two points, the anchor queued at down and this end point.
	    */
	   private void LclMouseUpLine(Canvas c, Paint p, int iPosX, int iPosY) {
		   p.setXfermode(m_ModeXOR);
		   c.drawLine(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, p);
		   p.setXfermode(m_ModeSRC);
		   c.drawLine(m_iPosDownX, m_iPosDownY, iPosX, iPosY, p);
		   m_iPntInput[m_iPntInd*2+0] = iPosX;
		   m_iPntInput[m_iPntInd*2+1] = iPosY;
		   ++m_iPntInd;
		   BoardReport(1, m_iPntInput, m_iPntInd*2);
	   }
	   
	   /**
	    * Same final sequence as the line, with rectangles; it reports the anchor and the end
	    * corner.
	    */
	   private void LclMouseUpRectangle(Canvas c, Paint p, int iPosX, int iPosY) {
		   p.setXfermode(m_ModeXOR);
		   c.drawRect(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY, p);
		   p.setXfermode(m_ModeSRC);
		   c.drawRect(m_iPosDownX, m_iPosDownY, iPosX, iPosY, p);
		   m_iPntInput[m_iPntInd*2+0] = iPosX;
		   m_iPntInput[m_iPntInd*2+1] = iPosY;
		   ++m_iPntInd;
		   BoardReport(1, m_iPntInput, m_iPntInd*2);
	   }
	   
	   /**
	    * Same final sequence as the line, with ovals; it reports the anchor and the end corner.
	    */
	   private void LclMouseUpEllipse(Canvas c, Paint p, int iPosX, int iPosY) {
		   p.setXfermode(m_ModeXOR);
		   c.drawArc(new RectF(m_iPosDownX, m_iPosDownY, m_iPosPrevX, m_iPosPrevY), 0, 360, false, p);
		   p.setXfermode(m_ModeSRC);
		   c.drawArc(new RectF(m_iPosDownX, m_iPosDownY, iPosX, iPosY), 0, 360, false, p);
		   m_iPntInput[m_iPntInd*2+0] = iPosX;
		   m_iPntInput[m_iPntInd*2+1] = iPosY;
		   ++m_iPntInd;
		   BoardReport(1, m_iPntInput, m_iPntInd*2);
	   }
	   
	   /**
	    * Draws the arrow at the last spot in XOR mode, clears the spot, and sends an empty
	    * reason-1 report to mark the end of pointing.
	    */
	   private void LclMouseUpPointer(Canvas c, Paint p, int iPosX, int iPosY) {
		   if (m_iPosTempX!=0||m_iPosTempY!=0) {
			   float[] pfPointer = new float[12];
			   p.setXfermode(m_ModeXOR);
			   pfPointer[0] = m_iPosTempX;
			   pfPointer[1] = m_iPosTempY;
			   pfPointer[2] = pfPointer[0]+10;
			   pfPointer[3] = pfPointer[1]+10;
			   pfPointer[4] = pfPointer[2];
			   pfPointer[5] = pfPointer[3];
			   pfPointer[6] = pfPointer[0];
			   pfPointer[7] = pfPointer[1]+14;
			   pfPointer[8] = pfPointer[6];
			   pfPointer[9] = pfPointer[7];
			   pfPointer[10] = m_iPosTempX;
			   pfPointer[11] = m_iPosTempY;
			   c.drawLines(pfPointer, 0, 12, p);
		   }
		   m_iPosTempX = 0;
		   m_iPosTempY = 0;
		   BoardReport(1, m_iPntInput, 0);
	   }
	   
	   
	   /****************************************************************************
	    * SurfaceView
	    */
	   protected void onDrawProc(android.graphics.Canvas canvas) {
		   if (m_iType==TYPE_Board) {
			   canvas.drawColor(Color.WHITE);
			   pgSysJNI.WndEventProc(m_iWndID, 16, 0, 0);
			   
		   } else if (m_iType==TYPE_Video) {
			   canvas.drawColor(Color.BLACK);
			   
		   } else if (m_iType==TYPE_Camera) {
			   canvas.drawColor(Color.BLACK);
			   
		   } else {
			   canvas.drawColor(Color.BLACK);
		   }
	   }
	   
	   /**
	    * Acts only in board role with m_iProc set, and forwards down, up and move as codes 17, 18
	    * and 19 with points in logical space. On a 400x300 surface showing an 800x600 board, a
	    * touch at (100,50) is sent as (200,100). Returning true for the down event keeps the rest
	    * of the gesture coming to this view; other actions return false.
	    */
	   public boolean onTouchEvent(MotionEvent event) {
		   boolean bRet = false;
		   if (m_iProc==0) {
			   return bRet;
		   }
		   if (m_iType!=TYPE_Board) {
			   return bRet;
		   }
		   
		   int iCode = 0;
		   switch (event.getActionMasked()&MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN: 
		    	iCode = 17; 
		    	break;
		    case MotionEvent.ACTION_UP: 
		    	iCode = 18; 
		    	break;
		    case MotionEvent.ACTION_MOVE: 
		    	iCode = 19; 
		    	break;
		    default: return bRet;
		   }
		   float fPosX = event.getX();
		   float fPosY = event.getY();
		   fPosX = fPosX*m_fScaleX;
		   fPosY = fPosY*m_fScaleY;
		   pgSysJNI.WndEventProc(m_iWndID, iCode, (int)fPosX, (int)fPosY);
		   bRet = true;
		   return bRet;
	   }
	   
	   /**
	    * Trackball events go through the same mapping as touches.
	    */
	   public boolean onTrackballEvent (MotionEvent event) {
		   boolean bRet = false;
		   bRet = onTouchEvent(event);
		   return bRet;
	   }

	   @Override
	   public void surfaceCreated(SurfaceHolder arg0) {
		   Log.d("pgnpp", "surfaceCreated");
		   m_iVideoHasSurface = 1;
	   }

	   @Override
	   public void surfaceChanged(SurfaceHolder arg0, int arg1, int iWidth, int iHeight) {
		   m_iWndWidth = iWidth;
		   m_iWndHeight = iHeight;
		   
		   m_fScaleX = (float) m_iWidth/(float) iWidth;
		   m_fScaleY = (float) m_iHeight/(float) iHeight;
		   Log.d("pgnpp", String.format("surfaceChanged, format=%d, width=%d, height=%d, ScaleX=%f, ScaleY=%f", arg1, iWidth, iHeight, m_fScaleX, m_fScaleY));
		   
		   if(m_iType==TYPE_Board){
			   PostDraw();
			   
		   } else if (m_iType==TYPE_Camera) {
			   if (CameraStart(arg0)) {
				   m_iCameraStaOpen = 1;
			   } else {
				   m_iCameraStaOpen = -1;
			   }
		   }
	   }

	   @Override
	   public void surfaceDestroyed(SurfaceHolder arg0) {
		   Log.d("pgnpp", "surfaceDestroyed");
		   CameraStop();
		   m_iCameraStaClose = 1;
		   m_iVideoHasSurface = 0;
	   }
	   
	   @Override
	   public void onPreviewFrame(byte[] data, Camera camera) {
		   if (m_iType==TYPE_Camera) {
			   pgSysJNI.VideoInOnCapture(m_iExtID, data, data.length);
		   }   
		   if (m_byCameraBuf!=null) {
			   m_Camera.addCallbackBuffer(m_byCameraBuf);
		   }
	   }	   
	   
	   /**
	    * Returns 1 when the request was queued, not when the torch actually changed; the change is
	    * applied later on the handler thread.
	    */
	   public int FlashLight(int bEnable) {
		   int bRet = 0;
		   try {
			   FlashLighRunnable theRunFlashLight = new FlashLighRunnable(bEnable!=0);
			   if (!PostRunnable(theRunFlashLight, 0)) {
				   Log.d("pgnpp", "pgSysWnd.FlashLight: failed");
				   return bRet;
			   }   
			   bRet = 1;
			   
		   } catch(Exception e) {
			   Log.d("pgnpp", "pgSysWnd.FlashLight: ex="+e.toString());
		   }
		   return bRet;
	   }

	   /**
	    * Does nothing without an open camera; if the camera rejects the flash mode, the exception
	    * is printed and the setting stays as it was.
	    */
	   private void FlashLightHandle(boolean bEnable) {
		   try{
			   Log.d("pgnpp", "pgSysWnd.FlashLightHandle: bEnable="+bEnable);
			   if (m_Camera!=null) {
				   Camera.Parameters theParam = m_Camera.getParameters();
				   if (bEnable) {
					   theParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				   } else {
					   theParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				   }
				   m_Camera.setParameters(theParam);
			   }
			   
		   }catch(Exception e){
			      e.printStackTrace();
		   }
	   }

}
