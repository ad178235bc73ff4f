/*
 * Builds a guide entry by inflating a fixed layout into this LinearLayout and filling its title
 * and detail text views from the GuideOperation styled attributes.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.Styleable;

/**
 * 操作手册界面条目 几个文本的合并
 */

public class GuideOperationItemView extends LinearLayout{

	private TextView titleView;
	private TextView detailView;

	public GuideOperationItemView(Context context) {
		super(context);
		initView(context, null);
	}

	public GuideOperationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.guide_operation_item_view, this);

		titleView = (TextView) findViewById(R.id.guide_operation_title_textview);
		detailView = (TextView) findViewById(R.id.guide_operation_detail_textview);

		// Index 0 supplies the title and index 1 the detail. With null attrs, as from the
		// one-argument constructor, neither attribute is defined and both reads return null.
		TypedArray array = context.obtainStyledAttributes(attrs, Styleable.GuideOperation);
		String title = array.getString(0);
		String detail = array.getString(1);
		titleView.setText(title);
		detailView.setText(detail);
		
		array.recycle();
	}

}
