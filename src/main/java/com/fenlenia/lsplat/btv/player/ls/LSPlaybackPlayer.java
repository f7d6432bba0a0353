/*
 * Plays back recorded video for one device channel by sending command maps to a native media
 * player. sendPlayCmd first asks for the recordings between the player's start and end times. The
 * reply arrives in onChildHandleMsg as a "record_search" response and is kept in searchTimeResult.
 * toPlay then requests either the earliest recording or the position held in skipPlayFileTimeEnd.
 * Each request is built inside a task handed to HsSDKControl.post and converted with
 * JniRequestUtils. Progress messages keep skipPlayFileTimeEnd at the latest position, "file_end"
 * responses move on through toNextPlay, and stops go through sendCloseCmdIml, which calls start
 * again when isShouldRePlay was set.
 */
package com.fenlenia.lsplat.btv.player.ls;

import android.os.Message;
import android.util.Log;

import com.fenlenia.lsplat.HsSDKControl;
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;
import com.fenlenia.lsplat.btv.player.bean.PostCurrTime;
import com.fenlenia.lsplat.btv.player.bean.RecordTimeBean;
import com.fenlenia.lsplat.btv.player.bean.SearchTimeResult;
import com.fenlenia.lsplat.lsdk.core.sapi.log.HSLog;
import com.fenlenia.lsplat.lsdk.data.TVideoFile;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 回放播放器管理
 */
class LSPlaybackPlayer extends BvPlayerIml {

    /**
     * Start time handed back to start() once sendCloseCmdIml finishes a stop that was requested
     * with isShouldRePlay; set by start() and reconnectCurrentPlay().
     */
    private long nowPlayTime = 0;

    /**
     * Start and end of the recording most recently requested, in the millisecond values of the
     * search result. Every play, seek and skip request updates them.
     */
    private long nowPlayFileTimeStart = 0;

    /**
     * After a file_end response, toNextPlay compares this value against the sorted file starts to
     * find the recording that follows.
     */
    private long nowPlayFileTimeEnd = 0;

    /**
     * Last known playback position: the target of the latest seek or playToTime, or the current
     * time from the latest progress message. -1 means none. toPlay resumes from it only when it is
     * greater than 0, and sendCloseCmdIml resets it to -1 on a stop without restart.
     */
    private long skipPlayFileTimeEnd = -1;

    /**
     * Set just before a rate change request is sent, so that only the variable_record response
     * that follows a setRate call updates currentRate.
     */
    private boolean isShouldHandleChangeRateEvent = false;
    /**
     * currentRate is the confirmed speed multiplier and currentRequestRate the one last asked for;
     * the second becomes the first only on a successful variable_record response.
     */
    private int currentRate = 1;
    private int currentRequestRate = 1;

    /**
     * Latest record search reply. getVideoFile reads it on every call, so playToTime, seek and
     * toNextPlay work on the most recent search.
     */
    private SearchTimeResult searchTimeResult;

    /**
     * Tells sendCloseCmdIml to call start(nowPlayTime) after releasing the play id instead of
     * ending playback; it is consumed and cleared there.
     */
    private boolean isShouldRePlay = false;

    public LSPlaybackPlayer() {
    }

    @Override
    public void ptz(int direction, int step) {

    }

    /**
     * Stops local recording and sound. It is called from sendCloseCmdIml on the calling thread,
     * ahead of the posted stop task.
     */
    private void closeHook() {
        if (isRecording()) {
            stopRecord();
        }

        if (isSoundOn()) {
            switchSoundOff();
        }

    }

    /**
     * Returns the local offset from UTC in seconds: the raw zone offset plus the current daylight
     * saving offset, divided by 1000. For UTC+8 with no DST, (28800000 + 0) / 1000 = 28800. It is
     * sent as time_zone with search, play and skip requests.
     */
    private int getTimeZoneOffset() {
        Calendar gc = Calendar.getInstance(Locale.getDefault());
        int offset = gc.get(Calendar.ZONE_OFFSET);
        return (offset + gc.get(Calendar.DST_OFFSET)) / 1000;
    }

    /**
     * Turns the record times of searchTimeResult into TVideoFile entries sorted by ascending start
     * time. It returns null for a missing or empty list, so a non-null result always has at least
     * one entry, which toPlay relies on when it reads index 0.
     */
    private List<TVideoFile> getVideoFile() {
        List<RecordTimeBean> fileList = searchTimeResult.getResponse().getRecordTimes();
        if (fileList != null && fileList.size() > 0) {
            List<TVideoFile> fileList2 = new ArrayList<>();
            for (int i = 0; i < fileList.size(); i++) {
                Calendar gcStart = Calendar.getInstance();
                Calendar gcEnd = Calendar.getInstance();
                gcStart.setTimeInMillis(fileList.get(i).getStartTime());
                gcEnd.setTimeInMillis(fileList.get(i).getEndTime());

                TVideoFile file = new TVideoFile();
                file.startTime = gcStart;
                file.endTime = gcEnd;
                file.setFileType(fileList.get(i).getFileType());
                fileList2.add(file);
            }

            // Sorting lets the callers scan in time order, so the first later recording they find
            // is the nearest one. For example, starts 3000 and 1000 come out as 1000, 3000.
            Collections.sort(fileList2, new Comparator<TVideoFile>() {
                @Override
                public int compare(TVideoFile o1, TVideoFile o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    }
                    if (o1.startTime.getTimeInMillis() < o2.startTime.getTimeInMillis()) {
                        return -1;
                    } else if (o1.startTime.getTimeInMillis()
                            > o2.startTime.getTimeInMillis()) {
                        return 1;
                    }
                    return 0;
                }
            });

            return fileList2;
        } else {
            return null;
        }
    }

    /**
     * Opens a new record stream at playTime; toPlay uses it to resume at a stored position. It
     * picks the recording with start <= playTime < end and plays from playTime to that file's end.
     * Otherwise it plays the first non-empty recording starting at or after playTime, from its
     * start. With files [1000,2000) and [3000,4000), 1500 plays 1500..2000, 2500 plays 3000..4000,
     * and 4500 sends nothing and leaves all state unchanged.
     */
    private void playToTime(final long playTime) {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {

                List<TVideoFile> fileList = getVideoFile();
                if (fileList != null && fileList.size() > 0) {
                    int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                    // The request's channel_id is one less than the device channel; for example,
                    // channel 3 is sent as 2.
                    final int deviceChannel = tempDeviceChannel - 1;
                    boolean flag = false;
                    for (int i = 0; i < fileList.size(); i++) {
                        if (playTime >= fileList.get(i).getStartTime()
                                && playTime < fileList.get(i).getEndTime()
                                && playTime != fileList.get(i).getEndTime()) {
                            flag = true;
                            // Recorded so that a later file_end can locate the following recording
                            // from nowPlayFileTimeEnd.
                            nowPlayFileTimeStart = fileList.get(i).getStartTime();
                            nowPlayFileTimeEnd = fileList.get(i).getEndTime();

                            final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_play_record_stream"));
                            data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                            data.put("channel_id", deviceChannel);
                            data.put("stream_id", getDevice().hsPlayerStream());
                            data.put("time_zone", getTimeZoneOffset());
                            data.put("start_time", playTime);
                            data.put("end_time", fileList.get(i).getEndTime());
                            data.put("duration", 10);
                            data.put("file_type", fileList.get(i).getFileType());
                            // Stored as the resume point, so another toPlay returns to this target
                            // even before any progress message arrives.
                            skipPlayFileTimeEnd = playTime;
                            Log.d("Player", "Player debug seek  start ");
                            if (isLocalDevice()) {
                                data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                                data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                            } else {
                                NativeMediaPlayer.JniPlayRecordStream(
                                        getPlayId(),
                                        JniRequestUtils.getRequestToJni(data)
                                );
                            }
                            Log.d("Player", "Player debug seek  end ");
                            break;
                        }
                    }

                    if (!flag) {
                        //目标时间不在任何录像内时，跳到其后的下一段录像
                        for (int i = 0; i < fileList.size(); i++) {
                            // Picks the first recording that begins at or after the target and
                            // whose start differs from its end; because the list is sorted, this
                            // is the nearest following one.
                            if (playTime <= fileList.get(i).getStartTime()
                                    && fileList.get(i).getStartTime()
                                    != fileList.get(i).getEndTime()) {

                                nowPlayFileTimeStart = fileList.get(i).getStartTime();
                                nowPlayFileTimeEnd = fileList.get(i).getEndTime();

                                final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_play_record_stream"));
                                data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                                data.put("channel_id", deviceChannel);
                                data.put("stream_id", getDevice().hsPlayerStream());
                                data.put("time_zone", getTimeZoneOffset());
                                data.put(
                                        "start_time",
                                        fileList.get(i).getStartTime()
                                );
                                data.put("end_time", fileList.get(i).getEndTime());
                                data.put("duration", 10);
                                data.put("file_type", fileList.get(i).getFileType());

                                // The requested time is stored, not the file start, so a later
                                // resume tries the same target again.
                                skipPlayFileTimeEnd = playTime;
                                Log.d("Player", "Player debug seek 2 start ");
                                if (isLocalDevice()) {
                                    data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                                    data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                                } else {
                                    NativeMediaPlayer.JniPlayRecordStream(
                                            getPlayId(),
                                            JniRequestUtils.getRequestToJni(data)
                                    );
                                }
                                Log.d("Player", "Player debug seek 2 end ");
                                break;
                            }
                        }
                    }
                }
            }
        }, 1);

    }

    /**
     * Moves to the recording after the one that just ended; it is triggered by a file_end
     * response. It finds the first index whose start <= nowPlayFileTimeEnd <= the next entry's
     * start, and skips to that next entry if it is not zero length. For example, an end of 2000
     * with starts 1000 and 3000 selects the file starting at 3000. When the current file is the
     * last one, no index qualifies and nothing is sent.
     */
    private void toNextPlay() {

        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {

                List<TVideoFile> fileList = getVideoFile();
                if (fileList != null) {
                    for (int i = 0; i < fileList.size(); i++) {
                        // i < size - 1 keeps i + 1 in range, so a list with a single file never
                        // advances.
                        if (i < fileList.size() - 1
                                && fileList.size() > 1
                                && nowPlayFileTimeEnd >= fileList.get(i).getStartTime()
                                && nowPlayFileTimeEnd <= fileList.get(i + 1).getStartTime()
                                && fileList.get(i + 1).getStartTime() != fileList.get(i + 1).getEndTime()) {

                            int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                            final int deviceChannel = tempDeviceChannel - 1;

                            nowPlayFileTimeStart = fileList.get(i + 1).getStartTime();
                            nowPlayFileTimeEnd = fileList.get(i + 1).getEndTime();

                            // The whole next recording is requested with a skip command, from its
                            // start to its end.
                            final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_skip_record_stream"));
                            data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                            data.put("channel_id", deviceChannel);
                            data.put("stream_id", getDevice().hsPlayerStream());
                            data.put("time_zone", getTimeZoneOffset());
                            data.put("start_time", nowPlayFileTimeStart);
                            data.put("end_time", nowPlayFileTimeEnd);
                            data.put("duration", 10);
                            data.put(
                                    "file_type",
                                    fileList.get(i + 1).getFileType()
                            );

                            HSLog.getInstance().d("Player debug toNextPlay  start ")
                                    .print();
                            if (isLocalDevice()) {
                                data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                                data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                            } else {
                                NativeMediaPlayer.JniSkipRecordStream(
                                        getPlayId(),
                                        JniRequestUtils.getRequestToJni(data)
                                );
                            }
                            Log.d("Player", "Player debug toNextPlay  end ");
                            break;
                        }
                    }
                }
            }

        }, 1);
    }

    /**
     * Begins streaming after a search reply. A stored position above 0 takes priority and goes
     * through playToTime. Otherwise the position is set to -1 and the earliest recording is
     * requested in full from its start.
     */
    private void toPlay() {

        if (skipPlayFileTimeEnd > 0) {
            playToTime(skipPlayFileTimeEnd);
            return;
        }
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Log.d("Player",
                        "Player debug toPlay onChildHandleMsg searchTimeResult toPlay iml"
                );

                skipPlayFileTimeEnd = -1;

                List<TVideoFile> fileList = getVideoFile();
                if (fileList != null) {
                    int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                    final int deviceChannel = tempDeviceChannel - 1;

                    nowPlayFileTimeStart = fileList.get(0).startTime.getTimeInMillis();
                    nowPlayFileTimeEnd = fileList.get(0).endTime.getTimeInMillis();

                    final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_play_record_stream"));
                    data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                    data.put("channel_id", deviceChannel);
                    data.put("time_zone", getTimeZoneOffset());
                    data.put("start_time", nowPlayFileTimeStart);
                    data.put("end_time", nowPlayFileTimeEnd);
                    data.put("duration", 10);
                    data.put(
                            "file_type",
                            fileList.get(0).getFileType()
                    );
                    data.put("stream_id", getDevice().hsPlayerStream());
                    HSLog.getInstance().d("Player debug toPlay  start ").print();
                    if (isLocalDevice()) {
                        data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                        data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                    } else {
                        NativeMediaPlayer.JniPlayRecordStream(
                                getPlayId(),
                                JniRequestUtils.getRequestToJni(data)
                        );
                    }
                    Log.d("Player", "Player debug toPlay  end ");
                }
            }

        }, 1);
    }

    /**
     * Handles messages from the native layer: 4615 carries a PostCurrTime progress report, and
     * 7827 carries a command response whose type names the command it answers.
     */
    @Override
    public void onChildHandleMsg(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 4615:
                PostCurrTime currTime = (PostCurrTime) msg.obj;
                if (currTime == null) {
                    return;
                }
                // Progress messages carrying another player's id are ignored.
                if (currTime.getPlayerId() != getPlayId()) {
                    return;
                }
                try {
                    // This is the value toPlay later resumes from. It is stored before the
                    // listener is called, so a listener exception, which is swallowed, does not
                    // undo the new position.
                    skipPlayFileTimeEnd = Long.valueOf(currTime.getCurrentTime());
                    if (getOnInfoListener() != null) {
                        getOnInfoListener().playbackProcess(skipPlayFileTimeEnd);
                    }
                } catch (Exception ignored) {
                }

                break;
            case 7827:

                JniResponseBean resultBean = (JniResponseBean) msg.obj;

                if (resultBean == null) {
                    return;
                }

                // p2p_status responses are accepted and ignored.
                if ("p2p_status".equals(resultBean.getType())) {
                    //p2p状态
                } else if ("record_search".equals(resultBean.getType())) {
                    // Each search reply replaces the previous result and is tagged with this
                    // player's id.
                    searchTimeResult = new SearchTimeResult();
                    searchTimeResult.setPlayerId(getPlayId());
                    searchTimeResult.setResponse(resultBean);
                    HSLog.getInstance().d("Player debug toPlay onChildHandleMsg searchTimeResult check")
                            .print();
                    // An empty result ends the session: the stream is closed and error 10022 is
                    // reported instead of playing.
                    if (searchTimeResult.getResponse().getRecordTimes().size() > 0) {
                        Log.d("Player",
                                "Player debug toPlay onChildHandleMsg searchTimeResult toPlay "
                        );
                        // toPlay runs before the listener receives the sorted file list; both read
                        // the searchTimeResult just stored.
                        toPlay();

                        if (getOnInfoListener() != null) {
                            getOnInfoListener().playbackSearchRecordFiles(getVideoFile());
                        }
                    } else {
                        sendCloseCmdIml();
                        postPlayError(10022);
                    }

                } else if ("file_end".equals(resultBean.getType())) {
                    //播放结束。当前文件结束，需要进行切换
                    toNextPlay();

                } else if ("variable_record".equals(resultBean.getType())) {
                    // Responses that arrive with no pending setRate are ignored. The flag is
                    // cleared on the first response, whether it succeeded or not.
                    if (isShouldHandleChangeRateEvent) {
                        isShouldHandleChangeRateEvent = false;
                        if (resultBean.getResponseCode() == 0) {
                            currentRate = currentRequestRate;
                            if (getOnInfoListener() != null) {
                                getOnInfoListener().rate(currentRate);
                            }
                        } else {
                            postActionError(resultBean.getResponseCode());
                        }
                    }

                } else if ("pause_record".equals(resultBean.getType())) {
                    if (resultBean.getResponseCode() == 0) {
                        // Bit 0x100 of the status marks playback as paused: pause_record sets it
                        // and resume_record clears it, leaving the other bits alone. For example,
                        // 0x1 becomes 0x101 and then 0x1 again.
                        changeStatus(getStatus() | 0x100);
                    } else {
                        postActionError(resultBean.getResponseCode());
                    }
                } else if ("resume_record".equals(resultBean.getType())) {
                    if (resultBean.getResponseCode() == 0) {
                        changeStatus(getStatus() & ~0x100);
                    } else {
                        postActionError(resultBean.getResponseCode());
                    }
                }

                break;
        }
    }

    @Override
    public void openTalk() {

    }

    @Override
    public void switchStream(int streamType) {

    }

    /**
     * A start while already playing or loading becomes a stop followed by a restart. The time is
     * saved and the resume point cleared, so toPlay later begins at the earliest found recording.
     * isShouldRePlay makes sendCloseCmdIml call start(nowPlayTime) once the play id is released.
     * Otherwise the base class handles the start.
     */
    @Override
    public void start(long startPlayTime) {
        if (isPlaying() || isLoading()) {
            this.skipPlayFileTimeEnd = -1;
            this.nowPlayTime = startPlayTime;
            isShouldRePlay = true;
            stop();
        } else {
            super.start(startPlayTime);
        }
    }

    /**
     * Asks the device to pause the current record stream, with the device account and password in
     * the request. The result comes back as a pause_record response, which sets the paused status
     * bit.
     */
    @Override
    public void pause() {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                final int deviceChannel = tempDeviceChannel - 1;

                final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_pause_record_stream"));
                data.put("down_record_file_flag", 0);
                data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                data.put("channel_id", deviceChannel);
                data.put("dev_username", getDevice().hsPlayerDeviceAccount());
                data.put("dev_passwd", getDevice().hsPlayerDevicePassword());
                data.put("stream_id", getDevice().hsPlayerStream());
                if (isLocalDevice()) {
                    data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                    data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                } else {
                    NativeMediaPlayer.JniRecordVideoPauseIml(
                            getPlayId(),
                            JniRequestUtils.getRequestToJni(data)
                    );
                }
            }

        }, 1);

    }

    /**
     * Resume counterpart of pause. Its result returns as a resume_record response, which clears
     * the paused bit on success or posts an action error.
     */
    @Override
    public void rePlay() {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                final int deviceChannel = tempDeviceChannel - 1;

                final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_regain_record_stream"));
                data.put("down_record_file_flag", 0);
                data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                data.put("channel_id", deviceChannel);
                data.put("dev_username", getDevice().hsPlayerDeviceAccount());
                data.put("dev_passwd", getDevice().hsPlayerDevicePassword());
                data.put("stream_id", getDevice().hsPlayerStream());
                if (isLocalDevice()) {
                    data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                    data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                } else {
                    NativeMediaPlayer.JniRecordVideoResumeIml(
                            getPlayId(), JniRequestUtils.getRequestToJni(data)
                    );
                }
            }

        }, 1);
    }

    /**
     * Restarts the session from the player's start time through the same stop-then-start path that
     * start() uses. Unlike start(), it leaves skipPlayFileTimeEnd as it is. So once the new search
     * reply arrives, toPlay resumes at the last reported position if that is above 0.
     */
    @Override
    public void reconnectCurrentPlay() {
        nowPlayTime = getStartTime();
        isShouldRePlay = true;
        stop();
    }

    @Override
    public void stopTalk() {

    }

    @Override
    public void stopNVRCall() {

    }

    @Override
    public void openNVRCall() {

    }

    /**
     * Jumps within the open stream using the same file choice as playToTime. It requests the
     * recording containing seekTime from seekTime to its end, or else the nearest non-empty later
     * recording from its start, or else nothing. In both sending cases the target is stored as the
     * resume point.
     */
    @Override
    public void seek(final long seekTime) {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {

                List<TVideoFile> fileList = getVideoFile();
                if (fileList != null && fileList.size() > 0) {
                    int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                    final int deviceChannel = tempDeviceChannel - 1;
                    boolean flag = false;
                    for (int i = 0; i < fileList.size(); i++) {
                        if (seekTime >= fileList.get(i).getStartTime()
                                && seekTime < fileList.get(i).getEndTime()
                                && seekTime != fileList.get(i).getEndTime()) {
                            flag = true;
                            nowPlayFileTimeStart = fileList.get(i).getStartTime();
                            nowPlayFileTimeEnd = fileList.get(i).getEndTime();

                            // Differs from playToTime by sending cmd_skip_record_stream through
                            // JniSkipRecordStream instead of a play command.
                            final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_skip_record_stream"));
                            data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                            data.put("channel_id", deviceChannel);
                            data.put("stream_id", getDevice().hsPlayerStream());
                            data.put("time_zone", getTimeZoneOffset());
                            data.put("start_time", seekTime);
                            data.put("end_time", fileList.get(i).getEndTime());
                            data.put("duration", 10);
                            data.put(
                                    "file_type",
                                    fileList.get(i).getFileType()
                            );

                            skipPlayFileTimeEnd = seekTime;
                            Log.d("Player", "Player debug seek  start ");
                            if (isLocalDevice()) {
                                data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                                data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                            } else {
                                NativeMediaPlayer.JniSkipRecordStream(
                                        getPlayId(),
                                        JniRequestUtils.getRequestToJni(data)
                                );
                            }
                            Log.d("Player", "Player debug seek  end ");

                            break;
                        }
                    }

                    if (!flag) {
                        //目标时间不在任何录像内时，跳到其后的下一段录像
                        for (int i = 0; i < fileList.size(); i++) {
                            if (seekTime <= fileList.get(i).getStartTime()
                                    && fileList.get(i).getStartTime()
                                    != fileList.get(i).getEndTime()) {

                                nowPlayFileTimeStart = fileList.get(i).getStartTime();
                                nowPlayFileTimeEnd = fileList.get(i).getEndTime();

                                final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_skip_record_stream"));
                                data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                                data.put("channel_id", deviceChannel);
                                data.put("stream_id", getDevice().hsPlayerStream());
                                data.put("time_zone", getTimeZoneOffset());
                                data.put("start_time", fileList.get(i).getStartTime());
                                data.put("end_time", fileList.get(i).getEndTime());
                                data.put("duration", 10);
                                data.put("file_type", fileList.get(i).getFileType());

                                skipPlayFileTimeEnd = seekTime;
                                Log.d("Player", "Player debug seek 2 start ");
                                if (isLocalDevice()) {
                                    data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                                    data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                                } else {
                                    NativeMediaPlayer.JniSkipRecordStream(
                                            getPlayId(),
                                            JniRequestUtils.getRequestToJni(data)
                                    );
                                }
                                Log.d("Player", "Player debug seek 2 end ");
                                break;
                            }
                        }
                    }
                }
            }
        }, 1);
    }

    /**
     * Stops the stream, then either restarts or ends. closeHook runs first on the calling thread;
     * the posted task sends the stop request only when the play id is above 0.
     */
    @Override
    public void sendCloseCmdIml() {

        closeHook();

        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getPlayId() > 0) {
                        int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                        final int deviceChannel = tempDeviceChannel - 1;

                        final HashMap<String, Object> data = new HashMap<>();

                        data.put("cmd", "cmd_stop_record_stream");
                        data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                        data.put("channel_id", deviceChannel);
                        data.put("stream_id", getDevice().hsPlayerStream());
                        HSLog.getInstance().d("Player debug sendCloseCmdIml  start").print();

                        if (isLocalDevice()) {
                            data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                            data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                        } else {
                            NativeMediaPlayer.JniStopRecordStream(
                                    getPlayId(),
                                    JniRequestUtils.getRequestToJni(data)
                            );
                        }
                    }
                } catch (Exception ignored) {
                }
                // Reached even when building or sending the stop request throws, because that
                // exception is swallowed, so the play id is released before any restart.
                releasePlayId();

                // A pending restart is consumed here. Clearing the flag first keeps the restarted
                // session from restarting again when it is closed. Without a restart, the resume
                // point is discarded.
                if (isShouldRePlay) {
                    isShouldRePlay = false;
                    start(nowPlayTime);
                } else {
                    skipPlayFileTimeEnd = -1;
                }

                Log.d("Player",
                        "Player debug sendCloseCmdIml  end"
                );
            }

        }, 1);
    }

    /**
     * First step of playback: requests the recordings of the configured playback file type between
     * getStartTime() and getEndTime(), with the device credentials. The call is keyed by the
     * device platform id rather than the play id. Its answer arrives as a record_search response
     * in onChildHandleMsg.
     */
    @Override
    public void sendPlayCmd() {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                final int deviceChannel = tempDeviceChannel - 1;
                final HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_start_record_search"));
                data.put("device_id", getDevice().hsPlayerDevicePlatformId());
                data.put("channel_id", deviceChannel);
                data.put("file_type", getDevice().hsPlayerPlaybackFileType());
                data.put("time_zone", getTimeZoneOffset());
                data.put("start_time", getStartTime());
                data.put("dev_username", getDevice().hsPlayerDeviceAccount());
                data.put("dev_passwd", getDevice().hsPlayerDevicePassword());
                data.put("end_time", getEndTime());
                data.put("stream_id", getDevice().hsPlayerStream());
                HSLog.getInstance().d("Player debug sendPlayCmd  start").print();

                if (isLocalDevice()) {
                    data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                    data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                } else {
                    NativeMediaPlayer.JniGetRecordSearchReqIml(
                            getDevice().hsPlayerDevicePlatformId(),
                            JniRequestUtils.getRequestToJni(data)
                    );
                }
                Log.d("Player", "Player debug sendPlayCmd  end");
            }

        }, 1);
    }

    /**
     * Requests a new playback speed multiplier. currentRequestRate is set at once on the caller's
     * thread, while the pending flag is set inside the posted task before the request is built.
     * currentRate changes only when the variable_record response reports code 0.
     */
    @Override
    public void setRate(final int requestRate) {
        currentRequestRate = requestRate;
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                isShouldHandleChangeRateEvent = true;
                int tempDeviceChannel = getDevice().hsPlayerDeviceChannel();
                int deviceChannel = tempDeviceChannel - 1;

                HashMap<String, Object> data = new HashMap<>(Collections.singletonMap("cmd", "cmd_change_frame_rate_times"));
                data.put("channel_id", deviceChannel);
                data.put("channel", deviceChannel);
                data.put("frame_rate_times", currentRequestRate);
                if (isLocalDevice()) {
                    data.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                    data.put("dev_local_port", getDevice().hsPlayerDevicePort());
                } else {
                    NativeMediaPlayer.JniRecordVideoVariableSpeed(
                            getPlayId(), JniRequestUtils.getRequestToJni(data)
                    );
                }
            }

        }, 1);
    }
}
