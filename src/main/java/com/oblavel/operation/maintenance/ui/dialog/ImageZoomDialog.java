/*
 * Shows one image, loaded by URL, in a dialog with a close button, and lets the user drag it with
 * one finger or pinch-zoom it with two. Every touch edits a Matrix that is applied to the
 * ImageView after the event. mode tracks the gesture: 0 idle, 1 drag, 2 zoom. startMatrix
 * snapshots the matrix when a gesture begins, and savedMatrix is rebuilt from that snapshot on
 * each move, so movement is measured from the gesture's start rather than accumulated event by
 * event.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.utils.GlideUtils;

/**
 * 图片点击放大对话框
 */

public class ImageZoomDialog extends Dialog {

    private Context context;

    private String imageUrl;

    private RelativeLayout root;

    private ImageView image;

    private ImageView closeButton;

    private int mode = 0;

    private Matrix savedMatrix = new Matrix();
    private Matrix startMatrix = new Matrix();

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();

    /**
     * Finger spacing when a pinch begins; the zoom factor is the current spacing divided by this
     * value.
     */
    private float oldDistance = 1f;

    public ImageZoomDialog(@NonNull Context context, String imageUrl) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_max);
        setCancelable(true);

        root = (RelativeLayout) findViewById(R.id.ll_dialog_maximage);

        image = (ImageView) findViewById(R.id.iv_dialog_maxPicture);
        closeButton = (ImageView) findViewById(R.id.iv_image_diss);

        GlideUtils.loadRobotImage(context, imageUrl, image);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView imageView = (ImageView) v;
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 主点按下
                    case MotionEvent.ACTION_DOWN:
                        // Seeding from the view's current matrix lets a new drag continue from
                        // where the last gesture left the image.
                        savedMatrix.set(imageView.getImageMatrix());
                        startMatrix.set(savedMatrix);

                        startPoint.set(event.getX(), event.getY());
                        mode = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDistance = calculateSpacing(event);

                        // Pinches that start with the fingers 10 px apart or less are ignored,
                        // which also keeps the later division away from a near-zero spacing.
                        if (oldDistance > 10f) {
                            startMatrix.set(savedMatrix);
                            midPoint = calculateMidPoint(event);
                            mode = 2;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger ends the gesture, so the remaining finger does
                        // nothing until a fresh ACTION_DOWN.
                        mode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == 1) {
                            savedMatrix.set(startMatrix);
                            // Example: the drag started at (100,200) and the finger is now at
                            // (130,180), so the image moves 30 right and 20 up from the snapshot.
                            savedMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (mode == 2) {
                            float spacing = calculateSpacing(event);
                            if (spacing > 10f) {
                                savedMatrix.set(startMatrix);
                                // Example: the fingers started 100 apart and are now 150 apart,
                                // giving scale 1.5 around the starting midpoint; at 50 apart the
                                // scale is 0.5.
                                float scale = spacing / oldDistance;
                                savedMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                        break;
                    default:
                        break;
                }
                imageView.setImageMatrix(savedMatrix);
                // Returning true consumes the down event, so the view keeps receiving the move and
                // up events that follow.
                return true;
            }
        });
    }

    private PointF calculateMidPoint(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;

        return new PointF(x, y);
    }

    /**
     * Euclidean distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50. It
     * needs two pointers, which both calling cases have.
     */
    private float calculateSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }
}
