/*
 * Fills a RecyclerView with one picture for each entry of the given image list. Picasso loads each
 * picture from the entry's path into an ImageHolder. The row layout is inflated once per holder,
 * and binding sets only the image.
 */
package com.dorlatra.www.aljparentapp.adaptor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;
import com.dorlatra.www.aljparentapp.beans.ImageBeen;
import com.dorlatra.www.aljparentapp.holder.ImageHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

    private ProgressDialog pDialog;
    private List<ImageBeen> itemList;
    private Context context;
    private Activity activity;
    public SharedPreferences sharedPreferences;

    public ImageAdapter(Context context, List<ImageBeen> itemList, Activity activity) {
        this.itemList = itemList;
        this.context = context;
        this.activity = activity;
        // Opened under the session name from SplashScreen in private mode and exposed as a public
        // field.
        sharedPreferences = context.getSharedPreferences(SplashScreen.userSession, Context.MODE_PRIVATE);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, null);
        ImageHolder rcv = new ImageHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        ImageBeen imageBeen = itemList.get(position);
        System.out.println("imageaa" + imageBeen);
        // fit waits until the ImageView is measured and scales the image to its size. centerInside
        // keeps the whole picture visible. The student placeholder shows during loading and stays
        // after a failure.
        Picasso.with(context)
                .load(imageBeen.getPath())
                .placeholder(R.drawable.student_image)
                .fit()
                .centerInside()
                .error(R.drawable.student_image)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size is called on it directly.
        return this.itemList.size();
    }

}
