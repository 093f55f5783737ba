/*
 * Binds one contact row of a list. It fills the name, subtitle, status message, presence and
 * profile image from a ContactItem2, and highlights the characters that match the filter text. It
 * also shows the add, edit, delete, me or forward-selection controls, chosen by the contact type
 * and the holder's fixed purpose. bind drives all of this: it styles and highlights text through
 * highlightMatches, reads the presence and profile-image policies, compares ids through sameUserId
 * and stripDomain, and ends by wiring clicks in setClickListeners, which route to the
 * UserActionListener callbacks.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.util.HashMap;

public class ContactViewHolder extends RecyclerItemHolder {

    public View container;
    public TextView nameView;
    public TextView detailView;
    public TextView statusMessageView;
    public ProfileImageView profileImage;
    public ImageView secondaryImage;
    public ImageView checkImage;
    public ImageView editButton;
    public ImageView addButton;
    public ImageView deleteButton;
    public ImageView presenceImage;
    public Context context;
    /**
     * Fixed at construction. It decides which controls bind shows and which callbacks
     * setClickListeners installs; PURPOSE_SEARCH_FOR_FORWARD switches the row into
     * forward-selection mode.
     */
    public ChatPurpose purpose;
    public ImageView meChip;
    public RadioButton forwardCheckBox;


    /**
     * Looks up each child view once so that bind can run many times on the same row. The ids come
     * from several resource classes.
     */
    public ContactViewHolder(Context context, View itemView, ChatPurpose purpose) {
        super(itemView);
        this.context = context;
        this.purpose = purpose;
        container = itemView.findViewById(R.id.container);
        presenceImage = (ImageView) itemView.findViewById(com.lansabex.squaremessenger.R.id.presence);
        nameView = itemView.findViewById(com.lansabex.squaremessenger.R.id.text1);
        detailView = itemView.findViewById(io.adaptivecards.R.id.text2);
        statusMessageView = itemView.findViewById(com.lansabex.squaremessenger.R.id.member_status_message);
        profileImage = itemView.findViewById(com.lansabex.squaremessenger.R.id.image1);
        checkImage = itemView.findViewById(com.lansabex.squaremessenger.R.id.image_check);
        secondaryImage = itemView.findViewById(com.lansabex.squaremessenger.R.id.image2);
        addButton = itemView.findViewById(com.lansabex.squaremessenger.R.id.addbutton);
        editButton = itemView.findViewById(com.lansabex.squaremessenger.R.id.editbutton);
        deleteButton = itemView.findViewById(com.lansabex.squaremessenger.R.id.deletebutton);
        ConstraintLayout mainLayout = itemView.findViewById(com.lansabex.squaremessenger.R.id.main_layout);
        meChip = itemView.findViewById(com.lansabex.squaremessenger.R.id.chip_me);
        forwardCheckBox = itemView.findViewById(com.lansabex.squaremessenger.R.id.check_forward_contact);
    }

    /**
     * Colors the parts of textView's current text that match search, using the highlight color
     * resource. A search that is null or at most one character long skips matching: the whole text
     * gets the highlight color when colored is true, and the view's default color otherwise.
     * Matching ignores case and drops one leading '@' or '$'. When colored is true, the text
     * outside each match is colored too, so the whole text ends up highlighted.
     */
    public final void highlightMatches(TextView textView, boolean colored, String search) {

        if (search == null || search.length() <= 1) {
            Spannable spannable = new SpannableStringBuilder(textView.getText());
            if (colored) {
                spannable.setSpan(new ForegroundColorSpan(
                        ColorUtil.getColor(context, R.color.color_fd5d22_e89045)), 0,
                        spannable.length(), 0);
            } else {
                spannable.setSpan(new ForegroundColorSpan(textView.getTextColors().getDefaultColor()), 0,
                        spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // set text
            textView.setText(spannable);
            return;
        }

        String name = textView.getText().toString().toLowerCase();
        search = search.toLowerCase();

        if (search.startsWith("@") || search.startsWith("$")) {
            search = search.substring(1);
        }

        // Each search character is matched on its own: character i is looked for in the name from
        // index i, not after the previous match. For name "kim" and search "im", 'i' is found at 1
        // and gives span 1..2; 'm' is searched from index 1, found at 2, and gives span 2..3.
        char[] searches = search.toCharArray();
        Spannable spannable = new SpannableStringBuilder(textView.getText());

        for (int sidx = 0; sidx < searches.length; sidx++) {
            String searchStr = "" + searches[sidx];
            int firstIdx = name.indexOf(searches[sidx], sidx);
            int lastIdx = 0;

            if (firstIdx >= 0) {
                lastIdx = firstIdx + 1;
            } else {
                // With no literal hit, HangulSearch gives a start and an inclusive end for the
                // single character, so the span ends at end + 1. Without a valid range both ends
                // fall back to 0, which leaves an empty span at the start.
                MatchRange range = HangulSearch.rawMatchRange(name, searchStr);
                if (range != null && range.getStart() != -1 && range.getEnd() != -1) {
                    firstIdx = range.getStart();
                    lastIdx = range.getEnd() + 1;
                } else {
                    firstIdx = 0;
                    lastIdx = 0;
                }
            }

            // set color span
            if (firstIdx <= lastIdx)
                spannable.setSpan(new ForegroundColorSpan(
                        ColorUtil.getColor(context, R.color.color_fd5d22_e89045)), firstIdx, lastIdx,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (colored) {
                // color span
                if (firstIdx > 0)
                    spannable.setSpan(new ForegroundColorSpan(
                            ColorUtil.getColor(context, R.color.color_fd5d22_e89045)), 0,
                            firstIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new ForegroundColorSpan(
                        ColorUtil.getColor(context, R.color.color_fd5d22_e89045)), lastIdx,
                        spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // set text
        textView.setText(spannable);
    }

    /**
     * Fills every view of the row from contact. filterText drives the highlighting of name and
     * subtitle, favoriteContacts (keyed by user id) chooses between the edit and add buttons, and
     * userId is the id matched in forward mode. Visibilities are set again on each call so that
     * state from an earlier contact does not carry over.
     */
    public void bind(final ContactItem2 contact, final UserActionListener listener, String filterText, HashMap<String, ContactItem2> favoriteContacts, String userId) {

        // The listener returns false in every case, so after focus is cleared on a D-pad-right
        // press the key event still goes on to normal handling.
        profileImage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // D-pad right moves the focus away from the profile image
                if (v.isFocused() == true && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    v.clearFocus();
                }
                return false;
            }
        });

        // Name
        CharSequence name = ContactUtils.buildStyledName(contact.getEngName(), contact.getName(),
                contact.getJobTitle(), nameView.getContext());
        // The text is set before highlightMatches runs, because that method reads the text back
        // from the view.
        nameView.setText(name, TextView.BufferType.SPANNABLE);
        highlightMatches(nameView, contact.isHighlighted(), filterText);

        // Policy values are read fresh on each bind; presence counts as enabled only when the
        // value equals "YES", ignoring case.
        if ("YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE)))
            presenceImage.setImageResource(PresenceHelper.getPresenceIcon(contact.getPresenceStatus()));

        // Detail
        CharSequence details = ContactUtils.getContactSubtitle(contact);
        detailView.setText(details, TextView.BufferType.SPANNABLE);
        highlightMatches(detailView, contact.isHighlighted(), filterText);

        if (!TextUtils.isEmpty(contact.getStatusMessage())) {
            statusMessageView.setVisibility(View.VISIBLE);
            statusMessageView.setText(contact.getStatusMessage());
        } else {
            statusMessageView.setVisibility(View.GONE);
        }

        // profile image
        secondaryImage.setVisibility(View.GONE);
        // The SHOW_PROFILE_IMAGES policy value is unboxed as a Boolean; when it is false the image
        // is hidden and nothing is loaded.
        if (!(Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES)) {
            profileImage.setVisibility(View.GONE);
        } else {
            // When there is no profile image id but there is an epid, the thumbnail URL is the app
            // proxy address plus /file/v1/profile/SearchToID?epid=<epid>. Contacts with a valid
            // user type code, and non-group items, load from it. CONTACT_GROUP items get the fixed
            // group drawable instead, and only items of type CONTACT also show the secondary
            // image.
            if (TextUtils.isEmpty(contact.getProfileImageId()) && contact.getEpid() != null) {
                String serverURL = HttpServerWhat.APP_PROXY.getServerAddress();

                if (ContactUtils.isValidUserTypeCode(contact.getUserType())) {
                    String thumbnailURL = serverURL + "/file/v1/profile/SearchToID?epid=" + contact.getEpid();
                    ProfileImageLoader.loadBuddyProfileImage(profileImage, contact.getEpid(), thumbnailURL);
                } else {
                    if (contact.getItemType().equalsIgnoreCase("CONTACT_GROUP")) {
                        profileImage.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.drawable.list_contacts_group_mtrl));
                    } else {
                        String thumbnailURL = serverURL + "/file/v1/profile/SearchToID?epid=" + contact.getEpid();
                        ProfileImageLoader.loadBuddyProfileImage(profileImage, contact.getEpid(), thumbnailURL);
                        // secondary image only for items of type CONTACT
                        if (contact.getItemType().equalsIgnoreCase("CONTACT")) {
                            secondaryImage.setVisibility(View.VISIBLE);
                        } else {
                            secondaryImage.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Here a profile image id is present or there is no epid. The image loads from the
                // contact's own id and URL, the same way for every user type.
                if (ContactUtils.isValidUserTypeCode(contact.getUserType())) {
                    ProfileImageLoader.loadBuddyProfileImage(profileImage, contact.getProfileImageId(), contact.getProfileImageUrl());
                } else {
                    ProfileImageLoader.loadBuddyProfileImage(profileImage, contact.getProfileImageId(), contact.getProfileImageUrl());
                }
            }
            profileImage.setVisibility(View.VISIBLE);
        }

        checkImage.setVisibility(View.GONE);

        if (contact.getContactType() == ContactItem2.ContactType.TYPE_ME) {
            meChip.setVisibility(View.VISIBLE);
        } else
            meChip.setVisibility(View.GONE);

        // All buttons start hidden. Recent contacts get the delete button except in forward
        // search; other contacts get edit when their user id is a favorites key, and add
        // otherwise.
        editButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        if (contact.getContactType() == ContactItem2.ContactType.TYPE_RECENT) {
            if (purpose == ChatPurpose.PURPOSE_SEARCH_FOR_FORWARD) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }

        } else {
            if (favoriteContacts.containsKey(contact.getUserId())) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        }

        // Edit and add survive only in total search and only for contacts other than the user. In
        // every other purpose they are hidden again, so the favorites check matters only there.
        if (purpose == ChatPurpose.PURPOSE_TOTAL_SEARCH && contact.getContactType() != ContactItem2.ContactType.TYPE_ME) {
        } else {
            editButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

        // Presence visibility changes only when the policy value is "YES"; portal groups and
        // buddies or partners get it hidden.
        if ("YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))) {
            if (contact.getContactType() != ContactItem2.ContactType.TYPE_PORTAL_GROUP && !ContactUtils.isBuddyOrPartner(contact)) {
                presenceImage.setVisibility(View.VISIBLE);
            } else {
                presenceImage.setVisibility(View.GONE);
            }
        }

        // In forward mode the radio button is checked, and the container marked selected, only for
        // the contact whose id matches userId under sameUserId.
        if (purpose == ChatPurpose.PURPOSE_SEARCH_FOR_FORWARD) {
            forwardCheckBox.setVisibility(View.VISIBLE);
            forwardCheckBox.setEnabled(true);

            boolean same = sameUserId(contact.getUserId(), userId);
            forwardCheckBox.setChecked(same);
            container.setSelected(same);
        }

        // Listeners are replaced on every bind, so a click reports the contact bound most
        // recently.
        setClickListeners(contact, listener);
    }

    /**
     * Returns "" for null, empty or '@'-free input. For input with '@', it returns the part before
     * the first '@' when AppVariant.useShortUserName is set (for example, "kim@corp" becomes
     * "kim"), and the input unchanged otherwise.
     */
    public final String stripDomain(String contact) {
        if (contact != null && !contact.isEmpty() && contact.contains("@")) {
            if (AppVariant.useShortUserName) {
                String[] split = contact.split("@");
                contact = split[0];
            }
        } else {
            contact = "";
        }

        return contact;
    }

    /**
     * Returns false when either id is null or empty. Otherwise both ids are compared, each after
     * stripDomain when it contains '@'.
     */
    public final boolean sameUserId(String contact, String userId) {
        // Example: "kim@corp" against "kim" is true with useShortUserName on, because both sides
        // become "kim". It is false with the flag off, because "kim@corp" stays whole.
        if (userId == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(contact)) {
            return false;
        }

        return TextUtils.equals(contact.contains("@") ? stripDomain(contact) : contact,
                userId.contains("@") ? stripDomain(userId) : userId);
    }

    /**
     * In the forward-search purpose, both the container and the radio button report
     * onContactHidden. Otherwise the profile image reports onContactRemoved, the container
     * onContactHidden, add onContactSelected, edit onContactAdded and delete onContactUpdated.
     */
    public final void setClickListeners(final ContactItem2 contact, final UserActionListener listener) {
        if (purpose == ChatPurpose.PURPOSE_SEARCH_FOR_FORWARD) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContactHidden(contact);
                    }
                }
            });
            if (forwardCheckBox != null) {
                forwardCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContactHidden(contact);
                    }
                });
            }
        } else {
            if (profileImage != null) {
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onContactRemoved(contact);
                        }
                    }
                });
            }

            if (container != null) {
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onContactHidden(contact);
                        }
                    }
                });
            }

            if (addButton != null) {
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContactSelected(contact);
                    }
                });
            }

            if (editButton != null) {
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContactAdded(contact);
                    }
                });
            }

            if (deleteButton != null) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContactUpdated(contact);
                    }
                });
            }
        }
    }

}
