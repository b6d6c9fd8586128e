/*
 * Paint subclass that clamps alpha to 0..255 at every API level. Below API 30 it applies alpha by
 * rewriting the top byte of the current color. It also turns text locale changes into a no-op.
 */
package paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import com.airbnb.lottie.utils.MiscUtils;

/**
 * Paint 的兼容实现：API 30 以下通过颜色设置透明度，并忽略文本语言设置。
 */
public final class CompatPaint extends Paint {

    public CompatPaint() {
    }

    @SuppressWarnings({"unused", "SameParameterValue"})
    public CompatPaint(int flags) {
        super(flags);
    }

    public CompatPaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    // 固定使用标志位 1（抗锯齿），flags 参数不参与构造
    public CompatPaint(int flags, PorterDuff.Mode mode) {
        super(1);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public final void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < 30) {
            // API 30 以下直接改写颜色的 alpha 位
            int rgb = getColor() & 0x00ffffff;
            int alpha = MiscUtils.clamp(a, 0, 255);
            int argb = rgb | (alpha << 24);
            setColor(argb);
        } else {
            super.setAlpha(MiscUtils.clamp(a, 0, 255));
        }
    }

    /**
     * Because this override is empty, a locale list passed here never reaches the base Paint.
     */
    @Override
    public final void setTextLocales(LocaleList locales) {
        // 忽略文本语言设置
    }
}
