package app.frame;

/** Interface of app.base.BaseCommand. */
public interface FrameSource {
}
