/*
 * Shows up to four result tiles, either apps or web shortcuts, in fixed slots with an icon and a
 * name. setItems stores the four items and rebinds every slot. A null item makes its slot
 * invisible, an AppInfo gets its icon from the package manager, and a WapInfo gets a drawable
 * looked up by name. Each shown slot carries its item as its tag plus the one shared click
 * listener, so the listener reads the tag to tell which item was tapped. setOnClickListener is
 * overridden to store that listener rather than attach it, so it must be called before setItems;
 * detaching from the window clears tags, listeners and items.
 */
package com.quavador.aicover.ui.asrsession;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.WapInfo;
import com.quavador.aicover.session.ReplyMode;
import com.quavador.util.DeviceUtil;

public class NativeAppView extends LinearLayout {
    private ImageView firstIcon;
    private TextView firstName;
    private ImageView secondIcon;
    private TextView secondName;
    private ImageView thirdIcon;
    private TextView thirdName;
    private ImageView fourthIcon;
    private TextView fourthName;
    private View firstContainer;
    private View secondContainer;
    private View thirdContainer;
    private View fourthContainer;
    private LinearLayout contentContainer;
    /**
     * Slot items in display order; null means the slot is hidden.
     */
    private BaseInfo firstItem;
    private BaseInfo secondItem;
    private BaseInfo thirdItem;
    private BaseInfo fourthItem;
    /**
     * The shared listener handed to each shown slot container, held here instead of being set on
     * this view.
     */
    private View.OnClickListener itemClickListener;
    private static boolean isMiui;

    static {
        // Checked once per process, this picks the pressed-state background used for every app
        // tile.
        NativeAppView.isMiui = DeviceUtil.isMiui();
    }

    public NativeAppView(Context context) {
        super(context);
        this.initView(context);
    }

    private void bindAllItems() {
        this.bindFirstItem();
        this.bindSecondItem();
        this.bindThirdItem();
        this.bindFourthItem();
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.asr_session_native_app_view, this);
        this.contentContainer = (LinearLayout) this.findViewById(R.id.result_native_content_container);
        this.firstIcon = (ImageView) this.findViewById(R.id.result_native_first_item_icon);
        this.firstName = (TextView) this.findViewById(R.id.result_native_first_item_name);
        this.secondIcon = (ImageView) this.findViewById(R.id.result_native_second_item_icon);
        this.secondName = (TextView) this.findViewById(R.id.result_native_second_item_name);
        this.thirdIcon = (ImageView) this.findViewById(R.id.result_native_third_item_icon);
        this.thirdName = (TextView) this.findViewById(R.id.result_native_third_item_name);
        this.fourthIcon = (ImageView) this.findViewById(R.id.result_native_fourth_item_icon);
        this.fourthName = (TextView) this.findViewById(R.id.result_native_fourth_item_name);
        this.firstContainer = this.findViewById(R.id.result_native_first_item_container);
        this.secondContainer = this.findViewById(R.id.result_native_second_item_container);
        this.thirdContainer = this.findViewById(R.id.result_native_third_item_container);
        this.fourthContainer = this.findViewById(R.id.result_native_fourth_item_container);
    }

    /**
     * Removes the listener and tag so a hidden or rebound slot keeps no reference to an earlier
     * item.
     */
    private void clearItem(View item) {
        item.setOnClickListener(null);
        item.setTag(null);
    }

    /**
     * Only app tiles get the selector background. With a null ResolveInfo the icon view keeps
     * whatever drawable it already had.
     */
    private void bindAppItem(View v, ImageView iconView, TextView nameView, AppInfo item) {
        if (NativeAppView.isMiui) {
            iconView.setBackgroundResource(R.drawable.list_item_icon_selector_miui);
        } else {
            iconView.setBackgroundResource(R.drawable.list_item_icon_selector);
        }
        v.setTag(item);
        v.setOnClickListener(itemClickListener);
        nameView.setText(item.getName());
        ResolveInfo resolveInfo = item.getResolveInfo();
        if (resolveInfo != null) {
            Drawable d = resolveInfo.loadIcon(this.getContext().getPackageManager());
            iconView.setImageDrawable(d);
        }
    }

    /**
     * Items that are neither AppInfo nor WapInfo stay visible but get no tag, listener, name or
     * icon, because showItem has already cleared the slot.
     */
    private void bindItem(View v, ImageView iconView, TextView nameView, BaseInfo item) {
        if (item instanceof AppInfo) {
            bindAppItem(v, iconView, nameView, (AppInfo) item);
        } else if (item instanceof WapInfo) {
            bindIconItem(v, iconView, nameView, (WapInfo) item);
        }
    }

    private void bindIconItem(View v, ImageView iconView, TextView nameView, WapInfo item) {
        v.setTag(item);
        v.setOnClickListener(itemClickListener);
        nameView.setText(item.getName());
        // getIdentifier returns 0 when no drawable has that name, and the icon is then left
        // unchanged.
        int iconId = this.getContext().getResources().getIdentifier(item.getIconName(), "drawable", this.getContext().getPackageName());
        if (iconId > 0) {
            Drawable d = this.getContext().getResources().getDrawable(iconId);
            iconView.setImageDrawable(d);
        }
    }

    /**
     * Each bindXItem method clears its slot through showItem or hideItem before binding, so no
     * stale tag or listener survives a rebind.
     */
    private void bindFirstItem() {
        if (firstItem == null) {
            this.hideItem(firstContainer);
        } else {
            this.showItem(firstContainer);
            this.bindItem(firstContainer, firstIcon, firstName, firstItem);
        }
    }

    private void hideItem(final View item) {
        this.clearItem(item);
        // INVISIBLE keeps the slot's space, so the remaining tiles hold their positions in the
        // row.
        item.setVisibility(INVISIBLE);
    }

    private void bindSecondItem() {
        if (secondItem == null) {
            this.hideItem(secondContainer);
        } else {
            this.showItem(secondContainer);
            this.bindItem(secondContainer, secondIcon, secondName, secondItem);
        }
    }

    private void showItem(final View item) {
        this.clearItem(item);
        item.setVisibility(VISIBLE);
    }

    private void bindThirdItem() {
        if (thirdItem == null) {
            this.hideItem(thirdContainer);
        } else {
            this.showItem(thirdContainer);
            this.bindItem(thirdContainer, thirdIcon, thirdName, thirdItem);
        }
    }

    private void bindFourthItem() {
        if (fourthItem == null) {
            this.hideItem(fourthContainer);
        } else {
            this.showItem(fourthContainer);
            this.bindItem(fourthContainer, fourthIcon, fourthName, fourthItem);
        }
    }

    /**
     * Left and right padding are fixed. Top and bottom start from the middle values: Full and
     * Start replace the top with the start value, and Full, End and MiddleEnd replace the bottom
     * with the end value. Only Full and End use the bottom background. For example, Start gives
     * the start top, the middle bottom and the middle background.
     */
    public void updateLayoutPadding(ReplyMode mode) {
        final int paddingLeft = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_padding_left);
        final int paddingRight = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_padding_right);
        int paddingTop = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_middle_padding_top);
        int paddingBottom = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_middle_padding_bottom);
        switch (mode) {
            case Full: {
                contentContainer.setBackgroundResource(R.drawable.asr_session_content_bottom_bg);
                paddingTop = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_start_padding_top);
                paddingBottom = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_end_padding_bottom);
                break;
            }

            case Start: {
                contentContainer.setBackgroundResource(R.drawable.asr_session_content_middle_bg);
                paddingTop = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_start_padding_top);
                break;
            }
            case End: {
                contentContainer.setBackgroundResource(R.drawable.asr_session_content_bottom_bg);
                paddingBottom = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_end_padding_bottom);
                break;
            }
            case MiddleEnd: {
                contentContainer.setBackgroundResource(R.drawable.asr_session_content_middle_bg);
                paddingBottom = this.getContext().getResources().getDimensionPixelSize(R.dimen.native_app_layout_end_padding_bottom);
                break;
            }
            default: {
                contentContainer.setBackgroundResource(R.drawable.asr_session_content_middle_bg);
                break;
            }
        }
        contentContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Nulls are allowed and hide their slots; for example, setItems(a, b, null, null) shows two
     * tiles and leaves two invisible gaps.
     */
    public void setItems(final BaseInfo item1, final BaseInfo item2, final BaseInfo item3, final BaseInfo item4) {
        this.firstItem = item1;
        this.secondItem = item2;
        this.thirdItem = item3;
        this.fourthItem = item4;
        this.bindAllItems();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once items and the listener are dropped here, a reattached view needs setOnClickListener
        // and setItems again before its tiles respond.
        this.clearItem(firstContainer);
        this.clearItem(secondContainer);
        this.clearItem(thirdContainer);
        this.clearItem(fourthContainer);
        this.firstItem = null;
        this.secondItem = null;
        this.thirdItem = null;
        this.fourthItem = null;
        this.itemClickListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        this.itemClickListener = l;
    }
}
