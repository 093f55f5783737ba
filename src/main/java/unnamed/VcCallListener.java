/*
 * Callback for video-conference call events: joining, changes to the participant list, updates to
 * call info, and the end of the call.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.call.VcDevice;

public interface VcCallListener {
    void onJoinVc(long j, String str, String str2, ConfMember confMemberListItem, VcDevice vcDevice);

    void onParticipantsChanged(String[] strArr);

    void onCallInfoUpdated(long j, String str, String str2, String str3);

    void onCallEnded();
}
