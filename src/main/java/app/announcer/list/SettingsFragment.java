/*
 * Settings screen for a text-to-speech announcer: three dials tune speech rate, pitch and volume,
 * a dialog picks the speaking language, a switch records the notification preference, two buttons
 * speak a test phrase, and a native ad is shown. onCreateView inflates the layout and builds the
 * binding. onViewCreated then loads the preferences, starts the ad request, creates the
 * TextToSpeech engine and wires the listeners; prefs, tts and audioManager are first set there, so
 * the handlers and lifecycle methods that read them depend on it having run. Dial moves update
 * progress fields and changed flags, and Save turns each changed position into a scaled value or a
 * stream volume index; onInit and Test read those back. Lifecycle methods stop speech on pause,
 * rewrite the notification key on resume, and release the ad, engine and dialog on destroy.
 */
package app.announcer.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import app.binding.ScrollLayoutBinding;
import app.util.LocaleHelper;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.kyleduo.switchbutton.SwitchButton;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsFragment extends Fragment {

    /**
     * View binding built in onCreateView from the inflated layout. onViewCreated and the static
     * toggleLanguageVisibility reach every widget through it, so it must be set before either
     * runs.
     */
    public ScrollLayoutBinding binding;
    /**
     * Most recent language dialog, replaced by each tap on the language row; onDestroy dismisses
     * it if it is still showing.
     */
    public AlertDialog dialog;
    /**
     * The single native ad currently held: a newly loaded ad destroys and replaces it, and
     * onDestroy destroys whatever is left.
     */
    public NativeAd nativeAd;
    /**
     * Last positions reported by the speed, volume and pitch dials. They stay 0 until a dial
     * reports a change or Reset sets them to 50, and Save reads them only for dials whose changed
     * flag is set.
     */
    public int speedProgress = 0;
    public int volumeProgress = 0;
    public int pitchProgress = 0;
    /**
     * Whether the options detail panel is open. It starts true, so the first tap on the options
     * button collapses the panel, and Save sets it to false when it collapses the panel.
     */
    public boolean optionsExpanded = true;
    /**
     * Engine created in onViewCreated. The dial listeners, Test, Reset and Test Voice use it,
     * onPause stops its speech and onDestroy shuts it down.
     */
    public TextToSpeech tts;
    /**
     * Set in onViewCreated; Save, Test, Reset and Test Voice read the music stream's maximum
     * volume from it.
     */
    public AudioManager audioManager = null;
    /**
     * The "CallNameAnnouncer" preferences, which hold speakingLocale, the notification flag, and
     * the raw and scaled dial values.
     */
    public SharedPreferences prefs;
    /**
     * A dial's listener sets its flag and Save clears all three, so Save writes only dials moved
     * since the last save. onViewCreated restores the dial positions before it attaches the
     * listeners, so restoring them does not set these flags.
     */
    public boolean pitchChanged = false;
    public boolean speedChanged = false;
    public boolean volumeChanged = false;
    public View rootView;
    /**
     * Ad widgets looked up in the activity's view tree when an ad arrives. They are null until
     * then, which is why the failure callback checks them.
     */
    public TemplateView templateView;
    public TextView adPlaceText;
    /**
     * Per-utterance parameters reused by every Test press; only the volume key is put, overwriting
     * the value from the previous press.
     */
    public Bundle ttsParams;
    /**
     * Request code that onActivityResult matches before acting on a result.
     */
    private static final int INSTALL_TTS_DATA = 123;
    public static final int ZERO = 0;

    // Shows the warning label for every language other than English
    public static void toggleLanguageVisibility(SettingsFragment fragment) {
        // An unset key counts as "us", so the warning stays hidden until another language is
        // saved. The fragment's prefs and binding must already be set, as onViewCreated does.
        boolean isEnglish = fragment.prefs.getString("speakingLocale", "us").equals("us");
        fragment.binding.txtWarning.setVisibility(!isEnglish ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the short codes saved under speakingLocale to a Locale; the language label in
     * onViewCreated switches on the same set of codes. Codes without a country constant, such as
     * "hi", get a language-only Locale, and any unknown code falls back to Locale.US. A null code
     * throws NullPointerException, because a Java switch on a String dereferences it.
     */
    public final Locale getLocaleForCode(String languageCode) {
        switch (languageCode) {
            case "de":
                return Locale.GERMANY;
            case "ja":
                return Locale.JAPAN;
            case "fr":
                return Locale.FRANCE;
            case "hi":
                return new Locale("hi");
            case "us":
                return Locale.US;
            case "it":
                return Locale.ITALY;
            case "zh":
                return Locale.CHINA;
            case "ur":
                return new Locale("ur");
            case "pt":
                return new Locale("pt");
            case "tr":
                return new Locale("tr");
            case "ru":
                return new Locale("ru");
            default:
                return Locale.US; // Default to English if code is not recognized
        }
    }
    /**
     * Acts only on results carrying INSTALL_TTS_DATA. When the voice data check passes, the saved
     * language is applied to the engine; any other result code opens the install screen for that
     * language instead.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INSTALL_TTS_DATA) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                if (tts != null) {
                    String languageCode = prefs.getString("speakingLocale", "us");
                    tts.setLanguage(getLocaleForCode(languageCode));
                }
            } else {
                // We call the action to prompt the user to download data for the specified language
                Intent installData = new Intent();
                // EXTRA_CHECK_VOICE_DATA_FOR carries the raw saved code, for example "us", in a
                // one-element list.
                installData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                ArrayList<String> list = new ArrayList<String>();
                list.add(prefs.getString("speakingLocale", "us"));
                installData.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, list);
                // The intent is started with startActivity and not for a result, so no later
                // callback returns to this method from it.
                startActivity(installData);
            }
        }
    }

    // Scales a dial value so that min maps to 0 and max to 1
    public final float scaleProgress(float progress, int max, int min) {
        // Every caller passes max 50 and min 0, so a dial at 25 gives 0.5, at 50 gives 1.0 and at
        // 75 gives 1.5. Because the division is in float, max equal to min yields Infinity or NaN
        // instead of throwing.
        return (progress - min) / (max - min);
    }

    /**
     * Requests one native ad with the ad unit id from resources. Results come back through two
     * callbacks: the native-ad listener stores the ad and fills the template view, and the ad
     * listener switches between the template and the placeholder text on success or failure.
     */
    public final void loadNativeAd() {
        if (getActivity() != null) {
            // The whole ad load is skipped when getActivity() returns null.
            AdLoader.Builder builder = new AdLoader.Builder(
                    getActivity(), getString(R.string.native_advance_id));
            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // An ad that arrives after the fragment left its activity is dropped.
                            if (getActivity() == null) {
                                // Destroying it releases its resources, since nothing will display
                                // it.
                                nativeAd.destroy();
                                return;
                            }
                            // Destroying the previous ad before storing the new one keeps only one
                            // live ad in the field.
                            if (SettingsFragment.this.nativeAd != null) {
                                SettingsFragment.this.nativeAd.destroy();
                            }
                            ColorDrawable colorBack = new ColorDrawable(Color.WHITE);
                            SettingsFragment.this.nativeAd = nativeAd;
                            // These views are looked up through the activity rather than the
                            // binding, so they must exist in the activity's current view tree. The
                            // results also fill the fields that the failure callback checks.
                            templateView = getActivity().findViewById(R.id.my_template);
                            adPlaceText = getActivity().findViewById(R.id.adPlaceText);
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorBack).build();
                            templateView.setStyles(styles);
                            templateView.setNativeAd(SettingsFragment.this.nativeAd);
                        }
                    }).build();

            // Default native ad options are used; the white main background set in the listener is
            // the only styling applied to the template.
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());

            // The ad listener is attached to the same builder, and this build() produces the
            // loader that makes the request below.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {

                    // Handle the failure by logging, altering the UI, and so on.
                    Log.d("adTest", "failed : " + adError.getMessage());
                    // Both fields stay null if no ad has ever arrived, so each is checked before
                    // the template is hidden and the placeholder text is shown.
                    if (templateView != null) {
                        templateView.setVisibility(View.GONE);
                    }
                    if (adPlaceText != null) {
                        adPlaceText.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAdLoaded() {

                    Log.d("adTest", "loaded");
                    // Shows the template and hides the placeholder text, the reverse of the
                    // failure path.
                    templateView.setVisibility(View.VISIBLE);
                    adPlaceText.setVisibility(View.GONE);

                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    super.onAdClicked();
                }
            }).build();

            // Starts the asynchronous request; both callbacks run later, after this method has
            // returned.
            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }

    /**
     * Builds the binding: it inflates the layout, finds each required view by id and passes them
     * all to the ScrollLayoutBinding constructor. The layout's root is cast to ScrollView, so it
     * must be one. The returned view is the one the binding wraps, and onViewCreated then relies
     * on binding being non-null.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);


        View view = getLayoutInflater().inflate(R.layout.fragment_settings, null, false);
        // i always holds the id being checked, so when a lookup returns null the exception below
        // names that view; for example, a missing btnSave leaves i at R.id.btnSave.
        int i = R.id.adPlaceText;
        final TextView textView = view.findViewById(R.id.adPlaceText);
        if (textView != null) {
            i = R.id.btnOptions;
            final ImageView btnOptions = view.findViewById(R.id.btnOptions);
            if (btnOptions != null) {
                i = R.id.btnReset;
                final AppCompatButton btnReset = view.findViewById(R.id.btnReset);
                if (btnReset != null) {
                    i = R.id.btnSave;
                    final AppCompatButton btnSave = view.findViewById(R.id.btnSave);
                    if (btnSave != null) {
                        i = R.id.btnTest;
                        final AppCompatButton btnTest = view.findViewById(R.id.btnTest);
                        if (btnTest != null) {
                            i = R.id.btnTestVoice;
                            final AppCompatButton btnTestVoice = view.findViewById(R.id.btnTestVoice);
                            if (btnTestVoice != null) {
                                i = R.id.et_test;
                                final EditText etTest = view.findViewById(R.id.et_test);
                                if (etTest != null) {
                                    i = R.id.lang;
                                    final CardView lang = view.findViewById(R.id.lang);
                                    if (lang != null) {
                                        i = R.id.layoutDownload;
                                        final LinearLayout layoutDownload = view.findViewById(R.id.layoutDownload);
                                        if (layoutDownload != null) {
                                            i = R.id.layoutLanguage;
                                            final LinearLayout layoutLanguage = view.findViewById(R.id.layoutLanguage);
                                            if (layoutLanguage != null) {
                                                i = R.id.layoutNotification;
                                                final CardView layoutNotification = view.findViewById(R.id.layoutNotification);
                                                if (layoutNotification != null) {
                                                    i = R.id.layoutOptionDetails;
                                                    final LinearLayout layoutOptionDetails = view.findViewById(R.id.layoutOptionDetails);
                                                    if (layoutOptionDetails != null) {
                                                        i = R.id.layoutOptions;
                                                        final LinearLayout layoutOptions = view.findViewById(R.id.layoutOptions);
                                                        if (layoutOptions != null) {
                                                            i = R.id.layoutsearch;
                                                            final LinearLayout linearLayout = view.findViewById(R.id.layoutsearch);
                                                            if (linearLayout != null) {
                                                                i = R.id.my_template;
                                                                final TemplateView templateView = view.findViewById(R.id.my_template);
                                                                if (templateView != null) {
                                                                    i = R.id.nativeSmallLin;
                                                                    final LinearLayout nativeSmallLin = view.findViewById(R.id.nativeSmallLin);
                                                                    if (nativeSmallLin != null) {
                                                                        i = R.id.pitch;
                                                                        final Croller pitch = view.findViewById(R.id.pitch);
                                                                        if (pitch != null) {
                                                                            i = R.id.speed;
                                                                            final Croller speed = view.findViewById(R.id.speed);
                                                                            if (speed != null) {
                                                                                i = R.id.sponsoredText;
                                                                                final TextView sponsoredText = view.findViewById(R.id.sponsoredText);
                                                                                if (sponsoredText != null) {
                                                                                    i = R.id.switchnotification;
                                                                                    final SwitchButton switchNotification = view.findViewById(R.id.switchnotification);
                                                                                    if (switchNotification != null) {
                                                                                        i = R.id.txtLanguage;
                                                                                        final TextView txtLanguage = view.findViewById(R.id.txtLanguage);
                                                                                        if (txtLanguage != null) {
                                                                                            i = R.id.txtWarning;
                                                                                            final TextView txtWarning = view.findViewById(R.id.txtWarning);
                                                                                            if (txtWarning != null) {
                                                                                                i = R.id.volume;
                                                                                                final Croller volume = view.findViewById(R.id.volume);
                                                                                                if (volume != null) {
                                                                                                    // Reached only when every lookup succeeded. The
                                                                                                    // views go into the constructor in a fixed order, so
                                                                                                    // a new view in the layout needs both a lookup here
                                                                                                    // and a matching constructor argument.
                                                                                                    this.binding = new ScrollLayoutBinding((ScrollView) view, textView, btnOptions, btnReset, btnSave, btnTest, btnTestVoice, etTest, lang, layoutDownload, layoutLanguage, layoutNotification, layoutOptionDetails, layoutOptions, linearLayout, templateView, nativeSmallLin, pitch, speed, sponsoredText, switchNotification, txtLanguage, txtWarning, volume);
                                                                                                    return view;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every missing view ends here; getResourceName turns the remembered id into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Releases the ad, then the speech engine, then any open language dialog. All steps, including
     * super.onDestroy, share one try, so an exception is only printed.
     */
    @Override
    public void onDestroy() {
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }

            if (tts != null) {
                // stop discards queued speech before shutdown releases the engine; the engine must
                // not be used after this.
                tts.stop();
                tts.shutdown();
            }

            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only stops speech: Test uses the engine again on resume, onDestroy shuts it down.
        if (tts != null) {
            tts.stop();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses getActivity() and prefs, so it relies on the fragment being attached and on
        // onViewCreated having set prefs. areNotificationsEnabled reports whether the app's
        // notifications are allowed in system settings. Only the stored key changes; the on-screen
        // switch keeps the state it was given in onViewCreated.
        NotificationManagerCompat manager = NotificationManagerCompat.from(getActivity());
        if (manager.areNotificationsEnabled()) {
            // Overwrites whatever the switch last stored with the result of manager.areNotificationsEnabled(), so the
            // key tracks that check each time this runs.
            prefs.edit().putBoolean("isNotificationEnabled", true).apply();

        } else {
            prefs.edit().putBoolean("isNotificationEnabled", false).apply();

        }

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // One try wraps the whole setup, so an exception from any step is printed and every step
        // after it, including later listener wiring, is skipped.
        try {
                  // Without an activity nothing is set up, and prefs, tts and audioManager stay
                  // null.
                  if (getActivity() != null){
                     // prefs is first assigned here. onActivityResult, onResume and toggleLanguageVisibility all read
                     // it, so they depend on this running first.
                     prefs = getActivity().getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);


                      // Started before the rest of the setup; its callbacks look up views through
                      // getActivity() when they fire.
                      loadNativeAd();

                      audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

                      // Created before any button can be pressed, so Test always has a bundle to
                      // fill.
                      ttsParams = new Bundle();
                      // The constructor returns at once, and onInit runs later with the outcome.
                      // It applies the saved pitch and rate first and then the saved language,
                      // each in its own try, so a failure in one step does not skip the other.
                      tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                          @Override
                          public void onInit(int status) {

                              String msgString;
                              // Any status other than SUCCESS is only logged, and the engine keeps
                              // its own defaults.
                              if (status == TextToSpeech.SUCCESS) {
                                  try {

                                      // Use the normalized progress values for pitch and speed
                                      tts.setPitch(prefs.getFloat("pitch", 1.0f) );
                                      tts.setSpeechRate(prefs.getFloat("speed", 1.0f) );

                                  } catch (Exception e){
                                      e.printStackTrace();
                                  }
                                  try {
                                      int result;

                                      // With the default "us", an unsaved language resolves to
                                      // Locale.US through getLocaleForCode, the same locale the
                                      // else branches pass.
                                      if (prefs.getString("speakingLocale", "us") != null) {
                                          String lang = prefs.getString("speakingLocale", "us");
                                          if (lang != null) {
                                              Log.d("testingString", "lang : " + getLocaleForCode(lang));

                                              result = tts.setLanguage(getLocaleForCode(lang));
                                          } else {
                                              result = tts.setLanguage(Locale.US);

                                          }

                                      } else {
                                          result = tts.setLanguage(Locale.US);

                                      }

                                      // setLanguage's result is only logged: a missing or
                                      // unsupported language puts no message on screen, and
                                      // msgString is used only for the log.
                                      if (result == TextToSpeech.LANG_MISSING_DATA
                                              || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                          msgString = "This Language is not supported";
                                          Log.d("TestingTTSService", msgString);
                                      }
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                      // The exception message is logged under the same tag as the
                                      // unsupported-language case.
                                      String error = e.getMessage();
                                      msgString = "Error : " + error;
                                      Log.d("TestingTTSService", msgString);

                                  }
                              } else {
                                  msgString = "Initilization Failed!";
                                  Log.d("TestingTTSService", msgString);
                              }


                          }
                      });

                      LocaleHelper.applySavedLocale(getActivity());


                      // The language and notification cards are shown only on API 26
                      // and up, the same level the app-notification settings intent below
                      // requires.
                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                          binding.lang.setVisibility(View.VISIBLE);
                          binding.layoutNotification.setVisibility(View.VISIBLE);

                      } else {
                          binding.lang.setVisibility(View.GONE);
                          binding.layoutNotification.setVisibility(View.GONE);

                      }

                      // The switch starts from the stored key, which defaults to true. This runs
                      // before onResume, so the switch shows the value stored by an earlier resume
                      // or toggle. It is set before the listener below is attached, so restoring
                      // it does not open system settings.
                      binding.switchnotification.setChecked(prefs.getBoolean("isNotificationEnabled", true));

                      binding.switchnotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
                          // The preference follows the switch right away, whatever the system
                          // notification state is; onResume rewrites this key from manager.areNotificationsEnabled().
                          if (isChecked) {

                              prefs.edit().putBoolean("isNotificationEnabled", true).apply();


                          } else {
                              prefs.edit().putBoolean("isNotificationEnabled", false).apply();


                          }

                          // On API 26 and up every toggle, on or off, opens the app's notification
                          // settings. On older levels only the key changes, and the card holding
                          // the switch is hidden on those levels anyway.
                          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                              // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                              Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                      .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName())
                                      .putExtra(Settings.EXTRA_CHANNEL_ID, 1);
                              startActivity(intent);
                          }
                      });

                      // Shows the name of the saved language. The cases match the codes
                      // getLocaleForCode knows, and an unknown code shows English, in line with
                      // its Locale.US fallback.
                      String locationCode = prefs.getString("speakingLocale", "us");
                      switch (locationCode) {
                          case "ja":
                              binding.txtLanguage.setText("日本語");
                              break;


                          case "zh":
                              binding.txtLanguage.setText("中文");
                              break;

                          case "de":
                              binding.txtLanguage.setText("Deutsche");
                              break;
                          case "fr":
                              binding.txtLanguage.setText("Français");
                              break;
                          case "us":
                              binding.txtLanguage.setText("English");
                              break;
                          case "it":
                              binding.txtLanguage.setText("Italian");
                              break;
                          case "hi":
                              binding.txtLanguage.setText("हिंदी");
                              break;
                          case "ur":
                              binding.txtLanguage.setText("اردو");
                              break;
                          case "pt":
                              binding.txtLanguage.setText("Português");
                              break;
                          case "tr":
                              binding.txtLanguage.setText("Türkish");
                              break;
                          case "ru":
                              binding.txtLanguage.setText("P\u0443\u0441\u0441\u043a\u0438\u0439");
                              break;
                          default:
                              binding.txtLanguage.setText("English");
                              break;
                      }

                      // Each tap flips optionsExpanded and the panel together. Expanded shows the
                      // details with the right arrow; collapsed hides them with the down arrow,
                      // which is the state Save leaves.
                      binding.btnOptions.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {

                              // Expand or collapse the options layout


                              if (!optionsExpanded) {
                                  binding.layoutOptionDetails.setVisibility(View.VISIBLE);
                                  binding.btnOptions.setImageResource(R.drawable.ic_arrow_right);
                                  optionsExpanded = true;

                              } else {
                                  binding.layoutOptionDetails.setVisibility(View.GONE);
                                  binding.btnOptions.setImageResource(R.drawable.ic_arrow_down);
                                  optionsExpanded = false;

                              }


                          }
                      });
                      binding.layoutLanguage.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // A new dialog is built on every tap and replaces the dialog field,
                              // which onDestroy dismisses if still showing.
                              AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                              // Each button in the inflated layout_languages view, and the exit
                              // icon, gets a listener object constructed with this fragment. Every
                              // one of these ids must exist in that layout, or the
                              // setOnClickListener calls throw NullPointerException.
                              LayoutInflater inflater = getLayoutInflater();
                              View dialogView = inflater.inflate(R.layout.layout_languages, null);
                              builder.setView(dialogView);
                              Button japanButton =  dialogView.findViewById(R.id.japan);
                              Button chineseButton =  dialogView.findViewById(R.id.china);
                              Button germanButton =  dialogView.findViewById(R.id.German);
                              Button franceButton =  dialogView.findViewById(R.id.France);
                              Button englishButton =  dialogView.findViewById(R.id.English);
                              Button ItalianButton =  dialogView.findViewById(R.id.Italian);
                              Button HindiButton =  dialogView.findViewById(R.id.hindi);
                              Button UrduButton =  dialogView.findViewById(R.id.urdu);
                              Button PortugueseButton =  dialogView.findViewById(R.id.Português);
                              Button turkishButton =  dialogView.findViewById(R.id.turkish);
                              Button RussianButton =  dialogView.findViewById(R.id.russian);
                              Button DefaultButton =  dialogView.findViewById(R.id.other);
                              ImageView cross =dialogView.findViewById(R.id.exit);

                              japanButton.setOnClickListener(new JapaneseLocaleClickListener(SettingsFragment.this));
                              chineseButton.setOnClickListener(new ChineseLocaleClickListener(SettingsFragment.this));
                              germanButton.setOnClickListener(new GermanLocaleClickListener(SettingsFragment.this));
                              franceButton.setOnClickListener(new FrenchLanguageListener(SettingsFragment.this));
                              englishButton.setOnClickListener(new EnglishLanguageListener(SettingsFragment.this));
                              ItalianButton.setOnClickListener(new ItalianLanguageListener(SettingsFragment.this));
                              HindiButton.setOnClickListener(new HindiLanguageListener(SettingsFragment.this));
                              UrduButton.setOnClickListener(new UrduLanguageListener(SettingsFragment.this));
                              PortugueseButton.setOnClickListener(new PortugueseLanguageListener(SettingsFragment.this));
                              turkishButton.setOnClickListener(new TurkishLanguageListener(SettingsFragment.this));
                              RussianButton.setOnClickListener(new RussianLanguageListener(SettingsFragment.this));
                              DefaultButton.setOnClickListener(new DefaultLanguageListener(SettingsFragment.this));
                              cross.setOnClickListener(new DismissNoticeClickListener(SettingsFragment.this));

                              try {
                                  // create() builds the dialog without showing it. Its window
                                  // background is a transparent drawable inset by 20 pixels on
                                  // each side, so the custom layout has a margin around it.
                                  dialog = builder.create();
                                  if (dialog.getWindow() != null) {

                                      // Set the ColorDrawable with some insets for left, top, right, and bottom
                                      ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                                      InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                                      dialog.getWindow().setBackgroundDrawable(insetDrawable);
                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }

                              // Show the dialog if it is not already showing
                              if (dialog != null && dialog.isShowing()) {
                                  // The dialog was just created and not yet shown, so normally the
                                  // show branch runs. The field keeps an earlier dialog only if
                                  // create() threw, and that dialog is dismissed if it is showing.
                                  dialog.dismiss();
                              } else {
                                  if (dialog != null) {
                                      dialog.show();
                                  }

                              }

                          }
                      });

                      // Raw dial positions are kept under their own int keys, separate from the
                      // scaled floats that onInit reads, so the dials can be restored to exactly
                      // where they were.
                      int speed = prefs.getInt("speedInt", 50);
                      int pitch = prefs.getInt("pitchValueInt", 50);
                      // Speed, pitch and volume default to 50, which the scale maps to 1.0 (for
                      // volume, the stream's maximum, as Reset stores).
                      int volume = prefs.getInt("mediaVolumeValueInt", 50);

                      Log.d("valuesTest", "speed : " + speed);
                      Log.d("valuesTest", "pitch : " + pitch);
                      Log.d("valuesTest", "volume : " + volume);

                      // Positions are restored before the change listeners are attached below, so
                      // restoring them neither sets the changed flags nor touches the engine.
                      binding.speed.setProgress(speed);
                      binding.pitch.setProgress(pitch);
                      binding.volume.setProgress(volume);
                      binding.speed.setOnCrollerChangeListener(new OnCrollerChangeListener() {

                          @Override
                          public void onProgressChanged(Croller croller, int progress) {
                              Log.d("rangeTesting", "changed value : " + progress);

                              try {
                                  // Besides recording the change, the listener gives the engine
                                  // the scaled rate at once, so Test speaks at the new rate before
                                  // it is saved; for example, dial 40 gives 0.8.
                                  speedChanged = true;

                                  speedProgress = progress;
                                  // Like the "speed" float that onInit applies, speedInt is written
                                  // only by the save button, so a dial left unsaved reopens at the
                                  // saved rate.

                                  tts.setSpeechRate(scaleProgress(speedProgress, 50, 0));

                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }

                          @Override
                          public void onStartTrackingTouch(Croller croller) {
                              Log.d("rangeTesting", "value : " + croller.getProgress());

                          }

                          @Override
                          public void onStopTrackingTouch(Croller croller) {
                          }
                      });
                      binding.volume.setOnCrollerChangeListener(new OnCrollerChangeListener() {

                          @Override
                          public void onProgressChanged(Croller croller, int progress) {

                              // Unlike speed and pitch, volume is not applied to the engine here.
                              // Test reads the saved mediaVolume key, so a new volume is heard
                              // only after Save.
                              volumeChanged = true;

                              volumeProgress = progress;


                          }

                          @Override
                          public void onStartTrackingTouch(Croller croller) {
                          }

                          @Override
                          public void onStopTrackingTouch(Croller croller) {
                          }
                      });
                      binding.pitch.setOnCrollerChangeListener(new OnCrollerChangeListener() {

                          @Override
                          public void onProgressChanged(Croller croller, int progress) {

                              try {

                                  // The engine gets the scaled pitch immediately, so Test uses it
                                  // before Save; for example, dial 75 gives 1.5.
                                  pitchChanged = true;

                                  pitchProgress = progress;
                                  // As with speed, the int and the "pitch" float read in onInit
                                  // wait for the save button.

                                  tts.setPitch(scaleProgress(pitchProgress, 50, 0));


                              } catch (Exception e) {
                                  e.printStackTrace();
                              }

                          }

                          @Override
                          public void onStartTrackingTouch(Croller croller) {
                          }

                          @Override
                          public void onStopTrackingTouch(Croller croller) {
                          }
                      });

                      // Save the changed dial values
                      binding.btnSave.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {

                              Log.d("rangeTesting", "pitch : " + pitchProgress);
                              Log.d("rangeTesting", "volume : " + volumeProgress);
                              Log.d("rangeTesting", "speed : " + speedProgress);

                              // Only dials moved since the last save are written, each as a scaled
                              // float plus its raw int; for example, pitch at 25 stores pitch 0.5
                              // and pitchValueInt 25. Each key is written with its own
                              // asynchronous apply().
                              if (pitchChanged) {

                                  prefs.edit().putFloat("pitch", scaleProgress(pitchProgress, 50, 0)).apply();
                                  prefs.edit().putInt("pitchValueInt", pitchProgress).apply();
                              }

                              if (speedChanged) {

                                  prefs.edit().putFloat("speed", scaleProgress(speedProgress, 50, 0)).apply();
                                  prefs.edit().putInt("speedInt", speedProgress).apply();


                              }
                              // Worked example: dial 40 with a stream maximum of 15 gives
                              // round(0.8 × 15) = 12 for mediaVolume, and 40 for
                              // mediaVolumeValueInt.
                              if (volumeChanged) {

                                  // Stored as a music-stream index (the 50-to-1.0 scale times the
                                  // stream's maximum), the int the announcer services read.
                                  prefs.edit().putInt("mediaVolume", Math.round(scaleProgress(volumeProgress, 50, 0) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))).apply();
                                  prefs.edit().putInt("mediaVolumeValueInt", volumeProgress).apply();


                              }

                              // The toast appears even when no dial moved and nothing was written.
                              Toast.makeText(getActivity(), "Settings saved successfully", Toast.LENGTH_SHORT).show();

                              // The panel is then collapsed and all three flags are cleared, so
                              // pressing Save again writes nothing until a dial moves.
                              optionsExpanded = false;
                              binding.btnOptions.setImageResource(R.drawable.ic_arrow_down);
                              binding.layoutOptionDetails.setVisibility(View.GONE);
                              pitchChanged = false;
                              speedChanged = false;
                              volumeChanged = false;

                          }
                      });

                      // Speak the entered text, or a sample text, with the saved volume
                      binding.btnTest.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {

                              try {

                                  Log.d("rangeTesting", "pitch : " + pitchProgress);
                                  Log.d("rangeTesting", "volume : " + volumeProgress);
                                  Log.d("rangeTesting", "speed : " + speedProgress);

                                  // Defaults to full volume (1.0) when nothing has been saved. The
                                  // value is passed per utterance, so it does not change the
                                  // system stream volume.
                                  float volumeLevel = (float) prefs.getInt("mediaVolume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                  // Turns the stored index back into a 0-to-1 fraction: with
                                  // mediaVolume 12 and a maximum of 15, the utterance plays at
                                  // 0.8. With no key saved, the default is the maximum itself,
                                  // which gives 1.0.
                                  ttsParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volumeLevel);
                                  String txt;

                                  // An empty field falls back to the sample string resource, so
                                  // the button always has text to speak.
                                  if (!binding.etTest.getText().toString().isEmpty()) {
                                      txt = binding.etTest.getText().toString();

                                  } else {
                                      txt = getString(R.string.txtexample);
                                  }

                                  if (tts != null) {

                                      // QUEUE_FLUSH drops any speech still playing or queued, so
                                      // repeated presses restart the phrase instead of stacking
                                      // it.
                                      tts.speak(txt, TextToSpeech.QUEUE_FLUSH, ttsParams, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
                                  }

                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });

                      binding.btnReset.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {

                              try {
                                  // Reset writes the defaults directly instead of going through
                                  // the changed flags, and it leaves those flags as they were.
                                  pitchProgress = 50;
                                  volumeProgress = 50;
                                  speedProgress = 50;


                                  // Floats and ints are reset together and kept consistent: 50 on
                                  // the 50 scale equals 1.0, the stream's maximum for mediaVolume.
                                  prefs.edit().putFloat("pitch", 1.0f).apply();
                                  // mediaVolume is set to the stream maximum, which is what Save
                                  // would store for a dial at 50 (1.0 times the maximum).
                                  prefs.edit().putInt("mediaVolume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).apply();
                                  prefs.edit().putFloat("speed", 1.0f).apply();

                                  prefs.edit().putInt("pitchValueInt", 50).apply();
                                  prefs.edit().putInt("mediaVolumeValueInt", 50).apply();
                                  prefs.edit().putInt("speedInt", 50).apply();


                                  // Both engine values become 1.0, matching the stored floats.
                                  // Volume needs no engine call, because Test reads mediaVolume
                                  // from preferences.
                                  tts.setPitch(scaleProgress(pitchProgress, 50, 0));
                                  tts.setSpeechRate(scaleProgress(speedProgress, 50, 0));


                                  // The dials are moved back to 50 to match the stored raw
                                  // positions.
                                  binding.speed.setProgress(speedProgress);
                                  binding.pitch.setProgress(pitchProgress);
                                  binding.volume.setProgress(volumeProgress);

                                  // Language goes back to the "us" code. The saved key is updated
                                  // too, so onInit and onActivityResult pick it up later.
                                  tts.setLanguage(getLocaleForCode("us"));
                                  prefs.edit().putString("speakingLocale", "us").apply();

                              } catch (Exception e) {
                                  e.printStackTrace();
                              }


                              // Shown even when a step inside the try threw and was only printed.
                              Toast.makeText(getActivity(), "Reset Successful", Toast.LENGTH_SHORT).show();

                          }
                      });
                      // Opens the voice-data install screen of the package set below. Because it
                      // uses startActivity, the request does not come back through
                      // onActivityResult.
                      binding.layoutDownload.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Set up the intent to install the TTS data
                              Intent intent = new Intent();
                              intent.setPackage("com.google.android.tts"); // Specify Google TTS engine package
                              intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              startActivity(intent);

                          }
                      });
                      // Unlike Test, this changes the system music volume itself, to four steps
                      // below its maximum (11 when the maximum is 15), with flags 0 so no volume
                      // UI appears. It then speaks the field's text as typed, with null params, so
                      // no per-utterance volume applies and there is no fallback to the sample
                      // text.
                      binding.btnTestVoice.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              String text = binding.etTest.getText().toString();

                              // Get the maximum volume level
                              int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                              // Set the volume slightly below the maximum
                              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 4, 0);

                              if (tts != null) {

                                  Log.d("textTest", "text : " + text);

                                  tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");


                              }

                          }
                      });


                  }

        } catch (Exception e) {
            // Any exception during setup ends here and is only printed; the fragment stays on
            // screen with whatever was wired before the failure.
            e.printStackTrace();
        }
    }

}
