/*
 * Fragment that inflates a video placeholder layout and turns any tap on its root view into a
 * MessageBus code. The code sent depends on MeetingController.isVisible at tap time. The lifecycle
 * overrides only call through to the superclass.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.squaremessenger.R;

public class UnauthVideoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_unauth_video, container, false);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A different message code is sent while the meeting controls are visible.
                if(MeetingController.isVisible()) {
                    MessageBus.send(10009);
                } else {
                    MessageBus.send(10008);
                }

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
