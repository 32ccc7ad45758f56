/*
 * Bridges an open-envelope request to the fragment's handler: the OpenRedEnvelopeResult is posted
 * as what 2 with the cell position in arg1, onMessage posts 3 and onStart posts 408.
 */
package com.TeldeLin.View.Fragment;

import android.os.Message;

import com.TeldeLin.net.http.EventListener;
import com.proto.model.OpenRedEnvelopeResult;

class MarketHongbaoOpenCallback
  implements EventListener
{
  final MarketHongbaoFragment fragment;
  final int pos;

  MarketHongbaoOpenCallback(MarketHongbaoFragment paramMarketHongbaoFragment, int paramInt)
  {
    this.fragment = paramMarketHongbaoFragment;
    this.pos = paramInt;
  }

  @Override
  public void onEvent(int paramInt, Object paramObject)
  {
    OpenRedEnvelopeResult localResult = (OpenRedEnvelopeResult)paramObject;
    Message localMessage = Message.obtain();
    localMessage.what = 2;
    // The position captured when the request was made tells the handler which item and cell to
    // replace.
    localMessage.arg1 = this.pos;
    localMessage.obj = localResult;
    this.fragment.handler.sendMessage(localMessage);
  }

  @Override
  public void onMessage(int paramInt, Object paramObject)
  {
    this.fragment.handler.sendEmptyMessage(3);
  }

  @Override
  public void onStart()
  {
    this.fragment.handler.sendEmptyMessage(408);
  }
}
