/*
 * Holds the current chatroom entity and a NamedIdItem in two observable holders that observers
 * share; setChatroom and setInfo replace the values.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

/**
 * 채팅방 전체에서 필요한 데이터를 저장하는 ViewModel
 */
public class ChatroomViewModel extends BaseViewModel {

  public final ObservableLiveData<ChatroomEntity> chatroomLiveData;
  public final ObservableLiveData<NamedIdItem>    infoLiveData;

  public ChatroomViewModel() {
    super();

    chatroomLiveData = new ObservableLiveData<>();
    infoLiveData = new ObservableLiveData<>();

    // Seeded with a placeholder entity for client id -1 and an empty NamedIdItem, so the holders
    // start with a value before any setter runs.
    chatroomLiveData.setValue(ChatroomEntity.fromClientId(-1L));
    infoLiveData.setValue(new NamedIdItem());
  }

  public ObservableLiveData<ChatroomEntity> getChatroomLiveData() {
    return chatroomLiveData;
  }

  public ObservableLiveData<NamedIdItem> getInfoLiveData() {
    return infoLiveData;
  }

  public void setChatroom(ChatroomEntity chatroom) {
    chatroomLiveData.setValue(chatroom);
  }

  public void setInfo(NamedIdItem info) {
    infoLiveData.setValue(info);
  }
}
