/*
 * Full-screen image viewer that reads a list of image URLs and a start index from the launching
 * Intent and shows them in a TouchViewPager. It keeps a "current/total" text in step with the
 * selected page. Each page is built by the inner PagerAdapter, which loads its URL with Glide and
 * shows a progress bar until the load ends. Touch positions reported by the pager decide whether a
 * tap or a downward swipe closes the screen; the press coordinates stored there are also read by
 * the activity's own onTouchEvent.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.utils.ToastUtils;
import com.oblavel.operation.maintenance.widget.TouchViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：ViewPager大图显示
 */
public class LookBigImageActivity extends BaseActivity{
    private TouchViewPager viewPager;
    private LinearLayout indicatorGroup;
    private TextView indicatorText;


    /**
     * Zero-based index of the first page to show; it is 0 when the extra is absent.
     */
    private int startPosition;
    private ArrayList<String> imageUrls;

    private List<View> dotViews = new ArrayList<View>();

    /**
     * Coordinates of the last press and release, in pixels, shared between the pager's touch
     * listener and onTouchEvent.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_image);

        setupViews();
        initViews();
    }

    public void setupViews() {
        startPosition = getIntent().getIntExtra("startPos", 0);
        // May be null when the extra is missing; the adapter and the indicator both treat null as
        // an empty list.
        imageUrls = getIntent().getStringArrayListExtra("imgUrls");

        //绑定
        viewPager = (TouchViewPager)findViewById(R.id.vp_image);
        indicatorGroup = (LinearLayout)findViewById(R.id.guideGroup);
        indicatorText = (TextView)findViewById(R.id.image_indicator);


        ImagePagerAdapter adapter = new ImagePagerAdapter(this);
        adapter.setImages(imageUrls);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dotViews.size(); i++) {
                    dotViews.get(i).setSelected(i == position);
                }
                // Pages are zero-based and the indicator is one-based, so page 2 shows as 3.
                updateIndicator(position + 1, imageUrls);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When startPosition is 0 the pager is already on that page and no onPageSelected fires,
        // which is why the indicator is also set directly at the end of this method.
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnViewPagerTouchEventListener(new TouchViewPager.OnViewPagerTouchEventListener() {
            @Override
            public void onTouchDown(MotionEvent event) {
                downX = event.getX();
                downY = event.getY();
            }

            @Override
            public void onTouchUp(MotionEvent event) {
                upX = event.getX();
                upY = event.getY();
                float lengthX = Math.abs(upX - downX);
                float lengthY = Math.abs(upY - downY);
                // A release within 2 pixels of the press on both axes counts as a tap. Otherwise,
                // a move of more than 100 pixels down with under 50 pixels of sideways drift
                // counts as a downward swipe. For example, press (100,200) and release (120,350)
                // gives 20 across and 150 down, so the screen closes.
                if (lengthX < 2 && lengthY < 2) {
                    //点击小于两个像素点，关闭页面
                    finish();
                } else if (upY - downY > 100 && lengthX < 50) {
                    //往下滑，关闭页面
                    finish();
                }
            }
        });
        // 设置默认第一张图的位置标识
        updateIndicator(startPosition + 1, imageUrls);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
        }
        // downY here is the value last stored by the pager's touch listener. A release more than
        // 50 pixels below it shows a toast, and returning true consumes every event that reaches
        // the activity.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
            if(upY - downY > 50){
                ToastUtils.showToast(this, "向下滑");
            }
        }
        return true;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Starts empty and is replaced only by a non-null list, so getCount is 0 until images are
         * set.
         */
        private List<String>  images = new ArrayList<String>();
        private LayoutInflater inflater;
        private ImageView currentImage = null;
        private Context context;

        public ImagePagerAdapter(Context c) {
            context = c;
            inflater = LayoutInflater.from(c);
        }

        public void setImages(List<String> images) {
            if (images != null) this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The inflated root is cast to FrameLayout below, so item_pager_image must have a
            // FrameLayout as its root.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            if (imageLayout != null) {
                ImageView imageView = (ImageView)imageLayout.findViewById(R.id.image);
                currentImage = new ImageView(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageView.getWidth()/2, imageView.getHeight()/2);
                lp.gravity = Gravity.CENTER;
                currentImage.setLayoutParams(lp);
                currentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((FrameLayout) imageLayout).addView(currentImage);

                final ProgressBar progressBar = new ProgressBar(context);
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp2.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(lp2);
                ((FrameLayout) imageLayout).addView(progressBar);

                // Glide loads into the layout's own image view. The 0.1 thumbnail shows a
                // tenth-size version first, both the source and the resized results are cached on
                // disk, and a failed load shows the default robot background.
                String url = images.get(position);
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.mipmap.robot_defult_bg))
                        .thumbnail(0.1f)
                        .into(new DrawableImageViewTarget(imageView) {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                super.onResourceReady(drawable, transition);
                                // The progress bar is visible from the start of the load until the
                                // image is ready or the load fails.
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                progressBar.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                // Adding at index 0 puts the page beneath the container's existing children. The
                // same View is returned as the page key, which isViewFromObject compares against.
                view.addView(imageLayout, 0);
            }
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the View returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // The adapter keeps no state of its own to save or restore.
            return null;
        }
    }

    /**
     * position is one-based. The text view is made visible on the first call if the layout hid it.
     */
    private void updateIndicator(int position, ArrayList<String> images) {
        // 更新指示器
        if (indicatorText.getVisibility() != View.VISIBLE) {
            indicatorText.setVisibility(View.VISIBLE);
        }
        // This shows current/total, for example "3/5". A missing list counts as empty, as in the
        // adapter.
        indicatorText.setText(position + "/" + (images == null ? 0 : images.size()));
    }


}
