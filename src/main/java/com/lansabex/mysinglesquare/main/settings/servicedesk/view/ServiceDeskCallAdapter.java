/*
 * Shows one row per service desk contact (region, phone number, email) and reports icon taps by
 * position. onBindViewHolder labels each row through getRegionLabel and writes the phone text,
 * adding a KR-only phone menu suffix. It shows or hides the call, chatbot and mail icons based on
 * network state, a policy flag, the constructor flags, trial login and region. Taps go through
 * private helpers to the CallActionListener given to setListener, and an exception from that
 * listener is logged rather than passed on.
 */
package com.lansabex.mysinglesquare.main.settings.servicedesk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.network.NetworkState;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

import unnamed.AppVariant;
import unnamed.FeatureGate;
import unnamed.Logger2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.StringUtils;

/**
 * isLimited and isTeamsEnabled are fixed at construction, and the items list is stored by
 * reference.
 */
public class ServiceDeskCallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "d";
    public final ArrayList<CallInfo> items;
    public final Context context;
    public final boolean isLimited;
    public final boolean isTeamsEnabled;
    public CallActionListener listener;

    /**
     * Plain value holder; an empty email hides both the email text and the mail icon.
     */
    static public class CallInfo {
        public ServiceDeskFragment.Region2 region;
        public String phoneNumber;
        public String email;

        public CallInfo(ServiceDeskFragment.Region2 region, String phoneNumber, String email) {
            this.region = region;
            this.phoneNumber = phoneNumber;
            this.email = email;
        }

         public ServiceDeskFragment.Region2 getRegion() {
            return region;
        }

         public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * Looks up each row view once; the title id comes from io.adaptivecards.R, not from the app's
     * own R.
     */
    public static class CallViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView titleText;
        public View divider;
        public ImageView chatbotImage;
        public ImageView mailImage;
        public ImageView callImage;
        public TextView emailText;
        public TextView callText;

        public CallViewHolder(View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.layoutBg);
            // titleText is set from the region label on every bind.
            titleText = (TextView) itemView.findViewById(io.adaptivecards.R.id.title);
            divider = itemView.findViewById(R.id.divider);
            chatbotImage = (ImageView) itemView.findViewById(R.id.image_chatbot);
            mailImage = (ImageView) itemView.findViewById(R.id.image_mail);
            callImage = (ImageView) itemView.findViewById(R.id.image_call);
            emailText = (TextView) itemView.findViewById(R.id.text_email);
            callText = (TextView) itemView.findViewById(R.id.text_call);
        }
    }

    public ServiceDeskCallAdapter(Context context, ArrayList<CallInfo> items, boolean isTeamsEnabled, boolean isLimited ) {
        this.context = context;
        this.items = items;
        this.isTeamsEnabled = isTeamsEnabled;
        this.isLimited = isLimited;
    }

    /**
     * With no listener set, the tap is ignored; a listener exception is logged instead of reaching
     * the click dispatcher.
     */
    private void onMailClicked(int pos, View v) {
        if( listener != null )
            try {
                listener.onMailClick(pos);
            } catch(Exception e) {
                Logger2.logException(e, TAG);
            }
    }

    private void onCallClicked(int pos, View v) {
        if( listener != null ) {
            try {
                listener.onCallClick(pos);
            } catch(Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    private void onChatbotClicked(int pos, View v) {
        if( listener != null )
            try {
                listener.onChatbotClick(pos);
            } catch(Exception e) {
                Logger2.logException(e, TAG);
            }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Logger2.logDebug("onBindViewHolder() " + position, TAG);
        // A null holder is logged and the bind is skipped.
        if( holder == null ) {
            Logger2.logError("viewHolder is null", TAG);
            return;
        }

        // The click lambdas capture this bind-time adapter position, not a position read at tap
        // time.
        final int holderPosition = holder.getAdapterPosition();
        CallInfo item = items.get(position);
        // The cast holds because onCreateViewHolder only creates CallViewHolder.
        CallViewHolder vh = ((CallViewHolder) holder);
        String region = getRegionLabel(item.getRegion());
        vh.titleText.setText(region);

        // An empty email clears the text and hides the view.
        vh.emailText.setText(StringUtils.isNotEmpty(item.getEmail()) ? item.getEmail() : "");
        vh.emailText.setVisibility(StringUtils.isNotEmpty(item.getEmail()) ? View.VISIBLE : View.GONE);
        vh.divider.setVisibility(View.VISIBLE);
        vh.background.setVisibility(View.VISIBLE);

        // The mail listener is set on every row, but the icon is hidden later when mail is
        // unavailable.
        vh.mailImage.setOnClickListener((v) -> {
            onMailClicked(holderPosition, v);
        });
        vh.callImage.setOnClickListener((v) -> {
            onCallClicked(holderPosition, v);
        });

        // With featureFlagJ on, Global rows show no call icon or number.
        if (AppVariant.featureFlagJ && item.getRegion() == ServiceDeskFragment.Region2.Global) {
            vh.callImage.setVisibility(View.GONE);
            vh.callText.setVisibility(View.GONE);
        } else {
            vh.callImage.setVisibility(View.VISIBLE);
            vh.callText.setVisibility(View.VISIBLE);

            // Compares the label rather than the enum, so a region that falls through to the
            // default KR label also gets the suffix. For number N, cloud mode and not limited, the
            // text is "N, ARS 2>6>5"; when limited, it is just "N".
            if (TextUtils.equals(region, context.getString(R.string.service_desk_call_kr))) {
                if (FeatureGate.isCloudMode()) {
                    vh.callText.setText(item.getPhoneNumber() + (isLimited ? "" : ", ARS 2>6>5"));
                } else {
                    vh.callText.setText(item.getPhoneNumber() + (isLimited ? "" : ", ARS 2>4>3"));
                }
            } else {
                vh.callText.setText(item.getPhoneNumber());
            }
        }

        // The chatbot shows only when the network is available, the user is not a Teams external
        // user, isLimited and isTeamsEnabled are false, the login is a trial login, and the region
        // is KR. Hidden rows also drop the listener so a recycled view keeps no stale click.
        if (!isNetworkAvailable() || (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER) || isLimited || isTeamsEnabled ||
                !FeatureGate.isTrialLogin() || item.getRegion() != ServiceDeskFragment.Region2.KR) {
            vh.chatbotImage.setVisibility(View.GONE);
            vh.chatbotImage.setOnClickListener(null);
        } else {
            vh.chatbotImage.setVisibility(View.VISIBLE);
            vh.chatbotImage.setOnClickListener((v) -> {
                onChatbotClicked(holderPosition, v);
            });
        }

        // The mail icon shows only when the network is available, the user is not a Teams external
        // user, isLimited is false, and the item has an email.
        if (!isNetworkAvailable() || (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER) || isLimited ||
                !(StringUtils.isNotEmpty(item.getEmail()))) {
            vh.mailImage.setVisibility(View.GONE);
        } else {
            vh.mailImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_desk_call_item, parent, false);
        return new CallViewHolder(v);
    }

    public void setListener(CallActionListener listener) {
        this.listener = listener;
    }

    public interface CallActionListener {
        void onCallClick(int pos);
        void onChatbotClick(int pos);
        void onMailClick(int pos);
    }

    // 지역 별 문자열
    public String getRegionLabel(ServiceDeskFragment.Region2 region) {
        // The region must be non-null, since it is logged through toString before the switch;
        // unmatched values fall back to the KR label.
        Logger2.logWarning("getServiceDeskInfoString : region : " + region.toString(), TAG);
        switch (region) {
            case KR:
                return context.getString(R.string.service_desk_call_kr);
            case EU:
                return context.getString(R.string.service_desk_call_eu);
            case SEA:
                return context.getString(R.string.service_desk_call_sea);
            case AM:
                return context.getString(R.string.service_desk_call_am);
            case SWA:
                return context.getString(R.string.service_desk_call_swa);
            case CH:
                return context.getString(R.string.service_desk_call_ch);
            case JP:
                return context.getString(R.string.service_desk_call_jp);
            case Global:
                return context.getString(R.string.service_desk_call_global);
            default:
                return context.getString(R.string.service_desk_call_kr);
        }
    }

    /**
     * 네트워크 연결 상태 확인
     *
     * @return true/false
     */
    public final boolean isNetworkAvailable() {
        // Only the state values -3 and -2 count as no connection; any other value counts as
        // available.
        int networkType = NetworkState.getNetState(context);
        return -3 != networkType && -2 != networkType;
    }
}
