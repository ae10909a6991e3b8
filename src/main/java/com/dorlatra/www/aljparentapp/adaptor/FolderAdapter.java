/*
 * Shows folders in a RecyclerView, each row holding the folder's name and a picture loaded with
 * Picasso from the folder's image path. Binding reads only the list given at construction. The
 * constructor also opens the user session preferences and exposes them to callers through a public
 * field.
 */
package com.dorlatra.www.aljparentapp.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;
import com.dorlatra.www.aljparentapp.beans.FolderBeen;
import com.dorlatra.www.aljparentapp.holder.FolderHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderHolder>{

    private List<FolderBeen> itemList;
    private Context context;
    private Activity activity;
    public SharedPreferences sharedPreferences;


    public FolderAdapter(Context context, List<FolderBeen> itemList, Activity activity) {
        this.itemList = itemList;
        this.context = context;
        this.activity = activity;
        // Opened under the session name from SplashScreen in private mode, so only this app can
        // read it.
        sharedPreferences = context.getSharedPreferences(SplashScreen.userSession, Context.MODE_PRIVATE);
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, null);
        FolderHolder rcv = new FolderHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        FolderBeen folderBeen = itemList.get(position);
        holder.tvFolderName.setText(folderBeen.getName());
        // The app logo shows while the image loads and stays if loading fails. Picasso ties the
        // request to the ImageView, so a recycled row drops its earlier load.
        Picasso.with(context)
                .load(folderBeen.getImagePath())
                .placeholder(R.drawable.applogo)
                .error(R.drawable.applogo)
                .into(holder.ivFolderImage);
    }

    @Override
    public int getItemCount() {
        // The list must not be null here.
        return this.itemList.size();
    }

}
