/*
 * Supplies a drawable path from a shape animation, applying trim paths and caching the result
 * until the animation changes. The constructor registers the shape animation with the layer and
 * this object as its listener; setContents picks out trim paths and path modifiers from the
 * preceding contents. onValueChanged clears the cache and asks the drawable to redraw, and getPath
 * rebuilds on the next call. Trim paths added in setContents also report through onValueChanged.
 */
package app.render;

import android.graphics.Path;

import app.task.a0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import animation.AnimatableListener;
import animation.ShapeAnimatable;
import model.ShapeTrimPathData;
import layer.BaseLayer;
import trim.TrimPathCollection;

// 路径内容：形状动画给出的路径经修剪后用于绘制
public final class PathContent implements AppState, AnimatableListener.UpdateListener {

    public final Path path = new Path();
    public final a0_2 drawable;
    public final boolean hidden;
    public final ShapeAnimatable shapeAnimation;

    /**
     * Cache flag for path; cleared by onValueChanged and set by getPath once a path is built or
     * the content is hidden.
     */
    public boolean pathValid; // 路径有效
    public final TrimPathCollection trimmer = new TrimPathCollection(1); // 路径修剪集合

    public PathContent(a0_2 lottieDrawable, BaseLayer layer, ShapeTrimPathData shapePath) {
        Objects.requireNonNull(shapePath);
        this.hidden = shapePath.d;
        this.drawable = lottieDrawable;
        shapeAnimation = shapePath.c.createAnimation();
        layer.addAnimation(this.shapeAnimation);
        this.shapeAnimation.addUpdateListener(this);
    }

    @Override
    public final void onValueChanged() {
        this.pathValid = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        List<PathModifier> modifiers = null;
        // contentsBefore is cast to ArrayList, so any other List type throws ClassCastException.
        for (int ii = 0; ii < ((ArrayList) contentsBefore).size(); ii++) {
            final Content content = ((ArrayList<Content>) contentsBefore).get(ii);
            if (content instanceof TrimPathContent) {
                final TrimPathContent trimPath = (TrimPathContent) content;
                // Only trim paths of type 1 go into the trimmer; other trim paths fall through and
                // are kept as modifiers if they implement PathModifier.
                if (trimPath.type == 1) {
                    this.trimmer.addTrimPath(trimPath);
                    trimPath.addUpdateListener(this);
                    continue;
                }
            }
            if (content instanceof PathModifier) {
                if (modifiers == null) {
                    modifiers = new ArrayList<PathModifier>();
                }
                modifiers.add((PathModifier) content);
            }
        }
        // Left null when no modifier was found, replacing any earlier list.
        this.shapeAnimation.modifiers = modifiers;
    }

    @Override
    public final Path getPath() {
        if (this.pathValid) {
            return this.path;
        }
        this.path.reset();
        if (this.hidden) {
            this.pathValid = true;
            return this.path;
        }
        final Path shape = this.shapeAnimation.getValue();
        // A null shape returns the emptied path without setting pathValid, so the next call tries
        // again.
        if (shape == null) {
            return this.path;
        }
        this.path.set(shape);
        // Even-odd fill is forced on every rebuild, whatever fill type the animated shape carried.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        this.trimmer.apply(this.path);
        this.pathValid = true;
        return this.path;
    }
}
