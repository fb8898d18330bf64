/*
 * Binds a list of Edition objects to RecyclerView rows that show the title, "city, country", a
 * reformatted start date and a logo, and opens EditionDetailActivity with the edition when the
 * logo is tapped. The logo is decoded from the edition's local images folder when the first image
 * entry is a bare name. Otherwise it is fetched from the network by DownLoadImageTask, while
 * DownloadEditionImagesUpdateDB rebuilds that folder from all the image URLs and records the saved
 * file names through EditionTrackingProvider. Both are AsyncTasks started from onBindViewHolder,
 * and a view tag keyed by R.id.edition_big_logo ties each pending logo download to the bind that
 * started it.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;
import com.syrivel.infrastructure.android.activity.EditionDetailActivity;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class EditionAdapter extends RecyclerView.Adapter<EditionAdapter.EditionViewHolder> {
    private Context context;
    private int resource;
    private List<Edition> editionList;
    private float imageWidth, margin;

    public EditionAdapter(Context context, int resource, List<Edition> editionList, final float imageWidth, final float margin) {
        this.context = context;
        this.resource = resource;
        this.editionList = editionList;
        this.imageWidth = imageWidth;
        // The stored margin is five less than the value passed in, so a margin of 20 becomes 15
        // before Utils.DpToPx converts it for the edge items.
        this.margin = margin - 5;
    }

    @Override
    public EditionViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with a null parent drops the root layout's own layout_ attributes, and the
        // widths and margins that matter are set later in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(resource, null);
        return new EditionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditionViewHolder editionViewHolder, final int position) {
        final Edition edition = editionList.get(position);

        editionViewHolder.editionTitle.setText(edition.getTitle());
        editionViewHolder.editionLocation.setText(edition.getVenueCity() + ", " + edition.getVenueCountry());

        // Date Format
        try {
            // The start date is parsed as yyyy-MM-dd and shown with the full month name, a
            // two-digit day and the year; if parsing fails the date view is left untouched.
            final SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            Date date = simpleDate.parse(edition.getStartDate());
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            String dateString = dateFormat.format(date);
            editionViewHolder.editionDate.setText(dateString);
        } catch (ParseException e) {
        }

        // Picture Check
        final String images[] = edition.getImages();
        // Only the first image serves as the logo; a null or empty array takes the placeholder
        // branch.
        if(images != null && images.length > 0) {
            // Get Path
            final String imagePath = SherpaFileUtils.getFileRootPath(context) + "/release/" + edition.getCode() + "_images/";
            // Any entry not starting with http, a test that also covers https, is treated as a
            // file name inside the edition's local images folder.
            if(!images[0].startsWith("https")&&!images[0].startsWith("http")) {
                final String logoURI = imagePath + images[0];
                // Clearing the tag makes a logo download still pending from an earlier bind of
                // this view discard its result, so it cannot replace the local image.
                editionViewHolder.imageLogo.setTag(R.id.edition_big_logo, null);
                editionViewHolder.imageLogo.setImageBitmap(BitmapFactory.decodeFile(logoURI));
            }else{
                // The URL is stored as the tag before the task is built because DownLoadImageTask
                // captures the tag in its constructor and later applies its bitmap only if the
                // view still holds that same object.
                editionViewHolder.imageLogo.setTag(R.id.edition_big_logo, images[0]);
                new EditionAdapter.DownLoadImageTask(editionViewHolder.imageLogo).execute(images[0]);
                // Every bind of an edition with remote images also starts a full re-download of
                // all of them into the local folder, replacing what was there.
                final EditionAdapter.DownloadEditionImagesUpdateDB downloadEdtiionUpdateDb = new EditionAdapter.DownloadEditionImagesUpdateDB(context,edition.getCode());

                downloadEdtiionUpdateDb.execute(images);
            }
        } else {
            editionViewHolder.imageLogo.setTag(R.id.edition_big_logo, null);
            editionViewHolder.imageLogo.setImageResource(R.drawable.no_image);
        }

        // Set Image Width
        editionViewHolder.imageLogo.getLayoutParams().width = Utils.DpToPx(context.getResources(), imageWidth);

        // Set Margin Size
        if(getItemCount() > 1) {
            if (position == 0) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMarginStart(Utils.DpToPx(context.getResources(), margin));
                // First Item
                editionViewHolder.itemView.findViewById(R.id.edition_selection_item_content_main).setLayoutParams(params);
            } else if(position == (getItemCount() - 1)) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMarginEnd(Utils.DpToPx(context.getResources(), margin));
                editionViewHolder.itemView.findViewById(R.id.edition_selection_item_content_main).setLayoutParams(params);
            } else {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMarginStart(0);
                params.setMarginEnd(0);
                editionViewHolder.itemView.findViewById(R.id.edition_selection_item_content_main).setLayoutParams(params);
            }
        } else {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMarginStart(Utils.DpToPx(context.getResources(), (margin)));
            params.setMarginEnd(Utils.DpToPx(context.getResources(), (margin)));
            editionViewHolder.itemView.findViewById(R.id.edition_selection_item_content_main).setLayoutParams(params);
        }

        // On Click Listener
        editionViewHolder.imageLogo.setOnClickListener(v -> {
            final Intent intent = new Intent(context, EditionDetailActivity.class);
            intent.putExtra("edition", edition);
            // This flag lets startActivity succeed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return editionList.size();
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The appended
     * separator means a sibling such as release_x does not count as inside release, and the base
     * folder itself also fails the test.
     */
    private static boolean isInsideFolder(final File base, final File target) throws IOException {
        final String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    public class EditionViewHolder extends RecyclerView.ViewHolder {
        ImageView imageLogo;
        TextView editionTitle, editionDate, editionLocation;
        public EditionViewHolder(View itemView) {
            super(itemView);
            imageLogo = (ImageView) itemView.findViewById(R.id.edition_big_logo);
            editionTitle = (TextView) itemView.findViewById(R.id.edition_title);
            editionDate = (TextView) itemView.findViewById(R.id.edition_date);
            editionLocation = (TextView) itemView.findViewById(R.id.edition_location);
        }
    }

    /**
     * Runs off the main thread and returns a status string that onPostExecute ignores. Any
     * exception ends the task at that point, is logged through Timber, and leaves the tracking
     * table unchanged.
     */
    private class DownloadEditionImagesUpdateDB extends AsyncTask<String, String, String> {
        private Context context;
        private String editionCode;

        public DownloadEditionImagesUpdateDB(Context context, final String editionCode) {
            this.context = context;
            this.editionCode = editionCode;
        }

        @Override
        protected String doInBackground(String...arrImages) {
            try {
                // Download Images
                final String destinationPath = SherpaFileUtils.getFileRootPath(context)+"/release/"+editionCode+"_images/";

                // Remove Existing
                File FolderToDelete = new File(destinationPath);
                final File releaseFolder = new File(SherpaFileUtils.getFileRootPath(context)+"/release/");
                // Checking before deleting keeps an edition code with path segments from sending
                // deleteDirectory outside the release folder.
                if(!isInsideFolder(releaseFolder, FolderToDelete)) {
                    throw new IOException("Invalid edition folder: " + editionCode);
                }
                if(FolderToDelete.isDirectory()) {
                    FileUtils.deleteDirectory(FolderToDelete);
                }

                // Loop Images & Create List
                final String editionImages[] = new String[arrImages.length];
                // The folder is recreated empty so the loop below has somewhere to write.
                FolderToDelete.mkdirs();
                for(int i=0; i<arrImages.length; ++i) {
                    // The name is the text after the last slash. A URL ending in a slash gives an
                    // empty name, which resolves to the folder itself, fails the containment check
                    // and aborts the task.
                    final String fileName = arrImages[i].substring(arrImages[i].lastIndexOf('/') + 1);
                    final File outputFile = new File(destinationPath+fileName);
                    if(!isInsideFolder(FolderToDelete, outputFile)) {
                        throw new IOException("Invalid image file name: " + fileName);
                    }
                    final URL url = new URL(arrImages[i]);
                    final URLConnection connection = url.openConnection();
                    connection.connect();

                    // Input Stream
                    try (final InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         // Out Stream
                         final OutputStream output = new FileOutputStream(outputFile)) {

                        // Copies in 1024-byte chunks until read returns -1 at end of stream;
                        // try-with-resources closes both streams even when a write throws.
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                        output.flush();
                    }

                    // Only the bare file name is recorded, the same form that onBindViewHolder's
                    // local branch joins onto this folder path.
                    editionImages[i] = fileName;
                }

                // Entering into Database
                EditionTrackingProvider.updateImagesEdtTbl(context, editionCode, StringUtils.arrayStrToSingleStr(editionImages));

                return "Images Downloaded";
            }catch (Exception e){
                Timber.e(e);
            }
            return "Error on downloading Images!";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Fetches one bitmap by URL in the background. A failed download or undecodable data yields
     * null, which onPostExecute still applies if the tag check passes, clearing the image.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void, Bitmap> {
        ImageView imageView;
        private final Object boundTag;

        public DownLoadImageTask(ImageView imageView){
            this.imageView = imageView;
            this.boundTag = imageView.getTag(R.id.edition_big_logo);
        }

        //Background task
        @Override
        protected Bitmap doInBackground(String...params){
            final String imageURL = params[0];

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
            // This is an identity comparison, so the result is dropped once the view has been
            // rebound and its tag replaced with null or another URL string.
            if (imageView.getTag(R.id.edition_big_logo) != boundTag) {
                return;
            }
            imageView.setImageBitmap(result);
        }
    }
}
