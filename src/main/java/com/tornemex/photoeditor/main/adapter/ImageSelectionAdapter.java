/*
 * Backs a RecyclerView with a list of drawable resource ids. Each row is inflated from
 * item_image_selection and shows its drawable, and a tap passes that id to the callback given at
 * construction. The list can be replaced later through updateDataSet, which redraws every row.
 */
package com.tornemex.photoeditor.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornemex.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of one category's images; a tap hands the image's resource id to the callback.
 */
public class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.ViewHolder> {

    public interface CallbackRecyclerViewImageSelection {
        void selectImage(int resourceId);
    }

    private final Context context;
    private final CallbackRecyclerViewImageSelection callback;
    private List<Integer> imageResources = new ArrayList<>();

    public ImageSelectionAdapter(List<Integer> imageResources, Context context, CallbackRecyclerViewImageSelection callback) {
        this.context = context;
        this.callback = callback;
        updateDataSet(imageResources);
    }

    public void updateDataSet(List<Integer> imageResources) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null;
        // the given list itself is kept, so later changes to it appear only after another update
        // call.
        this.imageResources = imageResources == null ? new ArrayList<Integer>() : imageResources;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be an ImageView, because onBindViewHolder casts itemView to
        // one.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each bind sets a fresh listener holding this id, so a recycled holder reports the image
        // it shows now.
        final int resourceId = imageResources.get(position);
        ((ImageView) holder.itemView).setImageResource(resourceId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.selectImage(resourceId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageResources.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
