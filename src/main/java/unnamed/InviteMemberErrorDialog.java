/*
 * Shows a non-cancelable bottom sheet with the result of a member invitation. onCreateView
 * inflates the binding, readArguments fills the title, message, button text and the member, data
 * and channel fields from the arguments, and setupViews lists memberList in a RecyclerView and
 * sets this fragment as the confirm button's click listener. A click on a view with id btn_add
 * removes every entry of memberList from dataList and posts the remaining items with the channel
 * as a fragment result under TAG before dismissing.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

public class InviteMemberErrorDialog extends BottomSheetDialogFragment implements View.OnClickListener{

    public static final String TAG = InviteMemberErrorDialog.class.getSimpleName();
    public InvitationResultBinding binding;

    public List<MemberItem> memberList;
    public List<MemberItem> dataList;
    public MemberListAdapter memberAdapter;

    public ChannelInfoModel channelInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        // The sheet cannot be closed by back press or outside touch; it closes through dismiss()
        // in onClick.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_invite_member_error_dialog, container, false);
        // Must follow the inflate, because readArguments writes into binding views, and must
        // precede setupViews, which reads memberList.
        readArguments();
        setupViews();

        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // With no data list, or an empty one, no fragment result is sent and the sheet
                // just dismisses.
                if (dataList != null && dataList.size() > 0) {
                    // Removal relies on MemberItem equality; for example, 5 data items of which 2
                    // equal members leaves 3 to send.
                    dataList.removeAll(memberList);
                    Bundle result = new Bundle();
                    // When every data item was removed, an empty Bundle is still posted under TAG.
                    if (dataList.size() > 0) {
                        // The cast holds because dataList was read with getParcelableArrayList.
                        result.putParcelableArrayList("member_updated_data_list", (ArrayList<? extends Parcelable>) dataList);
                        result.putParcelable("channel_data", channelInfo);
                    }
                    getParentFragmentManager().setFragmentResult(TAG, result);
                }
                dismiss();
                break;
        }
    }

    public void handleEvent(ChannelInfoListener event) {
    }

    public final void readArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();

            // Read without a presence check, so memberList may be null when the key is missing.
            memberList = args.getParcelableArrayList("member_data_list");
            if(args.get("data_list") != null) {
                dataList = args.getParcelableArrayList("data_list");
            }
            if(args.get("channel_data") != null) {
                channelInfo = args.getParcelable("channel_data");
            }
            binding.descriptionView.setText(args.getString("message"));
            binding.titleView.setText(args.getString("title"));
            binding.confirmButton.setText(args.getString("btn_button"));
        }
    }


    public final void setupViews(){
        // A null or empty member list leaves the RecyclerView without a layout manager or adapter.
        if( memberList != null && memberList.size() > 0 ){
            memberAdapter = new MemberListAdapter( this.getContext(), memberList);
            binding.memberList.setLayoutManager( new LinearLayoutManager( this.getContext()));
            binding.memberList.setAdapter(memberAdapter);
        }

        binding.confirmButton.setOnClickListener(this);
    }
}
