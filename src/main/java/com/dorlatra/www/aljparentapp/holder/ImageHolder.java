/*
 * Holds an image row's picture, its share and download buttons and its container, found once by id
 * so code can fill the image and attach button actions directly.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlatra.www.aljparentapp.R;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public Button share, download;
    public LinearLayout cardView;


    public ImageHolder(View view) {
        super(view);
        // ============== shade images
        image = (ImageView) view.findViewById(R.id.image);
        // Here card_view must be a LinearLayout, or the cast fails.
        cardView = (LinearLayout) view.findViewById(R.id.card_view);
        download = (Button) view.findViewById(R.id.download);
        share = (Button) view.findViewById(R.id.share);
    }
}
