/*
 * Handles the more button in the envelope detail dialog: opens MarketHongbaoListActivity with the
 * envelope under the data extra, then closes the dialog.
 */
package com.TeldeLin.View.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.MarketHongbaoListActivity;
import com.proto.model.RedEnvelope;

class MarketHongbaoDetailButtonListener
  implements View.OnClickListener
{
  final MarketHongbaoFragment fragment;
  final RedEnvelope item;
  final Dialog dialog;

  MarketHongbaoDetailButtonListener(MarketHongbaoFragment paramMarketHongbaoFragment, RedEnvelope paramRedEnvelope, Dialog paramDialog)
  {
    this.fragment = paramMarketHongbaoFragment;
    this.item = paramRedEnvelope;
    this.dialog = paramDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.fragment.context, MarketHongbaoListActivity.class);
    // The envelope travels as the bytes from toByteArray, so the activity has to rebuild it from
    // the data extra.
    localIntent.putExtra("data", this.item.toByteArray());
    this.fragment.startActivity(localIntent);
    // Dismissing after startActivity closes the dialog behind the new screen.
    this.dialog.dismiss();
  }
}
