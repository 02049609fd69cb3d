/*
 * Lists the pack types in the order the view model prioritises for the current locale and opens
 * the packs of the tapped type by replacing this fragment in the activity's container. When shown
 * inside a PlayFragment whose view exists, it also starts that parent's hint timer.
 */
package dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.dashboard.BaseFragment;
import app.dashboard.PacksFragment;
import app.logo.holder.PacksListAdapter;
import app.resources.AnimIds;
import app.resources.LayoutIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.views.PlayFragment;

import java.util.ArrayList;

import ui.LocaleHelper;

/**
 * The pack types of the play area, for play modes that start from the types. A tap opens the
 * packs of that type.
 */
public class PackTypesFragment extends BaseFragment {

    /**
     * Kept so the click listener can map a row position back to its type.
     */
    private ArrayList<PackType> types;

    public static BaseFragment newInstance(int playMode) {
        // Always returns a plain PackTypesFragment; no arguments are attached.
        return new PackTypesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIdsPrimary.fragment_pack_types, container, false);
        ListView list = rootView.findViewById(ViewIds.pack_types_list);
        // Loaded anew each time the view is created, in the order for the current locale.
        types = Game.packTypesViewModel.getPrioritizedTypesList(LocaleHelper.getLocale());
        list.setAdapter(new PacksListAdapter(getActivity(), LayoutIds.PACK_TYPE_ITEM, types));
        // The list has no headers, so the clicked position indexes types directly.
        list.setOnItemClickListener((parent, view, position, id) -> openType(types.get(position).getTid()));

        // The hint timer is started only when the parent is a PlayFragment whose view already
        // exists.
        if (getParentFragment() instanceof PlayFragment && getParentFragment().getView() != null) {
            ((PlayFragment) getParentFragment()).startHintTimer();
        }
        return rootView;
    }

    private void openType(int typeId) {
        // Without a fragment manager, for example once detached, the tap is ignored.
        if (getFragmentManager() == null) {
            return;
        }
        // Added to the back stack, so Back returns to the type list with the pop animations.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(AnimIds.ENTER, AnimIds.EXIT, AnimIds.POP_ENTER, AnimIds.POP_EXIT)
                .replace(ViewIds.FRAGMENT_CONTAINER, PacksFragment.newInstanceForType(typeId), "PacksFragment")
                .addToBackStack("PacksFragment")
                .commit();
    }
}
