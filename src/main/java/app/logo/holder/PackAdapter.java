/*
 * Builds one pack type's pack rows for a ListView, mixing real packs with two shared placeholder
 * Packs that stand for the subheader and the "more soon" row. getItemViewType sorts each item into
 * one of six row types, and getView inflates and binds by that type, keeping pack rows' child
 * views in a ViewHolder tag. Download state and percent live in maps keyed by pack id, so they
 * survive view reuse. They are reapplied on every bind through updateRow, which the host may also
 * call directly. Clicks go to the PacksFragment host until release clears it.
 */
package app.logo.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dashboard.PacksFragment;
import app.resources.LayoutIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;

import config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import util.ResourceUtils;
import util.ViewUtils;

/**
 * The rows of the packs list of one pack type: an optional subheader row, the packs, and an
 * optional "more soon" row. Outside list mode the rows handle their own taps. In offline mode a
 * row shows its pack's download control.
 */
public class PackAdapter extends ArrayAdapter<Pack> {

    /**
     * updateRow treats only DOWNLOADING and DOWNLOADED specially; NOT_DOWNLOADED and ERROR both
     * show the download button.
     */
    public enum DownloadState {
        NOT_DOWNLOADED,
        DOWNLOADING,
        DOWNLOADED,
        ERROR
    }

    public static final int TYPE_NEW = 0;
    public static final int TYPE_SUBHEADER = 1;
    public static final int TYPE_LOCKED = 2;
    public static final int TYPE_MORE_SOON = 3;
    public static final int TYPE_COMPLETED = 4;
    public static final int TYPE_IN_PROGRESS = 5;

    /**
     * Placeholders are matched by identity, so they must reach the rows list through subheaderItem
     * and moreSoonItem rather than as other Pack instances.
     */
    private static final Pack SUBHEADER = new Pack();
    private static final Pack MORE_SOON = new Pack();

    /**
     * The views of a pack row, kept as the row's tag.
     */
    public static class ViewHolder {
        /**
         * Null until the holder is bound; updateRow skips a holder with no pack.
         */
        Pack pack;
        ImageView image;
        TextView name;
        TextView progress;
        TextView download;
    }

    private PacksFragment host;
    private final int typeId;
    /**
     * Keyed by pack id rather than by position, so a reused row shows the state of the pack it now
     * holds.
     */
    private final HashMap<Integer, DownloadState> downloadStates = new HashMap<>();
    private final HashMap<Integer, Integer> downloadPercents = new HashMap<>();

    public PackAdapter(PacksFragment host, ArrayList<Pack> rows, int typeId) {
        super(host.requireContext(), 0, rows);
        this.host = host;
        this.typeId = typeId;
    }

    /**
     * The placeholder row that stands for the scrolling subheader.
     */
    public static Pack subheaderItem() {
        return SUBHEADER;
    }

    /**
     * The placeholder row that stands for the "more soon" message.
     */
    public static Pack moreSoonItem() {
        return MORE_SOON;
    }

    @Override
    public int getViewTypeCount() {
        // Six, matching TYPE_NEW through TYPE_IN_PROGRESS (0 to 5), so the ListView keeps a
        // separate reuse pool for each row type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        Pack pack = getItem(position);
        if (pack == SUBHEADER) {
            return TYPE_SUBHEADER;
        }
        if (pack == MORE_SOON) {
            return TYPE_MORE_SOON;
        }
        // Order matters: a locked pack is TYPE_LOCKED even if it is complete. Only unlocked,
        // uncompleted packs are split by their answers, so 0 answers gives TYPE_NEW and 3 gives
        // TYPE_IN_PROGRESS.
        if (pack.isLocked()) {
            return TYPE_LOCKED;
        }
        if (pack.isCompleted()) {
            return TYPE_COMPLETED;
        }
        return pack.getAnswersCount() > 0 ? TYPE_IN_PROGRESS : TYPE_NEW;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        // The placeholder rows can't be selected or clicked through the list.
        return type != TYPE_SUBHEADER && type != TYPE_MORE_SOON;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (type == TYPE_SUBHEADER) {
            // The ListView passes only convertViews of the same type, so a reused view already has
            // the subheader layout.
            View view = convertView != null ? convertView : inflater.inflate(LayoutIds.PACKS_SUBHEADER, parent, false);
            bindSubheader(view);
            return view;
        }
        if (type == TYPE_MORE_SOON) {
            View view = convertView != null ? convertView : inflater.inflate(ResourceIdsPrimary.item_pack_more_soon, parent, false);
            ((TextView) view).setText(ResourceUtils.getString(ResourceIdsExtended.packsMoreSoonMessage)
                    .replace("[pack_object_plural]", ResourceUtils.getString(ResourceIdsExtended.packObjectPlural)));
            return view;
        }

        View view = convertView;
        ViewHolder holder;
        // A new pack row looks up its child views once and keeps them in the tag; a reused row
        // reads them back.
        if (view == null) {
            view = inflater.inflate(ResourceIdsPrimary.item_pack, parent, false);
            holder = new ViewHolder();
            holder.image = view.findViewById(ViewIds.packImage);
            holder.name = view.findViewById(ViewIds.pack_item_name);
            holder.progress = view.findViewById(ViewIds.pack_item_progress);
            holder.download = view.findViewById(ViewIds.pack_item_download);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Pack pack = getItem(position);
        holder.pack = pack;
        holder.name.setText(pack.getName());
        ViewUtils.loadImage(type == TYPE_COMPLETED ? pack.getLargeCompletionImageUrl() : pack.getLargeImageUrl(), holder.image);
        if (type == TYPE_LOCKED) {
            // Locked packs show how many answers remain before they unlock, formatted with
            // Locale.US so the number looks the same in every locale. Other packs show answered
            // over total, e.g. 12/30.
            holder.progress.setText(String.format(Locale.US, ResourceUtils.getString(ResourceIdsExtended.UNLOCK_REMAINING_MESSAGE), pack.getUnlockRemainingAnswersCount())
                    .replace("[pack_object]", ResourceUtils.getString(ResourceIdsExtended.PACK_OBJECT))
                    .replace("[object_plural]", ResourceUtils.getString(ResourceIdsExtended.OBJECT_PLURAL)));
        } else {
            holder.progress.setText(pack.getAnswersCount() + "/" + pack.getLogosCount());
        }

        // Outside list mode the row opens its pack itself.
        if (ConfigManager.getInstance().getPackListAdapter() != 102) {
            // Locked rows get no listener, which also clears any listener left on a reused view.
            view.setOnClickListener(type == TYPE_LOCKED ? null : v -> onPackClicked(pack, position));
        }

        DownloadState state = downloadStates.get(pack.getPid());
        Integer percent = downloadPercents.get(pack.getPid());
        // A pack that updateRow has never seen counts as not downloaded, at 0%.
        updateRow(holder, state != null ? state : DownloadState.NOT_DOWNLOADED, percent != null ? percent : 0);
        return view;
    }

    private void bindSubheader(View view) {
        TextView title = view.findViewById(ViewIds.SUBHEADER_TITLE);
        TextView completion = view.findViewById(ViewIds.SUBHEADER_COMPLETION);
        // Each subheader view is optional in the layout and is filled only if present.
        if (title != null) {
            title.setText(PacksFragment.getTypeTitle(typeId));
        }
        if (completion != null) {
            completion.setText(PacksFragment.getCompletionText(typeId));
        }
    }

    private void onPackClicked(Pack pack, int position) {
        if (host != null) {
            host.loadPack(pack, position);
        }
    }

    /**
     * Shows a row's download state: the download control in offline mode while the pack is not
     * on the device, with the percentage while it downloads.
     */
    public void updateRow(ViewHolder holder, DownloadState state, int percent) {
        if (holder.pack == null) {
            return;
        }
        // Saved before any visibility check, so the state is kept even while the control is
        // hidden.
        downloadStates.put(holder.pack.getPid(), state);
        downloadPercents.put(holder.pack.getPid(), percent);

        boolean offline = AppConfig.getInstance().isOfflineMode();
        // The control is hidden outside offline mode, once the pack is downloaded, and for locked
        // packs. Its listener is cleared so a hidden control can't start a download.
        if (!offline || state == DownloadState.DOWNLOADED || holder.pack.isLocked()) {
            holder.download.setVisibility(View.GONE);
            holder.download.setOnClickListener(null);
            return;
        }
        holder.download.setVisibility(View.VISIBLE);
        if (state == DownloadState.DOWNLOADING) {
            // While downloading, the control shows e.g. "45%" and takes no taps, so a second
            // download can't be started from it.
            holder.download.setText(percent + "%");
            holder.download.setOnClickListener(null);
        } else {
            holder.download.setText(ResourceUtils.getString(ResourceIdsExtended.download_button_label));
            // The pack is captured now, because the holder may be rebound to another pack before
            // the tap.
            final Pack pack = holder.pack;
            holder.download.setOnClickListener(v -> {
                if (host != null) {
                    host.downloadPack(pack);
                }
            });
        }
    }

    public void release() {
        // After this, row and download taps find no host and do nothing.
        host = null;
    }
}
