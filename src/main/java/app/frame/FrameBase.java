package app.frame;

/** Base class of app.base.BaseCommand. */
public abstract class FrameBase {
}
