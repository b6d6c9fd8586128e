/*
 * Plays one of five voice prompts, chosen by kind, in the current language, and repeats it a given
 * number of times. play first looks in the sdcard audio folder for a matching mp3 and streams it
 * through preparedPlayer. If none is found it falls back to a bundled raw resource on a fresh
 * clipPlayer. Both paths call stopAndRelease first, so a new prompt cuts off the previous one.
 * Both paths also share repeatCount and playCount with the completion listeners that restart
 * playback.
 */
package app.audio;

import android.media.MediaPlayer;

import com.auto.dh_pad.R;
import com.auto.dh_pad.base.BaseApplication;

import app.helpers.SharedPrefs;
import device.platform.ExceptionFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class AudioPlayer {
    /**
     * Player for files found on storage. getOrCreatePlayer creates it lazily, and stopAndRelease
     * releases it and sets it to null.
     */
    public MediaPlayer preparedPlayer;
    /**
     * Player for bundled raw resources; it is non-null only between a fallback play and the next
     * stopAndRelease.
     */
    public MediaPlayer clipPlayer;          // 일회성 MediaPlayer
    /**
     * Example: repeat 3 plays three times, because the completion listeners restart at playCount 1
     * and 2 and stop at 3; repeat 1 and repeat 0 both play once.
     */
    public int repeatCount = 1;     // 반복 횟수 (1 이하=1회, N=N회)
    /**
     * Counts finished plays of the current prompt; stopAndRelease resets it to 0 before each new
     * prompt.
     */
    public int playCount;           // 현재 재생 횟수

    /**
     * Creates preparedPlayer up front, with its start-on-prepare and loop listeners already
     * attached.
     */
    public AudioPlayer() {
        getOrCreatePlayer();
    }

    /**
     * kind picks the prompt: 1 take meal, 3 first make, 4 next order, 5 money lack, and 2 or any
     * other value order food. repeat is stored as repeatCount after the old playback is released.
     * Any exception, checked or not, propagates unchanged through sneakyThrow.
     */
    public final void play(int kind, int repeat) {
        String kindKey;
        String langCode;
        try {
            switch (kind) {
                case 1: // TakeFood - "take_meal"
                    kindKey = "take_meal";
                    break;
                case 5: // LackMoney - "money_lack"
                    kindKey = "money_lack";
                    break;
                case 2:
                default: // OrderFood - "order_food"
                    kindKey = "order_food";
                    break;
                case 3: // FirstMake - "first_make"
                    kindKey = "first_make";
                    break;
                case 4: // NextOrderFood - "next_order_food"
                    kindKey = "next_order_food";
                    break;
            }
            // listFiles returns null when the folder is missing or unreadable, and that case goes
            // straight to the raw-resource fallback.
            File[] audioFiles = new File("sdcard/audio/").listFiles();
            langCode = SharedPrefs.getPref("current_language", "zh");
            Intrinsics.checkNotNullExpressionValue(langCode, "getStringParam(Constants.CURRENT_LANGUAGE, \"zh\")");
            // The wanted name is kindKey plus .mp3 for zh, or kindKey plus _en.mp3 for any other
            // language, and it must equal a file's name exactly. Example: kind 5 under zh looks
            // for money_lack.mp3.
            String langSuffix = Intrinsics.areEqual(langCode, "zh") ? ExceptionFormatter.concat(kindKey, ".mp3") : ExceptionFormatter.concat(kindKey, "_en.mp3");

            if (audioFiles != null && !(audioFiles.length == 0)) {
                for (File audioFile : audioFiles) {
                    if (Intrinsics.areEqual(audioFile.getName(), langSuffix)) {
                        String path = audioFile.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(path, "audioFile.absolutePath");
                        // Release comes first and sets preparedPlayer to null, so the next call
                        // builds a new player instead of reusing a released one.
                        stopAndRelease();
                        repeatCount = repeat;
                        MediaPlayer player = getOrCreatePlayer();
                        player.reset();
                        player.setDataSource(path);
                        // prepare runs synchronously and nothing here calls start; the
                        // OnPreparedListener set in getOrCreatePlayer is what starts playback.
                        player.prepare();
                        // Returning on the first name match skips the raw-resource fallback below.
                        return;
                    }
                }
            }
            langCode = SharedPrefs.getPref("current_language", "zh");
            Intrinsics.checkNotNullExpressionValue(langCode, "getStringParam(Constants.CURRENT_LANGUAGE, \"zh\")");
            boolean isZh = Intrinsics.areEqual(langCode, "zh");

            // 获取音频资源 ID
            int rawResId;
            // Fallback when no storage file matched: the same kind mapping, pointed at bundled
            // resources, using the English ones unless the language is zh.
            switch (kind) {
                case 1: // TakeFood
                    rawResId = isZh ? R.raw.take_meal : R.raw.take_meal_en;
                    break;
                case 2: // OrderFood
                default:
                    rawResId = R.raw.order_food;
                    if (!isZh) rawResId = R.raw.order_food_en;
                    break;
                case 3: // FirstMake
                    rawResId = isZh ? R.raw.first_make : R.raw.first_make_en;
                    break;
                case 4: // NextOrderFood
                    rawResId = isZh ? R.raw.next_order_food : R.raw.next_order_food_en;
                    break;
                case 5: // LackMoney
                    rawResId = isZh ? R.raw.money_lack : R.raw.money_lack_en;
                    break;
            }

            if (rawResId == -1) return;

            int resId = Integer.valueOf(rawResId);
            BaseApplication app = BaseApplication.currentApp;
            Intrinsics.checkNotNullExpressionValue(app, "app");

            // Release happens before repeat is stored, because stopAndRelease also sets playCount
            // back to 0.
            stopAndRelease();
            repeatCount = repeat;
            // MediaPlayer.create returns a player that is already prepared, or null on failure, so
            // start can follow without a prepare call.
            clipPlayer = MediaPlayer.create(app, resId);
            if (clipPlayer != null) {
                // Kind 0 makes the dispatcher treat its owner as this AudioPlayer and replay
                // clipPlayer until repeatCount is reached.
                clipPlayer.setOnCompletionListener(new CompletionDispatcher(this, 0));
            }
            clipPlayer.start();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the current preparedPlayer. If it is null, as after stopAndRelease, it first builds
     * a new one with its listeners.
     */
    public final MediaPlayer getOrCreatePlayer() {
        if (preparedPlayer == null) {
            preparedPlayer = new MediaPlayer();
            // Starts playback once the player reports it is prepared; this is how play begins a
            // storage file.
            preparedPlayer.setOnPreparedListener(MediaPlayer::start);
            preparedPlayer.setOnCompletionListener(new LoopCompletionListener(this));
        }
        return preparedPlayer;
    }

    /**
     * Stops and frees both players and resets the play counter. Each stop, reset and release is
     * wrapped separately, so a failure in one, such as an illegal-state error, does not skip the
     * rest.
     */
    public final void stopAndRelease() {
        playCount = 0;
        if (preparedPlayer != null) {
            try {
                if (preparedPlayer.isPlaying()) {
                    preparedPlayer.stop();
                }
            } catch (Throwable unused) {
            }
            try { preparedPlayer.reset(); } catch (Throwable unused) {}
            try { preparedPlayer.release(); } catch (Throwable unused) {}
        }
        // Set to null even when it already was, so getOrCreatePlayer will build a fresh player
        // next time.
        preparedPlayer = null;
        if (clipPlayer != null) {
            try {
                if (clipPlayer.isPlaying()) {
                    clipPlayer.stop();
                }
            } catch (Throwable unused) {}
            try { clipPlayer.reset(); } catch (Throwable unused) {}
            try { clipPlayer.release(); } catch (Throwable unused) {}
            clipPlayer = null;
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so the original exception, checked or not, is
        // thrown as it is. The return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
