/*
 * Exercises small library classes kept in the app's tree against the real RxJava, Gson, Material
 * Components and RecyclerView code they plug into. Each test builds its object directly rather
 * than through a screen. The only shared state is the Robolectric application context. The
 * Material tests use the Material library's own R, imported above, so their themes and attributes
 * are that library's. The disposable tests rely on the Counted helper, which records every dispose
 * call and can be made to throw, to observe how often disposal happens and whether a throwing item
 * stops the rest.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.language.LanguageHints;
import app.resource.IdentityTransformation;
import app.resource.ObjectResource;
import app.theme.ElevationOverlay;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.observers.TestObserver;
import j8.c_2;
import j8.d_2;
import rallera.MaterialThemeCompoundButton;
import reflect.TypeToken;

/** The library pieces the app carries in its tree, each doing its job against the real libraries. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * The Robolectric application, used wherever a plain Context is enough. The themed tests wrap
     * it or an Activity in a ContextThemeWrapper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void emptyDisposableIsAlwaysEmptyFusesOnlyAsyncAndSignalsErrors() throws Exception {
        assertTrue(c_2.NEVER.isEmpty());
        assertNull(c_2.NEVER.poll());
        assertEquals(QueueFuseable.ASYNC, c_2.INSTANCE.requestFusion(QueueFuseable.ANY));
        assertEquals(QueueFuseable.NONE, c_2.INSTANCE.requestFusion(QueueFuseable.SYNC));
        try {
            c_2.INSTANCE.offer("x");
            // fail() runs only if the call returned normally, so reaching the catch block is what
            // passes this check.
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        IOException error = new IOException("no source");
        // TestObserver records the subscription, values and terminal events it receives. The
        // chained assertions then require a subscription, termination with this very error
        // instance, and no values.
        TestObserver<Object> observer = new TestObserver<>();
        c_2.s(error, observer);
        observer.assertSubscribed().assertError(error).assertNoValues();
    }

    /** A Disposable that counts how often it is disposed, and may throw when it is. */
    private static final class Counted implements Disposable {
        /**
         * Incremented on every call, so a value above 1 reveals a repeated disposal, and
         * isDisposed turns true after the first.
         */
        int disposals;
        /**
         * When non-null it is thrown from dispose after the count has been taken, so a throwing
         * disposal is still counted.
         */
        final RuntimeException failure;

        Counted(RuntimeException failure) {
            this.failure = failure;
        }

        @Override
        public void dispose() {
            disposals++;
            if (failure != null) {
                throw failure;
            }
        }

        @Override
        public boolean isDisposed() {
            return disposals > 0;
        }
    }

    @Test
    public void compositeDisposesWhatItHoldsOnceAndLaterAdditionsAtOnce() {
        d_2 composite = new d_2();
        Counted held = new Counted(null);
        Counted removed = new Counted(null);
        assertTrue(composite.add(held));
        assertTrue(composite.add(removed));
        assertTrue(composite.remove(removed));
        assertFalse(composite.remove(removed));
        // The count is read after remove, so it shows whether removing the item also disposed it.
        assertEquals(1, removed.disposals);

        composite.dispose();
        // dispose is called twice so that held's count can reveal whether the second call reached
        // it again.
        composite.dispose();
        assertEquals(1, held.disposals);
        assertTrue(composite.isDisposed());

        Counted late = new Counted(null);
        // late is added only after disposal, and its count shows whether it was disposed on
        // arrival.
        assertFalse(composite.add(late));
        assertEquals(1, late.disposals);
    }

    @Test
    public void compositeDisposesEveryItemAndThrowsTheirErrorsTogether() {
        d_2 composite = new d_2();
        Counted first = new Counted(new IllegalStateException("a"));
        Counted quiet = new Counted(null);
        Counted second = new Counted(new IllegalStateException("b"));
        // quiet sits between the two throwing items, so its count of 1 shows that the throw from
        // first did not stop the items after it. The catch compares both failures in insertion
        // order.
        for (Counted d : Arrays.asList(first, quiet, second)) {
            composite.add(d);
        }
        try {
            composite.dispose();
            fail();
        } catch (CompositeException e) {
            assertEquals(Arrays.asList(first.failure, second.failure), e.getExceptions());
        }
        assertEquals(1, quiet.disposals);
    }

    @Test
    public void typeTokenCapturesItsTypeArgument() {
        // The anonymous subclass is what captures List<String>: its generic superclass keeps the
        // type argument that erasure would drop from a plain instance.
        TypeToken<List<String>> token = new TypeToken<List<String>>() { };
        assertEquals(List.class, token.getRawType());
        assertEquals("java.util.List<java.lang.String>", token.toString());
        // A token rebuilt from its own Type must be equal to it and have the same hash code.
        assertEquals(token, TypeToken.fromType(token.getType()));
        assertEquals(token.hashCode(), TypeToken.fromType(token.getType()).hashCode());
        // The captured Type is passed straight to Gson, which parses the JSON array into a list of
        // two strings.
        List<String> parsed = new Gson().fromJson("[\"a\",\"b\"]", token.getType());
        assertEquals(Arrays.asList("a", "b"), parsed);
        try {
            // A raw anonymous subclass has no type argument to capture, so construction is
            // expected to throw with this message.
            new TypeToken() { };
            fail();
        } catch (RuntimeException e) {
            assertEquals("Missing type parameter.", e.getMessage());
        }
    }

    @Test
    public void objectResourceReturnsWhatItWrapsAndRefusesNull() {
        ObjectResource<String> resource = new ObjectResource<>("image");
        assertSame("image", resource.get());
        assertEquals(String.class, resource.getResourceClass());
        // The identity transformation ignores the 10 by 10 size and must hand back the very same
        // resource instance.
        assertSame(resource, IdentityTransformation.<String>getInstance().transform(app, resource, 10, 10));
        try {
            new ObjectResource<String>(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void builtLanguageHintsAreEqualValues() {
        LanguageHints hints = new LanguageHints.Builder().build();
        assertTrue(hints.getHintedLanguages().isEmpty());
        // Two builders with nothing set must build equal values with equal hash codes, so hints
        // compare by content rather than identity.
        assertEquals(hints, new LanguageHints.Builder().build());
        assertEquals(hints.hashCode(), new LanguageHints.Builder().build().hashCode());
    }

    @Test
    public void elevationOverlayLightensOnlyTheDarkThemesSurface() {
        // R here is the Material library's R, so this is its dark base theme, on which the overlay
        // is expected to be enabled.
        Context dark = new ContextThemeWrapper(app, R.style.Theme_MaterialComponents);
        ElevationOverlay overlay = new ElevationOverlay(dark);
        int surface = MaterialColors.getColor(dark, R.attr.colorSurface, 0);
        // Elevation is passed in pixels, that is 2 dp times the display density.
        float twoDp = 2 * app.getResources().getDisplayMetrics().density;
        assertTrue(overlay.isEnabled());
        // The expected alpha uses the elevation in dp: (4.5 * ln(1 + 2) + 2) / 100 = (4.5 * 1.0986
        // + 2) / 100, about 0.0694. The pixel value must therefore be converted back to dp for
        // this to match.
        assertEquals((4.5f * Math.log1p(2) + 2) / 100, overlay.overlayAlphaForElevation(twoDp), 0.0001);
        int lifted = overlay.overlayIfEnabled(surface, twoDp);
        assertTrue(Color.red(lifted) > Color.red(surface));
        // Only the theme's surface colour is overlaid, so red comes back unchanged, as does the
        // surface at elevation 0.
        assertEquals(Color.RED, overlay.overlayIfEnabled(Color.RED, twoDp));
        assertEquals(surface, overlay.overlayIfEnabled(surface, 0));

        Context light = new ContextThemeWrapper(app, R.style.Theme_MaterialComponents_Light);
        int lightSurface = MaterialColors.getColor(light, R.attr.colorSurface, 0);
        // On the light theme the overlay is off, so even at 2 dp the surface colour is returned as
        // it is.
        assertEquals(lightSurface, new ElevationOverlay(light).overlayIfEnabled(lightSurface, twoDp));
    }

    @Test
    public void compoundButtonTakesTheThemeColorsOnceAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context themed = new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light);
        MaterialThemeCompoundButton button = new MaterialThemeCompoundButton(themed, null);
        // No tint list is set before the button is attached to a window.
        assertNull(CompoundButtonCompat.getButtonTintList(button));

        activity.setContentView(button);
        // setContentView attaches the button, and idling the looper lets the attach callbacks run
        // before the tint is read.
        shadowOf(Looper.getMainLooper()).idle();
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(button);
        // Reading the colour for enabled plus checked and for enabled alone gives the two tints
        // the theme assigned. They must differ, and the checked one must equal
        // colorControlActivated.
        int checked = tint.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        int unchecked = tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0);
        assertEquals(MaterialColors.getColor(button, R.attr.colorControlActivated), checked);
        assertNotEquals(checked, unchecked);

        button.setUseMaterialThemeColors(false);
        // Turning the option off clears the tint list again.
        assertNull(CompoundButtonCompat.getButtonTintList(button));
    }

    @Test
    public void recyclerViewShowsItsEmptyViewWhileTheAdapterIsEmpty() {
        List<String> items = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(app, null);
        TextView empty = new TextView(app);
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        // Visibility is asserted straight after each adapter call with no looper idling, so the
        // switch between the list and the empty view must happen synchronously on those
        // notifications.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        items.add("KA01AB1234");
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        items.clear();
        adapter.notifyItemRemoved(0);
        // notifyItemRemoved swaps the views back just as notifyItemInserted did, and
        // notifyDataSetChanged does the same for a whole-list change.
        assertEquals(View.VISIBLE, empty.getVisibility());
        items.add("KA01AB1234");
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
