/*
 * Shows a bottom-anchored dialog that either records a voice clip for a chat room or plays back an
 * existing clip. The constructor picks the mode: the five-argument form with a ChatInputView
 * records, the one taking an audio URI plays back. onCreate locks orientation, fetches the shared
 * ChatMediaManager, builds the views and sizes the window. The action button's taps are dispatched
 * on recordState, and every state change goes through updateRecordState, which redraws the
 * controls. ChatMediaManager reports back through recordHandler and playHandler messages, and a
 * finished recording reaches the chat input as a Message posted to resultHandler.
 */
package com.lansabex.mysinglesquare.main.media.gallery.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.CallEventListener;

import java.io.File;

import unnamed.AttachmentUtils;
import unnamed.ChatInputView;
import unnamed.ChatMediaManager;
import unnamed.ChatRoomCryptoApi;
import unnamed.ColorUtil;
import unnamed.DeviceUtil;
import unnamed.DeviceUtils;
import unnamed.ImageFileUtils;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.RemoteConfigFlags;
import unnamed.ToastUtil;

public class VoiceRecordDialog extends Dialog {
    public final String tag = VoiceRecordDialog.class.getSimpleName();
    /**
     * In record mode, false makes initViews hide the send button and start recording at once, and
     * makes startRecording lock the screen orientation; the playback constructor always sets it
     * true.
     */
    public boolean messageEmpty;
    public Activity activity;
    public Button sendButton;
    public ImageView actionButton;
    public ImageView eqLeftView;
    public ImageView eqRightView;
    public ProgressBar progressBar;
    /**
     * minutes and seconds hold the total clip length split for display, written by playHandler
     * case 1 and recordHandler case 2 and read back when the time text is redrawn.
     */
    public int minutes;
    public int seconds;
    public TextView leftTimeView;
    public TextView rightTimeView;
    public String filePath;
    /**
     * Clip length taken from arg1 of recordHandler case 2; the send button passes it on as arg1 of
     * the result message.
     */
    public int recordedTime;
    /**
     * Output path created anew by every startRecording call and handed to the media manager; the
     * alert's cancel button deletes this path. It is separate from filePath, which comes from the
     * finished-recording message or the playback constructor.
     */
    public String recordFilePath;
    public RecordState recordState;
    public long roomId;
    /**
     * Only the record-mode constructor creates this handler; the playback constructor leaves it
     * null, and only record-mode paths post to it.
     */
    public Handler resultHandler;
    /**
     * Shown as the maximum length by showMaxDurationTime, picked by the same attach-size test that
     * sizes the progress bar in initViews.
     */
    public int normalMaxMinutes = 2;
    public int extendedMaxMinutes = 60;
    /**
     * Tick count from which onRecordingProgress re-enables the stop button while recording.
     */
    public int minStopProgress = 14;
    /**
     * Passed to startPlaySound in playRecord2; the no-argument Handler constructor binds it to the
     * looper of the thread that creates the dialog.
     */
    public Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setRecordState(RecordState.PLAYING);
                    // arg1 is read as milliseconds: 125000 gives 125000 / 60000 = 2 minutes and
                    // (125000 / 1000) % 60 = 5 seconds.
                    int duration = Integer.valueOf(msg.arg1);
                    setMinutes(duration / 60000);
                    setSeconds((duration / 1000) % 60);

                    getProgressBar().setMax(duration);
                    getSeekBar().setMax(duration);

                    // A non-zero position kept from an earlier pause or seek makes playback jump
                    // back there; otherwise the display starts at zero.
                    if (getPlayPosition() != 0) {
                        getAudioController().seekTo(getPlayPosition());
                    } else {
                        refreshTimeDisplay(getMinutes(), getSeconds(), 0, 0);
                    }
                    break;
                case 2:
                    setRecordState(RecordState.READY_TO_PLAY);
                    refreshTimeDisplay(getMinutes(), getSeconds(), 0, 0);
                    break;
                case 3:
                    // The position arrives as a string in obj; a value that does not parse is
                    // dropped without touching the progress views.
                    if (msg.obj != null) {
                        int currentPosition;
                        try {
                            currentPosition = Integer.parseInt(msg.obj.toString());
                        } catch (NumberFormatException e1) {
                            return;
                        }

                        getProgressBar().setProgress(currentPosition);
                        getSeekBar().setProgress(currentPosition);
                        setPlayPosition(currentPosition);

                        // For example 61500 ms gives 1 minute and 61 % 60 = 1 second.
                        int tempMinutes = currentPosition / 60000;
                        int tempSeconds = (currentPosition / 1000) % 60;
                        refreshTimeDisplay(getMinutes(), getSeconds(), tempMinutes, tempSeconds);
                    }
                    break;
                case 4:
                    setRecordState(RecordState.READY_TO_PLAY);
                    ToastUtil.showToast(getContext(), com.lansabex.docviewer.R.string.toast_cannot_play_audio);
                    break;
                case 5:
                    // Pausing stores the reported position in playPosition, so a later resume or
                    // case 1 can seek back to it.
                    setRecordState(RecordState.PAUSE);
                    if (msg.obj != null) {
                        int currentPosition;
                        try {
                            currentPosition = Integer.parseInt(msg.obj.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }

                        getProgressBar().setProgress(currentPosition);
                        getSeekBar().setProgress(currentPosition);
                        setPlayPosition(currentPosition);
                        int tempMinutes = currentPosition / 60000;
                        int tempSeconds = (currentPosition / 1000) % 60;
                        refreshTimeDisplay(getMinutes(), getSeconds(), tempMinutes, tempSeconds);
                    }
                    break;
                case 6:
                    setRecordState(RecordState.PLAYING);
                    break;
                case 7:
                    // Case 7 only lets a tap outside the dialog close it again.
                    setCanceledOnTouchOutside(true);
                    break;
            }
        }
    };
    /**
     * Receives the media manager's recording callbacks; what selects the event and arg1 or obj
     * carry its data.
     */
    public Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the dialog closed are ignored, so no views of a dismissed
            // dialog are touched.
            if (!isShowing() || getContext() == null) {
                return;
            }

            // Progress ticks (what 4) arrive often and are left out of the warning log.
            if (msg.what != 4) {
                Logger2.logWarning("recordHandler msg.what[" + msg.what + "]", getTag());
            }

            switch (msg.what) {
                case 0:
                    setRecordState(VoiceRecordDialog.RecordState.RECORDING);
                    break;
                case 1:
                    getTitleView().setText(com.lansabex.squaremessenger.R.string.play_voice_record);
                    getDividerView().setVisibility(View.VISIBLE);
                    setRecordState(VoiceRecordDialog.RecordState.READY_TO_PLAY);
                    break;
                case 2:
                    if (msg.obj != null) {
                        setFilePath(msg.obj.toString());
                        setRecordedSeconds(msg.arg1);
                        // Clips with arg1 of at least 13 make the send button visible and fill the
                        // time labels; shorter ones get the maximum time shown again and their
                        // file deleted. Both paths end in READY_TO_PLAY.
                        if (msg.arg1 >= 13) {
                            enableSendButton();

                            int duration = Integer.valueOf(msg.arg1);

                            // Here too arg1 is split with the millisecond divisors used in
                            // playHandler case 1.
                            setMinutes(duration / 60000);
                            setSeconds((duration / 1000) % 60);

                            getProgressBar().setMax(duration);
                            getSeekBar().setMax(duration);

                            if (getPlayPosition() != 0) {
                                getAudioController().seekTo(getPlayPosition());
                            } else {
                                refreshTimeDisplay(getMinutes(), getSeconds(), 0, 0);
                            }
                            // The formatted length is kept in timeLabel and shown in the right
                            // time view, which READY_TO_PLAY makes visible.
                            setTimeLabel(String.format("%d:%02d", getMinutes(), getSeconds()));
                            getRightTimeView().setText(getTimeLabel());
                        } else {
                            resetTimeDisplay();
                            deleteFilePathStatic();
                        }
                        setRecordState(VoiceRecordDialog.RecordState.READY_TO_PLAY);
                    } else {
                        // A null path means no usable recording: the state returns to
                        // READY_TO_RECORD, an error toast is shown and the dialog closes.
                        setRecordState(VoiceRecordDialog.RecordState.READY_TO_RECORD);
                        ToastUtil.showToast(getContext(), com.lansabex.docviewer.R.string.toast_error_failt_to_load);
                        dismiss();
                    }
                    break;
                case 3:
                    setRecordState(VoiceRecordDialog.RecordState.READY_TO_PLAY);
                    // The alert wraps this same message; both of its buttons forward it to
                    // resultHandler.
                    showAlert(msg);
                    break;
                case 4:
                    // arg1 counts ticks: the time text below takes ticks / 10 as seconds, so ten
                    // ticks make one second.
                    int recordedSeconds = Integer.valueOf(msg.arg1);
                    // When a pressed view was passed to the constructor and is no longer held
                    // down, the media manager is told to stop and this tick is not drawn.
                    if (getPressedView() != null && !getPressedView().isPressed()) {
                        getAudioController().setStopRecord(true);
                        break;
                    }
                    getProgressBar().setProgress(recordedSeconds);
                    // The label is redrawn once every ten ticks; for tick 730 that gives 730 / 600
                    // = 1 minute and 73 % 60 = 13 seconds, shown as 1:13.
                    if (recordedSeconds % 10 == 0) {
                        int minutes = recordedSeconds / 600;
                        int seconds = (recordedSeconds / 10) % 60;
                        refreshTimeText(minutes, seconds);
                    }
                    // onRecordingProgress first runs at tick 25 and then on every tenth tick after
                    // it; since 25 already reaches minStopProgress, the stop button comes back
                    // after about 2.5 seconds.
                    if (recordedSeconds == 25) {
                        onRecordingProgress(recordedSeconds);
                        break;
                    }
                    if (recordedSeconds > 25 && recordedSeconds % 10 == 0) {
                        onRecordingProgress(recordedSeconds);
                        break;
                    }
                    break;
                case 5:
                    // Case 5 returns to READY_TO_RECORD and tells the user no storage was found.
                    setRecordState(VoiceRecordDialog.RecordState.READY_TO_RECORD);
                    ToastUtil.showToast(getContext(), com.lansabex.docviewer.R.string.sdcard_not_found);
                    break;
            }
        }
    };
    /**
     * Duration string from AttachmentUtils.getMediaDuration in playback mode; applyDurationInfo
     * parses it as milliseconds.
     */
    public String durationInfo;
    public boolean playbackMode;
    public LinearLayout backgroundLayout;
    public SeekBar seekBar;
    public ChatMediaManager mediaManager;
    public String timeLabel;
    public TextView titleView;
    public View dividerView;
    public View attachButton;
    /**
     * Last playback position in milliseconds; READY_TO_PLAY resets it to 0, so a new play starts
     * from the beginning.
     */
    public int playPosition;
    /**
     * When true, playback first turns the stored file into a locally decrypted copy through the
     * security module.
     */
    public boolean isRemote;

    /**
     * Record-mode constructor; mUserIdx becomes roomId, which names the output directory in
     * createOutputPath.
     */
    public VoiceRecordDialog(Activity activity, ChatInputView chatInput, View attachBtn, long mUserIdx, boolean isMessageEmtpy) {
        super(activity, com.lansabex.squaremessenger.R.style.AppTheme_Dialog);
        this.activity = activity;
        this.resultHandler = createResultHandler(chatInput);
        this.attachButton = attachBtn;
        this.messageEmpty = isMessageEmtpy;
        this.roomId = mUserIdx;
        this.playbackMode = false;
        this.durationInfo = null;
        this.filePath = null;
    }

    /**
     * Must run after initAudioController, because startRecording, called from here when
     * messageEmpty is false, uses mediaManager.
     */
    public final void initViews() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vw = li.inflate(com.lansabex.squaremessenger.R.layout.voice_record, null);
        setContentView(vw);
        this.backgroundLayout = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.chat_voice_record_bg);
        this.sendButton = findViewById(com.lansabex.squaremessenger.R.id.sendRecord);
        this.sendButton.setBackgroundResource(com.lansabex.docviewer.R.drawable.chat_message_send_btn_drawable);
        // Sending stays off until the clip reaches READY_TO_PLAY, where setSendEnabled(true) turns
        // it on.
        this.sendButton.setEnabled(false);

        this.leftTimeView = findViewById(com.lansabex.squaremessenger.R.id.push_talk_time1);
        this.rightTimeView = findViewById(com.lansabex.squaremessenger.R.id.push_talk_time2);
        this.rightTimeView.setVisibility(View.GONE);

        this.progressBar = findViewById(com.lansabex.squaremessenger.R.id.push_talk_progressbar);
        this.dividerView = findViewById(com.lansabex.squaremessenger.R.id.view_divide_line1);

        // At ten ticks per second, 36000 ticks is 60 minutes and 1200 ticks is 2 minutes, matching
        // extendedMaxMinutes and normalMaxMinutes under the same size test as showMaxDurationTime.
        if (31457280L < AttachmentUtils.getMaxAttachSize()) {
            progressBar.setMax(36000);
        } else {
            progressBar.setMax(1200);
        }

        this.eqLeftView = findViewById(com.lansabex.squaremessenger.R.id.chat_voice_record_eq_left);
        this.eqRightView = findViewById(com.lansabex.squaremessenger.R.id.chat_voice_record_eq_right);

        this.actionButton = findViewById(com.lansabex.squaremessenger.R.id.push_talk_recording);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButtonClick();
            }
        });
        this.titleView = findViewById(com.lansabex.squaremessenger.R.id.chat_voice_record_title);
        this.seekBar = findViewById(com.lansabex.squaremessenger.R.id.chat_voice_record_seekbar);
        if (this.playbackMode) {
            backgroundLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.bg_top_rounded_corner);
            String audioUri = this.filePath;

            // A "file" URI is reduced to its path before decryption. When no decrypted file comes
            // back, initViews returns here and the later setup steps do not run.
            if (this.isRemote) {
                ChatRoomCryptoApi cryptoManager = ModuleManager.getInstance().getSecurityModule();

                if (cryptoManager != null) {
                    if (this.filePath.startsWith("file")) {
                        audioUri = Uri.parse(this.filePath).getPath();
                    }

                    File temp = cryptoManager.getLocalDecryptedFile(this.roomId, new File(audioUri));
                    if (temp == null) {
                        return;
                    }
                    audioUri = Uri.fromFile(temp).toString();
                }
            }

            // A short-lived MediaPlayer is used only to read the duration for the seek bar and is
            // released at once; if create returns null the seek bar keeps its previous maximum.
            MediaPlayer mPlayer = MediaPlayer.create(activity, Uri.parse(audioUri));
            if (mPlayer != null) {
                this.seekBar.setMax(mPlayer.getDuration());
                mPlayer.release();
            }
            // Only user drags are acted on: the new value, in milliseconds, becomes playPosition
            // and is sent to the player.
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int value, boolean onUser) {
                    if (onUser && getAudioController() != null) {
                        setPlayPosition(value);
                        getAudioController().seekTo(value);
                        int tempMinutes = value / 60000;
                        int tempSeconds = (value / 1000) % 60;
                        refreshTimeDisplay(tempMinutes, tempSeconds, 0, 0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            if (!(this.filePath == null || this.filePath.isEmpty())) {
                new File(this.filePath).getName();
            }

            // Playback mode hides send, shows the title and divider, and starts in READY_TO_PLAY.
            this.titleView.setText(com.lansabex.squaremessenger.R.string.audio_play);
            updateRecordState(RecordState.READY_TO_PLAY);
            this.dividerView.setVisibility(View.VISIBLE);
            this.sendButton.setOnClickListener(null);
            this.sendButton.setVisibility(View.INVISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.seekBar.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            // applyDurationInfo must run before the next line, because in playback mode it is what
            // sets timeLabel.
            applyDurationInfo(this.durationInfo);
            this.rightTimeView.setText(this.timeLabel);
            this.rightTimeView.setVisibility(View.VISIBLE);
        } else {
            // Record mode: the cancel button closes the dialog through the dismiss override, which
            // releases the media manager's record and play state.
            ImageButton cancelButton = findViewById(com.lansabex.squaremessenger.R.id.btn_cancel_record);
            cancelButton.setVisibility(View.VISIBLE);
            this.leftTimeView.setVisibility(View.VISIBLE);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            updateRecordState(RecordState.READY_TO_RECORD);

            // Send stops any playback first, then posts what 0 with the length in arg1 and the
            // path in obj to resultHandler.
            this.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAudioController().stopPlaySound();
                    Message msg = Message.obtain(resultHandler, 0, recordedTime, 0, filePath);
                    sendResultAndDismiss(msg);
                }
            });
            // When messageEmpty is false, recording starts without waiting for a tap and the send
            // button stays hidden until a long enough clip arrives.
            if (!this.messageEmpty) {
                this.sendButton.setVisibility(View.GONE);
                startRecording();
            }
        }

        // The equalizer, progress and seek drawables are applied only when the preferences lookup
        // returns an object.
        SharedPreferences prefs = CommonApplication.getAppContext().getSharedPreferences("buddy", Context.MODE_PRIVATE);
        if (prefs != null) {
            this.eqLeftView.setImageDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.squaremessenger.R.drawable.chat_voice_record_eq_animation));
            this.eqRightView.setImageDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.squaremessenger.R.drawable.chat_voice_record_eq_animation));
            this.progressBar.setProgressDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.docviewer.R.drawable.chat_voice_record_progress_circle));
            this.seekBar.setProgressDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.docviewer.R.drawable.record_progress));
            this.seekBar.setThumb(ColorUtil.getDrawable(getContext(), com.lansabex.docviewer.R.drawable.bar_progress_ing));
        }
        // The equalizer starts stopped; animateEqualizer needs the AnimationDrawable images set
        // just above.
        animateEqualizer(false);
    }

    /**
     * Makes the dialog full-width, wrapping its content and anchored to the bottom of the screen.
     */
    public final void configureWindow() {
        Window mWindow = getWindow();
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    /**
     * READY_TO_RECORD starts recording, RECORDING stops it, READY_TO_PLAY plays, PLAYING pauses in
     * playback mode or stops in record mode, and PAUSE resumes. The new state is set later by the
     * handlers' messages, not here.
     */
    public final void onActionButtonClick() {
        Logger2.logError("clickButton mRecordingStatus : " + this.recordState, this.tag);
        if (this.recordState == RecordState.READY_TO_RECORD) {
            AudioManager audioManager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // Recording is refused while the audio mode is not MODE_NORMAL or while MigratoryUtils
            // reports a call; both cases show the same toast.
            if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                Logger2.logError("startRecording() getMode : " + audioManager.getMode(), this.tag);

                ToastUtil.showToast(getContext(), com.lansabex.docviewer.R.string.audio_unable_to_record_during_call);
            } else if (!MigratoryUtils.isNotInCall()) {
                ToastUtil.showToast(getContext(), com.lansabex.docviewer.R.string.audio_unable_to_record_during_call);
            } else {
                startRecording();
            }
        } else if (this.recordState == RecordState.RECORDING) {
            stopRecording();
        } else if (this.recordState == RecordState.READY_TO_PLAY) {
            if (!MigratoryUtils.isNotInCall()) {
                ToastUtil.showToast(getContext(), com.lansabex.docviewer.R.string.audio_unable_to_play_during_call);
            } else {
                playRecord2();
            }
        } else if (this.recordState == RecordState.PLAYING) {
            if (this.playbackMode) {
                pausePlayback();
            } else {
                this.mediaManager.stopPlaySound();
            }
        } else if (this.recordState == RecordState.PAUSE) {
            if (!MigratoryUtils.isNotInCall()) {
                ToastUtil.showToast(getContext(), com.lansabex.docviewer.R.string.audio_unable_to_play_during_call);
            } else {
                resumePlayback();
            }
        }
    }

    public final void pausePlayback() {
        this.mediaManager.pausePlaySound();
    }

    public final void resumePlayback() {
        this.mediaManager.startPlaySoundAfterPause();
    }

    /**
     * Both images must hold AnimationDrawable instances, or the casts throw ClassCastException.
     */
    public final void animateEqualizer(boolean resume) {
        if (resume) {
            ((AnimationDrawable) this.eqLeftView.getDrawable()).start();
            ((AnimationDrawable) this.eqRightView.getDrawable()).start();
        } else {
            ((AnimationDrawable) this.eqLeftView.getDrawable()).stop();
            ((AnimationDrawable) this.eqRightView.getDrawable()).stop();
        }
    }

    /**
     * Without a path there is nothing to play, so the call only logs; otherwise playHandler
     * receives the playback events.
     */
    public final void playRecord2() {
        if (TextUtils.isEmpty(this.filePath)) {
            Logger2.logWarning("playRecord() failed with empty uri.", this.tag);
            return;
        }
        this.mediaManager.startPlaySound(this.playHandler, this.filePath, this.isRemote, this.roomId);
    }

    /**
     * Neither button dismisses the alert without forwarding msg; Cancel also deletes
     * recordFilePath first, and setCancelable(false) blocks back-button dismissal.
     */
    public final void showRecordAlert(Message msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity).setTitle(com.lansabex.docviewer.R.string.setting_push_to_talk);
        Context context = CommonApplication.getAppContext();

        // Both values are formatted into the alert text as its two arguments.
        int maxRecordTime = 2;
        int minRecordTime = 2;

        alert.setMessage(context.getString(com.lansabex.docviewer.R.string.record_voice_alert_message, maxRecordTime, minRecordTime)).setPositiveButton(com.lansabex.docviewer.R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendResultAndDismiss(msg);
            }
        }).setNegativeButton(com.lansabex.docviewer.R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFileAt(recordFilePath);
                sendResultAndDismiss(msg);
            }
        }).setCancelable(false).show();
    }

    /**
     * The handler runs on the main looper. A null obj puts the load-error text into the chat
     * input; otherwise the path is inserted as a link only when arg1 is at least 1300, and shorter
     * values are dropped.
     */
    public Handler createResultHandler(final ChatInputView chatInput) {
        final Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger2.logWarning("record is finished.", getTag());

                if (msg.obj == null) {
                    chatInput.setProgress(com.lansabex.docviewer.R.string.toast_error_failt_to_load);
                } else {
                    final int playTime = msg.arg1;
                    if (playTime >= 1300) {
                        chatInput.insertLink((String) msg.obj, Integer.toString(playTime));
                    }
                }
            }
        };
        return h;
    }

    /**
     * Uses the same attach-size test as initViews; because updateTimeDisplay draws only its last
     * two arguments, this call writes 0:00 to the left time view.
     */
    public final void showMaxDurationTime() {
        if (31457280L < AttachmentUtils.getMaxAttachSize()) {
            updateTimeDisplay(this.extendedMaxMinutes, 0, 0, 0);
        } else {
            updateTimeDisplay(this.normalMaxMinutes, 0, 0, 0);
        }
    }

    /**
     * Seconds are zero-padded: 1 and 5 give "1:05". Nothing is drawn when the left view is not yet
     * bound.
     */
    public final void updateTimeText(int minutes, int seconds) {
        String timeStr = String.format("%d:%02d", minutes, seconds);
        TextView timeView = this.leftTimeView;
        if (timeView != null) {
            timeView.setText(timeStr);
        }
    }

    /**
     * Only firstMinute and firstSecond reach the screen; left and right are ignored.
     */
    public final void updateTimeDisplay(int left, int right, int firstMinute, int firstSecond) {
        updateTimeText(firstMinute, firstSecond);
    }

    /**
     * Re-enables the stop button that RECORDING disabled, once the tick count reaches
     * minStopProgress; outside RECORDING it only logs.
     */
    public final void onRecordingProgress(int recordedSeconds) {
        if (recordState == RecordState.RECORDING) {
            if (recordedSeconds >= minStopProgress) {
                actionButton.setEnabled(true);

                Logger2.logError("updateRecordStatus() able to stop recording.", tag);
            }
        } else {
            Logger2.logTrace("updateRecordStatus() on progress record. status[" + recordState + "]", tag);
        }
    }

    /**
     * Every state change passes through here, from button taps and from both handlers.
     * Touch-outside cancel is off while recording, playing or ready to play, so a stray tap cannot
     * close the dialog mid-clip.
     */
    public final void updateRecordState(RecordState newState) {
        recordState = newState;
        Logger2.logError("updateRecordStatus() status[" + newState + "]", tag);

        switch (newState) {
            case RECORDING:
                setCanceledOnTouchOutside(false);
                this.actionButton.setImageDrawable(ColorUtil.getDrawable(this.activity, com.lansabex.squaremessenger.R.drawable.ic_talk_stop_40_nor));
                // The stop button stays off until onRecordingProgress turns it back on, so a
                // recording cannot be stopped at once.
                this.actionButton.setEnabled(false);
                setSendEnabled(false);
                showMaxDurationTime();
                animateEqualizer(true);
                break;
            case PLAYING:
                setCanceledOnTouchOutside(false);
                this.leftTimeView.setVisibility(View.VISIBLE);
                this.rightTimeView.setVisibility(View.GONE);
                if (this.playbackMode) {
                    this.actionButton.setImageDrawable(ColorUtil.getDrawable(this.activity, com.lansabex.squaremessenger.R.drawable.ic_talk_pause_40_nor));
                } else {
                    this.actionButton.setImageDrawable(ColorUtil.getDrawable(this.activity, com.lansabex.squaremessenger.R.drawable.ic_talk_stop_40_nor));
                }
                this.actionButton.setEnabled(true);
                animateEqualizer(true);
                break;
            case PAUSE:
                setCanceledOnTouchOutside(true);
                this.actionButton.setImageDrawable(ColorUtil.getDrawable(this.activity, com.lansabex.docviewer.R.drawable.ic_talk_play_40_nor));
                this.actionButton.setEnabled(true);
                animateEqualizer(false);
                break;
            case READY_TO_RECORD:
                setCanceledOnTouchOutside(true);
                CommonApplication.getAppContext().getSharedPreferences("buddy", Context.MODE_PRIVATE);
                this.actionButton.setImageDrawable(ColorUtil.getDrawable(this.activity, com.lansabex.squaremessenger.R.drawable.ic_talk_record_40_nor));
                this.actionButton.setEnabled(true);
                setSendEnabled(false);
                progressBar.setProgress(0);
                showMaxDurationTime();
                animateEqualizer(false);
                break;
            // READY_TO_PLAY_AFTER_PAUSE shows the pause icon and keeps the equalizer running.
            case READY_TO_PLAY_AFTER_PAUSE:
                setCanceledOnTouchOutside(false);
                this.actionButton.setImageDrawable(ColorUtil.getDrawable(this.activity, com.lansabex.squaremessenger.R.drawable.ic_talk_pause_40_nor));
                this.actionButton.setEnabled(true);
                this.rightTimeView.setVisibility(View.VISIBLE);
                this.leftTimeView.setVisibility(View.GONE);
                animateEqualizer(true);
                break;
            // Resets both progress views and playPosition, so the next playback starts from zero.
            // It also enables the send button, which may still be hidden.
            case READY_TO_PLAY:
                setCanceledOnTouchOutside(false);
                this.actionButton.setImageDrawable(ColorUtil.getDrawable(this.activity, com.lansabex.docviewer.R.drawable.ic_talk_play_40_nor));
                this.actionButton.setEnabled(true);
                setSendEnabled(true);
                progressBar.setProgress(0);

                seekBar.setProgress(0);
                this.playPosition = 0;
                this.rightTimeView.setVisibility(View.VISIBLE);
                this.leftTimeView.setVisibility(View.GONE);
                animateEqualizer(false);
                break;
            default:
                break;
        }
    }

    public final void setSendEnabled(boolean active) {
        this.sendButton.setEnabled(active);
    }

    /**
     * Empty input falls back to showMaxDurationTime. Otherwise it is parsed as milliseconds, with
     * 0 on a parse error: "95000" gives 1 minute 35 seconds, and in playback mode timeLabel
     * becomes "1:35".
     */
    public final void applyDurationInfo(String duration) {
        if (TextUtils.isEmpty(duration)) {
            showMaxDurationTime();
        } else {
            int recordedTime;
            try {
                recordedTime = Integer.parseInt(duration);
            } catch (Exception e1) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("extraInfo : " + duration, this.tag);
                }
                recordedTime = 0;
            }

            int tempMinutes = recordedTime / 60000;
            int tempSeconds = (recordedTime / 1000) % 60;

            updateTimeDisplay(tempMinutes, tempSeconds, 0, 0);

            if (this.playbackMode) {
                this.timeLabel = String.format("%d:%02d", tempMinutes, tempSeconds);
            }
        }
    }

    private String getTag() {
        return this.tag;
    }

    private void setRecordedSeconds(int duration) {
        this.recordedTime = duration;
    }

    private int getMinutes() {
        return this.minutes;
    }

    private void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    private int getSeconds() {
        return this.seconds;
    }

    private void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Handler code changes state through this method, so it gets the same redraw as button taps.
     */
    private void setRecordState(RecordState recordState) {
        updateRecordState(recordState);
    }

    private void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    private String getTimeLabel() {
        return this.timeLabel;
    }

    private void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    private void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private TextView getTitleView() {
        return this.titleView;
    }

    private View getDividerView() {
        return this.dividerView;
    }

    private ChatMediaManager getAudioController() {
        return this.mediaManager;
    }

    private ProgressBar getProgressBar() {
        return this.progressBar;
    }

    private SeekBar getSeekBar() {
        return this.seekBar;
    }

    private int getPlayPosition() {
        return this.playPosition;
    }

    private TextView getRightTimeView() {
        return this.rightTimeView;
    }

    /**
     * Returns attachButton, which recordHandler case 4 watches to end recording on release.
     */
    private View getPressedView() {
        return this.attachButton;
    }

    private void refreshTimeDisplay(int minutes, int seconds, int tempMinutes, int tempSeconds) {
        updateTimeDisplay(minutes, seconds, tempMinutes, tempSeconds);
    }

    private void enableSendButton() {
        showSendButtonAndResume();
    }

    private void refreshTimeText(int minutes, int seconds) {
        updateTimeText(minutes, seconds);
    }

    private void resetTimeDisplay() {
        showMaxDurationTime();
    }

    /**
     * Deletes the finished recording at filePath; a missing or absent file is left alone.
     */
    public final void deleteFilePath() {
        if (this.filePath != null) {
            File videoFile = new File(this.filePath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
    }

    /**
     * Null, empty or non-existent paths are ignored.
     */
    public final void deleteFileAt(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void showAlert(final Message msg) {
        showRecordAlert(msg);
    }

    private void deleteFilePathStatic() {
        deleteFilePath();
    }

    /**
     * Shows the send button and calls pauseAudioRecord on the call event listener, balancing the
     * resumeAudioRecord made by startRecording.
     */
    public final void showSendButtonAndResume() {
        this.sendButton.setVisibility(View.VISIBLE);
        CallEventListener.getInstance().pauseAudioRecord();
    }

    /**
     * Closes the dialog before posting. resultHandler exists only in record mode, and only
     * record-mode paths call this method.
     */
    public final void sendResultAndDismiss(Message msg) {
        dismiss();
        this.resultHandler.sendMessage(msg);
    }

    /**
     * Order matters: the call listener resumes recording support, a fresh output path is made,
     * RECORDING disables the stop button, and only then does the media manager start reporting to
     * recordHandler.
     */
    @SuppressLint("NewApi")
    public final void startRecording() {
        Logger2.logWarning("startRecording()", tag);

        CallEventListener.getInstance().resumeAudioRecord();
        this.recordFilePath = createOutputPath();
        updateRecordState(RecordState.RECORDING);
        this.mediaManager.startRecord(this.recordHandler, this.activity, this.messageEmpty, this.recordFilePath);
        if (getContext() != null) {
            if (!this.messageEmpty) {
                // When system auto-rotate is on, the activity is held at its current orientation
                // for the recording; dismiss releases it again.
                if (Settings.System.getInt(getContext().getContentResolver(), "accelerometer_rotation", 0) == 1) {
                    this.activity.setRequestedOrientation(DeviceUtils.getScreenOrientation(this.activity));
                }
            }
            try {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // The screen is kept on while recording; stopRecording clears this flag again.
                attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                // Screen capture is blocked unless the remote flag allows it
                if (RemoteConfigFlags.isScreenCaptureEnabled()) {
                    attributes.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
                } else {
                    attributes.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                }
                getWindow().setAttributes(attributes);
            } catch (Exception e1) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("set flags error", "SSE");
                }
            }
        }
    }

    /**
     * The file goes in a per-room folder under the messenger files directory, created when
     * missing; both branches build the same folder. The name is a unique timestamp.
     */
    public final String createOutputPath() {
        File roomDir;
        if (MessengerStorage.isStorageAvailable()) {
            roomDir = new File(MessengerStorage.getMessengerFilesDir() + "/" + this.roomId);
        } else {
            roomDir = new File(MessengerStorage.getMessengerFilesDir() + "/" + this.roomId);
        }
        if (!roomDir.exists()) {
            roomDir.mkdirs();
        }
        // Devices from Jelly Bean on get an .m4a file unless their model starts with one of the
        // listed prefixes; a null model counts as not listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (DeviceUtil.getDeviceModel2() == null || !(DeviceUtil.getDeviceModel2().startsWith("SM-N900") || DeviceUtil.getDeviceModel2().startsWith("SM-N910") || DeviceUtil.getDeviceModel2().startsWith("SM-N916") || DeviceUtil.getDeviceModel2().startsWith("SHV-E330")))) {
            // M4A File
            return roomDir.getAbsolutePath() + "/" + ImageFileUtils.getUniqueTimestamp() + ".m4a";
        } else {
            // 3GP file for the listed device models
            return roomDir.getAbsolutePath() + "/" + ImageFileUtils.getUniqueTimestamp() + ".3gp";
        }
    }

    /**
     * Only asks the media manager to stop and undoes the screen and call-listener settings; the
     * next state comes later from recordHandler messages.
     */
    public void stopRecording() {
        Logger2.logWarning("stopRecording()", this.tag);
        this.mediaManager.setStopRecord(true);
        this.mediaManager.stopPlaySound();
        if (this.activity != null) {
            // 128 is FLAG_KEEP_SCREEN_ON, cleared here on the dialog window.
            getWindow().clearFlags(128);
        }
        CallEventListener.getInstance().pauseAudioRecord();
    }

    /**
     * Dialog.cancel ends in dismiss, so the dismiss override also runs. The recording file is
     * deleted only in record mode, so a played-back file is never removed.
     */
    @Override
    public void cancel() {
        Logger2.logWarning("cancel()", this.tag);

        stopRecording();
        updateRecordState(RecordState.READY_TO_PLAY);
        this.mediaManager.stopRecord();
        if (!this.playbackMode) {
            deleteFilePath();
        }
        super.cancel();
    }

    /**
     * Runs after every close path, including cancel and send; it releases the media manager's
     * record and play state and frees the activity's orientation.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Logger2.logWarning("dismiss()", this.tag);
        this.mediaManager.stopRecord();
        this.mediaManager.clearRecord();
        this.mediaManager.clearPlaySound();

        if (this.activity != null) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Orientation is locked before setup; initAudioController must run before initViews, which may
     * start recording.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity.setRequestedOrientation(DeviceUtils.getScreenOrientation(this.activity));

        Logger2.logError("onCreate()", this.tag);
        initAudioController();
        initViews();
        configureWindow();
    }

    /**
     * A failed or null lookup is only logged, and mediaManager stays unset, which later calls
     * dereference.
     */
    public final void initAudioController() {
        ChatMediaManager controller = null;
        try {
            controller = ModuleManager.getInstance().getMediaModule();
        } catch (Exception e) {
            Logger2.logException(e, this.tag);
        }
        if (controller != null) {
            this.mediaManager = controller;
        }
    }

    @Override
    public void onBackPressed() {
        Logger2.logWarning("onBackPressed()", this.tag);
        // Dialog.onBackPressed cancels a cancelable dialog, so the cancel override runs.
        super.onBackPressed();
    }

    /**
     * for play
     */
    public VoiceRecordDialog(Activity activity, String audioUri, String unused, boolean isRemote, long roomId) {
        super(activity, com.lansabex.squaremessenger.R.style.AppTheme_Dialog);
        this.activity = activity;
        this.resultHandler = null;
        this.attachButton = null;
        // With messageEmpty true and no result handler, playback mode never auto-records or sends.
        this.messageEmpty = true;
        this.roomId = roomId;
        this.playbackMode = true;
        this.durationInfo = AttachmentUtils.getMediaDuration(audioUri);
        // The URI is parsed and turned back into a string to give filePath; initViews reduces a
        // "file" URI to its path only for remote, decrypted clips.
        this.filePath = Uri.parse(audioUri).toString();
        this.isRemote = isRemote;
    }

    /**
     * updateRecordState has no branch for COMPETE, so setting it only stores the field.
     */
    public enum RecordState {
        READY_TO_RECORD, RECORDING, READY_TO_PLAY, PAUSE, READY_TO_PLAY_AFTER_PAUSE, COMPETE, PLAYING
    }

}
