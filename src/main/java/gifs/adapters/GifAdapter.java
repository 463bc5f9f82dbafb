package gifs.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elroria.callername.sms.announcer.callerid.free.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

import app.contact.media.GifItem;

public class GifAdapter extends RecyclerView.Adapter {
    private static final String TAG = "testingGifs";
    public Context context;
    public ArrayList<GifItem> gifs;
    /**
     * Compared with each item's name using equals; a null value matches no item.
     */
    public String selectedName;
    /**
     * Holds the controller built for the most recently bound selected item; each such bind
     * replaces it.
     */
    public DraweeController imageController;

    public static class GifViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView gifImage;
        public RelativeLayout userDataLayout, callButtonsLayout;
        public ImageView selectedImage;
        public ProgressBar progressBar;
        public ImageView userImage;
        public View rootView;

        public GifViewHolder(View itemView) {
            super(itemView);
            gifImage = itemView.findViewById(R.id.gifImageFinal);
            userDataLayout = itemView.findViewById(R.id.userDataRel);
            callButtonsLayout = itemView.findViewById(R.id.callButtons);
            selectedImage = itemView.findViewById(R.id.selectedImage);
            progressBar = itemView.findViewById(R.id.progressBar);
            userImage = itemView.findViewById(R.id.userImage);
            rootView = itemView;
        }
    }

    public GifAdapter(Context context, ArrayList<GifItem> gifs, String selectedName) {
        this.context = context;
        this.gifs = gifs;
        this.selectedName = selectedName;
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gifs, parent, false);
        return new GifViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GifViewHolder _holder = (GifViewHolder) holder;
        Log.d(TAG, "size adapter : " + gifs.size());
        // Brings the overlays in front of the GIF image inside their shared parent so they draw on
        // top.
        _holder.userDataLayout.bringToFront();
        _holder.selectedImage.bringToFront();
        // The same visibility values are written on every bind, so a recycled holder starts from
        // one known state.
        _holder.progressBar.setVisibility(View.GONE);
        _holder.userDataLayout.setVisibility(View.VISIBLE);
        _holder.callButtonsLayout.setVisibility(View.VISIBLE);
        // Glide loads the placeholder user icon with a circular crop into each row.
        Glide.with(context).asBitmap().load(R.drawable.ic_icon_user).apply(RequestOptions.circleCropTransform()).into(_holder.userImage);
        if (gifs.get(position).path.contains("android.resource://")) {
            if (!gifs.get(position).name.equals(selectedName)) {
                Uri uri = Uri.parse(gifs.get(position).path + gifs.get(position).name);
                _holder.gifImage.setImageURI(uri);
                // Hidden explicitly because a recycled holder may last have shown the selected
                // item with its marker visible.
                _holder.selectedImage.setVisibility(View.GONE);
            } else {
                // The selected GIF is shown animated
                _holder.selectedImage.setVisibility(View.VISIBLE);
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setUri(Uri.parse(gifs.get(position).path + gifs.get(position).name));
                // Starts the animation once it loads; the non-selected branches use setImageURI
                // and do not set this.
                builder.setAutoPlayAnimations(true);
                imageController = builder.build();
                _holder.gifImage.setController(imageController);
            }
        } else {
            // File(parent, child) inserts the separator itself, unlike the string concatenation in
            // the resource branch.
            final File file = new File(gifs.get(position).path, gifs.get(position).name);
            if (!gifs.get(position).name.equals(selectedName)) {
                _holder.selectedImage.setVisibility(View.GONE);
                _holder.gifImage.setImageURI(Uri.fromFile(file));
            } else {
                _holder.selectedImage.setVisibility(View.VISIBLE);
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setUri(Uri.fromFile(file));
                builder.setAutoPlayAnimations(true);
                imageController = builder.build();
                _holder.gifImage.setController(imageController);
            }
        }
        // A new listener on each bind captures the current position for the recycled holder.
        _holder.rootView.setOnClickListener(new GifItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }
}
