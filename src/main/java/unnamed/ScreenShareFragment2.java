/*
 * Fragment shown while the local screen is being shared. Tapping the panel posts one of two
 * message-bus codes, chosen by whether the meeting controller is visible, and the stop button ends
 * the local screen share through CallManager. The lifecycle callbacks only log, with the instance
 * hash code to tell instances apart.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.main.call.CallManager;
import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.squaremessenger.R;

public class ScreenShareFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        TestLog.logDebug("onCreateView():" + this.hashCode(),"[MyScreenShareFragment] ");
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        LinearLayout screenShareRoot = (LinearLayout) inflater.inflate(R.layout.fragment_my_screensharing, container, false);
        screenShareRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Which code is sent depends only on MeetingController.isVisible at the moment of
                // the tap.
                if(MeetingController.isVisible()) {
                    MessageBus.send(10009);
                }
                else{
                    MessageBus.send(10008);
                }
            }
        });

        // The stop button sits inside the tappable panel but has its own listener, so tapping it
        // stops the share instead of posting a bus code.
        View stopScreenShare =  screenShareRoot.findViewById( R.id.screen_share_stop );
        stopScreenShare.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallManager.getInstance().stopLocalScreenShare2(1);
            }
        } );

        return screenShareRoot;
    }

    @Override
    public void onDestroyView() {
        TestLog.logDebug("onDestroyView():" + this.hashCode(),"[MyScreenShareFragment] ");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        TestLog.logDebug("onPause()","[MyScreenShareFragment] ");
        super.onPause();
    }

    @Override
    public void onResume() {
        TestLog.logDebug("onResume():" + this.hashCode(),"[MyScreenShareFragment] ");
        super.onResume();
    }
}
