/*
 * A digit-keypad search screen. searchAll runs a query through two searchers, merges and sorts the
 * hits, and the results appear in the result view through an adapter built with this view.
 * Searchers and the adapter are made in the constructor, and the child views are found in
 * onFinishInflate. animateIn and animateOut slide the bottom container while fading the top one.
 * The enter and exit hooks clear the typed text and reset leftover animations. A touch goes to the
 * superclass first; if the superclass does not consume it, the view is shown and its text cleared.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Filter;

import com.quavador.aicover.R;
import com.quavador.aicover.adapter.ResultListAdapter;
import com.quavador.aicover.config2.ActivityUtils;
import com.quavador.aicover.config2.AnimationHelper;
import com.quavador.aicover.config2.EventLog;
import com.quavador.aicover.search.LocalSearch;
import com.quavador.aicover.search.SearchDispatcher;
import com.quavador.aicover.search.SearchType;
import com.quavador.aicover.search.Searcher;
import com.quavador.aicover.model.BaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class T9SearchView extends GuardedTouchView {
    private static String TAG = "T9SearchView";

    private Searcher digitSearcher;
    private Searcher nameSearcher;

    private View topAnimView;
    private View bottomAnimView;
    
    ResultListAdapter adapter;

    ResultView resultView;
    DigitPanelView digitPanel;

    OnViewSwitchListener navigationListener;

    ASRSearchActionListener searchViewListener;

    /**
     * Created by field initializers before the constructor body runs, so they already exist when
     * onFinishInflate hands them to the children.
     */
    private ResultActionListener resultListener = new T9ItemListener(this);
    private T9SearchListener digitPanelListener = new T9SearchListenerImpl(this);

    public T9SearchView(Context context) {
        this(context, null);
    }

    public T9SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public T9SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initSearchers();
    }

    /**
     * Like the other field initializers, this runs after the superclass constructor and before
     * initSearchers, whatever its place in the source.
     */
    final Filter filter = new T9Filter(this);

    /**
     * A null or empty query returns an empty list without searching. Otherwise digit hits come
     * before name hits until sorting, and a null from either searcher is skipped. An item found by
     * both searchers appears twice, since nothing here removes duplicates. If the sort throws, the
     * trace is printed and the list keeps its merge order, then it goes through
     * ActivityUtils.insertActivityEntry.
     */
    List<BaseInfo> searchAll(String query) {
        List<BaseInfo> infos = new ArrayList<BaseInfo>();

        if (!TextUtils.isEmpty(query)) {
            List<BaseInfo> digitInfos = digitSearcher.search(query, SearchType.SEARCH_TYPE_T9);
            if (digitInfos != null) {
                infos.addAll(digitInfos);
            }
            List<BaseInfo> nameInfos = nameSearcher.search(query, SearchType.SEARCH_TYPE_T9);
            if (nameInfos != null) {
                infos.addAll(nameInfos);
            }

            try {
                Collections.sort(infos, BaseInfo.COMPARATOR);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ActivityUtils.insertActivityEntry(infos);
        }

        return infos;
    }

    /**
     * Each check keeps any existing instance. When called from the constructor all three are still
     * null, so all three are built.
     */
    private void initSearchers() {
        if (adapter == null) {
            adapter = new T9ResultAdapter(this, this.getContext());
        }

        if (digitSearcher == null) {
            digitSearcher = new SearchDispatcher(this.getContext());
        }

        if (nameSearcher == null) {
            nameSearcher = new LocalSearch(this.getContext());
        }
    }

    /**
     * The listener is attached only to the translate on the bottom view, so the enter and exit
     * callbacks follow the slide. The fade on the top view runs for the same duration with no
     * listener.
     */
    private void animateSlide(float fromY, float toY,
            float fromAlpha, float toAlpha, long duration,
            Animation.AnimationListener listener, Interpolator interpolator) {
        TranslateAnimation translateAnim = AnimationHelper.createTranslateAnimation(
                0f, 0f, fromY, toY, duration, true, interpolator, listener);
        this.bottomAnimView.startAnimation(translateAnim);
        AlphaAnimation alphaAnim = AnimationHelper.createAlphaAnimation(
                fromAlpha, toAlpha, duration, true, interpolator, null);
        this.topAnimView.startAnimation(alphaAnim);
    }

    final void clearSearchText() {
        if (this.digitPanel != null) {
            this.digitPanel.setSearchText("");
        }
    }

    final void clearResults() {
        if (this.resultView != null) {
            this.resultView.setTitle("");
        }
        this.filter.filter("");
    }

    /**
     * Needs onFinishInflate to have run, since it uses both animation containers and the digit
     * panel directly. It also re-enables the panel's back button.
     */
    private void resetAnimations() {
        this.setAnimation(null);
        this.bottomAnimView.setAnimation(null);
        this.topAnimView.setAnimation(null);
        this.digitPanel.enableBackButton();
    }

    @Override
    public void resetTouch(int orient, boolean delayed) {
        super.resetTouch(orient, delayed);
        this.resetAnimations();
        // Hides the view only when orient is 0 without delay or orient is 1 with delay. Every
        // other combination leaves it visible.
        if (((orient == 0) && !delayed) ||
                ((orient == 1) && delayed)) {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * The slide starts at the bottom container's height if it has been laid out, otherwise at half
     * of bottom_container_height. For example, with height 0 and a 300 px dimension, the container
     * slides up from 150 px over 200 ms while the top fades in.
     */
    public void animateIn(ViewType to) {
        this.setVisibility(View.VISIBLE);
        int fromY = this.bottomAnimView.getHeight() > 0 ?
                this.bottomAnimView.getHeight() :
                this.getResources().getDimensionPixelSize(
                        R.dimen.bottom_container_height) / 2;
        this.animateSlide(fromY, 0, 0, 1, 200,
                this.enterAnimationListener, new AccelerateInterpolator());
    }

    /**
     * Mirrors animateIn: the container slides down by the same distance while the top fades out,
     * with a decelerating curve.
     */
    public void animateOut(ViewType to) {
        int toY = this.bottomAnimView.getHeight() > 0 ?
                this.bottomAnimView.getHeight() :
                this.getResources().getDimensionPixelSize(
                        R.dimen.bottom_container_height) / 2;
        this.animateSlide(0, toY, 1, 0, 200,
                this.exitAnimationListener, new DecelerateInterpolator());
    }

    /**
     * Returns true only when the superclass consumes the touch. Otherwise it makes the view
     * visible, clears the typed text and reports the touch as not consumed.
     */
    @Override
    public boolean consumeTouch(float x, float y, int orient) {
        boolean consumed = false;
        if (!super.consumeTouch(x, y, orient)) {
            if (this.getVisibility() != View.VISIBLE) {
                this.setVisibility(View.VISIBLE);
            }
            this.clearSearchText();
        } else {
            consumed = true;
        }
        return consumed;
    }

    /**
     * After the exit, restores the result list and panel clicks so a contact card left open does
     * not carry into the next entry, then hides the view.
     */
    @Override
    protected void onExitEnd() {
        super.onExitEnd();
        if (this.resultView != null) {
            this.resultView.showResults();
        }
        if (this.digitPanel != null) {
            this.digitPanel.setDigitPanelClickable(true);
        }
        this.resetAnimations();
        this.clearSearchText();
        this.setVisibility(View.GONE);
    }

    @Override
    protected void onEnterStart() {
        super.onEnterStart();
        this.clearSearchText();
    }

    /**
     * Logs which entry point started the search, based on isLaunchedFromHome, then clears
     * animations.
     */
    @Override
    protected void onEnterEnd() {
        super.onEnterEnd();
    	if(isLaunchedFromHome()){
    		EventLog.logEvent(this.getContext(), "lock_T9_search_start", "none");
    	} else {
    		EventLog.logEvent(this.getContext(), "desktop_T9_search_start", "none");
    	}
        this.resetAnimations();
    }

    /**
     * Order matters here: setClearButtonAutoShow reads the title view found by the result view,
     * and setAdapter hooks the result listener onto the adapter built in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.resultView = (ResultView)this.findViewById(R.id.result_view);
        this.resultView.setClearButtonAutoShow(true);
        this.resultView.setResultViewListener(this.resultListener);
        this.resultView.setAdapter(this.adapter);

        this.digitPanel = (DigitPanelView)this.findViewById(R.id.t9_search_digit_panel);
        this.digitPanel.setDigitPanelListener(this.digitPanelListener);

        this.bottomAnimView = this.findViewById(R.id.t9_search_bottom_animation_container);
        this.topAnimView = this.findViewById(R.id.t9_search_top_animation_container);
    }

    public void setNavigationListener(OnViewSwitchListener listener) {
        this.navigationListener = listener;
    }

    public void setSearchViewListener(ASRSearchActionListener listener) {
        this.searchViewListener = listener;
    }
}
