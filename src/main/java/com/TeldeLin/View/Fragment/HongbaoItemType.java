/*
 * The four cell layouts a market red envelope can be shown with, chosen by resolveItemType.
 */
package com.TeldeLin.View.Fragment;

enum HongbaoItemType
{
  TYPE_HONGBAO_BANG_UNOPEN,
  TYPE_HONGBAO_BANG_OPEN,
  TYPE_HONGBAO_BANG_NONE,
  TYPE_HONGBAO_QIANG_UNOPEN
}
