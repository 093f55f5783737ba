/*
 * Renders an Adaptive Cards time input as a read-only text field that opens a time picker when
 * tapped. When the host config disallows interactivity, it adds a warning and produces no view. A
 * single renderer instance is created on first use and reused.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.support.v4.app.FragmentManager;

import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.TimeInput;
import io.adaptivecards.renderer.AdaptiveWarning;
import io.adaptivecards.renderer.BaseCardElementRenderer;
import io.adaptivecards.renderer.RenderArgs;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.TagContent;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.inputhandler.TimeInputHandler;
import io.adaptivecards.renderer.input.TextInputRenderer;
import io.adaptivecards.renderer.input.TimePickerFragment;
import io.adaptivecards.renderer.readonly.RendererUtil;

import java.text.DateFormat;

public class TimeInputRendererImpl extends TextInputRenderer {
    public static TimeInputRendererImpl instance = null;

    public TimeInputRendererImpl() {
    }

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static TimeInputRendererImpl getInstance() {
        if (instance == null) {
            instance = new TimeInputRendererImpl();
        }

        return instance;
    }

    /**
     * Builds a new short-style time format for the default locale on each call, for example "9:05
     * PM" in a US English locale.
     */
    public static DateFormat getTimeFormat() {
        return DateFormat.getTimeInstance(DateFormat.SHORT);
    }

    @Override
    public View render(RenderedAdaptiveCard renderedCard, final Context context, FragmentManager fragmentManager, final ViewGroup viewGroup, BaseCardElement baseCardElement, ICardActionHandler cardActionHandler, HostConfig hostConfig, RenderArgs renderArgs) {
        if (!hostConfig.GetSupportsInteractivity()) {
            renderedCard.addWarning(new AdaptiveWarning(3, "Input.Time is not allowed"));
            // Returning null means no view is added for this element.
            return null;
        } else {
            final TimeInput timeInput = TimeInput.dynamic_cast(baseCardElement);
            final TimeInputHandler inputHandler = new TimeInputHandler(timeInput, fragmentManager);
            // The element's stored value is converted through RendererUtil.getTime and formatted
            // in the short style to seed the field's initial text.
            String initialTimeText = getTimeFormat().format(RendererUtil.getTime(timeInput.GetValue()).getTime());
            // The separator is created before the TagContent because the tag holds a reference to
            // it.
            View separator = setSpacingAndSeparator(context, viewGroup, timeInput.GetSpacing(), timeInput.GetSeparator(), hostConfig, true);
            final TagContent tagContent = new TagContent(timeInput, inputHandler, separator, viewGroup);
            EditText timeEditText = this.renderInternal(renderedCard, context, viewGroup, timeInput, initialTimeText, timeInput.GetPlaceholder(), inputHandler, hostConfig, tagContent);
            // The null input type and the non-focusable flag together keep the keyboard from
            // opening, so the text changes only through the picker.
            timeEditText.setRawInputType(InputType.TYPE_NULL);
            timeEditText.setFocusable(false);
            timeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler is read from the view's tag at click time; the tag is set after
                    // this listener is attached, which works because no click can occur before
                    // render returns.
                    TimeInputHandler inputHandler = (TimeInputHandler) ((TagContent) v.getTag()).GetInputHandler();
                    TimeInput baseElement = (TimeInput) inputHandler.getBaseInputElement();
                    TimePickerFragment timePickerFragment = new TimePickerFragment();
                    timePickerFragment.initialize(baseElement, (EditText) v, context);
                    Bundle args = new Bundle();
                    args.putString("title", "Set Time");
                    timePickerFragment.setArguments(args);
                    // Shown with the fragment manager captured by the input handler, which is the
                    // one passed into render.
                    timePickerFragment.show(inputHandler.getFragmentManager(), "Set Time");
                }
            });
            timeEditText.setTag(tagContent);
            // Applies the element's isVisible flag to the returned field.
            BaseCardElementRenderer.setVisibility(baseCardElement.GetIsVisible(), timeEditText);
            return timeEditText;
        }
    }
}
