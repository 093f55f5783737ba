/*
 * Shows one announcement. newInstance packs a FileInfo's fields into the fragment arguments, and
 * onCreateView inflates the detail layout, reads those arguments back and fills the title,
 * formatted date and body text views. The toolbar is set up only when the arguments are present,
 * so a fragment created without them shows the bare layout with no back button.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.squaremessenger.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnnouncementDetailFragment extends BaseToolbarFragment {

    public final static String TAG = AnnouncementDetailFragment.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Stores the container's view id in the inherited containerId field; -1 marks inflation
        // without a parent.
        this.containerId = (container != null) ? container.getId() : -1;
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.setting_announcement_main, container, false);

        TextView tv_main_nnouncement_date = view.findViewById(R.id.detail_announcement_date);
        TextView tv_main_title = view.findViewById(R.id.detail_announcement_main_title);
        TextView tv_announcement_nmain = view.findViewById(R.id.detail_announcement_nmain);



        if(getHostActivity() != null) {
             Bundle bundle = getArguments();
             if(bundle != null && bundle.containsKey("time") && bundle.containsKey("text")
                     && bundle.containsKey("time")){

                 String title = bundle.getString("title");
                 setupToolbar(view);
                 tv_main_title.setText(title);


                 // The time argument must be a decimal millisecond count since the epoch.
                 // Long.parseLong throws NumberFormatException for anything else, including null,
                 // so no view is returned.
                 String timeString = bundle.getString("time");
                 String text = bundle.getString("text");


                 // SimpleDateFormat uses the default locale and time zone, so the same timestamp
                 // can show different wall-clock times on different devices; in UTC, 0 formats as
                 // 1970-01-01 00:00.
                 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                 String datetime = sdf.format(new Date(Long.parseLong(timeString)));
                 tv_main_nnouncement_date.setText(datetime);

                 tv_announcement_nmain.setText(text);

             }
         }
       return view;
    }

    /**
     * The FileInfo fields are reused as carriers: its file name becomes the body text, its file id
     * the title and its file path the time string, which onCreateView later parses as
     * milliseconds.
     */
    public static AnnouncementDetailFragment newInstance(FileInfo noticeModelModel) {
        String text = noticeModelModel.getFileName();
        String title = noticeModelModel.getFileId();
        String time = noticeModelModel.getFilePath();

        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("title",title);
        args.putString("time", time);

        AnnouncementDetailFragment fragment = new AnnouncementDetailFragment();
        fragment.setArguments(args);
        return fragment;

    }

    public final void setupToolbar(View view) {
        final Toolbar toolbar = view.findViewById(R.id.setting_toolbar);
        setupToolbar(toolbar,-1);

        // The back click calls the host activity's onBackPressed, so closing this screen follows
        // the activity's own back handling.
        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        }) ;

    }


}
