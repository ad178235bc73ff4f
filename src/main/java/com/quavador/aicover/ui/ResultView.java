/*
 * A result panel that shows either a grid of search results under a title with a clear button, or
 * a single contact card with a close button. Child views are looked up in onFinishInflate, and the
 * other methods rely on that having run; most of them skip a view that is still null. showContact
 * binds a contact and switches to the card, making the digit panel unclickable. showResults
 * switches back and makes the panel clickable again. clearAutoShow decides whether the clear
 * button follows the title text, and how the title is sized and placed.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.adapter.ResultListAdapter;
import com.quavador.aicover.config2.ContactViewBuilder;
import com.quavador.aicover.model.ContactInfo;

public class ResultView extends RelativeLayout {
    /**
     * Set only by showContact, which also passes the same value to ContactViewBuilder.
     */
    boolean launchedFromHome;

    private RelativeLayout contactLayout;
    private ImageView portraitView;
    private TextView surnameView;
    private TextView nameView;
    private LinearLayout numbersLayout;
    private ImageView closeButton;

    private TextView emptyView;
    GridView resultGrid;
    private TextView titleView;
    private ImageView clearButton;
    /**
     * False until setClearButtonAutoShow(true) is called; while it is false, updateClearButton
     * keeps the clear button hidden.
     */
    private boolean clearAutoShow;

    ResultActionListener resultListener;
    private DigitPanelView digitPanel;

    public ResultView(Context context) {
        this(context, null);
    }

    public ResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.clearAutoShow = false;
    }

    /**
     * Hides the title, clear button and grid, then shows the close button and the card and makes
     * the digit panel unclickable. showResults undoes each of these steps.
     */
    private void showContactCard() {
        if (this.titleView != null) {
            this.titleView.setVisibility(View.GONE);
        }
        if (this.clearButton != null) {
            this.clearButton.setVisibility(View.GONE);
        }
        if (this.resultGrid != null) {
            this.resultGrid.setVisibility(View.GONE);
        }
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.VISIBLE);
        }
        if (this.contactLayout != null) {
            this.contactLayout.setVisibility(View.VISIBLE);
        }
        if (this.digitPanel != null) {
            this.digitPanel.setDigitPanelClickable(false);
        }
    }

    /**
     * The clear button shows only when auto-show is on and the title holds text: a title of "23"
     * shows it, an empty title hides it. It is called after every title or mode change so the
     * button and title stay in step.
     */
    private void updateClearButton() {
        if (this.clearButton != null) {
            if (this.clearAutoShow) {
                this.clearButton.setVisibility(
                        ((this.titleView != null) &&
                                !TextUtils.isEmpty(this.titleView.getText()))
                        ? View.VISIBLE : View.GONE);
            } else {
                this.clearButton.setVisibility(View.GONE);
            }
        }
    }

    public void showResults() {
        if (this.digitPanel != null) {
            this.digitPanel.setDigitPanelClickable(true);
        }
        if (this.contactLayout != null) {
            this.contactLayout.setVisibility(View.GONE);
        }
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.GONE);
        }
        if (this.titleView != null) {
            this.titleView.setVisibility(View.VISIBLE);
        }
        // Unlike updateClearButton, this branch ignores clearAutoShow: any non-empty title shows
        // the clear button.
        if (this.clearButton != null) {
            this.clearButton.setVisibility(
                    !TextUtils.isEmpty(this.titleView.getText())
                    ? View.VISIBLE : View.GONE);
        }
        if (this.resultGrid != null) {
            this.resultGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves launchedFromHome and fills the card views through ContactViewBuilder with the given
     * listener, then switches to the card.
     */
    public void showContact(ContactInfo contact,
            ASRSearchActionListener listener, boolean launchedFromHome) {
        this.launchedFromHome = launchedFromHome;

        ContactViewBuilder.bindContact(getContext(), this.contactLayout,
                this.portraitView, this.surnameView, this.nameView,
                this.numbersLayout, contact, listener, launchedFromHome);

        this.showContactCard();
    }

    /**
     * Runs once the XML children exist. The clear and close listeners and the grid's empty view
     * are set here once, and setEmptyView makes the grid show emptyView whenever its adapter has
     * no items.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.titleView = (TextView)this.findViewById(R.id.txt_title);
        this.clearButton = (ImageView)this.findViewById(R.id.img_clear);
        this.clearButton.setOnClickListener(new ClearButtonClickListener(this));

        this.contactLayout = (RelativeLayout)this.findViewById(
                R.id.contact_content_layout);
        this.portraitView = (ImageView)this.findViewById(
                R.id.contact_portrait_imageview);
        this.surnameView = (TextView)this.findViewById(
                R.id.contact_surname_textview);
        this.nameView = (TextView)this.findViewById(
                R.id.contact_name_textview);
        this.numbersLayout = (LinearLayout)this.findViewById(
                R.id.contact_numbers_layout);
        this.closeButton = (ImageView)this.findViewById(
                R.id.contact_close_imageview);
        this.closeButton.setOnClickListener(new ResultCloseListener(this));

        this.emptyView = (TextView)this.findViewById(R.id.txt_empty);
        this.resultGrid = (GridView)this.findViewById(R.id.grid_view);
        this.resultGrid.setEmptyView(this.emptyView);
    }

    /**
     * Does nothing before inflation. Otherwise the adapter gets a ResultItemListener bound to this
     * view.
     */
    public void setAdapter(ResultListAdapter adapter) {
        if (this.resultGrid != null) {
            this.resultGrid.setAdapter(adapter);
            adapter.setActionListener(new ResultItemListener(this));
        }
    }

    /**
     * Must be called after onFinishInflate, because it reads titleView's layout params. Auto-show
     * centers the title at the t9 text size; otherwise the title aligns left at the asr size.
     * Passing 0 to addRule removes the other rule, so the two rules never apply together.
     */
    public void setClearButtonAutoShow(boolean autoShow) {
        this.clearAutoShow = autoShow;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                this.titleView.getLayoutParams();
        if (this.clearAutoShow) {
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.getContext().getResources().getDimensionPixelSize(
                            R.dimen.result_view_title_t9_textsize));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
            this.titleView.setLayoutParams(params);
        } else {
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this.getContext().getResources().getDimensionPixelSize(
                            R.dimen.result_view_title_asr_textsize));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
            this.titleView.setLayoutParams(params);
        }
        this.updateClearButton();
    }

    /**
     * A null panel is ignored, so once a panel is set it cannot be cleared through this method.
     */
    public void setDigitPanelInstance(DigitPanelView panel) {
        if (panel != null) {
            this.digitPanel = panel;
        }
    }

    public void setEmptyText(String text) {
        if (this.emptyView != null) {
            this.emptyView.setText(text);
        }
    }

    public void setResultViewListener(ResultActionListener listener) {
        this.resultListener = listener;
    }

    /**
     * After the text changes, the clear button's visibility is recomputed.
     */
    public void setTitle(String text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
        this.updateClearButton();
    }
}
