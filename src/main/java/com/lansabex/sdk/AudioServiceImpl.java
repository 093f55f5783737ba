/*
 * Implements the audio side of a conference channel. App calls check PaasManager.isManagerAlive,
 * convert user ids with PaasManager.getEnc where needed, forward the request to the engine
 * returned by PaasManager.getVoipManager, and hand back its integer result code. Server pushes
 * enter through the two handleResponse methods, which update conference participants and then call
 * mAudioServiceListenerProxy. The proxy reposts each event to the main looper and passes it to the
 * registered listeners, converting actor ids with PaasManager.getDec. The listener list is created
 * lazily and can be reset to null, so each dispatch checks it when the posted task runs.
 */
package com.lansabex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.NotifyChangeActiveTalkers;
import com.synono.doc.vcmsg.model.NotifyChangeAudioStatus;
import com.lansabex.sdk.listener.AudioServiceListener;
import com.lansabex.sdk.util.PaaSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AudioCallEngine;
import unnamed.CallService;
import unnamed.ConferenceParticipant;

public class AudioServiceImpl implements AudioService {

	private static final String TAG = "[PaasChannel][AudioService]";

	/**
	 * Null until the first addListener and again after clearListener. Iteration works on a
	 * snapshot, so posted tasks can loop over it while listeners are added or removed.
	 */
	private CopyOnWriteArrayList<AudioServiceListener> mAudioServiceListener;

	/**
	 * When true, handleResponsePushChangeAudioStatus also starts or stops that participant's
	 * remote audio in the engine.
	 */
	private boolean mAutoControl = false;
	/**
	 * Returned by useCallVolume. It reaches the engine only through setUseCallVolume while the
	 * channel is connected.
	 */
	private boolean mUseCallVolume = true;
	/**
	 * setSpeakerPhone writes 0 for true and 1 for false. getDefaultAudioPath asks the engine
	 * rather than reading this field.
	 */
	private int mDefaultAudioPath = 0;
	private boolean mAudioEnabled;

	/**
	 * Bound to the main looper, so every proxy callback reaches listeners on the main thread,
	 * whatever thread the event came from.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Resets only the local audio flag. Listeners, auto control and the call-volume setting keep
	 * their values.
	 */
	public void init() {
		this.mAudioEnabled = false;
	}

	private CallService getConferenceManager() {
		return PaasManager.getConferenceManager();
	}

	private AudioCallEngine getVoipManager() {
		return PaasManager.getVoipManager();
	}

	/**
	 * The first call creates the list, so no duplicate check is needed then. Later calls skip a
	 * listener already present by equals, so adding it twice still delivers each event once.
	 */
	@Override
	public void addListener(AudioServiceListener listener) {
		if(mAudioServiceListener == null) {
			mAudioServiceListener = new CopyOnWriteArrayList<AudioServiceListener>();
		}else{
			if(mAudioServiceListener.indexOf(listener) >= 0) {
				return;
			}
		}
		mAudioServiceListener.add(listener);
		logE(TAG + "addListener count : " + mAudioServiceListener.size());
	}

	/**
	 * Setting the list to null makes getListenerCount return 0. Tasks already posted to mHandler
	 * see null and drop their events.
	 */
	@Override
	public void clearListener() {
		if(mAudioServiceListener != null) {
			mAudioServiceListener.clear();
			mAudioServiceListener = null;
		}
		logE(TAG + "clearListener");
	}

	/**
	 * Returns -20001 when the manager is not alive, the same code most public calls here use for
	 * that case. Otherwise it returns the engine's current path.
	 */
	@Override
	public int getAudioPath() {
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		return getVoipManager().getAudioPath();
	}

	/**
	 * Unlike getAudioPath, this checks the engine reference for null instead of manager liveness,
	 * and falls back to 0.
	 */
	@Override
	public int getDefaultAudioPath() {
		if (getVoipManager() != null)
			return getVoipManager().getDefaultAudioPath();

		return 0;
	}

	@Override
	public int getListenerCount() {
		if (mAudioServiceListener == null) {
			return 0;
		}
		return mAudioServiceListener.size();
	}

	@Override
	public boolean isAudioEnabled() {
		return mAudioEnabled;
	}

	public boolean isAutoControl() {
		return this.mAutoControl;
	}

	/**
	 * Gives the engine's isConnected result, or false when the manager is not alive.
	 */
	@Override
	public boolean isEnableSpeaker() {
		if (!PaasManager.isManagerAlive()) {
			return false;
		}
		return getVoipManager().isConnected();
	}

	/**
	 * Every method posts a task to mHandler and returns at once. Delivery is asynchronous and runs
	 * on the main thread in posting order.
	 */
	public AudioServiceListener mAudioServiceListenerProxy = new AudioServiceListener() {

		@Override
		public void onActiveTalkerChanged(final ArrayList<String> speakers) {
			// The speakers list is passed on unchanged; handleResponsePuseChangeActiveTalkers has
			// already converted its ids with getDec.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mAudioServiceListener == null) {
						return;
					}
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onActiveTalkerChanged(speakers);
					}
				}
			});
		}

		@Override
		public void onBTHeadsetEndCall() {
			logE(TAG + "onBTHeadsetEndCall()");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mAudioServiceListener == null) {
						return;
					}
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onBTHeadsetEndCall();
					}
				}
			});
		}

		// Howling is only logged and is never forwarded to listeners.
		@Override
		public void onHowlingDetected() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					logE(TAG + "onHowlingDetected()");
				}
			});
		}

		@Override
		public void onLoudestParticipantChanged(final String actorId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					logE(TAG + "onLoudestParticipantChanged()");
					if (mAudioServiceListener == null) {
						return;
					}
					// The id is converted on the main thread after the null check, so no
					// conversion happens when no listener is registered.
					String dec = PaasManager.getDec(actorId);
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onLoudestParticipantChanged(dec);
					}
				}
			});
		}

		@Override
		public void onNotifyVoiceAmplitude(final int amplitude) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mAudioServiceListener == null) {
						return;
					}
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onNotifyVoiceAmplitude(amplitude);
					}
				}
			});
		}

		@Override
		public void onParticipantAudioDisabled(final String actorId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					logE(TAG + "onParticipantAudioDisabled()");
					if (mAudioServiceListener == null) {
						return;
					}
					String dec = PaasManager.getDec(actorId);
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onParticipantAudioDisabled(dec);
					}
				}
			});
		}

		@Override
		public void onParticipantAudioEnabled(final String actorId) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					logE(TAG + "onParticipantAudioEnabled()");
					if (mAudioServiceListener == null) {
						return;
					}
					String dec = PaasManager.getDec(actorId);
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onParticipantAudioEnabled(dec);
					}
				}
			});
		}

		// The targetList loop runs before the listener null check, so this device's audio is
		// switched off even when no listener is registered.
		@Override
		public void onParticipantAudioForcedDisabled(final String actorId, final List<String> targetList) {
			PaaSLog.i("onParticipantAudioForcedDisabled()");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					List<String> decList = new ArrayList<>();
					for (String s : targetList) {
						// Compares the raw incoming id with this device's raw id. Listeners
						// receive the getDec forms collected in decList.
						if (TextUtils.equals(Channel.getMyRawId(), s)) {
							setAudioEnabled(false);
						}
						decList.add(PaasManager.getDec(s));
					}

					if (mAudioServiceListener == null) {
						return;
					}

					String dec = PaasManager.getDec(actorId);
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onParticipantAudioForcedDisabled(dec, decList);
					}
				}
			});
		}

		@Override
		public void onParticipantAudioForcedEnabled(final String actorId, final boolean bucket, final String t) {
			PaaSLog.i("onParticipantAudioForcedEnabled()");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mAudioServiceListener == null) {
						return;
					}

					String did = PaasManager.getDec(actorId);
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onParticipantAudioForcedEnabled(did, bucket, t);
					}
				}
			});
		}

		// The success and fail lists go to listeners without id conversion, unlike the
		// per-participant callbacks.
		@Override
		public void onReceivedMuteResult(final List<String> success, final List<String> fail, final boolean targetAll) {
			PaaSLog.i("onReceivedMuteResult()");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mAudioServiceListener == null) {
						return;
					}
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onReceivedMuteResult(success, fail, targetAll);
					}
				}
			});
		}

		@Override
		public void onReceivedUnmuteResult(final List<String> success, final List<String> fail, final boolean targetAll) {
			PaaSLog.i("onReceivedUnmuteResult()");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mAudioServiceListener == null) {
						return;
					}
					for (AudioServiceListener l : mAudioServiceListener) {
						l.onReceivedUnmuteResult(success, fail, targetAll);
					}
				}
			});
		}

	};

	/**
	 * Pulls talkers from msg.obj and drops entries with an empty actor id. For talkers "a", "" and
	 * "b", listeners get two converted ids. No event is sent when data is null or no usable id
	 * remains.
	 */
	public void handleResponsePuseChangeActiveTalkers(Message msg) {
		NotifyChangeActiveTalkers data = (NotifyChangeActiveTalkers) msg.obj;
		ArrayList<String> speaker_list = new ArrayList<String>();
		if(data != null && data.getActiveTalkers() != null){
			for(ActorData ad : data.getActiveTalkers()){
				if(!TextUtils.isEmpty(ad.getActorId()))
					speaker_list.add(PaasManager.getDec(ad.getActorId()));
			}
			if(speaker_list.size() == 0) {
				return;
			}
			mAudioServiceListenerProxy.onActiveTalkerChanged(speaker_list);
		}
	}

	/**
	 * Finds the participant by the raw actor id in the push; unknown ids are ignored. Status 1
	 * means audio on and any other value means off.
	 */
	public void handleResponsePushChangeAudioStatus(Message msg) {
		NotifyChangeAudioStatus data = (NotifyChangeAudioStatus) msg.obj;
		final ConferenceParticipant cp = getConferenceManager().findMember(data.getActorId());
		if(cp == null)
			return;
		cp.setAudioOn(data.getStatus() == 1);
		((Channel)Channel.getInstance()).updateParticipant(cp);
		if (cp.isAudioOn()) {
			// Auto control uses the same engine calls as startRemoteAudio and stopRemoteAudio:
			// startRecording when audio turns on, joinGroup when it turns off.
			if (isAutoControl()) {
				getVoipManager().startRecording(cp.getActorId(), true, false, 0L);
			}
			mAudioServiceListenerProxy.onParticipantAudioEnabled(data.getActorId());
		} else {
			if (isAutoControl()) {
				getVoipManager().joinGroup(cp.getActorId(), true, false);
			}
			mAudioServiceListenerProxy.onParticipantAudioDisabled(data.getActorId());
		}
	}

	public void logE(String msg) {
		PaaSLog.e(msg);
	}

	@Override
	public int muteAllRemoteAudio() {
		PaaSLog.i("muteAllRemoteAudio");
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		// Null targets and types make requestMuteAudio put this device's raw id in the types list.
		// A successful result refreshes every eligible member.
		return requestMuteAudio(null, null, null);
	}

	@Override
	public int muteAllRemoteAudio(List<String> batchTypes) {
		PaaSLog.i("muteAllRemoteAudio");
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		return requestMuteAudio(null, null, batchTypes);
	}

	@Override
	public int muteRemoteAudio(String targetUserId) {
		PaaSLog.i("muteRemoteAudio");
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		List<String> req = new ArrayList<>();
		// A single id is converted with getEnc and sent as a one-element target list.
		req.add(PaasManager.getEnc(targetUserId));
		return requestMuteAudio(req, null, null);
	}

	@Override
	public int muteRemoteAudio(List<String> targetUserIds) {
		PaaSLog.i("muteRemoteAudio");

		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		// A null list becomes an empty list, which requestMuteAudio treats like mute-all. For
		// example, muteRemoteAudio(null) sends updateMembers([], [own raw id], []) and, on 0,
		// refreshes all eligible members.
		List<String> encUserIds = new ArrayList<>();
		if (targetUserIds != null) {
			for(String s : targetUserIds) {
				encUserIds.add(PaasManager.getEnc(s));
			}
		}

		return requestMuteAudio(encUserIds, null, null);
	}

	@Override
	public int muteRemoteAudio(List<String> targetUserIds, List<String> types) {
		PaaSLog.i("muteAllRemoteAudio");
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		List<String> encUserIds = new ArrayList<>();
		if (targetUserIds != null) {
			for(String s : targetUserIds) {
				encUserIds.add(PaasManager.getEnc(s));
			}
		}

		// Types are also converted with getEnc. Even an empty non-null list replaces the
		// own-raw-id default in requestMuteAudio.
		List<String> encTypes = new ArrayList<>();
		if (types != null) {
			for(String s : types) {
				encTypes.add(PaasManager.getEnc(s));
			}
		}

		return requestMuteAudio(encUserIds, encTypes, null);
	}

	@Override
	public int muteRemoteAudio(List<String> targetUserIds, List<String> types, List<String> batchTypes) {
		PaaSLog.i("muteRemoteAudio");

		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		List<String> encUserIds = new ArrayList<>();
		if (targetUserIds != null) {
			for(String s : targetUserIds) {
				encUserIds.add(PaasManager.getEnc(s));
			}
		}

		List<String> encTypes = new ArrayList<>();
		if (types != null) {
			for(String s : types) {
				encTypes.add(PaasManager.getEnc(s));
			}
		}

		// Batch types go through unconverted; requestMuteAudio filters them.
		return requestMuteAudio(encUserIds, encTypes, batchTypes);
	}

	@Override
	public void refreshAudioPath() {
		PaaSLog.e("refreshAudioPath()");
		// Calls the engine's stopPlayback with no manager liveness check.
		PaasManager.getVoipManager().stopPlayback();
	}

	@Override
	public void removeListener(AudioServiceListener listener) {
		if(mAudioServiceListener != null) {
			int index = mAudioServiceListener.indexOf(listener);
			if(index >= 0) {
				// Removes by index found through equals. The count is logged only when the list
				// exists.
				mAudioServiceListener.remove(index);
			}
			logE(TAG + "removeListener count : " + mAudioServiceListener.size());
		}
	}

	/**
	 * If types is null, this device's raw id becomes the only type. Batch types keep only "ac" and
	 * "normal": ["ac","x","normal"] becomes ["ac","normal"], and nothing becomes an empty list.
	 */
	public int requestMuteAudio(List<String> encUserIds, List<String> types, List<String> batchTypes) {
		List<String> encTypes = new ArrayList<>();
		if (types == null) {
			encTypes.add(Channel.getMyRawId());
		} else {
			encTypes.addAll(types);
		}

		List<String> batchTypes_ = new ArrayList<>();
		if (batchTypes != null && batchTypes.size() > 0) {
			for (String s : batchTypes) {
				if ("ac".equals(s) || "normal".equals(s)) {
					batchTypes_.add(s);
				}
			}
		}
		int ret = getVoipManager().updateMembers(encUserIds, encTypes, batchTypes_);
		// Participants are refreshed only when the engine returns 0. The caller's types are used
		// here, not encTypes, so the own-id default does not reach updateMuteParticipants; that
		// method skips this device anyway.
		if(ret == 0) {
			updateMuteParticipants(encUserIds, types);
		}
		return ret;
	}

	/**
	 * Ids are copied as given; public callers already converted them with getEnc. Null or empty
	 * batch types default to ["normal"]. A non-empty list with no valid entry, such as ["x"],
	 * becomes an empty list. No participant refresh follows.
	 */
	public int requestUnmuteAudio(List<String> targetUserIds, List<String> batchTypes, String pin) {
		List<String> encUserIds = new ArrayList<String>();
		if (targetUserIds != null) {
			for (String id : targetUserIds) {
				encUserIds.add(id);
			}
		}

		List<String> encBatchTypes = new ArrayList<String>();
		if (batchTypes != null && batchTypes.size() > 0) {
			for (String s : batchTypes) {
				if ("ac".equals(s) || "normal".equals(s)) {
					encBatchTypes.add(s);
				}
			}
		} else {
			encBatchTypes.add("normal");
		}

		return getVoipManager().joinChannel(encUserIds, encBatchTypes, pin);
	}

	@Override
	public void setAllowBTDevice(boolean flag) {
		PaaSLog.e("setAllowBTDevice() - " + flag);
		// Goes straight to the engine with no manager liveness check.
		PaasManager.getVoipManager().setAllowBTDevice(flag);
	}

	@Override
	public void setAutoControl(boolean b) {
		this.mAutoControl = b;
	}

	@Override
	public int setDefaultAudioPath(int path) {
		logE(TAG + "setDefaultAudioPath - " + path);
		// Only paths 0 and 1 reach the engine; any other value returns -20018 and changes nothing.
		if (path == 0 || path == 1) {
			getVoipManager().setDefaultAudioPath(path);
			return 0;
		} else {
			return -20018;
		}
	}

	@Override
	public int setSpeakerPhone(boolean b) {
		logE(TAG + "setSpeakerPhone - " + b);
		// The field is written before the liveness check, so it changes even when -20001 is
		// returned.
		mDefaultAudioPath = b ? 0 : 1;
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		getVoipManager().setSpeakerPhone(b);
		getVoipManager().refreshAudioPath();
		// Returns the engine's path after the refresh instead of a fixed success code.
		return getVoipManager().getAudioPath();
	}

	/**
	 * The flag always changes. This device's Participant copy is updated only while connected and
	 * only if it is found by Channel.getMyId.
	 */
	private void setAudioEnabled(boolean enabled) {
		this.mAudioEnabled = enabled;
		if (Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.CONNECTED) {
			Participant p = Channel.getInstance().getParticipant(Channel.getMyId());
			if (p != null) {
				p.setAudioEnabled(enabled);
			}
		}
	}

	@Override
	public void setUseCallVolume(boolean b) {
		this.mUseCallVolume = b;
		// When not connected, only the stored flag changes. When connected, the engine gets the
		// new value and then destroy is called.
		if (Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.CONNECTED) {
			getVoipManager().setUseCallVolume(b);
			getVoipManager().destroy();
		}
	}

	@Override
	public int speakerMute(boolean bSpeakerOn) {
		logE(TAG + "speakerMute() - " + bSpeakerOn);
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		getVoipManager().setVideoEnabled(bSpeakerOn);
		// If the engine uses the audio manager, the route is refreshed. Otherwise local audio is
		// muted when bSpeakerOn is false. Once the manager is alive this always returns 0.
		if (getVoipManager().useAudioManager()) {
			getVoipManager().refreshAudioPath();
		} else {
			getVoipManager().muteLocalAudio(!bSpeakerOn);
		}
		return 0;
	}

	@Override
	public int startAllRemoteAudio() {
		logE(TAG + "startAllRemoteAudio");

		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		return getVoipManager().startAllRemoteAudio();
	}

	@Override
	public int startLocalAudio() {
		logE(TAG + "startLocalAudio()");
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		// mAudioEnabled becomes true only on result 0; other codes are returned with the flag
		// unchanged.
		int resultCode = getVoipManager().sendMetadata(true, false, 0L, true);
		if(resultCode == 0) {
			setAudioEnabled(true);
		}
		return resultCode;
	}

	@Override
	public int startRemoteAudio(Participant participant) {
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		logE(TAG + "startRemoteAudio() - " + participant.getRawActorId());
		// Uses the participant's raw actor id directly. The String overload looks the participant
		// up first.
		return getVoipManager().startRecording(participant.getRawActorId(), true, false, 0L);
	}

	@Override
	public int startRemoteAudio(String actorId) {
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		// Looks up the participant in Channel; a missing one returns -20017, logged as
		// USER_NOT_FOUND.
		Participant participant = Channel.getInstance().getParticipant(actorId);
		if(participant == null) {
			logE(TAG + "startRemoteAudio -  USER_NOT_FOUND");
			return -20017;
		}
		logE(TAG + "startRemoteAudio() - " + participant.getRawActorId());
		return getVoipManager().startRecording(participant.getRawActorId(), true, false, 0L);
	}

	@Override
	public int startRemoteAudioShare(String actorId) {
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		// Same lookup and -20017 result as startRemoteAudio(String), then the raw id goes to the
		// engine's share call.
		Participant participant = Channel.getInstance().getParticipant(actorId);
		if(participant == null) {
			logE(TAG + "startRemoteAudioShare -  USER_NOT_FOUND");
			return -20017;
		}

		logE(TAG + "startRemoteAudioShare() - " + participant.getRawActorId());
		return getVoipManager().startRemoteAudioShare(participant.getRawActorId());
	}

	@Override
	public int stopAllRemoteAudio() {
		logE(TAG + "stopAllRemoteAudio()");

		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		return getVoipManager().stopAllRemoteAudio();
	}

	@Override
	public int stopLocalAudio() {
		logE(TAG + "stopLocalAudio()");
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		// mAudioEnabled becomes false only on result 0.
		int resultCode = getVoipManager().enableAudioRoute(true, false, 0, true);
		if(resultCode == 0) {
			setAudioEnabled(false);
		}
		return resultCode;
	}

	@Override
	public int stopRemoteAudio(Participant participant) {
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		logE(TAG + "stopRemoteAudio() - " + participant.getRawActorId());
		// Remote audio is stopped through joinGroup with the raw actor id, as the status push does
		// under auto control.
		return getVoipManager().joinGroup(participant.getRawActorId(), true, false);
	}

	@Override
	public int stopRemoteAudio(String actorId) {
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		// A missing participant returns -20017 before the engine is called.
		Participant participant = Channel.getInstance().getParticipant(actorId);
		if(participant == null) {
			logE(TAG + "stopRemoteAudio -  USER_NOT_FOUND");
			return -20017;
		}
		logE(TAG + "stopRemoteAudio() - " + participant.getRawActorId());
		return getVoipManager().joinGroup(participant.getRawActorId(), true, false);
	}

	@Override
	public int stopRemoteAudioShare(String actorId) {
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		// A missing participant returns -20017; otherwise the raw id goes to the engine's
		// stop-share call.
		Participant participant = Channel.getInstance().getParticipant(actorId);
		if(participant == null) {
			logE(TAG + "stopRemoteAudioShare -  USER_NOT_FOUND");
			return -20017;
		}

		logE(TAG + "startRemoteAudioShare() - " + participant.getRawActorId());
		return getVoipManager().stopRemoteAudioShare(participant.getRawActorId());
	}

	@Override
	public int unmuteAllRemoteAudio(List<String> batchTypes) {
		PaaSLog.i("unmuteAllRemoteAudio");
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}
		// Null targets become an empty id list, and the pin is sent as an empty string.
		return requestUnmuteAudio(null, batchTypes, "");
	}

	@Override
	public int unmuteRemoteAudio(String targetUserId, String type) {
		PaaSLog.i("muteRemoteAudio");
		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		List<String> encUserIds = new ArrayList<>();
		encUserIds.add(PaasManager.getEnc(targetUserId));

		// The type fills the batch-type slot of requestUnmuteAudio, so only "ac" or "normal"
		// survive. A null type gives ["normal"]; "video" gives an empty list.
		List<String> encTypes = new ArrayList<>();
		if (type != null) {
			encTypes.add(type);
		}

		return requestUnmuteAudio(encUserIds, encTypes, "");
	}

	@Override
	public int unmuteRemoteAudio(List<String> targetUserIds, List<String> types, String pin) {
		PaaSLog.i("muteRemoteAudio");

		if (!PaasManager.isManagerAlive()) {
			return -20001;
		}

		List<String> encUserIds = new ArrayList<>();
		if (targetUserIds != null) {
			for(String s : targetUserIds) {
				encUserIds.add(PaasManager.getEnc(s));
			}
		}

		// A null or empty pin is sent as "". Types are passed as batch types without getEnc
		// conversion.
		if (TextUtils.isEmpty(pin)) {
			return requestUnmuteAudio(encUserIds, types, "");
		} else {
			return requestUnmuteAudio(encUserIds, types, pin);
		}
	}

	@Override
	public boolean useCallVolume() {
		return mUseCallVolume;
	}

	/**
	 * With targets, each known member is collected by actor id, so duplicates collapse. With no
	 * targets, every member except this device with status 1 and a non-empty device type is
	 * collected, and any key equal to a types entry is removed. Each collected participant is then
	 * pushed to the channel.
	 */
	private void updateMuteParticipants(List<String> targets, List<String> types) {
		ConferenceParticipant cp = null;
		HashMap<String, ConferenceParticipant> list = new HashMap<String, ConferenceParticipant>();

		if(targets != null && targets.size() > 0) {
			for(String s : targets) {
				cp = getConferenceManager().findMember(s);
				if(cp != null) {
					list.put(cp.getActorId(), cp);
				}
			}
		}else{
			for(ConferenceParticipant c : getConferenceManager().getMemberList()) {

				if (TextUtils.equals(Channel.getMyRawId(), c.getActorId())) continue;
				if (c.getStatus() != 1) continue;
				if (TextUtils.isEmpty(c.getDeviceType())) continue;
				list.put(c.getActorId(), c);
			}
			if(types != null && types.size() > 0){
				for(String s : types) {
					list.remove(s);
				}
			}
		}

		for(ConferenceParticipant c : list.values()) {
			Channel.getChannelInstance().updateParticipant(c);
		}
	}

	/**
	 * Chooses members the same way as updateMuteParticipants but has no types exclusion step.
	 */
	private void updateUnmuteParticipants(List<String> targets) {
		HashMap<String, ConferenceParticipant> list = new HashMap<String, ConferenceParticipant>();
		ConferenceParticipant cp = null;

		if(targets != null && targets.size() > 0) {
			for(String s : targets) {
				cp = getConferenceManager().findMember(s);
				if(cp != null) {
					list.put(cp.getActorId(), cp);
				}
			}
		}else{
			for(ConferenceParticipant c : getConferenceManager().getMemberList()) {

				if (TextUtils.equals(Channel.getMyRawId(), c.getActorId())) continue;
				if (c.getStatus() != 1) continue;
				if (TextUtils.isEmpty(c.getDeviceType())) continue;
				list.put(c.getActorId(), c);
			}
		}

		for(ConferenceParticipant c : list.values()) {
			Channel.getChannelInstance().updateParticipant(c);
		}
	}

}
