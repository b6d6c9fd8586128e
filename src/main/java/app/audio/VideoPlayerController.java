/*
 * Wraps a VideoView using the three listeners registered in the constructor. The video starts when
 * prepared, restarts when it ends, and restarts after an error.
 */
package app.audio;

import android.content.Context;
import android.widget.VideoView;

import com.auto.dh_pad.base.BaseApplication;

import app.player.BasePlayer;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class VideoPlayerController {
    public final VideoView videoView;
    public String currentRes;

    public VideoPlayerController(VideoView videoView) {
        Intrinsics.checkNotNullParameter(videoView, "videoView");
        this.videoView = videoView;

        // 设置播放监听器
        videoView.setOnPreparedListener(new PreparedListener(this));

        videoView.setOnCompletionListener(new CompletionDispatcher(this, 1));

        videoView.setOnErrorListener(new ErrorListener(this));
    }

    /**
     * Records the resource name and sets the application context on the object returned by the
     * call below. It does not hand videoRes to the VideoView.
     */
    public final void setResource(String videoRes) {
        Intrinsics.checkNotNullParameter(videoRes, "res");

        BasePlayer playerManager = com.shuyu.gsyvideoplayer.b_2.l();
        Context context = BaseApplication.currentApp;
        // Throws NullPointerException if that call returned null.
        Objects.requireNonNull(playerManager);
        playerManager.context = context.getApplicationContext();
        currentRes = videoRes;
    }
}
