/*
 * Shows the album's saved images in a swipeable pager opened at the "pos" extra of the launching
 * intent, and offers three actions on the image at lastPosition: set it as wallpaper after
 * confirmation, share it through a send chooser, or delete its file after confirmation and reopen
 * the album screen. The image list is the static AlbumActivity.imagePaths, and lastPosition is
 * kept current by the pager's onPageScrolled callback. decodeSampledBitmap shrinks the file to
 * screen size before it becomes the wallpaper, and showInterstitialAd loads a full-screen ad when
 * a network is connected and shows it once loaded.
 */
package bravinix.autofit.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class SingleShareActivity extends Activity {

    ViewPager viewPager;
    Button deleteButton, shareButton, wallpaperButton;
    Bundle extras;
    String currentPath;
    int screenWidth,screenHeight;
    /**
     * Starts from the intent's "pos" extra and is re-read from the pager during scroll
     * adjustments.
     */
    private int currentPosition=0;
    /**
     * Position from the latest onPageScrolled call, starting at 0; the wallpaper, share and delete
     * handlers all read the path at this index.
     */
    private int lastPosition=0;
    WallpaperManager wallpaperManager;

    volatile boolean ready = true;

    /**
     * Decodes in two passes over the file: first only the bounds, then the pixels at the chosen
     * power-of-two sample size. Returns null when the file can't be opened or read.
     */
    public static Bitmap decodeSampledBitmap(String filepath, int reqWidth,
                                             int reqHeight) {
        Bitmap bitmap = null;
        try {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            int scale = 1;
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(filepath);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            // Doubles the scale while halving again would still leave both sides at least the
            // requested size. Example: a 3024 by 4032 image for a 1080 by 1920 screen: 1512 and
            // 2016 both fit, so scale becomes 2; then 756 is under 1080, so the loop stops and the
            // image decodes at 1512 by 2016.
            while ((options.outWidth / scale / 2 >= reqWidth)
                    && (options.outHeight / scale / 2 >= reqHeight)) {
                scale *= 2;
            }
            final BitmapFactory.Options pixelOptions = new BitmapFactory.Options();
            pixelOptions.inSampleSize = scale;
            // A second stream is opened because the first was read for the bounds and then closed.
            FileInputStream pixels = new FileInputStream(filepath);
            bitmap = BitmapFactory.decodeStream(pixels, null, pixelOptions);
            pixels.close();

        } catch (IOException e) {

        }
        // Null here is turned into an error toast by the wallpaper handler.
        return bitmap;
    }

    /**
     * True only when an active network exists and reports both available and connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager
                .getActiveNetworkInfo().isAvailable() || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Does nothing offline; otherwise creates an ad for the R.string.fb_full placement id and
     * shows it from onAdLoaded, so it appears only after loading completes.
     */
    public void showInterstitialAd() {

        if (isNetworkAvailable()) {
            final InterstitialAd interstitial = new InterstitialAd(this, getResources().getString(R.string.fb_full));

            interstitial.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // show the ad as soon as it is ready
                    if (interstitial != null && interstitial.isAdLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });


            // Loading starts after the listener is set, so onAdLoaded is delivered to it.
            interstitial.loadAd();

        }

    }


    /**
     * The launching intent must carry extras, since getExtras is used without a check; a missing
     * "pos" key gives 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_share);
        ImageView backIcon = (ImageView) this.findViewById(R.id.icon_back);
        ImageView saveIcon = (ImageView) this.findViewById(R.id.icon_save);
        saveIcon.setVisibility(View.GONE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AlbumActivity as a new screen without finishing this one.
                Intent i = new Intent(SingleShareActivity.this, AlbumActivity.class);
                startActivity(i);
            }
        });
        extras = getIntent().getExtras();
        currentPosition = extras.getInt("pos");

        viewPager = (ViewPager) findViewById(R.id.albumPager);
        // The pager and all three action handlers index the same static list, so positions match
        // between them.
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, AlbumActivity.imagePaths);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Screen size in pixels serves as the decode target and the desired wallpaper dimensions.
        screenHeight=metrics.heightPixels;
        screenWidth=metrics.widthPixels;

        deleteButton = (Button) findViewById(R.id.btn_delete);
        shareButton = (Button) findViewById(R.id.btn_share);
        wallpaperButton = (Button) findViewById(R.id.btn_wallpaper);

        // Returning false leaves the touch to the pager's own handling, so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event){
            if(event.getAction()==MotionEvent.ACTION_UP){
            }
            return false;
        }});

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Pixel offsets from every scroll callback since the last adjustment.
            ArrayList<Integer> offsets = new ArrayList<Integer>();
            // dragging starts true, so a settle reported before any other scroll state queues
            // nothing.
            private boolean dragging=true,pendingAdjust=false;

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The list grows on each callback until an adjustment replaces it with an empty
                // one.
                offsets.add(positionOffsetPixels);
                lastPosition=position;
                // With fewer than three offsets, get(2) throws and the catch swallows it, leaving
                // pendingAdjust set so the check repeats on a later callback.
                try {
                    if (pendingAdjust) {
                        // compare an early offset with the latest one to tell the scroll direction
                        if (offsets.get(2) < offsets.get(offsets.size() - 1)) {
                            currentPosition = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentPosition++);
                        } else if (offsets.get(2) > offsets.get(offsets.size() - 1)) {
                            currentPosition = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(currentPosition--);
                        }


                        pendingAdjust = false;
                        offsets = new ArrayList<Integer>();
                    }
                }catch (Exception e){}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // a settle that follows another state queues an adjustment
                if(!dragging &&state==ViewPager.SCROLL_STATE_SETTLING){
                    dragging=true;
                    pendingAdjust=true;
                }else{
                    // Any other state, or a settle while dragging is true, clears dragging, so a
                    // typical drag, settle, idle sequence queues one adjustment.
                    dragging=false;
                }
            }
        });


        wallpaperManager = WallpaperManager.getInstance(this);


        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        SingleShareActivity.this);

                dialogBuilder
                        .setMessage("Are you sure,You set this image as wallpaper?");

                dialogBuilder.setPositiveButton("yes",
                        new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The path is looked up when Yes is pressed, using
                                    // lastPosition at that moment.
                                    currentPath=AlbumActivity.imagePaths.get(lastPosition);
                                    // Decoding scaled to the screen keeps a large photo from being
                                    // loaded at full size.
                                    Bitmap bitmap = decodeSampledBitmap(currentPath, screenWidth, screenHeight);
                                    // FileNotFoundException is an IOException, so a null bitmap
                                    // reaches the same catch and shows the error toast.
                                    if (bitmap == null) throw new FileNotFoundException(currentPath);
                                    wallpaperManager.setBitmap(bitmap);
                                    wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                                    Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                dialogBuilder
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Choosing No closes this whole screen, not just the dialog.
                                SingleShareActivity.this.finish();
                            }
                        });

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

            }


        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpg");
                String app_name = getResources().getString(R.string.app_name);
                intent.putExtra(Intent.EXTRA_SUBJECT, app_name);
                // The message carries a store link built from this app's package name.
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey!"
                                + "\nTry this awesome app "
                                + "\'"
                                + app_name
                                + "\' at"
                                + "\nhttps://play.google.com/store/apps/details?id="
                                + getPackageName()
                                + "\nThis photo Frame has been shared with you.."
                                + "\n");


                currentPath = AlbumActivity.imagePaths.get(lastPosition);
                // The image is attached as a file Uri built directly from its path.
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(currentPath)));
                startActivity(Intent.createChooser(intent, "Share Via"));
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The ad starts loading before the dialog opens and may appear over it once
                // loaded.
                showInterstitialAd();
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
                        SingleShareActivity.this);
                deleteDialog.setTitle("Confirm Exit...");
                deleteDialog
                        .setMessage("Are you sure, you want to delete?");
                // The positive slot is labeled NO and only dismisses; the negative slot labeled
                // YES performs the delete.
                deleteDialog.setPositiveButton("NO",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                deleteDialog.setNegativeButton("YES",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                currentPath = AlbumActivity.imagePaths.get(lastPosition);
                                new File(currentPath).delete();
                                dialog.dismiss();
                                // Finishes the album screen held in AlbumActivity.activity, starts
                                // a new AlbumActivity, then finishes this screen.
                                AlbumActivity.activity.finish();


                                Intent i = new Intent(
                                        SingleShareActivity.this,
                                        AlbumActivity.class);

                                startActivity(i);
                                SingleShareActivity.this.finish();

                            }
                        });
                // Back presses and outside taps can't close the dialog, so one of its two buttons
                // must be chosen.
                deleteDialog.setCancelable(false);
                deleteDialog.show();
            }
        });

    }
}
