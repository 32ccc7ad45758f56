/*
 * Shows a list of photos using a fixed pool of nine ImageViews, added as children at construction
 * and hidden until used. setPictureData first clears every pooled view, then copies each photo's
 * full and thumbnail URL into two parallel arrays. It then sizes one pooled view per photo, in
 * order, to fit maxWidth and loads the thumbnail into it. Tapping a picture opens the photo viewer
 * activity with its index and both URL arrays.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ScreenUtil;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PostInfoResponsePicListview extends LinearLayout {
    /**
     * Raw list of the nine pooled ImageViews in child order; index i shows photo i.
     */
    private List imageViews;

    String[] thumbnailUrls;
    String[] urls;
    ImageLoader imageLoader;
    Context context;
    /**
     * Screen width less 75 dp, in pixels: at density 2 on a 1080-pixel screen, 1080 - 150 = 930.
     */
    int maxWidth;


    public PostInfoResponsePicListview(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PostInfoResponsePicListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PostInfoResponsePicListview(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @SuppressLint("NewApi")
    public PostInfoResponsePicListview(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    private void initViews() {
        imageLoader = ImageLoader.getInstance();
        maxWidth = (int) (ScreenUtil.getScreenWidth(context) - 75 * GPApplication.density);
        imageViews = new ArrayList();

        // The views are created once here and reused for every setPictureData call; unused ones
        // stay GONE.
        for (int i = 0; i < 9; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setVisibility(View.GONE);
            imageViews.add(imageView);
            this.addView(imageView);
        }
    }

    public void clearImages() {
        // Returns without work if the pool has not been built.
        if (imageViews == null) {
            return;
        }

        // Each view's bitmap is recycled, the view is emptied and hidden, and the old drawable's
        // callback is cleared so the drawable no longer refers to the view.
        for (Object bitmapView : imageViews) {
            ImageView view = (ImageView) bitmapView;
            Drawable d = view.getDrawable();

            if (d != null && d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                if (b != null) {
                    b.recycle();
                }
            }
            view.setImageBitmap(null);
            view.setVisibility(View.GONE);
            if (d != null) {
                d.setCallback(null);
            }
        }
    }

    public void setPictureData(List data) {
        clearImages();

        // Index i of urls and thumbnailUrls belongs to the same photo; the tap handler passes both
        // arrays with that index.
        urls = new String[data.size()];
        thumbnailUrls = new String[urls.length];
        for (int index = 0; index < data.size(); index++) {
            urls[index] = ((PhotoInfo) data.get(index)).getUrl();
            thumbnailUrls[index] = ((PhotoInfo) data.get(index)).getThumbnailUrl();
        }

        for (int i = 0; i < data.size(); i++) {
            PhotoInfo info = (PhotoInfo) data.get(i);

            // Zero sizes become 1, so the divisions below never divide by zero.
            int imageHeight = info.getHeight() == 0 ? 1 : info.getHeight();
            int imageWidth = info.getWidth() == 0 ? 1 : info.getWidth();

            int actualHeight = maxWidth * imageHeight / imageWidth;

            int actualWidth = imageWidth;
            int actualHeihget = imageHeight;

            // Only wider images are scaled down, keeping the aspect ratio: 1860 by 1000 with
            // maxWidth 930 becomes 930 by 500. Narrower ones keep their own pixel size.
            if (imageWidth > maxWidth) {
                actualWidth = maxWidth;
                actualHeihget = maxWidth * imageHeight / imageWidth;
            }

            ImageView bitmapView = (ImageView) imageViews.get(i);
            bitmapView.setVisibility(View.VISIBLE);
            LayoutParams params = new LayoutParams(actualWidth, actualHeihget);
            // 10 dp gap under each picture.
            params.bottomMargin = (int) (10 * GPApplication.density);
            bitmapView.setLayoutParams(params);

            // Final copy of the index for the listener. The URL arrays are read from the fields at
            // tap time, so they reflect the latest setPictureData call.
            final int fI = i;
            bitmapView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击打开viewpager图片界面
                    Intent intent = new Intent(context, PicGetOnlineViewpagerActivity.class);
                    intent.putExtra("position", fI);// 0,1...
                    intent.putExtra("urls", urls);
                    intent.putExtra("ThumbnailUrls", thumbnailUrls);
                    // Needed because context may not be an Activity, and starting an activity from
                    // a non-Activity context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // Loads the thumbnail rather than the full URL, passing the default big-picture
            // drawable.
            imageLoader.displayImage(info.getThumbnailUrl(), bitmapView, R.drawable.icon_default_big_pic);
        }
    }
}
