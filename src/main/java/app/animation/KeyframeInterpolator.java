package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public final class KeyframeInterpolator implements Interpolator
{
    public Object interpolator;
    public float[] keyPoints;

    /**
     * Remaps f inside the first key-point segment that holds it. For example, with keys {0, 0.5,
     * 1} and f=0.75 the result is 0.5 + 0.5·g(0.5). If f is outside every segment, or there are
     * fewer than two keys, g(f) is used directly.
     */
    @Override
    public final float getInterpolation(float f) {

        if(this.keyPoints.length>1)
        {
            for(int i=0;i<this.keyPoints.length-1;i++)
            {
                float f2=this.keyPoints[i];
                float f3=this.keyPoints[i+1];
                float f4=f3-f2;
                if((f>=f2)&&(f<=f3)) {
                    return (((TimeInterpolator)this.interpolator).getInterpolation((f-f2)/f4) * f4) + f2;
                }
            }
        }

        return ((TimeInterpolator)this.interpolator).getInterpolation(f);
    }

    public KeyframeInterpolator(TimeInterpolator timeInterpolator,float[] keyPoints)
    {
        this.interpolator = timeInterpolator;
        this.keyPoints = keyPoints;
    }

}
