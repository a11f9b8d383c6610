/*
 * Runs an image search screen: the keyboard's search action on the text field calls search, which
 * builds the request URL from the stored or default service address, shows the progress view and
 * enqueues the call on OkHttp. The images list is the same object the adapter reads, so whatever
 * fills it becomes the grid's data. A second ImageSearchCallback is the grid's tap listener. The
 * Picasso instance made in onCreate loads the thumbnails and is shut down in onDestroy, so it
 * lasts exactly as long as this activity.
 */
package com.gartavio.universal.remote.control.ai.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartavio.universal.remote.control.ai.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.cast.ItemClickSupport;
import app.listeners.ImageSearchCallback;
import models.ImageItem;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Image search: a query goes to the search service (its address is the "imageSearchUrl" setting,
 * by default R.string.image_search_url), its results fill the grid, and a tap casts that image.
 */
public class ImageSearchActivity extends AppCompatActivity implements TextView.OnEditorActionListener {
    /**
     * Shared by reference with ImageAdapter, whose constructor keeps this same list for
     * getItemCount and onBindViewHolder.
     */
    public final ArrayList<ImageItem> images = new ArrayList<>();
    public ImageAdapter adapter;
    public View progress;
    public EditText searchField;
    /**
     * One client per activity, and every search is enqueued on it.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search);
        searchField = findViewById(R.id.search_field);
        progress = findViewById(R.id.search_progress);
        RecyclerView grid = findViewById(R.id.images_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ImageAdapter(images, new Picasso.Builder(this).build());
        grid.setAdapter(adapter);
        ImageSearchCallback callback = new ImageSearchCallback(this);
        // Taps have their own callback instance, separate from the one each search makes.
        ItemClickSupport.addTo(grid).listener = callback;
        searchField.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, android.view.KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(view.getText().toString().trim());
        }
        // Returns true for every action, not only search, so the field consumes all of its editor
        // actions.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.picasso.shutdown();
    }

    /** Asks the search service for images of the query; ImageSearchCallback reads the answer. */
    public void search(String query) {
        // An empty or all-blank query (onEditorAction trims it) sends nothing and leaves the
        // progress view as it was.
        if (query.isEmpty()) {
            return;
        }
        String address = getSharedPreferences("AIRemote", MODE_PRIVATE)
                .getString("imageSearchUrl", getString(R.string.image_search_url));
        // HttpUrl.get throws IllegalArgumentException when the address is not an http or https
        // URL. addQueryParameter percent-encodes the query, so "red car" goes out as q=red%20car.
        HttpUrl url = HttpUrl.get(address).newBuilder().addQueryParameter("q", query).build();
        progress.setVisibility(View.VISIBLE);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new ImageSearchCallback(this));
    }

    /** The result tiles: each shows its image's thumbnail and name. */
    public static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<ImageItem> items;
        private final Picasso picasso;

        ImageAdapter(ArrayList<ImageItem> items, Picasso picasso) {
            this.items = items;
            this.picasso = picasso;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_search_item, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the tile; binding looks
            // up its views by id on each call.
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageItem item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.image_name)).setText(item.name);
            picasso.load(item.thumbnailUrl).into((ImageView) holder.itemView.findViewById(R.id.image_thumbnail));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
