/*
 * A title bar with text and an optional back button, set from the XML attributes title and
 * enableBack. init reads the attributes, inflates the layout and binds the views. Back clicks go
 * through TitleBarBackListener to onBackClicked. onBackClicked prefers a listener set with
 * setOnBackButtonClickListener and otherwise finishes the hosting Activity.
 */
package com.quavador.aicover.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.aicover.Styleable;

public class TitleBarView extends RelativeLayout {
    private boolean showBackButton;
    private String title;
    
    private TextView titleView;
    private View backContainer;
    private ImageView backIcon;
    private OnClickListener backClickListener; 
    
    public TitleBarView(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The back-button flag defaults to true. Without attributes the flag stays false, so
            // the code-only constructor gets no back button.
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    Styleable.TitleBarView);
            title = typedArray.getString(Styleable.TitleBarView_title);
            showBackButton = typedArray.getBoolean(Styleable.TitleBarView_enableBack, true);
            
            // The TypedArray is recycled once both values have been read out of it.
            typedArray.recycle();
        }
        
        View.inflate(context, R.layout.title_bar_view, this);
        backContainer = findViewById(R.id.title_bar_back_container);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        titleView.setText(title);
        backIcon = (ImageView) findViewById(R.id.title_bar_back_icon);
        
        // Only the icon is hidden. The container stays and gets no click listener, so
        // onBackClicked never runs when the back button is off.
        if (!showBackButton) {
            backIcon.setVisibility(View.GONE);
        } else {
            backContainer.setOnClickListener(new TitleBarBackListener(this));
        }
    }
    
    final void onBackClicked(View v) {
        if (backClickListener != null) {
            backClickListener.onClick(v);
        } else {
            // The fallback finishes only when the view's own context is an Activity. With any
            // other context, the click does nothing.
            if (showBackButton && (getContext() instanceof Activity)) {
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        }
    }

    /**
     * Changes the image even when the icon is hidden; its visibility is left as it is.
     */
    public void setIcon(int res) {
        backIcon.setImageResource(res);
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        // Takes precedence over the finish fallback, but it is only reached when the back button
        // is enabled.
        backClickListener = listener;
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }
    
    public void setTitle(String s) {
        titleView.setText(s);
    }
}
