/*
 * Holds the views of one book row, found once by id when the holder is built, so the row can be
 * filled without searching its view tree again.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.R;

public class BooksHolder extends RecyclerView.ViewHolder {
    public TextView tvBookName, tvBookDescription, tvBookAuthor,tvBookAvailabel;
    public LinearLayout llBook;

    public BooksHolder(View view) {
        super(view);
        // Each cast assumes the layout's view under that id has the cast type.
        llBook = (LinearLayout) view.findViewById(R.id.llBook);
        tvBookName = (TextView) view.findViewById(R.id.tvBookName);
        tvBookDescription = (TextView) view.findViewById(R.id.tvBookDescription);
        tvBookAuthor = (TextView) view.findViewById(R.id.tvBookAuthor);
        tvBookAvailabel = (TextView) view.findViewById(R.id.tvBookAvailabel);
    }
}
