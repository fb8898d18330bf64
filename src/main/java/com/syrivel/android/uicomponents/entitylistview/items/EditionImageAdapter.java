/*
 * Binds an edition's image names or URLs to RecyclerView rows, each showing one picture at a fixed
 * width. Bare names are decoded from the edition's local images folder, and http or https entries
 * are fetched by DownLoadImageTask. That task compares its URL with the view's plain tag so it
 * does not paint a bitmap onto a view that has since been rebound. Margins depend on the row's
 * position, and most of them are raw pixel values.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;

import java.io.InputStream;
import java.net.URL;

public class EditionImageAdapter extends RecyclerView.Adapter<EditionImageAdapter.EditionImageViewHolder> {
    private Context context;
    private int resource;
    private float imageWidth;
    private String images[];
    private String editionCode;

    /**
     * images must be non-null because getItemCount reads its length; editionCode selects the
     * release/<code>_images folder under SherpaFileUtils' root.
     */
    public EditionImageAdapter(Context context, final String editionCode, final String[] images,final float imageWidth, final int resource) {
        this.context = context;
        this.images = images;
        this.editionCode = editionCode;
        this.imageWidth = imageWidth;
        this.resource = resource;
    }

    @Override
    public EditionImageViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(resource, null);
        return new EditionImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditionImageViewHolder editionImageViewHolder, final int position) {
        final String imgName = images[position];

        // Picture Check
        if(images != null && images.length > 0) {
            // Every entry, local or remote, becomes the tag, so a download still pending for a
            // different entry sees the mismatch and is discarded.
            editionImageViewHolder.image.setTag(images[position]);
            // Local file or remote URL
            if(!images[position].startsWith("https")&&!images[position].startsWith("http")) {
                final String imagePath = SherpaFileUtils.getFileRootPath(context) + "/release/" + editionCode + "_images/" + images[position];
                editionImageViewHolder.image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }else{
                // Each bind of a remote entry starts a new download, and nothing is cached between
                // binds.
                new EditionImageAdapter.DownLoadImageTask(editionImageViewHolder.image).execute(images[position]);
            }
        }

        // Set Image Width
        editionImageViewHolder.image.getLayoutParams().width = Utils.DpToPx(context.getResources(), imageWidth);

        // With several items, the first row gets a start margin from Utils.DpToPx(-5f), middle
        // rows get -10 pixels on both sides so neighbours overlap, and the last row gets none. A
        // single row gets a 10-pixel start margin. setMarginStart and setMarginEnd take pixels, so
        // only the first case is scaled.
        if(getItemCount() > 1) {
            if (position == 0) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMarginStart(Utils.DpToPx(context.getResources(), -5f));
                editionImageViewHolder.itemView.findViewById(R.id.edition_selection_item_caroussel).setLayoutParams(params);
            } else if (position == (getItemCount() - 1)) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMarginStart(0);
                params.setMarginEnd(0);
                editionImageViewHolder.itemView.findViewById(R.id.edition_selection_item_caroussel).setLayoutParams(params);
            } else {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMarginStart(-10);
                params.setMarginEnd(-10);
                editionImageViewHolder.itemView.findViewById(R.id.edition_selection_item_caroussel).setLayoutParams(params);
            }
        } else {
            // One Item Only
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMarginStart(10);
            params.setMarginEnd(0);
            editionImageViewHolder.itemView.findViewById(R.id.edition_selection_item_caroussel).setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public class EditionImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public EditionImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.edition_image_caroussel);
        }
    }

    private class DownLoadImageTask extends AsyncTask<String,Void, Bitmap> {
        ImageView image;
        String source;

        public DownLoadImageTask(ImageView image){
            this.image = image;
        }

        //Background task
        @Override
        protected Bitmap doInBackground(String...params){
            final String imageURL = params[0];
            // source is written on the background thread and read in onPostExecute, which
            // AsyncTask runs only after doInBackground returns.
            source = imageURL;

            Bitmap bmp = null;
            try{
                final URL url = new URL(imageURL);
                try (InputStream in = url.openStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            // Uses equals, so the bitmap is applied while the tag is still this URL, including
            // after a rebind to the same URL. A null result from a failed download passes too and
            // clears the image.
            if (source == null || !source.equals(image.getTag())) {
                return;
            }
            image.setImageBitmap(result);
        }
    }
}
