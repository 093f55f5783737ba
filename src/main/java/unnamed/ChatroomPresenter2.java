/*
 * Both reservation calls take the same member ids, title, start and end times, zone offset and
 * webinar user codes. One of them takes the room id and Y/N strings; the retry takes the
 * ChatroomEntity and booleans instead. requestVChatAuth takes no arguments.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import java.util.List;

/**
 * Video chat reservation actions of a chatroom screen.
 */
public interface ChatroomPresenter2 {
    void queueVChatReservation(long chatroomId, String reserveYN, String instantYN, int messageId,
                               List<Integer> memberIds, String title, String startTime, String endTime,
                               String zoneOffset, String webinarUserCodes);

    void requestVChatAuth();

    void retryVChatReservation(ChatroomEntity chatroom, boolean reserveYn, boolean instantStartYn,
                               int messageId, List<Integer> memberIds, String title, String startTime,
                               String endTime, String zoneOffset, String webinarUserCodes);
}
