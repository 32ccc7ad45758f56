/*
 * Shows sign-in day cells, each with a day label, a reward icon, a claimed overlay and a "get"
 * icon. setData replaces the items and stores the claimed-day count, cell height and today's
 * index, then refreshes the view. getView derives each cell's look from those stored values and
 * the item's reward type.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.UserModule.RewardType;
import com.TeldeLin.View.Widget.StrokeTextView;
import com.proto.model.SignItem;

import java.util.ArrayList;
import java.util.List;

public class SignInAdapter extends BaseListAdapter{

    public SignInAdapter(Context context, ArrayList items) {
        super(context, items);
    }
    
    /**
     * Count of leading days shown as already claimed.
     */
    int signedDays = 0;
    /**
     * Cell height in pixels; 0 until setData supplies it.
     */
    int itemHeight;
    /**
     * One-based day whose cell shows the get icon. The default -1 matches no position.
     */
    int todayIndex = -1;

    /**
     * Sets the reward icon and shows or hides the shade and signed mark. It reads the holder from
     * the view tag and does nothing if there is none. The claimed variants show the shade and mark
     * over the same icon their unclaimed variant uses.
     */
    private void bindSignState(View convertView, RewardType type) {
        SignHolder signHolder = (SignHolder) convertView.getTag();
        if (signHolder != null) {
            switch(type) {
            case Honey:
                signHolder.typeIcon.setImageResource(R.drawable.icon_sign_honey);
                signHolder.shade.setVisibility(View.GONE);
                signHolder.signedIcon.setVisibility(View.GONE);
                break;
            case LuckyBag:
                signHolder.typeIcon.setImageResource(R.drawable.icon_sign_luck);
                signHolder.shade.setVisibility(View.GONE);
                signHolder.signedIcon.setVisibility(View.GONE);
                break;
                
            case HoneyGot:
                signHolder.typeIcon.setImageResource(R.drawable.icon_sign_honey);
                signHolder.shade.setVisibility(View.VISIBLE);
                signHolder.signedIcon.setVisibility(View.VISIBLE);
                break;
            case LuckyBagGot:
                signHolder.typeIcon.setImageResource(R.drawable.icon_sign_luck);
                signHolder.shade.setVisibility(View.VISIBLE);
                signHolder.signedIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Refills the shared items list in place and stores the three display values together, so the
     * next getView pass sees them all at once.
     */
    public void setData(List signList, int signedDays, int height, int todayIndex) {
        this.items.clear();
        this.items.addAll(signList);
        this.signedDays = signedDays;
        this.itemHeight = height;
        this.todayIndex = todayIndex;
        this.notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            convertView.getTag();
        } else {
            SignHolder holder = new SignHolder(this);
            convertView = inflater.inflate(R.layout.item_sign, parent, false);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.signedIcon = (ImageView) convertView.findViewById(R.id.iv_has_sign);
            holder.shade = (ImageView) convertView.findViewById(R.id.iv_shade);
            holder.dayText = (StrokeTextView) convertView.findViewById(R.id.tv_day);
            holder.getIcon = (ImageView) convertView.findViewById(R.id.icon_get);
            holder.dayText.setmOuterColor(Color.parseColor("#7d1d00"));
            convertView.setTag(holder);
        }
        SignHolder signHolder = (SignHolder) convertView.getTag();
        
        // Day labels are one-based: position 0 shows "1天".
        signHolder.dayText.setText( (position + 1) + "天");
        // With signedDays 3, positions 0 to 2 show as claimed. A reward type of 0 means honey; any
        // other value means lucky bag.
        if (position < signedDays) {
            bindSignState(convertView, ((SignItem)items.get(position)).getRewardType() == 0 ? RewardType.HoneyGot : RewardType.LuckyBagGot);
        } else {
            bindSignState(convertView, ((SignItem)items.get(position)).getRewardType() == 0 ? RewardType.Honey : RewardType.LuckyBag);
        }
        // Sizes come from itemHeight on every bind. At 100 px, the signed mark is 50 wide and the
        // type icon 70 by 70. At 95 px, integer math gives a 66 by 66 icon.
        convertView.getLayoutParams().height = itemHeight;
        convertView.requestLayout();
        
        signHolder.signedIcon.getLayoutParams().width = itemHeight / 2;
        signHolder.signedIcon.requestLayout();
        
        ViewGroup.LayoutParams typeLp = signHolder.typeIcon.getLayoutParams();
        typeLp.width = itemHeight * 7 / 10;
        typeLp.height = itemHeight * 7 / 10;
        signHolder.typeIcon.requestLayout();
        
        // todayIndex is one-based, so todayIndex 5 marks position 4, the fifth cell.
        if (position == todayIndex - 1) {
            signHolder.getIcon.setVisibility(View.VISIBLE);
        } else {
            signHolder.getIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

}
