/*
 * Abstract command type that is both a FrameBase and a FrameSource, and adds no state of its own.
 */
package app.base;

import app.startup.ByteUtils;
import app.frame.FrameBase;
import app.frame.FrameSource;

public abstract class BaseCommand extends FrameBase implements FrameSource{

    public BaseCommand() {
    }
    public BaseCommand(ByteUtils byteUtils) {
    }
}
