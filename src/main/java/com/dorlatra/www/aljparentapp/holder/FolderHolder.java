/*
 * Holds a folder row's card, image and name views, found once by id so the row can be filled
 * without further lookups.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.R;

public class FolderHolder extends RecyclerView.ViewHolder {
    public TextView tvFolderName;
    public ImageView ivFolderImage;
    public CardView cardView;

    /**
     * The row layout must hold a CardView, an ImageView and a TextView under these ids, or a cast
     * fails.
     */
    public FolderHolder(View view) {
        super(view);

        // ============== folders
        cardView = (CardView) view.findViewById(R.id.card_view);
        ivFolderImage = (ImageView) view.findViewById(R.id.ivFolderImage);
        tvFolderName = (TextView) view.findViewById(R.id.tvFolderName);
    }
}
