/*
 * Wraps a BaseAdapter in AnimatedGridAdapter and gives each item view a fade effect that runs its
 * alpha from 0 to 1.
 */
package adapters;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import animation.AnimatedGridAdapter;
import views.ViewEffect;

/**
 * The lists' appearance animation: each item fades in the first time it shows.
 */
public class AdapterDecorator extends AnimatedGridAdapter {

    public AdapterDecorator(@NonNull BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @NonNull
    @Override
    public ViewEffect createEffect(@NonNull ViewGroup parent, @NonNull View view) {
        // Alpha is set to zero before the animator is built, so the view stays invisible until the
        // fade starts instead of flashing at full opacity first.
        view.setAlpha(0f);
        return new ViewEffect(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
    }
}
