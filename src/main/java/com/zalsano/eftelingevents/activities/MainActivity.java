/*
 * Runs the home screen: an inline video player with a preview image, play and pause buttons, a
 * progress bar and a hand-off to full-screen playback, plus a paged set of home buttons with
 * notification badges, a tags button, a top banner and a sponsor feed, all styled from
 * look-and-feel rows in the local database. onCreate finds the views, wires the listeners and
 * calls initUI, which reads the configuration and rebuilds the button pager. onResume refreshes
 * the badges and starts a GetDecorTask, whose completion runs initUI again through
 * onPerformDiffUpdatedResult. Three broadcast receivers and the pager's page listener call
 * updateBadge, which keeps pending flags when the visible page cannot take a badge. The playback
 * position lives in videoPosition across pausing, full-screen playback and completion.
 */
package com.zalsano.eftelingevents.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.adapters.MainButtonsAdapter;
import com.zalsano.eftelingevents.adapters.cyclicadapter.CyclicViewPagerHandler;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.core.Settings;
import com.zalsano.eftelingevents.core.UpdateNetworkingController;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.fragments.MainButtonsFragment;
import com.zalsano.eftelingevents.models.mainmodels.LooknFeelModel;
import com.zalsano.eftelingevents.models.mainmodels.SponsorModel;
import com.zalsano.eftelingevents.network.Network;
import com.zalsano.eftelingevents.service.LocationTrackingService;
import com.zalsano.eftelingevents.tasks.AskLocationProvidersTask;
import com.zalsano.eftelingevents.tasks.AsyncTaskCompat;
import com.zalsano.eftelingevents.tasks.GetDecorTask;
import com.zalsano.eftelingevents.utils.ActivityUnits;
import com.zalsano.eftelingevents.utils.ConfigUnits;
import com.zalsano.eftelingevents.utils.LFUtils;
import com.zalsano.eftelingevents.utils.LocalizationUtils;
import com.zalsano.eftelingevents.utils.ViewUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the drawer callback for MainButtonsFragment and both gesture listener interfaces, so
 * the GestureDetectorCompat built in onCreate can send taps on the video back to this activity.
 */
public class MainActivity extends BaseActivity implements MainButtonsFragment.OpenNavigationDrawerInterface, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    /**
     * Request code for VideoInfoActivity; its result carries a playback position back to
     * onActivityResult.
     */
    private final int REQUEST_PLAY_VIDEO = 1001;
    /**
     * Request code for the system location settings screen, opened from the location dialog's
     * positive button.
     */
    private static final int REQUEST_LOCATION_SYSTEM_SETTINGS = 102;
    /**
     * The three receivers are created and registered in registerReceivers and unregistered in
     * onDestroy when they are non-null.
     */
    private BroadcastReceiver notificationsBroadcast;
    private BroadcastReceiver invitationBroadcast;
    private BroadcastReceiver userMatchReceiver;
    private ViewPager buttonContainer;
    private ImageView topBannerView;
    private ViewGroup mainLayout;
    private Button tags;
    /**
     * These three flags are set by updateBadge when the visible pager page could not take a badge;
     * onPageSelected retries those ids on the next page change.
     */
    private boolean pendingUserMatchUpdate = false;
    private boolean messagesBadgeUpdate = false;
    private boolean publicMessagesBadgeUpdate = false;
    private boolean indicatorVisible = false;
    private boolean tagsVisible = false;
    /**
     * Home button layout type from look-and-feel; 0 and any other value pick different button
     * heights, pager margins and banner handling.
     */
    private int buttonType = 0;
    /**
     * Top margin for the sponsor feed: half the base margin when the page indicator shows,
     * otherwise the full base margin.
     */
    private int topSponsorFeedPadding = 0;

    private int baseMargin = 0;
    /**
     * Pager page saved before initUI replaces the adapter; it is restored once and then reset, and
     * -1 means there is nothing to restore.
     */
    private int currentButtonsPosition = -1;
    /**
     * Whether the video block is shown; initUI decides it from the clock when offline or from the
     * showVideoOnHomeScreen config flag.
     */
    private boolean videoEnabled;
    private ProgressBar progress;
    private VideoView videoView;
    /**
     * Last playback position in milliseconds; 0 means the next start plays from the beginning.
     */
    private int videoPosition = 0;
    private GestureDetectorCompat detector;
    private ImageView preview;
    private View stopButton;
    private View startButton;
    /**
     * Video length in milliseconds, read in onPrepared and used as the divisor for the progress
     * percentage.
     */
    private int duration;
    private View start;
    private List<SponsorModel> sponsors;
    private Drawable sponsorFeedBackground;
    private int sponsorFeedDisplayedItems;
    /**
     * Holds result[1] of the location check until the settings screen returns, when
     * onActivityResult may start the tracking service.
     */
    private boolean needStartLocationServiceAfterTornOnLocation;
    /**
     * The running location-provider check; it is cleared in onPostExecute and cancelled on back
     * press.
     */
    private AsyncTaskCompat<Void, Void, boolean[]> mAskLocationProvidersTask;
    /**
     * Built and shown only while null and never reset in this class, so later checks do not show a
     * second dialog.
     */
    private AlertDialog askLocationProvidersDialog;
    private GetDecorTask decorTask = null;
    /**
     * Polls playback every 200 ms to move the progress bar; it is cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * Title of the tags look-and-feel row, shown on the tags button and sent as the analytics
     * label when it is tapped.
     */
    private String tagsTitle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks that the home screen has been reached; the flag is written only when it is not
        // already set.
        if (!Settings.get().getBoolean("loggedInToApp")) {
            Settings.get().putBoolean("loggedInToApp", true);
        }

        mainLayout = (ViewGroup) findViewById(R.id.main_layout);

        tags = (Button) findViewById(R.id.main_tags);
        tags.setOnClickListener(onClickListener);
        // Clearing the transformation method drops the button's default text transform, so the
        // title shows as stored.
        tags.setTransformationMethod(null);
        tags.setTypeface(Typeface.DEFAULT);

        topBannerView = (ImageView) findViewById(R.id.top_banner);

        // Base margin in pixels; it must be read before initUI, which uses it for the sponsor feed
        // and banner margins.
        baseMargin = (int) getResources().getDimension(R.dimen.base_margin);

        // On this first call videoView and preview are still null, so initUI skips their
        // visibility; onPrepared or a later initUI sets it instead.
        initUI();
        registerReceivers();

        start = findViewById(R.id.youtube_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                start.setVisibility(View.GONE);
                preview.setVisibility(View.GONE);
                findViewById(R.id.video_buttons).setVisibility(View.VISIBLE);
                // Both branches seek and then start; a saved position resumes where playback
                // stopped, and 0 starts over.
                if (videoPosition == 0) {
                    videoView.seekTo(0);
                    videoView.start();
                } else {
                    videoView.seekTo(videoPosition);
                    videoView.start();
                }
            }
        });

        progress = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar works in percent, so the timer and onActivityResult scale positions to
        // 0..100.
        progress.setMax(100);

        preview = (ImageView) findViewById(R.id.preview);

        ((View) start.getParent()).setVisibility(View.VISIBLE);

        videoView = (VideoView) findViewById(R.id.video_view);
        // Plays a bundled raw resource through an android.resource URI built from the package name
        // and the resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.masquerade_food));

        // The detector gets every touch on the video: a confirmed single tap toggles play and
        // pause, and a double tap opens full-screen playback.
        detector = new GestureDetectorCompat(this, this);
        detector.setOnDoubleTapListener(this);

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                // Returning true tells MediaPlayer the error was handled, so VideoView does not
                // show its own error dialog.
                return true;
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                detector.onTouchEvent(event);
                // Every touch is consumed here, so gestures reach only the detector and nothing
                // behind the video.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // On completion the preview and start overlay come back, and position and progress
                // reset so the next start plays from 0.
                preview.setVisibility(View.VISIBLE);
                start.setVisibility(View.VISIBLE);
                findViewById(R.id.video_buttons).setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                videoPosition = 0;
                progress.setProgress(0);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Duration is cached once preparation finishes; the container becomes visible only
                // if initUI enabled the video.
                duration = videoView.getDuration();
                if (videoEnabled) {
                    ((View) videoView.getParent()).setVisibility(View.VISIBLE);
                }
                // Sizes the preview to the video's measured height once layout gives it one; the
                // listener removes itself after the first positive height, so later layouts do not
                // resize it.
                videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int height = videoView.getHeight();
                        if (height > 0) {
                            preview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                            if (videoEnabled) {
                                preview.setVisibility(View.VISIBLE);
                            }
                            videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        });

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread every 200 ms, starting at once, and updates progress
                // only while playing.
                if (videoView.isPlaying()) {
                    if (videoView.getCurrentPosition() == 0) {
                        progress.setProgress(0);
                    } else {
                        // Double division keeps the fraction: 30000 ms of 120000 ms gives 0.25 *
                        // 100 = 25, whereas integer division would give 0 until the very end.
                        progress.setProgress((int) ((double) videoView.getCurrentPosition() / duration * 100.0));
                    }
                }
            }
        }, 0, 200);

        findViewById(R.id.full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes the current position under the "id" extra; the returned position arrives
                // in onActivityResult under REQUEST_PLAY_VIDEO.
                startActivityForResult(
                        new Intent(MainActivity.this, VideoInfoActivity.class).putExtra("id", videoView.getCurrentPosition()), REQUEST_PLAY_VIDEO);
            }
        });

        stopButton = findViewById(R.id.stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Pausing keeps the view's own position and swaps in the play button;
                // videoPosition is saved only by onPause.
                videoView.pause();
                stopButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            }
        });

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Starts from the view's current position and hides the preview so it does not
                // cover the playing video.
                videoView.start();
                preview.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected boolean shouldAddActionBar() {
        // The home screen runs without the base activity's action bar.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while playing, so a video paused by the user keeps the
        // earlier videoPosition.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            videoPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges refresh on every resume, and updateHomeScreen starts an async decor fetch whose
        // completion rebuilds the screen.
        updateBadges();
        updateHomeScreen();
        // initUI repeats here only while the video is off; with the video on, the rebuild comes
        // from the decor task's completion.
        if (!videoEnabled) {
            initUI();
        }
    }

    /**
     * Инициализация ui
     */
    private void initUI() {
        // The location-provider check starts on every UI build, including each rebuild after a
        // decor update.
        askLocationProvidersEnabling();
        SQLiteDataHelper dbHelper = getHelperInternal(this);
        Cursor cursor = null;
        // The whole build sits in one try, so any failure is printed and the cursor and database
        // helper are still released in finally.
        try {
            // Without network the video is shown from 22 December 2017, 19:00 on
            boolean videoVisible = false;
            // With a network available only the config flag decides; offline, the clock check
            // below can also turn the video on.
            if (!Network.isNetworkAvailable(this)) {
                Calendar c = Calendar.getInstance();
                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH);
                int d = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // Calendar.MONTH is zero-based, so m == 11 is the twelfth month; any later year, a
                // later day that month, or the same day from hour 19 passes.
                if (y > 2017) {
                    videoVisible = true;
                } else if (y == 2017 && m == 11) {
                    if (d > 22) {
                        videoVisible = true;
                    } else if (d == 22) {
                        if (hour >= 19) {
                            videoVisible = true;
                        }
                    }
                }
            }
            // Either the offline clock check or the showVideoOnHomeScreen config value is enough
            // to enable the video.
            videoEnabled = videoVisible || ConfigUnits.getBoolean(dbHelper, "showVideoOnHomeScreen");
            if (videoEnabled && videoView != null) {
                ((View) videoView.getParent()).setVisibility(View.VISIBLE);
                // The preview shows only while the video is not playing, so a rebuild never covers
                // running playback.
                if (preview != null && !videoView.isPlaying()) {
                    preview.setVisibility(View.VISIBLE);
                }
            } else {
                if (videoView != null) {
                    ((View) videoView.getParent()).setVisibility(View.GONE);
                }
                if (preview != null) {
                    preview.setVisibility(View.GONE);
                }
            }
            // Button type and buttons per page come from look-and-feel before the pager adapter is
            // built with them.
            buttonType = LFUtils.getHomeButtonType(dbHelper);
            int buttonsCountOnPage = LFUtils.getHomeButtonsCountOnPage(dbHelper);
            sponsorFeedDisplayedItems = LFUtils.getSponsorFeedDisplayedItems(dbHelper);
            // Only sponsors marked onHome are loaded, ordered by their "order" column, then passed
            // through LocalizationUtils.filter and re-sorted with the feed comparator.
            sponsors = dbHelper.getSponsorsDAO().queryBuilder().orderBy("order", true).where().eq("onHome", true).query();
            LocalizationUtils.filter(sponsors);
            Collections.sort(sponsors, SponsorModel.FEED_SEQUENCE_COMPARATOR);
            // Load background
            String ownerHome = String.valueOf(101);

            // Background image for the home owner key at the screen's dpi, applied to the root
            // layout.
            Drawable bgImage = LFUtils.getDrawableForImage(this, dbHelper.getPreparedQueries()
                    .getLooknFeelImage(ownerHome, 21, LFUtils.getScreenDpi(this)));
            sponsorFeedBackground = LFUtils.getDrawableForColor(dbHelper, ownerHome);
            LFUtils.setBgDrawable(mainLayout, bgImage);

            // Load tags
            String ownerByTag = String.valueOf(103);
            // The tags row is looked up by id; its title is set only when the row exists,
            // otherwise the button keeps its previous text.
            LooknFeelModel tagsModel = dbHelper.getLooknFeelDAO().queryForId(103);
            Drawable tagsDrawable = LFUtils.getMaskedSelector(dbHelper.getPreparedQueries().getLooknFeelColor(ownerByTag, 1));
            LFUtils.setBgDrawable(tags, tagsDrawable);
            tags.setTextColor(LFUtils.getFontColor(dbHelper, ownerByTag));
            tags.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ViewUtils.getVectorDrawable(this, R.drawable.arrow_down), null);
            int tagsPadding = LFUtils.getPixelsFromDp(this, 8);
            // Right padding is half the left, pulling the down arrow closer to the button edge.
            tags.setPadding(tagsPadding, 0, tagsPadding / 2, 0);

            // tagsVisible is false on each build, so the top banner below gets no bottom margin.
            tagsVisible = false;
            if (tagsModel != null) {
                tagsTitle = tagsModel.getTitle();
                tags.setText(tagsTitle);
            }
            // Load buttons
            cursor = dbHelper.getPreparedQueries().getHomeButtonsIds(Global.currentLanguage, "_id", "actionType");

            // The array is sized to the row count and filled by cursor position; with no rows
            // moveToFirst fails, the pager is left as it was and the indicator and padding keep
            // their old values.
            int[] modelIds = new int[cursor.getCount()];
            if (cursor.moveToFirst()) {
                do {
                    modelIds[cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("_id"));
                } while (cursor.moveToNext());

                // Buttons layout
                buttonContainer = (ViewPager) findViewById(R.id.buttons_container);
                // Pager height is the row count times one button height, for example 2 rows of 100
                // px give 200 px; type 0 uses the first height dimension.
                int h = LFUtils.getHomeCountOfButtonsRow(dbHelper) * (int) getResources().getDimension(buttonType == 0 ? R.dimen.home_button_height_type_one : R.dimen.home_button_height_type_two);
                LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                int buttonsPadding = (buttonType == 0) ? 0 : ((int) getResources().getDimension(R.dimen.base_margin_quarter));
                buttonsParams.setMargins(buttonsPadding, 0, buttonsPadding, 0);

                // A new adapter replaces the pages each time; listeners are cleared first, so
                // repeated builds do not stack CyclicViewPagerHandler and pagerListener.
                buttonContainer.setAdapter(new MainButtonsAdapter(getSupportFragmentManager(), modelIds, buttonType, buttonsCountOnPage));
                buttonContainer.clearOnPageChangeListeners();
                buttonContainer.addOnPageChangeListener(new CyclicViewPagerHandler(buttonContainer));
                buttonContainer.addOnPageChangeListener(pagerListener);
                buttonContainer.setLayoutParams(buttonsParams);

                // Restores the page saved by onPerformDiffUpdatedResult if it is within the
                // adapter count, then resets it so it applies only once.
                if (currentButtonsPosition != -1 && currentButtonsPosition <= buttonContainer.getAdapter().getCount()) {
                    buttonContainer.setCurrentItem(currentButtonsPosition);
                    currentButtonsPosition = -1;
                }

                // The indicator shows when the ids overflow one page, for example 10 ids with 8
                // per page; the sponsor feed then gets the half margin instead of the full one.
                indicatorVisible = modelIds.length > buttonsCountOnPage;
                topSponsorFeedPadding = indicatorVisible ? (int) getResources().getDimension(R.dimen.base_margin_half) : baseMargin;
            }
            // Load sponsor feed
            int countOfDisplayedLogos = LFUtils.getSponsorFeedDisplayedItems(dbHelper);

            LinearLayout.LayoutParams sponsorFeedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.home_sponsor_height));
            // Side margins apply only for button type 1 with other than one displayed logo.
            final int margin = (buttonType == 1 && countOfDisplayedLogos != 1) ? baseMargin : 0;
            sponsorFeedParams.setMargins(margin, topSponsorFeedPadding, margin, margin);

            // Both loaders are posted with a 400 ms delay and differ only in the flag they pass to
            // loadOneSponsorWithFeedBack.
            if (LFUtils.isSponsorFeedTurnOnAnimation(dbHelper)) {
                getHandler().postDelayed(animatedSponsorFeedLoader, 400);
            } else {
                getHandler().postDelayed(sponsorFeedLoader, 400);
            }

            // Load top banner
            if (!videoEnabled) {
                Drawable bannerImage = LFUtils.getDrawableForImage(this, dbHelper.getPreparedQueries()
                        .getLooknFeelImage(ownerHome, 22, LFUtils.getScreenDpi(this)));

                // Type 1 keeps the banner's layout params from XML; other types get base margins
                // on top and sides.
                if (buttonType != 1) {
                    LinearLayout.LayoutParams topBannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    topBannerParams.setMargins(baseMargin, baseMargin, baseMargin, tagsVisible ? baseMargin : 0);
                    topBannerView.setLayoutParams(topBannerParams);
                }

                topBannerView.setImageDrawable(bannerImage);
                topBannerView.setVisibility(View.VISIBLE);
            } else {
                topBannerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed only if it was opened and is still open; the helper is released
            // on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (dbHelper != null) {
                releaseHelperInternal();
            }
        }
    }

    private void askLocationProvidersEnabling() {
        // Of the task's two flags, result[0] true offers the dialog, and result[1] either waits
        // for the settings screen or, when result[0] is false, starts tracking at once.
        mAskLocationProvidersTask = new AskLocationProvidersTask(this) {
            @Override
            protected void onPostExecute(boolean[] result) {
                mAskLocationProvidersTask = null;

                if (result[0]) {
                    // The stored value defaults to true; answering No writes false, so the dialog
                    // is not offered again.
                    if (Settings.get().getBoolean("user_not_denied_location", true)) {
                        needStartLocationServiceAfterTornOnLocation = result[1];
                        if (askLocationProvidersDialog == null) {
                            askLocationProvidersDialog = new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(R.string.dialog_use_location_title)
                                    .setMessage(R.string.dialog_use_location_message)
                                    .setCancelable(true)
                                    .setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            Settings.get().putBoolean("user_not_denied_location", false);
                                        }
                                    })
                                    .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            // Yes opens the system location settings; the return
                                            // is handled under REQUEST_LOCATION_SYSTEM_SETTINGS.
                                            startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), REQUEST_LOCATION_SYSTEM_SETTINGS);
                                        }
                                    })
                                    .setNeutralButton(R.string.dialog_not_now, null)
                                    .create();
                            askLocationProvidersDialog.show();
                        }
                    }
                } else {
                    if (result[1]) {
                        LocationTrackingService.startIt(MainActivity.this, 1);
                    }
                }
                // When no prompt is needed, a dialog still showing from an earlier check is
                // dismissed.
                if (!result[0]) {
                    if (askLocationProvidersDialog != null && askLocationProvidersDialog.isShowing()) {
                        askLocationProvidersDialog.dismiss();
                    }
                }
            }
        };
        mAskLocationProvidersTask.safeExecute();
    }

    private void registerReceivers() {
        // Notifications refresh two badge ids, invitations one and user matches another, each
        // through updateBadge.
        notificationsBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateBadge(63);
                updateBadge(61);
            }
        };
        invitationBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateBadge(63);
            }
        };

        userMatchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateBadge(55);
            }
        };

        // Actions are built with ActivityUnits.buildCustomIntentAction, the same helper used for
        // the broadcasts this class sends.
        registerReceiver(notificationsBroadcast, new IntentFilter(ActivityUnits.buildCustomIntentAction(this, "notifications_broadcast")));
        registerReceiver(invitationBroadcast, new IntentFilter(ActivityUnits.buildCustomIntentAction(this, "INVITATION_NOTIFICATION")));
        registerReceiver(userMatchReceiver, new IntentFilter(ActivityUnits.buildCustomIntentAction(this, "MATCHED_USERS_NOTIFICATION")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOCATION_SYSTEM_SETTINGS: {
                // The service starts on return whether or not the user enabled anything; the
                // settings flag is stored only when GPS or network location is on.
                if (needStartLocationServiceAfterTornOnLocation) {
                    LocationTrackingService.startIt(this, 1);
                }

                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Settings.get().putBoolean("user_turned_location_on", true);
                }
                break;
            }
            case REQUEST_PLAY_VIDEO: {
                // A missing result is treated as position 0, which returns to the preview overlay.
                final int position = data == null ? 0 : data.getIntExtra("position", 0);
                videoPosition = position;
                videoView.seekTo(position);

                // Position 0 restores the preview, start overlay and zero progress; any other
                // position resumes playing, for example 45000 of 90000 ms shows 50.
                if (position == 0) {
                    progress.setProgress(0);
                    preview.setVisibility(View.VISIBLE);
                    start.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    findViewById(R.id.video_buttons).setVisibility(View.GONE);
                } else {
                    videoView.seekTo(position);
                    videoView.start();
                    stopButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    progress.setProgress((int) ((double) position / duration * 100.0));
                }
                break;
            }
            // A successful result for request 10002 schedules checkBeaconStateAndStartLogic after
            // 3000 ms.
            case 10002: {
                if (resultCode == RESULT_OK) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkBeaconStateAndStartLogic();
                        }
                    }, 3000);
                }
                break;
            }
        }

        // For any request, data marked updated or removed rebuilds the home screen.
        if (isResultUpdated(data) || isResultRemoved(data)) {
            onPerformDiffUpdatedResult();
        }
    }

    @Override
    protected void onPerformDiffUpdatedResult() {
        super.onPerformDiffUpdatedResult();
        if (buttonContainer != null) {
            // The current page is saved before initUI replaces the adapter, so the user stays on
            // the same page.
            currentButtonsPosition = buttonContainer.getCurrentItem();
        }
        initUI();

        // Badges are reapplied because the rebuilt pages start without them.
        updateBadges();
    }

    public void checkBeaconStateAndStartLogic() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the progress polling; receivers are unregistered only if they
        // were created.
        timer.cancel();
        if (notificationsBroadcast != null) {
            unregisterReceiver(notificationsBroadcast);
        }

        if (invitationBroadcast != null) {
            unregisterReceiver(invitationBroadcast);
        }

        if (userMatchReceiver != null) {
            unregisterReceiver(userMatchReceiver);
        }
    }

    private void updateHomeScreen() {
        // A new GetDecorTask starts on every resume; its completion calls
        // onPerformDiffUpdatedResult, rebuilding the UI and badges.
        decorTask = new GetDecorTask(this, false) {
            @Override
            protected void onPostExecute(Map<String, Object> map) {
                super.onPostExecute(map);
                onPerformDiffUpdatedResult();
            }
        };
        decorTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Back cancels the location check, and during a running network update it cancels that
        // update instead of leaving the screen.
        if (mAskLocationProvidersTask != null) {
            mAskLocationProvidersTask.cancel(true);
        }

        if (UpdateNetworkingController.getInstance().isInProgress()) {
            UpdateNetworkingController.getInstance().cancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Announces that the application started, on every onStart.
        sendBroadcast(new Intent(ActivityUnits.buildCustomIntentAction(getApplicationContext(), "ACTION_APPLICATION_WAS_STARTED")));

        // Show the tutorial once
        if (!Settings.get(this).getBoolean("tutorial_shown")) {
            SQLiteDataHelper dbHelper = getHelperInternal(this);
            Cursor c = null;
            try {
                c = dbHelper.getPreparedQueries().tutorialContentListItems(Global.currentLanguage, "Contentlist._id");
                // The flag is written only when tutorial items exist, so with an empty tutorial
                // the check repeats on each start.
                if (c.moveToFirst()) {
                    ActivityUnits.goToModuleByActionType(ActivityUnits.MODULE_TUTORIAL, this, LFUtils.getTitle(ActivityUnits.MODULE_TUTORIAL, dbHelper), null);
                    Settings.get(this).putBoolean("tutorial_shown", true);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
                if (dbHelper != null) {
                    releaseHelperInternal();
                }
            }
        }
    }

    /**
     * Makes the button pager visible; the sponsor loaders and the image listener call this once
     * content is ready.
     */
    private void setItemsVisibility() {
        if (buttonContainer != null) {
            buttonContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With exactly one displayed feed item the single-sponsor path runs; otherwise the buttons are
     * shown directly.
     */
    private Runnable sponsorFeedLoader = new Runnable() {
        @Override
        public void run() {
            // Load logo
            if (sponsorFeedDisplayedItems == 1) {
                loadOneSponsorWithFeedBack(false);
            } else {
                setItemsVisibility();
            }
        }
    };

    private Runnable animatedSponsorFeedLoader = new Runnable() {
        @Override
        public void run() {
            // Load logo
            if (sponsorFeedDisplayedItems == 1) {
                loadOneSponsorWithFeedBack(true);
            } else {
                setItemsVisibility();
            }
        }
    };

    /**
     * Both branches end by showing the button pager; the non-empty branch computes margins from
     * the button type and sponsor padding.
     */
    private void loadOneSponsorWithFeedBack(boolean isAnimatedSponsorFeed) {
        if (!sponsors.isEmpty()) {
            setItemsVisibility();
            int baseMargin = (buttonType == 1) ? this.baseMargin : 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(baseMargin, topSponsorFeedPadding, baseMargin, baseMargin);
        } else {
            setItemsVisibility();
        }
    }

    private View.OnClickListener oneSponsorFeedClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewUtils.sponsorFeedClicked(MainActivity.this, sponsors.get(0));
        }
    };

    private ImageLoadingListener oneLogoDefaultSponsorFeed = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            setItemsVisibility();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_tags: {
                    // The tags title is the analytics label; the search screen starts with request
                    // code 0.
                    ActivityUnits.sendGoogleAnalytics(MainActivity.this, tagsTitle);
                    startActivityForResult(new Intent(MainActivity.this, SearchByTagsActivity.class), 0);
                    break;
                }
            }
        }
    };
    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Retries each badge left pending by updateBadge; each retry recomputes its flag for
            // the newly selected page.
            if (messagesBadgeUpdate) {
                updateBadge(63);
            }

            if (publicMessagesBadgeUpdate) {
                updateBadge(61);
            }

            if (pendingUserMatchUpdate) {
                updateBadge(55);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Refreshes all three badge ids in a fixed order.
     */
    private void updateBadges() {
        updateBadge(63);
        updateBadge(61);
        updateBadge(55);
    }

    /**
     * Does nothing until the pager exists, leaving the flags unchanged.
     */
    private void updateBadge(int notificationId) {
        boolean result = false;
        if (buttonContainer != null) {
            // A pending update is remembered when the current page could not show the badge
            Fragment page = getSupportFragmentManager().findFragmentByTag(String.format("android:switcher:%d:%d",
                    R.id.buttons_container, buttonContainer.getCurrentItem()));
            // The result is true, meaning still pending, when no fragment has the tag for the
            // current page or its updateBadge returns false; for example an unattached page sets
            // the flag so the next page change retries.
            result = !(page != null && ((MainButtonsFragment) page).updateBadge(notificationId));
            Intent resetNavigationBadge = new Intent(ActivityUnits.buildCustomIntentAction(this, "action_update_badges"));
            // Each known id stores its pending flag and names its module group in the broadcast;
            // any other id sends the broadcast with no contentTypes extra.
            switch (notificationId) {
                case 63: {
                    messagesBadgeUpdate = result;
                    resetNavigationBadge.putExtra("contentTypes", LooknFeelModel.INVITATION_MODULES);
                    break;
                }
                case 61: {
                    publicMessagesBadgeUpdate = result;
                    resetNavigationBadge.putExtra("contentTypes", LooknFeelModel.MESSAGES_MODULES);
                    break;
                }
                case 55: {
                    pendingUserMatchUpdate = result;
                    resetNavigationBadge.putExtra("contentTypes", LooknFeelModel.SUGGEST_AND_SWIPE_MODULES);
                    break;
                }
            }
            sendBroadcast(resetNavigationBadge);
        }
    }

    @Override
    public boolean isSomeDetailsActivity() {
        return false;
    }

    @Override
    public boolean isHidingActionBar() {
        return false;
    }

    @Override
    public int getTopImageHeightForAbAnimation() {
        return 0;
    }

    @Override
    public int getContentViewId() {
        return R.layout.main_main;
    }

    @Override
    public void open() {
        // Lets the button fragment open the navigation drawer from the base activity.
        openNavigationDrawer();
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // Taps are ignored while the start overlay shows; otherwise the tap clicks pause or play,
        // reusing their visibility changes.
        if (start.getVisibility() != View.VISIBLE) {
            if (videoView.isPlaying()) {
                stopButton.performClick();
            } else {
                startButton.performClick();
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        // A double tap does the same as the full-screen button, passing the current position.
        startActivityForResult(new Intent(this, VideoInfoActivity.class).putExtra("id", videoView.getCurrentPosition()), REQUEST_PLAY_VIDEO);
        return false;
    }

    /**
     * The remaining gesture callbacks do nothing and return false.
     */
    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {

    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }
}
