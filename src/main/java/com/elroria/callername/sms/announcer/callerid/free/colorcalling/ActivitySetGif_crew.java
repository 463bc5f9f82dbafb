/*
 * Shows a full-screen mock incoming-call screen whose background is a GIF or still image chosen
 * from the launching Intent, and lets the user apply it or pass it on to
 * ActivityAddColorContact_crew. onCreate binds the views, wires the click handlers and then picks
 * one of three sources from the extras: a custom file path, a numbered file in the internal
 * "LetItGo" folder, or a name plus a folder or resource URI. gifUrl, gifDir and gifName are set
 * there and read later by the setCustom click handler. Any touch toggles the back arrow and
 * footer. The lifecycle methods pause and resume the Fresco animation.
 */
package com.elroria.callername.sms.announcer.callerid.free.colorcalling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.strings.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import gifs.ui.GifApplyClickListener;
import gifs.ui.GifPanelClickListener;

import java.io.File;

public class ActivitySetGif_crew extends AppCompatActivity {

    /**
     * Opened in onCreate on the "prefColorCalling" file; read again in onResume.
     */
    public SharedPreferences prefs;
    public static final int defaultIndex=0;
    public ImageView backArrow, callAcceptImage, customImage;
    /**
     * Set only from the launch Intent; gifName becomes a bare file name such as "3.gif" or the
     * last path segment of a custom file.
     */
    public String gifName, gifUrl, gifIcon;
    public ImageView userImage;
    /**
     * gifDir is the internal folder chosen by the source type; gifFile is gifName inside it.
     */
    public File gifFile, gifDir;

    public SimpleDraweeView gifImage;
    public Animation bounceAnim;
    public Animatable gifAnimatable;

    public DraweeController imageController;

    /**
     * Both default to false when the Intent lacks the "custom" or "mainRecyc" extras.
     */
    public boolean isCustom, fromMainRecycler;
    public int position;

    public LinearLayout appliedLayout, footerLayout, callButtonsLayout;
    public RelativeLayout  setCustomLayout, userDataLayout;

    public TranslateAnimation moveBackArrowAnim, moveUserDataAnim, moveCallButtonsAnim, moveFooterAnim, hideBackArrowAnim, hideFooterAnim;

    public AlertDialog applyDialog;
    public LinearLayout setAllLayout;

    /**
     * Runs before any child view gets the touch, so a tap anywhere (buttons included) flips the
     * chrome. The event is still passed to super, so clicks keep working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN toggles, so one tap flips the state once rather than on every move or
        // up event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (footerLayout != null) {
                if (!footerLayout.isShown()) {

                    // New animation objects are loaded on each show, so a previous run's finished
                    // state does not carry over.
                    loadMoveAnimations();
                    backArrow.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.VISIBLE);

                    backArrow.setAnimation(moveBackArrowAnim);
                    footerLayout.setAnimation(moveFooterAnim);
                } else if (footerLayout.isShown()) {
                    // The hide animations are attached just before GONE so the views slide out
                    // instead of vanishing at once.
                    hideBackArrowAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_back_arrow);
                    hideFooterAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_footer);

                    backArrow.setAnimation(hideBackArrowAnim);
                    backArrow.setVisibility(View.GONE);
                    footerLayout.setAnimation(hideFooterAnim);
                    footerLayout.setVisibility(View.GONE);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets up fullscreen and the views, then configures the preview from the Intent extras. If
     * there are no extras, no media is loaded and gifDir stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 30+ hides the status bar through the insets controller. Older versions use the
        // title/fullscreen flags, and requestWindowFeature must run before setContentView or the
        // framework throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().getWindowInsetsController()
                    .hide(WindowInsets.Type.statusBars());
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_set_gif_crew);

        setAllLayout = findViewById(R.id.setAllRel);
        appliedLayout = findViewById(R.id.layoutApplied);
        setCustomLayout = findViewById(R.id.setCustom);
        userDataLayout = findViewById(R.id.userDataRel);
        // bringToFront raises a view above its siblings, keeping the overlay rows above the media
        // views in the same parent.
        userDataLayout.bringToFront();
        TextView applyTV = findViewById(R.id.setAllTextView);
        userImage = findViewById(R.id.userRel);

        prefs = getSharedPreferences("prefColorCalling", MODE_PRIVATE);

            // Shows the default user icon cropped to a circle in the caller avatar slot.
            Glide.with(this)
                    .asBitmap()
                    .load(R.drawable.ic_icon_user)
                    .apply(RequestOptions.circleCropTransform())
                    .into(userImage);

        footerLayout = findViewById(R.id.footer);
        footerLayout.bringToFront();

        callButtonsLayout = findViewById(R.id.callButtons);
        callButtonsLayout.bringToFront();

        backArrow = findViewById(R.id.backArrow);
        backArrow.bringToFront();
        backArrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        callAcceptImage = findViewById(R.id.callAccept);
        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Opens the apply confirmation dialog. The dialog's own buttons get listeners that receive
        // this activity.
        setAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        View viewLayout = inflater.inflate(com.elroria.callername.sms.announcer.callerid.free.R.layout.apply_dialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetGif_crew.this);
                        // With cancelable off, back and outside taps do not dismiss the dialog, so
                        // it closes only through its buttons.
                        builder.setCancelable(false);

                        if (viewLayout != null) {
                            try {
                                builder.setView(viewLayout);

                                applyDialog = builder.create();
                                if (applyDialog.getWindow() != null) {
                                    // A transparent window background lets the inflated layout's
                                    // own shape show instead of the default dialog frame.
                                    applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }

                                TextView cancel = viewLayout.findViewById(com.elroria.callername.sms.announcer.callerid.free.R.id.cancelApplyDone);
                                TextView done = viewLayout.findViewById(com.elroria.callername.sms.announcer.callerid.free.R.id.doneApplyDone);

                                cancel.setOnClickListener(new GifPanelClickListener(ActivitySetGif_crew.this));
                                done.setOnClickListener(new GifApplyClickListener(ActivitySetGif_crew.this));

                                applyDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Forwards the current media to ActivityAddColorContact_crew. It relies on gifDir, which
        // is assigned only when onCreate found extras.
        setCustomLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gifIntent = new Intent(ActivitySetGif_crew.this, ActivityAddColorContact_crew.class);

                if (gifUrl != null) {
                    // A resource URI is passed through whole. For anything else the folder path is
                    // sent, not the file, and the receiver gets the file name separately via
                    // "gifName".
                    if (gifUrl.contains("android.resource://")) {
                        gifIntent.putExtra("gifPath", gifUrl);
                    } else {
                        String path = gifDir.getAbsolutePath();
                        gifIntent.putExtra("gifPath",path);
                    }
                } else {
                    String path = gifDir.getAbsolutePath();
                    gifIntent.putExtra("gifPath",path);
                }
                gifIntent.putExtra("gifName", gifName);
                startActivity(gifIntent);
            }
        });

        gifImage = findViewById(R.id.gifImage);
        customImage = findViewById(R.id.customImage);

        if(getIntent() != null){

            if(getIntent().getExtras() != null){
                // "position" defaults to 0; it only matters on the numbered-file path, where it
                // names the file.
                isCustom = getIntent().getBooleanExtra("custom", false);
                fromMainRecycler = getIntent().getBooleanExtra("mainRecyc", false);
                position = getIntent().getIntExtra("position", 0);
                gifUrl = getIntent().getStringExtra("gif_url");

                // A start without "gif_url" (one that sends "gif_icon") leaves gifUrl null.
                Uri uri = gifUrl != null ? Uri.parse(gifUrl) : null;

                // Custom branch: gifUrl is taken as a full file path, e.g. "/x/pic.gif".
                if(isCustom){
                    loadMoveAnimations();
                    showLayouts();

                    userDataLayout.setAnimation(moveUserDataAnim);
                    backArrow.setAnimation(moveBackArrowAnim);
                    callButtonsLayout.setAnimation(moveCallButtonsAnim);
                    footerLayout.setAnimation(moveFooterAnim);

                    // Records that the contact guide was reached; only writes when the flag is
                    // still false.
                    if(!prefs.getBoolean("isContactGuide", false)) {
                        StringUtils.putBooleanPref(prefs, "isContactGuide", true);
                    }

                    // Created under the app's internal files dir. mkdirs also builds any missing
                    // parents.
                    gifDir = new File(getFilesDir(), "LetItGoImages");
                    if (!gifDir.exists()) {
                        gifDir.mkdirs();
                    }

                    File imageFile = new File(gifUrl);
                    // Only an exact ".gif" or ".GIF" suffix goes to Fresco with autoplay. For
                    // example, "a.gif" shows in gifImage, while "a.png" or "a.Gif" fall through to
                    // Glide in customImage as a static image.
                    if (imageFile.getAbsolutePath().endsWith(".gif") || imageFile.getAbsolutePath().endsWith(".GIF")) {
                        gifImage.setVisibility(View.VISIBLE);
                        customImage.setVisibility(View.GONE);
                        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                        controllerBuilder.setUri(Uri.fromFile(imageFile));
                        // autoplay the animation once loaded
                        controllerBuilder.setAutoPlayAnimations(true);
                        imageController = controllerBuilder.build();
                        gifImage.setController(imageController);
                    } else {
                        gifImage.setVisibility(View.GONE);
                        customImage.setVisibility(View.VISIBLE);
                        Glide.with(this).load(Uri.fromFile(imageFile)).into(customImage);
                    }
                    // For "/x/pic.gif" this gives "pic.gif". gifFile then points to
                    // LetItGoImages/pic.gif, not to the shown file.
                    gifName = imageFile.getName();
                } else {
                    // Non-custom media is looked up in the internal "LetItGo" folder.
                    gifDir = new File(getFilesDir(), "LetItGo");
                    if (!gifDir.exists()) {
                        gifDir.mkdirs();
                    }

                    if (!fromMainRecycler) {
                        gifIcon = getIntent().getStringExtra("gif_icon");
                        // The icon URI is set first; the controller set below for the same view
                        // takes over from it.
                        gifImage.setImageURI(gifIcon);
                        // Java concatenates the int and the string, so position 3 gives "3.gif".
                        gifName = String.valueOf(position + (".gif"));
                    } else {
                        // Uses the "gif_Name" extra (capital N), not the "gifName" key sent to the
                        // contact screen.
                        gifName = getIntent().getStringExtra("gif_Name");
                    }
                }

                // For example, position 3 gives <filesDir>/LetItGo/3.gif. With a null gifName this
                // constructor treats the child as an empty name.
                gifFile = new File(gifDir.getAbsolutePath(), gifName);

                if (!isCustom) {
                    if (!fromMainRecycler) {
                        loadMoveAnimations();
                        showLayouts();

                        userDataLayout.setAnimation(moveUserDataAnim);
                        backArrow.setAnimation(moveBackArrowAnim);
                        callButtonsLayout.setAnimation(moveCallButtonsAnim);
                        footerLayout.setAnimation(moveFooterAnim);

                        if(!prefs.getBoolean("isContactGuide", false)) {
                            StringUtils.putBooleanPref(prefs, "isContactGuide", true);
                        }

                        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                        // Loads the numbered file from internal storage. If it has not been
                        // downloaded, Fresco simply has nothing to show.
                        controllerBuilder.setUri(Uri.fromFile(gifFile));
                        controllerBuilder.setAutoPlayAnimations(true);
                        imageController = controllerBuilder.build();
                        gifImage.setController(imageController);
                    } else {
                        try {
                            loadMoveAnimations();
                            showLayouts();
                            Log.d("gifTesting", "test : "+gifUrl+gifName);

                            userDataLayout.setAnimation(moveUserDataAnim);
                            backArrow.setAnimation(moveBackArrowAnim);
                            callButtonsLayout.setAnimation(moveCallButtonsAnim);
                            footerLayout.setAnimation(moveFooterAnim);

                            if(!prefs.getBoolean("isContactGuide", false)) {
                                prefs.edit().putBoolean("isContactGuide", true).apply();
                            }

                            if (gifUrl != null && gifUrl.contains("android.resource://")) {
                                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                                controllerBuilder.setUri(Uri.parse((gifUrl+gifName)));
                                controllerBuilder.setAutoPlayAnimations(true);
                                imageController = controllerBuilder.build();
                            } else {
                                // If gifUrl is null, java.io.File treats this as new
                                // File(gifName), a path relative to the working directory.
                                File imageFile = new File(gifUrl, gifName);
                                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                                controllerBuilder.setUri(Uri.fromFile(imageFile));
                                controllerBuilder.setAutoPlayAnimations(true);
                                imageController = controllerBuilder.build();
                            }
                            gifImage.setController(imageController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the preview directly instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Stops a running animation before teardown. getAnimatable is null until an animated image has
     * loaded, and for still images.
     */
    @Override
    public void onDestroy() {
        if (gifImage.getController() != null) {
            // Fresco's pipeline controllers extend AbstractDraweeController, which exposes the
            // decoded animation.
            gifAnimatable = ((AbstractDraweeController) gifImage.getController()).getAnimatable();
            if (gifAnimatable != null && gifAnimatable.isRunning()) {
                gifAnimatable.stop();
            }
        }
        super.onDestroy();
    }

    /**
     * Mirrors onDestroy so the GIF does not keep animating while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (gifImage.getController() != null) {
            gifAnimatable = ((AbstractDraweeController) gifImage.getController()).getAnimatable();
            if (gifAnimatable != null && gifAnimatable.isRunning()) {
                gifAnimatable.stop();
            }
        }
    }

    /**
     * Restarts the animation paused in onPause. On the first resume after onCreate the image may
     * still be loading, so getAnimatable can be null and autoplay starts it instead.
     */
    @Override
    public void onResume() {
        if (gifImage.getController() != null) {
            gifAnimatable = ((AbstractDraweeController) gifImage.getController()).getAnimatable();
            if (gifAnimatable != null && !gifAnimatable.isRunning()) {
                gifAnimatable.start();
            }
        }
        super.onResume();
        try {
            // If the stored call-screen name (default "gifnumber1") equals this Intent's
            // "gif_Name", the apply button is swapped for the "applied" marker. A missing extra
            // gives null, so equals is false.
            if (prefs.getString("callScreenName", "gifnumber1").equals(getIntent().getStringExtra("gif_Name"))) {
                setAllLayout.setVisibility(View.GONE);
                appliedLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The bounce restarts on every resume, so returning from another screen replays it.
        callAcceptImage.startAnimation(bounceAnim);
        // Makes sure the back arrow and footer are visible after returning, even if a tap hid them
        // before the pause.
        if (footerLayout != null) {
            if (!footerLayout.isShown()) {

                loadMoveAnimations();
                backArrow.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);

                backArrow.setAnimation(moveBackArrowAnim);
                footerLayout.setAnimation(moveFooterAnim);
            }
        }
    }

    /**
     * Makes the four overlay groups visible and raises each in turn. Where they share a parent,
     * the last raised (the call buttons) ends up on top.
     */
    public final void showLayouts() {
        backArrow.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        userDataLayout.setVisibility(View.VISIBLE);
        callButtonsLayout.setVisibility(View.VISIBLE);

        backArrow.bringToFront();
        footerLayout.bringToFront();
        userDataLayout.bringToFront();
        callButtonsLayout.bringToFront();
    }

    /**
     * Loads fresh copies of the four slide-in animations into the fields that callers attach right
     * after. The casts need each anim resource to have a translate root, or a ClassCastException
     * is thrown.
     */
    public void loadMoveAnimations() {
        moveBackArrowAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_back_arrow);
        moveUserDataAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_user_data);
        moveCallButtonsAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_call_buttons);
        moveFooterAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_footer_anim);
    }
}
