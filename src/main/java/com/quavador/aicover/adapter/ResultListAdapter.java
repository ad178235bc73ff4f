/*
 * Each row is a list_item layout whose ResultViewHolder is stored as the view's tag and also
 * carries the row's BaseInfo as payload. getView picks a binder by the item's runtime class; app
 * and resource binders set the icon at once and hide the surname view, while the contact binder
 * leaves that view to ContactIconListener. Because the shared click listener receives the tag,
 * isSupportedItem accepts a ResultViewHolder and the asResultItem and asDisplayItem hooks unwrap
 * its payload.
 */
package com.quavador.aicover.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavador.aicover.R;
import com.quavador.aicover.model.AppInfo;
import com.quavador.aicover.model.BaseInfo;
import com.quavador.aicover.model.ContactInfo;
import com.quavador.aicover.model.WapInfo;
import com.quavador.aicover.ui.image.ImageLoaderUtil;

import java.util.List;

/** <p>Binds contact, app and resource items to list rows; contact thumbs are loaded asynchronously.</p>
 */
public abstract class ResultListAdapter extends BaseListAdapter {

    public ResultListAdapter(Context context) {
        super(context);
    }


    private void bindAppItem(ResultViewHolder holder,
                             final AppInfo appInfo) {
        if (holder == null || appInfo == null) {
            return;
        }
        holder.nameView.setText(appInfo.getName());
        // The icon is set only when a ResolveInfo exists; the surname view is hidden for every app
        // row.
        ResolveInfo resolveInfo = appInfo.getResolveInfo();
        if (resolveInfo != null) {
            holder.iconView.setImageDrawable(resolveInfo
                    .loadIcon(context.getPackageManager()));
        }
        holder.surnameView.setVisibility(View.INVISIBLE);
    }

    private void bindContactItem(ResultViewHolder holder,
                                 final ContactInfo contactInfo) {
        if (holder == null || contactInfo == null) {
            return;
        }
        holder.nameView.setText(contactInfo.getName());
        // The placeholder is the surname background, and the fourth argument is half the
        // configured icon width in pixels, e.g. a 96-pixel width gives 48. Surname visibility is
        // left to ContactIconListener, which shows the initial on failure and hides it once a
        // bitmap arrives.
        ImageLoaderUtil.getInstance().displayImage(
                holder.iconView,
                contactInfo.getPhotoThumbUri().toString(),
                R.drawable.contact_surname_bg,
                context.getResources().getDimensionPixelSize(R.dimen.result_view_item_icon_width) / 2,
                false,
                new ContactIconListener(this, holder, contactInfo));
    }

    private void bindResourceItem(ResultViewHolder holder,
            final WapInfo info) {
		if (holder == null || info == null) {
			return;
		}
		holder.nameView.setText(info.getName());
        // The icon is looked up by drawable name in this package; getIdentifier returns 0 for an
        // unknown name, so such an item keeps whatever icon the view had.
        int resId = context
                .getResources()
                .getIdentifier(info.getIconName(), "drawable",
                        context.getPackageName());
        if (resId > 0) {
		    holder.iconView.setImageDrawable(context.getResources().getDrawable(
                resId));
        }
		holder.surnameView.setVisibility(View.INVISIBLE);
	}

    @Override
    public void setItems(List data) {
        super.setItems(data);
        notifyDataSetChanged();
    }

    /**
     * The click listener receives the row view's tag, which getView sets to the holder, so
     * supported means a non-null ResultViewHolder.
     */
    @Override
    protected boolean isSupportedItem(Object obj) {
        if (obj == null) {
            return false;
        }
        return obj instanceof ResultViewHolder;
    }

    @Override
    protected WapInfo asResultItem(Object obj) {
        if (!isSupportedItem(obj)) {
            return null;
        }
	// Only a WapInfo payload yields a result item; anything else gives null.
	WapInfo context = null;
        ResultViewHolder holder = (ResultViewHolder)obj;
	if (holder.getPayload() != null && holder.getPayload() instanceof WapInfo) {
	    context = (WapInfo)holder.getPayload();
	}
        return context;
    }

    @Override
    protected BaseInfo asDisplayItem(Object obj) {
        if (!isSupportedItem(obj)) {
            return null;
        }
	// Any BaseInfo payload is the display item; a null or other payload gives null.
	BaseInfo displayInfo = null;
        ResultViewHolder holder = (ResultViewHolder)obj;
	if (holder.getPayload() != null && holder.getPayload() instanceof BaseInfo) {
            displayInfo = (BaseInfo)holder.getPayload();
	}
        return displayInfo;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ResultViewHolder holder;
        // Inflation happens only for fresh rows; the click listener and holder tag are attached
        // once and survive recycling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item, null);
            convertView.setOnClickListener(clickListener);
            holder = new ResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        BaseInfo baseInfo = (BaseInfo) getItem(position);
        // The payload is replaced on every bind, so a click on a recycled row reports the item it
        // shows now, not the one it showed before.
        holder.setPayload(baseInfo);

        // ContactInfo is tested first; an item of none of the three classes is still stored as
        // payload but no view field is rebound.
        if (baseInfo instanceof ContactInfo) {
            bindContactItem(holder, (ContactInfo) baseInfo);
        } else if (baseInfo instanceof AppInfo) {
            bindAppItem(holder, (AppInfo) baseInfo);
        } else if (baseInfo instanceof WapInfo) {
            bindResourceItem(holder, (WapInfo) baseInfo);
        }

        return convertView;
    }
}
