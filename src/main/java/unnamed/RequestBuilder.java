/*
 * Gathers Glide RequestOptions and a few extras, then build turns them into a Glide request: GIF
 * or drawable decoding, the model, the options, an optional thumbnail, and a RequestListener that
 * forwards to ResultHandler2 after converting the drawable. into(ImageView) lets Glide drive the
 * view itself. into(ImageTarget) wraps the target in a TargetAdapter, which relays Glide's size
 * and lifecycle calls and lets the target pause, resume or query the request through TaskControl.
 * toResource turns each loaded drawable into the loader's own resource type.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.nio.ByteBuffer;

/**
 * One image request of the app's image loader: the model, the placeholder and error drawables,
 * the cache strategy, size, thumbnail, transformations and listener, then {@code into(...)} an
 * ImageView or an {@link ImageTarget}. The request is run by the served Glide 4.12; a target
 * receives the picture as an {@link AnimatedDrawableBase} ({@link BitmapDrawableResource} for a
 * still picture, {@link GifData} for an animated GIF).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RequestBuilder {

    public final Context context;
    public final com.bumptech.glide.RequestManager glideRequests;
    public final Object model;
    // Each setter stores the options that the call returns, so chaining works whether Glide
    // changes this object or hands back a new one.
    public RequestOptions options = new RequestOptions();
    public boolean asGif;
    // The default 0 means no thumbnail; only a value above 0 is applied.
    public float thumbnailMultiplier;
    // When this is null, build attaches no RequestListener.
    public ResultHandler2 resultHandler;

    public RequestBuilder(Context context, com.bumptech.glide.RequestManager glideRequests, Object model) {
        this.context = context;
        this.glideRequests = glideRequests;
        this.model = model;
    }

    /** Loads the model as an animated GIF only; a picture of another kind fails. */
    public RequestBuilder asGif() {
        asGif = true;
        return this;
    }

    public RequestBuilder placeholder(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    public RequestBuilder placeholder(Drawable drawable) {
        options = options.placeholder(drawable);
        return this;
    }

    public RequestBuilder error(int resourceId) {
        options = options.error(resourceId);
        return this;
    }

    public RequestBuilder error(Drawable drawable) {
        options = options.error(drawable);
        return this;
    }

    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        options = options.diskCacheStrategy(strategy);
        return this;
    }

    public RequestBuilder skipMemoryCache(boolean skip) {
        options = options.skipMemoryCache(skip);
        return this;
    }

    /** Integer.MIN_VALUE for both keeps the picture at its original size. */
    public RequestBuilder override(int width, int height) {
        options = options.override(width, height);
        return this;
    }

    /** Shows the picture at the given fraction of its size while the full one loads. */
    public RequestBuilder thumbnail(float sizeMultiplier) {
        thumbnailMultiplier = sizeMultiplier;
        return this;
    }

    public RequestBuilder transform(Transformation<Bitmap>... transformations) {
        options = options.transform(transformations);
        return this;
    }

    public RequestBuilder listener(ResultHandler2 handler) {
        resultHandler = handler;
        return this;
    }

    public final com.bumptech.glide.RequestBuilder<Drawable> build(final ImageTarget target) {
        // The raw cast lets a GifDrawable request be handled as a Drawable request, which is valid
        // because GifDrawable is a Drawable.
        com.bumptech.glide.RequestBuilder<Drawable> request = asGif
                ? (com.bumptech.glide.RequestBuilder) glideRequests.asGif()
                : glideRequests.asDrawable();
        request = request.load(model).apply(options);
        if (thumbnailMultiplier > 0f) {
            // For example, 0.25 loads a quarter-size version first and shows it until the full
            // picture arrives.
            request = request.thumbnail(thumbnailMultiplier);
        }
        if (resultHandler != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            Target<Drawable> glideTarget, boolean isFirstResource) {
                    // The handler receives this builder's ImageTarget, which is null for
                    // into(ImageView), rather than Glide's target.
                    return resultHandler.onFailure(e, model, target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> glideTarget,
                                               DataSource dataSource, boolean isFirstResource) {
                    // The last argument is true only for a memory-cache hit. If the handler
                    // returns true, Glide treats the result as handled and skips the target's
                    // onResourceReady.
                    return resultHandler.onSuccess(toResource(resource), model, target, isFirstResource,
                            dataSource == DataSource.MEMORY_CACHE);
                }
            });
        }
        return request;
    }

    public void into(ImageView view) {
        // A null target is passed, so a result handler sees no ImageTarget.
        build(null).into(view);
    }

    public <Y extends ImageTarget> Y into(final Y target) {
        // The target's earlier request is handed to ImageLoader.clearRequest before the new
        // adapter is made.
        ImageLoader.clearRequest(target);
        final TargetAdapter adapter = new TargetAdapter(target);
        build(target).into(adapter);
        // This runs after into, so the adapter already holds the Glide Request that begin, pause
        // and the state checks read.
        target.setRequest(adapter);
        return target;
    }

    /** The picture as the targets of this loader take it. */
    public final AnimatedDrawableBase toResource(Drawable drawable) {
        if (drawable instanceof AnimatedDrawableBase) {
            // Already the loader's own type, so it is returned unchanged.
            return (AnimatedDrawableBase) drawable;
        }
        if (drawable instanceof GifDrawable) {
            GifDrawable gif = (GifDrawable) drawable;
            // A read-only duplicate has its own position, so rewinding and reading it leave the
            // GIF drawable's buffer untouched while all of its bytes are copied from the start.
            ByteBuffer buffer = gif.getBuffer().asReadOnlyBuffer();
            buffer.rewind();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            return new GifData(data, gif.getFirstFrame(), null, new NullBitmapPool());
        }
        if (drawable instanceof BitmapDrawable) {
            // A still bitmap is wrapped with the app's resources so its density follows the
            // device.
            return new BitmapDrawableResource(context.getResources(), ((BitmapDrawable) drawable).getBitmap());
        }
        // Any other kind of drawable yields null.
        return null;
    }

    /** Hands Glide's callbacks on to an {@link ImageTarget}; its request is this load's request. */
    public final class TargetAdapter extends BaseTarget<Drawable> implements TaskControl {
        public final ImageTarget target;

        TargetAdapter(ImageTarget target) {
            this.target = target;
        }

        @Override
        public void getSize(@NonNull final SizeReadyCallback cb) {
            // Glide's size request goes to the target, and the width and height the target reports
            // are passed straight back to Glide.
            target.getSize(new OnPositionChangedListener() {
                @Override
                public void onPositionChanged(int width, int height) {
                    cb.onSizeReady(width, height);
                }
            });
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            target.onLoadStarted(placeholder);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // The transition is dropped, and the target receives null in its place.
            target.onResourceReady(toResource(resource), null);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Glide supplies no exception at this point, so one naming the model is built.
            target.onLoadFailed(new Exception("Failed to load " + model), errorDrawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            target.onLoadCleared(placeholder);
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
        }

        @Override
        public void onStart() {
            target.onStart();
        }

        @Override
        public void onStop() {
            target.onStop();
        }

        @Override
        public void onDestroy() {
            target.onDestroy();
        }

        @Override
        public void begin() {
            Request request = getRequest();
            if (request != null) {
                request.begin();
            }
        }

        @Override
        public void clear() {
            // Clearing through the RequestManager makes Glide release the request and call
            // onLoadCleared on this adapter.
            glideRequests.clear(this);
        }

        @Override
        public boolean isCancelled() {
            Request request = getRequest();
            // An adapter without a request counts as cancelled.
            return request == null || request.isCleared();
        }

        @Override
        public boolean isFinished() {
            Request request = getRequest();
            return request != null && request.isComplete();
        }

        @Override
        public boolean isPaused() {
            Request request = getRequest();
            // Paused means the request exists but is neither running, complete nor cleared, as
            // after pause.
            return request != null && !request.isRunning() && !request.isComplete() && !request.isCleared();
        }

        @Override
        public boolean isRunning() {
            Request request = getRequest();
            return request != null && request.isRunning();
        }

        @Override
        public void pause() {
            Request request = getRequest();
            if (request != null) {
                request.pause();
            }
        }

        @Override
        public void resume() {
            // Resuming simply begins the held request again.
            begin();
        }
    }
}
