/*
 * Static entry point that holds process-wide references to the call, screen-share, capture,
 * content-transfer and host objects, and passes config, codec and logic lookups on to their
 * singletons. initManager(1) builds the call side and initManager(2) builds the content-transfer
 * side. destroyManager undoes each side. setHostInterface must run before getContext,
 * getVideoResolution or destroyManager, because they dereference hostInterface with no null check.
 */
package unnamed;

import android.content.Context;

import com.lansabex.cpaas.common.controller.BizLogicAdaptor;
import com.lansabex.cpaas.common.util.Log;
import com.lansabex.cpaas.voip.controller.ScreenCapturer;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public class CPaasCore {


	public static MessageSender secondaryManager;
	public static CallService callService;
	public static AudioCallEngine channelSession;
	public static VideoChannelHost hostInterface;
	public static ScreenShareApi mediaManager;
	public static ScreenCaptureController screenCapturer;


	public static void logInfo(String message){
		Log.i("[CPaasCore]"+message);
	}

	public static String getBuildNumber(){
		return "2022021811";
	}
	
	public static String getVersionName(){
		return "0.6.2.2022021811";
	}


	/**
	 * True only while both callService and channelSession are set, which is after initManager(1)
	 * and before destroyManager(1). initManager(2) alone leaves it false.
	 */
	public static boolean isInitialized(){
		boolean ret = false;
		if (getCallService() != null && getChannelSession() != null)
			ret = true;
		return ret;
	}

	public static boolean isReady(){
		return getConfigStore().isReady();
	}
	
	public static boolean verifyToken(String accessToken) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException{
		return getConfigStore().isValid(accessToken);
	}


	public static void setHostInterface(VideoChannelHost host) {
		CPaasCore.hostInterface = host;
	}
	public static Context getContext() {
		return CPaasCore.hostInterface.getContext();
	}
	public static int getVideoResolution() {
		return CPaasCore.hostInterface.getVideoResolution();
	}


	public static CallService getCallService(){
		return callService;
	}


	public static AudioCallEngine getChannelSession(){
		return channelSession;
	}

	/**
	 * Type 1 sets up the call, screen share and capture managers,
	 * type 2 sets up the contents transfer manager.
	 */
	public static void initManager(int mediaType){
		logInfo("initManager");
		// Each type 1 call replaces the voip manager and conference manager. The share and capture
		// singletons are kept when already present, but pauseShare still runs every time. Values
		// other than 1 or 2 do nothing.
		if(mediaType == 1){
			channelSession =VoipManager.createVoipManager();

			if(getMediaManager() == null){
				mediaManager= ScreenShareManager.getInstance();
			}
			mediaManager.pauseShare();

			if (getScreenCaptureController() == null) {
				screenCapturer= ScreenCapturer.getInstance();
			}
			callService =
					ConferenceManager.create();
		} else if (mediaType == 2) {
			secondaryManager = ContentsTransferManager.create();
		}
	}
	public static void destroyManager(int mediaType){
		logInfo("destroyManager");
		if(mediaType == 1){
			// Capture is stopped before the references are cleared, using the AR stop when an AR
			// share is running. This needs screenCapturer and mediaManager to be set, so
			// initManager(1) must have run first.
			if (getScreenCaptureController().isScreenSharing()) {
				if (getScreenCaptureController().isArShare()) {
					getScreenCaptureController().stopARCapture();
				} else {
					getScreenCaptureController().stopCapture();
				}
			}

			// mediaManager and screenCapturer are not cleared, so the next initManager(1) reuses
			// them.
			channelSession=null;
			callService =null ;

			getMediaManager().undoDraw();
			hostInterface.stopChannelService();
		}else if(mediaType == 2) {
			secondaryManager = null;
			// The channel service stops here only if the call side is already gone, so ending a
			// content transfer does not stop the service of an active call.
			if (channelSession == null)
				hostInterface.stopChannelService();
		}
	}



	public static ScreenShareApi getMediaManager() {
		return  mediaManager;
	}


public static ScreenCaptureController getScreenCaptureController(){
		return screenCapturer;

}


	public static List<String> getConfigKeys(){
		return getConfigStore().getKeys();
	}

	public static String getConfigValue(String key){
		return getConfigStore().decrypt(key);
	}

	public static String getConfigString(String key){
			return getConfigStore().encrypt(key);
		}

	public static MessageSender getSecondaryManager() {
		return secondaryManager;
	}

	
	public static void release2(){
		getConfigStore().release();

	}
	
	public static void releaseCore(){
		CoreController.getInstance().release();
	}
	
	/**
	 * isReady, verifyToken, getConfigKeys, getConfigValue, getConfigString and release2 all go
	 * through this AesTextCipher singleton.
	 */
	public static CipherStore getConfigStore(){
		return AesTextCipher.getInstance();
	}
	
	public static MsgBodyCodec getCodecFactory(){
        return CodecFactory.getInstance();
    }
	
	public static CallEngine getBizLogic(){
        return BizLogicAdaptor.getInstance();
    }

	public static void setLogConfig(boolean consoleOut, boolean writeOut) {
		Log.setLogConfig(consoleOut, writeOut);
	}

	public static void setLogTag(String tag) {
		CoreController.setLogTag(tag);
	}

}
