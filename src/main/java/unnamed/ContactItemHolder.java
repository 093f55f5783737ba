/*
 * Fills one contact-list row from a ContactItem2 and routes taps on that row to a
 * MessageListView3. The constructor looks up every child view once and makes this object the click
 * handler for the disabled overlay and the forward radio button. bind stores the contact and
 * listener, then sets the name and highlights the search keyword. It also sets the presence icon,
 * subtitle, status message and profile image, sizes the row for the user's own entry or for
 * others, and sets forward-selection state. It ends by attaching purpose-specific listeners.
 * onClick relies on the contact and listener that bind stored, so it does nothing useful before
 * the first bind.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

public class ContactItemHolder extends RecyclerItemHolder implements View.OnClickListener {

    /**
     * Set in the constructor and used to resolve colors, drawables and dp sizes during bind.
     */
    public Context context;
    /**
     * Replaced on every bind and read later by onClick, so taps always act on the most recently
     * bound contact.
     */
    public ContactItem2 contact;

    public MessageListView3 clickListener;
    /**
     * Fixed at construction; it decides which listeners setClickListeners attaches and which
     * overlays bind shows.
     */
    public ChatPurpose2 purpose;

    public View container;

    public TextView nameView;
    public TextView secondaryText;
    public TextView memberStatusMessage;
    public ImageView presenceIcon;
    public ProfileImageView profileImage;
    public ImageView checkImage;
    public ImageView image2;
    public ImageView addButton;
    public FrameLayout profileContainer;
    // 본인 항목에서만 표시되는 칩 영역
    public ImageView chipMe;
    public View disabledView;
    public RadioButton forwardCheck;

    /**
     * Resource ids come from several R classes. Every lookup must find its view, because later
     * code calls methods on the results without null checks (except profileImage and container in
     * setClickListeners).
     */
    public ContactItemHolder(Context context, View view, ChatPurpose2 purpose) {
        super(view);
        this.context = context;
        this.purpose = purpose;


        container = view.findViewById(R.id.container);
        presenceIcon = view.findViewById(com.lansabex.squaremessenger.R.id.presence);
        nameView = view.findViewById(com.lansabex.squaremessenger.R.id.text1);
        secondaryText = view.findViewById(io.adaptivecards.R.id.text2);
        memberStatusMessage = view.findViewById(com.lansabex.squaremessenger.R.id.member_status_message);
        profileImage = view.findViewById(com.lansabex.squaremessenger.R.id.image1);
        checkImage = view.findViewById(com.lansabex.squaremessenger.R.id.image_check);
        image2 = view.findViewById(com.lansabex.squaremessenger.R.id.image2);
        profileContainer = view.findViewById(com.lansabex.squaremessenger.R.id.profile_container);
        addButton = view.findViewById(com.lansabex.squaremessenger.R.id.addbutton);
        ConstraintLayout mainLayout = view.findViewById(com.lansabex.squaremessenger.R.id.main_layout);

        chipMe = view.findViewById(com.lansabex.squaremessenger.R.id.chip_me);
        disabledView = view.findViewById(com.lansabex.squaremessenger.R.id.disabled_view);
        // The overlay and the radio button share this holder's onClick, which tells them apart by
        // view id.
        disabledView.setOnClickListener(this);

        forwardCheck = view.findViewById(com.lansabex.squaremessenger.R.id.check_forward_contact);
        forwardCheck.setOnClickListener(this);
    }

    /**
     * Colors the part of tv's current text that matches target and returns nothing; the span is
     * applied directly to tv. Matching is case-insensitive and tries a plain substring first, then
     * HangulSearch. If nothing matches, the highlight span covers 0..0, so no characters change
     * color. For VIP contacts the text before and after the match gets the same color, so the
     * whole text ends up highlighted.
     */
    public final void highlightMatch(TextView tv, boolean isVip, String target) {
        Spannable text;

        //검색 키워드
        if(target != null && target.length() > 1) {
            String lowerText = tv.getText().toString().toLowerCase();
            String lowerTarget = target.toLowerCase();
            if(lowerTarget.startsWith("@") || lowerTarget.startsWith("$"))
                lowerTarget = lowerTarget.substring(1);

            // Example: text "Min Park" and target "park" give lowerText "min park", start 4 and
            // end 4+4=8.
            int start = lowerText.indexOf(lowerTarget);
            int end = 0;
            text = new SpannableStringBuilder(tv.getText());
            if (start >= 0) {
                end = lowerText.indexOf(lowerTarget) + lowerTarget.length();
            } else {
                // The fallback range is read as having an inclusive end, which is why one is added
                // to getEnd below.
                MatchRange r = HangulSearch.rawMatchRange(lowerText, lowerTarget);
                // A missing or partial range collapses to 0..0; any VIP coloring below then covers
                // the whole text from 0.
                if (r == null || r.getStart() == -1 || r.getEnd() == -1) {
                    start = 0;
                    end = 0;
                } else {
                    start = r.getStart();
                    end = r.getEnd() + 1;
                }
            }
            text.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_fd5d22_e89045)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(isVip) {
                if(start > 0)
                    text.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_fd5d22_e89045)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_fd5d22_e89045)), end, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(text);
        }
        else {
            text = new SpannableStringBuilder(tv.getText());
            if(isVip)
                text.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.skin_contact_list_vip_text_color1)), 0, text.length(), 0);
            else
                text.setSpan(new ForegroundColorSpan(tv.getTextColors().getDefaultColor()), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(text);
        }
    }

    public void bind(final ContactItem2 contact, final MessageListView3 listener, String target, String topic) {
        this.contact = contact;
        this.clickListener = listener;
        // On a right-arrow key-down while focused, the profile image drops focus. Returning false
        // leaves the event unconsumed, so normal key handling still runs.
        profileImage.setOnKeyListener(new View.OnKeyListener() {
                                          @Override
                                          public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                                              if (view.isFocused() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                                  if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                                      view.clearFocus();
                                                  }
                                              }
                                              return false;
                                          }
                                      }
        );


        // 1 name
        CharSequence name = ContactUtils.buildStyledName(contact.getEngName(), contact.getName(), contact.getTitle(), nameView.getContext());
        nameView.setText(name, TextView.BufferType.SPANNABLE);
        highlightMatch(nameView, contact.isVip(), target);

        // 2 presence icon
        Object presenceEnable = PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE);
        // The policy value is compared as a string, case-insensitively, against "YES". The icon
        // image is set here, but its visibility is decided further down.
        if ("YES".equalsIgnoreCase((String) presenceEnable)) {
            presenceIcon.setImageResource(PresenceHelper.getPresenceIcon(contact.getPresenceCode()));
        }

        // 3 secondary text

        secondaryText.setVisibility(View.VISIBLE);
        secondaryText.setText(ContactUtils.getContactSubtitle(contact), TextView.BufferType.SPANNABLE);

        // 4 status message, main image
        if (!TextUtils.isEmpty(contact.getStatusMessage())) {
            memberStatusMessage.setVisibility(View.VISIBLE);
            memberStatusMessage.setText(contact.getStatusMessage());
        }
        else {
            memberStatusMessage.setVisibility(View.GONE);
        }

        image2.setVisibility(View.GONE);

        // When the profile-image policy is off, the image view is hidden and no load is started.
        boolean showProfileImageSetting = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES);
        if (!showProfileImageSetting) {
            profileImage.setVisibility(View.GONE);
        }
        else {
            // ProfileImageId가 없고 epId가 포함된 경우 App Proxy -> File서버 직접 request
            if (TextUtils.isEmpty(contact.getProfileImageId()) && contact.getEpid() != null) {
                String serverUrlPrefix = HttpServerWhat.APP_PROXY.getServerAddress();
                if (ContactUtils.isValidIdentifier(contact.getCompanyId())) {
                    String imageUri = serverUrlPrefix + "/file/v1/profile/SearchToID?epid=" + contact.getEpid();
                    ProfileImageLoader.loadBuddyProfileImage(profileImage, contact.getEpid(), imageUri);
                } else {
                    // 회사 ID가 유효하지 않으면 그룹 기본 이미지로 대체
                    profileImage.setImageDrawable(ColorUtil.getDrawable(context, com.lansabex.squaremessenger.R.drawable.list_contacts_group_mtrl));
                }
            } else {
                ProfileImageLoader.loadBuddyProfileImage(profileImage, contact.getProfileImageId(), contact.getProfileImageUrl());
            }
            profileImage.setVisibility(View.VISIBLE);
        }

        // 5 check image
        checkImage.setVisibility(View.GONE);

        // 6 background color
        container.setBackgroundColor(ThemeUtils.getThemeColor(context, io.adaptivecards.R.attr.colorPrimary));
        // The user's own row gets a larger 58dp profile, 7dp vertical padding and the "me" chip.
        // Other rows get 48dp, 12dp and no chip.
        if(contact.getType() == ContactItem2.ContactType.TYPE_ME) {
            ConstraintLayout.LayoutParams publicStatusProfileLayoutParams = (ConstraintLayout.LayoutParams) profileContainer.getLayoutParams();
            publicStatusProfileLayoutParams.width = UiUtils.dpToPxRounded(context, 58);
            publicStatusProfileLayoutParams.height = UiUtils.dpToPxRounded(context, 58);
            profileContainer.setLayoutParams(publicStatusProfileLayoutParams);

            container.setPadding(container.getPaddingLeft(), UiUtils.dpToPxRounded(context, 7), container.getPaddingLeft(), UiUtils.dpToPxRounded(context, 7));

            chipMe.setVisibility(View.VISIBLE);

        }
        else {

            ConstraintLayout.LayoutParams publicStatusProfileLayoutParams = (ConstraintLayout.LayoutParams) profileContainer.getLayoutParams();
            publicStatusProfileLayoutParams.width = UiUtils.dpToPxRounded(context, 48);
            publicStatusProfileLayoutParams.height = UiUtils.dpToPxRounded(context, 48);
            profileContainer.setLayoutParams(publicStatusProfileLayoutParams);

            container.setPadding(container.getPaddingLeft(), UiUtils.dpToPxRounded(context, 12), container.getPaddingLeft(), UiUtils.dpToPxRounded(context, 12));

            chipMe.setVisibility(View.GONE);

            if (contact.isNewBuddy()) {
                int contactItemNewBuddyBgColor = ColorUtil.getColor(context, R.color.skin_contact_item_new_buddy_bg_color);
                container.setBackgroundColor(contactItemNewBuddyBgColor);
            }
        }

        // 7 addbutton
        addButton.setVisibility(View.GONE);

        // Presence visibility changes only when presence is enabled. Portal groups and disabled
        // contacts hide the icon; otherwise it shows. With the policy off, visibility is left as
        // it was.
        if ("YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))) {
            if(contact.getType() == ContactItem2.ContactType.TYPE_PORTAL_GROUP || ContactUtils.isDisabled(contact))
                presenceIcon.setVisibility(View.GONE);
            else
                presenceIcon.setVisibility(View.VISIBLE);
        }

        // In forward search, the radio button is checked and the row marked selected when the
        // contact matches topic according to sameUser. A selected row also gets the selection
        // background color.
        if(purpose == ChatPurpose2.PURPOSE_SEARCH_FOR_FORWARD) {
            forwardCheck.setVisibility(View.VISIBLE);
            forwardCheck.setEnabled(true);

            boolean isSame = false;

            if(topic != null) {
                if (sameUser(contact.getUserId(), topic)) {
                    isSame = true;
                }
            }
            forwardCheck.setChecked(isSame);
            container.setSelected(isSame);

            if(isSame) {
                int contactItemBgColor = ColorUtil.getColor(context, R.color.color_eaf3fd_4C525A);
                container.setBackgroundColor(contactItemBgColor);
            }

            disabledView.setVisibility(ContactUtils.isDisabled(contact) ? View.VISIBLE : View.GONE);
        }
        else if(purpose == ChatPurpose2.PURPOSE_INVITE_CHANNEL ||
                purpose == ChatPurpose2.PURPOSE_CREATE_CHAT) {
            disabledView.setVisibility(ContactUtils.isDisabled(contact) ? View.VISIBLE : View.GONE);
        }

        // Runs last so the listeners capture the contact just bound. New anonymous listeners
        // replace those from the previous bind.
        setClickListeners(contact, listener);
    }
    public final String stripDomain(String uri) {
        String idOnly = "";
        if (uri != null && !uri.isEmpty() && uri.contains("@")) {
            idOnly = uri;
            if (AppVariant.featureFlagI) {
                idOnly = uri.split("@")[0];
            }
        }
        return idOnly;
    }

    /** check user is same or not */
    public final boolean sameUser(String curr, String target) {
        // Either id being null or empty means no match.
        if (target == null || TextUtils.isEmpty(target) || TextUtils.isEmpty(curr)) {
            return false;
        }
        String currId = stripDomain(curr);
        String targetId = stripDomain(target);
        // When either side has no "@" part, the full strings are compared instead. Example with
        // the flag on: "a" against "a@x" compares "a" with "a@x" and returns false. "a@x" against
        // "a@y" compares "a" with "a" and returns true.
        if (currId.isEmpty() || targetId.isEmpty()) {
            return TextUtils.equals(curr, target);
        }
        return TextUtils.equals(currId, targetId);
    }

    public final void setClickListeners(final ContactItem2 contact, final MessageListView3 mlistener) {
        // In forward search only a row tap is wired, and it calls removeItem. Every other purpose
        // also gets profile-tap and long-press handlers.
        if(this.purpose == ChatPurpose2.PURPOSE_SEARCH_FOR_FORWARD) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mlistener != null)
                        mlistener.removeItem(contact);
                }
            });
        }
        else {
            if(this.profileImage != null) {
                this.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mlistener != null) {
                            // A tap on the profile image calls addItem, which is separate from the
                            // row tap that calls removeItem.
                            mlistener.addItem(contact);
                        }
                    }
                });
            }
            if(this.container != null) {
                this.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(mlistener != null)
                            mlistener.updateItem(contact);
                        // Returning true consumes the long press, so the container's click handler
                        // does not also fire for it.
                        return true;
                    }
                });
                this.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mlistener != null) {
                            mlistener.removeItem(contact);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Serves only the two views registered in the constructor; taps on any other view fall
        // through without effect.
        int id = v.getId();
        if (id == com.lansabex.squaremessenger.R.id.disabled_view) {
            if (contact == null)
                return;
            // In channel invites a tap on the disabled overlay is swallowed; in every other
            // purpose it still calls removeItem.
            if(purpose == ChatPurpose2.PURPOSE_INVITE_CHANNEL)
                return;
            clickListener.removeItem(contact);
        }
        else if (id == com.lansabex.squaremessenger.R.id.check_forward_contact) {
            if (contact == null)
                return;
            // Disabled contacts cannot be picked through the forward radio button.
            if(ContactUtils.isDisabled(contact))
                return;
            clickListener.removeItem(contact);
        }
    }
}
