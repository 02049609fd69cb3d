/*
 * Wraps a BaseAdapter in the AdapterDecorator base. The createEffect override only hands the call
 * on to the parent, so view effects stay those of the decorator.
 */
package app.dialogs;

import adapters.AdapterDecorator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import views.ViewEffect;

public class BaseAdapterWrapper extends AdapterDecorator {

    public BaseAdapterWrapper(@NonNull BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @NonNull
    @Override
    public ViewEffect createEffect(@NonNull ViewGroup parent, @NonNull View view) {
        return super.createEffect(parent, view);
    }
}
