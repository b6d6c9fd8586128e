/*
 * Static helpers, plus interface methods that do nothing or pass their input through. Keyframe
 * lists are parsed from a JsonReader by handing a scale and a value parser to KeyframeParser, and
 * a colour is read as three or four numbers. A sorted offset table is binary-searched, a
 * continuation's caller frames are walked for a Job, and a widget's anchors are pinned to its
 * container's edges in a LinearSystem. The worker, encoder, pool and store methods act only on
 * their arguments; the class keeps no state besides one constant symbol.
 */
package app.util2;

import symbol.NamedSymbol;
import task.MdbPaymentFlow;
import bytestring.SegmentList;
import encode.EncodeOptions;
import encode.EncodeStrategy;
import encode.FileEncoder;
import continuation.Continuation;
import continuation.CoroutineContext;
import stackframe.ContinuationImpl;
import coroutine.BoundaryFrame;
import coroutine.Job;
import coroutine.JobKey;
import collections.EmptyList;
import parser.IntegerParser;
import parser.KeyframeParser;
import parser.PathParser;
import parser.ValueParser;
import json.JsonReader;
import json.JsonReaderException;
import animatable.AnimatableValue;
import animatable.FloatKeyframes;
import animatable.IntegerKeyframes;
import display.DisplayScale;
import state.SavedStateOwner;
import work.Worker;
import bufferutil.ByteBufferUtil;
import gif.GifDrawable;
import cache.CacheManager;
import registry.EncoderRegistry;
import transform.ResourceTransformer;
import pool.ObjectPool;
import pool.PoolFactory;
import recycle.Recyclable;
import store.StoreEntry;
import resource.Resource;
import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.ConstraintWidgetContainer;
import solver.LinearSystem;

/**
 * Library internals that R8 merged into CommonUtils (Lottie keyframe parsers, Glide encoder and pool
 * hooks, kotlinx-coroutines and ConstraintLayout solver helpers, okio segment lookup). Nothing in
 * the app calls them; they stay out of the build with the other library copies (README).
 */
final class CommonUtilsLibraryCode implements FileEncoder, CacheManager, EncoderRegistry, ResourceTransformer, ValueParser, PoolFactory {
    public static final NamedSymbol CONDITION_FALSE = new NamedSymbol("CONDITION_FALSE", 7);

    /**
     * Stops at the first running worker; with no workers given it returns false.
     */
    public static boolean isAnyRunning(Worker... workers) {
        boolean anyRunning = false;
        for (Worker worker : workers) {
            if (worker.isRunning()) {
                anyRunning = true;
                break;
            }
        }
        return anyRunning;
    }

    /**
     * Lists of two or more come back as the same object; an empty list is replaced by the shared
     * EmptyList.INSTANCE and a one-element list by singletonList2 of its element.
     */
    public static List compactList(List list) {
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                return list;
            }
            return singletonList2(list.get(0));
        }
        return EmptyList.INSTANCE;
    }

    /**
     * Returns the index of the first of the first lengths.length offsets that is not below pos +
     * 1, so offsets must be sorted ascending. An exact match gives its own index and a miss gives
     * the insertion point. Example with offsets {10, 20, 30}: pos 19 matches 20 at index 1, pos 14
     * searches for 15 and also ends at 1, and pos 9 matches 10 at index 0.
     */
    public static final int segment(SegmentList segmentList, int pos) {
        Intrinsics.checkNotNullParameter(segmentList, "$this$segment");
        int[] offsets = segmentList.offsets;
        int key = pos + 1;
        int low = 0;
        int length = segmentList.lengths.length;
        Intrinsics.checkNotNullParameter(offsets, "$this$binarySearch");
        int high = length - 1;
        int index;
        while (true) {
            if (low > high) {
                index = -low - 1;
                break;
            }
            // Addition binds before the shift, so this is (low + high) >>> 1; the unsigned shift
            // keeps the midpoint non-negative even if the sum overflows int.
            int mid = low + high >>> 1;
            int value = offsets[mid];
            if (value < key) {
                low = mid + 1;
            } else if (value > key) {
                high = mid - 1;
            } else {
                index = mid;
                break;
            }
        }
        // A miss leaves index = -low - 1, and ~index turns it back into low; e.g. -2 becomes 1. It
        // can equal lengths.length when pos + 1 is above every offset.
        return index < 0 ? ~index : index;
    }

    /**
     * Parses at scale 1.0 with the final flag false; the float and integer wrappers below differ
     * only in the value parser they pass.
     */
    public static List parseValue(JsonReader jsonReader, MdbPaymentFlow mdbPaymentQueryBalanceTask, ValueParser valueParser) throws JsonReaderException {
        return KeyframeParser.parseKeyframes(jsonReader, mdbPaymentQueryBalanceTask, 1.0f, valueParser, false);
    }

    public static FloatKeyframes parseFloatKeyframes(JsonReader jsonReader, MdbPaymentFlow mdbPaymentQueryBalanceTask) throws JsonReaderException {
        // The holder gets 0 as its second argument here and for integers, while the path variant
        // passes 1.
        return new FloatKeyframes(parseValue(jsonReader, mdbPaymentQueryBalanceTask, DEFAULT_INSTANCE), 0);
    }

    public static IntegerKeyframes parseIntegerKeyframes(JsonReader jsonReader, MdbPaymentFlow mdbPaymentQueryBalanceTask) throws JsonReaderException {
        return new IntegerKeyframes(parseValue(jsonReader, mdbPaymentQueryBalanceTask, IntegerParser.INSTANCE), 0);
    }

    public static FloatKeyframes parsePathKeyframes(JsonReader jsonReader, MdbPaymentFlow mdbPaymentQueryBalanceTask) throws JsonReaderException {
        // Path values use the display scale and the flag set to true, unlike the float and integer
        // variants.
        return new FloatKeyframes(KeyframeParser.parseKeyframes(jsonReader, mdbPaymentQueryBalanceTask, DisplayScale.getScale(), PathParser.INSTANCE, true), 1);
    }

    public static AnimatableValue parseAnimation(JsonReader jsonReader, MdbPaymentFlow mdbPaymentQueryBalanceTask, boolean scaled) throws JsonReaderException {
        float scale = scaled ? DisplayScale.getScale() : 1.0f;
        return new AnimatableValue(KeyframeParser.parseKeyframes(jsonReader, mdbPaymentQueryBalanceTask, scale, AppPrefs.floatParser, false));
    }

    /**
     * Returns null unless the continuation is a ContinuationImpl and the context holds an element
     * under JobKey.KEY. The starting frame is only checked for being a BoundaryFrame. From there
     * the walk moves up one caller frame at a time until a frame is a Job, a BoundaryFrame is
     * reached or no caller remains; the last two give null.
     */
    public static final Job findJobElement(Continuation continuation, CoroutineContext context) {
        if (!(continuation instanceof ContinuationImpl)) {
            return null;
        }
        if (context.get(JobKey.KEY) == null) {
            return null;
        }
        ContinuationImpl continuationImpl = (ContinuationImpl) continuation;
        Job job;
        while (true) {
            if (!(continuationImpl instanceof BoundaryFrame)) {
                continuationImpl = continuationImpl.getCallerFrame();
                if (continuationImpl != null) {
                    if (continuationImpl instanceof Job) {
                        job = (Job) continuationImpl;
                        break;
                    }
                    continue;
                }
            }
            job = null;
            break;
        }
        if (job != null) {
            // A found job is not handled here and fails with a NullPointerException.
            throw null;
        }
        return job;
    }

    /**
     * Both resolutions are reset to -1 first and become 2 only on an axis where the container's
     * behaviour is not 2 and the widget's is 4. An axis that does not match keeps -1 and its old
     * position and size.
     */
    public static void resolveConstraints(ConstraintWidgetContainer constraintWidgetContainer, LinearSystem linearSystem, ConstraintWidget constraintWidget) {
        int margin;
        ConstraintWidget constraintWidget2 = constraintWidget;
        constraintWidget2.horizontalResolution = -1;
        constraintWidget2.verticalResolution = -1;
        // Example: container width 1024, left margin 16 and right margin 24 put left at 16 and
        // right at 1000, giving mX 16 and mWidth 984. A width below mMinWidth is raised to it.
        if (constraintWidgetContainer.mListDimensionBehaviors[0] != 2 && constraintWidget.mListDimensionBehaviors[0] == 4) {
            margin = constraintWidget2.left.mMargin;
            int width = constraintWidgetContainer.getWidth() - constraintWidget2.right.mMargin;
            ConstraintAnchor left = constraintWidget2.left;
            // Each anchor gets its solver variable before addEquality, which reads mSolverVariable
            // back from the anchor fields.
            left.mSolverVariable = linearSystem.createObjectVariable(left);
            ConstraintAnchor right = constraintWidget2.right;
            right.mSolverVariable = linearSystem.createObjectVariable(right);
            linearSystem.addEquality(constraintWidget2.left.mSolverVariable, margin);
            linearSystem.addEquality(constraintWidget2.right.mSolverVariable, width);
            constraintWidget2.horizontalResolution = 2;
            constraintWidget2.mX = margin;
            int newWidth = constraintWidget2.mWidth = width - margin;
            int minWidth = constraintWidget2.mMinWidth;
            if (newWidth < minWidth) {
                constraintWidget2.mWidth = minWidth;
            }
        }
        if (constraintWidgetContainer.mListDimensionBehaviors[1] != 2 && constraintWidget.mListDimensionBehaviors[1] == 4) {
            margin = constraintWidget2.top.mMargin;
            int height = constraintWidgetContainer.getHeight() - constraintWidget2.bottom.mMargin;
            ConstraintAnchor top = constraintWidget2.top;
            top.mSolverVariable = linearSystem.createObjectVariable(top);
            ConstraintAnchor bottom = constraintWidget2.bottom;
            bottom.mSolverVariable = linearSystem.createObjectVariable(bottom);
            linearSystem.addEquality(constraintWidget2.top.mSolverVariable, margin);
            linearSystem.addEquality(constraintWidget2.bottom.mSolverVariable, height);
            // The baseline is pinned too, at top margin plus baseline distance, when that distance
            // is positive or visibility is 8; e.g. top margin 10 and distance 30 put it at 40.
            if (constraintWidget2.mBaselineDistance > 0 || constraintWidget2.mVisibility == 8) {
                ConstraintAnchor baseline = constraintWidget2.baseline;
                baseline.mSolverVariable = linearSystem.createObjectVariable(baseline);
                linearSystem.addEquality(constraintWidget2.baseline.mSolverVariable, constraintWidget2.mBaselineDistance + margin);
            }
            constraintWidget2.verticalResolution = 2;
            constraintWidget2.mY = margin;
            int newHeight = constraintWidget2.mHeight = height - margin;
            int minHeight = constraintWidget2.mMinHeight;
            if (newHeight < minHeight) {
                constraintWidget2.mHeight = minHeight;
            }
        }
    }

    /**
     * Starts workers in argument order; an exception from one leaves the later ones unstarted.
     */
    public static void startAll(Worker... workers) {
        for (Worker worker : workers) {
            worker.start();
        }
    }

    /**
     * Stops in argument order; as with startAll, an exception ends the loop early.
     */
    public static void stopAll(Worker... workers) {
        for (Worker worker : workers) {
            worker.stop();
        }
    }

    /**
     * A null view fails the parameter check before any tag is set; otherwise the owner is stored
     * as the view's tag under the saved-state registry owner id.
     */
    public static final void setSavedStateOwner(View view, SavedStateOwner owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner, owner);
    }

    /**
     * Reads three numbers, optionally wrapped in an array, and a fourth as alpha only when peek()
     * returns 7; otherwise alpha is 1.0. Array begin and end are paired through isArray, so a bare
     * run of numbers is read without array markers.
     */
    @Override
    public Object parse(JsonReader jsonReader, float scale) throws JsonReaderException {
        boolean isArray = jsonReader.peek() == 1;
        if (isArray) {
            jsonReader.beginArray();
        }
        double nextDouble = jsonReader.nextDouble();
        double nextDouble2 = jsonReader.nextDouble();
        double nextDouble3 = jsonReader.nextDouble();
        double nextDouble4 = jsonReader.peek() == 7 ? jsonReader.nextDouble() : 1.0d;
        if (isArray) {
            jsonReader.endArray();
        }
        // When all three components are at most 1.0 they are taken as fractions and scaled by 255,
        // and alpha too when it is at most 1.0. Example: [1, 0.5, 0] with no alpha gives 255,
        // 127.5, 0 and alpha 255, and the int casts truncate this to argb(255, 255, 127, 0).
        if (nextDouble <= 1.0d && nextDouble2 <= 1.0d && nextDouble3 <= 1.0d) {
            nextDouble *= 255.0d;
            nextDouble2 *= 255.0d;
            nextDouble3 *= 255.0d;
            if (nextDouble4 <= 1.0d) {
                nextDouble4 *= 255.0d;
            }
        }
        return Color.argb((int) nextDouble4, (int) nextDouble, (int) nextDouble2, (int) nextDouble3);
    }

    @Override
    public boolean encode(Object data, File file, EncodeOptions options) {
        // data must be a Resource whose get() is a GifDrawable, or the casts throw
        // ClassCastException.
        GifDrawable drawable = (GifDrawable) ((Resource) data).get();
        boolean success;
        try {
            // asReadOnlyBuffer gives a view with its own position and limit, so writing it out
            // leaves the decoder's buffer position unchanged.
            ByteBufferUtil.toFile(drawable.state.frameLoader.decoder.getData().asReadOnlyBuffer(), file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            success = false;
        }
        return success;
    }

    @Override
    public void clear() {}

    @Override
    public EncodeStrategy getEncodeStrategy(EncodeOptions options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public void recycle(Recyclable recyclable) {}

    @Override
    public Resource transcode(Resource resource, EncodeOptions options) {
        // The resource comes back unchanged and the options are not read.
        return resource;
    }

    @Override
    public Object create() {
        // Each call builds a new, empty ObjectPool, so no pool is shared between callers.
        return new ObjectPool<>();
    }

    /**
     * put discards the entry and get always returns null, so nothing stored is ever read back.
     */
    @Override
    public void put(String key, StoreEntry entry) {}

    @Override
    public StoreEntry get(String key) {
        return null;
    }
}
