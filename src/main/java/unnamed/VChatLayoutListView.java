package unnamed;

import com.lansabex.common.entry.lifecycle.VChatVcLayoutListResponseEntry;

/**
 * The conference-room layout screen as VcLayoutListPresenter drives it: the layout list that the
 * server keeps for the room's device, and the progress of a request.
 */
public interface VChatLayoutListView {

    void onLayoutListReceived(VChatVcLayoutListResponseEntry rsp);

    void hideProgress();

    void finishView();

    /**
     * False once the screen is going away; the presenter then drops the result.
     */
    boolean isActive();
}
