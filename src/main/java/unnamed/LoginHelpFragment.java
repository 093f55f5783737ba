/*
 * Shows a help screen with a back button and a service-desk button, both routed to this fragment's
 * single click handler. Back defers to handleBackPress, while the service-desk button opens
 * ServiceDeskActivity with the boolean extra FROM_LOGIN_SCREEN set to true.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskActivity;
import com.lansabex.squaremessenger.R;

public class LoginHelpFragment extends BaseFragment2 implements View.OnClickListener {

    public ImageButton backIcon;
    public TextView serviceDeskButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_lifecycle_otp_auth_empty, container, false);
        backIcon = view.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);

        serviceDeskButton = view.findViewById(R.id.service_desk_btn);
        serviceDeskButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; a click from any view other than these two falls through and does
        // nothing.
        int id = view.getId();
        if (id == R.id.back_icon) {
            handleBackPress();
        } else if (id == R.id.service_desk_btn) {
            Intent intent = new Intent(getHostActivity(), ServiceDeskActivity.class);
            intent.putExtra("FROM_LOGIN_SCREEN", true);
            startActivity(intent);
        }
    }
}
