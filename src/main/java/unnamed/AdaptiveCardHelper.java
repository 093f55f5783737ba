/*
 * Loads the day and night host configuration JSON, registers custom renderers and image resolvers,
 * and turns a message payload into a rendered Adaptive Card view. renderCard reuses a cached view
 * when the cache entry for the received time carries the identical JSON string. Otherwise it
 * parses the payload and fills customElementsById from the entity's custom elements. It then walks
 * the card tree so each element whose id has an entry gets its visibility set from
 * isSupportAndroid, and renders and caches the view. customElementsById is shared instance state,
 * so it holds only the most recently parsed payload's entries. Card events are forwarded to
 * whatever handler is tagged on the rendered view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.AdaptiveCardMessageEntity;
import com.lansabex.squaremessenger.R;

import io.adaptivecards.objectmodel.ActionSet;
import io.adaptivecards.objectmodel.ActionType;
import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.AdaptiveCardObjectModel;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.BaseElement;
import io.adaptivecards.objectmodel.CardElementType;
import io.adaptivecards.objectmodel.Column;
import io.adaptivecards.objectmodel.ColumnSet;
import io.adaptivecards.objectmodel.Container;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.Image;
import io.adaptivecards.objectmodel.ImageSet;
import io.adaptivecards.objectmodel.ParseContext;
import io.adaptivecards.objectmodel.ParseResult;
import io.adaptivecards.objectmodel.ShowCardAction;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.input.ChoiceSetInputRenderer;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class AdaptiveCardHelper {
    /**
     * Label passed to every Logger2 call in this class.
     */
    public static final String TAG = "f7";
    /**
     * Static and shared by all instances; renderCard treats null here as "not yet initialized" and
     * calls initialize lazily.
     */
    public static String hostConfig;
    public static String hostConfigNight;
    public final HashMap<String, AdaptiveCardMessageEntity.CustomElement> customElementsById = new HashMap<>();

    public static void initialize() {

        // A non-empty file on external storage takes precedence over the bundled asset; a missing
        // or empty file (null or "") falls back to the asset. If the asset read also fails, the
        // field stays null and initialize runs again on every render.
        String hostConfig = readSdcardFile("host_config.json.txt");
        if (TextUtils.isEmpty(hostConfig)) {
            hostConfig = readAssetFile(CommonApplication.getAppContext(), "host_config.json");
        }
        AdaptiveCardHelper.hostConfig = hostConfig;

        String hostConfigNight = readSdcardFile("host_config_night.json.txt");
        if (TextUtils.isEmpty(hostConfigNight)) {
            hostConfigNight = readAssetFile(CommonApplication.getAppContext(), "host_config_night.json");
        }
        AdaptiveCardHelper.hostConfigNight = hostConfigNight;

        // Registration goes into the renderer library's singleton registry, so it affects every
        // card rendered afterwards, not only those rendered by this helper.
        CardRendererRegistration cardRendererRegistration = CardRendererRegistration.getInstance();
        cardRendererRegistration.registerRenderer(AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.ChoiceSetInput), ChoiceSetInputRenderer.getInstance());
        cardRendererRegistration.registerRenderer(AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.TimeInput), TimeInputRendererImpl.getInstance());

        // Image URLs are resolved by scheme: "https" URLs go to the custom resolver and "file"
        // URLs to the raw resolver.
        cardRendererRegistration.registerResourceResolver("https", new CustomImageResourceResolver(CommonApplication.getAppContext()));
        cardRendererRegistration.registerResourceResolver("file", new RawImageResolver(CommonApplication.getAppContext()));
    }

    /**
     * Sizes one buffer from available(), reads into it once and decodes it as UTF-8. Any
     * IOException is printed and turned into a null return.
     */
    public static String readAssetFile(Context context, String fileName) {
        int length = 0;
        try {
            InputStream is = context.getAssets().open(fileName);

            length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();

            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Looks for the name directly under /sdcard. If the file exists, shows a short toast with its
     * absolute path and returns its UTF-8 content; otherwise returns null. An IOException is
     * printed and also gives null.
     */
    public static String readSdcardFile(String f) {

        int length = 0;
        try {
            File file = new File("/sdcard/" + f);
            if (file.exists()) {
                Toast.makeText(
                        CommonApplication.getAppContext()
                        , "테스트용 HostConfig 파일을 찾았습니다.\n" + file.getAbsolutePath()
                        , Toast.LENGTH_SHORT)
                        .show();
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();

                return new String(buffer, "UTF-8");
            }
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Renders into containerWholeView either a cached view or a freshly built one for the payload.
     * Any failure ends as an error message on the container rather than as a thrown exception.
     */
    public void renderCard(final long receivedTime, final Context context, final AdaptiveCardRenderer2 containerWholeView, final FragmentManager fragmentManager, final String jsonObject, ViewCache contentViewCache) {
        if (hostConfig == null) {
            initialize();
        }
        try {
            // Any non-zero dark-mode value selects the night configuration.
            boolean isDarkModeSupported = ThemeUtils.getDarkModeValue(context) != 0;

            // The local hostConfig shadows the static field, so the day configuration has to be
            // named through the class.
            HostConfig hostConfig = HostConfig.DeserializeFromString(isDarkModeSupported ? hostConfigNight : AdaptiveCardHelper.hostConfig);

            // The cache is keyed by receivedTime, but a hit also needs the view's content_size tag
            // to hold exactly the same JSON string. A changed payload with the same time is
            // therefore parsed and rendered again.
            View contentView = contentViewCache.get(receivedTime);
            if (contentView != null
                    && contentView.getTag(R.id.content_size) instanceof String
                    && TextUtils.equals((String) contentView.getTag(R.id.content_size), jsonObject)) {

                // A view can have only one parent, so it is detached before the container adds it
                // again; this clears every child of the old parent, not just this view.
                if (contentView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) contentView.getParent();
                    parent.removeAllViews();
                }
                // The view is re-tagged so its card events reach the container that shows it now
                // rather than the one it was first rendered into.
                contentView.setTag(R.id.container_whole_view, containerWholeView);

                // The data tag holds the entity parsed when this view was first built, so a cache
                // hit skips JSON parsing entirely.
                containerWholeView.renderCard((AdaptiveCardMessageEntity) contentView.getTag(R.id.data), fragmentManager, contentView, hostConfig);

            } else {

                // Parse the card payload
                AdaptiveCardMessageEntity entity = GsonUtil.JSON_PARSER.fromJson(jsonObject, AdaptiveCardMessageEntity.class);

                // Gson yields null for null or empty input, and that case ends rendering with only
                // a log entry.
                if (entity == null ) {
                    Logger2.logError("AdaptiveCardMessageEntity is null", TAG);
                    return;
                }

                // Cleared for each new parse so ids from an earlier card cannot change this one;
                // with duplicate ids, the last entry wins.
                customElementsById.clear();
                List<AdaptiveCardMessageEntity.CustomElement> customElements = entity.customElements;
                if (customElements != null){
                    for (AdaptiveCardMessageEntity.CustomElement customElement : customElements) {
                        customElementsById.put(customElement.id, customElement);
                    }
                }

                ParseContext parseContext = new ParseContext();
                // The card JSON is parsed against schema version "1.4"; any warnings collected in
                // parseContext are not examined afterwards.
                final ParseResult parseResult = AdaptiveCard.DeserializeFromString(entity.adaptiveCards, "1.4", parseContext);
                AdaptiveCard card = parseResult.GetAdaptiveCard();

                // Visibility flags have to be set on the object model before render, because
                // render builds the views from that model.
                preprocessCard(card);

                // render the adaptive card
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.AdaptiveCardTheme);
                ICardActionHandler mCardActionHandler;
                // The handler does not capture containerWholeView; it reads the
                // container_whole_view tag at event time. A cached view that has been re-tagged
                // therefore routes its events to the current container, and nothing is forwarded
                // if the tag is not an ICardActionHandler.
                mCardActionHandler = new ICardActionHandler() {
                    @Override
                    public void onAction(BaseActionElement action, RenderedAdaptiveCard renderedCard) {
                        View cardView = renderedCard.getView();
                        if (cardView != null) {
                            if (cardView.getTag(R.id.container_whole_view) instanceof ICardActionHandler) {
                                ICardActionHandler containerWholeView = (ICardActionHandler) cardView.getTag(R.id.container_whole_view);
                                containerWholeView.onAction(action, renderedCard);
                            }
                        }

                    }

                    @Override
                    public void onMediaPlay(BaseCardElement mediaElement, RenderedAdaptiveCard renderedCard) {
                        View cardView = renderedCard.getView();
                        if (cardView != null) {
                            if (cardView.getTag(R.id.container_whole_view) instanceof ICardActionHandler) {
                                ICardActionHandler containerWholeView = (ICardActionHandler) cardView.getTag(R.id.container_whole_view);
                                containerWholeView.onMediaPlay(mediaElement, renderedCard);
                            }
                        }

                    }

                    @Override
                    public void onMediaStop(BaseCardElement mediaElement, RenderedAdaptiveCard renderedCard) {
                        View cardView = renderedCard.getView();
                        if (cardView != null) {
                            if (cardView.getTag(R.id.container_whole_view) instanceof ICardActionHandler) {
                                ICardActionHandler containerWholeView = (ICardActionHandler) cardView.getTag(R.id.container_whole_view);
                                containerWholeView.onMediaStop(mediaElement, renderedCard);
                            }
                        }
                    }
                };

                AdaptiveCardRenderer adaptiveCardRenderer = AdaptiveCardRenderer.getInstance();
                // The 1.2.8 renderer takes a support-library FragmentManager (only its date picker uses it);
                // this app has none, so none is passed.
                RenderedAdaptiveCard renderedAdaptiveCard = adaptiveCardRenderer.render(contextThemeWrapper, (android.support.v4.app.FragmentManager) null, card, mCardActionHandler, hostConfig);

                // These three tags are exactly what the cache-hit branch later reads: content_size
                // for matching, data for the entity, and container_whole_view for event routing.
                View view = renderedAdaptiveCard.getView();
                view.setTag(R.id.container_whole_view, containerWholeView);
                view.setTag(R.id.data, entity);
                view.setTag(R.id.content_size, jsonObject);
                contentViewCache.put(receivedTime, view);
                if (view.getParent() != null) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeAllViews();
                }
                containerWholeView.renderCard(entity, fragmentManager, view, hostConfig);
            }
        } catch (Exception e) {
            // Every exception, including JSON and card parse errors, lands here. With verbose
            // logging the container shows the full stack trace; otherwise it shows a localized
            // format-error string.
            e.printStackTrace();
            if (Logger2.isVerboseEnabled()) {
                containerWholeView.setCardErrorMessage(FileLogger.stackTraceToString(e));
            } else {
                containerWholeView.setCardErrorMessage(context.getString(com.lansabex.docviewer.R.string.chatbot_message_format_exception));
            }
        }
    }

    /**
     * Looks up the element's id in customElementsById. When an entry exists, sets visibility from
     * isSupportAndroid, but only on BaseCardElement instances. Other element kinds are looked up
     * and logged but left unchanged, and ids with no entry keep their parsed visibility.
     */
    public final void applyCustomVisibility(BaseElement cardElement) {

        Logger2.logWarning("elementPreprocessing elementPreprocessing : " + cardElement.GetId(), TAG);

        AdaptiveCardMessageEntity.CustomElement customElement = customElementsById.get(cardElement.GetId());

        if (customElement != null) {

            Logger2.logWarning("customElement isSupportAndroid : " + customElement.isSupportAndroid(), TAG);

            if (cardElement instanceof BaseCardElement) {
                ((BaseCardElement) cardElement).SetIsVisible(customElement.isSupportAndroid());
            }
        }
    }

    /**
     * Visits every body element and then every top-level action; ShowCard actions recurse into
     * their nested card through preprocessAction.
     */
    public final void preprocessCard(AdaptiveCard card) {
        List<BaseCardElement> baseCardElementsList = card.GetBody();

        for (BaseCardElement cardElement : baseCardElementsList) {
            preprocessCardElement(cardElement);
        }

        List<BaseActionElement> baseActionElementsList = card.GetActions();

        for (BaseActionElement action : baseActionElementsList) {
            preprocessAction(action);
        }
    }

    public final void preprocessAction(BaseActionElement action) {
        // A ShowCard action is not passed to applyCustomVisibility itself; only the elements of
        // its inner card are processed.
        if (action.GetElementType() == ActionType.ShowCard) {
            ShowCardAction showCardAction = ShowCardAction.dynamic_cast(action);
            AdaptiveCard showCard = showCardAction.GetCard();
            preprocessCard(showCard);
        } else {
            applyCustomVisibility(action);
        }
    }

    /**
     * Works depth-first, children before the element itself. It descends into ImageSet, Column,
     * ColumnSet and Container. Actions in an ActionSet get visibility applied directly, and
     * ShowCard actions there are not descended into. Example: ColumnSet → Column → TextBlock with
     * id "t1" whose entry has isSupportAndroid false. "t1" is hidden first, then the Column and
     * the ColumnSet are checked by their own ids.
     */
    public final void preprocessCardElement(BaseCardElement cardElement) {
        CardElementType type = cardElement.GetElementType();

        if (type == CardElementType.ActionSet) {
            ActionSet actionSet = ActionSet.dynamic_cast(cardElement);
            List<BaseActionElement> actionElementsList = actionSet.GetActions();
            for (BaseActionElement actionElement : actionElementsList) {
                applyCustomVisibility(actionElement);
            }
        } else if (type == CardElementType.ImageSet) {
            ImageSet imageSet = ImageSet.dynamic_cast(cardElement);
            List<Image> imagesVector = imageSet.GetImages();
            for (Image image : imagesVector) {
                preprocessCardElement(image);
            }
        } else if (type == CardElementType.Column) {
            Column column = Column.dynamic_cast(cardElement);
            List<BaseCardElement> items = column.GetItems();
            for (BaseCardElement item : items) {
                preprocessCardElement(item);
            }
        } else if (type == CardElementType.ColumnSet) {
            ColumnSet columnSet = ColumnSet.dynamic_cast(cardElement);
            List<Column> columns = columnSet.GetColumns();
            for (Column column : columns) {
                preprocessCardElement(column);
            }
        } else if (type == CardElementType.Container) {
            Container container = Container.dynamic_cast(cardElement);
            List<BaseCardElement> items = container.GetItems();
            for (BaseCardElement item : items) {
                preprocessCardElement(item);
            }
        }

        applyCustomVisibility(cardElement);
    }
}
