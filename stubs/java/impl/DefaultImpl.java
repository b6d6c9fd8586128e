// Stand-in for the GSYVideoPlayer player implementation the app registers at start: the default
// MediaPlayer-backed core.
package impl;

import player.DefaultPlayerCore;

public class DefaultImpl extends DefaultPlayerCore {
}
