/*
 * Loads a picture into this ImageView when it is attached to a window, using the first non-empty
 * URL in the order icon, image, thumbnail. URLs ending in "svg" are fetched and rasterized in the
 * background by DrawSvgImageTask. The rest go through Glide with disk caching off, and image and
 * thumbnail requests add the headers TextRuleUtil.getHeadersByURL returns for URLs matching the
 * configured server addresses. The setters only store a URL, so they must be called before
 * attachment for it to load, and every attach starts a new request.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import com.bumptech.glide.load.model.LazyHeaders;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caverock.androidsvg.SVG;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import unnamed.DisplayUtils;
import unnamed.Logger4;

/**
 * 아이콘, 이미지, 썸네일 url의 이미지를 불러와 그림. svg 이미지도 지원함.
 */
public class AppImageView extends AppCompatImageView {

     private static final String TAG_LOG = "AppImageView";
     private static final String SVG_SUFFIX = "svg";
     private String mIconUrl = null;
     private String mImageUrl = null;
     private String mThumbnailUrl = null;

     public AppImageView(Context context) {
          super(context);
     }

     @Override
     public void onAttachedToWindow() {
          super.onAttachedToWindow();

          // 액션 버튼 이미지 (SVG 지원)
          if (!TextUtils.isEmpty(mIconUrl)) {
               if( isSvgFileUrl(mIconUrl)) {
                    new DrawSvgImageTask(AppImageView.this, mIconUrl).execute();
               } else {
                    // Icon requests go out without auth headers. The no-argument CustomTarget asks
                    // Glide for the original size, and the application context ties the request to
                    // the application rather than to this view's activity.
                    Glide.with(getContext().getApplicationContext())
                            .load(mIconUrl)
                            .placeholder(R.drawable.app_message_title_icon_loading)
                            .error(R.drawable.app_message_title_icon_loading_fail)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new CustomTarget<Drawable>() {
                               @Override
                               public void onResourceReady(Drawable resource,
                                                           Transition<? super Drawable> transition) {
                                    setImageDrawable(resource);
                               }

                               // Glide calls this when the request is cleared; swapping in the
                               // placeholder, which may be null, stops this view from showing a
                               // resource Glide may reuse.
                               @Override
                               public void onLoadCleared(Drawable placeholder) {
                                    setImageDrawable(placeholder);
                               }
                            });
               }
          } else if (!TextUtils.isEmpty(mImageUrl)) {
               if( isSvgFileUrl(mImageUrl)) {
                    new DrawSvgImageTask(AppImageView.this, mImageUrl).execute();
               } else {
                    // 지정된 서버의 url이면 인증 header를 붙여서 요청함
                    HashMap<String, String> headerMap = TextRuleUtil.getHeadersByURL(mImageUrl);

                    GlideUrl url;
                    // A null map means the URL matched no server address or no module was
                    // available; an empty header set is used then.
                    if (headerMap != null) {
                         LazyHeaders.Builder builder = new LazyHeaders.Builder();
                         for(Map.Entry<String, String> header : headerMap.entrySet()){
                              builder.addHeader(header.getKey(), header.getValue());
                         }
                         url = new GlideUrl(mImageUrl, builder.build());

                    } else {
                         url = new GlideUrl(mImageUrl, new LazyHeaders.Builder().build());
                    }

                    Glide.with(getContext().getApplicationContext())
                            .load(url)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new CustomTarget<Drawable>() {
                               @Override
                               public void onLoadStarted(Drawable placeholder) {
                                    // Loading and failure drawables are set in these callbacks
                                    // instead of through placeholder() and error().
                                    setImageDrawable(getContext().getResources().getDrawable(R.drawable.app_message_image_loading));
                               }

                               @Override
                               public void onLoadFailed(Drawable errorDrawable) {
                                    Logger4.logError("mImageUrl onLoadFailed : " + mImageUrl, TAG_LOG);
                                    setImageDrawable(getContext().getResources().getDrawable(R.drawable.app_message_image_loading_fail));
                               }

                               @Override
                               public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                                    setImageDrawable(resource);
                                    // On success only, the plain tag is set to the image URL; it
                                    // is separate from the R.id.link_url tag that DrawSvgImageTask
                                    // uses.
                                    setTag(mImageUrl);
                               }

                               @Override
                               public void onLoadCleared(Drawable placeholder) {
                                    setImageDrawable(placeholder);
                               }
                          });
               }
          } else if (!TextUtils.isEmpty(mThumbnailUrl)) {
               if (isSvgFileUrl(mThumbnailUrl)) {
                    new DrawSvgImageTask(AppImageView.this, mThumbnailUrl).execute();
               } else {
                    HashMap<String, String> headerMap = TextRuleUtil.getHeadersByURL(mThumbnailUrl);

                    GlideUrl url;
                    if (headerMap != null) {
                         LazyHeaders.Builder builder = new LazyHeaders.Builder();
                         for(Map.Entry<String, String> header : headerMap.entrySet()){
                              builder.addHeader(header.getKey(), header.getValue());
                         }
                         url = new GlideUrl(mThumbnailUrl, builder.build());
                    } else {
                         url = new GlideUrl(mThumbnailUrl, new LazyHeaders.Builder().build());
                    }

                    // Thumbnails load straight into this view, so Glide sizes the request to the
                    // view and shows the placeholder and error drawables itself.
                    Glide.with(getContext().getApplicationContext())
                            .load(url)
                            .placeholder(getResources().getDrawable(R.drawable.app_message_image_loading))
                            .error(getResources().getDrawable(R.drawable.app_message_thumbnail_loading_fail))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(this);
               }
          }
     }

     /**
      * This is a lowercase suffix test on the whole string: "a.SVG" matches and "a.svg?v=1" does
      * not. ".../getsvg" also matches, since no dot is required.
      */
     private boolean isSvgFileUrl(final String imageUrl) {
          if (TextUtils.isEmpty(imageUrl) || !imageUrl.toLowerCase().endsWith(SVG_SUFFIX)) {
               return false;
          }
          return true;
     }

     public void setIconUrl(final String url) {
          mIconUrl = url;
     }

     public void setImageUrl(final String url) {
          mImageUrl = url;
     }

     public void setThumbnailUrl(final String url) {
          mThumbnailUrl = url;
     }

     public AppImageView(Context context, AttributeSet attrs) {
          this(context, attrs, 0);
     }

     public AppImageView(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
     }

     /**
      * Downloads an SVG in the background, renders it into a bitmap and applies it on the main
      * thread. The URL is written to the view's R.id.link_url tag when the task is built and
      * checked again before applying. If a newer task has retagged the view, the older result is
      * dropped. The WeakReference lets the view be collected while the download runs.
      */
     public class DrawSvgImageTask extends AsyncTask<String, Void, Object> {
          private static final String TAG = "DrawSvgImageTask";
          private final String mImageUrl;
          private final WeakReference<AppImageView> mRefAppImageView;


          /**
           * Tagging happens in the constructor, before execute, so only the URL of the latest task
           * created for a view is accepted in onPostExecute.
           */
          private DrawSvgImageTask(final AppImageView imageView, final String url) {
               mImageUrl = url;
               imageView.setTag(R.id.link_url, mImageUrl);
               mRefAppImageView = new WeakReference<>(imageView);

               Logger4.logWarning("DrawSvgImageTask : mImageUrl : " + url, TAG_LOG);
          }

          @Override
          public void onPreExecute() {
          }

          @Override
          public Object doInBackground(String... params) {
               // Returns either the Bitmap or the caught exception rather than throwing; the
               // connection is disconnected in both cases.
               HttpURLConnection urlConnection = null;
               Object result;
               try {
                    urlConnection = (HttpURLConnection) new URL(mImageUrl).openConnection();

                    if (null == urlConnection) {
                         throw new IOException("UrlConnection must be not null.");
                    }

                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestMethod("GET");
                    // Cache-Control no-transform asks intermediaries not to alter the body;
                    // setUseCaches(false) skips any local HTTP cache.
                    urlConnection.setRequestProperty("cache-control", "no-transform");
                    // Connect and read each give up after 10 seconds; a timeout is caught below
                    // and becomes the result.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    urlConnection.connect();

                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

                    SVG svg = SVG.getFromInputStream(inputStream);

                    // A document width of -1 means the SVG gave no usable width, which the bitmap
                    // size below needs, so it is raised as an error.
                    if (-1 == svg.getDocumentWidth()) {
                         int contentLength = urlConnection.getContentLength();
                         Logger4.logError("svg download fail! " + mImageUrl + "  contentLength:" + contentLength, TAG_LOG);
                         throw new IllegalArgumentException("Unknown SVG file url");
                    }

                    final Context context = CommonApplication.getAppContext();

                    final float density = context.getResources().getDisplayMetrics().density;

                    // Both dimensions pass through dpToPxRounded, and the canvas is then scaled by
                    // display density, so at density 2 a 24-unit line covers 48 pixels.
                    final Bitmap bitmap = Bitmap.createBitmap(DisplayUtils.dpToPxRounded(context, svg.getDocumentWidth()), DisplayUtils.dpToPxRounded(context, svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    // Filling with white first makes transparent parts of the SVG show as white.
                    canvas.drawRGB(0xff, 0xff, 0xff);
                    canvas.scale(density, density);
                    svg.renderToCanvas(canvas);
                    result = bitmap;
               } catch (Exception e) {
                    Logger4.logException(e, TAG);
                    e.printStackTrace();
                    result = e;
               } finally {
                    if (null != urlConnection) {
                         urlConnection.disconnect();
                    }
               }
               return result;
          }

          @Override
          public void onPostExecute(final Object result) {
               // An exception result is ignored, leaving the current drawable. A bitmap is applied
               // only if the view still exists and its link_url tag still equals this task's URL.
               if (result instanceof Bitmap) {
                    final AppImageView imageView = mRefAppImageView.get();
                    if (null != imageView) {
                         if (imageView.getTag(R.id.link_url) instanceof String && TextUtils.equals((String) imageView.getTag(R.id.link_url), mImageUrl)) {
                              imageView.setImageBitmap((Bitmap) result);
                         }
                    }
               }
          }
     }
}
