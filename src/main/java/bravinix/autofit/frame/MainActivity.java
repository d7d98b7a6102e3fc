/*
 * Drives a photo-editing screen: it reads an image path from the launching intent, decodes that
 * file twice into downsampled, EXIF-rotated bitmaps, and shows one of them in a FramedImageView
 * inside galleryLayout. The frame, effect and sticker icons each put a fresh adapter into the one
 * shared RecyclerView; an effect tap filters rotatedBitmap and replaces the shown image. The text
 * icon opens a dialog whose EditText, colour picker and font row set textColor and lead to
 * drawTextSticker, which adds the rendered text to galleryLayout as a FramedStickerView. Saving
 * draws the gallery layout into a JPEG, writes it under the app's file path and asks the media
 * scanner to index it. Interstitial ads are requested at several of these steps and show
 * themselves as soon as they load.
 */
package bravinix.autofit.frame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class MainActivity extends Activity
{
  /**
   * index is read from the launching intent in onCreate; textColor is the colour drawTextSticker
   * paints with and is kept in step with the picker by applyTextColor.
   */
  int mode = 1, index = 0, textColor = Color.BLACK;
  int screenHeight;
  int screenWidth;
  /**
   * Source of sticker view ids in addSticker, so stickers get 1000, 1001 and so on in the order
   * they are added.
   */
  int nextViewId = 1000;



  ImageView mainImage, frameIcon, effectIcon, saveIcon,backIcon,textIcon,stickerIcon;
  ViewGroup imageLayout;
  public EditText textInput;

  /**
   * When true, back press, a tap on the framed image and save each leave edit mode through
   * exitEditMode before doing anything else.
   */
  boolean editMode = false;
  private FrameGridAdapter frameGridAdapter;
  private StickerAdapter stickerAdapter;
  private InterstitialAd interstitialAd;


  /**
   * Static, so it is shared by every instance and read without one; onCreate points it at the same
   * directory path that saveBitmap writes into.
   */
  public static File saveDir;
  String picPath;
  /**
   * rotatedBitmap is the decode sampled by file size and is the source for every colour effect;
   * baseBitmap is the decode bounded to 700 by 500 and shown first; originalBitmap refers to that
   * same object and is what gets recycled; effectBitmap holds the latest filtered result.
   */
  Bitmap effectBitmap, rotatedBitmap, baseBitmap, originalBitmap;
  EffectAdapter effectAdapter;
  RecyclerView recyclerView;
  public LineColorPicker colorPicker;
  RelativeLayout galleryLayout;
  FramedImageView framedImage;

  LinearLayout saveLine;
  IndexHolder indexHolder; FrameEntry frameEntry;
  ResourceHolder resourceHolder; Context context;




  /**
   * Palette for the text dialog's colour picker, parsed with Color.parseColor each time the dialog
   * opens; the first entry is preselected.
   */
  String[] colorHexes =
      {
          "#D50000",
          "#FF1744",
          "#FF5252",
          "#FF8A80",
          "#C51162",
          "#F50057",
          "#FF4081",
          "#FF80AB",
          "#AA00FF",
          "#D500F9",
          "#E040FB",
          "#EA80FC",
          "#6200EA",
          "#651FFF",
          "#7C4DFF",
          "#B388FF",
          "#304FFE",
          "#3D5AFE",
          "#536DFE",
          "#8C9EFF",
          "#2962FF",
          "#2979FF",
          "#448AFF",
          "#82B1FF",
          "#0091EA",
          "#00B0FF",
          "#40C4FF",
          "#80D8FF",
          "#00B8D4",
          "#00E5FF",
          "#18FFFF",
          "#84FFFF",
          "#00BFA5",
          "#1DE9B6",
          "#64FFDA",
          "#A7FFEB",
          "#00C853",
          "#00E676",
          "#69F0AE",
          "#B9F6CA",
          "#64DD17",
          "#76FF03",
          "#B2FF59",
          "#CCFF90",
          "#AEEA00",
          "#C6FF00",
          "#EEFF41",
          "#F4FF81",
          "#FFD600",
          "#FFEA00",
          "#FFFF00",
          "#FFFF8D",
          "#FF6D00",
          "#FF9100",
          "#FFAB40",
          "#FFD180",
          "#DD2C00",
          "#FF3D00",
          "#FF6E40",
          "#FF9E80",
          "#5D4037",
          "#795548",
          "#A1887F",
          "#37474F",
          "#546E7A",
          "#78909C",
          "#B0BEC5",
          "#212121",
          "#616161",
          "#9E9E9E",
          "#E0E0E0",
          "#FAFAFA" };



  volatile boolean running = true;







  /**
   * textInput must already point at a dialog's EditText, which is only assigned when the text
   * dialog opens; keeping textColor in step means the sticker matches the colour shown while
   * typing.
   */
  private void applyTextColor(int color)
  {
    textInput.setTextColor(color);
    textColor = color;
  }


  /**
   * Encodes into memory first, then writes the bytes to a file named from a yyyyMMdd_HHmmss
   * timestamp plus "_Image.jpg"; two saves within the same second get the same name and the second
   * write replaces the first file's contents.
   */
  private void saveBitmap(Bitmap bitmap)
  {
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageName = timeStamp + "_Image";
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Quality 100 is the highest JPEG setting; the whole encoded image is held in the byte stream
    // before any file is touched.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    // The directory path comes from a string resource and is created with all its parents when it
    // is not yet a directory.
    File mediaStorageDir = new File(this.getResources().getString(R.string.app_file_path));
    if (!mediaStorageDir.isDirectory())
    {
      mediaStorageDir.mkdirs();

    }
    // savedFile is set before writing, so it names the last file attempted even when the write
    // below fails.
    savedFile = new File(mediaStorageDir, imageName + ".jpg");
    try
    {
      savedFile.createNewFile();
      FileOutputStream file = new FileOutputStream(savedFile);
      file.write(bytes.toByteArray());
      file.close();
      // The scan and the success toast run only after the bytes were written and the stream
      // closed; an IOException skips both and only prints the stack trace.
      scanFile(savedFile);
      Toast.makeText(this.getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_LONG).show();
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Doubles the sample size while both half-dimensions divided by it still exceed the request, so
   * the result is a power of two and the decode stays at least reqWidth by reqHeight. Example with
   * 4000x3000 and 700x500: halves 2000 and 1500 give 1 to 2, then 1000 and 750 give 2 to 4, then
   * 500 is not above 700, so 4 is returned and the decode is 1000x750. Images within the bounds in
   * both dimensions get 1.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
  {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;
    if (height > reqHeight || width > reqWidth)
    {
      final int halfHeight = height / 2;

      final int halfWidth = width / 2;
      while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
      {
        inSampleSize *= 2;
      }

    }
    return inSampleSize;

  }

  /**
   * Renders text at size 100 in the chosen font and textColor onto a bitmap sized to fit it, then
   * adds that bitmap as a sticker. fontId indexes fontFiles, which matches the font row's adapter
   * positions.
   */
  private void drawTextSticker(String text, int fontId)
  {
    // A missing font asset or empty text makes a step below throw; the catch swallows it and no
    // sticker is added.
    try
    {
      Typeface font = Typeface.createFromAsset(getAssets(), fontFiles[fontId]);
      Paint paint = new Paint();
      paint.setTextSize(100);
      paint.setTypeface(font);

      paint.setColor(textColor);
      paint.setTextAlign(Paint.Align.LEFT);
      // Width is the measured advance of the text rounded to the nearest pixel; empty text gives
      // 0, which Bitmap.createBitmap rejects.
      int w = (int) (paint.measureText(text) + 0.5f);
      // Height is the descent plus the rounded ascent height plus 50 extra pixels of room below
      // the text.
      int h = (int) (paint.descent() + (int) (-paint.ascent() + 0.5f) + 50);
      // Placing the baseline at the rounded negated ascent puts the tops of the tallest glyphs at
      // y 0.
      int baseline = (int) (-paint.ascent() + 0.5f);
      Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);
      canvas.drawText(text, 0, baseline, paint);
      BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
      addSticker(drawable);
    }
    catch (Exception e)
    {
    }

  }

  /**
   * Adds a sticker showing the drawable to galleryLayout. A touch on it deselects all stickers
   * before it selects itself.
   */
  void addSticker(Drawable drawable)
  {
    FramedStickerView frmSticker = new FramedStickerView(MainActivity.this);

    // the sticker view exposes its image through a shared static field
    FramedStickerView.stickerImage.setImageDrawable(drawable);
    galleryLayout.addView(frmSticker);
    // The id is assigned after the view is added; galleryLayout keeps stickers in the order they
    // were added.
    frmSticker.setId(nextViewId++);
    frmSticker.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        deselectAllStickers();
      }
    });
  }

  /**
   * The scanner indexes the saved file so gallery apps can list it; passing null mime types lets
   * it infer the type from the extension, and the empty completion callback means nothing waits
   * for the scan.
   */
  private void scanFile(File path)
  {

    MediaScannerConnection.scanFile(this, new String[]
        { path.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
      public void onScanCompleted(String path, Uri uri)
      {

      }
    });
  }

  /**
   * Stickers are deselected before the flag is cleared, so leaving edit mode always leaves no
   * sticker selected.
   */
  private void exitEditMode()
  {
    deselectAllStickers();
    editMode = false;

  }

  /**
   * Draws the view at its current laid-out size into an RGB_565 bitmap, which has no alpha
   * channel; a view that has not been laid out has width or height 0 and Bitmap.createBitmap
   * throws.
   */
  public static Bitmap viewToBitmap(View view)
  {

    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    view.draw(canvas);
    return bitmap;
  }

  /**
   * Returns the byte length of a plain file, or for a directory the sum over every entry found by
   * a breadth-first walk with dirlist as the queue; null or missing paths give 0.
   */
  public long fileSize(File file)
  {
    long size = 0;
    if (file != null && file.exists())
    {
      if (file.isDirectory())
      {
        LinkedList<File> dirlist = new LinkedList<File>();
        dirlist.add(file);
        while (!dirlist.isEmpty())
        {
          File dirCurrent = dirlist.remove(0);
          File[] fileList = dirCurrent.listFiles();
          // listFiles returns null for a directory that cannot be read, and that directory is
          // skipped rather than stopping the walk.
          if (fileList == null)
            continue;
          if (fileList.length > 0)
          {
            for (File f : fileList)
            {
              // The length is added before the directory test, so subdirectory entries contribute
              // their own reported length as well as their contents.
              size = size + f.length();
              if (f.isDirectory())
              {
                dirlist.add(f);
              }
            }
          }
        }
      }
      else
      {
        size = file.length();
      }
    }

    return size;
  }

  /**
   * Touches that no child view consumes reach the activity and clear every sticker's selection.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    deselectAllStickers();

    return super.onTouchEvent(event);
  }

  @Override
  public void onBackPressed()
  {
    // In edit mode back only leaves edit mode and the activity stays open.
    if (editMode)
    {
      exitEditMode();
    }
    else
    {
      // Outside edit mode the bitmap is recycled here, and again in onDestroy when the activity
      // finishes. The frame view lets go of it first, as it may still draw while the screen leaves.
      framedImage.setImage(null);
      originalBitmap.recycle();
      System.gc();
      super.onBackPressed();
    }

  }


  @Override
  protected void onDestroy()
  {
    originalBitmap.recycle();
    System.gc();
    super.onDestroy();

  }

  /**
   * Views and bitmaps are looked up and decoded here before any listener can fire; every handler
   * below relies on galleryLayout, framedImage and recyclerView being assigned first.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.main_activity);

    // One RecyclerView serves frames, effects and stickers; each icon replaces its layout manager
    // and adapter.
    recyclerView = (RecyclerView) findViewById(R.id.effect_frame_sticker_recyclerview);
    context = getApplicationContext();
    textIcon = (ImageView) findViewById(R.id.icon_text);
    stickerIcon = (ImageView) findViewById(R.id.icon_sticker);

    galleryLayout = (RelativeLayout) findViewById(R.id.galleryImageLayout);
    framedImage = (FramedImageView) findViewById(R.id.frmImage);
    backIcon = (ImageView) findViewById(R.id.icon_back);
    // Starts FirstActivity on top without finishing this activity, so the bitmaps here stay alive
    // until it is destroyed.
    backIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent in = new Intent(MainActivity.this,FirstActivity.class);
        startActivity(in);
      }
    });
    // A tap on the framed image clears sticker selection and, only when edit mode was on, also
    // leaves it and requests a Facebook interstitial.
    framedImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        deselectAllStickers();
        if (editMode)
        {
          exitEditMode();
          showFacebookInterstitial();

        }
      }
    });
    textIcon.setOnClickListener(new View.OnClickListener()
    {
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public void onClick(View v)
      {
        // The Google interstitial loads in the background and shows itself when loaded, so it can
        // appear over the dialog opened below.
        initInterstitial();
        // A new dialog is built on every tap, and the textInput and colorPicker fields are
        // repointed to its views; applyTextColor and the font click handler use whichever dialog
        // opened last.
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.text_dialog);

        // Stretches the dialog window to the full screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textInput = (EditText) dialog.findViewById(R.id.edtText);

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
            InputMethodManager.SHOW_FORCED, 0);
        // The Done key only hides the keyboard; the sticker is made by tapping a font.
        textInput.setOnEditorActionListener(new EditorActionListener());

        // The list is filled anew on every opening, so the adapter sees the 14 fonts once each, in
        // fontFiles order.
        imagePaths.clear();
        for (int i = 0; i < fontFiles.length; i++)
        {
          ImagePath fontpaths = new ImagePath(fontFiles[i]);
          imagePaths.add(fontpaths);
        }

        colorPicker = (LineColorPicker) dialog.findViewById(R.id.picker);

        // Colours are parsed again on each opening, in colorHexes order.
        int[] colors = new int[colorHexes.length];
        for (int i = 0; i < colors.length; ++i)
        {
          colors[i] = Color.parseColor(colorHexes[i]);
        }

        colorPicker.setColors(colors);
        colorPicker.setSelectedColor(colors[0]);

        // Copying the preselected colour into textColor means a sticker made without touching the
        // picker still uses the first palette colour.
        int color = colorPicker.getColor();
        textInput.setTextColor(color);
        applyTextColor(color);

        OnColorChangedListener colorListener = new OnColorChangedListener()
        {
          @Override
          public void onColorChanged(int c)
          {
            // Logs the chosen colour in hex before applying it.
            Log.d("ShiftPicker", "Selected color " + Integer.toHexString(c));
            applyTextColor(c);

          }
        };
        colorPicker.setOnColorChangedListener(colorListener);
        LinearLayoutManager linearmanager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        final RecyclerView fontRecycler = (RecyclerView) dialog.findViewById(R.id.font_recyclerview);
        fontRecycler.setLayoutManager(linearmanager);
        // The adapter gets the text at construction time, but its click handler reads the current
        // text from textInput instead.
        String text = textInput.getText().toString();
        FontAdapter adapter = new FontAdapter(context, imagePaths, text, galleryLayout, dialog, fontRecycler);
        fontRecycler.setAdapter(adapter);
        // The font row and picker stay hidden until the first text change; afterTextChanged then
        // shows them and they stay visible even if the text is cleared again.
        fontRecycler.setVisibility(View.INVISIBLE);
        colorPicker.setVisibility(View.INVISIBLE);
        textInput.addTextChangedListener(new TextWatcher()
        {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
          {

          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
          {

          }

          @Override
          public void afterTextChanged(Editable editable)
          {
            fontRecycler.setVisibility(View.VISIBLE);
            colorPicker.setVisibility(View.VISIBLE);
          }
        });
        dialog.show();
      }

    });

    // Stores the display size in pixels for later layout use.
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    screenHeight = displaymetrics.heightPixels;
    screenWidth = displaymetrics.widthPixels;
    // Same view id as galleryLayout, so the saved capture contains the framed image together with
    // every sticker added to it.
    imageLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);
    mainImage = (ImageView) findViewById(R.id.mainImage);

    frameIcon = (ImageView) findViewById(R.id.icon_frame);
    effectIcon = (ImageView) findViewById(R.id.icon_effect);
    saveIcon = (ImageView) findViewById(R.id.icon_save);

    Intent secondIntent = getIntent();

    // getExtras is read without a null check, so this activity expects to be started with extras;
    // the image path comes from the "pic" extra for any index.
    index = secondIntent.getExtras().getInt("index");
    if (index == 0)
    {
      picPath = secondIntent.getExtras().getString("pic");
    }
    else
    {
      picPath = secondIntent.getExtras().getString("pic");
    }
    // The same file is decoded twice with different sample sizes: rotatedBitmap feeds the effects,
    // baseBitmap is shown now.
    rotatedBitmap = loadRotatedBitmap(picPath);
    baseBitmap = loadBitmap(picPath);
    originalBitmap = baseBitmap;
    framedImage.setImage(baseBitmap);

    // frameEntries and resourceHolders each receive one entry per frameIds element, 20 in total,
    // in the same order; they are filled only here, once per activity.
    for (int i = 0; i < frameIds.length; i++)
    {
      frameEntry = new FrameEntry(frameIds[i]);
      frameEntries.add(frameEntry);
    }
    for (int i = 0; i < frameIds.length; i++)
    {
      resourceHolder = new ResourceHolder(frameIds[i]);
      resourceHolders.add(resourceHolder);
    }

    // Each tap requests a Facebook interstitial, when online, and builds a new FrameGridAdapter
    // over the prebuilt lists.
    frameIcon.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        showFacebookInterstitial();
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        frameGridAdapter = new FrameGridAdapter(frameEntries, mainImage, recyclerView,resourceHolders);
        recyclerView.setAdapter(frameGridAdapter);
        deselectAllStickers();
      }
    });
    // Constructing EffectAdapter decodes the preview image and filters it 14 times, and this
    // happens again on every tap.
    effectIcon.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        effectAdapter = new EffectAdapter(recyclerView);
        recyclerView.setAdapter(effectAdapter);
        deselectAllStickers();
      }
    });

    // saveLine is hidden for the capture and shown again afterwards; the capture, encoding and
    // file write all run synchronously on the UI thread between the two calls.
    saveIcon.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        saveLine = (LinearLayout) findViewById(R.id.saveline);
        saveLine.setVisibility(LinearLayout.GONE);
        // Stickers are deselected and edit mode left before the layout is drawn, so the capture
        // shows every sticker in its deselected state.
        deselectAllStickers();
        if (editMode)
        {
          exitEditMode();
        }
        saveBitmap(MainActivity.viewToBitmap(imageLayout));
        saveLine.setVisibility(LinearLayout.VISIBLE);
        initInterstitial();
      }
    });

    saveDir = new File(this.getResources().getString(R.string.app_file_path));
  }

  /**
   * Walks only the direct children of galleryLayout; children that are not FramedStickerView
   * instances are skipped.
   */
  public void deselectAllStickers()
  {
    for (int i = 0; i < galleryLayout.getChildCount(); i++)
    {
      if (galleryLayout.getChildAt(i) instanceof FramedStickerView)
      {
        FramedStickerView sticker = (FramedStickerView) galleryLayout.getChildAt(i);
        sticker.deselect();
      }
    }
  }
  /**
   * Dispatches on the clicked view's id; only icon_sticker is handled, and any other id does
   * nothing.
   */
  public void finalclick(View view)
  {
    switch (view.getId()){
      case R.id.icon_sticker:
        {
          // Each tap fills indexHolders anew, so the list holds the 16 sticker ids once each.
          indexHolders.clear();
          for (int i = 0; i < stickerIds.length; i++)
          {
            indexHolder = new IndexHolder(stickerIds[i]);
            indexHolders.add(indexHolder);
          }
          recyclerView.setVisibility(View.VISIBLE);
          recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
          // The sticker adapter gets galleryLayout so that chosen stickers can be placed on the
          // same layout that is saved.
          stickerAdapter = new StickerAdapter(MainActivity.this, indexHolders, recyclerView, galleryLayout);
          recyclerView.setAdapter(stickerAdapter);
          recyclerView.setVisibility(View.VISIBLE);
          deselectAllStickers();
        }
    }
  }

  /**
   * Picks inSampleSize from the file size rather than the pixel size, decodes, then rotates by the
   * EXIF orientation. Example: a 1,000,000-byte file is 1000 KB and takes 3; exactly 4500 KB
   * matches the 3000 to 4500 branch first and takes 12, while anything above it takes 16.
   */
  public Bitmap loadRotatedBitmap(String path)
  {
    File f = new File(path);
    int inSampleSize = 1;
    long filesize = fileSize(f);
    // Log.ASSERT is the highest priority level, so these lines show regardless of the log filter
    // level.
    Log.println(Log.ASSERT, "orientation", "" + filesize);

    // choose a sample size from the file size in kilobytes
    long kilobytes = filesize / 1000;
    if (kilobytes <= 250)
    {
      inSampleSize = 1;
      Log.println(Log.ASSERT, "2", "2");
    }
    else if (kilobytes > 250 && kilobytes < 800)
    {
      inSampleSize = 2;
      Log.println(Log.ASSERT, "22", "22");
    }
    else if (kilobytes >= 800 && kilobytes < 1200)
    {
      inSampleSize = 3;
    }
    else if (kilobytes >= 1200 && kilobytes < 1500)
    {
      inSampleSize = 4;
    }
    else if (kilobytes >= 1500 && kilobytes < 3000)
    {
      inSampleSize = 7;
    }
    else if (kilobytes >= 3000 && kilobytes <= 4500)
    {
      inSampleSize = 12;
    }else if (kilobytes>=4500)
    {
      inSampleSize = 16;
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = inSampleSize;
    // A path that cannot be decoded gives null here, and the createBitmap calls below then throw.
    Bitmap bitMap = BitmapFactory.decodeFile(path, options);
    ExifInterface ei = null;
    try
    {
      ei = new ExifInterface(path);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    // When the EXIF data cannot be read, the image is treated as upright.
    int orientation = ei == null ? ExifInterface.ORIENTATION_NORMAL
        : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    Bitmap rotatedBitmap = null;
    Matrix matrix = new Matrix();

    // Orientations other than these three rotations, mirrored ones included, get an identity matrix.
    if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
    {
      matrix.postRotate(180);
      rotatedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(),
          matrix, true);

    }
    else if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
    {
      matrix.postRotate(90);
      rotatedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(),
          matrix, true);

    }
    else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
    {
      matrix.postRotate(270);
      rotatedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(),
          matrix, true);

    }
    else
    {
      matrix.postRotate(0);
      rotatedBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(),
          matrix, true);
    }

    return rotatedBitmap;

  }
  /**
   * Two-pass decode: the first pass reads only the bounds, which calculateInSampleSize turns into
   * a power-of-two sample keeping at least 700 wide by 500 high; the second pass decodes the
   * pixels and the result is then rotated by its EXIF orientation.
   */
  public Bitmap loadBitmap(String picturePath)
  {
    Bitmap b = null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(picturePath, options);
    options.inSampleSize = calculateInSampleSize(options, 700, 500);
    options.inDither = false;
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inJustDecodeBounds = false;
    // When the file cannot be decoded this is null and b.getWidth below throws.
    b = BitmapFactory.decodeFile(picturePath, options);
    try
    {
      ExifInterface e = new ExifInterface(picturePath);
      // UNDEFINED and every orientation other than the three rotations leave m as the identity
      // matrix.
      int orientation = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      Matrix m = new Matrix();
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
      {
        m.postRotate(90);
      }
      else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
      {
        m.postRotate(180);
      }
      else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
      {
        m.postRotate(270);
      }

      // A new bitmap is created even without rotation; when the EXIF read throws IOException, the
      // unrotated decode is returned instead.
      b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }

    return b;
  }

  /**
   * Positions 0 to 13 match the order of the effect previews; 0 returns src itself rather than a
   * copy, and any other position returns null.
   */
  public Bitmap applyColorFilter(Bitmap src, int colorPosition)
  {

    switch (colorPosition)
    {
    case 0:
      return src;
    case 1:
      return applyLightingFilter(src, Color.LTGRAY);
    case 2:
      return applyLightingFilter(src, Color.RED);
    case 3:
      return applyLightingFilter(src, Color.GREEN);
    case 4:
      return applyLightingFilter(src, Color.BLUE);
    case 5:
      return applyLightingFilter(src, Color.GRAY);
    case 6:
      return applyLightingFilter(src, Color.MAGENTA);
    case 7:
      return applyLightingFilter(src, Color.YELLOW);
    case 8:
      return applyLightingFilter(src, Color.rgb(50, 200, 50));
    case 9:
      return applyLightingFilter(src, Color.CYAN);
    case 10:
      return applyLightingFilter(src, Color.DKGRAY);
    case 11:
      return applyLightingFilter(src, Color.rgb(150, 150, 50));
    case 12:
      return applyLightingFilter(src, Color.rgb(200, 100, 100));
    case 13:
      return applyLightingFilter(src, Color.rgb(200, 100, 200));
    }
    return null;
  }

  /**
   * LightingColorFilter multiplies each channel by the matching channel of color divided by 255,
   * then adds the channels of depth; depth 1 adds 1 to blue only. Example: Color.RED keeps red,
   * zeroes green, and leaves blue at 1.
   */
  public Bitmap applyLightingFilter(Bitmap original, int color)
  {
    // The copy drops one pixel column on the right and one row at the bottom, so a 700x500 source
    // gives 699x499.
    Bitmap result = Bitmap.createBitmap(original, 0, 0, original.getWidth() - 1, original.getHeight() - 1);
    Paint paint = new Paint();
    int depth = 1;
    LightingColorFilter filter = new LightingColorFilter(color, depth);
    paint.setColorFilter(filter);
    Canvas canvas = new Canvas(result);
    canvas.drawBitmap(result, 0, 0, paint);
    canvas.save(Canvas.ALL_SAVE_FLAG);
    canvas.restore();
    return result;
  }
  /**
   * True only when an active network exists and reports both available and connected;
   * getActiveNetworkInfo is queried up to three times.
   */
  public boolean isNetworkAvailable()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected());
  }
  /**
   * Does nothing offline; otherwise each call creates and loads a new Facebook interstitial that
   * shows itself as soon as it loads, while errors and dismissals are ignored.
   */
  public void showFacebookInterstitial()
  {
    if(isNetworkAvailable()==true) {
      final com.facebook.ads.InterstitialAd interstitialAds = new com.facebook.ads.InterstitialAd(this,getResources().getString(R.string.fb_full));
      interstitialAds.setAdListener(new InterstitialAdListener()
      {
        @Override
        public void onInterstitialDisplayed(Ad ad)
        {
        }

        @Override
        public void onError(Ad ad, AdError error)
        {
        }

        @Override
        public void onInterstitialDismissed(Ad ad)
        {
        }

        @Override
        public void onAdLoaded(Ad ad)
        {
          if (interstitialAds != null && interstitialAds.isAdLoaded())
          {
            interstitialAds.show();
          }
        }

        @Override
        public void onAdClicked(Ad ad)
        {
        }

        @Override
        public void onLoggingImpression(Ad ad)
        {
        }
      });
      interstitialAds.loadAd();
    }
  }
  /**
   * Each call replaces interstitialAd with a new Google interstitial and requests an ad; when one
   * loads it is shown immediately.
   */
  public void initInterstitial()
  {
    this.interstitialAd = new InterstitialAd(this);
    this.interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_id));
    AdRequest adRequest = new AdRequest.Builder().build();
    this.interstitialAd.loadAd(adRequest);
    this.interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        // Shows whichever ad the field holds at that moment, which is the most recently created
        // one.
        MainActivity.this.interstitialAd.show();
      }
    });
  }


  /**
   * The last file saveBitmap wrote to, or tried to write to.
   */
  File savedFile;
  /**
   * Frame and holder entries built once in onCreate, and sticker entries rebuilt on each sticker
   * tap; each list is handed to its adapter as it stands.
   */
  private List<FrameEntry> frameEntries = new ArrayList<>();
  private List<ResourceHolder> resourceHolders = new ArrayList<>();
  private List<IndexHolder> indexHolders = new ArrayList<>();

  /**
   * Font asset file names; an index here is the same as a font row adapter position and as
   * drawTextSticker's fontId.
   */
  String[] fontFiles =
      {
          "f1.ttf",
          "f2.ttf",
          "f3.ttf",
          "f4.ttf",
          "f5.ttf",
          "f6.ttf",
          "f7.ttf",
          "f8.ttf",
          "f9.ttf",
          "f10.ttf",
          "f11.ttf",
          "m.TTF",
          "n.OTF",
          "o.TTF" };
  /**
   * Font paths rebuilt from fontFiles each time the text dialog opens.
   */
  private List<ImagePath> imagePaths = new ArrayList<>();
  /**
   * Sticker drawables in the order the sticker row shows them.
   */
  int[] stickerIds = { R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5,
      R.drawable.sticker8, R.drawable.sticker10, R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15,
      R.drawable.sticker18, R.drawable.sticker19, R.drawable.sticker21, R.drawable.sticker23, R.drawable.sticker24,
      R.drawable.sticker25, R.drawable.sticker27, };
  /**
   * The 20 frame drawables; frameEntries and resourceHolders follow this order.
   */
  public Integer[] frameIds = {
      R.drawable.frame1,
      R.drawable.frame2,
      R.drawable.frame3,
      R.drawable.frame4,
      R.drawable.frame5,
      R.drawable.frame6,
      R.drawable.frame7,
      R.drawable.frame8,
      R.drawable.frame9,
      R.drawable.frame10,
      R.drawable.frame11,
      R.drawable.frame12,
      R.drawable.frame13,
      R.drawable.frame14,
      R.drawable.frame15,
      R.drawable.frame16,
      R.drawable.frame17,
      R.drawable.frame18,
      R.drawable.frame19,
      R.drawable.frame20,
  };

  /**
   * Shows 14 previews of one bundled image, one per applyColorFilter position; tapping a preview
   * applies the same position's filter to rotatedBitmap and shows the result in the frame.
   */
  private class EffectAdapter extends RecyclerView.Adapter
  {

    ArrayList<Bitmap> bitmaps;
    RecyclerView recycler;
    Bitmap temp;

    public EffectAdapter(RecyclerView recycler)
    {
      this.recycler = recycler;
      // The preview source is decoded again for every new adapter, that is, on each tap of the
      // effect icon.
      this.temp = BitmapFactory.decodeResource(getResources(), R.drawable.fram_image);
      this.bitmaps = new ArrayList<>();
      // Runs 0 through 13 inclusive, the same positions applyColorFilter handles, so no preview is
      // null.
      for (int i = 0; i <= 13; i++)
      {
        effectBitmap = applyColorFilter(temp, i);
        bitmaps.add(effectBitmap);
      }
    }

    /**
     * The filter always starts from rotatedBitmap, not from the image currently shown, so effects
     * replace each other instead of stacking; position 0 puts rotatedBitmap itself back.
     */
    public void bindHolder(EffectHolder holder, final int position)
    {
      holder.image.setImageBitmap(bitmaps.get(position));
      holder.image.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          effectBitmap = applyColorFilter(rotatedBitmap, position);
          framedImage.setImage(effectBitmap);
          // The row hides after a choice; the effect icon shows it again.
          recycler.setVisibility(View.GONE);
        }
      });
    }

    public EffectHolder createHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_recycler_item, parent, false);
      return new EffectHolder(view);
    }

    @Override
    public int getItemCount()
    {
      return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      bindHolder((EffectHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      return createHolder(parent, viewType);
    }

    /**
     * Each preview is sized as a square a quarter of the screen wide after padding. Example: a
     * 1080-pixel-wide screen with 16-pixel padding gives (1080 - 64) / 4 = 254 pixels.
     */
    public class EffectHolder extends RecyclerView.ViewHolder
    {
      ImageView image;

      public EffectHolder(View itemView)
      {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.effect_recy_img);
        final int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
        final int padding = itemView.getResources().getDimensionPixelSize(R.dimen.inline_padding);
        final int size = (screenWidth - (padding * 4)) / 4;
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = size;
        params.width = size;
        image.setLayoutParams(params);
      }
    }

  }






  /**
   * Lists every font as a preview letter; tapping one renders the dialog's current text in that
   * font as a sticker, hides the dialog's controls and cancels the dialog.
   */
  private class FontAdapter extends RecyclerView.Adapter
  {
    View itemView;
    String text;
    /**
     * itemView and holder are overwritten on every createHolder, so they refer to the most
     * recently inflated row.
     */
    FontHolder holder;
    List<ImagePath> paths;
    Context context;
    RelativeLayout layout;
    Dialog dialog;
    RecyclerView recycler;

    public FontAdapter(Context context, List<ImagePath> paths, String text, RelativeLayout layout, Dialog dialog,
        RecyclerView recycler)
    {
      this.paths = paths;
      this.context = context;
      this.text = text;
      this.layout = layout;
      this.dialog = dialog;
      this.recycler = recycler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      bindHolder((FontHolder) holder, position);
    }

    public FontHolder createHolder(ViewGroup v, int vType)
    {
      itemView = LayoutInflater.from(context).inflate(R.layout.text_dialog_item, v, false);
      holder = new FontHolder(itemView);
      return holder;
    }

    public void bindHolder(FontHolder holder, int position)
    {
      ImagePath path = paths.get(position);
      // The typeface is loaded from assets again on every bind.
      Typeface typeface = Typeface.createFromAsset(context.getAssets(), path.getPath());
      holder.preview.setTypeface(typeface);

      holder.preview.setText("A");
      itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // The tapped item's adapter position is its index into fontFiles, also once the row is
          // scrolled.
          int id = recycler.getChildAdapterPosition(v);
          Typeface font = Typeface.createFromAsset(getAssets(), fontFiles[id]);
          textInput.setTypeface(font);
          String name = textInput.getText().toString();
          // The sticker text is read from textInput at tap time, so it includes everything typed
          // after the adapter was built.
          drawTextSticker(name, id);
          textInput.setVisibility(View.INVISIBLE);
          recycler.setVisibility(View.GONE);
          colorPicker.setVisibility(View.INVISIBLE);
          // cancel dismisses the dialog; the next text icon tap builds a new one.
          dialog.cancel();
        }
      });
    }

    @Override
    public int getItemCount()
    {
      return paths.size();
    }

    public class FontHolder extends RecyclerView.ViewHolder
    {
      public TextView preview;
      public TextView label;

      public FontHolder(View itemView)
      {
        super(itemView);
        preview = (TextView) itemView.findViewById(R.id.txtFont);
        label = (TextView) itemView.findViewById(R.id.edtText);
      }
    }
  }

  /**
   * On the Done action, hides the keyboard and returns true to mark the action handled; any other
   * action returns false and is left to the default handling.
   */
  class EditorActionListener implements TextView.OnEditorActionListener
  {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
      boolean handled = false;
      if (actionId == EditorInfo.IME_ACTION_DONE)
      {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        handled = true;
      }
      return handled;
    }
  }

}
