/*
 * A process-wide publish-subscribe bus keyed by Message.what codes that delivers on the main
 * thread. register records each receiver's code lists in receiversMap and files one shared
 * ReceiverEntry under every code in handlersByWhat; unregister walks the recorded lists to strip
 * the receiver out again. The send methods build pooled Messages for sendMessage, which delivers
 * directly when already on the main thread and otherwise posts to mainHandler. The static maps
 * have no locking of their own.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBus
{
	public static final String logTag = "fy6";
	
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	
	public static interface MessageReceiver
	{
		public void onReceive2(Message msg);
	}
	
	public static class ReceiverEntry
	{
		public final MessageCodes codes;
		/**
		 * Held weakly, so this entry alone does not keep the receiver alive, and deliver skips it
		 * once it has been collected. receiversMap still holds a strong key until unregister.
		 */
		public final WeakReference<MessageReceiver> receiver;
		
		public ReceiverEntry(MessageCodes codes, MessageReceiver recv)
		{
			this.codes = codes;
			this.receiver = new WeakReference<MessageBus.MessageReceiver>(recv);
		}
	}

	public static class MessageCodes extends ArrayList<Integer>
	{
		public MessageCodes(List<Integer> codes) {
			super(codes);
		}
		
		public int getCount() {
			return size();
		}
		
		public Integer getCode(int idx) {
			return get(idx);
		}
	}
	
	// MessageReceiver 별로 등록된 Message 코드정보를 관리한다.
	public final static Map<MessageReceiver, ArrayList<MessageCodes>> receiversMap =
			new HashMap<MessageReceiver, ArrayList<MessageCodes>>();
	
	// Message 코드별로 Receiver 등록정보를 관리한다.
	public final static androidx.collection.SparseArrayCompat<ArrayList<ReceiverEntry>> handlersByWhat =
			new androidx.collection.SparseArrayCompat<ArrayList<ReceiverEntry>>();
	
	public static void register(MessageReceiver receiver, MessageCodes codes)
	{
		ReceiverEntry entry = new ReceiverEntry(codes, receiver);

		// Registering the same receiver again appends another MessageCodes and another entry, so a
		// code listed in both registrations is delivered to it twice.
		ArrayList<MessageCodes> regCodes = receiversMap.get(receiver);
		if (regCodes == null)
		{
			regCodes = new ArrayList<MessageCodes>(1);
			receiversMap.put(receiver, regCodes);
		}
		regCodes.add(codes);
		
		for (int i = 0; i < codes.getCount(); i++)
		{
			Integer what = codes.getCode(i);
			ArrayList<ReceiverEntry> handlers = handlersByWhat.get(what);
			if (handlers == null)
			{
				handlers = new ArrayList<MessageBus.ReceiverEntry>(1);
				handlersByWhat.put(what, handlers);
			}
			
			handlers.add(entry);
		}
	}
	
	public static void unregister(MessageReceiver receiver)
	{
		ArrayList<MessageCodes> regCodes = receiversMap.remove(receiver);
		if (regCodes == null) {
			return;
		}
		
		for (int i = 0; i < regCodes.size(); i++)
		{
			MessageCodes codes = regCodes.get(i);
			for (int codeIdx = 0; codeIdx < codes.getCount(); codeIdx++)
			{
				Integer code = codes.getCode(codeIdx);
				ArrayList<ReceiverEntry> handlers = handlersByWhat.get(code);
				if (handlers == null) {
					continue;
				}
				
				for (int entryIdx = 0; entryIdx < handlers.size(); entryIdx++)
				{
					ReceiverEntry entry = handlers.get(entryIdx);
					// Matches by hashCode and removes every entry for this receiver under the
					// code. Decrementing the index keeps the loop on the element that slid into
					// the removed slot.
					if (entry.receiver.get().hashCode() == receiver.hashCode())
					{
						handlers.remove(entryIdx);
						entryIdx--;
					}
				}
				
				// Codes left without entries are dropped, so getReceiverCount counts only codes
				// that are still in use.
				if (handlers.size() <= 0) {
					handlersByWhat.remove(code);
				}
			}
		}
	}
	
	public static void deliverFromMain(Message msg) {
		deliver(msg);
	}
	
	public static void deliver(Message msg)
	{
		ArrayList<ReceiverEntry> handlers = handlersByWhat.get(msg.what);
		if (handlers != null) {
			// Iterates over a copy, so a receiver can register or unregister inside onReceive2
			// without disturbing this loop.
			handlers = new ArrayList<ReceiverEntry>(handlers);
			for (int i = 0; i < handlers.size(); i++)
			{
				ReceiverEntry entry = handlers.get(i);
				if (entry.codes.contains(msg.what) && entry.receiver.get() != null) {
					entry.receiver.get().onReceive2(msg);
				}
			}
		}
		
		// The Message goes back to the pool after delivery, so receivers must copy whatever they
		// need instead of keeping msg.
		msg.recycle();
	}
	
	public static void sendMessage(final Message msg)
	{
		// On the main thread, delivery finishes before sendMessage returns; from any other thread
		// it happens later, in posting order.
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			deliver(msg);
		}
		else
		{
			mainHandler.post(new Runnable() {

				@Override
				public void run()
				{
					deliverFromMain(msg);
				}
			});
		}
	}
	
	public static void send(int what)
	{
		Message msg = Message.obtain();
		msg.what = what;
		sendMessage(msg);
	}
	
	public static void sendWithArg(int what, int arg1)
	{
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		sendMessage(msg);
	}
	
	public static void sendWithObj(int what, Object obj)
	{
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		sendMessage(msg);
	}

	public static void sendWithArgAndObj(int what, int arg1, Object obj)
	{
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		sendMessage(msg);
	}
	
	public static int getReceiverCount()
	{
		TestLog.logDebug("RECEIVERS_MAP::" + receiversMap.size() + "   ACTIONS_MAP::" + handlersByWhat.size(), logTag);
		for (MessageReceiver key : receiversMap.keySet())
		{
			TestLog.logDebug("RECEIVERS_MAP::" + key, logTag);
		}
		
		// Adds receivers and codes in use; for example, one receiver registered for codes 5 and 7
		// gives 1 + 2 = 3.
		return receiversMap.size() + handlersByWhat.size();
	}
}
