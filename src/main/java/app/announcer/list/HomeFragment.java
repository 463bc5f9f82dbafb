/*
 * Shows the home grid of feature cards and checks, per card, the permission or access that card
 * needs before it opens its screen or hands off to AdManager.showOrLoad. A tap that needs a system
 * grant shows a dialog, and some taps first record what to resume in flashOnCallPending,
 * flashlightPending or pendingAnnounceType. onRequestPermissionsResult (codes 453 and 101) and
 * onResume read those fields, along with overlayPermissionPending, once the user comes back, then
 * finish the flow and write the feature's switches into announcerPrefs or colorPrefs.
 * onViewCreated must run before any of this, because it assigns both preference files and every
 * card view, and it also starts a native ad load. onDestroy dismisses the open dialogs and
 * releases the ad.
 */
package app.announcer.list;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.util.AdManager;
import app.util.AppUtils;
import app.util.strings.StringUtils;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.batteryAnnouncer.ActivityBatteryAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.callblocker.ActivityCallBlocker_crew;
import com.elroria.callername.sms.announcer.callerid.free.flashlight.ActivityFlashlight;
import com.elroria.callername.sms.announcer.callerid.free.flashoncall.ActivityFlashonCall;
import com.elroria.callername.sms.announcer.callerid.free.messageannouncer.ActivitySMSAnnouncer;
import com.elroria.callername.sms.announcer.callerid.free.service.BatteryAnnouncerService_crew;
import com.elroria.callername.sms.announcer.callerid.free.service.SMSAnnouncerService_crew;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * The static dialog helpers take the fragment as a parameter and write its public dialog fields.
 * Listener classes such as OpenNotificationSettingsListener reach the same public fields through
 * the fragment reference they hold.
 */
public class HomeFragment extends Fragment {
    /**
     * After a card tap only one of these two is true. onRequestPermissionsResult reads them after a result with request
     * code 453 to decide which screen to open.
     */
    public boolean flashOnCallPending = false;
    public boolean flashlightPending = false;
    public static final int MODE_DEFAULT = 0;
    /**
     * Holds the announcer switches, such as "sms" and "isBatteryAnnounce". onResume writes them
     * after access is granted.
     */
    public SharedPreferences announcerPrefs;

    /**
     * Holds the root view inflated in onCreateView. onViewCreated receives the same view as its
     * parameter and looks up cards there, not through this field.
     */
    public View homeView;
    public AlertDialog permissionDialog;
    /**
     * Holds only the overlay dialog built by showCameraOverlay. It is never shared with the camera
     * or notification dialogs.
     */
    public AlertDialog overlayDialog;
    /**
     * Holds the retry dialog built when a code 101 request is denied and a rationale should be
     * shown. It is not cancelable, so back and outside taps leave it open.
     */
    public androidx.appcompat.app.AlertDialog permissionRequestDialog;
    /**
     * Holds whatever AppUtils.createPermissionDialog returns, which may be null, so every use
     * checks for null first.
     */
    public androidx.appcompat.app.AlertDialog notificationDialog;

    /**
     * onResume reads this flag. It is cleared there, and color calling is enabled, only once
     * Settings.canDrawOverlays reports true.
     */
    public boolean overlayPermissionPending =false ;
    /**
     * Holds the color calling settings. onResume sets "isEnabled" here once overlay drawing is
     * allowed.
     */
    public SharedPreferences colorPrefs;
    /**
     * onViewCreated assigns each card from fragment_home and attaches its click listener. Until
     * then the cards are null.
     */
    public ElasticCardView layoutCallAnnouncer;
    public ElasticCardView layoutColorCalling;
    public ElasticCardView layoutCallBlock ;
    public ElasticCardView layoutWhatsAppAnnouncer ;
    public ElasticCardView layoutSMSAnnouncer ;
    public ElasticCardView layoutBatteryAnnouncer;
    public ElasticCardView layoutFlash;
    public ElasticCardView layoutTorch ;
    public TemplateView templateView;
    /**
     * onDestroy calls destroy on this when it is non-null. No method shown here assigns it.
     */
    public NativeAd nativeAd;
    public TextView adPlaceholderText;
    /**
     * 0 means nothing is pending. The SMS, layoutWhatsAppAnnouncer and battery cards set 1, 2 and
     * 3, and onResume resets the value to 0 after handling it.
     */
    public int pendingAnnounceType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment machinery adds the view to container itself.
        // Passing true would attach it twice.
        homeView = inflater.inflate(com.elroria.callername.sms.announcer.callerid.free.R.layout.fragment_home, container,false);

        return homeView;
    }

    /**
     * Builds a new dialog on every call and stores it in permissionDialog, the same field
     * showNotificationDialog uses. onDestroy and OpenNotificationSettingsListener therefore act on
     * whichever of the two was built last.
     */
    public static void showCameraPermissionDialog(HomeFragment homeFragment) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(homeFragment.getActivity());
        // The view is inflated with a null parent, so the dialog window, not a container, decides
        // its layout.
        View mView = homeFragment.getLayoutInflater().inflate(com.elroria.callername.sms.announcer.callerid.free.R.layout.dialog_camerapermission, null);
        mBuilder.setView(mView);
        Button enableButton = mView.findViewById(com.elroria.callername.sms.announcer.callerid.free.R.id.btnEnable);
        ImageView exit = mView.findViewById(com.elroria.callername.sms.announcer.callerid.free.R.id.exit);
        // Both listeners receive the fragment, so they can reach permissionDialog and the
        // fragment's own methods when tapped.
        enableButton.setOnClickListener(new DismissAndRequestCameraListener(homeFragment));
        exit.setOnClickListener(new DismissPermissionClickListener(homeFragment));
        try{
            // If create or getWindow throws, the exception is only logged and permissionDialog
            // keeps its earlier value. The toggle below then acts on that older dialog, or does
            // nothing if it is null.
            homeFragment.permissionDialog = mBuilder.create();
            if ( homeFragment.permissionDialog.getWindow() != null)
                homeFragment.permissionDialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),20));
        }catch (Exception e){
            e.printStackTrace();
        }
        // A dialog just returned by create has not been shown yet, so on the normal path this goes
        // to the else branch and shows it.
        if (homeFragment.permissionDialog != null && homeFragment.permissionDialog.isShowing()) {
            homeFragment.permissionDialog.dismiss();
        } else{
            if ( homeFragment.permissionDialog != null){
                homeFragment.permissionDialog.show();

            }
        }
    }


    public static void showNotificationDialog(HomeFragment homeFragment) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(homeFragment.getActivity());
        View mView = homeFragment.getLayoutInflater().inflate(R.layout.dialog_notification, null);
        mBuilder.setView(mView);
        Button enableButton = mView.findViewById(R.id.btnEnable);
        ImageView exit = mView.findViewById(R.id.exit);

        // The enable button dismisses permissionDialog and sends the user to the
        // notification-listener settings. When the user returns, onResume checks
        // pendingAnnounceType.
        enableButton.setOnClickListener(new OpenNotificationSettingsListener(homeFragment));
        exit.setOnClickListener(new DismissCancelClickListener(homeFragment));
        try{
            homeFragment.permissionDialog = mBuilder.create();
            if ( homeFragment.permissionDialog.getWindow() != null)
                homeFragment.permissionDialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),20));
        }catch (Exception e){
            e.printStackTrace();
        }
        if (homeFragment.permissionDialog != null && homeFragment.permissionDialog.isShowing()) {
            homeFragment.permissionDialog.dismiss();
        } else{
            if (homeFragment.permissionDialog != null){
                homeFragment.permissionDialog.show();

            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // A dialog left showing after its activity is gone leaks its window, so each stored dialog
        // that is still up is dismissed here.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
        }
        // Releases the loaded native ad's resources when the fragment is destroyed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 453)
        {
            if (grantResults.length > 0) {
                // This checks the live CAMERA state instead of grantResults, so the outcome
                // depends only on whether CAMERA is now granted. It does not matter which
                // permissions the request listed.
                int camerapermission = ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA);
                if (camerapermission  == PackageManager.PERMISSION_GRANTED) {
                    // The two flags are checked separately. Each card tap sets one and clears the
                    // other, so at most one screen opens per result.
                    if(flashOnCallPending){
                        try{
                            Intent i=new Intent(getActivity(), ActivityFlashonCall.class);
                            startActivity(i);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    if(flashlightPending){
                        try{
                            Intent i=new Intent(getActivity(), ActivityFlashlight.class);
                            startActivity(i);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Code 101 comes from the card taps and from the request in onViewCreated. A grant only shows a
        // toast, on O and later; it does not reopen the card, so the user taps again.
        if (requestCode == 101) {
            // An empty grantResults, which happens when the request is interrupted, falls through
            // to the else branch, just as a denial does.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_SHORT).show();
                }
            } else {
                // When shouldShowRequestPermissionRationale returns true, a custom retry dialog is shown. Otherwise the
                // dialog returned by AppUtils.createPermissionDialog is used.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                    try {
                        // Every failure while building or showing the retry dialog is caught and
                        // logged. The denial then ends without any dialog.
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (inflater != null) {
                            View view = inflater.inflate(R.layout.layout_permission_request, null);
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            // Not cancelable, so only the views' own listeners close this dialog.
                            builder.setCancelable(false);
                            if (view != null) {
                                builder.setView(view);
                                try {
                                    permissionRequestDialog = builder.create();
                                    if (permissionRequestDialog.getWindow() != null)
                                        permissionRequestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    TextView content = view.findViewById(R.id.txtContent);
                                    ImageView noThanks = view.findViewById(R.id.noThanks);
                                    Button retry = view.findViewById(R.id.btnRetry);
                                    // The permission word "notification" appears both in this
                                    // message and in the argument passed to the retry listener, so
                                    // the two stay consistent.
                                    content.setText("Please allow " + "notification" + " permission for this app to work properly.");
                                    // The retry listener gets the fragment and the permission
                                    // word. The no-thanks listener gets only the fragment.
                                    retry.setOnClickListener(new NotificationPermissionClickListener(this, "notification"));
                                    noThanks.setOnClickListener(new DismissSheetClickListener(this));
                                    permissionRequestDialog.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // createPermissionDialog may return null; the dialog is shown only when a value comes back.
                    notificationDialog = AppUtils.createPermissionDialog(getActivity(), "notification");
                    if (notificationDialog != null)
                        notificationDialog.show();

                }
            }
        }

    }



    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the overlay settings screen without
        // granting leaves the flag set, and the check repeats on the next resume.
        if(overlayPermissionPending){
            // Below M nothing here clears overlayPermissionPending.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getActivity())) {
                    overlayPermissionPending=false;
                    // Turns color calling on in colorPrefs only after the system reports overlay
                    // drawing as allowed.
                    StringUtils.putBooleanPref(colorPrefs, "isEnabled", true);
                    // Passes the same argument, 2, that the color calling card uses after its own
                    // check. A grant made in settings therefore continues into the same flow as a
                    // tap with permission already in place.
                    AdManager.instance.showOrLoad(getActivity(), 2);
                }
            }
        }
        // When AppUtils.hasNotificationListenerAccess returns false, pendingAnnounceType stays set, so the next call to onResume
        // tries again.
        if (AppUtils.hasNotificationListenerAccess(getActivity())) {

            // The three types share one pattern: set the feature's switch plus its silent-mode and
            // vibrate-mode flags, clear the pending type, start the service if needed, then
            // continue to the feature.
            if (pendingAnnounceType == 1) {
                // Handle SMS announcer
                StringUtils.putBooleanPref(announcerPrefs, "sms", true);
                StringUtils.putBooleanPref(announcerPrefs, "AnnouncewhileSilentModeSms", true);
                StringUtils.putBooleanPref(announcerPrefs, "AnnouncewhileVibrateModeSms", true);
                // Reset before starting anything, so a later onResume does not repeat the same steps.
                pendingAnnounceType = 0;
                // The service is started only when AppUtils.isServiceRunning returns false. Below O nothing is
                // started for this type.
                if (!AppUtils.isServiceRunning(SMSAnnouncerService_crew.class, getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent serviceIntent = new Intent(getActivity(), SMSAnnouncerService_crew.class);
                        getActivity().startForegroundService(serviceIntent);
                    }
                }
                // This runs even when no service was started, for example below O or when one was
                // already running.
                Intent i = new Intent(getActivity(), ActivitySMSAnnouncer.class);
                startActivity(i);
            } else if (pendingAnnounceType == 2) {
                // Handle WhatsApp announcer
                StringUtils.putBooleanPref(announcerPrefs, "whatsAppSenderName", true);
                StringUtils.putBooleanPref(announcerPrefs, "AnnouncewhileSilentModeWhats", true);
                StringUtils.putBooleanPref(announcerPrefs, "AnnouncewhileVibrateModeWhats", true);
                pendingAnnounceType = 0;
                // On O and later, this checks and starts the same service as type 1. Below O
                // nothing is started for type 2.
                if (!AppUtils.isServiceRunning(SMSAnnouncerService_crew.class, getActivity()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent serviceIntent = new Intent(getActivity(), SMSAnnouncerService_crew.class);
                    getActivity().startForegroundService(serviceIntent);
                }
                // Type 2 continues through AdManager.showOrLoad with 3, the same call its card
                // makes when access is already granted. No screen is opened directly here.
                AdManager.instance.showOrLoad(getActivity(), 3);
            } else if (pendingAnnounceType == 3) {
                // Handle Battery announcer
                StringUtils.putBooleanPref(announcerPrefs, "isBatteryAnnounce", true);
                StringUtils.putBooleanPref(announcerPrefs, "AnnouncewhileSilentModeBat", true);
                StringUtils.putBooleanPref(announcerPrefs, "AnnouncewhileVibrateModeBat", true);
                pendingAnnounceType = 0;
                // The service class to check depends on the version. On O and later, the battery
                // feature relies on SMSAnnouncerService_crew. Below O it uses its own service,
                // started with startService instead of as a foreground service.
                if (!AppUtils.isServiceRunning(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? SMSAnnouncerService_crew.class : BatteryAnnouncerService_crew.class, getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent serviceIntent = new Intent(getActivity(), SMSAnnouncerService_crew.class);
                        getActivity().startForegroundService(serviceIntent);
                    } else {
                        // Below O a plain startService is used. The foreground variant called
                        // above is only available from O.
                        getActivity().startService(new Intent(getActivity(), BatteryAnnouncerService_crew.class));
                    }
                }

                // Intent for Battery announcer
                Intent i = new Intent(getActivity(), ActivityBatteryAnnouncer.class);
                startActivity(i);
            }
        }
    }

    /**
     * Returns false below API 33 even though the permission is not required there. Every call
     * shown here sits inside a TIRAMISU check, so that false is never reached.
     */
    public final boolean hasNotificationPermission() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns before anything else when getActivity() is null. In that case no listeners are attached and
     * announcerPrefs and colorPrefs stay unassigned.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        // adPlaceholderText and templateView are looked up before the ad load starts. The
        // listeners given this fragment below can reach them when the load finishes.
        adPlaceholderText = v.findViewById(com.elroria.callername.sms.announcer.callerid.free.R.id.adPlaceText);
        templateView = v.findViewById(com.elroria.callername.sms.announcer.callerid.free.R.id.my_template);

        if (getActivity() != null && getActivity()!= null) {
            // The ad unit id comes from the native_advance_id string resource.
            AdLoader.Builder builder = new AdLoader
                    .Builder(getActivity(), getString((com.elroria.callername.sms.announcer.callerid.free.R.string.native_advance_id)));

            // forNativeAd registers NativeAdLoadedListener, which holds this fragment and gets the
            // NativeAd once loading succeeds.
            builder.forNativeAd(new NativeAdLoadedListener(this)).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .build();

            builder.withNativeAdOptions(adOptions);
            // AdLoadListener also gets the fragment, so it can react to load events such as a
            // failure.
            builder.withAdListener(new AdLoadListener(this));
            AdLoader adLoader = builder.build();
            // The load runs asynchronously. The listeners above are called later, possibly after
            // this method has returned.
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        // These are the only assignments of announcerPrefs and colorPrefs. onResume and the click paths
        // write through them, and the file names are the keys the stored settings live under.
        announcerPrefs = getActivity().getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        colorPrefs = getActivity().getSharedPreferences("prefColorCalling", Context.MODE_PRIVATE);


        // Each of these ids must exist in fragment_home. If one is missing, findViewById returns
        // null and the matching setOnClickListener call below throws.
        layoutCallAnnouncer = v.findViewById(com.elroria.callername.sms.announcer.callerid.free.R.id.layoutCallAnnouncer);
        layoutColorCalling = v.findViewById(R.id.layoutColorCalling);
        layoutCallBlock = v.findViewById(com.elroria.callername.sms.announcer.callerid.free.R.id.layoutCallBlock);
        layoutWhatsAppAnnouncer = v.findViewById(R.id.layoutWhatsAppAnnouncer);
        layoutSMSAnnouncer = v.findViewById(R.id.layoutSMSAnnouncer);
        layoutBatteryAnnouncer = v.findViewById(R.id.layoutBatteryAnnouncer);
        layoutFlash = v.findViewById(R.id.layoutFlash);
        layoutTorch = v.findViewById(R.id.layoutTorch);

        // From API 33 on, a missing notification permission triggers a request and the tap stops
        // here. The result arrives in onRequestPermissionsResult as code 101.
        layoutCallAnnouncer.setOnClickListener(new View.OnClickListener() { // CALL ANNOUNCER
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!hasNotificationPermission()) {
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                        return;
                    }
                }
                // This is reached on API 33 and later with the permission granted, or on any lower
                // version. What follows is up to AdManager.
                AdManager.instance.showOrLoad(getActivity(), 1);
            }
        });
        layoutColorCalling.setOnClickListener(new View.OnClickListener() {  // Color calling
            @Override
            public void onClick(View view) {
                // Overlay permission is checked only on M and later. Below M the feature opens
                // directly.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without overlay permission, the tap only shows the overlay dialog. Enabling
                    // color calling happens later in onResume, once overlayPermissionPending is
                    // set and canDrawOverlays returns true.
                    if (!Settings.canDrawOverlays(getActivity())) {
                        showCameraOverlay(HomeFragment.this);
                    }else{
                        AdManager.instance.showOrLoad(getActivity(), 2);
                    }
                }else{
                    AdManager.instance.showOrLoad(getActivity(), 2);
                }

            }
        });
        layoutCallBlock.setOnClickListener(new View.OnClickListener() {  // CALL BLOCK
            @Override
            public void onClick(View view) {
              // The call blocker opens with no permission check in this fragment.
              Intent i=new Intent(getActivity(), ActivityCallBlocker_crew.class);
                startActivity(i);
            }
        });
        layoutFlash.setOnClickListener(new View.OnClickListener() {  // CALL FLASH
            @Override
            public void onClick(View view) {
                // With CAMERA already granted, the screen opens at once on any version, and the
                // pending flags stay untouched.
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    Intent i=new Intent(getActivity(), ActivityFlashonCall.class);
                    startActivity(i);
                } else {
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                        // The flags are set before the dialog appears, so a later code 453 result
                        // knows to open the flash-on-call screen and not the flashlight.
                        flashOnCallPending = true;
                        flashlightPending = false;
                        showCameraPermissionDialog(HomeFragment.this);

                    }else{
                        Intent i=new Intent(getActivity(), ActivityFlashonCall.class);
                        startActivity(i);
                    }
                }
            }
        });
        layoutSMSAnnouncer.setOnClickListener(new View.OnClickListener() {   // SMS ANNOUNCER
            @Override
            public void onClick(View view) {
                // Three version bands. From 33, both notification permission and AppUtils.hasNotificationListenerAccess are
                // needed. From 23 to 32, only hasNotificationListenerAccess is needed. Below 23 the screen opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Check for API level >= 33
                    if (!hasNotificationPermission()) {  // Use the hasNotificationPermission() function
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                        return; // Don't proceed further without permission
                    }
                    if (!AppUtils.hasNotificationListenerAccess(getActivity())) { // Check if notification listener is enabled
                        // Type 1 is read in onResume. It stays set until notification-listener
                        // access is found there.
                        pendingAnnounceType = 1;  // To keep track of which activity to start
                        showNotificationDialog(HomeFragment.this);
                        return; // Don't start activity yet, wait for notification listener
                    } else {
                        Intent i = new Intent(getActivity(), ActivitySMSAnnouncer.class);
                        startActivity(i);
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // API level < 23 (pre Marshmallow)
                    // Below 23 neither check applies, and the screen opens directly.
                    Intent i = new Intent(getActivity(), ActivitySMSAnnouncer.class);
                    startActivity(i);
                } else { // API level 23 to 32
                    if (!AppUtils.hasNotificationListenerAccess(getActivity())) { // Check if notification listener is enabled
                        pendingAnnounceType = 1;
                        showNotificationDialog(HomeFragment.this);
                        return; // Don't start activity yet, wait for notification listener
                    } else {
                        Intent i = new Intent(getActivity(), ActivitySMSAnnouncer.class);
                        startActivity(i);
                    }
                }
            }
        });
        layoutWhatsAppAnnouncer.setOnClickListener(new View.OnClickListener() { // WHATSAPP ANNOUNCER
            @Override
            public void onClick(View view) {
                // No notification-permission check here. Only AppUtils.hasNotificationListenerAccess gates this card, and
                // only from M on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtils.hasNotificationListenerAccess(getActivity())) {
                    // Type 2 makes onResume turn on the sender-name switch and its mode flags once
                    // access is granted.
                    pendingAnnounceType = 2;
                    showNotificationDialog(HomeFragment.this);
                } else {
                    // With access granted, or below M, this card goes straight to
                    // AdManager.showOrLoad with 3 and sets no preferences itself.
                    AdManager.instance.showOrLoad(getActivity(), 3);
                }
            }
        });
        // Below M the screen opens directly. From M on, it waits for AppUtils.hasNotificationListenerAccess as type 3.
        layoutBatteryAnnouncer.setOnClickListener(new View.OnClickListener() { // BATTERY ANNOUNCER
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent i = new Intent(getActivity(), ActivityBatteryAnnouncer.class);
                    startActivity(i);
                } else {
                    if (!AppUtils.hasNotificationListenerAccess(getActivity())) {
                        // Type 3 makes onResume turn on "isBatteryAnnounce", start the matching
                        // service and open the battery screen.
                        pendingAnnounceType = 3;
                        showNotificationDialog(HomeFragment.this);
                    } else {
                        Intent i = new Intent(getActivity(), ActivityBatteryAnnouncer.class);
                        startActivity(i);
                    }
                }
            }
        });
        layoutTorch.setOnClickListener(new View.OnClickListener() { // FLASH LIGHT
            @Override
            public void onClick(View view) {
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    Intent i=new Intent(getActivity(), ActivityFlashlight.class);
                    startActivity(i);
                } else {
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                        // This mirrors the flash card with the flags swapped, so a code 453 result
                        // opens the flashlight screen instead.
                        flashOnCallPending = false;
                        flashlightPending = true;
                        showCameraPermissionDialog(HomeFragment.this);

                    }else{
                        Intent i=new Intent(getActivity(), ActivityFlashlight.class);
                        startActivity(i);
                    }
                }
            }
        });

        // Asked once at view setup on API 33 and later. A denial reaches onRequestPermissionsResult as code 101 and can
        // show the retry dialog straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This runs each time the view is created, so the prompt can repeat on every view
            // creation while the permission is still missing.
            if (!hasNotificationPermission()) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
    }

    /**
     * Stored in overlayDialog, separate from permissionDialog, so onDestroy dismisses both independently.
     * The dialog has the same 20-pixel transparent inset.
     */
    public static void showCameraOverlay(HomeFragment homeFragment) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(homeFragment.getActivity());
        // The view is inflated from dialog_overlay with a null parent, following the same pattern
        // as the other two dialog builders.
        View mView = homeFragment.getLayoutInflater().inflate(R.layout.dialog_overlay, null);
        mBuilder.setView(mView);
        Button enableButton = mView.findViewById(R.id.btnEnable);
        ImageView exit = mView.findViewById(R.id.exit);
        // The enable button goes to OverlayPermissionClickListener and the exit button to
        // DismissOverlayDialogListener. Both receive this fragment.
        enableButton.setOnClickListener(new OverlayPermissionClickListener(homeFragment));

        exit.setOnClickListener(new DismissOverlayDialogListener(homeFragment));
        try{
            homeFragment.overlayDialog = mBuilder.create();
            if ( homeFragment.overlayDialog.getWindow() != null)
                homeFragment.overlayDialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),20));
        }catch (Exception e){
            e.printStackTrace();
        }
        // As in the other builders, a freshly created dialog is not yet showing, so the normal
        // path shows it. A failed create leaves any earlier overlayDialog to be toggled.
        if (homeFragment.overlayDialog != null && homeFragment.overlayDialog.isShowing()) {
            homeFragment.overlayDialog.dismiss();
        } else{
            if ( homeFragment.overlayDialog != null){
                homeFragment.overlayDialog.show();
            }
        }
    }


}
