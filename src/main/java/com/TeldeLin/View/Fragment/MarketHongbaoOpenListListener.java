/*
 * Click on an opened envelope's link opens MarketHongbaoListActivity with the envelope serialized
 * under data, the same extra key the other list-opening listeners use.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.MarketHongbaoListActivity;
import com.proto.model.RedEnvelope;

class MarketHongbaoOpenListListener
  implements View.OnClickListener
{
  final MarketHongbaoFragment fragment;
  final RedEnvelope item;

  MarketHongbaoOpenListListener(MarketHongbaoFragment paramMarketHongbaoFragment, RedEnvelope paramRedEnvelope)
  {
    this.fragment = paramMarketHongbaoFragment;
    this.item = paramRedEnvelope;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.fragment.context, MarketHongbaoListActivity.class);
    localIntent.putExtra("data", this.item.toByteArray());
    this.fragment.startActivity(localIntent);
  }
}
