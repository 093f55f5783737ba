/*
 * Binds contact rows for a poll's participant list in a RecyclerView, casting each item to
 * ContactItem whatever T is. onCreateViewHolder inflates a row layout and ParticipantViewHolder
 * looks up its views, after which onBindViewHolder fills them. The displayed name, profile text,
 * designation, profile image and presence icon are chosen from the item and from PolicyManager
 * settings. The contact service is fetched lazily on the first bind and kept in a field, and a tap
 * on a row forwards the bound item to the listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class PollParticipantAdapter<T> extends BaseItemAdapter<T, PollParticipantAdapter.ParticipantViewHolder>{

    /**
     * Log tag passed to Logger2 when the contact service lookup fails.
     */
    public static final String TAG = "ev4";

    /**
     * Null until the first bind looks it up, and it stays null while that lookup throws; while
     * null, the user's own row falls back to the item's image URL.
     */
    public ContactService profileManager;
    public OnContactSelectedListener listener;
    public ILifeCycleModule lifeCycleModule;

    /**
     * Static accessor that returns the listener field of the given adapter.
     */
    public static OnContactSelectedListener getListener(PollParticipantAdapter pollParticipantAdapter)
    {
        return pollParticipantAdapter.listener;
    }

    public PollParticipantAdapter(Context context, OnContactSelectedListener onContactSelectedListener) {
        this.items = new ArrayList<T>();
        this.listener = onContactSelectedListener;
        // Fetched once here; onBindViewHolder uses its user id to recognise the signed-in user's
        // row.
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
    }

    /**
     * Empties and refills the existing list in place rather than replacing the list object.
     */
    public void setItems(List<T> items){
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder participantViewholder, int i) {

        // The lookup is retried on each bind until it succeeds, and failures are logged only when
        // error logging is enabled.
        if (profileManager == null){
            try{
                profileManager = ModuleManager.getInstance().getBuddyModule();
            }
            catch (Exception e){
                if(Logger2.isErrorEnabled())
                Logger2.logException(e,TAG);
            }
        }

        // Every item must be a ContactItem at bind time; any other type throws ClassCastException
        // here.
        ContactItem item = (ContactItem) items.get(i);

        // A policy value of 0 shows the local name and 1 the English name. Any other value joins
        // both with " / ", so "A" and "B" display as "A / B".
        Integer showEngNameBasedOnlanguage = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        if(showEngNameBasedOnlanguage==0){
            participantViewholder.nameText.setText(item.getLocalName());
        }else if(showEngNameBasedOnlanguage==1){
            participantViewholder.nameText.setText(item.getEnglishName());
        }else{
            participantViewholder.nameText.setText(item.getLocalName() + " / " + item.getEnglishName());
        }
        // An empty designation hides the view with GONE, so it takes no space in the row.
        if(!TextUtils.isEmpty(item.getDesignation())){
            participantViewholder.designationText.setText(item.getDesignation());
            participantViewholder.designationText.setVisibility(View.VISIBLE);
        }else{
            participantViewholder.designationText.setVisibility(View.GONE);
        }
        // When only one of primary or secondary text is non-empty, that one is shown alone. When
        // both are non-empty, or both are empty, the two are joined with " / ", so two empty
        // strings show " / ".
        if(!TextUtils.isEmpty(item.getPrimaryProfileText()) && TextUtils.isEmpty(item.getSecondaryProfileText())){
            participantViewholder.profileText.setText(item.getPrimaryProfileText(), TextView.BufferType.SPANNABLE);
        }else if(!TextUtils.isEmpty(item.getSecondaryProfileText()) && TextUtils.isEmpty(item.getPrimaryProfileText())){
            participantViewholder.profileText.setText(item.getSecondaryProfileText(), TextView.BufferType.SPANNABLE);
        }else{
            participantViewholder.profileText.setText(item.getPrimaryProfileText() + " / " + item.getSecondaryProfileText(), TextView.BufferType.SPANNABLE);
        }

        // The signed-in user's own row takes its image URL from profileManager when it is available;
        // other rows use the item's URL.
        String myID = String.valueOf(lifeCycleModule.getUserId());
        if(profileManager != null && !TextUtils.isEmpty(myID)&&myID.equals(item.getUserId())){
            ProfileImageLoader.loadBuddyProfileImage(participantViewholder.profileIcon, myID, profileManager.getMyProfileImageURL());
        }else {
            if (ContactUtils.checkType(item.getType())){
                ProfileImageLoader.loadBuddyProfileImage(participantViewholder.profileIcon, item.getUserId(), item.getProfileImageUrl());
            }else{
                ProfileImageLoader.loadBuddyProfileImage(participantViewholder.profileIcon, item.getUserId(), item.getProfileImageUrl());
            }
        }

        // The presence icon is shown only when the policy value equals "YES" ignoring case; any
        // other value, including null, hides it.
        if("YES".equalsIgnoreCase((String)PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))){
            participantViewholder.statusIcon.setImageResource(PresenceHelper.getPresenceIcon(item.getPresence()));
            participantViewholder.statusIcon.setVisibility(View.VISIBLE);
        }
        else {
            participantViewholder.statusIcon.setVisibility(View.GONE);
        }
        participantViewholder.nameText.setSelected(false);

        // A new listener is set on each bind and captures that bind's item. The listener field is
        // read at click time, so a null listener makes the tap do nothing.
        participantViewholder.container.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onContactSelected(item);
                }
            }
        });
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.layout_poll_participants_detail_v2, viewGroup, false);

        return new ParticipantViewHolder(view);
    }

    /**
     * View holder class for contact.
     */
    public static class ParticipantViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public View container;
        public ProfileImageView profileIcon;
        public TextView nameText;
        public TextView profileText;
        public TextView designationText;
        public ImageView statusIcon;

        public ParticipantViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The container id comes from a different R class than the other views, so the row
            // layout must define that id.
            container = itemView.findViewById(com.lansabex.docviewer.R.id.container);
            profileIcon = rootView.findViewById(R.id.profile_member_icon);
            nameText = rootView.findViewById(R.id.member_name);
            profileText = rootView.findViewById(R.id.member_profile);
            designationText = rootView.findViewById(R.id.member_designation);
            statusIcon = rootView.findViewById(R.id.member_status_icon);
        }
    }
}
