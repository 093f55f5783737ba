/*
 * Shows a popup bubble with a translated message next to an anchor view, with a looping loader
 * until the text arrives and an arrow pointing at the anchor. Builder.build sets the message,
 * provider, listener and languages, fills the language labels and starts the first translation.
 * showAnchoredTo later measures the anchor and screen, lets positionMenu choose gravity and
 * offsets, shows one of four arrows and opens the popup. Tapping the language row hands the
 * provider a listener whose language change re-runs translation through the private translate. The
 * layout fields are written in showAnchoredTo and read by the position methods it calls.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.RoundLinerLayoutNormal;
import com.lansabex.teams.common.util.TeamsStringUtils;

public class TranslationBubble extends PopupHelper {

    /**
     * Collects the bubble's inputs through chained setters; build creates the bubble and requests
     * the translation at once.
     */
    public static class Builder {
        public View anchorView = null;
        public String messageId;
        public String sourceLanguage;
        public String targetLanguage;

        public static Builder create() {
            return new Builder();
        }

        public TranslationProvider provider;
        public LanguageListener listener;

        /**
         * Throws when anchor or message is missing; provider is not checked here, yet
         * requestTranslation calls it, so build needs a provider.
         */
        public TranslationBubble build() throws Exception {
            if (null == anchorView) {
                throw new Exception("Anchor for this view is not defined");
            }
            if (null == messageId) {
                throw new Exception("Source message string for this view is not defined");
            }
            TranslationBubble menu = new TranslationBubble(anchorView);
            // The fields are set before applyLanguageLabels and requestTranslation because both
            // read them; the request starts before the bubble is shown.
            menu.setMessageId(messageId);
            menu.setProvider(provider);
            menu.setListener(listener);
            menu.setSourceLanguage(sourceLanguage);
            menu.setTargetLanguage(targetLanguage);
            menu.applyLanguageLabels();
            menu.requestTranslation();
            return menu;
        }

        public Builder anchor(View anchor) {
            anchorView = anchor;
            return this;
        }

        public Builder message(String message) {
            messageId = message;
            return this;
        }

        public Builder provider(TranslationProvider p) {
            provider = p;
            return this;
        }

        public Builder listener(LanguageListener l) {
            listener = l;
            return this;
        }

        public Builder sourceLanguage(String l) {
            sourceLanguage = l;
            return this;
        }

        public Builder targetLanguage(String l) {
            targetLanguage = l;
            return this;
        }
    }

    public interface TranslationCallback {
        void onTranslated(String translatedMessage);
    }

    public interface TranslationProvider {
        /**
         * Receives the listener registered by a tap on the language row; when the provider fires
         * it, translate runs again.
         */
        void setLanguageListener(LanguageListener listener);
        /**
         * The callback updates views directly and calls length() on its argument, so it must be
         * invoked on the main thread with a non-null string.
         */
        void translate(String messageId, String sourceLanguage, String targetLanguage, final TranslationCallback callback);
    }

    public interface LanguageListener {
        void onLanguagesChanged(String sourceLanguage, String targetLanguage);
    }

    public View menuView;
    public TranslationProvider provider;
    public TextView sourceLanguageView;
    public TextView targetLanguageView;
    public String sourceLanguage;
    public String targetLanguage;
    public ViewGroup scroller;
    public LanguageListener listener;
    public ImageView loadingImageView;
    public TextView translationTextView;
    public LinearLayout transOpsLayout;
    public RoundLinerLayoutNormal bubbleBackground;
    /**
     * middleRange, topBound, bottomBound and centerLine are screen y-coordinates in pixels set by
     * showAnchoredTo; with equal bands at both ends, centerLine always works out to half the
     * screen height.
     */
    public double middleRange;
    public double topBound;
    /**
     * Each position method sets placedAbove, which picks a down arrow and bottom shadow when true;
     * anchorOnRight picks right-edge gravity and the right-hand arrows.
     */
    public boolean placedAbove;
    public boolean anchorOnRight;
    public int margin;
    /**
     * gravity, xOffset and yOffset are positionMenu's output for showAtLocation; with BOTTOM
     * gravity yOffset is measured up from the screen bottom, and with RIGHT gravity xOffset in
     * from the right edge.
     */
    public int gravity;
    public int xOffset;
    public int screenHeight;
    public int screenWidth;
    public int anchorHeight;
    public int yOffset;
    public double bottomBound;
    public double centerLine;
    /**
     * Anchor bounds in screen coordinates, captured at show time.
     */
    public Rect anchorRect;
    public View anchorView;

    /**
     * Direction codes passed to ColorTrianglePair for the arrow backgrounds.
     */
    private static final int ARROW_DIRECTION_UP = 1;
    private static final int ARROW_DIRECTION_DOWN = 2;

    /**
     * Re-runs translation for new languages; unlike applyLanguageLabels it uses its arguments and
     * does not store them in the sourceLanguage and targetLanguage fields.
     */
    private void translate(String sourceLanguage, String targetLanguage) {

        // The listener hears of the change before the labels update, even when messageId is null
        // or the network check below fails.
        if ( listener != null) {
            listener.onLanguagesChanged(sourceLanguage,targetLanguage);
        }

        sourceLanguageView.setText(TranslateUtils.getLanguageNameRes(sourceLanguage));
        targetLanguageView.setText(TranslateUtils.getLanguageNameRes(targetLanguage));

        sourceLanguageView.setCompoundDrawablesWithIntrinsicBounds(TranslateUtils.getFlagIconRes(false,sourceLanguage),0,0,0);
        targetLanguageView.setCompoundDrawablesWithIntrinsicBounds(TranslateUtils.getFlagIconRes(false, targetLanguage),0,0,0);

        // Hides the old translation and shows the loader until the callback replaces it.
        translationTextView.setVisibility(View.GONE);
        loadingImageView.setVisibility(View.VISIBLE);

        // With no message the loader stays visible and nothing is requested.
        if (messageId == null) return;

        // On weak Wi-Fi the bubble toasts and closes instead of requesting.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            dismiss();
        } else {
            provider.translate(StringUtils.normalize(messageId), sourceLanguage, targetLanguage, new TranslationCallback() {
                @Override
                public void onTranslated(String translatedMessage) {
                    if (translatedMessage.length() > 0) {
                        // Emoticons are drawn at twice the line height; styleLinksInView then
                        // receives the view rather than the string, so it runs after the emoticon
                        // text has been set.
                        translationTextView.setText(EmoticonParser.buildEmoticonSpannable(translationTextView.getContext(), translatedMessage, (int) (translationTextView.getLineHeight()* 2f)));
                        translationTextView.setText(TeamsStringUtils.styleLinksInView(translationTextView, 1f), TextView.BufferType.NORMAL);
                        translationTextView.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the loader's space in the layout, whereas
                        // requestTranslation uses GONE.
                        loadingImageView.setVisibility(View.INVISIBLE);
                    } else {
                        // An empty result still reveals the text view, leaving whatever text it
                        // held, and stops the loader.
                        translationTextView.setVisibility(View.VISIBLE);
                        loadingImageView.setVisibility(View.INVISIBLE);
                    }

                }
            });
        }

    }


    /**
     * Click handler for the language row: with a provider it registers a listener that calls
     * translate with the languages the provider reports, and without one the tap does nothing; the
     * tapped view is ignored.
     */
    private void bindTranslationCallback(View v) {
        if (null != provider) {
            TranslationBubble menu = this;
            provider.setLanguageListener((sourceLanguage, targetLanguage) -> {
                menu.translate(sourceLanguage,targetLanguage);
            });
        }
    }

    /**
     * Taken from the first measure in showAnchoredTo and kept while non-zero.
     */
    public int menuWidth = 0;
    /**
     * Read before inflateMenu because applyBackground uses it for the arrow shadows.
     */
    public final int shadowSize;

    public final Resources res;

    public final LayoutInflater inflater;

    public final WindowManager windowManager;
    public View leftArrowUp;
    public View leftArrowDown;
    public View rightArrowUp;
    public View rightArrowDown;
    public String messageId;

    /**
     * res, shadowSize and the services are set before inflateMenu, which needs res and shadowSize;
     * once it returns, every view looked up from the layout is bound.
     */
    public TranslationBubble(Context context) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        res = context.getResources();
        shadowSize = res.getDimensionPixelSize(com.lansabex.squaremessenger.R.dimen.bubble_menu_shadow_size);

        inflateMenu();
    }

    public final void setListener(LanguageListener listener) {
        this.listener = listener;
    }

    /**
     * The anchor is stored after inflation, which does not need it; show3 reads it later.
     */
    public TranslationBubble(View anchor) {
        this(anchor.getContext());
        anchorView = anchor;

    }

    /**
     * A method reference, so each tap calls bindTranslationCallback with the tapped layout.
     */
    public final void setupClickListener() {
        transOpsLayout.setOnClickListener(this::bindTranslationCallback);
    }


    /**
     * Shows the stored language names and flags, so it must run after the language setters, as
     * build does.
     */
    public final void applyLanguageLabels() {
        sourceLanguageView.setText(TranslateUtils.getLanguageNameRes(sourceLanguage));
        targetLanguageView.setText(TranslateUtils.getLanguageNameRes(targetLanguage));

        sourceLanguageView.setCompoundDrawablesWithIntrinsicBounds(TranslateUtils.getFlagIconRes(false,sourceLanguage),0,0,0);
        targetLanguageView.setCompoundDrawablesWithIntrinsicBounds(TranslateUtils.getFlagIconRes(false, targetLanguage),0,0,0);
    }

    /**
     * Widens the scroller to the anchor width minus 17dp only when that exceeds 160dp, otherwise
     * the inflated width stays. Example: an 800px anchor with dimens of 51px and 480px gives
     * 749px; a 400px anchor gives 349px, under 480, so nothing changes.
     */
    public final void resizeMenuWidth(View anchor) {

        ViewGroup.LayoutParams params = scroller.getLayoutParams();

        if ( anchor.getWidth() - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_17dp) > UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_160dp)) {
            params.width = anchor.getWidth() - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_17dp);
        }
        scroller.setLayoutParams(params);

    }

    /**
     * Runs from the constructor, so the views exist before any setter or build step touches them.
     */
    @SuppressLint("InflateParams")
    public final void inflateMenu() {
        menuView = inflater.inflate(com.lansabex.squaremessenger.R.layout.bubble_translation_menu, null);
        // Inflating without a parent drops the root's layout params, so WRAP_CONTENT is set by
        // hand.
        menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        translationTextView = menuView.findViewById(com.lansabex.squaremessenger.R.id.textViewTranslation);
        translationTextView.setVisibility(View.GONE);

        loadingImageView = menuView.findViewById(com.lansabex.docviewer.R.id.custom_loading_imageView);
        // Below API 23 the loader is shown, but its animation is not started here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The cast requires the loader's drawable to be an AnimatedVectorDrawable.
            AnimatedVectorDrawable animation = (AnimatedVectorDrawable) loadingImageView.getDrawable();
            // Restart the loading animation each time it ends so it loops
            animation.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    // Posting defers the restart until after the end callback has returned.
                    loadingImageView.post(animation::start);
                }
            });
            animation.start();
        }
        loadingImageView.setVisibility(View.VISIBLE);

        sourceLanguageView = (TextView) menuView.findViewById(com.lansabex.squaremessenger.R.id.source_language);
        targetLanguageView = (TextView) menuView.findViewById(com.lansabex.squaremessenger.R.id.target_language);

        bubbleBackground = (RoundLinerLayoutNormal) menuView.findViewById(com.lansabex.squaremessenger.R.id.bubble_menu_back_round);

        // Lets a long translation scroll inside its own view.
        translationTextView.setMovementMethod(new ScrollingMovementMethod());

        leftArrowUp = menuView.findViewById(com.lansabex.squaremessenger.R.id.left_arrow_up);
        leftArrowDown = menuView.findViewById(com.lansabex.squaremessenger.R.id.left_arrow_down);
        rightArrowUp = menuView.findViewById(com.lansabex.squaremessenger.R.id.right_arrow_up);
        rightArrowDown = menuView.findViewById(com.lansabex.squaremessenger.R.id.right_arrow_down);

        scroller = (ViewGroup) menuView.findViewById(com.lansabex.squaremessenger.R.id.scroller);
        transOpsLayout = (LinearLayout) menuView.findViewById(com.lansabex.squaremessenger.R.id.trans_ops_ll);

        setupClickListener();
        setContentView(menuView);

        // applyBackground runs last because it writes to the four arrow views found above.
        int bgc = ResourcesCompat.getColor(res,com.lansabex.docviewer.R.color.color_ffffff_2b2d31,null);
        applyBackground(bgc);
    }

    public final void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public final void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    /**
     * Starts the first translation with the builder's languages; unlike translate it skips the
     * messageId and network checks, and provider must be non-null.
     */
    public final void requestTranslation() {
        provider.translate(StringUtils.normalize(messageId), sourceLanguage, targetLanguage, new TranslationCallback() {
            @Override
            public void onTranslated(String translatedMessage) {
                if (translatedMessage.length() > 0) {
                    translationTextView.setText(EmoticonParser.buildEmoticonSpannable(translationTextView.getContext(), translatedMessage, (int) (translationTextView.getLineHeight()* 2f)));
                    translationTextView.setText(TeamsStringUtils.styleLinksInView(translationTextView, 1f), TextView.BufferType.NORMAL);
                    translationTextView.setVisibility(View.VISIBLE);
                    // GONE removes the loader's space, so the text takes its place.
                    loadingImageView.setVisibility(View.GONE);


                    // A one-shot listener that logs the text and root heights once the new text is
                    // laid out; it removes itself so it does not run on every later layout pass.
                    translationTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override

                        public void onGlobalLayout() {
                            Log.e("anchor_LOCATION_showV3", "onGlobalLayout: textViewTranslation = " + translationTextView.getHeight());
                            Log.e("anchor_LOCATION_showV3", "onGlobalLayout: rootView            = " + menuView.getHeight());
                            translationTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        }
                    });
                } else {
                    translationTextView.setVisibility(View.VISIBLE);
                    loadingImageView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Uses the anchor stored by the View constructor, which build always uses.
     */
    public void show3() {
        showAnchoredTo(this.anchorView);
        return;
    }

    /**
     * Order matters: the anchor rect, screen size and bounds must exist before positionMenu reads
     * them, and positionMenu must run before the arrow and shadow steps, which read placedAbove
     * and anchorOnRight.
     */
    public void showAnchoredTo(View anchor) {

        if (this.getContext() == null) {
            throw new IllegalStateException("Why context is null? It shouldn't be.");
        }
        resizeMenuWidth(anchor);
        show();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        // Screen-pixel rect from the on-screen location plus the anchor's size.
        anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        menuView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (menuWidth == 0) menuWidth  = menuView.getMeasuredWidth();

        DisplayMetrics metrics = new DisplayMetrics();

        // getRealMetrics reports the full display size, including system bars.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // The top band is the chat action bar height plus 26dp and the bottom band mirrors it.
        // Example: a 2000px screen with a 200px band gives bottomBound 1800, middleRange 1600 and
        // centerLine 1000.
        topBound = CommonApplication.getAppContext().getResources().getDimensionPixelOffset(com.lansabex.squaremessenger.R.dimen.chat_actionbar_height) + UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_26dp);
        bottomBound = screenHeight - topBound  ;
        middleRange = bottomBound - topBound ;

        centerLine = topBound + middleRange / 2;
        anchorHeight = anchorRect.bottom - anchorRect.top;
        // The anchor counts as right-side when its right edge lies within 24dp of the screen's
        // right edge; a 1080px width and a 72px dimen put the limit at 1008.
        anchorOnRight = anchorRect.right > screenWidth - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_24dp);
        // The bubble extends this far past the anchor's outer edge.
        margin = UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_3dp);


        positionMenu(anchor);

        // All arrows are hidden first because updateArrowVisibility only turns one on, so a
        // reshown bubble would otherwise keep an earlier arrow.
        leftArrowUp.setVisibility(View.GONE);
        leftArrowDown.setVisibility(View.GONE);
        rightArrowUp.setVisibility(View.GONE);
        rightArrowDown.setVisibility(View.GONE);

        updateArrowVisibility();

        // The shadow goes on the same edge as the arrow that updateArrowVisibility picked.
        if (placedAbove) {
            bubbleBackground.setShadowGravity(Gravity.BOTTOM);
        } else {
            bubbleBackground.setShadowGravity(Gravity.TOP);
        }

        // On weak Wi-Fi the computed placement is dropped and the bubble toasts and dismisses
        // instead of calling showAtLocation.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            dismiss();
        } else {
            popupWindow.showAtLocation(anchor, gravity, xOffset, yOffset);
        }
    }

    @SuppressLint("RtlHardcoded")
    public final void positionBottomAligned(View anchor) {
        placedAbove = true;
        // xOffset is measured from the anchor's right edge when anchorOnRight, else from its left
        // edge, less margin; width 1080, right 1040 and margin 9 give 31, while a left edge of 100
        // gives 91.
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        yOffset = screenHeight - anchorRect.top - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_10dp);
    }

    @SuppressLint("RtlHardcoded")
    public final void positionBottomAlignedNearCenter(View anchor) {
        placedAbove = true;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        yOffset = screenHeight - anchorRect.top - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_10dp);
    }

    @SuppressLint("RtlHardcoded")
    public final void positionTopAligned(View anchor) {
        placedAbove = false;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.TOP | Gravity.LEFT;
        }
        yOffset = anchorRect.bottom - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_16dp);
    }

    /**
     * For an anchor wholly in the upper half: when the gap between topBound and the anchor top is
     * smaller than the anchor height the bubble goes below through positionAboveAnchor, otherwise
     * above through positionBottomOfScreen. Example: topBound 200, top 300 and height 150 give 100
     * < 150, so below.
     */
    public final void positionAboveOrBelow(View anchor) {

        if (anchorRect.top - topBound < anchorHeight) {
            positionAboveAnchor(anchor);
        } else {
            positionBottomOfScreen(anchor);
        }
    }

    /**
     * Reached when the anchor runs past bottomBound; positionMenu passes anchorHeight as
     * spaceBelow, so outside the centre window the space above is compared with the anchor height.
     */
    public final void positionMiddle(View anchor, double spaceAbove, double spaceBelow) {
        // Anchors starting in this window get the bubble above them, with positionBottomAligned's
        // offsets.
        if (anchorRect.top < centerLine && anchorRect.top >= (centerLine/2 + topBound) ) {
            placedAbove = true;
            if (anchorOnRight) {
                xOffset = screenWidth - anchorRect.right - margin;
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
            } else {
                xOffset = anchorRect.left - margin;
                gravity = Gravity.BOTTOM | Gravity.LEFT;
            }
            yOffset = screenHeight - anchorRect.top - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_10dp);
        } else {
            if (spaceAbove > spaceBelow) {
                positionUpperLeft(anchor);
            } else {
                positionAtTop();
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    public final void positionAtTop() {
        placedAbove = true;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.TOP | Gravity.LEFT;
        }
        yOffset = anchorRect.top;
    }


    @SuppressLint("RtlHardcoded")
    public final void positionAboveAnchor(View anchor) {
        placedAbove = false;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.TOP | Gravity.LEFT;
        }
        yOffset = anchorRect.bottom - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_16dp);
    }

    @SuppressLint("RtlHardcoded")
    public final void positionBottomOfScreen(View anchor) {
        placedAbove = true;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        yOffset = screenHeight - anchorRect.top - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_10dp);
    }

    @SuppressLint("RtlHardcoded")
    public final void positionAtCenter(View anchor, double spaceAbove, double spaceBelow) {
        if (anchorRect.top < centerLine && anchorRect.top >= (centerLine/2 + topBound) ) {
            positionBottomAlignedNearCenter(anchor);
        } else if (spaceAbove >= anchorHeight) {
            positionUpperRight(anchor);
        } else if (spaceBelow > anchorHeight) {
            positionLowerRight(anchor);
        } else if (spaceAbove <= topBound) {
            positionLowerLeft(anchor);
        } else {
            placedAbove = true;
            if (anchorOnRight) {
                xOffset = screenWidth - anchorRect.right - margin;
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
            } else {
                xOffset = anchorRect.left - margin;
                gravity = Gravity.BOTTOM | Gravity.LEFT;
            }
            yOffset = screenHeight - anchorRect.top - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_10dp);
        }
    }

    @SuppressLint("RtlHardcoded")
    public final void positionAtTopBound() {
        placedAbove = true;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.TOP | Gravity.LEFT;
        }
        yOffset = (int) topBound;
    }

    @SuppressLint("RtlHardcoded")
    public final void positionLowerLeft(View anchor) {
        placedAbove = true;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        yOffset = screenHeight - anchorRect.top - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_10dp);
    }

    @SuppressLint("RtlHardcoded")
    public final void positionLowerRight(View anchor) {
        placedAbove = false;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.TOP | Gravity.LEFT;
        }
        yOffset = anchorRect.bottom - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_16dp);
    }

    @SuppressLint("RtlHardcoded")
    public final void positionUpperLeft(View anchor) {
        placedAbove = true;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        yOffset = screenHeight - anchorRect.top - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_10dp);
    }

    @SuppressLint("RtlHardcoded")
    public final void positionUpperRight(View anchor) {
        placedAbove = true;
        if (anchorOnRight) {
            xOffset = screenWidth - anchorRect.right - margin;
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            xOffset = anchorRect.left - margin;
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        yOffset = screenHeight - anchorRect.top - UiUtils.getDimensionPixelSize2(anchor.getContext(), com.lansabex.squaremessenger.R.dimen.dimen_10dp);
    }


    /**
     * Turns on one of four arrows: the side follows anchorOnRight, with a down arrow when
     * placedAbove and an up arrow otherwise; it never hides any, so callers reset them first.
     */
    public final void updateArrowVisibility() {
        if (anchorOnRight) {
            if (placedAbove) {
                rightArrowDown.setVisibility(View.VISIBLE);
            } else {
                rightArrowUp.setVisibility(View.VISIBLE);
            }
        } else {
            if (placedAbove) {
                leftArrowDown.setVisibility(View.VISIBLE);
            } else {
                leftArrowUp.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMessageId(String mid) {
        messageId = mid;
    }

    public final void setProvider(TranslationProvider provider) {
        this.provider = provider;
    }

    // Picks the popup placement from where the anchor sits between the action bar and the screen bottom
    public final void positionMenu(View anchor) {
        // Both gaps are measured against the bands, so either can be negative when the anchor
        // overlaps a band.
        double spaceAbove = anchorRect.top - topBound;
        double spaceBelow = bottomBound - anchorRect.bottom;

        // Tested in order: top below the centre line; anchor wholly between topBound and
        // centerLine; anchor starting under the top band and ending above centerLine; anchor
        // starting below topBound and ending before bottomBound; anchor running past bottomBound;
        // anything else, such as a top exactly on topBound, falls back to positionAtTopBound.
        if (anchorRect.top > centerLine ) {
            // With a 2000px screen centerLine is 1000, so a top of 1200 lands here.
            positionBottomAligned(anchor);
        } else if (anchorRect.top > topBound && anchorRect.bottom < centerLine) {
            positionAboveOrBelow(anchor);
        } else if (anchorRect.top < topBound && anchorRect.bottom < centerLine) {
            positionTopAligned(anchor);
        } else if (anchorRect.top > topBound & anchorRect.bottom < bottomBound) {
            positionAtCenter(anchor, spaceAbove, spaceBelow);
        } else if (anchorRect.top > topBound && anchorRect.bottom > middleRange + topBound) {
            positionMiddle(anchor, spaceAbove, anchorHeight);
        } else {
            positionAtTopBound();
        }
    }

    /**
     * Gives each arrow a ColorTrianglePair in the bubble color with the shared shadow size and
     * shadow color, up arrows with ARROW_DIRECTION_UP and down arrows with ARROW_DIRECTION_DOWN;
     * it needs the arrow views bound, so it runs only after inflateMenu's lookups.
     */
    public void applyBackground(int bgc) {

        leftArrowUp.setBackground(new ColorTrianglePair(ARROW_DIRECTION_UP, bgc, shadowSize, ResourcesCompat.getColor(res, com.lansabex.docviewer.R.color.color_black_a05,null)));
        leftArrowDown.setBackground(new ColorTrianglePair(ARROW_DIRECTION_DOWN, bgc, shadowSize, ResourcesCompat.getColor(res, com.lansabex.docviewer.R.color.color_black_a05,null)));
        rightArrowUp.setBackground(new ColorTrianglePair(ARROW_DIRECTION_UP, bgc, shadowSize, ResourcesCompat.getColor(res,com.lansabex.docviewer.R.color.color_black_a05,null)));
        rightArrowDown.setBackground(new ColorTrianglePair(ARROW_DIRECTION_DOWN, bgc, shadowSize, ResourcesCompat.getColor(res,com.lansabex.docviewer.R.color.color_black_a05,null)));
    }
}
