/*
 * Robolectric tests for view state and callback pieces: a saved state that round-trips a keyed
 * Bundle through a Parcel, a swipe dismissal that slides a view by its width, a circular reveal
 * that drives a widget's cache calls, a carousel scroll vector, lifecycle dispatch, connectivity
 * change reporting, and two legacy activity aliases. The shared calls list records callbacks in
 * order; JUnit makes a new instance for each test, so each test starts with the list empty.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import app.animation.CircularRevealWidget;
import app.animation.RevealAnimations;
import app.animation.RevealAnimatorListener;
import app.carousel.CarouselSmoothScroller;
import app.legacy.LegacyProfileAlias;
import app.legacy.LegacyRegisterAlias;
import app.target.LifecycleListener;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import state.extendable.ExtendableSavedState;
import widget.swipe.SwipeDismissDelegate;

@RunWith(RobolectricTestRunner.class)
public class ViewStatePiecesTest {
    final Context context = RuntimeEnvironment.getApplication();
    final ArrayList<String> calls = new ArrayList<>();

    @Test
    public void savedStateRoundTripsThroughAParcel() {
        Parcel in = Parcel.obtain();
        // The parcel is written by hand in the order the creator reads it: a null super state, the
        // entry count, the keys, then the Bundles in the same order.
        in.writeParcelable(null, 0);
        in.writeInt(1);
        in.writeStringArray(new String[]{"fab"});
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", true);
        in.writeTypedArray(new Bundle[]{bundle}, 0);
        // Rewinding to position 0 is required, or the creator would start reading past the data
        // just written.
        in.setDataPosition(0);
        ExtendableSavedState state = ExtendableSavedState.CREATOR.createFromParcel(in);
        Parcel out = Parcel.obtain();
        // Writing out and reading back again checks that writeToParcel produces the same layout
        // the creator parses.
        state.writeToParcel(out, 0);
        out.setDataPosition(0);
        ExtendableSavedState back = ExtendableSavedState.CREATOR.createFromParcel(out);
        assertEquals(1, back.bundles.size());
        assertEquals("fab", back.bundles.keyAt(0));
        assertTrue(back.bundles.getOrDefault("fab", null).getBoolean("expanded"));
    }

    @Test
    public void swipedViewSlidesOutByItsWidth() {
        View view = new View(context);
        view.layout(0, 0, 120, 40);
        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
        ArrayList<View> dismissed = new ArrayList<>();
        behavior.listener = dismissed::add;
        assertTrue(new SwipeDismissDelegate(behavior).perform(view));
        // Before swipeDirection is set, the view moves right by its full width of 120 and fades to
        // alpha 0, and the listener receives it.
        assertEquals(120, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0f);
        assertEquals(view, dismissed.get(0));
        // With direction 1 the next view goes the other way, to -120.
        behavior.swipeDirection = 1;
        View other = new View(context);
        other.layout(0, 0, 120, 40);
        new SwipeDismissDelegate(behavior).perform(other);
        assertEquals(-120, other.getLeft());
    }

    /**
     * A minimal reveal widget: the cache hooks only log to calls, and the reveal info is a plain
     * field the test can set.
     */
    class RevealView extends View implements CircularRevealWidget {
        CircularRevealWidget.RevealInfo info;

        RevealView(Context context) {
            super(context);
        }

        public void destroyCircularRevealCache() {
            calls.add("end");
        }

        public void buildCircularRevealCache() {
            calls.add("start");
        }

        public CircularRevealWidget.RevealInfo getRevealInfo() {
            return info;
        }

        public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
            info = revealInfo;
        }
    }

    @Test
    public void revealAnimatesTheCircleAndTellsTheWidget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RevealView view = new RevealView(activity);
        activity.setContentView(view);
        // With no reveal info the animator can't be built, and createRevealAnimator throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> RevealAnimations.createRevealAnimator(view, 5, 5, 50));
        view.info = new CircularRevealWidget.RevealInfo(5, 5, 0);
        Animator animator = RevealAnimations.createRevealAnimator(view, 5, 5, 50);
        assertEquals(2, ((AnimatorSet) animator).getChildAnimations().size());
        RevealAnimatorListener listener = new RevealAnimatorListener(view);
        listener.onAnimationStart(animator);
        listener.onAnimationEnd(animator);
        // The listener builds the cache on start and destroys it on end, in that order.
        assertEquals("[start, end]", calls.toString());
    }

    @Test
    public void carouselScrollerPointsAlongTheAxis() {
        CarouselLayoutManager manager = new CarouselLayoutManager();
        CarouselSmoothScroller scroller = new CarouselSmoothScroller(manager, context);
        // Before an orientation helper is set there is no vector to compute, and null comes back.
        assertNull(scroller.computeScrollVectorForPosition(3));
        manager.orientationHelper = new com.google.android.material.carousel.CarouselOrientationHelper(16);
        manager.scrollOffset = 40;
        // The vector points back toward position 0 along x only; y stays 0.
        assertEquals(new PointF(-24, 0), scroller.computeScrollVectorForPosition(0));
    }

    @Test
    public void lifecycleEventsReachEveryListener() {
        LifecycleListener<Object> listener = new LifecycleListener<Object>() {
            public void onStart() {
                calls.add("start");
            }

            public void onStop() {
                calls.add("stop");
            }

            public void onDestroy() {
                calls.add("destroy");
            }
        };
        LifecycleDispatcher dispatcher = new LifecycleDispatcher();
        dispatcher.listeners.add(listener);
        // The dispatcher forwards each call to every registered listener, in the order the calls
        // arrive.
        dispatcher.onStart();
        dispatcher.onStop();
        dispatcher.onDestroy();
        assertEquals("[start, stop, destroy]", calls.toString());
    }

    @Test
    public void connectivityListenerToldOnlyOfChanges() {
        ConnectionMonitor.MonitorState state = new ConnectionMonitor.MonitorState(connected -> calls.add("" + connected));
        new StateChangeTask(state.callback, true).run();
        // The second true matches the stored state, so the callback isn't called again; the list
        // gains an entry only on a change.
        new StateChangeTask(state.callback, true).run();
        assertTrue(state.connected);
        new StateChangeTask(state.callback, false).run();
        assertFalse(state.connected);
        assertEquals("[true, false]", calls.toString());
    }

    @Test
    public void legacyAliasesOpenTheirScreens() {
        // setup runs the alias through creation, which must leave its register button in place.
        LegacyRegisterAlias alias = Robolectric.buildActivity(LegacyRegisterAlias.class).setup().get();
        assertNotNull(alias.registerButton);
        // the profile screen closes at once without a user id
        assertTrue(Robolectric.buildActivity(LegacyProfileAlias.class).setup().get().isFinishing());
    }
}
