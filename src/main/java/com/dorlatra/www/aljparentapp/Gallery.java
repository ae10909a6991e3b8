/*
 * Shows photo folders in a two-column grid and, on a tap, that folder's pictures in the same
 * RecyclerView. fetchGallery keeps the raw data array in galleryArr and builds one FolderBeen per
 * entry, in the same order, so a folder's grid position is also its index in galleryArr.
 * showImages swaps in an ImageAdapter built from that entry and sets showingImages. onBackPressed,
 * which the toolbar arrow also reaches, then swaps folderAdapter back instead of leaving. That one
 * flag decides both whether a tap opens a folder and what Back does.
 */
package com.dorlatra.www.aljparentapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.adaptor.FolderAdapter;
import com.dorlatra.www.aljparentapp.adaptor.ImageAdapter;
import com.dorlatra.www.aljparentapp.beans.FolderBeen;
import com.dorlatra.www.aljparentapp.beans.ImageBeen;
import com.dorlatra.www.aljparentapp.fragmentlist.MessageFragment;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Photo folders (one per gallery type); tapping a folder shows its pictures in the same list, and
 * Back returns to the folders.
 */
public class Gallery extends AppCompatActivity {

    RecyclerView rvGallery;
    List<FolderBeen> folderBeenList;
    FolderAdapter folderAdapter;
    /**
     * The gallery types as fetched; folder i is galleryArr[i].
     */
    JSONArray galleryArr;
    /**
     * True while one folder's pictures are shown instead of the folders.
     */
    boolean showingImages = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBarId);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Photos");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed, so the arrow first goes from the pictures back to
                // the folders and only then closes the screen.
                onBackPressed();
            }
        });

        rvGallery = (RecyclerView) findViewById(R.id.rvGallery);
        rvGallery.setLayoutManager(new GridLayoutManager(this, 2));
        folderBeenList = new ArrayList<>();
        // Kept for the life of the screen, so Back can restore the folder grid without another
        // fetch.
        folderAdapter = new FolderAdapter(getApplicationContext(), folderBeenList, this);
        rvGallery.setAdapter(folderAdapter);
        rvGallery.addOnItemTouchListener(new MessageFragment.RecyclerTouchListener(getApplicationContext(), rvGallery, new MessageFragment.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // While pictures are shown, a tap gives a picture index, not a folder index, so it
                // is ignored.
                if (!showingImages) {
                    showImages(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        fetchGallery();
    }

    private void fetchGallery() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_GET_GALLERY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject dataObj = new JSONObject(response);
                    if (dataObj.getInt("status") == 0) {
                        // Kept whole so that showImages can later read a folder's images without
                        // sending another request.
                        galleryArr = dataObj.getJSONArray("data");
                        // Cleared so that a repeated fetch replaces the folders instead of
                        // appending to them.
                        folderBeenList.clear();
                        for (int i = 0; i < galleryArr.length(); i++) {
                            JSONObject type = galleryArr.getJSONObject(i);
                            JSONArray images = type.getJSONArray("images");
                            // The first picture is the folder's cover; null (not "") when the
                            // folder is empty, so Picasso shows the placeholder.
                            String cover = images.length() > 0 ? images.getJSONObject(0).getString("image_name") : null;
                            folderBeenList.add(new FolderBeen(type.getString("image_type"), cover));
                        }
                        folderAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(Gallery.this, dataObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing images array or image_name in any entry ends up here, and the
                    // folder list may be only partly filled.
                    e.printStackTrace();
                    Toast.makeText(Gallery.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("errrrrr " + error.getMessage());
                Toast.makeText(Gallery.this, "Unable to perform request try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("staff_id", "5");
                params.put("start", "0");
                return params;
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,
                getClass().getName() + " fetchGallery");
    }

    /**
     * Replaces the folders with the pictures of folder number position.
     */
    private void showImages(int position) {
        try {
            // position indexes galleryArr directly, which works because fetchGallery added the
            // folders in array order. For example, the tile at position 2 reads
            // galleryArr[2].images.
            JSONArray images = galleryArr.getJSONObject(position).getJSONArray("images");
            List<ImageBeen> imageBeenList = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                imageBeenList.add(new ImageBeen(images.getJSONObject(i).getString("image_name")));
            }
            // A new ImageAdapter on every open, while folderAdapter stays alive for Back.
            rvGallery.setAdapter(new ImageAdapter(getApplicationContext(), imageBeenList, this));
            setTitle(folderBeenList.get(position).getName());
            // Set only after the swap has succeeded, so a parse failure above leaves the folder
            // grid, the title and the flag as they were.
            showingImages = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // While pictures are shown, Back restores the folder grid and the title instead of
        // finishing the screen.
        if (showingImages) {
            showingImages = false;
            rvGallery.setAdapter(folderAdapter);
            setTitle("Photos");
        } else {
            super.onBackPressed();
        }
    }
}
