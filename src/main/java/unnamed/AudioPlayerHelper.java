/*
 * Wraps one MediaPlayer that plays a single audio source and reports each step to a Handler as
 * numbered messages: 1 with the duration after preparation, 3 with the position, 5 on pause, 6 on
 * play, 2 on stop, 7 on completion and 4 when preparation fails. load stores the source and runs
 * PrepareTask, which requests audio focus, decrypts the file into decryptedFile when needed, then
 * resets, prepares and starts the shared player off the main thread. The focus listener pauses,
 * resumes or stops that same player. release frees the player, gives up focus, cancels the timer
 * and deletes any decrypted copy. Most sends are skipped while isMessagingDisabled is set, but the
 * completion listener, the focus listener and message 4 ignore it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Utility class for handling media audio playback
 */
public class AudioPlayerHelper {

	// Debugging
	public static final String TAG = "m17";

	/**
	 * May be null; every send checks it first.
	 */
	public Handler handler;
	public MediaPlayer player;

	// The name of the audio currently playing
	public String dataSource;

	/**
	 * Daemon timer that posts message 3 every 100 ms; cancelTimer cancels it and sets it to null.
	 */
	public Timer progressTimer;
	public AudioManager audioManager;

	/**
	 * Set only when focus is lost with ducking allowed, so AUDIOFOCUS_GAIN restarts only a player
	 * paused that way, not one paused through pause4.
	 */
	public boolean isPaused;

	public boolean isMessagingDisabled;

	/**
	 * isEncrypted keeps its default false here, so PrepareTask hands the path to the player
	 * unchanged.
	 */
	public AudioPlayerHelper(Handler handler, ChatroomType chatroomType,
			long decryptKey) {

		this.handler = handler;
		audioManager = (AudioManager) CommonApplication.getAppContext()
				.getSystemService(Context.AUDIO_SERVICE);
		this.decryptKey = decryptKey;
	}

	public void pause4() {
		if (player != null) {
			try {
				// The timer is cancelled before pausing so no position messages follow message 5.
				cancelTimer();
				progressTimer = null;
				if (player.isPlaying()) {
					player.pause();
				}
				if (handler != null && !isMessagingDisabled) {
					Message.obtain(handler, 5, dataSource).sendToTarget();
				}
			} catch (IllegalArgumentException e) {
				Logger.logException(e, TAG);
			}
		}
	}

	// for reading audio data
	public AudioPlayerHelper(Handler handler, boolean isEncrypted,
			long decryptKey) {
		this.handler = handler;
		audioManager = (AudioManager) CommonApplication.getAppContext()
				.getSystemService(Context.AUDIO_SERVICE);
		this.isEncrypted = isEncrypted;
		this.decryptKey = decryptKey;
	}

	/**
	 * Tells whether audio is playing
	 * 
	 * @return
	 */
	public boolean isPlaying2() {
		// Returns false rather than throwing while no player has been loaded.
		return player != null ? player.isPlaying() : false;
	}

	/**
	 * Plays audio from the current data source
	 */
	public void play() {
		if (player != null) {
			try {
				player.start();
				if (progressTimer == null) {
					// Creates a daemon timer only when none exists; the position task below is
					// added to whichever timer is present.
					progressTimer = new Timer(true);
				}
				// First run after 100 ms, then every 100 ms, each sending message 3 with the
				// current position in milliseconds as its object.
				progressTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						if (handler != null && player != null
								&& !isMessagingDisabled) {
							Message.obtain(handler, 3,
									player.getCurrentPosition()).sendToTarget();
						}
					}
				}, 100, 100);
				if (handler != null && !isMessagingDisabled) {
					Message.obtain(handler, 6, dataSource).sendToTarget();
				}
			} catch (IllegalArgumentException e) {
				Logger.logException(e, TAG);
			}
		}
	}

	/**
	 * Release any resources used when playing audio
	 */
	public void release() {
		try {
			if (player != null) {
				// Stops only a playing player, then releases it and clears the field so later
				// calls skip this block.
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
			if (audioManager != null) {
				audioManager.abandonAudioFocus(audioFocusListener);
			}
			cancelTimer();
		} catch (IllegalArgumentException e) {
			Logger.logException(e, TAG);
		} finally {
			// removing cached file
			if (decryptedFile != null && !decryptedFile.delete()) {
				// This runs in the finally block, so the decrypted copy is deleted even when
				// stopping throws; a failed delete is only logged and decryptedFile keeps its
				// reference.
				Logger.logError("failed to delete LocalDecryptedFile : "
						+ decryptedFile.getName(), TAG);
			}
		}
	}

	/**
	 * Does nothing when no timer exists, so callers may call it repeatedly.
	 */
	public final void cancelTimer() {
		// release timer
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * Seek to the specified position
	 * 
	 * @param milliseconds
	 *            position to seek to
	 */
	public void seekTo(int milliseconds) {
		if (player != null) {
			player.seekTo(milliseconds);
		}
	}

	/**
	 * Sends a broadcast to pause any music that is currently playing
	 */
	public final void sendPauseBroadcast() {
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		intent.putExtra("KnoxMessage", true);
		CommonApplication.getAppContext().sendBroadcast(intent);
	}

	/**
	 * Prepares audio to play
	 */
	public void load(String dataSource) {
		// The player is created once and reused across loads; PrepareTask resets it before setting
		// the new source.
		if (player == null) {
			player = new MediaPlayer();
		}
		this.dataSource = dataSource;

		// Returns at once; the outcome arrives later as message 1 or message 4.
		new PrepareTask().execute(this.dataSource);
	}

	/**
	 * Stops audio playing
	 */
	public void stop3() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				// Message 2 and the timer cancel happen only when a handler exists and messaging
				// is enabled.
				if (handler != null && !isMessagingDisabled) {
					Message.obtain(handler, 2, dataSource).sendToTarget();
					cancelTimer();
				}
			} catch (IllegalArgumentException e) {
				Logger.logException(e, TAG);
			}

		}
	}

	/**
	 * Listener, which will be invoked when playback is complete
	 */
	public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			if (handler != null) {
				// Sends the duration as a final position, then stop (2) and completion (7), so the
				// receiver sees the progress reach the end first.
				Message.obtain(handler, 3, player.getDuration()).sendToTarget();
				Message.obtain(handler, 2, dataSource).sendToTarget();
				Message.obtain(handler, 7, dataSource).sendToTarget();
				cancelTimer();
			}
		}
	};

	// Reacts to audio focus changes
	public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			try {
				switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					Logger.logWarning("[AudioFocus] : AUDIOFOCUS_GAIN", TAG);
					// resume playback
					if (isPaused) {
						player.start();
						isPaused = false;
					}
					break;
				// Both kinds of loss stop rather than pause, and a stopped MediaPlayer must be
				// prepared again, so a new load is needed to resume.
				case AudioManager.AUDIOFOCUS_LOSS:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					// Release resources
					Logger.logWarning("[AudioFocus] : AUDIOFOCUS_LOSS", TAG);
					if (player != null) {
						player.stop();
						if (handler != null) {
							Message.obtain(handler, 2, dataSource)
									.sendToTarget();
						}
					}
					break;
				// Pauses and sets isPaused so a later AUDIOFOCUS_GAIN can restart the same player.
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					Logger.logWarning(
							"[AudioFocus] : AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK",
							TAG);
					// lost focus for a short time, but likely to resume soon
					if (player.isPlaying()) {
						player.pause();
						isPaused = true;

					}
					break;
				}
			} catch (IllegalStateException e) {
				Logger.logException(e, TAG);
			}
		}
	};

	// decryption
	public File decryptedFile;
	public boolean isEncrypted;
	public long decryptKey;

	public class PrepareTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Runs on the main thread before doInBackground and asks for permanent focus on the music
		 * stream.
		 */
		@Override
		public void onPreExecute() {

			// Request audio focus for playback
			audioManager.requestAudioFocus(audioFocusListener
			// Use the music stream.
					, AudioManager.STREAM_MUSIC,
					// Request permanent focus.
					AudioManager.AUDIOFOCUS_GAIN);
		}

		@Override
		public Boolean doInBackground(String... params) {
			// With no path the task reports failure, which becomes message 4.
			if (params == null || params.length == 0) {
				return false;
			}
			String path = params[0];
			MediaPlayer mediaPlayer = player;
			try {
				if (mediaPlayer != null) {
					// Decrypt
					if (isEncrypted) {
						ChatRoomCryptoApi getChatRoomCryptoApi = ModuleManager
								.getInstance().getSecurityModule();
						// When the security module is absent the encrypted path is played as
						// given.
						if (getChatRoomCryptoApi != null) {
							// Strips a file URI down to a filesystem path so it can build a File.
							if (path.startsWith("file")) {
								path = Uri.parse(path).getPath();
							}
							// Stored in the field so release can delete the decrypted copy later.
							decryptedFile = getChatRoomCryptoApi
									.getLocalDecryptedFile(decryptKey,
											new File(path));
							if (decryptedFile == null) {
								return false;
							}
							path = Uri.fromFile(decryptedFile).toString();
						}
					}
					// Make sure old audio cruft is removed
					mediaPlayer.reset();
					// reset clears the previous source; prepare blocks, which is why this runs in
					// the background, and start begins playback before onPostExecute runs.
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					mediaPlayer.start();
					// Attach the event to the player
					mediaPlayer.setOnCompletionListener(completionListener);
				}
				// Returns true even when player is null; onPostExecute then returns early because
				// it finds player null.
				return true;
			} catch (IllegalArgumentException e) {
				Logger.logException(e, TAG);
			} catch (SecurityException e) {
				Logger.logException(e, TAG);
			} catch (IllegalStateException e) {
				Logger.logException(e, TAG);
			} catch (IOException e) {
				Logger.logException(e, TAG);
			}
			return false;
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				// Guards against release having cleared the player while preparation ran.
				if (player == null) {
					return;
				}
				sendPauseBroadcast();
				int playbackDuration = player.getDuration();
				if (handler != null && !isMessagingDisabled) {
					// Message 1 carries the duration in milliseconds as arg1, 0 as arg2 and the
					// source as its object.
					Message.obtain(handler, 1, playbackDuration, 0,
							dataSource).sendToTarget();
				}

				// Replaces any earlier timer, so only this 100 ms position task runs after a load.
				cancelTimer();
				progressTimer = new Timer(true);
				progressTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						if (handler != null && player != null
								&& !isMessagingDisabled) {
							Message.obtain(handler, 3,
									player.getCurrentPosition()).sendToTarget();
						}
					}
				}, 100, 100);
			} else if (handler != null) {
				handler.sendEmptyMessage(4);
			}
		}
	}

}
