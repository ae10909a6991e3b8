/*
 * Feeds a RecyclerView with one row per book from the list passed in by the caller.
 * onCreateViewHolder inflates the book row into a BooksHolder, and onBindViewHolder copies the
 * book's name, description and author into that holder.
 */
package com.dorlatra.www.aljparentapp.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.beans.BooksBean;
import com.dorlatra.www.aljparentapp.holder.BooksHolder;

import java.util.List;

public class BooksAdaptor extends RecyclerView.Adapter<BooksHolder> {

    Context context;
    List<BooksBean> listOfBooks;

    /**
     * The raw list is kept by reference, so every element must be a BooksBean or binding fails
     * when the element is read as one.
     */
    public BooksAdaptor(Context context, List list) {
        this.context = context;
        this.listOfBooks = list;
    }

    @Override
    public BooksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params and the RecyclerView adds it itself.
        ViewGroup childGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_of_books_adaptor, parent, false);
        BooksHolder booksHolder = new BooksHolder(childGroup);
        return booksHolder;
    }

    @Override
    public void onBindViewHolder(BooksHolder holder, int position) {

        //Here we get the single book from the listOfBooks and show it in the holder
        BooksBean beans = listOfBooks.get(position);
        holder.tvBookName.setText(beans.getStrbookName());
        holder.tvBookDescription.setText(beans.getStrBookDescription());
        holder.tvBookAuthor.setText(beans.getStrBookAuthor());
        // The availability text is fixed and is not read from the book.
        holder.tvBookAvailabel.setText("Available");

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return (listOfBooks != null) ? listOfBooks.size() : 0;
    }
}
