/*
 * Holds a temperature type and value as plain strings, written only through the setters and read
 * back only through toString, which joins both into one labelled text.
 */
package app.bean;

import android.support.v4.media.b_2;

import androidx.activity.result.c_2;

public final class TemperatureValueBean {

    private String type;
    private String value;

    public String toString() {
        StringBuilder sb = b_2.d("TemperatureValueBean{type='");
        c_2.h(sb, type, '\'', ", value='");
        return c_2.c(sb, value, '\'', '}');
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setValue(String str) {
        this.value = str;
    }
}
