/*
 * Click on a used-up or expired envelope's link opens MarketHongbaoListActivity with the envelope
 * bytes under the data extra; unlike the dialog's button listener, it closes nothing.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.MarketHongbaoListActivity;
import com.proto.model.RedEnvelope;

class MarketHongbaoNoneListener
  implements View.OnClickListener
{
  final MarketHongbaoFragment fragment;
  final RedEnvelope item;

  MarketHongbaoNoneListener(MarketHongbaoFragment paramMarketHongbaoFragment, RedEnvelope paramRedEnvelope)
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
