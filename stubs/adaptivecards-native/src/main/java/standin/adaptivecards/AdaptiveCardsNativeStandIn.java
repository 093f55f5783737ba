/*
 * Stand-in for the adaptive-cards native library (adaptivecards-native-lib), a host part that this
 * machine lacks. Under Robolectric the library's SWIG class AdaptiveCardObjectModelJNI is
 * instrumented (src/test/resources/robolectric.properties): its loadLibrary call does nothing and
 * its native methods answer defaults (null, 0), so no card is parsed or rendered on this host.
 * This shadow answers the two name look-ups that the renderer registry makes when it starts
 * (element and action type -> the card schema's type name), so the registry can be built and a
 * card bubble falls back to its "format exception" text instead of failing.
 */
package standin.adaptivecards;

import io.adaptivecards.objectmodel.ActionType;
import io.adaptivecards.objectmodel.CardElementType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "io.adaptivecards.objectmodel.AdaptiveCardObjectModelJNI", isInAndroidSdk = false)
public class AdaptiveCardsNativeStandIn {

    /** ChoiceSetInput -> "Input.ChoiceSet", TextBlock -> "TextBlock". */
    @Implementation
    protected static String CardElementTypeToString(int type) {
        String name = CardElementType.swigToEnum(type).toString();
        if (name.endsWith("Input") && name.length() > "Input".length()) {
            return "Input." + name.substring(0, name.length() - "Input".length());
        }
        return name;
    }

    /** Submit -> "Action.Submit"; the unknown kinds keep their plain name. */
    @Implementation
    protected static String ActionTypeToString(int type) {
        ActionType action = ActionType.swigToEnum(type);
        if (action == ActionType.Unsupported || action == ActionType.UnknownAction || action == ActionType.Custom) {
            return action.toString();
        }
        return "Action." + action;
    }
}
