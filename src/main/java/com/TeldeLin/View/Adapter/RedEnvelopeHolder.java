/*
 * Caches one red envelope row's icon and text views, plus the adapter that created it, in outer.
 */
package com.TeldeLin.View.Adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RedEnvelopeHolder {
    final RedEnvelopeAdapter outer;
    TextView from;
    TextView guobiCount;
    ImageView image;
    TextView name;
    TextView time;

    RedEnvelopeHolder(RedEnvelopeAdapter redEnvelopeAdapter) {
        this.outer = redEnvelopeAdapter;
    }
}
