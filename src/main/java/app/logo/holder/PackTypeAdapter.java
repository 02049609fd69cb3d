/*
 * Lists pack types in a RecyclerView with badge, name and completion text, and decides on tap
 * which dialog to open. Binding reads each value from the type itself, except the completion text,
 * which PacksFragment builds from the type id. Dialogs open through DialogHelper, so the adapter's
 * context has to be a FragmentActivity.
 */
package app.logo.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.PacksFragment;
import app.dialogs.DialogHelper;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.types.PackType;

import java.util.ArrayList;

import util.ViewUtils;

/**
 * The trophy list of pack types: badge, name and completed packs. A tap opens the type's badge
 * when all its packs are done, else the type's info.
 */
public class PackTypeAdapter extends RecyclerView.Adapter<PackTypeAdapter.TypeHolder> {

    static class TypeHolder extends RecyclerView.ViewHolder {
        final ImageView badge;
        final TextView name;
        final TextView completion;

        TypeHolder(View view) {
            super(view);
            badge = view.findViewById(ViewIds.pack_type_badge);
            name = view.findViewById(ViewIds.pack_type_name);
            completion = view.findViewById(ViewIds.pack_type_completion);
        }
    }

    private final Context context;
    private final ArrayList<PackType> types;

    public PackTypeAdapter(Context context, ArrayList<PackType> types) {
        this.context = context;
        // A null list becomes empty, so getItemCount and binding never see null.
        this.types = types != null ? types : new ArrayList<>();
    }

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIdsPrimary.item_pack_type_trophy, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        PackType type = types.get(position);
        holder.name.setText(type.getName());
        holder.completion.setText(PacksFragment.getCompletionText(type.getTid()));
        // The type itself chooses which badge URL to use from its completion.
        ViewUtils.loadImage(type.getBadgeImageUrlByCompletion(), holder.badge);
        // The listener captures the bound type, and each rebind replaces it with the current one.
        holder.itemView.setOnClickListener(v -> onTypeClicked(type));
    }

    private void onTypeClicked(PackType type) {
        // Taps do nothing when the adapter was built with a context that isn't a FragmentActivity,
        // because both dialogs are shown through one.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        // A complete type opens its badge dialog with the whole type; otherwise the info dialog
        // gets only the type id.
        if (type.isComplete()) {
            DialogHelper.showPackTypeBadgeDialog((FragmentActivity) context, type);
        } else {
            DialogHelper.showPackTypeDialog((FragmentActivity) context, type.getTid());
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}
