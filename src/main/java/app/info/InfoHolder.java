/*
 * Holds one string given at construction and returns it on request; reset leaves it unchanged.
 */
package app.info;

import app.common.Resettable;

public final class InfoHolder implements Resettable {
    private String info;
    private int type;

    public InfoHolder(String info){
        this.info = info;
    }

    @Override
    public void reset() {}

    public String getInfo() {
        return info;
    }


}
