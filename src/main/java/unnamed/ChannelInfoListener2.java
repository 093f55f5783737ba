package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;

/**
 * 팀스 채널 정보를 전달하기 위한 콜백.
 */
public interface ChannelInfoListener2
{
	/**
	 * Receives info for one channel. A removed channel is reported through onChannelRemoved.
	 */
	public void onChannelInfo(ChannelInfoModel info);
	
	/** 더이상 접근할 수 없는 채널 처리를 프로그래밍한다. */
    public void onChannelRemoved(long cliChatroomIDL);
}
