/*
 * Shows one image with touch handling. onCreate sets the activity title and reads the image URL
 * and message id from the host activity's intent extras. onCreateView inflates the image view and
 * wires in a touch listener and a global layout callback. onResume then loads the image. URLs
 * containing the /file/v1s/file/ path are loaded only after a server-time request through the
 * media module. Its reply reaches messageHandler on the main thread and supplies the time to
 * DownloadImageManager.loadEtcImage. Any other URL is loaded at once with an empty time string.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager;
import com.lansabex.mysinglesquare.media.task.entry.GetCurrentTimeEntry;
import com.lansabex.squaremessenger.R;

public class ImageViewFragment extends Fragment implements TapCallback.TouchHelperListener {
    /**
     * Used as the log tag for every Logger2 call in this fragment.
     */
    public String tag = ImageViewFragment.class.getSimpleName();

    public ImageView imageView;
    public String msgId;
    public String imgUrl;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public ImageTouchListener touchListener;

    public ImageView getImageView() {
        return imageView;
    }

    public final ImageTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void onDismissed() {
        getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            getActivity().setTitle(CommonUtils.getStringSafe(getActivity(), R.string.chatbot_reply_imageview));
        }

        if (getActivity() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                // Each key is read only when present, so a missing key leaves its field null.
                if (bundle.containsKey("key_ncustom_imgshow_data")) {
                    imgUrl = bundle.getString("key_ncustom_imgshow_data");
                }
                if (bundle.containsKey("key_ncustom_imgshow_data_msg_id")) {
                    msgId = bundle.getString("key_ncustom_imgshow_data_msg_id");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.layout_action_image_view, container, false);
        imageView = (ImageView) layout.findViewById(R.id.image_view);
        // Built in onCreateView, once the fragment is attached, so the getActivity() passed to the
        // TapCallback constructor refers to the host. The fragment itself is passed as the
        // callback.
        touchListener = new ImageTouchListener(this);
        imageView.setOnTouchListener(touchListener);

        if (imageView != null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                // Fires on every layout pass of the view tree, not just the first, each time
                // handing the laid-out image view to onImageLayout.
                @Override
                public void onGlobalLayout() {
                    touchListener.onImageLayout(imageView);
                }
            };
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        return layout;
    }

    /**
     * Before each touch reaches TapCallback.onTouch, the image view's enabled state is refreshed
     * from shouldEnableImage(). The result of onTouch is returned unchanged.
     */
    public class ImageTouchListener extends TapCallback {
        public ImageTouchListener(TouchHelperListener callback) {
            super(callback, getActivity());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            if (getActivity() != null && getImageView() != null) {
                getImageView().setEnabled(getTouchListener().shouldEnableImage());
            }
            result = super.onTouch(v, event);
            return result;
        }
    }

    @Override
    public void onResume() {
        Logger2.logWarning("mMsgId : " + msgId + ", mImgUrl: " + imgUrl, tag);
        // Expects imgUrl to have been set from the intent extras. The 1000 passed below is the
        // message code that messageHandler matches. A failure to reach the media module is only
        // logged, and the image then stays unloaded.
        if (imgUrl.contains("/file/v1s/file/")) {
            try {
                ChatMediaManager chatMediaManager = ModuleManager.getInstance().getMediaModule();
                if (chatMediaManager != null) {
                    chatMediaManager.callCurrentTime(messageHandler, 1000, null);
                }
            } catch (Exception e) {
                Logger2.logException(e, tag);
            }
        } else {
            // On this path the last argument is an empty string instead of a server time.
            DownloadImageManager.loadEtcImage(imageView, imgUrl, msgId, "");
        }
        super.onResume();
    }

    /**
     * Bound to the main looper, so the toast and the image load run on the UI thread whichever
     * thread posts the reply.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    //CurrentTime
                    BlueHttpTextResponseEntry result = (BlueHttpTextResponseEntry) msg.obj;
                    // A missing result, a failed connection or a missing result code each show the
                    // de-duplicated no-network toast and stop.
                    if (result == null || !result.isConnectionSuccess() || result.getHttpResultCode() == null) {
                        ToastUtil.showResToastDedup(getActivity(), R.string.popup_no_network_connection);
                        return;
                    }
                    if (result.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        GetCurrentTimeEntry r = (GetCurrentTimeEntry) result.getHttpResponseObject();
                        if (r != null) {
                            Logger2.logWarning("result" + r, tag);
                            // The server time from the reply becomes the last loadEtcImage
                            // argument, in place of the empty string used for other URLs.
                            DownloadImageManager.loadEtcImage(imageView, imgUrl, msgId, r.serverTime);
                        } else {
                            Logger2.logError("result is Null", tag);
                        }
                    } else {
                        String error = (String) result.getHttpResponseErrorObject();
                        // Non-success codes only log the error text, and only when it is non-empty
                        // and error logging is on; no image is loaded.
                        if (!TextUtils.isEmpty(error) && Logger2.isErrorEnabled()) {
                            Logger2.logError("callCurrentTime error " + error, tag);
                        }
                    }
                }
                break;
                default:
                    break;
            }

        }
    };
}
