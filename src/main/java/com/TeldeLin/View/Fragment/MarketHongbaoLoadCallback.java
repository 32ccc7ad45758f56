/*
 * Bridges the market list request to MarketHongbaoFragment's handler: a result's item list is
 * posted as what 0, onMessage posts 1 and onStart posts 4, so every view change happens in the
 * handler.
 */
package com.TeldeLin.View.Fragment;

import android.os.Message;

import com.TeldeLin.net.http.EventListener;
import com.proto.model.RedEnvelopeResult;

class MarketHongbaoLoadCallback
  implements EventListener
{
  final MarketHongbaoFragment fragment;

  MarketHongbaoLoadCallback(MarketHongbaoFragment paramMarketHongbaoFragment)
  {
    this.fragment = paramMarketHongbaoFragment;
  }

  @Override
  public void onEvent(int paramInt, Object paramObject)
  {
    // The event object is cast to RedEnvelopeResult, so any other type throws ClassCastException
    // here.
    RedEnvelopeResult localResult = (RedEnvelopeResult)paramObject;
    Message localMessage = Message.obtain();
    localMessage.obj = localResult.getItemList();
    localMessage.what = 0;
    this.fragment.handler.sendMessage(localMessage);
  }

  @Override
  public void onMessage(int paramInt, Object paramObject)
  {
    this.fragment.handler.sendEmptyMessage(1);
  }

  @Override
  public void onStart()
  {
    this.fragment.handler.sendEmptyMessage(4);
  }
}
