/*
 * Renders red envelope rows using the same holder-as-tag pattern as the other list adapters. Each
 * row's icon, title and origin text depend on the envelope type, while the amount and the
 * formatted time are always shown. Every branch sets all three type-dependent fields, so a
 * recycled row never shows another type's leftovers.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DateUtil;
import com.proto.model.RedEnvelope;
import com.proto.model.RedEnvelopeType;

import java.util.ArrayList;

public class RedEnvelopeAdapter extends BaseListAdapter {
    public RedEnvelopeAdapter(Context context, ArrayList<RedEnvelope> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RedEnvelopeHolder redEnvelopeHolder;
        if (convertView == null) {
            redEnvelopeHolder = new RedEnvelopeHolder(this);
            convertView = this.inflater.inflate(R.layout.item_my_red_envelope, parent, false);
            redEnvelopeHolder.image = (ImageView) findChildView(convertView, R.id.iv_red);
            redEnvelopeHolder.name = (TextView) findChildView(convertView, R.id.tv_red_name);
            redEnvelopeHolder.from = (TextView) findChildView(convertView, R.id.tv_red_from);
            redEnvelopeHolder.guobiCount = (TextView) findChildView(convertView, R.id.tv_guobi_count);
            redEnvelopeHolder.time = (TextView) findChildView(convertView, R.id.tv_time);
            convertView.setTag(redEnvelopeHolder);
        } else {
            redEnvelopeHolder = (RedEnvelopeHolder) convertView.getTag();
        }
        RedEnvelope info = (RedEnvelope) this.items.get(position);
        // Fans envelopes show the fans icon, the title "fans red envelope" and the sender's
        // nickname. Month-list envelopes show the monthly rank, and rank 3 gives "来自月榜第3名的奖励". Any
        // other type falls through to the weekly rank text.
        if (info.getType() == RedEnvelopeType.XXBBSRedEnveloperType_Fans) {
            redEnvelopeHolder.image.setBackgroundResource(R.drawable.icon_red_envelope_fans);
            redEnvelopeHolder.name.setText("粉丝红包");
            // The sender must be non-null here, or getNickname fails.
            redEnvelopeHolder.from.setText("来自" + info.getSender().getNickname());
        } else if (info.getType() == RedEnvelopeType.XXBBSRedEnveloperType_OnTheMonthList) {
            redEnvelopeHolder.image.setBackgroundResource(R.drawable.icon_red_envelope_rank);
            redEnvelopeHolder.name.setText("上榜红包");
            redEnvelopeHolder.from.setText("来自月榜第" + info.getRank() + "名的奖励");
        } else {
            redEnvelopeHolder.image.setBackgroundResource(R.drawable.icon_red_envelope_rank);
            redEnvelopeHolder.name.setText("上榜红包");
            redEnvelopeHolder.from.setText("来自周榜第" + info.getRank() + "名的奖励");
        }
        // Prefixing "" passes text to setText rather than an int that would be read as a resource
        // id.
        redEnvelopeHolder.guobiCount.setText("" + info.getAmount());
        redEnvelopeHolder.time.setText(DateUtil.formatTimestamp(info.getTime()));
        return convertView;
    }
}
