/*
 * One entry of an overflow menu, with a title, a normal icon and an opened icon read from XML
 * attributes. init inflates the layout and loads these values. animateIn and fadeOut slide the
 * whole item sideways by the left-padding dimension while fading the title. popIn and popOut scale
 * only the icon from or to its center after a given delay. setOpened swaps icon and title color to
 * show an on or off state. Completion callbacks reach the caller through listener objects that
 * popOut and fadeOut build around this item.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.Styleable;

public class OverflowActionItemView extends LinearLayout {
    /**
     * Icon shown when the item is not opened, and the one set at inflate; it is 0 when the
     * attribute is absent.
     */
    private int iconResId;
    private int openedIconResId;

    private TextView titleView;
    private ImageView iconView;

    public OverflowActionItemView(Context context) {
        super(context);

        this.init(context, null);
    }

    public OverflowActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.overflow_action_item_view,
                this);
        this.titleView = (TextView)this.findViewById(
                R.id.overflow_action_name_textview);
        this.iconView = (ImageView)this.findViewById(
                R.id.overflow_action_icon_imageview);

        // attribute indices: 0 title, 1 icon, 2 icon when opened
        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleable.OverflowAction);
        String title = a.getString(0);
        this.iconResId = a.getResourceId(1, 0);
        this.openedIconResId = a.getResourceId(2,
                0);
        this.titleView.setText(title);
        this.iconView.setImageResource(this.iconResId);
        // Recycled only after all three reads, because a TypedArray may not be read once it has
        // been recycled.
        a.recycle();
    }

    /**
     * The title fades in while the whole item slides left by the padding width. For example, a
     * padding of 20 px moves the item from offset 0 to -20 over 300 ms, and fill-after holds it
     * there once the animation ends.
     */
    public void animateIn() {
        Animation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        alpha.setFillEnabled(true);
        alpha.setInterpolator(new DecelerateInterpolator());
        this.titleView.startAnimation(alpha);

        Animation translate = new TranslateAnimation(0f,
                -getContext().getResources().getDimensionPixelSize(
                        R.dimen.overflow_action_item_padding_left), 0f, 0f);
        translate.setDuration(300);
        translate.setFillAfter(true);
        translate.setFillEnabled(true);
        translate.setInterpolator(new DecelerateInterpolator());
        this.startAnimation(translate);
    }

    /**
     * Drops any animation still attached to the title, such as the fade held by fill-after. It
     * then grows the icon from zero size about its center, starting after startOffset ms, over 100
     * ms.
     */
    public void popIn(long startOffset) {
        this.titleView.setAnimation(null);
        Animation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(100);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        scale.setInterpolator(new AccelerateInterpolator());
        scale.setStartOffset(startOffset);
        this.iconView.startAnimation(scale);
    }

    public void popOut(long startOffset) {
        this.popOut(startOffset, null);
    }

    /**
     * popIn in reverse: the icon shrinks to nothing about its center over 100 ms after
     * startOffset. The listener, which may be null, is wrapped together with this item in
     * OverflowItemAnimListener.
     */
    public void popOut(long startOffset, OnDoneCallback listener) {
        this.titleView.setAnimation(null);
        Animation scale = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(100);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        scale.setInterpolator(new AccelerateInterpolator());
        scale.setStartOffset(startOffset);
        scale.setAnimationListener(new OverflowItemAnimListener(this, listener));
        this.iconView.startAnimation(scale);
    }

    /**
     * Reverses animateIn: the title fades out and the item slides from the left offset back to 0
     * over 300 ms. The end notice is tied to the translate rather than the fade, and both run for
     * the same duration.
     */
    public void fadeOut(OnDoneCallback listener) {
        Animation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        alpha.setFillEnabled(true);
        alpha.setInterpolator(new DecelerateInterpolator());
        this.titleView.startAnimation(alpha);

        Animation translate = new TranslateAnimation(
                -getContext().getResources().getDimensionPixelSize(
                        R.dimen.overflow_action_item_padding_left), 0f, 0f, 0f);
        translate.setDuration(300);
        translate.setInterpolator(new DecelerateInterpolator());
        translate.setFillAfter(true);
        translate.setFillEnabled(true);
        translate.setAnimationListener(
                new OverflowItemAnimEndListener(this, listener));
        this.startAnimation(translate);
    }

    /**
     * Opened uses the second icon and the open text color; closed restores the first icon and
     * white text. Both branches set both values, so calling twice with the same state changes
     * nothing.
     */
    public void setOpened(boolean opened) {
        if (opened) {
            this.iconView.setImageResource(this.openedIconResId);
            this.titleView.setTextColor(getContext().getResources().getColor(
                    R.color.overflow_item_open_text_color));
        } else {
            this.iconView.setImageResource(this.iconResId);
            this.titleView.setTextColor(getContext().getResources().getColor(
                    R.color.white));
        }
    }
}
