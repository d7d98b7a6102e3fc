/*
 * Runs the start screen. One button asks the system gallery for an image under a request code, and
 * the other opens the album. When a pick returns successfully with data, the chosen Uri is turned
 * into a file path and passed to MainActivity as the "pic" extra, with "index" set to 0. A
 * cancelled pick, or a result without data, starts nothing.
 */
package bravinix.autofit.frame;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * The start screen: pick a photo from the gallery into the editor, or open the album.
 */
public class FirstActivity extends Activity {

    /**
     * Request code compared in onActivityResult, so that other results reaching this activity are
     * ignored.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_activity);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstActivity.this, AlbumActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must hold. Backing out of the gallery gives RESULT_CANCELED, so the
        // editor is not opened.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Intent editor = new Intent(this, MainActivity.class);
            editor.putExtra("index", 0);
            // filePath can return null when the query yields no row; in that case the editor gets
            // a null "pic" extra.
            editor.putExtra("pic", filePath(data.getData()));
            startActivity(editor);
        }
    }

    /**
     * The picture's file path: a file Uri's own path, or a content Uri's MediaStore DATA column.
     */
    private String filePath(Uri uri) {
        // A file Uri already carries the path, so no provider is queried.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        // query may return null, and an empty cursor has no first row; in both cases path stays
        // null. The cursor is closed whenever one was returned.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
