/*
 * Voice-search panel that shows the ASR session and drives the speech engine. onFinishInflate
 * wires the buttons, builds an AsrController and an ASRSearchResultAdapter filled from the
 * controller's results, and binds that adapter to the session view. showFromStatus and
 * hideToStatus choose enter and exit animations by the neighbouring view, and the top container's
 * animation carries the enter or exit listener. onEnterEnd registers asrListener with the shared
 * EngineManager and starts recognition unless the panel is returning from T9 search;
 * detachListeners and onDetachedFromWindow remove that listener only while it is still registered.
 * The caller's ASRSearchActionListener is handed to the controller, adapter and session view.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.quavador.aicover.R;
import com.quavador.aicover.adapter.AsrSessionAdapter;
import com.quavador.aicover.adapter.OnItemClickListener;
import com.quavador.aicover.config.AicoverPreferences;
import com.quavador.aicover.config2.AnimationHelper;
import com.quavador.aicover.config2.IntentUtils;
import com.quavador.aicover.config2.MicrophoneRestrictPopup;
import com.quavador.aicover.grammar.EngineListener;
import com.quavador.aicover.grammar.EngineManager;
import com.quavador.aicover.loader.InstalledAppFinder;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.session.AsrController;
import com.quavador.aicover.ui.asrsession.ASRSessionView;
import com.quavador.aicover.ui.micphone.MicphoneView;
import com.quavador.util.DeviceUtil;

public class ASRSearchView extends AnimatedPanelView {
	static final String TAG = ASRSearchView.class.getSimpleName();

	ImageButton backButton;
	AsrSessionAdapter adapter;
	OnViewSwitchListener navigationListener;
	ASRSearchActionListener searchViewListener;
	ImageButton t9Button;
	MicphoneView micphoneView;
	ASRSessionView sessionView;

	private View bottomAnimationContainer;
	private View topAnimationContainer;
	private View bottomContainer;
	private View topContainer;

	/**
	 * One instance for the view's lifetime, so EngineManager's current listener can be compared to
	 * it by identity.
	 */
	private EngineListener asrListener = new ASRRecognitionListener(this);

	private OnItemClickListener adapterListener = new AppItemClickListener(this);

	/**
	 * Created in onFinishInflate; attachListeners, setSearchViewListener and detachListeners use
	 * it without a null check, so they must run after inflation.
	 */
	AsrController searchController;
	/**
	 * Popup from the last showPopup call; dismissPopup closes and forgets it.
	 */
	private PopupWindow popupWindow;
	private View t9ClingView;

	public ASRSearchView(Context context) {
		super(context);
	}

	public ASRSearchView(Context context, AttributeSet attrs) {
		super(context,  attrs);
	}

	public ASRSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	final void releaseCover() {
		this.sessionView.scrollToBottom();
	}

	/**
	 * Points the restriction popup at the security app found by InstalledAppFinder, falling back
	 * to a generic settings intent when none is found; always returns true.
	 */
	final boolean showPopup() {
		Intent settingIntent;
		AppInfo appInfo = InstalledAppFinder.getInstance().findSecurityApp();
		if (appInfo != null) {
			settingIntent = IntentUtils.createItemIntent(getContext(), appInfo);
		} else {
			settingIntent = DeviceUtil.createSettingsIntent();
		}
		popupWindow = MicrophoneRestrictPopup.show(getContext(), this, searchViewListener, settingIntent);
		return true;
	}

	private void dismissPopup() {
		// The reference is cleared even when the popup is no longer showing, so a second call does
		// nothing.
		if (this.popupWindow != null) {
			if (this.popupWindow.isShowing()) {
				this.popupWindow.dismiss();
			}
			this.popupWindow = null;
		}
	}

	/**
	 * Drops the animations set on the panel, the top and bottom containers and the microphone
	 * view, so a finished enter or exit animation is no longer attached to them.
	 */
	private void clearAnimations() {
		setAnimation(null);
		topAnimationContainer.setAnimation(null);
		micphoneView.setAnimation(null);
		bottomAnimationContainer.setAnimation(null);
	}

	/**
	 * Pushes the stored searchViewListener to the same targets as setSearchViewListener; before
	 * that setter has run, the stored value is null and null is pushed.
	 */
	public void attachListeners() {
		searchController.setView(this.searchViewListener);
		if (adapter != null) {
			adapter.setUiCallback(this.searchViewListener);
		}
		if (sessionView != null) {
			sessionView.setSearchViewListener(this.searchViewListener);
		}
	}

	/**
	 * Records the source view and makes the panel and microphone visible before animating. Only
	 * the Home and T9 branches start an animation holding enterAnimationListener; for any other
	 * type only the bottom container animates.
	 */
	public void showFromStatus(ViewType type) {
		setFromViewStatus(type);
		setVisibility(VISIBLE);
		micphoneView.setVisibility(VISIBLE);

		if (type == ViewType.Home) {
			// The offset passed is the screen height less bottom_container_height, e.g. a 1920 px
			// screen with a 150 px bottom container gives 1770.
			AnimationSet animationSet = AnimationHelper.createAnimationSet(0, 0, getContext()
					.getResources().getDisplayMetrics().heightPixels
					- getResources().getDimensionPixelSize(R.dimen.bottom_container_height),
					0, 0, 1, 200, true, new AccelerateInterpolator(), enterAnimationListener);

			topAnimationContainer.startAnimation(animationSet);

			// The microphone offset is the difference of the two bottom dimensions, e.g. 300 px
			// minus 150 px gives 150.
			TranslateAnimation translateAnimation = AnimationHelper.createTranslateAnimation(0, 0,
					getResources().getDimensionPixelSize(R.dimen.asr_search_bottom_height)
							- getResources().getDimensionPixelSize(R.dimen.bottom_container_height),
					0, 200, true, new AccelerateInterpolator(), null);

			micphoneView.startAnimation(translateAnimation);
		} else if (type == ViewType.T9Search || type == ViewType.BackFromT9Search) {
			AlphaAnimation topAlphaAnimation = AnimationHelper.createAlphaAnimation(0, 1, 200, true,
					new AccelerateInterpolator(), enterAnimationListener);

			topAnimationContainer.startAnimation(topAlphaAnimation);

			AlphaAnimation alphaAnimation = AnimationHelper.createAlphaAnimation(0, 1, 200, true,
					new AccelerateInterpolator(), null);

			micphoneView.startAnimation(alphaAnimation);
		}

		// The bottom container animates on every call, whatever the type.
		AnimationSet bottomAnimationSet = AnimationHelper.createAnimationSet(0, 0,
				getResources().getDimensionPixelSize(R.dimen.bottom_container_height),
				0, 0, 1, 200, true, new AccelerateInterpolator(), null);

		bottomAnimationContainer.startAnimation(bottomAnimationSet);
	}

	/**
	 * Acts only while the cling is visible: hides it and stores the argument as the cling-shown
	 * preference; when it is already hidden, the preference is left unchanged.
	 */
	public void dismissT9Cling(boolean dismiss) {
		if (t9ClingView != null && t9ClingView.getVisibility() == View.VISIBLE) {
			t9ClingView.setVisibility(View.GONE);
			AicoverPreferences.getInstance(getContext()).setSearchClingShown(dismiss);
		}
	}

	/**
	 * Undoes attachListeners, then also cancels recognition, calls startListening on the
	 * microphone view and closes any popup; must run after inflation.
	 */
	public void detachListeners() {
		searchController.setView(null);
		if (adapter != null) {
			adapter.setUiCallback(null);
		}
		if (sessionView != null) {
			sessionView.setSearchViewListener(null);
		}
		if (EngineManager.getInstance(getContext()).getListener() == asrListener) {
			// only clear the engine listener while it is still this view's
			EngineManager.getInstance(getContext()).setListener(null);
		}
		EngineManager.getInstance(getContext()).cancelAsr();
		micphoneView.startListening();
		dismissPopup();
	}

	/**
	 * Mirrors showFromStatus with the offset and alpha arguments in reverse order and a
	 * DecelerateInterpolator; BackFromT9Search and other types get only the bottom animation, with
	 * no exitAnimationListener attached.
	 */
	public void hideToStatus(ViewType toStatus) {
		if (toStatus == ViewType.Home) {
			AnimationSet animationSet = AnimationHelper.createAnimationSet(0, 0, 0,
					getContext().getResources().getDisplayMetrics().heightPixels
							- getResources().getDimensionPixelSize(R.dimen.bottom_container_height),
					1, 0, 200, true, new DecelerateInterpolator(), exitAnimationListener);

			topAnimationContainer.startAnimation(animationSet);

			TranslateAnimation translateAnimation = AnimationHelper.createTranslateAnimation(0, 0, 0,
					getResources().getDimensionPixelSize(R.dimen.asr_search_bottom_height)
							- getResources().getDimensionPixelSize(R.dimen.bottom_container_height),
					200, true, new DecelerateInterpolator(), null);

			micphoneView.setAnimation(translateAnimation);
		} else if (toStatus == ViewType.T9Search) {
			AlphaAnimation topAlphaAnimation = AnimationHelper.createAlphaAnimation(1, 0, 200, true,
					new DecelerateInterpolator(), exitAnimationListener);

			topAnimationContainer.startAnimation(topAlphaAnimation);

			AlphaAnimation alphaAnimation = AnimationHelper.createAlphaAnimation(1, 0, 200, true,
					new DecelerateInterpolator(), null);

			micphoneView.startAnimation(alphaAnimation);
		}

		AnimationSet bottomAnimationSet = AnimationHelper.createAnimationSet(0, 0, 0,
				getResources().getDimensionPixelSize(R.dimen.bottom_container_height),
				1, 0, 200, true, new DecelerateInterpolator(), null);

		bottomAnimationContainer.startAnimation(bottomAnimationSet);
	}

	/**
	 * True until the preference records the cling as shown.
	 */
	public boolean shouldShowCling() {
		return !AicoverPreferences.getInstance(getContext()).isSearchClingShown();
	}

	public void showT9Cling() {
		if (t9ClingView != null) {
			t9ClingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always false for this panel.
	 */
	public boolean canGoBack() {
		return false;
	}

	/**
	 * Resets the controller; does nothing while it has not yet been created in onFinishInflate.
	 */
	public void cancelSearch() {
		if (searchController != null) {
			searchController.reset();
		}
	}

	@Override
	protected void onExitStart() {
		super.onExitStart();
	}

	public EngineListener getASRListener() {
		return this.asrListener;
	}

	@Override
	protected void onExitEnd() {
		// After the exit animation: strips the animations, makes the microphone INVISIBLE (keeping
		// its layout space) and removes the panel with GONE.
		super.onExitEnd();
		clearAnimations();
		micphoneView.setVisibility(INVISIBLE);
		setVisibility(GONE);
	}

	@Override
	protected void onEnterStart() {
		super.onEnterStart();
		// Coming back from T9 keeps the current session; every other entry starts from a reset
		// controller.
		if (getFromViewStatus() != ViewType.BackFromT9Search) {
			cancelSearch();
		}
		setVisibility(VISIBLE);
		micphoneView.setVisibility(VISIBLE);
	}

	@Override
	protected void onEnterEnd() {
		super.onEnterEnd();
		clearAnimations();
		// Buttons are re-enabled only once the enter animation has ended.
		backButton.setEnabled(true);
		t9Button.setEnabled(true);
		// Recognition is started here only for entries other than a return from T9 search.
		if (getFromViewStatus() != ViewType.BackFromT9Search) {
			EngineManager.getInstance(getContext()).setListener(getASRListener());
			EngineManager.getInstance(getContext()).startAsr();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (EngineManager.getInstance(getContext()).getListener() == asrListener) {
			// only clear the engine listener while it is still this view's
			EngineManager.getInstance(getContext()).setListener(null);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each findViewById result is used without a null check, so the layout must contain all
		// these ids.
		backButton = (ImageButton) findViewById(R.id.asr_search_back_button);
		backButton.setOnClickListener(new ASRBackClickListener(this));
		findViewById(R.id.asr_search_setting_button).setOnClickListener(new SettingsButtonListener(this));
		t9Button = (ImageButton) findViewById(R.id.asr_search_t9_button);
		t9Button.setOnClickListener(new T9ButtonClickListener(this));
		micphoneView = (MicphoneView) findViewById(R.id.asr_search_micphone_view);
		// Turns off the platform click sound for the microphone view.
		micphoneView.setSoundEffectsEnabled(false);
		micphoneView.setOnClickListener(new ASRButtonClickListener(this));
		sessionView = (ASRSessionView) findViewById(R.id.asr_session_view);
		bottomAnimationContainer = findViewById(R.id.asr_search_bottom_animation_container);
		topAnimationContainer = findViewById(R.id.asr_search_top_animation_container);
		bottomContainer = findViewById(R.id.asr_search_bottom_container);
		topContainer = findViewById(R.id.asr_search_top_container);
		// The adapter is created before the controller, and gets its items and session callback
		// from the controller once it is built below.
		adapter = new ASRSearchResultAdapter(this, this.getContext());
		adapter.setActionListener(adapterListener);

		// The controller schedules through an ASRSearchCallback. setSearchViewListener later
		// gives it the caller's listener as its view.
		searchController = new AsrController(getContext());
		searchController.setScheduler(new ASRSearchCallback(this));
        // Results are cleared before the adapter receives them, so a newly inflated panel starts
        // from the controller's emptied results.
        searchController.clearResults();
		adapter.setItems(searchController.getResults());
		adapter.setSessionCallback(this.searchController.getUiCallback());
		sessionView.setAdapter(this.adapter);

		t9ClingView = findViewById(R.id.asr_search_t9_cling_view);
		// Shows the cling per the stored preference; otherwise dismissT9Cling(false) runs, which
		// writes the preference only if the cling was visible.
		if (shouldShowCling()) {
			showT9Cling();
		} else {
			dismissT9Cling(false);
		}
	}

	@Override
	public void setLaunchFromViewStatus(ViewType launchFrom) {
		super.setLaunchFromViewStatus(launchFrom);
		if (!isLaunchedFromHome()) {
			backButton.setVisibility(View.GONE);
			t9ClingView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.asr_search_setting_button).setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.setLaunchFromHome(isLaunchedFromHome());
		}
	}

	public void setNavigationListener(OnViewSwitchListener navigationListener) {
		this.navigationListener = navigationListener;
	}

	/**
	 * Stores the listener and passes it to the controller, adapter and session view; later
	 * attachListeners calls reuse the stored value.
	 */
	public void setSearchViewListener(ASRSearchActionListener asrSearchActionListener) {
		this.searchViewListener = asrSearchActionListener;
		searchController.setView(this.searchViewListener);
		if (adapter != null) {
			adapter.setUiCallback(this.searchViewListener);
		}
		if (sessionView != null) {
			sessionView.setSearchViewListener(this.searchViewListener);
		}
	}
}
