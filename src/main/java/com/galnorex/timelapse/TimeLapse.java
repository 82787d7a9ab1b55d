/*
 * Main tabbed screen with a capture-settings tab and a recordings tab. Spinner choices are copied
 * into the shared SettingsBean whenever the capture tab is refreshed and again just before
 * CaptureActivity starts. When capture returns, the recordings tab is selected, which reloads the
 * movie list. Buttons on that tab act on the checked list row: delete and rename ask for
 * confirmation through dialog handlers, play opens PlaybackActivity, and upload shares the file
 * through the content provider. The options menu opens help, version news or a contact email.
 */
package com.galnorex.timelapse;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorex.timelapse.control.DefaultDialogCancelHandler;
import com.galnorex.timelapse.control.DeleteMovieConfirmationHandler;
import com.galnorex.timelapse.control.RenameMovieConfirmationHandler;
import com.galnorex.timelapse.model.MovieFileAdapter;
import com.galnorex.timelapse.model.MovieFileModel;
import com.galnorex.timelapse.model.Resources;
import com.galnorex.timelapse.model.SettingsBean;
import com.galnorex.timelapse.model.TimeLapseContentProvider;
import com.galnorex.timelapse.model.filter.FileInputFilter;

import java.io.File;
import java.io.IOException;

/**
 * This class is the main application window of the TimeLapse application
 * and its purpose is to allow the user to change settings and record time
 * lapse videos.
 */
public class TimeLapse extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
  /**
   * Tab tags; onTabChanged compares against the recordings tag to decide which tab to refresh.
   */
  private static final String TAB_RECORDINGS_ID = "tab_recordings";
  private static final String TAB_MAIN_ID = "tab_main";
  /**
   * Menu item ids switched on in onOptionsItemSelected; MENU_VERSION is added first, so it appears
   * at the top of the menu.
   */
  private static final int MENU_HELP = 0;
  private static final int MENU_CONTACT = 1;
  private static final int MENU_VERSION = 2;

  /**
   * Singleton settings holder that grabSettings fills from the spinners.
   */
  private SettingsBean settingsBean = null;

  private TabHost tabHost = null;
  private TextView remainingSpaceTextView = null;
  private TextView recordingEstimateTextView = null;
  private Spinner timeUnitSpinner = null;
  private Spinner frameRateSpinner = null;
  private Spinner qualitySpinner = null;
  private Spinner captureFrequencySpinner = null;

  private ListView videoListView = null;
  private Button readyButton = null;
  private Button deleteButton = null;
  private Button renameButton = null;
  private Button playButton = null;
  private Button uploadButton = null;

  /**
   * Format patterns loaded once from resources and filled with current values in
   * populateCaptureInformation.
   */
  private String remainingSpaceFormattedString = null;
  private String recordingsEstimateFormattedString = null;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);

    // The bean must be fetched before initCaptureTab, which reads the time unit and quality
    // choices from it and ends by writing the spinner defaults back into it.
    settingsBean = SettingsBean.getInstance();
    initTabHost();

    // Initialize Capture Settings.
    initCaptureTab();

    // Initialize Recordings Settings.
    initRecordingsTab();      
  }

  private void initTabHost() {
    tabHost = getTabHost();
    tabHost.addTab(tabHost.newTabSpec(TAB_MAIN_ID)
        .setIndicator(getString(R.string.captureTabTitle),getResources().getDrawable(R.drawable.tab_camera))
        .setContent(R.id.layout1));
    tabHost.addTab(tabHost.newTabSpec(TAB_RECORDINGS_ID)
        .setIndicator(getString(R.string.timelapseTabTitle),getResources().getDrawable(R.drawable.tab_upload))
        .setContent(R.id.layout2));
    // Tab 0 is the capture tab. The listener is attached after this selection, so the initial
    // selection does not call onTabChanged.
    tabHost.setCurrentTab(0);
    tabHost.setOnTabChangedListener(this);
  }

  private void initCaptureTab() {
    // Show the capture settings.
    captureFrequencySpinner = (Spinner) findViewById(R.id.capture_frequency_spinner);
    // Values run from 1 to 60, with index i holding i + 1.
    Integer[] choices = new Integer[60];
    for(int i = 0; i < choices.length; i++) choices[i] = i + 1;
    ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(TimeLapse.this, android.R.layout.simple_spinner_item, choices);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    captureFrequencySpinner.setAdapter(adapter);
    // Index 4 holds the value 5, the default interval.
    captureFrequencySpinner.setSelection(4);

    timeUnitSpinner = (Spinner) findViewById(R.id.time_unit_spinner);
    ArrayAdapter<SettingsBean.TimeUnit> timeUnitSpinnerAdapter = new ArrayAdapter<SettingsBean.TimeUnit>(TimeLapse.this, android.R.layout.simple_spinner_item, settingsBean.getTimeUnitChoices(this));
    timeUnitSpinnerAdapter.
    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    timeUnitSpinner.setAdapter(timeUnitSpinnerAdapter);
    // The first time unit choice is the default.
    timeUnitSpinner.setSelection(0);

    readyButton = (Button) findViewById(R.id.startButton);
    readyButton.setOnClickListener(this);

    frameRateSpinner = (Spinner) findViewById(R.id.frameRateSpinner);
    frameRateSpinner.setPromptId(R.string.frameRateSpinnerPrompt);
    // choices is reused for the frame-rate list; index 14 selects its 15th entry as the default.
    choices = Resources.getFrameRateChoiceList();
    ArrayAdapter<Integer> frameRateAdapter = new ArrayAdapter<Integer>(TimeLapse.this, android.R.layout.simple_spinner_item, choices);
    frameRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
    frameRateSpinner.setAdapter(frameRateAdapter);
    frameRateSpinner.setSelection(14);

    qualitySpinner = (Spinner) findViewById(R.id.qualitySpinner);
    qualitySpinner.setPromptId(R.string.qualitySpinnerPrompt);              
    try {
      // Quality choices come from the camera. Any exception shows a connect error, and both the
      // exception and a null result leave the spinner without an adapter.
      SettingsBean.Quality[] qualityChoices = settingsBean.getQualityChoices(this);
      if(qualityChoices != null) {
        ArrayAdapter<SettingsBean.Quality> qualityAdapter = new ArrayAdapter<SettingsBean.Quality>(TimeLapse.this, android.R.layout.simple_spinner_item, qualityChoices);
        qualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualitySpinner.setAdapter(qualityAdapter);
        // The third entry is the default only when at least three qualities exist; otherwise the
        // spinner keeps its first item.
        if(qualityChoices.length >= 3) {
          qualitySpinner.setSelection(2);
        }
      }
    } catch (Exception e) {
      Toast.makeText(this, R.string.cameraConnectError, Toast.LENGTH_LONG).show();
      e.printStackTrace();
    }

    // Fills the remaining-space label and copies the defaults into the settings bean.
    populateCaptureInformation();    
  }

  public void initRecordingsTab() {
    videoListView = (ListView) findViewById(R.id.videoListView);
    videoListView.setItemsCanFocus(false);
    // Single choice mode is what lets getSelectedFile read the checked row; the empty view is
    // shown while the list has no items.
    videoListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    videoListView.setEmptyView(findViewById(R.id.emptyView));

    deleteButton = (Button) findViewById(R.id.deleteButton);
    deleteButton.setOnClickListener(this);
    renameButton = (Button) findViewById(R.id.renameButton);
    renameButton.setOnClickListener(this);
    playButton = (Button) findViewById(R.id.playButton);
    playButton.setOnClickListener(this);
    uploadButton = (Button) findViewById(R.id.uploadButton);
    uploadButton.setOnClickListener(this);
  }

  private void grabSettings() {
    // Each cast matches the element type of that spinner's adapter: Integer for frequency and
    // frame rate, Quality and TimeUnit for the others.
    settingsBean.setRecordingDelayValue((Integer) captureFrequencySpinner.getSelectedItem());
    settingsBean.setPlaybackFrameRate((Integer) frameRateSpinner.getSelectedItem());
    settingsBean.setQuality((SettingsBean.Quality) qualitySpinner.getSelectedItem());
    settingsBean.setTimeUnit((SettingsBean.TimeUnit) timeUnitSpinner.getSelectedItem());
    System.err.println(settingsBean);
  }

  private void launchCaptureActivity() {
    grabSettings();
    Intent i = new Intent(this, CaptureActivity.class);
    // Started for a result so that onActivityResult switches to the recordings tab when capture
    // ends; request code 0 is never checked.
    startActivityForResult(i, 0);
  }

  private void deleteVideo() {
    // Confirm YES/NO and delete this file.
    File file = getSelectedFile();
    // Each recordings action does nothing when getSelectedFile returns null.
    if(file != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(TimeLapse.this);
      // The confirmation pattern takes the file name as its one argument.
      String confirmationMessage = String.format(getString(R.string.deleteConfirmationString), file.getName());
      // setCancelable(false) means the dialog closes only through Yes, which goes to
      // DeleteMovieConfirmationHandler with this activity, or No.
      builder.setMessage(confirmationMessage)
      .setCancelable(false)
      .setPositiveButton(getString(R.string.dialogYes), 
          new DeleteMovieConfirmationHandler(this))
          .setNegativeButton(getString(R.string.dialogNo), 
              new DefaultDialogCancelHandler());
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

  private void renameSelectedVideo() {
    // Confirm YES/NO and Rename this file.
    File file = getSelectedFile();
    if(file != null) {           
      View view = LayoutInflater.from(this).inflate(R.layout.rename_dialog, null);
      TextView tv = (TextView)view.findViewById(R.id.currentFileName);
      tv.setText(file.getName());
      EditText et = (EditText) view.findViewById(R.id.renameEditText);
      // Edits pass through FileInputFilter. The box is prefilled with the name minus its extension
      // and fully selected, so typing replaces it.
      et.setFilters(new InputFilter[]{ new FileInputFilter(this) });
      et.setText(MovieFileModel.getFileNameExcludingExtension(file));
      et.selectAll();

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The rename handler is built with the selected File before the user types a new name.
      builder.setView(view)
      .setCancelable(false)
      .setTitle(getString(R.string.renameDialogTitle))
      .setPositiveButton(getString(R.string.dialogRename), 
          new RenameMovieConfirmationHandler(this, file))
          .setNegativeButton(getString(R.string.dialogCancel), 
              new DefaultDialogCancelHandler());

      AlertDialog alert = builder.create();
      alert.show();            
    }
  }

  private void playSelectedVideo() {
    // Launch playback activity for this video.
    File file = getSelectedFile();
    if(file != null) {
      Intent i = new Intent(this, PlaybackActivity.class);
      // The absolute path travels as the FILENAME extra that PlaybackActivity reads.
      i.putExtra(Resources.FILENAME_PROPERTY, file.getAbsolutePath());
      startActivity(i);
    }
  }

  private void uploadSelectedVideo() {   
    File file = getSelectedFile();
    if(file != null) {
      // The intent carries the provider's fixed CONTENT_URI rather than the file, so the chosen
      // file is recorded in the shared model before the intent is sent.
      MovieFileModel.getInstance().setCurrentlySelectedMovie(file);
      Intent i = new Intent();
      i.setAction(Intent.ACTION_SEND);
      i.putExtra(Intent.EXTRA_STREAM, TimeLapseContentProvider.CONTENT_URI);
      i.setType("video/*");
      try{
        startActivity(Intent.createChooser(i, getString(R.string.uploadIntentChooser)));
      } catch(ActivityNotFoundException anfe) {
        Toast.makeText(TimeLapse.this, "Sorry - Upload Service Not Found.", Toast.LENGTH_SHORT).show();
      }
    }
  }

  private void launchSuggestionEmail() {
    Intent i = new Intent();
    i.setAction(Intent.ACTION_SEND);
    i.setType("text/plain");
    i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.emailSubject));
    Intent wrappedIntent = Intent.createChooser(i, getString(R.string.emailIntentChooser));
    startActivity(wrappedIntent);
  }

  @Override
  public void onClick(View v) {
    // Views are matched by identity against the stored button fields.
    if(v == readyButton) {
      launchCaptureActivity();
    } else if(v == deleteButton) {
      deleteVideo();
    } else if(v == renameButton) {
      renameSelectedVideo();
    } else if(v == playButton) {
      playSelectedVideo();
    } else if(v == uploadButton) {
      uploadSelectedVideo();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    try {
      // The label is built from the installed package's versionName; if that lookup throws, this
      // item is skipped and the contact and help items are still added.
      menu.add(0, MENU_VERSION, 0, 
          getString(R.string.versionLabel) + " " + 
          getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
    } catch (Exception e) {
      e.printStackTrace();
    } 
    menu.add(0, MENU_CONTACT, 0, 
        getString(R.string.menuContact)).setIcon(android.R.drawable.ic_menu_send);
    menu.add(0, MENU_HELP, 0, 
        getString(R.string.menuHelp)).setIcon(android.R.drawable.ic_menu_help);
    return true;
  }

  private void launchBrowser(String url) {
    Intent i = new Intent();
    i.setAction(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    startActivity(i);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case MENU_HELP:
      launchBrowser("http://www.app.example/timelapse/help.html");
      break;
    case MENU_CONTACT:
      launchSuggestionEmail();
      break;
    case MENU_VERSION:
      launchBrowser("http://www.app.example/news/?cat=7");
      break;
    }
    // Returns true for every item, unknown ids included.
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any return from CaptureActivity, whatever its result code, selects the recordings tab;
    // onTabChanged then reloads the list.
    tabHost.setCurrentTabByTag(TAB_RECORDINGS_ID);      
  }

  public void onTabChanged(String tabId) {
    // Any tab other than recordings is treated as the capture tab.
    if(tabId.equals(TAB_RECORDINGS_ID)) populateVideoListView();
    else populateCaptureInformation();
  }

  public void populateCaptureInformation() {
    // Looks up the label and loads both format patterns the first time this runs.
    if(remainingSpaceTextView == null || recordingEstimateTextView == null) {
      remainingSpaceTextView = (TextView) findViewById(R.id.remainingSpaceTextView);
      remainingSpaceFormattedString = getString(R.string.remainingSpace);
      recordingsEstimateFormattedString = getString(R.string.estimatedMaxRecordingTime);
    }
    if(remainingSpaceTextView != null || recordingEstimateTextView != null) {
      // Remaining storage in bytes is turned into a readable size and placed into the
      // remaining-space pattern.
      long remainingSpaceBytes = MovieFileModel.getRemainingSpace();
      String remainingSpace = MovieFileModel.getFormatedFileLength(remainingSpaceBytes);

      remainingSpaceTextView.setText(String.format(remainingSpaceFormattedString,
          remainingSpace));

      // Refreshing the capture tab also copies the current spinner values into the settings bean.
      grabSettings();
    }        
  }

  public void populateVideoListView() {
    try {
      MovieFileModel mfm = MovieFileModel.getInstance();
      File[] files = mfm.getMovieFiles();
      // A null array leaves the previous adapter in place. Otherwise a fresh adapter is set and
      // row 0 is checked, so getSelectedFile has a selection after each reload.
      if(files!=null){                
        videoListView.setAdapter(new MovieFileAdapter(this));
        videoListView.setItemChecked(0, true);
      }
    } catch (IOException e) {
      Toast.makeText(this, getString(R.string.fileListError), Toast.LENGTH_LONG).show();
      e.printStackTrace();
    }
  }

  public File getSelectedFile() {
    // Returns null when the checked position yields no item; otherwise the row item is cast to
    // File, so the list adapter must supply File objects.
    Object o = videoListView.getItemAtPosition(videoListView.getCheckedItemPosition());
    if(o == null) return null;
    else {
      return (File) o;
    }
  }
}
