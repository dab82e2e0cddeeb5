/*
 * An Android screen that opens one photo and lets the user place bitmap stickers and editable text
 * on a MotionView layered over it. "Apply changes" draws the whole content root into a bitmap and
 * puts that bitmap back as the photo. Save writes the drawing to external storage and hands the
 * file path to ShareActivity. The photo path comes from saved state or the starting intent. The
 * stickers come from three drawable lists picked through category icons and a RecyclerView. Menu
 * item visibility is shared state: sticker and text actions show apply and undo, and apply shows
 * save, so the menu must exist before any sticker is chosen.
 */
package com.tornemex.photoeditor.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tornemex.photoeditor.MyApplication;
import com.tornemex.photoeditor.R;
import com.tornemex.photoeditor.main.adapter.FontsAdapter;
import com.tornemex.photoeditor.main.adapter.ImageSelectionAdapter;
import com.tornemex.photoeditor.share.ShareActivity;
import com.tornemex.photoeditor.utils.DialogHelper;
import com.tornemex.photoeditor.utils.FontProvider;
import com.tornemex.photoeditor.utils.Fonts;
import com.tornemex.photoeditor.utils.TextEditorDialogFragment;
import com.tornemex.photoeditor.utils.viewmodel.Font;
import com.tornemex.photoeditor.utils.viewmodel.Layer;
import com.tornemex.photoeditor.utils.viewmodel.TextLayer;
import com.tornemex.photoeditor.utils.widget.MotionView;
import com.tornemex.photoeditor.utils.widget.entity.ImageEntity;
import com.tornemex.photoeditor.utils.widget.entity.MotionEntity;
import com.tornemex.photoeditor.utils.widget.entity.TextEntity;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the selection callback for ImageSelectionAdapter, which calls selectImage, and for
 * TextEditorDialogFragment, which calls textChanged.
 */
public class StaticImagesActivity extends AppCompatActivity implements ImageSelectionAdapter.CallbackRecyclerViewImageSelection, TextEditorDialogFragment.OnTextLayerCallback {


    /**
     * The same key names three things: the path extra read at start, the value kept in the
     * saved-state bundle, and the path extra sent to ShareActivity.
     */
    public static final String MY_EXTRA_IMAGE_PATH = "imagePath";
    /**
     * Set in onCreate from the app name resource. It serves both as the action bar title and as
     * the folder name in the static getOutputMediaFile, so it stays null until onCreate has run.
     */
    private static String APP_NAME;
    /**
     * Drawable ids for the category now shown. Each category click builds a new list here and then
     * passes it to the adapter.
     */
    ArrayList<Integer> imageResources;
    /**
     * Assigned in onCreateOptionsMenu. Save is shown only after an apply; apply and undo are shown
     * while there are stickers that have not been applied.
     */
    MenuItem menuItemUndo, menuItemApplyChanges, menuItemSaveImage;
    ImageSelectionAdapter imageSelectionAdapter;
    FloatingActionButton floatingActionButton_selection;
    /**
     * currentSelectedImageView is set in setImageViewSelection. The floating button dereferences
     * it, so the performClick in onCreate must set it first.
     */
    ImageView imageView_topiSelection, imageView_glassesSelection, imageView_stickerSelection, currentSelectedImageView;
    DialogHelper dialogHelper;
    LinearLayout linearLayout_selector;
    SeekBar seekBar;
    ImageView selected_image;
    /**
     * width and height record the MotionView size each time a sticker is posted in addSticker.
     */
    int width;
    int height;
    /**
     * Replaced in initResources by a file path or the string form of a URI; saved in
     * onSaveInstanceState.
     */
    private String selectedImagePath = "";
    private RecyclerView recyclerView_main;
    /**
     * The text edit panel is visible only while the selected entity is a TextEntity; any other
     * selection, including none, hides it.
     */
    private final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {

        @Override
        public void onEntitySelected(@Nullable MotionEntity entity) {
            if (entity instanceof TextEntity) {
                textEntityEditPanel.setVisibility(View.VISIBLE);
            } else {
                textEntityEditPanel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onEntityDoubleTap(@NonNull MotionEntity entity) {
            // startTextEntityEditing reads the current selection rather than the argument, so a
            // double tap on an image sticker opens no editor.
            startTextEntityEditing();
        }
    };
    protected MotionView motionView;
    protected View textEntityEditPanel;
    private FontProvider fontProvider;
    private ArrayList<View> mViews;
    /**
     * The layout that apply and save render into a bitmap with getBitmapFromView.
     */
    private RelativeLayout mContentRootView;
    private InterstitialAd mInterstitialAd;
    /**
     * Request code for the storage permission asked for from the save menu action.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside one try. Any exception shows a toast and is logged through Mint,
        // and the screen stays only partly set up.
        try {

            setContentView(R.layout.activity_static_images);
            // Must be assigned before the title below and before any save, because
            // getOutputMediaFile builds its folder from it.
            APP_NAME = getResources().getString(R.string.app_name);

            // The order matters. initResources finds the views and creates the adapter,
            // addListener attaches the click handlers, and only then does performClick run the
            // topi handler. That handler fills the adapter, sets currentSelectedImageView and
            // copies the icon to the floating button.
            initResources(savedInstanceState);
            addListener();
            imageView_topiSelection.performClick();

            final SpannableString actionBarTitle = new SpannableString(APP_NAME);
            // The span runs from index 0 to the title's length, so the app typeface covers the
            // whole title.
            actionBarTitle.setSpan(new Fonts.MultiCustomTypeFaceSpan("", MyApplication.getInstance().getTypeFace()), 0, actionBarTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(actionBarTitle);
            }
            applyAds();
        } catch (Exception exc) {
            Toast.makeText(this, "Somethings went wrong, Please try again later", Toast.LENGTH_SHORT).show();
            Mint.logException(exc);
        }
    }

    /**
     * The banner loads one request. The interstitial gets its unit id from resources before its
     * first load.
     */
    private void applyAds() {
        AdView bannerView = findViewById(R.id.adView_banner);
        AdRequest request = new AdRequest.Builder().build();
        bannerView.loadAd(request);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_ID));
        loadAd();

    }

    /**
     * The only caller is applyAds, so one interstitial request is made per screen. The listener
     * only logs closing and leaving the app.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

        });
    }

    /**
     * Shows the ad only if it has finished loading; otherwise it logs and returns, so callers
     * never block on an ad.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    private void addListener() {
        // The max is 10, set in initResources, and alpha is 1 - progress/10. Progress 0 gives 1.0
        // (opaque), 3 gives 0.7, and 10 gives 0.0. The alpha applies to the whole MotionView, so
        // every sticker fades together.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                try {
                    if (motionView.getEntities().size() > 0) {
                        motionView.setAlpha(1.0f - (progress / 10f));
                    } else {
                        // With no entities on the MotionView, the bar snaps back to 0, so opacity
                        // can't be changed before a sticker exists.
                        seekBar.setProgress(0);
                    }

                } catch (Exception e) {
                    Toast.makeText(StaticImagesActivity.this, "Please select a sticker first", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Unlike the two handlers below, choosing the topi category never shows an interstitial.
        imageView_topiSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageViewSelection((ImageView) v);
                initArrayListWithTopi();
                imageSelectionAdapter.updateDataSet(imageResources);
            }

        });

        imageView_stickerSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before setImageViewSelection hides the panel, so the ad shows only when
                // the category is picked from the open selector.
                if (linearLayout_selector.getVisibility() == View.VISIBLE)
                    displayInterstitial();
                setImageViewSelection((ImageView) v);
                initArrayListWithSticker();
                imageSelectionAdapter.updateDataSet(imageResources);
            }
        });

        imageView_glassesSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayout_selector.getVisibility() == View.VISIBLE)
                    displayInterstitial();
                setImageViewSelection((ImageView) v);
                initArrayListWithGlasses();
                imageSelectionAdapter.updateDataSet(imageResources);

            }
        });

        floatingActionButton_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-marks the last chosen category icon as selected each time the panel is
                // toggled.
                currentSelectedImageView.setSelected(true);

                // This test runs before the toggle below, so the interstitial is offered when the
                // button closes the panel, not when it opens it.
                if (linearLayout_selector.getVisibility() == View.VISIBLE)
                    displayInterstitial();
                if (linearLayout_selector.getVisibility() == View.VISIBLE) {
                    linearLayout_selector.setVisibility(View.GONE);
                } else {
                    linearLayout_selector.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored first in initResources, so a recreated screen reloads the same photo instead of
        // reading the intent again.
        outState.putString(MY_EXTRA_IMAGE_PATH, selectedImagePath);
    }

    @SuppressWarnings("ConstantConditions")
    private void initResources(Bundle savedInstanceState) {
        dialogHelper = new DialogHelper(this);
        // The path sources are tried in this order: saved state, then the EXTRA_STREAM Uri of an
        // ACTION_SEND intent, then the data Uri of an ACTION_EDIT intent, and otherwise the
        // imagePath string extra.
        if (savedInstanceState != null) {
            selectedImagePath = savedInstanceState.getString(MY_EXTRA_IMAGE_PATH);
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_SEND)) {
            // The shared Uri is kept as its string form, which Glide later loads in
            // setImageToPhotoView.
            selectedImagePath = getIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString();
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            selectedImagePath = String.valueOf(getIntent().getData());
        } else
            selectedImagePath = getIntent().getStringExtra(MY_EXTRA_IMAGE_PATH);

        fontProvider = new FontProvider(getResources());

        motionView = findViewById(R.id.main_motion_view);
        textEntityEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
        // Stays hidden until the MotionView callback reports a selected text entity.
        textEntityEditPanel.setVisibility(View.GONE);
        motionView.setMotionViewCallback(motionViewCallback);
        initTextEntitiesListeners();
        mContentRootView = findViewById(R.id.rl_content_root);
        linearLayout_selector = findViewById(R.id.linearLayout_selector);
        imageView_topiSelection = findViewById(R.id.imageView_topiSelection);
        imageView_glassesSelection = findViewById(R.id.imageView_glassesSelection);
        imageView_stickerSelection = findViewById(R.id.imageView_stickerSelection);
        floatingActionButton_selection = findViewById(R.id.floatingActionButton_selection);
        recyclerView_main = findViewById(R.id.recyclerView_main);
        seekBar = findViewById(R.id.seekBar);
        TextView textView = findViewById(R.id.opacityText);
        textView.setTypeface(MyApplication.getInstance().getTypeFace());
        selected_image = findViewById(R.id.selected_image);
        // The max of 10 pairs with the divide by 10f in onProgressChanged.
        seekBar.setMax(10);

        setImageToPhotoView(selectedImagePath);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_main.setLayoutManager(linearLayoutManager);
        // Starts with no data; the topi performClick in onCreate supplies the first list. The
        // activity is passed both as context and as the selection callback.
        imageSelectionAdapter = new ImageSelectionAdapter(null, this, this);
        recyclerView_main.setAdapter(imageSelectionAdapter);

        mViews = new ArrayList<View>();
    }

    private void setImageToPhotoView(String path) {
        // Clearing cancels any earlier Glide request on this view. The placeholder then shows
        // until the new path finishes loading asynchronously.
        Glide.with(this).clear(selected_image);
        selected_image.setImageDrawable(getResources().getDrawable(R.drawable.place_holder));
        Glide.with(this).load(path).into(selected_image);
    }

    /**
     * Builds a new list each time; the adapter shows the ids in the order they are added here.
     */
    private void initArrayListWithTopi() {
        imageResources = new ArrayList<>();
        imageResources.add(R.drawable.nepalicap1);
        imageResources.add(R.drawable.nepalicap2);
        imageResources.add(R.drawable.nepalicap3);
        imageResources.add(R.drawable.nepalicap4);
        imageResources.add(R.drawable.nepalicap5);
        imageResources.add(R.drawable.nepalicap6);
        imageResources.add(R.drawable.nepalicap7);

        imageResources.add(R.drawable.nep1);
        imageResources.add(R.drawable.nep4);

        imageResources.add(R.drawable.nep6);
        imageResources.add(R.drawable.nep7);
        imageResources.add(R.drawable.nep8);
        imageResources.add(R.drawable.nep9);
        imageResources.add(R.drawable.a1);
        imageResources.add(R.drawable.a2);
        imageResources.add(R.drawable.a3);
        imageResources.add(R.drawable.a4);
        imageResources.add(R.drawable.a5);
        imageResources.add(R.drawable.a6);
        imageResources.add(R.drawable.a7);
        imageResources.add(R.drawable.a8);
        imageResources.add(R.drawable.a9);

        imageResources.add(R.drawable.nep5);

        imageResources.add(R.drawable.a10);
        imageResources.add(R.drawable.a11);
        imageResources.add(R.drawable.a12);
        imageResources.add(R.drawable.a13);
        imageResources.add(R.drawable.a14);
        imageResources.add(R.drawable.a15);
        imageResources.add(R.drawable.a16);
        imageResources.add(R.drawable.a17);
        imageResources.add(R.drawable.a18);
        imageResources.add(R.drawable.a19);
        imageResources.add(R.drawable.nep10);
        imageResources.add(R.drawable.a20);
    }

    /**
     * Fresh list of the 25 sticker drawables, in display order.
     */
    private void initArrayListWithSticker() {
        imageResources = new ArrayList<>();
        imageResources.add(R.drawable.sticker_1);
        imageResources.add(R.drawable.sticker_2);
        imageResources.add(R.drawable.sticker_3);
        imageResources.add(R.drawable.sticker_4);
        imageResources.add(R.drawable.sticker_5);
        imageResources.add(R.drawable.sticker_6);
        imageResources.add(R.drawable.sticker_7);
        imageResources.add(R.drawable.sticker_8);
        imageResources.add(R.drawable.sticker_9);
        imageResources.add(R.drawable.sticker_10);
        imageResources.add(R.drawable.sticker_11);
        imageResources.add(R.drawable.sticker_12);
        imageResources.add(R.drawable.sticker_13);
        imageResources.add(R.drawable.sticker_14);
        imageResources.add(R.drawable.sticker_15);
        imageResources.add(R.drawable.sticker_16);
        imageResources.add(R.drawable.sticker_17);
        imageResources.add(R.drawable.sticker_18);
        imageResources.add(R.drawable.sticker_19);
        imageResources.add(R.drawable.sticker_20);
        imageResources.add(R.drawable.sticker_21);
        imageResources.add(R.drawable.sticker_22);
        imageResources.add(R.drawable.sticker_23);
        imageResources.add(R.drawable.sticker_24);
        imageResources.add(R.drawable.sticker_25);
    }

    /**
     * Fresh list of the 13 glasses drawables, in display order.
     */
    private void initArrayListWithGlasses() {
        imageResources = new ArrayList<>();
        imageResources.add(R.drawable.glasses_1);
        imageResources.add(R.drawable.glasses_2);
        imageResources.add(R.drawable.glasses_3);
        imageResources.add(R.drawable.glasses_4);
        imageResources.add(R.drawable.glasses_5);
        imageResources.add(R.drawable.glasses_6);
        imageResources.add(R.drawable.glasses_7);
        imageResources.add(R.drawable.glasses_8);
        imageResources.add(R.drawable.glasses_9);
        imageResources.add(R.drawable.glasses_10);
        imageResources.add(R.drawable.glasses_11);
        imageResources.add(R.drawable.glasses_12);
        imageResources.add(R.drawable.glasses_13);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item references are kept for the visibility toggles elsewhere. Apply, undo and save
        // all start hidden until a sticker or text is added.
        getMenuInflater().inflate(R.menu.main, menu);
        menuItemUndo = menu.findItem(R.id.action_undo);
        menuItemApplyChanges = menu.findItem(R.id.action_apply_changes);
        menuItemSaveImage = menu.findItem(R.id.action_save);

        menuItemApplyChanges.setVisible(false);
        menuItemUndo.setVisible(false);
        menuItemSaveImage.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_undo:
                // Removes the most recent entity and hides the text panel. Undo disappears once
                // none are left, but apply stays visible.
                motionView.removeLastAddedEntity();
                textEntityEditPanel.setVisibility(View.GONE);
                if (motionView.getEntities().size() == 0)
                    menuItemUndo.setVisible(false);
                break;
            case R.id.action_save:
                // With the permission already granted, saving starts at once. Otherwise
                // onRequestPermissionsResult starts it after the user grants it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            STORAGE_PERMISSION_REQUEST_CODE);
                }
                break;
            case R.id.action_apply_changes:
                // The capture happens in onPreExecute on the UI thread. doInBackground only passes
                // that bitmap through, and onPostExecute swaps it in as the photo.
                new AsyncTask<Void, Void, Bitmap>() {
                    private Bitmap bitmap;

                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        // the content root was rendered with its stickers in onPreExecute
                        return bitmap;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Clears the MotionView selection just before capture, so the frame is
                        // drawn with no selected entity.
                        motionView.unselectEntity();
                        dialogHelper.showProgressDialog();
                        // Views are drawn on the UI thread only.
                        bitmap = getBitmapFromView(mContentRootView);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            // getBitmapFromView has asked the user to try again; the photo stays.
                            dialogHelper.hideProgressDialog();
                            return;
                        }
                        // The new image is the whole content root at its on-screen size, photo and
                        // stickers together, replacing what Glide loaded.
                        selected_image.setImageBitmap(bitmap);
                        // The stickers are now part of the photo, so they leave the MotionView.
                        motionView.getEntities().clear();
                        motionView.invalidate();
                        dialogHelper.hideProgressDialog();
                        Toast.makeText(StaticImagesActivity.this, "Changes Applied", Toast.LENGTH_SHORT).show();
                        // Only saving is offered after an apply. Adding another sticker or text
                        // through selectImage or addTextSticker flips these back.
                        menuItemSaveImage.setVisible(true);
                        menuItemApplyChanges.setVisible(false);
                        menuItemUndo.setVisible(false);
                        displayInterstitial();
                        super.onPostExecute(bitmap);
                    }
                }.execute();

                break;
            case R.id.main_add_text:
                addTextSticker();
                break;
        }

        // Every case, handled or not, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length test before
        // reading index 0.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Please turn on storage permissions from app settings", Toast.LENGTH_SHORT).show();

        }
    }

    @SuppressLint("StaticFieldLeak")
    private void saveImage() {
        // Draws the view on the UI thread in onPreExecute, writes the file on a background thread,
        // then opens ShareActivity on success.
        new AsyncTask<Void, Void, String>() {
            private Bitmap bitmap;

            @Override
            protected String doInBackground(Void... voids) {
                return storeBitmapAsImage(StaticImagesActivity.this, bitmap);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                motionView.unselectEntity();
                dialogHelper.showProgressDialog();
                // Views are drawn on the UI thread only.
                bitmap = getBitmapFromView(mContentRootView);
            }

            @Override
            protected void onPostExecute(String imagePath) {
                dialogHelper.hideProgressDialog();
                if (imagePath != null) {
                    Toast.makeText(StaticImagesActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                    // The absolute file path goes to ShareActivity under the shared key. finish()
                    // takes this editor off the back stack.
                    startActivity(new Intent(StaticImagesActivity.this, ShareActivity.class).putExtra(MY_EXTRA_IMAGE_PATH, imagePath));
                    finish();
                } else {
                    Toast.makeText(StaticImagesActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }

                super.onPostExecute(imagePath);
            }
        }.execute();
    }

    /**
     * Returns the absolute path of the written file. It returns null for a null bitmap, when no
     * output file can be made, or on a file error; saveImage turns null into a failure toast.
     */
    public String storeBitmapAsImage(Context context, Bitmap imageToStore) {

        if (imageToStore == null) {
            // Called from doInBackground, whose thread can't show a toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Falied", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }


        File pictureFile = getOutputMediaFile(context);

        if (pictureFile == null) {
            Log.d("ContentValues", "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            imageToStore.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("ContentValues", "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.d("ContentValues", "Error accessing file: " + e.getMessage());
            return null;
        }
        // The path is returned without waiting for the scan to finish.
        MediaScannerConnection.scanFile(StaticImagesActivity.this, new String[]{pictureFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // the media scanner adds the file to the media database; nothing to do afterwards
            }
        });

        return pictureFile.getAbsolutePath();

    }

    // Will return a new File to store our image.
    private static File getOutputMediaFile(Context context) {

        // A folder named after the app at the top of external storage. If mkdirs fails, the method
        // returns null and storeBitmapAsImage only logs it.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), APP_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The timestamp is day-month-year_hour-minute-second. Two saves in the same second get the
        // same name, and the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

        String fileName = "MI_" + timeStamp + ".jpg";

        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    public Bitmap getBitmapFromView(View view) {
        try {
            // Sized to the view's current layout. A zero width or height makes createBitmap throw,
            // which is caught here and returned as null. RGB_565 has no alpha channel, so any part
            // the view leaves transparent comes out black.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            // Both callers call this on the UI thread, so the toast can be shown directly.
            Toast.makeText(this, "please try again", Toast.LENGTH_SHORT).show();
        }

        return null;
    }

    @Override
    public void selectImage(int resourceId) {
        // The menu items must already exist here, since this runs from an adapter tap after
        // onCreateOptionsMenu.
        menuItemSaveImage.setVisible(false);
        menuItemApplyChanges.setVisible(true);
        menuItemUndo.setVisible(true);
        addSticker(resourceId);
    }

    protected void addTextSticker() {
        menuItemSaveImage.setVisible(false);
        menuItemApplyChanges.setVisible(true);
        menuItemUndo.setVisible(true);
        TextLayer textLayer = createTextLayer();
        // The entity is sized against the MotionView's current dimensions.
        TextEntity textEntity = new TextEntity(textLayer, motionView.getWidth(), motionView.getHeight(), fontProvider);
        motionView.addEntityAndPosition(textEntity);

        // move text sticker up so that its not hidden under keyboard
        PointF center = textEntity.absoluteCenter();
        // Halving y moves the centre up. For example, a centre at y = 600 moves to y = 300.
        center.y = center.y * 0.5F;
        textEntity.moveCenterTo(center);

        // redraw
        motionView.invalidate();

        // Opens the editor only if the new entity is the MotionView's selection at this point,
        // because startTextEntityEditing reads the selection.
        startTextEntityEditing();
    }

    private void addSticker(final int stickerId) {
        // Posting to the MotionView's queue runs the block after pending layout, so getWidth and
        // getHeight have real measured values.
        motionView.post(new Runnable() {
            @Override
            public void run() {

                Layer layer = new Layer();
                // Each tap decodes the resource again into a new bitmap for that entity.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerId);

                height = motionView.getHeight();
                width = motionView.getWidth();

                ImageEntity entity = new ImageEntity(layer, bitmap, motionView.getWidth(), motionView.getHeight());
                motionView.addEntityAndPosition(entity);
            }
        });
    }

    private void initTextEntitiesListeners() {
        // Every panel button acts on currentTextEntity and does nothing when no text entity is
        // selected.
        findViewById(R.id.text_entity_font_size_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseTextEntitySize();
            }
        });
        findViewById(R.id.text_entity_font_size_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseTextEntitySize();
            }
        });
        findViewById(R.id.text_entity_color_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextEntityColor();
            }
        });
        findViewById(R.id.text_entity_font_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextEntityFont();
            }
        });
        findViewById(R.id.text_entity_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTextEntityEditing();
            }
        });
    }

    private void increaseTextEntitySize() {
        final TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            // Steps the font size by 0.008, in the same units as the 0.075 start set in
            // createTextLayer. updateEntity rebuilds the entity, and invalidate redraws it.
            textEntity.getLayer().getFont().increaseSize(0.008F);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    private void decreaseTextEntitySize() {
        final TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            textEntity.getLayer().getFont().decreaseSize(0.008F);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    private void changeTextEntityColor() {
        final TextEntity textEntity = currentTextEntity();
        // The color picker opens at the text's current color. Without a selected text entity the
        // dialog never opens.
        int textLayerCurrentColor = 0;
        if (textEntity == null) {
            return;
        } else {
            textLayerCurrentColor = textEntity.getLayer().getFont().getColor();
        }


        ColorPickerDialogBuilder
                .with(this)
                .setTitle(R.string.select_color)
                .initialColor(textLayerCurrentColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(8)
                .setPositiveButton(R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                        // Looks up the selection again when OK is pressed, so the color goes to
                        // whichever text entity is selected then, or nowhere.
                        final TextEntity textEntity = currentTextEntity();
                        if (textEntity != null) {
                            textEntity.getLayer().getFont().setColor(lastSelectedColor);
                            textEntity.updateEntity();
                            motionView.invalidate();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing here
                    }
                })
                .build()
                .show();
    }

    private void changeTextEntityFont() {
        // The same list feeds the adapter and the click handler, so the dialog index `which` maps
        // straight to a font name.
        final List<String> fileNames = fontProvider.getFontNames();
        final FontsAdapter adapter = new FontsAdapter(StaticImagesActivity.this, fileNames, fontProvider);

        new AlertDialog.Builder(this)
                .setTitle(R.string.select_font)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final TextEntity textEntity = currentTextEntity();
                        if (textEntity != null) {
                            textEntity.getLayer().getFont().setTypeface(fileNames.get(which));
                            textEntity.updateEntity();
                            motionView.invalidate();
                        }
                    }
                })
                .show();

    }

    private void startTextEntityEditing() {
        final TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            // The dialog starts with the current text. The edited text comes back through
            // textChanged, which applies it to whatever is selected then.
            TextEditorDialogFragment fragment = TextEditorDialogFragment.getInstance(textEntity.getLayer().getText());
            fragment.show(getFragmentManager(), TextEditorDialogFragment.class.getName());
        }
    }

    @Nullable
    private TextEntity currentTextEntity() {
        // Returns null when the MotionView is missing or the selection is not a TextEntity,
        // including when nothing is selected.
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return ((TextEntity) motionView.getSelectedEntity());
        } else {
            return null;
        }
    }

    private TextLayer createTextLayer() {
        // A new text starts black at size 0.075, in the provider's default font, with placeholder
        // text.
        TextLayer textLayer = new TextLayer();
        Font font = new Font();

        font.setColor(Color.BLACK);
        font.setSize(0.075f);
        font.setTypeface(fontProvider.getDefaultFontName());

        textLayer.setFont(font);
        textLayer.setText("Add Text Here");

        return textLayer;
    }

    @Override
    public void textChanged(@NonNull String text) {
        TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            TextLayer textLayer = textEntity.getLayer();
            // Identical text skips the rebuild and redraw.
            if (!text.equals(textLayer.getText())) {
                textLayer.setText(text);
                textEntity.updateEntity();
                motionView.invalidate();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen first. The interstitial is then shown only if it has already
        // loaded.
        super.onBackPressed();
        displayInterstitial();
    }

    private void setImageViewSelection(ImageView view) {

        // Clears all three category icons, then marks only the chosen one, so exactly one shows as
        // selected.
        imageView_glassesSelection.setSelected(false);
        imageView_stickerSelection.setSelected(false);
        imageView_topiSelection.setSelected(false);

        view.setSelected(true);
        currentSelectedImageView = view;

        // Picking a category closes the selector, and the floating button takes that category's
        // icon.
        linearLayout_selector.setVisibility(View.GONE);
        floatingActionButton_selection.setImageDrawable(view.getDrawable());
    }

}
