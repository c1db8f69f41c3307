/*
 * Renders the drawing code into bitmaps under Robolectric's native graphics, so pixel colours and
 * bitmap equality reflect what is really drawn. The helpers face, render and centre turn a face
 * number, a laid-out view or a drawable with bounds into pixels that the tests compare. Tests that
 * need the running app call AppHost.launch first; the drawable tests build their objects directly
 * and trace sizes, colours and frame times through them.
 */
package fr.melsanix.app.flaotingstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import animated.drawable.AnimatableDrawableAction;
import animated.drawable.ContainerDrawable;
import animated.drawable.FrameAnimationState;
import animated.drawable.StateListDrawableState;
import animation.AnimatableDrawable;
import app.overlay.ClockFaceRenderer;

/**
 * The clock faces, the neomorphic buttons and the animated.drawable classes, drawn in native
 * graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Chooses the draw method by face number; every value outside 1 to 4, 0 included, falls to the
     * classic face.
     */
    static Bitmap face(ClockFaceRenderer renderer, int face, long seconds) {
        switch (face) {
            case 1: return renderer.drawDigitalFace(128, seconds, true);
            case 2: return renderer.drawRadioFace(128, seconds, true);
            case 3: return renderer.drawFluoFace(128, seconds, true);
            case 4: return renderer.drawGeekFace(128, seconds, true);
            default: return renderer.drawClassicFace(128, seconds, true);
        }
    }

    static Bitmap render(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int centre(Drawable drawable) {
        Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Bounds must already be set on the drawable, or nothing reaches the 4 by 4 bitmap and the
        // pixel stays transparent.
        drawable.draw(new Canvas(drawn));
        return drawn.getPixel(2, 2);
    }

    @Test
    public void facesDrawTheirTimeAndServeAsIconsAndOverlays() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (int type = 0; type <= 4; type++) {
            ClockFaceRenderer renderer = new ClockFaceRenderer(resources, type);
            renderer.durationMs = 60_000;
            // Copied first, so the comparison still holds if the renderer draws into the same
            // bitmap on its next call.
            Bitmap early = face(renderer, type, 5).copy(Bitmap.Config.ARGB_8888, false);
            // The face at 5 and at 35 seconds must differ, so the time is really drawn.
            assertFalse("face " + type, early.sameAs(face(renderer, type, 35)));
            // A fresh ARGB_8888 bitmap is all transparent, so this checks the face drew something.
            assertFalse("face " + type, early.sameAs(Bitmap.createBitmap(early.getWidth(), early.getHeight(), Bitmap.Config.ARGB_8888)));
        }

        AppHost.launch(true);
        StopWatchMainActivity main = StopwatchApplication.instance.mainActivity;
        // The main screen's icons must equal pixel for pixel what a type -1 renderer, set running,
        // draws for the same arguments.
        ClockFaceRenderer renderer = new ClockFaceRenderer(resources, -1);
        renderer.setRunning(true);
        assertTrue(main.icons[0].sameAs(renderer.drawClassicFace(128, 817, false)));
        assertTrue(main.icons[4].sameAs(renderer.drawGeekFace(128, 817, false)));

        main.mViewPager.setCurrentItem(1);
        // Command 0 on the timer page shows the first timer's overlay, whose face bitmap is
        // checked to be twice as wide as high.
        main.sendTimer1Command(0);
        ShadowLooper.idleMainLooper();
        ImageView overlayFace = StopwatchApplication.instance.timerService.floatingView.findViewById(R.id.clock_face);
        Bitmap shown = ((BitmapDrawable) overlayFace.getDrawable()).getBitmap();
        assertEquals(shown.getWidth() / 2, shown.getHeight());
    }

    @Test
    public void neomorphButtonShowsItsPressAndSendsItsCommandOnRelease() {
        AppHost.launch(true);
        StopWatchMainActivity main = StopwatchApplication.instance.mainActivity;
        NeomorphFrameLayout start = main.findViewById(R.id.StopwatchStart);
        Bitmap raised = render(start);
        // A press flips the dark shadow path to inverse fill, which the rendered pixels must show.
        OverlayTest.touch(start, MotionEvent.ACTION_DOWN, 5, 5);
        assertTrue(start.mDarkPath.isInverseFillType());
        assertFalse(raised.sameAs(render(start)));

        OverlayTest.touch(start, MotionEvent.ACTION_UP, 5, 5);
        // Idled so that posted work from the release runs before the checks below.
        ShadowLooper.idleMainLooper();
        assertFalse(start.mDarkPath.isInverseFillType());
        // After release the button must look exactly as before the press, and command 0 must have
        // shown the stopwatch overlay.
        assertTrue(raised.sameAs(render(start)));
        assertEquals(0, main.stopwatchCommand);
        assertTrue(StopwatchApplication.instance.stopWatchService.shown);
    }

    @Test
    public void stateListStateMatchesGrowsAndCopiesItsChildrenLazily() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        ContainerDrawable container = new ContainerDrawable(null, resources);
        StateListDrawableState state = container.state;
        // Eleven children sized i by 2i; only child 0 is red, so the drawn colour shows which
        // child is current.
        for (int i = 0; i < 11; i++) {
            GradientDrawable child = new GradientDrawable();
            child.setColor(i == 0 ? Color.RED : Color.BLUE);
            child.setSize(i, 2 * i);
            state.addDrawable(child);
            state.stateSets[i] = new int[]{android.R.attr.state_focused};
        }
        // After 11 adds both arrays have length 20, growing together past the 11 slots in use.
        assertEquals(20, state.drawables.length);
        assertEquals(20, state.stateSets.length);
        state.stateSets[0] = new int[]{android.R.attr.state_pressed};
        // An empty state set matches any state, so focused now stops at index 1 before the later
        // focused children.
        state.stateSets[1] = new int[0];
        assertEquals(0, state.indexOfStateSet(new int[]{android.R.attr.state_pressed}));
        assertEquals(1, state.indexOfStateSet(new int[]{android.R.attr.state_focused}));

        state.variableSize = false;
        // Constant size takes the maximum over children: child 10 is 20 high and 10 wide.
        assertEquals(20, container.getIntrinsicHeight());
        container.setBounds(0, 0, 4, 4);
        container.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(Color.RED, centre(container));
        container.setAlpha(64);
        // Alpha 64 was set while red was current; switching to the focused child carries it over
        // through onStateChange.
        container.setState(new int[]{android.R.attr.state_focused});
        container.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN));
        int faded = centre(container);
        // The SRC_IN filter replaces the blue with green but keeps the child's alpha, so the pixel
        // is green at alpha 64, allowing one step of rounding.
        assertEquals(Color.GREEN & 0xFFFFFF, faded & 0xFFFFFF);
        assertEquals(64, Color.alpha(faded), 1.0);

        state.drawables[3].setTint(Color.MAGENTA);
        // The copy shares the stateSets array but leaves child slots empty until getChild fills
        // them.
        StateListDrawableState copy = ((ContainerDrawable) state.newDrawable(resources)).state;
        assertSame(state.stateSets, copy.stateSets);
        assertNull(copy.drawables[3]);
        Drawable child = copy.getChild(3);
        assertNotSame(state.drawables[3], child);
        // The lazily made child is a separate object that keeps the source child's size and
        // magenta tint.
        assertEquals(3, child.getIntrinsicWidth());
        child.setBounds(0, 0, 4, 4);
        assertEquals(Color.MAGENTA, centre(child));
        copy.computeConstantSize();
        // The copy's maxima match the source's, 10 wide and 20 high.
        assertEquals(10, copy.maxIntrinsicWidth);
        assertEquals(20, copy.maxIntrinsicHeight);
    }

    @Test
    public void frameAnimationPlaysEachFrameForItsOwnTimeInOrderOrReversed() {
        AnimationDrawable frames = new AnimationDrawable();
        frames.addFrame(new ColorDrawable(Color.RED), 100);
        frames.addFrame(new ColorDrawable(Color.GREEN), 200);
        frames.addFrame(new ColorDrawable(Color.BLUE), 300);
        // Frames of 100, 200 and 300 ms make 600 ms; the third argument true makes isOneShot true.
        FrameAnimationState forward = new FrameAnimationState(frames, false, true);
        assertEquals(600, forward.animator.getDuration());
        assertTrue(forward.isOneShot());
        // Pairs of play time and expected frame: 0 to 99 ms is frame 0, 100 to 299 frame 1, 300 on
        // frame 2.
        long[][] forwardSteps = {{50, 0}, {150, 1}, {290, 1}, {350, 2}};
        for (long[] step : forwardSteps) {
            forward.animator.setCurrentPlayTime(step[0]);
            assertSame("at " + step[0], frames.getFrame((int) step[1]), frames.getCurrent());
        }
        FrameAnimationState reversed = new FrameAnimationState(frames, true, false);
        // Reversed, each frame still lasts its own time: frame 2 from 0 to 299 ms, frame 1 to 499,
        // frame 0 after.
        long[][] reversedSteps = {{50, 2}, {290, 2}, {350, 1}, {550, 0}};
        for (long[] step : reversedSteps) {
            reversed.animator.setCurrentPlayTime(step[0]);
            assertSame("reversed at " + step[0], frames.getFrame((int) step[1]), frames.getCurrent());
        }
    }

    @Test
    public void animatableActionForwardsStartAndStopByKind() {
        AnimatableDrawable drawable = new AnimatableDrawable();
        AnimatableDrawableAction plain = new AnimatableDrawableAction(drawable, 0);
        plain.start();
        assertTrue(drawable.isRunning());
        plain.stop();
        assertFalse(drawable.isRunning());
        // Kind 1 starts an AnimatableDrawable as kind 0 does.
        new AnimatableDrawableAction(drawable, 1).start();
        assertTrue(drawable.isRunning());
        // An AnimationDrawable fails under kind 1, so that kind needs a type AnimationDrawable is
        // not.
        assertThrows(ClassCastException.class, () -> new AnimatableDrawableAction(new AnimationDrawable(), 1).start());
    }
}
