/*
 * Click on an unopened type 2 envelope image, doing the same as the other unopened listener: the
 * captured position and envelope id go to requestOpenHongbao.
 */
package com.TeldeLin.View.Fragment;

import android.view.View;

import com.proto.model.RedEnvelope;

class MarketHongbaoUnopenQiangListener
  implements View.OnClickListener
{
  final MarketHongbaoFragment fragment;
  final int pos;
  final RedEnvelope item;

  MarketHongbaoUnopenQiangListener(MarketHongbaoFragment paramMarketHongbaoFragment, int paramInt, RedEnvelope paramRedEnvelope)
  {
    this.fragment = paramMarketHongbaoFragment;
    this.pos = paramInt;
    this.item = paramRedEnvelope;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.requestOpenHongbao(this.pos, this.item.getId());
  }
}
