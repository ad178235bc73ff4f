/*
 * Shows one downloadable app result with name, size, rating, snippet, icon and a single action
 * button whose label follows a local InstallStatus. setData stores the app and binds every field,
 * reading the current download status from the shared download manager. Button clicks go to
 * DownloadClickListener, which changes the status and drives the download, while
 * DownloadStateReceiver keeps the status in step with broadcasts for the same URL. Receivers are
 * registered on attach and removed on detach; detaching also drops the app and the click listener,
 * so a reattached view needs setData again.
 */
package com.quavador.aicover.ui.asrsession;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.download.service.DownloadFileManager;
import com.quavador.aicover.download.service.DownloadNotifier;
import com.quavador.aicover.model.AppDetailInfo;
import com.quavador.aicover.session.ReplyMode;
import com.quavador.aicover.ui.common.ScoreView;
import com.quavador.aicover.ui.image.ImageLoaderUtil;
import com.quavador.util.DeviceUtil;

public class CloudAppView extends RelativeLayout {

   /**
    * Package-visible so CloudAppClickListener can replay container clicks on it.
    */
   ImageView iconView;

  /**
   * Set through the overridden setOnClickListener and applied to the icon only by bindData.
   */
  private  OnClickListener clickListener;
   AppDetailInfo appInfo;
   boolean lockScreen;
   /**
    * Null until setData binds an app; after that setStatusBtn leaves it non-null.
    * DownloadClickListener also reads and changes it.
    */
   InstallStatus status;
  private   View containerView;

  private   TextView nameView;
  private   ScoreView scoreView;
  private   TextView packageSizeView;
  private   TextView snippetView;
  private   TextView statusButton;

    DownloadFileManager downloadManager;
    private DownloadStateReceiver stateReceiver;
    private PackageReceiver packageReceiver;


    /**
     * Created during field initialisation, before the constructor runs initViews, so it is ready
     * when the status button is wired.
     */
    private OnClickListener clickHandler = new DownloadClickListener(this);

    public CloudAppView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.asr_session_cloud_app_view, this);
        this.containerView = findViewById(R.id.result_view_cloud_app_container);
        this.containerView.setOnClickListener(new CloudAppClickListener(this));
        this.iconView = (ImageView) findViewById(R.id.result_cloud_app_icon);
        this.packageSizeView = (TextView) findViewById(R.id.result_cloud_app_package_size);
        this.statusButton = (TextView) findViewById(R.id.result_cloud_app_status_btn);
        this.statusButton.setOnClickListener(this.clickHandler);
        this.nameView = (TextView) findViewById(R.id.result_cloud_app_name);
        this.scoreView = (ScoreView) findViewById(R.id.result_cloud_app_score);
        this.snippetView = (TextView) findViewById(R.id.result_cloud_app_snippet);

        this.downloadManager = DownloadFileManager.getInstance(context);
    }


  /**
   * Completed and Installing share the install label; a status with no case here, such as Error,
   * leaves the previous text in place.
   */
  final   void updateStatusText() {
        if (this.statusButton != null) {
            switch (this.status) {
                case Init:
                    this.statusButton.setText(getContext().getString(R.string.download_begin));
                    break;
                case Dowloading:
                    this.statusButton.setText(getContext().getString(R.string.download_pause));
                    break;
                case Pause:
                    this.statusButton.setText(getContext().getString(R.string.download_continue));
                    break;
                case Completed:
                    this.statusButton.setText(getContext().getString(R.string.download_install));
                    break;
                case Installed:
                    this.statusButton.setText(getContext().getString(R.string.download_open));
                    break;
                case Installing:
                    this.statusButton.setText(getContext().getString(R.string.download_install));
                    break;
                case Openning:
                    this.statusButton.setText(getContext().getString(R.string.download_opening));
                    break;
            }
        }
    }

   /**
    * Maps a download status code to InstallStatus and relabels the button. A code of -1 or any
    * unknown code gives Init. Pending gives Dowloading. Paused and failed both give Pause, so the
    * button offers to continue. Successful gives Completed. For running and 32, a view already in
    * Dowloading returns at once, skipping the installed check and the relabel: after
    * DownloadClickListener sets Dowloading, a running broadcast changes nothing.
    */
   final void setStatusBtn(int downloadStatus) {
        switch (downloadStatus) {
            case -1:
                this.status = InstallStatus.Init;
                break;
            case DownloadManager.STATUS_PENDING:
                this.status = InstallStatus.Dowloading;
                break;
            case DownloadManager.STATUS_RUNNING:
                if (this.status == InstallStatus.Dowloading ) {
                    return;
                }
                this.status = InstallStatus.Dowloading;
                break;
            case DownloadManager.STATUS_PAUSED:
                this.status = InstallStatus.Pause;
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                this.status = InstallStatus.Completed;
                break;
            case DownloadManager.STATUS_FAILED:
                this.status = InstallStatus.Pause;
                break;
            case 32:
                if (this.status == InstallStatus.Dowloading) {
                    return;
                }
                this.status = InstallStatus.Dowloading;
                break;
            default:
                this.status = InstallStatus.Init;
                break;
        }
        // An installed package overrides any download state, so an app already on the device shows
        // the open label whether or not its download finished.
        if (appInfo != null && DeviceUtil.isPackageInstalled(getContext(), this.appInfo.getPackageName())) {
            this.status = InstallStatus.Installed;
        }
        this.updateStatusText();
    }


    /**
     * End closes the card with the bottom background, MiddleEnd uses the plain middle background,
     * and every other mode uses the middle background with a divider line.
     */
    public void setBackground(ReplyMode replyMode) {
        switch (replyMode) {
            case End:
                this.containerView.setBackgroundResource(R.drawable.asr_session_content_bottom_bg);
                return;
            case MiddleEnd:
                this.containerView.setBackgroundResource(R.drawable.asr_session_content_middle_bg);
                return;
            default:
                this.containerView.setBackgroundResource(R.drawable.asr_session_content_middle_line_bg);
                return;
        }
    }

    private void bindData() {
        if (this.appInfo != null) {
            // The icon gets whatever listener was stored before this call; a later
            // setOnClickListener takes effect only on the next bind.
            this.iconView.setOnClickListener(this.clickListener);
            this.iconView.setTag(this.appInfo);
            this.nameView.setText(this.appInfo.getName());
            this.packageSizeView.setText(this.appInfo.getFormattedSize());
            this.scoreView.setScore(this.appInfo.getRating());
            // A null or empty snippet shows nothing; otherwise the snippet is rendered as HTML.
            this.snippetView.setText(TextUtils.isEmpty(this.appInfo.getSnippet()) ? "" : Html.fromHtml(this.appInfo.getSnippet()));
            // The status is looked up by download URL, so a reused view shows this app's own
            // download state rather than the previous one.
            this.setStatusBtn(this.downloadManager.getDownloadStatus(this.appInfo.getDownloadUrl()));
            // The default icon shows while loading, on failure, and when the icon URL is empty.
            ImageLoaderUtil.getInstance().displayImage(this.iconView, this.appInfo.getIcon(), R.drawable.speech_result_cloud_default_icon);
        }
    }

    /**
     * For the icon listener to apply, setOnClickListener must come before this call; lockScreen
     * selects which event names the click listeners log.
     */
    public void setData(AppDetailInfo appDetailInfo, boolean isLockScreen) {
        this.appInfo = appDetailInfo;
        this.lockScreen = isLockScreen;
        bindData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null checks stop a repeated attach from registering the same receiver twice; detach
        // resets both fields to null.
        if (this.stateReceiver == null) {
            this.stateReceiver = new DownloadStateReceiver(this);
            IntentFilter downloadFilter = new IntentFilter();
            // This receiver is on the local broadcast manager, so it sees only broadcasts sent
            // through it in this process, and it acts only on the download-state action.
            downloadFilter.addAction(DownloadNotifier.ACTION_DOWNLOAD_STATE_CHANGED);
            downloadFilter.addAction("android.intent.action.PACKAGE_ADDED");
            downloadFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.stateReceiver, downloadFilter);
        }
        if (this.packageReceiver == null) {
            this.packageReceiver = new PackageReceiver(this);
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
            // PACKAGE_ADDED broadcasts carry a package: data URI, and a filter with the action but
            // no data scheme would not match them.
            packageFilter.addDataScheme("package");
            getContext().registerReceiver(this.packageReceiver, packageFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.stateReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.stateReceiver);
            this.stateReceiver = null;
        }
        if (this.packageReceiver != null) {
            getContext().unregisterReceiver(this.packageReceiver);
            this.packageReceiver = null;
        }
        // After this, the receiver and the button listener see a null app and ignore events until
        // setData is called again.
        this.iconView.setOnClickListener(null);
        this.iconView.setTag(null);
        this.clickListener = null;
        this.appInfo = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
