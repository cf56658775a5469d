/*
 * Wraps an Android MediaCodec as an H.264 or H.265 encoder or decoder that handles one frame at a
 * time through shared byte arrays. Init checks that a codec of the wanted direction supports the
 * type and a YUV420 planar or semi-planar color format, then configures and starts it. Clean stops
 * and releases it. Between the two, the caller writes raw or compressed bytes into byInData, calls
 * Encode or Decode with the byte count, and on a return of 1 reads the frame from GetData. The
 * encoder keeps the first parameter-set buffer and puts it in front of each key frame; the decoder
 * strips row and plane padding so its output is tightly packed YUV420.
 */
package com.briletor.plugin.android;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import java.nio.ByteBuffer;

public class pgSysVideoCodec
{
    /**
     * Codec IDs passed to Init; only H264 and H265 map to a MIME type, and any other value makes
     * Init return 0.
     */
    public static final int CODEC_VIDEO_RGB = 0;
    public static final int CODEC_VIDEO_H264 = 4;
    public static final int CODEC_VIDEO_H265 = 8;

    /**
     * Color format codes reported through CodecInfo once CheckCodec has picked a MediaCodec color
     * format.
     */
    public static final int COLOR_FORMAT_Null = 0;
    public static final int COLOR_FORMAT_YUV420P = 1;
    public static final int COLOR_FORMAT_YUV420SP = 2;

    /**
     * Input array the caller fills before each Encode or Decode, which read its first iSizeBmp or
     * iSizeCmp bytes. Init allocates it, and in decode mode GetDecodeSize replaces it once the
     * frame size is known, so a caller must fetch the field again rather than keep the old array.
     */
    public byte[] byInData = null;

    /**
     * Holds the result of the latest successful Encode or Decode; every call overwrites the same
     * instance, and only the first iDataSize bytes of byData are valid.
     */
    static public class OutData
    {
        public byte[] byData = null;
        public int iDataSize = 0;
        public int iKeyFrame = 0;
        public int iWidth = 0;
        public int iHeight = 0;

        /**
         * Its creators size it to width*height*3, which holds a YUV420 frame plus the
         * parameter-set headers.
         */
        public OutData(int iBufSize)
        {
            byData = new byte[iBufSize];
        }
    }

    /**
     * Tells the caller which of the two YUV420 layouts the codec was set up with.
     */
    static public class CodecInfo
    {
        public int iColorFormat = COLOR_FORMAT_Null;
    }

    private MediaCodec m_MediaCodec = null;
    private MediaCodec.BufferInfo m_BufferInfo = null;
    /**
     * Set by CheckCodec and left in place by Clean; it stays null until a CheckCodec call
     * succeeds.
     */
    private CodecInfo m_CodecInfo = null;
    /**
     * Used two ways: in encode mode it holds the cached parameter-set bytes, and in decode mode it
     * is scratch space of two luma planes for copying padded frames.
     */
    private byte[] m_byBufCache = null;
    /**
     * The MediaCodecInfo color constant chosen by CheckCodec, -1 before that and after Clean; Init
     * passes it to configure.
     */
    private int m_iColorFormat = -1;
    /**
     * Microseconds between presentation timestamps, derived from the frame rate in Init.
     */
    private int m_iFrameInterval = -1;
    /**
     * Frames queued since Init; GetFrameTime multiplies it by the interval.
     */
    private int m_iFrameCount = 0;
    private OutData m_OutData = null;
    private int m_iEncode = 0;
    private int m_iCodecID = 0;
    private int m_iWidth = 0;
    private int m_iHeight = 0;
    /**
     * Decoder row stride and slice height in pixels, 0 while unknown.
     */
    private int m_iAlignWidth = 0;
    private int m_iAlignHeight = 0;
    /**
     * Luma plane bytes (width*height) and chroma bytes for both planes together (half of that), so
     * a packed frame is m_iSizeXY + m_iSizeUV bytes.
     */
    private int m_iSizeXY = 0;
    private int m_iSizeUV = 0;

    /**
     * Returns 1 on success and 0 otherwise; exceptions are caught and logged and leave 0.
     * CheckCodec must run first because it sets the m_iColorFormat that both configure paths use.
     */
    public int Init(int iCodecID, int iEncode, int iWidth, int iHeight, int iFrameCount, int iFrameInter, int iBitrate)
    {
        int iErr = 0;
        String strMIME;

        try {
            if (iCodecID == CODEC_VIDEO_H264) {
                strMIME = "video/avc";
            } else if (iCodecID == CODEC_VIDEO_H265) {
                strMIME = "video/hevc";
            } else {
                return iErr;
            }

            if ( !CheckCodec(strMIME, (iEncode != 0)) ) {
                // 不支持
                return iErr;
            }

            m_iAlignWidth = 0;
            m_iAlignHeight = 0;
            m_iFrameCount = 0;
            m_iEncode = iEncode;
            m_iCodecID = iCodecID;
            // Integer division truncates: 30 fps gives 1000/30 = 33, so the interval is 33000
            // microseconds; 25 fps gives exactly 40000.
            if (iFrameCount != 0) {
                m_iFrameInterval = 1000 / iFrameCount * 1000;
            } else {
                m_iFrameInterval = 0;
            }

            if (iEncode != 0) {
                // Three bytes per pixel covers a 1.5-byte-per-pixel YUV420 frame with room left
                // over for encoded output and the cached headers.
                int iMax = iWidth * iHeight * 3;
                byInData = new byte[iMax];
                m_OutData = new OutData(iMax);
                m_OutData.iWidth = iWidth;
                m_OutData.iHeight = iHeight;

                m_iWidth = iWidth;
                m_iHeight = iHeight;
                m_iSizeXY = m_iWidth * m_iHeight;
                m_iSizeUV = m_iSizeXY / 2;

                MediaFormat mediaFormat = MediaFormat.createVideoFormat(strMIME, iWidth, iHeight);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, iBitrate);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, iFrameCount);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);
                // The key-frame interval is given in seconds, here iFrameInter divided by the
                // rate; with iFrameInter 60 at 30 fps that is 2. An iFrameCount of 0 throws
                // ArithmeticException here, so Init returns 0.
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInter / iFrameCount);
                m_MediaCodec = MediaCodec.createEncoderByType(strMIME);
                m_MediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                m_MediaCodec.start();
            } else {
                // The input array must hold a compressed frame before the stream's size is known,
                // so it starts at 1920x1080 worth of bytes, or at the given size if that is
                // larger.
                int iWidthMax = 1920;
                int iHeightMax = 1080;
                if (iHeight > iHeightMax) {
                    iHeightMax = iHeight;
                }
                if (iWidth > iWidthMax) {
                    iWidthMax = iWidth;
                }
                byInData = new byte[iHeightMax * iWidthMax * 3];
                m_OutData = null;

                // Zero dimensions mark the size as unknown; GetDecodeSize fills them and allocates
                // m_OutData from the decoder's output format, so GetData returns null until then.
                m_iWidth = 0;
                m_iHeight = 0;
                m_iSizeXY = 0;
                m_iSizeUV = 0;

                MediaFormat mediaFormat = MediaFormat.createVideoFormat(strMIME, iWidth, iHeight);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);
                m_MediaCodec = MediaCodec.createDecoderByType(strMIME);
                m_MediaCodec.configure(mediaFormat, null, null, 0);
                // Reads stride and slice height from the configured format; Decode reads them
                // again on an output format change.
                GetAlignSize();
                m_MediaCodec.start();
            }
            m_BufferInfo = new MediaCodec.BufferInfo();
            Log.d("pgnpp", "pgSysVideoCodec.Init: '" + strMIME + "' success.");
            iErr = 1;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.Init: ex=" + ex.toString());
        }
        return iErr;
    }

    /**
     * Returns 1 when one encoded frame was copied into m_OutData and 0 otherwise; it works only
     * after an encoder Init. It takes at most one frame per call, and any further output stays
     * queued in the codec for later calls.
     */
    public int Encode(int iSizeBmp, int iKeyFrame)
    {
        int     iErr = 0;

        try {
            if (m_iEncode == 0) {
                return iErr;
            }

            if ( (byInData == null) ) {
                return iErr;
            }

            ByteBuffer[] byInBuf = m_MediaCodec.getInputBuffers();
            ByteBuffer[] byOutBuf = m_MediaCodec.getOutputBuffers();

            // Input
            int iInBufId = m_MediaCodec.dequeueInputBuffer(-1);
            // The input dequeue above has no timeout, so the call blocks until the codec frees an
            // input buffer.
            if (iInBufId >= 0) {
                byInBuf[iInBufId].clear();
                byInBuf[iInBufId].put(byInData, 0, iSizeBmp);

                int iFlag = 0;
                if (iKeyFrame != 0) {
                    iFlag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                    // Most encoders ignore the key-frame flag on a raw input buffer, so a sync frame
                    // is also asked for through the codec's parameters, before this frame is queued.
                    Bundle bundle = new Bundle();
                    bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    m_MediaCodec.setParameters(bundle);
                    Log.d("pgnpp", "pgSysVideoCodec.Encode: force key frame");
                }

                // Each queued frame takes the next timestamp from GetFrameTime, which also
                // advances m_iFrameCount.
                m_MediaCodec.queueInputBuffer(iInBufId, 0, iSizeBmp, GetFrameTime(), iFlag);
            }

            // Output
            int iOutBufId = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
            // The first output dequeue waits up to 20000 microseconds (20 ms) and later ones in
            // the loop do not wait. A negative index, such as try-again-later or a format change,
            // ends the loop with nothing copied.
            while (iOutBufId >= 0) {
                int iOutSize = 0;
                m_OutData.iDataSize = iOutSize;
                m_OutData.iKeyFrame = 0;
                iOutSize = m_BufferInfo.size;

                if (m_byBufCache != null) {
                    // Byte 4 is read as the NAL header, which assumes a 4-byte 00 00 00 01 start
                    // code. An H.264 IDR header such as 0x65 puts the cached headers first, so the
                    // frame can be decoded on its own and is flagged as a key frame.
                    if (FrameIsIDR(byOutBuf[iOutBufId].get(4))) {
                        System.arraycopy(m_byBufCache, 0, m_OutData.byData, 0, m_byBufCache.length);
                        byOutBuf[iOutBufId].get(m_OutData.byData, m_byBufCache.length, iOutSize);
                        m_OutData.iDataSize = m_byBufCache.length + iOutSize;
                        m_OutData.iKeyFrame = 1;
                    } else {
                        byOutBuf[iOutBufId].get(m_OutData.byData, 0, iOutSize);
                        m_OutData.iDataSize = iOutSize;
                    }

                    iErr = 1;
                } else {
                    // Frames are dropped until a parameter-set buffer has been seen. Only a buffer
                    // that starts with a 4-byte start code followed by an H.264 SPS (0x67) or an
                    // H.265 VPS (0x40) or SPS (0x42) header is kept.
                    if (FrameIsSPS(byOutBuf[iOutBufId].get(4)) &&
                         byOutBuf[iOutBufId].get(0) == 0 && byOutBuf[iOutBufId].get(1) == 0 &&
                         byOutBuf[iOutBufId].get(2) == 0 && byOutBuf[iOutBufId].get(3) == 1) {
                        m_byBufCache = new byte[iOutSize];
                        byOutBuf[iOutBufId].get(m_byBufCache, 0, iOutSize);
                        Log.d("pgnpp", "pgSysVideoCodec.Encode: Backup SPS head.");
                    } else {
                        String strData = "";
                        for (int i = 0; i < 5; i++) {
                            strData += String.format("%02X ", byOutBuf[iOutBufId].get(i));
                        }
                        Log.d("pgnpp", "pgSysVideoCodec.Encode: There is no SPS head. Data: " + strData);
                    }
                }

                // The buffer goes back to the codec whether or not its bytes were used; breaking
                // after the first copied frame keeps a later frame in the same call from
                // overwriting m_OutData.
                m_MediaCodec.releaseOutputBuffer(iOutBufId, false);
                if (iErr != 0) {
                    break;
                }
                iOutBufId = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 0);
            }
            if ( iErr == 0 ) {
                Log.d("pgnpp", "pgSysVideoCodec.Encode: Not output frame. iSizeBmp=" + iSizeBmp + ", iKeyFrame=" + iKeyFrame);
            }
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.Encode: ex=" + ex.toString());
            iErr = 0;
        }
        return iErr;
    }

    /**
     * Decodes one compressed frame from byInData and returns 1 when a decoded picture was copied
     * into m_OutData, packed at the stream's real size; it works only after a decoder Init.
     */
    public int Decode(int iSizeCmp, int iKeyFrame)
    {
        int     iErr = 0;

        try {
            if (m_iEncode != 0) {
                return iErr;
            }

            if ( (byInData == null) ) {
                return iErr;
            }

            ByteBuffer[] byInBuf = m_MediaCodec.getInputBuffers();
            ByteBuffer[] byOutBuf = m_MediaCodec.getOutputBuffers();

            // Input
            int iInBufId = m_MediaCodec.dequeueInputBuffer(-1);
            // Compressed input goes in with timestamp 0 and no flags; the iKeyFrame argument is
            // only logged.
            if (iInBufId >= 0) {
                int iFlag = 0;
                byInBuf[iInBufId].clear();
                byInBuf[iInBufId].put(byInData, 0, iSizeCmp);
                m_MediaCodec.queueInputBuffer(iInBufId, 0, iSizeCmp, 0, iFlag);
            }

            // Output
            int iOutBufId = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
            // Waits up to 20 ms for output; the do-while(true) below is a block left by break, so
            // at most one picture is taken.
            if (iOutBufId < 0) {
            } else {
                do {
                    // Without a known size there is no m_OutData to copy into, so no picture is
                    // taken.
                    if ( GetDecodeSize() == false ) {
                        break;
                    }

                    int     iOutSize = 0;
                    iOutSize = m_BufferInfo.size;
                    int iAlignWidth = m_iAlignWidth;
                    int iAlignHeight = m_iAlignHeight;

                    if ( m_iSizeXY < iOutSize ) {
                        // Alignment is searched only when the decoder reported no slice height.
                        // The search tries widths of 16 to 128 and, for each, heights from 16 up
                        // to that width, and it takes the first pair whose padded YUV420 size
                        // equals the buffer size. For 1280x720 and a 1413120-byte buffer, 16x16
                        // gives 1280x720, which fails, and 32x32 is the first to give 1280x736.
                        if ( iAlignHeight == 0 ) {
                            // 没有读取到, 计算出对齐方式
                            boolean     bErr = true;
                            if ( iAlignWidth == 0 ) {
                                // 都没有读取到, 列举所有情况计算
                                for (int iTmpAlignW = 16; iTmpAlignW <= 128; iTmpAlignW <<= 1) {
                                    for (int iTmpAlignH = 16; iTmpAlignH <= iTmpAlignW; iTmpAlignH <<= 1) {
                                        iAlignWidth = iTmpAlignW * ((m_iWidth - 1) / iTmpAlignW + 1);
                                        iAlignHeight = iTmpAlignH * ((m_iHeight - 1) / iTmpAlignH + 1);
                                        if ( iAlignWidth * iAlignHeight * 3/2 == iOutSize ) {
                                            bErr = false;
                                            break;
                                        }
                                    }
                                    if ( bErr == false ) {
                                        break;
                                    }
                                }
                            } else {
                                // 读取到宽度, 计算高度
                                for (int iTmpAlignH = 16; iTmpAlignH <= 128; iTmpAlignH <<= 1) {
                                    // With a known stride only the height alignment is searched,
                                    // from 16 to 128.
                                    iAlignHeight = iTmpAlignH * ((m_iHeight - 1) / iTmpAlignH + 1);
                                    if ( iAlignWidth * iAlignHeight * 3/2 == iOutSize ) {
                                        bErr = false;
                                        break;
                                    }
                                }
                            }
                            // 如果还是没获取到, 就按不对齐计算
                            if ( bErr )
                            {
                                // With no match the buffer is treated as unpadded.
                                iAlignWidth = m_iWidth;
                                iAlignHeight = m_iHeight;
                            }
                        }
                    }

                    // A padded frame is first copied whole, then the luma and chroma rows are copied
                    // out at their padded offsets.
                    if ((iAlignWidth > m_iWidth) || (iAlignHeight > m_iHeight)) {
                        // The scratch array holds up to 2*width*height bytes; a larger iOutSize
                        // makes get throw, which ends in a 0 return. It is allocated once per
                        // frame size.
                        if ( m_byBufCache == null ) {
                            m_byBufCache = new byte[m_iSizeXY * 2];
                        }
                        byOutBuf[iOutBufId].get(m_byBufCache, 0, iOutSize);
                        // Rows are copied one by one, as each padded row is iAlignWidth bytes long.
                        for (int y = 0; y < m_iHeight; y++) {
                            System.arraycopy(m_byBufCache, y*iAlignWidth, m_OutData.byData, y*m_iWidth, m_iWidth);
                        }
                        // Chroma starts after the whole padded luma plane; for 1280x736 that offset
                        // is 942080. Semi-planar chroma is one plane of interleaved rows; planar
                        // chroma is U then V, each with half the row length and stride, and V
                        // starts after the whole padded U plane.
                        int iPlanes = (m_iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) ? 2 : 1;
                        for (int i = 0; i < iPlanes; i++) {
                            for (int y = 0; y < m_iHeight/2; y++) {
                                System.arraycopy(m_byBufCache, iAlignWidth*iAlignHeight + i*(iAlignWidth/iPlanes)*(iAlignHeight/2) + y*(iAlignWidth/iPlanes),
                                        m_OutData.byData, m_iSizeXY + i*(m_iSizeUV/iPlanes) + y*(m_iWidth/iPlanes), m_iWidth/iPlanes);
                            }
                        }
                        // The packed result is width*height*3/2 bytes, 1382400 for 1280x720.
                        m_OutData.iDataSize = m_iSizeXY + m_iSizeUV;
                    } else {
                        // With no padding the decoder's buffer is copied as it stands, in the
                        // decoder's own color layout.
                        byOutBuf[iOutBufId].get(m_OutData.byData, 0, iOutSize);
                        m_OutData.iDataSize = iOutSize;
                    }

                    m_MediaCodec.releaseOutputBuffer(iOutBufId, false);
                    iErr = 1;
                    break;
                } while ( true );
            }

            // A format change yields no picture; it refreshes the size (only while that is still
            // unknown) and the stride and slice height before the next call.
            if (iOutBufId < 0) {
                if (iOutBufId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    GetDecodeSize();
                    GetAlignSize();
                }
            }
            if ( iErr == 0 ) {
                Log.d("pgnpp", "pgSysVideoCodec.Decode: Not output frame. iSizeCmp=" + iSizeCmp + ", iKeyFrame=" + iKeyFrame + ", iErr=" + iOutBufId);
            }
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.Decode: ex=" + ex.toString());
            iErr = 0;
        }
        return iErr;
    }

    /**
     * Stops and releases the codec if there is one and resets the timing and color state so Init
     * can run again; m_CodecInfo and the encode mode keep their values.
     */
    public void Clean()
    {
        try {
            if (m_MediaCodec != null) {
                m_MediaCodec.stop();
                m_MediaCodec.release();
                m_MediaCodec = null;
                m_byBufCache = null;
                m_OutData = null;
                byInData = null;
            }
            m_BufferInfo = null;
            m_iColorFormat = -1;
            m_iFrameInterval = -1;
            m_iFrameCount = 0;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.Clean: ex=" + ex.toString());
        }
    }

    /**
     * Null until a CheckCodec call has succeeded.
     */
    public CodecInfo GetCodecInfo()
    {
        return m_CodecInfo;
    }

    /**
     * In decode mode this is null until the first picture's size is known, and GetDecodeSize
     * replaces the instance when it allocates new buffers.
     */
    public OutData GetData()
    {
        return m_OutData;
    }

    /**
     * Picks the first codec in list order whose direction matches and that lists the MIME type,
     * then its first advertised color format that is YUV420 semi-planar or planar. On success it
     * stores that format in m_iColorFormat and m_CodecInfo; on failure or an exception it returns
     * false and leaves both as they were.
     */
    private boolean CheckCodec(String strMIME, boolean isEncoder)
    {
        try {
            MediaCodecInfo codecInfo = null;
            // 搜索所有编解码器
            int iCodecNum = MediaCodecList.getCodecCount();
            for (int i = 0; i < iCodecNum; i++) {
                MediaCodecInfo mCodecInfo = MediaCodecList.getCodecInfoAt(i);
                if (mCodecInfo.isEncoder() == isEncoder) {
                    String[] strList = mCodecInfo.getSupportedTypes();
                    for (int j = 0; j < strList.length; j++) {
                        if (strList[j].equals(strMIME)) {
                            codecInfo = mCodecInfo;
                            break;
                        }
                    }
                    if (codecInfo != null) {
                        break;
                    }
                }
            }

            if (codecInfo == null) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, Not support '" + strMIME + "' codec!" );
                return false;
            }

            // 判断色彩模式
            int iColorFormat = -1;
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(strMIME);
            // The order of the advertised list decides between the two layouts: the first entry of
            // either kind wins.
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, support color format=" + capabilities.colorFormats[i]);
                if ( capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ) {
                    // YUV420打包
                    iColorFormat = capabilities.colorFormats[i];
                    break;
                } else if ( capabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ) {
                    // YUV420分离
                    iColorFormat = capabilities.colorFormats[i];
                    break;
                }
            }

            if ( iColorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar &&
                 iColorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ) {
                Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, Not support 'YUV420SP' or 'YUV420P' color format!");
                return false;
            }

            m_iColorFormat = iColorFormat;

            m_CodecInfo = new CodecInfo();

            // 设置CodecInfo色彩模式
            if ( iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ) {
                // YUV420打包
                m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420SP;
            } else if ( iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ) {
                // YUV420分离
                m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420P;
            }

            return true;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoCodec.CheckCodec, ex=" + ex.toString());
            return false;
        }
    }

    /**
     * Presentation time in microseconds: frame n gets n*interval + 128, so at 30 fps frames 0, 1
     * and 2 get 128, 33128 and 66128.
     */
    private long GetFrameTime()
    {
        long lFrameTime = (long) m_iFrameCount * m_iFrameInterval + 128;
        ++m_iFrameCount;
        return lFrameTime;
    }

    /**
     * H.264 NAL unit types, held in the low five bits of the NAL header byte.
     */
    private static final int H264NAL_TYPE_NAL = 0;
    private static final int H264NAL_TYPE_SLICE = 1;
    private static final int H264NAL_TYPE_SLICE_DPA = 2;
    private static final int H264NAL_TYPE_SLICE_DPB = 3;
    private static final int H264NAL_TYPE_SLICE_DPC = 4;
    private static final int H264NAL_TYPE_SLICE_IDR = 5;
    private static final int H264NAL_TYPE_SEI = 6;
    private static final int H264NAL_TYPE_SPS = 7;
    private static final int H264NAL_TYPE_PPS = 8;
    /**
     * For H.264 the type is iHead & 0x1F, so 0x67 gives 7. For H.265 it is bits 1 to 6, so 0x40
     * gives 32 and 0x42 gives 33, and VPS counts as a match here too. Any other codec ID yields
     * false.
     */
    private boolean FrameIsSPS(int iHead) {
        boolean bIsSPS = true;
        if ( m_iCodecID == CODEC_VIDEO_H264) {
            if ( (iHead & 0x1F) != H264NAL_TYPE_SPS ) {
                bIsSPS = false;
            }
        } else if ( m_iCodecID == CODEC_VIDEO_H265) {
            switch ( (iHead & 0x7E) >> 1 ) {
                case H265NAL_UNIT_VPS:
                case H265NAL_UNIT_SPS: {
                    break;
                }
                default: {
                    bIsSPS = false;
                    break;
                }
            }
        } else {
            bIsSPS = false;
        }
        return bIsSPS;
    }

    /**
     * H.265 NAL unit types, held in bits 1 to 6 of the first NAL header byte.
     */
    private static final int H265NAL_UNIT_CODED_SLICE_TRAIL_N = 0;
    private static final int H265NAL_UNIT_CODED_SLICE_TRAIL_R = 1;
    private static final int H265NAL_UNIT_CODED_SLICE_TSA_N = 2;
    private static final int H265NAL_UNIT_CODED_SLICE_TLA_R = 3;
    private static final int H265NAL_UNIT_CODED_SLICE_STSA_N = 4;
    private static final int H265NAL_UNIT_CODED_SLICE_STSA_R = 5;
    private static final int H265NAL_UNIT_CODED_SLICE_RADL_N = 6;
    private static final int H265NAL_UNIT_CODED_SLICE_RADL_R = 7;
    private static final int H265NAL_UNIT_CODED_SLICE_RASL_N = 8;
    private static final int H265NAL_UNIT_CODED_SLICE_RASL_R = 9;
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_W_LP = 16;
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_W_RADL = 17;
    private static final int H265NAL_UNIT_CODED_SLICE_BLA_N_LP = 18;
    private static final int H265NAL_UNIT_CODED_SLICE_IDR_W_RADL = 19;
    private static final int H265NAL_UNIT_CODED_SLICE_IDR_N_LP = 20;
    private static final int H265NAL_UNIT_CODED_SLICE_CRA = 21;
    private static final int H265NAL_UNIT_VPS = 32;
    private static final int H265NAL_UNIT_SPS = 33;
    private static final int H265NAL_UNIT_PPS = 34;
    private static final int H265NAL_UNIT_ACCESS_UNIT_DELIMITER = 35;
    private static final int H265NAL_UNIT_EOS = 36;
    private static final int H265NAL_UNIT_EOB = 37;
    private static final int H265NAL_UNIT_FILLER_DATA = 38;
    private static final int H265NAL_UNIT_PREFIX_SEI = 39;
    private static final int H265NAL_UNIT_SUFFIX_SEI = 40;
    private static final int H265NAL_UNIT_INVALID = 64;
    /**
     * True for an H.264 IDR slice (type 5, header 0x65) and for the H.265 random-access types 16
     * to 21; for example 0x26 gives 19. Any other codec ID yields false. iHead is a sign-extended
     * byte, and the masks drop its high bits.
     */
    private boolean FrameIsIDR(int iHead) {
        boolean bIsIDR = true;
        if ( m_iCodecID == CODEC_VIDEO_H264) {
            if ( (iHead & 0x1F) != H264NAL_TYPE_SLICE_IDR ) {
                bIsIDR = false;
            }
        } else if ( m_iCodecID == CODEC_VIDEO_H265) {
            switch ( (iHead & 0x7E) >> 1 ) {
                case H265NAL_UNIT_CODED_SLICE_BLA_W_LP:
                case H265NAL_UNIT_CODED_SLICE_BLA_W_RADL:
                case H265NAL_UNIT_CODED_SLICE_BLA_N_LP:
                case H265NAL_UNIT_CODED_SLICE_IDR_W_RADL:
                case H265NAL_UNIT_CODED_SLICE_IDR_N_LP:
                case H265NAL_UNIT_CODED_SLICE_CRA: {
                    break;
                }
                default: {
                    bIsIDR = false;
                    break;
                }
            }
        } else {
            bIsIDR = false;
        }
        return bIsIDR;
    }

    /**
     * Reads the decoder's row stride and slice height. A value that is missing or not positive is
     * stored as 0, meaning unknown.
     */
    private void GetAlignSize() {
        // Called in Init after configure and in Decode on a format change; a null format keeps the
        // previous values.
        MediaFormat     mediaFormat = m_MediaCodec.getOutputFormat();
        if ( mediaFormat != null ) {
            int iTmp = mediaFormat.containsKey(MediaFormat.KEY_STRIDE) ? mediaFormat.getInteger(MediaFormat.KEY_STRIDE) : 0;
            m_iAlignWidth = (iTmp > 0) ? iTmp : 0;
            iTmp = mediaFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? mediaFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : 0;
            m_iAlignHeight = (iTmp > 0) ? iTmp : 0;
        }
    }

    /**
     * Returns true once the picture size is known. While it is not, it reads width and height from
     * the decoder's output format; when both are positive it sets the size fields and reallocates
     * byInData and m_OutData at width*height*3 bytes. getInteger throws for a missing key, which
     * shows up as a 0 return from Decode.
     */
    private boolean GetDecodeSize() {
        if ( m_iWidth != 0 && m_iHeight != 0 ) {
            return true;
        }
        MediaFormat     mediaFormat = m_MediaCodec.getOutputFormat();
        if ( mediaFormat != null ) {
            int iWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            int iHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if ( (iWidth > 0) && (iHeight > 0) ) {
                if ( (iWidth != m_iWidth) || (iHeight != m_iHeight)) {
                    m_iWidth = iWidth;
                    m_iHeight = iHeight;

                    int iMax = m_iWidth * m_iHeight * 3;
                    byInData = new byte[iMax];
                    m_OutData = new OutData(iMax);
                    m_OutData.iWidth = iWidth;
                    m_OutData.iHeight = iHeight;

                    m_iSizeXY = m_iWidth * m_iHeight;
                    m_iSizeUV = m_iSizeXY / 2;
                    // The scratch array is dropped so that Decode allocates one matching the new
                    // size.
                    m_byBufCache = null;
                    Log.d("pgnpp", "pgSysVideoCodec.GetDecodeSize: m_iWidth=" + m_iWidth + ", m_iHeight=" + m_iHeight);
                }
            }
        }

        if (m_iWidth == 0 || m_iHeight == 0) {
            return false;
        }

        return true;
    }
}
