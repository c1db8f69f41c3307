/*
 * Holds the shared constant state of a container drawable: its children, the state set that
 * selects each child, and cached size, padding, opacity and tint values. Building from an existing
 * state copies its flags and caches, but children that expose a ConstantState are not copied.
 * Those states are kept in constantStates by index, and the child is built on first use by
 * getChild, or all at once by createDeferredDrawables. addDrawable appends a child and marks every
 * cache stale, and computeConstantSize rebuilds the size cache. newDrawable wraps this state in a
 * new ContainerDrawable.
 */
package animated.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.os.Build;
import android.util.SparseArray;
import android.util.StateSet;

import cache.LengthCache;
import cache.SizeCache;

import support.TintSupport;

import theme.ThemeSupport;

public final class StateListDrawableState
        extends ConstantState {

    public int density;
    /**
     * Maps child index to the ConstantState of a child not yet built; null once every deferred
     * child has been created.
     */
    public SparseArray constantStates;
    /**
     * Kept parallel to drawables, so stateSets[j] is the state spec that indexOfStateSet matches
     * for child j.
     */
    public int[][] stateSets;
    public int drawableCount;
    /**
     * Set as the callback on every child this state adds or builds.
     */
    public final ContainerDrawable drawableState;
    public Drawable drawables[];
    public SizeCache sizeCache;
    public LengthCache lengthCache;
    public int changingConfigurations;
    public int childChangingConfigurations;
    public boolean stateCacheValid;
    public boolean stateCopied;
    public boolean mutated;
    public boolean hasVariablePadding;
    public boolean variableSize;
    public int insetLeft;
    public int insetTop;
    public int tint;
    public boolean hasTintList;
    public boolean hasTintMode;
    public ColorStateList tintList;
    public Mode tintMode;
    public boolean autoMirrored;
    public boolean paddingValid;
    public Rect padding;
    public ColorFilter colorFilter;
    public boolean dither;
    public int opacity;
    public boolean opacityValid;
    public boolean sizeValid;
    /**
     * computeConstantSize leaves the intrinsic maxima at -1 when there are no children or none
     * reports an intrinsic size.
     */
    public int maxIntrinsicWidth;
    public int maxIntrinsicHeight;
    public int maxMinWidth;
    public int maxMinHeight;
    public Resources resources;
    public boolean layoutValid;


    public StateListDrawableState(StateListDrawableState stateListDrawableState,
                           ContainerDrawable drawableState,
                           Resources resources) {
        mutated = false;
        hasVariablePadding = false;
        variableSize = true;
        insetLeft = 0;
        insetTop = 0;
        this.drawableState = drawableState;
        // Resources come from the argument, else from the source state, else stay null.
        if (resources != null) {
            this.resources = resources;
        } else if (stateListDrawableState != null) {
            this.resources = stateListDrawableState.resources;
        } else {
            this.resources = null;
        }
        int i;
        if (stateListDrawableState != null) {
            i = stateListDrawableState.density;
        } else {
            i = 0;
        }
        // The current display density overrides the source's, and a density of 0 falls back to
        // 160, the default mdpi density.
        if (resources != null) {
            i = resources.getDisplayMetrics().densityDpi;
        }
        if (i == 0) {
            i = 160;
        }
        density = i;
        if (stateListDrawableState != null) {
            changingConfigurations = stateListDrawableState.changingConfigurations;
            childChangingConfigurations = stateListDrawableState.childChangingConfigurations;
            stateCacheValid = true;
            stateCopied = true;
            mutated = stateListDrawableState.mutated;
            hasVariablePadding = stateListDrawableState.hasVariablePadding;
            variableSize = stateListDrawableState.variableSize;
            tint = stateListDrawableState.tint;
            insetLeft = stateListDrawableState.insetLeft;
            insetTop = stateListDrawableState.insetTop;
            autoMirrored = stateListDrawableState.autoMirrored;
            colorFilter = stateListDrawableState.colorFilter;
            dither = stateListDrawableState.dither;
            tintList = stateListDrawableState.tintList;
            tintMode = stateListDrawableState.tintMode;
            hasTintList = stateListDrawableState.hasTintList;
            hasTintMode = stateListDrawableState.hasTintMode;
            // Padding and size are pixel values, so they are reused only when the density is
            // unchanged; otherwise they stay invalid until recomputed.
            if (stateListDrawableState.density == density) {
                if (stateListDrawableState.paddingValid) {
                    Rect paddingCopy;
                    if (stateListDrawableState.padding != null) {
                        // A new Rect keeps the two states from sharing one mutable padding object.
                        paddingCopy = new Rect(stateListDrawableState.padding);
                    } else {
                        paddingCopy = null;
                    }
                    padding = paddingCopy;
                    paddingValid = true;
                }
                if (stateListDrawableState.sizeValid) {
                    maxIntrinsicWidth = stateListDrawableState.maxIntrinsicWidth;
                    maxIntrinsicHeight = stateListDrawableState.maxIntrinsicHeight;
                    maxMinWidth = stateListDrawableState.maxMinWidth;
                    maxMinHeight = stateListDrawableState.maxMinHeight;
                    sizeValid = true;
                }
            }
            if (stateListDrawableState.opacityValid) {
                opacity = stateListDrawableState.opacity;
                opacityValid = true;
            }
            if (stateListDrawableState.layoutValid) {
                layoutValid = true;
            }
            // The new array matches the source's capacity, but only children without a
            // ConstantState are copied in directly; the others stay null here and are rebuilt from
            // constantStates on demand.
            Drawable sourceDrawables[] = stateListDrawableState.drawables;
            drawables = new Drawable[sourceDrawables.length];
            drawableCount = stateListDrawableState.drawableCount;
            SparseArray sourceStates = stateListDrawableState.constantStates;
            if (sourceStates != null) {
                // Cloning keeps the source's own pending entries for children the source had not
                // built yet.
                constantStates = sourceStates.clone();
            } else {
                constantStates = new SparseArray<>(drawableCount);
            }
            int j = drawableCount;
            for (int l = 0; l < j; l++) {
                Drawable child = sourceDrawables[l];
                if (child != null) {
                    ConstantState constantState = child.getConstantState();
                    if (constantState != null) {
                        constantStates.put(l, constantState);
                    } else {
                        drawables[l] = sourceDrawables[l];
                    }
                }
            }

        } else {
            // A fresh state starts with room for 10 children.
            drawables = new Drawable[10];
            drawableCount = 0;
        }
        if (stateListDrawableState != null) {
            // stateSets and both caches are shared by reference with the source state, not copied.
            stateSets = stateListDrawableState.stateSets;
        } else {
            stateSets = new int[drawables.length][];
        }
        if (stateListDrawableState != null) {
            sizeCache = stateListDrawableState.sizeCache;
            lengthCache = stateListDrawableState.lengthCache;
            return;
        } else {
            sizeCache = new SizeCache();
            lengthCache = new LengthCache();
            return;
        }
    }

    public final int addDrawable(Drawable drawable) {
        int i = drawableCount;
        // When full, both parallel arrays grow by 10; a count of 10 in a capacity of 10 grows them
        // to 20, with existing entries copied across.
        if (i >= drawables.length) {
            int j = i + 10;
            Drawable grownDrawables[] = new Drawable[j];
            Drawable oldDrawables[] = drawables;
            if (oldDrawables != null) {
                System.arraycopy(oldDrawables, 0, grownDrawables, 0, i);
            }
            drawables = grownDrawables;
            int grownStateSets[][] = new int[j][];
            System.arraycopy(stateSets, 0, grownStateSets, 0, i);
            stateSets = grownStateSets;
        }
        // The child is mutated so its changes stay out of other drawables sharing its state,
        // starts invisible, and reports invalidation to drawableState.
        drawable.mutate();
        drawable.setVisible(false, true);
        drawable.setCallback(drawableState);
        drawables[i] = drawable;
        drawableCount++;
        // The new child may change opacity, layout, padding and size, so every derived cache is
        // marked stale; the returned value is the new child's index.
        childChangingConfigurations = childChangingConfigurations | drawable.getChangingConfigurations();
        opacityValid = false;
        layoutValid = false;
        padding = null;
        paddingValid = false;
        sizeValid = false;
        stateCacheValid = false;
        return i;
    }

    public final void computeConstantSize() {
        sizeValid = true;
        // Deferred children are built first because their sizes need real drawables, and every
        // slot below drawableCount must then hold one.
        createDeferredDrawables();
        int i = drawableCount;
        maxIntrinsicHeight = -1;
        maxIntrinsicWidth = -1;
        maxMinHeight = 0;
        maxMinWidth = 0;
        for (int j = 0; j < i; j++) {
            Drawable drawable = drawables[j];
            int k = drawable.getIntrinsicWidth();
            if (k > maxIntrinsicWidth) {
                maxIntrinsicWidth = k;
            }
            int l = drawable.getIntrinsicHeight();
            if (l > maxIntrinsicHeight) {
                maxIntrinsicHeight = l;
            }
            int minWidth = drawable.getMinimumWidth();
            if (minWidth > maxMinWidth) {
                maxMinWidth = minWidth;
            }
            int minHeight = drawable.getMinimumHeight();
            if (minHeight > maxMinHeight) {
                maxMinHeight = minHeight;
            }
        }

    }

    /**
     * Builds every deferred child from its ConstantState with this state's resources, applies the
     * tint on API 23 and later, mutates it and attaches the callback, then drops the map so later
     * calls return at once.
     */
    public final void createDeferredDrawables() {
        if (constantStates == null) {
            return;
        }
        int size = constantStates.size();
        for (int i = 0; i < size; i++) {
            int j = constantStates.keyAt(i);
            ConstantState constantState = (ConstantState) constantStates.valueAt(i);
            Drawable drawable = constantState.newDrawable(resources);
            if (Build.VERSION.SDK_INT >= 23) {
                TintSupport.applyTint(drawable, tint);
            }
            drawable = drawable.mutate();
            drawable.setCallback(drawableState);
            drawables[j] = drawable;
        }

        constantStates = null;

    }

    @Override
    public final boolean canApplyTheme() {
        // Built children are asked directly, and deferred ones through their ConstantState, so
        // checking does not force them to be created.
        int i = drawableCount;
        for (int j = 0; j < i; j++) {
            Drawable drawable = drawables[j];
            if (drawable != null) {
                if (ThemeSupport.canApplyTheme(drawable)) {
                    return true;
                }
            } else {
                ConstantState constantState = (ConstantState) constantStates.get(j);
                if (constantState != null && constantState.canApplyTheme()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports its own changing configurations combined with those merged in from its children.
        return changingConfigurations | childChangingConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
        // The new drawable shares this state instead of copying it.
        return new ContainerDrawable(this, null);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        return new ContainerDrawable(this, res);
    }

    /**
     * Returns child i, building it on first access when it is deferred. Its entry is then removed,
     * and the map is nulled once empty, so each child is built only once. Returns null when the
     * slot is empty and nothing is pending for it.
     */
    public final Drawable getChild(int i) {
        Drawable drawable = drawables[i];
        if (drawable != null) {
            return drawable;
        }
        if (constantStates != null) {
            int j = constantStates.indexOfKey(i);
            if (j >= 0) {
                ConstantState constantState = (ConstantState) constantStates.valueAt(j);
                Drawable child;

                child = constantState.newDrawable(resources);
                if (Build.VERSION.SDK_INT >= 23) {
                    TintSupport.applyTint(child, tint);
                }
                child = child.mutate();
                child.setCallback(drawableState);
                drawables[i] = child;
                constantStates.removeAt(j);
                if (constantStates.size() == 0) {
                    constantStates = null;
                }
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the first child whose state set matches, so earlier children take priority; returns
     * -1 when none matches.
     */
    public final int indexOfStateSet(int stateSet[]) {
        int i = drawableCount;
        for (int j = 0; j < i; j++) {
            if (StateSet.stateSetMatches(stateSets[j], stateSet)) {
                return j;
            }
        }

        return -1;
    }
}
