/*
 * Contract for rendering an adaptive-card message entity into a given view with a fragment manager
 * and host configuration, plus a setter for a card error message.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.entry.messaging.AdaptiveCardMessageEntity;

import io.adaptivecards.objectmodel.HostConfig;

public interface AdaptiveCardRenderer2 {

    void renderCard(AdaptiveCardMessageEntity messageEntity, FragmentManager fragmentManager, View view, HostConfig hostConfig);
    void setCardErrorMessage(String cardErrorMessage);
}
