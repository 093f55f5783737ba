/*
 * Builds, once per process, a registry that maps model class names to meta objects describing
 * their protobuf fields. The private constructor runs lazily through the holder class on the first
 * getInstance call and hands off to setClassFields. For each listed model class, setClassFields
 * reflectively builds the same-package Meta class and stores it keyed by the model's fully
 * qualified name. Lookups by Class (getFieldIndexer) or by name string (getProtoBufFields) return
 * null when no meta was registered, including when building it failed, because failures are only
 * printed. The header list is one static list handed out as-is, and nothing in this class adds
 * entries to it.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.AddressData;
import com.synono.doc.vcmsg.model.ChangeActorMediaStatusReq;
import com.synono.doc.vcmsg.model.ChangeAudioStatusReq;
import com.synono.doc.vcmsg.model.ChangeCameraRotationReq;
import com.synono.doc.vcmsg.model.ChangeRecvingAudioStatusReq;
import com.synono.doc.vcmsg.model.ChangeResolutionReq;
import com.synono.doc.vcmsg.model.ChangeSpeakerStatusReq;
import com.synono.doc.vcmsg.model.ChangeVideoStatusReq;
import com.synono.doc.vcmsg.model.ChannelData;
import com.synono.doc.vcmsg.model.DrawData;
import com.synono.doc.vcmsg.model.DrawPoint;
import com.synono.doc.vcmsg.model.DrawingMode;
import com.synono.doc.vcmsg.model.FeedbackData;
import com.synono.doc.vcmsg.model.JoinReq;
import com.synono.doc.vcmsg.model.JoinRes;
import com.synono.doc.vcmsg.model.LayoutInfo;
import com.synono.doc.vcmsg.model.LogStrPair;
import com.synono.doc.vcmsg.model.MediaData;
import com.synono.doc.vcmsg.model.MouseInfo;
import com.synono.doc.vcmsg.model.MuteData;
import com.synono.doc.vcmsg.model.NotifyActorDisconnectAlarm;
import com.synono.doc.vcmsg.model.NotifyChangeActiveTalkers;
import com.synono.doc.vcmsg.model.NotifyChangeAudioStatus;
import com.synono.doc.vcmsg.model.NotifyChangeMediaPath;
import com.synono.doc.vcmsg.model.NotifyChangeResolution;
import com.synono.doc.vcmsg.model.NotifyChangeVideoStatus;
import com.synono.doc.vcmsg.model.NotifyFeedbackData;
import com.synono.doc.vcmsg.model.NotifyJoin;
import com.synono.doc.vcmsg.model.NotifyLeave;
import com.synono.doc.vcmsg.model.NotifyReceiveBucketMessage;
import com.synono.doc.vcmsg.model.NotifyRemoveActor;
import com.synono.doc.vcmsg.model.NotifyTransferStatus;
import com.synono.doc.vcmsg.model.RegisterReq;
import com.synono.doc.vcmsg.model.ReqAppShare;
import com.synono.doc.vcmsg.model.ReqDrawData;
import com.synono.doc.vcmsg.model.ReqFeedbackData;
import com.synono.doc.vcmsg.model.ReqFileTransfer;
import com.synono.doc.vcmsg.model.ReqNetworkType;
import com.synono.doc.vcmsg.model.ReqProxy;
import com.synono.doc.vcmsg.model.ReqRecord;
import com.synono.doc.vcmsg.model.ReqScreenShare;
import com.synono.doc.vcmsg.model.ReqSetServer;
import com.synono.doc.vcmsg.model.ReqSwitchMediaPath;
import com.synono.doc.vcmsg.model.ReqVoip;
import com.synono.doc.vcmsg.model.ResDrawData;
import com.synono.doc.vcmsg.model.ResFeedbackData;
import com.synono.doc.vcmsg.model.ResNetworkInfo;
import com.synono.doc.vcmsg.model.ResRecord;
import com.synono.doc.vcmsg.model.ResScreenShare;
import com.synono.doc.vcmsg.model.ResVoip;
import com.synono.doc.vcmsg.model.ScreenShareData;
import com.synono.doc.vcmsg.model.SendBucketMessageReq;
import com.synono.doc.vcmsg.model.SendDrawDataReq;
import com.synono.doc.vcmsg.model.Server;
import com.synono.doc.vcmsg.model.ServerLog;
import com.synono.doc.vcmsg.model.StringModel;
import com.synono.doc.vcmsg.model.SttFeedbackData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * PROTOBUF 정의 localization을 위한 binary meta 테이블 생성
 * 
 */
public final class ProtoBufMetaDef
{
	// Header 정보는 메세지마다 변경되지 않으므로 하나만 생성해 두고 사용한다.
	private static List<ProtoBufFieldInfo> mHeaderFields = new ArrayList<ProtoBufFieldInfo>();
	
	// Value 정보는 class name별로 생성되어 Hash Table에 저장된다.
	private static Map<String, ProtoBufMetaBase> mBodyFields = new Hashtable<String, ProtoBufMetaBase>();
	
	/**
	 * Singleton
	 * 
	 */
	public static final class SingletonHolder
	{
		/**
		 * The JVM initialises this static field only when SingletonHolder is first touched, and
		 * class initialisation runs once even with concurrent callers, so the constructor and the
		 * whole registration pass run exactly once.
		 */
		private static final ProtoBufMetaDef mSingleton = new ProtoBufMetaDef();

		private SingletonHolder()
		{
		}
	}
	
	/**
	 * Build된 instance 얻기
	 * 
	 * @return ProtoBuf Meta Definition <code>instance</code>
	 */
	public static ProtoBufMetaDef getInstance()
	{
		// The first call pays for reflectively building every Meta class listed in setClassFields;
		// later calls only read the field.
		return SingletonHolder.mSingleton;
	}
	
	/**
	 * 생성자
	 * 
	 */
	private ProtoBufMetaDef()
	{
		// Fills the static map from instance code; this is safe to rely on only because the holder
		// guarantees a single construction.
		setClassFields();
	}
	
	/**
	 * known class meta 추가 (같은 package의 "<class simple name>Meta" class를 생성)
	 * 
	 * @param classType class type
	 */
	private void addClassMeta(Class<?> classType)
	{
		try
		{
			// The meta class must live in this package and be named after the model's simple name
			// plus "Meta", e.g. RegisterReq maps to com.synono.doc.vcmsg.pbmeta.RegisterReqMeta.
			String className = "com.synono.doc.vcmsg.pbmeta." + classType.getSimpleName() + "Meta";  
			
			// Class.forName yields Class<?>, so the cast is unchecked. getConstructor only finds a
			// public no-argument constructor, so a Meta class without one ends in
			// NoSuchMethodException below.
			@SuppressWarnings("unchecked")
			Constructor<ProtoBufMetaBase> constructor = (Constructor<ProtoBufMetaBase>)Class.forName(className).getConstructor();
			// This runs the Meta constructor, which fills its table through addMetaFieldInfo. An
			// exception thrown inside it arrives wrapped in InvocationTargetException. Because of
			// erasure, a class that does not extend ProtoBufMetaBase fails here with
			// ClassCastException, which none of the catches below handle.
			ProtoBufMetaBase meta = constructor.newInstance();
			
			// The key uses getName while the Meta lookup used getSimpleName. For RegisterReq the
			// key is "com.synono.doc.vcmsg.model.RegisterReq", so callers must pass the full name.
			// Registering the same class twice replaces the earlier entry.
			mBodyFields.put(classType.getName(), meta);
		}
		catch (ClassNotFoundException e)
		{
			// In every catch the class is simply left out of the map and registration continues
			// with the next class. Later lookups for that class then return null rather than
			// failing here.
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Generates Java-class FIELD info. list
	 * 
	 */
	private void setClassFields()
	{
		// Each call is independent, so the order does not matter. A model class missing from this
		// list gets null from both lookups even if a matching Meta class exists.
		addClassMeta(ActorData.class);
		addClassMeta(AddressData.class);
		addClassMeta(ChangeActorMediaStatusReq.class);
		addClassMeta(ChangeAudioStatusReq.class);
		addClassMeta(ChangeCameraRotationReq.class);
		addClassMeta(ChangeSpeakerStatusReq.class);
		addClassMeta(ChangeRecvingAudioStatusReq.class);
		addClassMeta(ChangeResolutionReq.class);
		addClassMeta(ChangeVideoStatusReq.class);
		addClassMeta(ChannelData.class);
		addClassMeta(DrawData.class);
		addClassMeta(DrawingMode.class);
		addClassMeta(DrawPoint.class);
		addClassMeta(JoinReq.class);
		addClassMeta(JoinRes.class);
		addClassMeta(LayoutInfo.class);
		addClassMeta(LogStrPair.class);
		addClassMeta(MediaData.class);
		addClassMeta(MouseInfo.class);
		addClassMeta(MuteData.class);
		addClassMeta(NotifyActorDisconnectAlarm.class);
		addClassMeta(NotifyChangeActiveTalkers.class);
		addClassMeta(NotifyChangeAudioStatus.class);
		addClassMeta(NotifyChangeMediaPath.class);
		addClassMeta(NotifyChangeResolution.class);
		addClassMeta(NotifyChangeVideoStatus.class);
		addClassMeta(NotifyFeedbackData.class);
		addClassMeta(NotifyJoin.class);
		addClassMeta(NotifyLeave.class);
		addClassMeta(NotifyReceiveBucketMessage.class);
		addClassMeta(NotifyRemoveActor.class);
		addClassMeta(NotifyTransferStatus.class);
		addClassMeta(RegisterReq.class);
		addClassMeta(ReqAppShare.class);
		addClassMeta(ReqDrawData.class);
		addClassMeta(ReqFileTransfer.class);
		addClassMeta(ReqNetworkType.class);
		addClassMeta(ReqProxy.class);
		addClassMeta(ReqRecord.class);
		addClassMeta(ReqScreenShare.class);
		addClassMeta(ReqSetServer.class);
		addClassMeta(ReqSwitchMediaPath.class);
		addClassMeta(ReqVoip.class);
		addClassMeta(ResDrawData.class);
		addClassMeta(ResNetworkInfo.class);
		addClassMeta(ResRecord.class);
		addClassMeta(ResScreenShare.class);
		addClassMeta(ResVoip.class);
		addClassMeta(ScreenShareData.class);
		addClassMeta(SendBucketMessageReq.class);
		addClassMeta(SendDrawDataReq.class);
		addClassMeta(Server.class);
		addClassMeta(ServerLog.class);
		addClassMeta(FeedbackData.class);
		addClassMeta(ReqFeedbackData.class);
		addClassMeta(ResFeedbackData.class);
		addClassMeta(SttFeedbackData.class);
		addClassMeta(StringModel.class);
	}
	
	/**
	 * 지정된 class로 class meta 얻기
	 * 
	 * @param classType class type
	 * 
	 * @return class meta field array
	 */
	public ProtoBufMetaBase.ProtoBufMetaFieldInfo[] getFieldIndexer(Class<?> classType)
	{
		String className = classType.getName();
		ProtoBufMetaBase meta =  mBodyFields.get(className);
		// Null means the class was never listed in setClassFields or its Meta could not be built;
		// callers have to handle it.
		if(meta == null)
		{
			return null;
		}
		// The Class itself, not just its name, is passed on to the meta's own getFieldIndexer.
		return meta.getFieldIndexer(classType);
	}

	/**
	 * @return the mHeaderFields
	 */
	public List<ProtoBufFieldInfo> getHeaderFields()
	{
		// This is the shared static list itself, not a copy, so anything a caller adds or removes
		// is seen by every other user.
		return mHeaderFields;
	}
	
	/**
	 * @return the ProtoBuf field list of the given class name
	 */
	public List<ProtoBufFieldInfo> getProtoBufFields(String className)
	{
		// Expects the Class.getName() form, e.g. com.synono.doc.vcmsg.model.RegisterReq. A simple
		// name finds nothing and returns null.
		ProtoBufMetaBase meta =  mBodyFields.get(className);
		if(meta == null)
		{
			return null;
		}
		// Returns whatever list the meta's getProtoBufFields gives for this name.
		return meta.getProtoBufFields();
	}
}
