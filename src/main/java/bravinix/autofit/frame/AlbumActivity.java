/*
 * Builds the album screen. On each creation it refills the shared static path list with the save
 * folder's .jpg files in sorted order, then shows them in a grid whose adapter reads that same
 * list. A tap passes only the grid position, as the "pos" extra, to SingleShareActivity, which
 * looks it up in the same static list. Grid and viewer therefore agree only while the list is
 * unchanged. The static activity field lets SingleShareActivity finish this screen after a delete.
 */
package bravinix.autofit.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved pictures as a grid of thumbnails. A tap opens that picture in SingleShareActivity.
 */
public class AlbumActivity extends Activity {

    /**
     * The JPEGs of the save folder. SingleShareActivity's positions index into this list.
     */
    public static List<String> imagePaths = new ArrayList<>();
    /**
     * The album on screen, which SingleShareActivity finishes after a delete.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);
        // Each new album replaces the previous reference, so a delete finishes the most recently
        // created one.
        activity = this;
        // Cleared first because the list is static and outlives the activity. Without this,
        // reopening the album would append the same files again and double the grid.
        imagePaths.clear();
        File[] files = new File(getResources().getString(R.string.app_file_path)).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read. The list then
        // stays empty and the grid shows no cells.
        if (files != null) {
            // Sorting Files orders them by path, so grid order, and with it every position handed
            // on, follows the file names rather than whatever order listFiles returns.
            Arrays.sort(files);
            for (File file : files) {
                // The extension test ignores case, so ".JPG" counts too. Other files are skipped
                // and take no position.
                if (file.getName().toLowerCase().endsWith(".jpg")) {
                    imagePaths.add(file.getPath());
                }
            }
        }
        GridView grid = (GridView) findViewById(R.id.album_grid);
        grid.setAdapter(new ThumbnailAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(AlbumActivity.this, SingleShareActivity.class);
                i.putExtra("pos", position);
                startActivity(i);
            }
        });
    }

    private class ThumbnailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = new ImageView(AlbumActivity.this);
            // Each cell is as tall as a third of the screen width, for example 360 px on a 1080 px
            // screen. The same size is passed as both decode targets below.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(SingleShareActivity.decodeSampledBitmap(imagePaths.get(position), size, size));
            return image;
        }
    }
}
