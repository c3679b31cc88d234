/*
 * Runs the translator screen. Enter, the clipboard, shared or process-text intents, voice
 * recognition, direction changes and, with automatic translate on, typing each lead to
 * startTranslation, which replaces any running TranslateTask. The task reads the input and clears
 * the output on the UI thread, translates the text piece by piece in the background and appends
 * each piece through showOutput; when a piece came back non-empty, it reveals the action buttons
 * and saves the pair to history. The outputText tag keeps the raw result with its dictionary
 * marker, and favorites, history and saved state prefer it to the displayed text. adCounter spaces
 * out interstitial ads.
 */
package base.suvorov.com.translator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.suvorov.de_en.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.helpers.AndroidUtils;
import app.helpers.AppPreferences;
import app.helpers.AudioPlayer;
import app.helpers.ConsentManager;
import app.helpers.RatePrompt;
import app.helpers.text.TextSplitter;
import app.helpers.text.Translator;
import app.model.HistoryEntry;
import app.model.LanguageText;
import app.model.WordItem;
import app.storage.PhraseRepository;
import app.ui.adapter.WordAdapter;

/**
 * Main translator screen. languageMode 1 translates en to de and 0 translates de to en, and the
 * same value drives the speech, voice-input and word-list language choices below.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Translations counted toward the next interstitial: onPreExecute adds one per task, and at 10
     * it tries an ad and resets to 0. Starting at 2 makes the first try come on the 8th
     * translation (3, 4, … 10), then on every 10th after that.
     */
    int adCounter = 2;

    private FloatingActionButton copyButton, shareButton, addToFavButton, fullScreenButton;
    FloatingActionButton removePasteButton;
    private FloatingActionButton speakInputButton, speakOutputButton, voiceButton;
    private ImageView checkVan, checkNaar;
    private TextView outputText;
    private Button naarButton;
    private ImageButton menuButton;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private RecyclerView outputList;
    private ScrollView outputScroll;
    EditText inputText;
    private int languageMode;
    ProgressBar progressBar;
    InputMethodManager  inputMethodManager;
    InterstitialAd interstitialAd;
    /**
     * The most recent task; startTranslation cancels it before replacing it, so only the newest
     * task keeps publishing output.
     */
    private TranslateTask translateTask;

    /**
     * Holds the activity only through a weak reference so a running translation does not keep a
     * destroyed activity alive; every UI callback returns early once the reference is cleared.
     */
    private static class TranslateTask extends AsyncTask<Void, String, Boolean> {

        private WeakReference<MainActivity> activityRef;
        /**
         * Filled by onPreExecute on the UI thread, because doInBackground must not read views.
         */
        private String sourceText;
        private String sourceLang, targetLang;

        TranslateTask(MainActivity activity){
            activityRef = new WeakReference<>(activity);
        }

       @Override
       protected Boolean doInBackground(Void... params) {
           boolean result = false;

            // Breaks the input with a limit of 300 and translates each piece in turn, so long
            // texts reach the screen piece by piece instead of all at once.
            List<String> list = TextSplitter.split(sourceText, 300);

            for(String part : list){

                // Note the argument order: target language before source language.
                String trans = Translator.translate(part, targetLang, sourceLang);

                // Empty translations are not published; result turns true as soon as any piece
                // yields text, so if every piece comes back empty the task ends with false and
                // shows no buttons.
                if(trans.length() > 0){
                    result = true;
                    if(!isCancelled()){
                        publishProgress(trans);
                    } else {
                        break;
                    }

                }

            }
            //we do not display any results if task was canceled
            if(isCancelled()
                    ){
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The progress bar is hidden whatever the result; the buttons and the history entry
            // follow only on success.
            activity.progressBar.setVisibility(View.INVISIBLE);
                try {
                    if (result) {
                    activity.shareButton.show();
                    activity.addToFavButton.show();
                    activity.copyButton.show();
                    activity.fullScreenButton.show();
                    // The input and output speak buttons are shown depending on alwaysTrue applied
                    // to languageMode and to flipBit of it, respectively.
                    if (AndroidUtils.alwaysTrue(activity.languageMode))
                    {
                        activity.speakInputButton.show();
                    }
                    if (AndroidUtils.alwaysTrue(AndroidUtils.flipBit(activity.languageMode)))
                    {
                        activity.speakOutputButton.show();
                    }
                    // Saved after all pieces have been appended, so the stored pair holds the
                    // complete output (or its tag) rather than part of it.
                    activity.saveToHistory();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Each published piece is appended by showOutput to what outputText already holds.
            activity.showOutput(progress[0]);
        }

        @Override
        protected void onPreExecute() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The input is captured once here; edits made while the task runs do not change what
            // it translates.
            sourceText = activity.inputText.getText().toString();

            AndroidUtils.hideKeyboard(activity, activity.inputText);

            activity.progressBar.setVisibility(View.VISIBLE);

            activity.shareButton.hide();
            activity.addToFavButton.hide();
            activity.copyButton.hide();
            activity.speakInputButton.hide();
            activity.speakOutputButton.hide();
            activity.fullScreenButton.hide();
            // Clearing text and tag is needed because showOutput appends to the current text and
            // because favorites, history and saved state prefer a non-null tag.
            activity.outputText.setText("");
            activity.outputText.setTag(null);
            activity.outputList.setVisibility(View.GONE);

            // Example: with adCounter at 9 this makes it 10, tries the interstitial and sets it
            // back to 0, even when no ad was ready to show.
            activity.adCounter++;
            if (activity.adCounter >= 10) {
                activity.showInterstitialAd();
                activity.adCounter = 0;
            }

            //assuming boolean as 0:NAAR, 1:VAN
            if (activity.languageMode == 1)
            {
                sourceLang = "en";
                targetLang = "de";
            }
            else{
                sourceLang = "de";
                targetLang = "en";
            }
        }
    }

    /**
     * True unless the value from getInterval(), compared as seconds, lies at least five days
     * (432000 seconds) ahead of now: interval minus 432000 being below now is the same as interval
     * being below now plus 432000.
     */
    private boolean isOfflinePromptDue() {
        return (AppPreferences.getInstance(this).getInterval() - 3600 * 24 * 5) < (System.currentTimeMillis() / 1000);
    }

    /**
     * Drops the old interstitial and builds a fresh one with the same ad unit and the shared
     * consent request; showInterstitialAd calls this right after c() so a new ad is loading for
     * the next try. Any exception is printed and leaves interstitialAd null or not yet loaded.
     */
    final void loadInterstitialAd() {

        try {
            interstitialAd = null;
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getString(R.string.admob_init));
            interstitialAd.setAdListener(new AdListener() {
            });

            interstitialAd.loadAd(ConsentManager.adRequest);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void pasteFromClipboard() {
        // Pastes clipboard text and translates it. Empty clipboard does nothing.
        String s = AndroidUtils.getClipboardText(this);
        if (s.length() > 0)
        {
            // setText fires the TextWatcher, so with automatic translate on a task is already
            // started there; the explicit call below cancels it and starts again, and also
            // translates when automatic translate is off.
            this.inputText.setText(s);
            startTranslation();
        }
    }

    final void openOfflineDictionaryPage(){
        // The flag is set before leaving, so onCreate's isPromotion check stops the offline prompt
        // from returning even if the store page cannot be opened.
        AppPreferences.getInstance(this).setPromotion(true);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=alldictdict.alldict.deen"));
        // With no app able to open the link the exception is printed and the user stays on this
        // screen.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void handleProcessText(){
        // EXTRA_PROCESS_TEXT exists from API 23 on; older versions skip the check entirely.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            CharSequence processText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            if (processText != null) {
                inputText.setText(processText.toString());
                startTranslation();
            }
        }
    }

    /**
     * Yes opens the dictionary store page and marks the promotion as done; cancel only closes the
     * dialog, so the prompt comes back on a later onCreate while isOfflinePromptDue holds.
     */
    private void showOfflinePrompt() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setMessage("Do you rather want to search offline? Download our dictionary and translate words without internet connection!");

        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openOfflineDictionaryPage();
            }
        });

        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void restoreState(Bundle savedInstanceState)
    {
        // The "etInput" key marks a bundle written by onSaveInstanceState; a first launch passes
        // null and keeps whatever onCreate set up.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("etInput")
        ))
        {
            inputText.setText(savedInstanceState.getCharSequence("etInput"));
            String txt = savedInstanceState.getString("etOutput");

            // Cleared first because showOutput appends; the saved string is the raw tag when there
            // was one, so the dictionary word list is rebuilt as well.
            outputText.setText("");
            showOutput(txt);

            // The ints are the View visibility constants captured in onSaveInstanceState and are
            // applied unchanged.
            addToFavButton.setVisibility(savedInstanceState.getInt("btnAddToFav"));
            copyButton.setVisibility(savedInstanceState.getInt("btnCopy"));
            shareButton.setVisibility(savedInstanceState.getInt("btnShare"));

            speakInputButton.setVisibility(savedInstanceState.getInt("btnSpeak1"));
            speakOutputButton.setVisibility(savedInstanceState.getInt("btnSpeak2"));
            fullScreenButton.setVisibility(savedInstanceState.getInt("btnFullScreen"));
        }
    }

    private String lookupString(String key){
        String packageName = this.getPackageName();
        // The key must name a string resource of this package, such as "de" or "en" from onCreate;
        // getIdentifier returns 0 for an unknown name and getString then throws.
        return getString(getResources().getIdentifier(key,"string", packageName));
    }

    /**
     * Side 0 speaks the input and anything else speaks the output. The language is the side's
     * language under the current languageMode.
     */
    private void speakText(int side){

        ArrayList<String> list;
        String text;
        // Starts as "de" and becomes "en" only when the chosen side is English: side 0 with
        // languageMode 1, or side 1 with any other mode. Example: languageMode 0 and side 1 speak
        // the output as "en".
        String lang = "de";

        try {
            if (side == 0) {
                text = this.inputText.getText().toString();
                if (languageMode == 1)
                {
                    lang = "en";
                }
            } else {
                text = this.outputText.getText().toString();
                if (languageMode != 1)
                {
                    lang = "en";
                }
            }

            // Text is split with a limit of 200 and the pieces are handed, with the language, to a
            // PlaylistThread that is started at once; any exception is printed.
            list = TextSplitter.split(text, 200);

            PlaylistThread t = new PlaylistThread(this, list, lang);
            t.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showOutput(String text){
        String lang;
        // Output language for the word items: "de" in mode 1 (en to de), otherwise "en".
        if (languageMode == 1){
            lang = "de";
        } else {
            lang = "en";
        }

        if (text != null) {
            if (text.length() > 0) {
                //dictionary results are appended after the "###dict" marker and shown as a word list
                String[] dictRes = text.split("\n\n###dict");

                // With the marker present, the part before it becomes the first list item and each
                // line after it one more item, empty lines included; text after a second marker is
                // not listed.
                if (dictRes.length > 1)
                {
                    this.outputList.setVisibility(View.VISIBLE);
                    this.outputScroll.setVisibility(View.GONE);

                    List<WordItem> outputListData = new ArrayList<>();

                    //main word
                    outputListData.add(new WordItem(dictRes[0], lang));

                    //details
                    String[] details = dictRes[1].split("\n");
                    for (String detail : details){
                        outputListData.add(new WordItem(detail, lang));
                    }

                    WordAdapter adapter = new WordAdapter(
                            outputListData,
                            AndroidUtils.alwaysTrue(AndroidUtils.flipBit(languageMode)),
                            this
                    );



                    // The adapter is cleared before the new one is set, so the list drops the
                    // previous result's views.
                    this.outputList.setAdapter(null);
                    this.outputList.setAdapter(adapter);

                    // The raw text, marker included, is kept in the tag; favorites, history and
                    // saved state read it from here so the list can be rebuilt later.
                    this.outputText.setTag(text);
                } else
                {
                    this.outputScroll.setVisibility(View.VISIBLE);
                }

                // For display the marker becomes a blank line, and the piece is appended to the
                // current text because progress arrives one piece at a time.
                text = text.replace("\n\n###dict", "\n\n");

                text = this.outputText.getText() + text;

                //keep the case
                if ((this.inputText.getText().length() > 0) &&
                        (this.inputText.getText().toString().substring(0, 1).toUpperCase(Locale.getDefault())
                                .equals(this.inputText.getText().toString().substring(0, 1)))){
                    // Example: input "Haus" starts with "H", which equals its upper case, so an
                    // output "house" is shown as "House". Only the first character of the input
                    // and of the combined output are looked at; lowercase input leaves the output
                    // as it came.
                    text = Character.toString(text.charAt(0)).toUpperCase(Locale.getDefault()) +
                            text.substring(1);
                }
                this.outputText.setText(text);
            }
        }
    }

    private void addToFavorites(){
        String fromPhrase = this.inputText.getText().toString();
        String toPhrase;
        // The tag holds the raw result with the dictionary marker when a word list was shown, and
        // is preferred over the displayed text.
        if (outputText.getTag() != null)
        {
            toPhrase = this.outputText.getTag().toString();
        } else
            toPhrase = this.outputText.getText().toString();

        // Nothing is stored, and no toast shown, when either side is empty.
        if ((fromPhrase.length() > 0) && (toPhrase.length() > 0)){
            PhraseRepository repository = PhraseRepository.getInstance(this);
            // The source side carries languageMode as a string ("0" or "1") and the target side an
            // empty language value.
            repository.addFavorite(new HistoryEntry(new LanguageText(fromPhrase, this.languageMode + ""),
                                                new LanguageText(toPhrase, "")));

            String message = getString(R.string.added);
            AndroidUtils.showToast(this, message);
        }
    }

    private void saveToHistory(){
        String fromPhrase = this.inputText.getText().toString();
        String toPhrase;
        if (outputText.getTag() != null)
        {
            toPhrase = this.outputText.getTag().toString();
        } else
            toPhrase = this.outputText.getText().toString();

        // Same rules as addToFavorites, but written to history and without a toast.
        if ((fromPhrase.length() > 0) && (toPhrase.length() > 0)){
            PhraseRepository repository = PhraseRepository.getInstance(this);
            repository.addHistory(new HistoryEntry(new LanguageText(fromPhrase, this.languageMode + ""),
                    new LanguageText(toPhrase, "")));
        }
    }

    final void startTranslation(){
        if (this.translateTask != null){
            // cancel(true) may interrupt the background work; a cancelled AsyncTask does not reach
            // onPostExecute, so it neither shows buttons nor saves history.
            this.translateTask.cancel(true);
        }

        // A new instance is needed on each call because an AsyncTask can be executed only once.
        this.translateTask = new TranslateTask(this);
        this.translateTask.execute();
    }

    private void showInterstitialAd() {
        try {
            if (interstitialAd != null) {
                // Only when b() returns true is c() called and a fresh interstitial requested;
                // otherwise nothing happens, and the caller still resets adCounter.
                if (interstitialAd.b()) {
                    interstitialAd.c();
                    loadInterstitialAd();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_rate_app) {
            RatePrompt.openStorePage(this);

        } else if (id == R.id.nav_fav) {
            // Favorites and history share HistoryActivity, told apart by the isHistory extra;
            // onActivityResult reacts only to request code 1, so results for code 2 are not
            // handled there.
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("isHistory", false);
            startActivityForResult(intent, 2);
        } else if (id == R.id.nav_hist) {
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("isHistory", true);
            startActivityForResult(intent, 2);
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share_app) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            String packageName = getPackageName();
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT,"Download this useful translator:\n" +
                    "https://play.google.com/store/apps/details?id="
                    + packageName + "\n\n");
            Intent i = Intent.createChooser(sendIntent,"");
            startActivity(i);
        } else if (id == R.id.nav_privacy_policy) {
            Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW);
            privacyPolicyIntent.setData(Uri.parse(getString(R.string.privacy_policy_url)));
            startActivity(privacyPolicyIntent);
        }

        // The drawer closes and true is returned for every item, including ids not listed here.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Used for ACTION_SEND text/plain intents from onCreate; a missing EXTRA_TEXT leaves the
     * screen untouched.
     */
    void handleSharedText(Intent intent) {
        String sharedText = intent
                .getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            inputText.setText(sharedText);
            startTranslation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one startVoiceInput uses; cancelled or failed recognition is
        // ignored.
        if ( (requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            if (data != null) {
                ArrayList<String> resultList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (resultList != null) {
                    // Only the first recognition result is used, and an empty string does not
                    // start a translation.
                    String txt = resultList.get(0);

                    if (txt.length() > 0) {
                        this.inputText.setText(txt);
                        startTranslation();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only on a later press.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnNaar:
                setDirectionNaar();
                break;

            case R.id.btnVan:
                setDirectionVan();
                break;

            case R.id.btnVoice:
                startVoiceInput();
                break;

            case R.id.btnRemovePaste:
                // This button does two jobs: with empty input it pastes the clipboard, otherwise
                // it clears input, output, tag and word list and reopens the keyboard; playback
                // stops in both cases.
                AudioPlayer.getInstance(this).stopPlayback();

                if (this.inputText.getText().length() == 0)
                {
                    pasteFromClipboard();
                } else
                {
                    this.shareButton.hide();
                    this.addToFavButton.hide();
                    this.copyButton.hide();
                    this.speakInputButton.hide();
                    this.speakOutputButton.hide();
                    this.fullScreenButton.hide();

                    this.inputText.setText("");
                    this.outputText.setText("");
                    this.outputText.setTag(null);
                    this.outputList.setVisibility(View.GONE);
                    this.inputText.requestFocus();

                    if (this.inputMethodManager != null) {
                        inputMethodManager.showSoftInput(this.inputText, 0);
                    }
                }

                break;

            case R.id.btnShare:
                // Sharing, copying and fullscreen use the displayed text, in which the marker is
                // already replaced, not the raw tag.
                String shareVal = this.outputText.getText().toString();

                if (shareVal.length() > 0) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareVal);
                    startActivity(Intent.createChooser(sendIntent, ""));
                }
                break;

            case R.id.btnSpeak1:
                speakText(0);
                break;

            case R.id.btnSpeak2:
                speakText(1);
                break;

            // An empty output opens nothing; otherwise the text travels in the "text" extra.
            case R.id.btnFullScreen: {
                String text = this.outputText.getText().toString();
                if (!text.isEmpty()) {
                    Intent intent = new Intent(this, FullscreenActivity.class);
                    intent.putExtra("text", text);
                    startActivity(intent);
                }
                break;
            }

            case R.id.btnAddToFav:
                addToFavorites();
                break;

            case R.id.btnCopy:
                String clipVal = this.outputText.getText().toString();
                AndroidUtils.copyToClipboard(this, clipVal);
                break;

            case R.id.btnMenu:
                this.drawerLayout.openDrawer(Gravity.START);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hardware volume keys then control the media stream used for playback.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        this.inputText = findViewById(R.id.etInput);

        this.copyButton = findViewById(R.id.btnCopy);
        this.removePasteButton = findViewById(R.id.btnRemovePaste);
        this.shareButton = findViewById(R.id.btnShare);
        this.voiceButton = findViewById(R.id.btnVoice);

        this.speakInputButton = findViewById(R.id.btnSpeak1);
        this.speakOutputButton = findViewById(R.id.btnSpeak2);
        this.fullScreenButton = findViewById(R.id.btnFullScreen);
        this.checkVan = findViewById(R.id.ivCheckVan);
        this.checkNaar = findViewById(R.id.ivCheckNaar);
        this.menuButton = findViewById(R.id.btnMenu);
        this.addToFavButton = findViewById(R.id.btnAddToFav);

        // The word list scrolls vertically and is used only for dictionary results; plain
        // translations show in outputScroll.
        this.outputList = findViewById(R.id.rvOutputWords);
        this.outputScroll = findViewById(R.id.svOutput);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.outputList.setLayoutManager(llm);

        Button vanButton = findViewById(R.id.btnVan);
        this.naarButton = findViewById(R.id.btnNaar);

        outputText = findViewById(R.id.etOutput);

        this.progressBar = findViewById(R.id.progressBar1);
        this.progressBar.setVisibility(View.INVISIBLE);

        // Button labels come from string resources named "de" and "en" through lookupString.
        vanButton.setText(lookupString("de"));
        naarButton.setText(lookupString("en"));

        this.copyButton.setOnClickListener(this);
        this.removePasteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.voiceButton.setOnClickListener(this);

        vanButton.setOnClickListener(this);
        naarButton.setOnClickListener(this);

        this.speakInputButton.setOnClickListener(this);
        this.speakOutputButton.setOnClickListener(this);
        this.fullScreenButton.setOnClickListener(this);

        this.menuButton.setOnClickListener(this);
        this.addToFavButton.setOnClickListener(this);

        //by default
        this.checkNaar.setVisibility(View.INVISIBLE);
        this.checkVan.setVisibility(View.INVISIBLE);

        // The direction starts from the stored preference and may be overwritten below by the
        // "taal" extra.
        AppPreferences pref = AppPreferences.getInstance(this);
        this.languageMode = pref.getTargetLanguage();

        //banner ad stays hidden until it has loaded
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        try {
            this.interstitialAd = new InterstitialAd(getApplicationContext());
            this.interstitialAd.setAdUnitId(getString(R.string.admob_init));
            interstitialAd.setAdListener(new AdListener() {
            });
            mAdView.setAdListener(new AdListener() {
                @Override
                public void d() {
                    try {
                        mAdView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Both ads use ConsentManager.adRequest; an exception anywhere in this block is
            // printed and setup continues.
            mAdView.loadAd(ConsentManager.adRequest);
            interstitialAd.loadAd(ConsentManager.adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //prepare keyboard service
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The check images mirror languageMode: 0 shows checkNaar, any other value checkVan.
        if (languageMode == 0) {
            this.checkNaar.setVisibility(View.VISIBLE);
            this.checkVan.setVisibility(View.INVISIBLE);
        } else {
            this.checkNaar.setVisibility(View.INVISIBLE);
            this.checkVan.setVisibility(View.VISIBLE);
        }

        // Action buttons start hidden; they appear after a successful translation, from the
        // "text1" extra or from saved state.
        this.copyButton.hide();
        this.shareButton.hide();
        this.addToFavButton.hide();
        this.speakInputButton.hide();
        this.speakOutputButton.hide();
        this.fullScreenButton.hide();

        // The watcher is attached before any text is set below, so shared, pasted, restored or
        // recognized text also triggers translation when automatic translate is on.
        this.inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppPreferences prefs = AppPreferences.getInstance(MainActivity.this);
                // Every change restarts translation, so fast typing cancels and replaces the task
                // at each character.
                if (prefs.isAutomaticTranslate()) {
                        startTranslation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only key-down events are handled, so one press starts one translation rather than two.
        this.inputText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) ||
                        (keyCode == EditorInfo.IME_ACTION_GO))) {
                    AppPreferences pref = AppPreferences.getInstance(MainActivity.this);
                    // When translate-by-ENTER is off, ENTER is passed on so the field inserts a
                    // line break.
                    if (!pref.isTranslateByEnter() && (keyCode == KeyEvent.KEYCODE_ENTER ))
                        return false;
                    else {
                        startTranslation();
                        return true;
                    }
                }
                return false;
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only plain-text shares are taken; other send types open the screen unchanged.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is inflated here; tapping its tvWithoutAds view opens IAPActivity.
        View headerView =  navigationView.inflateHeaderView(R.layout.nav_header_main);
        final TextView withoutAdsText = headerView.findViewById(R.id.tvWithoutAds);
        withoutAdsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MainActivity.this, IAPActivity.class));
            }
        });

        // RatePrompt and ConsentManager are only constructed; the instances are not kept.
        new RatePrompt(this);

        // The offline prompt appears only while isOfflinePromptDue holds and the promotion flag is
        // still false.
        if (isOfflinePromptDue()) {
            if (!AppPreferences.getInstance(this).isPromotion()) {
                showOfflinePrompt();
            }
        }

        // Focus is requested 200 ms later through the input view's message queue, not during
        // onCreate itself.
        if (AppPreferences.getInstance(this).isShowKeyboard()) {
            inputText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputText.requestFocus();
                }
            }, 200);
        }

        // One stored text size applies to both input and output.
        int textSize = AppPreferences.getInstance(this).getTextSize();
        this.inputText.setTextSize(textSize);
        this.outputText.setTextSize(textSize);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An intent with "text1" carries a stored pair: input and output are shown as given,
            // with their buttons, without running a task, and "taal" becomes languageMode and is
            // saved as the new default.
            if (extras.containsKey("text1")) {
                this.inputText.setText(extras.getString("text1"));

                String txt = extras.getString("text2");

                this.outputText.setText("");
                showOutput(txt);
                this.shareButton.show();
                this.addToFavButton.show();
                this.copyButton.show();
                this.fullScreenButton.show();

                // "taal" must hold an integer string, or parseInt throws.
                languageMode = Integer.parseInt(extras.getString("taal"));

                if (AndroidUtils.alwaysTrue(languageMode))
                {
                    this.speakInputButton.show();
                }
                if (AndroidUtils.alwaysTrue(AndroidUtils.flipBit(languageMode)))
                {
                    this.speakOutputButton.show();
                }
                AppPreferences.getInstance(this).setTargetLanguage(languageMode);
                if (languageMode == 1) {
                    this.checkNaar.setVisibility(View.INVISIBLE);
                    this.checkVan.setVisibility(View.VISIBLE);
                } else {
                    this.checkNaar.setVisibility(View.VISIBLE);
                    this.checkVan.setVisibility(View.INVISIBLE);
                }

            }
        }

        // Pasting runs before restoreState, so a saved bundle replaces the pasted text.
        if (AppPreferences.getInstance(this).isPasteFromClipboard())
        {
            pasteFromClipboard();
        }

        // Runs after paste and extras handling, so a saved bundle's input, output and button
        // visibility take precedence over them.
        restoreState(savedInstanceState);

        // A process-text request is handled last and translates its own text, replacing what was
        // set before.
        handleProcessText();

        new ConsentManager(this, null);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save output text and button visibility
        outState.putCharSequence("etInput", this.inputText.getText());
        // The tag is saved in preference to the displayed text so restoreState can feed it back
        // through showOutput and rebuild the word list.
        outState.putString("etOutput", (this.outputText.getTag() != null ? this.outputText.getTag().toString() : this.outputText.getText().toString()));
        // Visibility values are stored raw and reapplied by restoreState under the same keys.
        outState.putInt("btnAddToFav", this.addToFavButton.getVisibility());
        outState.putInt("btnCopy", this.copyButton.getVisibility());
        outState.putInt("btnShare", this.shareButton.getVisibility());
        outState.putInt("btnSpeak1", this.speakInputButton.getVisibility());
        outState.putInt("btnSpeak2", this.speakOutputButton.getVisibility());
        outState.putInt("btnFullScreen", this.fullScreenButton.getVisibility());

    }

    /**
     * Playback stops whenever the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();

            AudioPlayer.getInstance(this).stopPlayback();
    }

    /**
     * Mode 0 means de to en; the choice is persisted and a non-empty input is translated again at
     * once.
     */
    public void setDirectionNaar() {

        languageMode = 0;
        AppPreferences.getInstance(this).setTargetLanguage(languageMode);

        this.checkNaar.setVisibility(View.VISIBLE);
        this.checkVan.setVisibility(View.INVISIBLE);
        if (!(this.inputText.getText().toString().length() == 0)) {
            startTranslation();
        }
    }

    /**
     * The recognition language is the input language, "en" in mode 1 and otherwise "de", and
     * results are limited to that language.
     */
    public void startVoiceInput() {
        String lang;
        if (languageMode == 1)
        {
            lang = "en";
        } else
        {
            lang = "de";
        }
        Intent recognizerIntent = new Intent(RecognizerIntent
                .ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                lang);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, lang);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
        try {
            // Request code 1 ties the result to onActivityResult.
            startActivityForResult(recognizerIntent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // then redirect
            String message = getString(R.string.install_google_search);
            // Without a recognizer a toast is shown and the store page named in the intent is
            // opened; a missing store app is caught too.
            AndroidUtils.showToast(this, message);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException storeMissing) {
                storeMissing.printStackTrace();
            }
        }
    }

    /**
     * Mode 1 means en to de; otherwise it behaves like setDirectionNaar.
     */
    public void setDirectionVan() {

        languageMode = 1;
        AppPreferences.getInstance(this).setTargetLanguage(languageMode);

        this.checkNaar.setVisibility(View.INVISIBLE);
        this.checkVan.setVisibility(View.VISIBLE);

        if (!(this.inputText.getText().toString().length() == 0)) {
            startTranslation();
        }
    }
}
