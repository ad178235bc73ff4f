/*
 * Caches a result row's name, icon and surname views, looked up once by id, plus an untyped
 * payload that ResultListAdapter sets to the row's item and reads back on click.
 */
package com.quavador.aicover.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavador.aicover.R;

class ResultViewHolder {
    TextView nameView;
    ImageView iconView;
    TextView surnameView;

    private Object payload;

    public ResultViewHolder(View fromView) {
        nameView = (TextView) fromView.findViewById(R.id.name);
        iconView = (ImageView) fromView.findViewById(R.id.icon);
        surnameView = (TextView) fromView.findViewById(R.id.surname);
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
