/*
 * Hint reward dialog that announces a level. After the parent's view setup, it reads the level
 * from the arguments, fills the header and the title (with "[level]" replaced), shows the number
 * as the subtitle and hides the badge. It then loads a level image in the background and sets it
 * as the subtitle's background when loading ends.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import util.ResourceUtils;
import util.ViewUtils;

public class LevelDialog extends HintRewardDialog {
    /**
     * Stays -1 until onCreateView reads the argument.
     */
    public int level = -1;

    public static LevelDialog newInstance(int level) {
        Bundle args = new Bundle();
        args.putInt("level", level);
        LevelDialog levelDialog = new LevelDialog();
        levelDialog.setArguments(args);
        return levelDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs first because the views used below are fields inherited from HintRewardDialog. Its
        // return value is ignored, and rootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // Used without a null check, so this dialog must be created through newInstance.
        level = getArguments().getInt("level");

        headerView.setText(ResourceIdsExtended.levelHeader);
        titleView.setText(ResourceUtils.getString(ResourceIdsExtended.levelLabel).replace("[level]", level + ""));

        subtitleView.setText(level + "");
        subtitleView.setVisibility(View.VISIBLE);
        badgeImage.setVisibility(View.GONE);

        ViewUtils.loadImage(DrawableIds.levelImageUrl, new SimpleImageLoadingListener() {
            @SuppressLint("NewApi")
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Check activity
                if (getActivity() == null) {
                    return;
                }

                // Set bitmap
                ViewUtils.setBackground(subtitleView, loadedImage);
            }
        });

        return rootView;
    }
}
