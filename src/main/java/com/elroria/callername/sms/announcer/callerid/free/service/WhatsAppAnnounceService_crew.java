package com.elroria.callername.sms.announcer.callerid.free.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import app.util.LocaleHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Classe que trata o anúncio das mensagens e chamadas do WhatsApp.
 */
public class WhatsAppAnnounceService_crew extends Service {

    public TextToSpeech tts;                  //Objeto que gera o áudio com a transcrição
    public AudioManager audioManager;         //Controle do volume e do modo de toque do device.

    public SharedPreferences prefs;           //Sharedpreferences para acesso a preferencias de usuário armazenadas localmente.
    public int savedVolume;                   //Volume de midia anterior, restaurado após o anúncio e ao destruir o serviço.
    public int ringerMode;                         //Modo último de chamada (0 mudo, 1 vibrando, 2 ringing)
    public int defaultVolume;                //Volume maximo de midia menos um, usado como volume padrão
    public String lastMessage;                //Ultima mensagem lida
    public int notificationCount = 0; //Numero de notificações
    public boolean restoreReady = true;               //Sinaliza que o volume/modo esta pronto para ser recuperado.

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Método chamado no destruir do objeto. Aqui é finalizado a engine de geração de audio
     * e reseta o device.
     */
    @Override
    public void onDestroy() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
            if (audioManager != null) {
                // The ringer mode read with the last notification and the media volume saved
                // before the last announcement are put back.
                audioManager.setRingerMode(ringerMode);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Método responsável pelo tratamento da notificação.
     * Incialmente é verificado pelo nome do pacote da atual notificação se realmente é do pacote do WhatsApp.
     * Após isso recuperamos a ultima mensagem de alerta completa da notificação.
     */
    public void handleNotification(final Context context, StatusBarNotification sbn) {
        // Used as a plain object below O: the listener's context backs getResources() and prefs.
        if (getBaseContext() == null) {
            attachBaseContext(context);
        }
        prefs = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audioManager.getRingerMode();
        // The default announcement volume is one step below the maximum, e.g. a maximum of 15
        // gives 14.
        defaultVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)-1;
        audioManager.setRingerMode(ringerMode);

        try {
            // Notifications from any other package are ignored. The audio manager and ringer mode
            // above are still read for every notification.
            if (!sbn.getPackageName().equalsIgnoreCase("com.whatsapp")) {
                return;
            }

            String message;
            if (sbn.getNotification() == null || sbn.getNotification().tickerText == null
                    || sbn.getNotification().tickerText.toString().length() <= 0) {
                notificationCount = 0;
                return;
            } else {
                message = sbn.getNotification().tickerText.toString();
            }

            // Ticker text that is only the app name, in any case, carries no sender and is
            // skipped.
            if (message.length() <= 0 || message.equalsIgnoreCase("whatsapp")) {
                notificationCount = 0;
                return;
            }

            prefs = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
            // Setting the counter to zero here makes the increment below give 1 again. So the
            // notification goes through the announce branch even during a burst.
            if(message.contains("Message") && !prefs.getBoolean("whatsAppSenderName", false)){
                notificationCount = 0;
            }

            if(message.contains("call") && !prefs.getBoolean("whatsAppMessageContent", false)){
                notificationCount = 0;
            }

            notificationCount++;

            //Logica para anunciar apenas uma vez em caso de envio de varias notificações seguidas.
            if (notificationCount == 1) {
                lastMessage = message;
                //Posicone o volume a um nivel pré-definido.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (audioManager != null)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", defaultVolume), 0);
                if (tts != null) {
                    tts.shutdown();
                }
                tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result;
                            try {
                                if(prefs.getString("speakingLocale", "us")!= null){
                                    String locale = prefs.getString("speakingLocale", "us");
                                    if(locale != null){
                                        result = tts.setLanguage(toLocale(locale));
                                    }else{
                                        result = tts.setLanguage(Locale.US);
                                    }
                                }else{
                                    result = tts.setLanguage(Locale.US);
                                }
                            } catch (Exception e) {
                                // Em caso de falha, usa o idioma padrão
                                try {
                                    result = tts.setLanguage(Locale.US);
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    return;
                                }
                            }
                            try {
                                TextToSpeech.OnUtteranceCompletedListener done = new TextToSpeech.OnUtteranceCompletedListener() {
                                    @Override
                                    public void onUtteranceCompleted(String utteranceId) {
                                            // The counter, lastMessage and the engine are reset
                                            // here, and the ringer mode and the volume saved
                                            // before the announcement are put back.
                                            Log.i("inUttorance", "onUtteranceCompleted: yessssssss");
                                            if (restoreReady) {
                                                notificationCount = 0;
                                                lastMessage = null;
                                                try {
                                                    if (tts != null) {
                                                        tts.stop();
                                                        tts.shutdown();
                                                    }
                                                    if (audioManager != null) {
                                                        audioManager.setRingerMode(ringerMode);
                                                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }else{
                                                if (audioManager != null){
                                                    audioManager.setRingerMode(ringerMode);
                                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("mediaVolume", defaultVolume), 0);
                                                }

                                            }
                                    }
                                };
                                tts.setOnUtteranceCompletedListener(done);

                                // Nothing is spoken when the chosen language has no voice data or
                                // is not supported; the completion's reset then runs at once.
                                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                    if (prefs.getBoolean("whatsAppSenderName", false) || prefs.getBoolean("whatsAppMessageContent", false)) {
                                        // Silent and vibrate modes each need their own opt-in
                                        // preference. Without it the announcement is skipped.
                                        if(ringerMode==AudioManager.RINGER_MODE_SILENT){
                                            if (prefs.getBoolean("AnnouncewhileSilentModeWhats", false)) {
                                                if (prefs.getBoolean("whatsAppSenderName", false)) {
                                                    announce(lastMessage);
                                                } else if (prefs.getBoolean("whatsAppMessageContent", false)) {
                                                    announce(lastMessage);
                                                }
                                            } else {
                                                // Nothing is spoken: the completion's reset runs now.
                                                done.onUtteranceCompleted(null);
                                                return;
                                            }
                                        } else if(ringerMode== AudioManager.RINGER_MODE_VIBRATE){
                                            if (prefs.getBoolean("AnnouncewhileVibrateModeWhats", false)) {
                                                if (prefs.getBoolean("whatsAppSenderName", false)){
                                                    announce(lastMessage);
                                                }else if (prefs.getBoolean("whatsAppMessageContent", false)){
                                                    announce(lastMessage);
                                                }
                                            }else {
                                                done.onUtteranceCompleted(null);
                                                return;
                                            }
                                        }else{
                                            if (prefs.getBoolean("whatsAppSenderName", false)){
                                                announce(lastMessage);
                                            }else if (prefs.getBoolean("whatsAppMessageContent", false)){
                                                announce(lastMessage);
                                            }
                                        }


                                        // Marks that the completion listener may reset state and
                                        // shut down the engine.
                                        restoreReady = true;
                                    }

                                } else {
                                    done.onUtteranceCompleted(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Fala o anúncio da mensagem ou chamada perdida, conforme as preferências do usuário.
     * Números de telefone são soletrados digito a digito.
     */
    private void announce(String previousMessage){
        LocaleHelper.applySavedLocale(this);
        HashMap<String, String> utteranceParams = new HashMap();
        // An utterance ID is needed for the engine to call the completion listener after speaking.
        utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
        HashMap<String, String> utteranceParamsDouble = new HashMap<>();
        utteranceParamsDouble.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringIdDouble");
            boolean isMissedCall=false;
            boolean isSenderName = false;
            String senderName = previousMessage;
            // Any ticker text without the word "call", in any case, is treated as a message.
            if (previousMessage != null && previousMessage.length() > 0 && !previousMessage.toLowerCase().contains("call")) {
                // The prefix is removed and the rest trimmed, so a name keeps the spaces between
                // its words.
                senderName = previousMessage.toLowerCase().replace("message from", "").trim();
                isSenderName = true;
            } else if (previousMessage != null && previousMessage.length() > 0 && previousMessage.toLowerCase().contains("missed")) {
                senderName = previousMessage.toLowerCase().replace("missed call from", "").trim();
                isMissedCall=true;
            }
        // A name that looks like a phone number once its spaces are dropped is spelled out, e.g.
        // "+55 11 9999" passes as "+55119999". Any other text is spoken as written.
        if (senderName != null && PhoneNumberUtils.isGlobalPhoneNumber(senderName.replace(" ", ""))) {
            if(isMissedCall==false){
                if (prefs.getBoolean("whatsAppSenderName", false)) {
                    if (senderName != null) {
                        // Inserting a space between every character makes the engine read a number
                        // digit by digit, e.g. "+5511" becomes " + 5 5 1 1 ".
                        tts.speak("You have a new whatsApp Message from" + senderName.replace("", " "), TextToSpeech.QUEUE_FLUSH, utteranceParams);
                    }
                }
            }else{
                if (prefs.getBoolean("whatsAppMessageContent", false)) {
                    tts.speak("You have a new whatsApp missed call from" + senderName.replace("", " "), TextToSpeech.QUEUE_FLUSH, utteranceParamsDouble);
                }
            }
        } else if (isSenderName) {
            if (prefs.getBoolean("whatsAppSenderName", false)) {
                tts.speak("You have a new whatsApp message from " + senderName, TextToSpeech.QUEUE_FLUSH, utteranceParams);
            }
        } else {
            if (prefs.getBoolean("whatsAppMessageContent", false)) {
                StringBuilder sb = new StringBuilder();
                if(isMissedCall==false) {
                    sb.append("You have a new whatsApp ");
                }else{
                    sb.append("You have a new whatsApp missed call from ");
                }
                sb.append(senderName);
                tts.speak(sb.toString(), TextToSpeech.QUEUE_FLUSH, utteranceParamsDouble);
            }
        }
    }
    /**
     * Maps the stored two-letter code to a locale. Unknown codes fall back to US English.
     */
    private Locale toLocale(String locale) {
        switch (locale) {
            case "fr": return Locale.FRANCE;
            case "de": return Locale.GERMANY;
            case "it": return Locale.ITALY;
            case "ja": return Locale.JAPAN;
            case "zh": return Locale.CHINA;
            // These languages get a locale with a language only and no country.
            case "ru": return new Locale("ru");
            case "pt": return new Locale("pt");
            case "tr": return new Locale("tr");
            case "hi": return new Locale("hi");
            default: return Locale.US;
        }
    }
}
