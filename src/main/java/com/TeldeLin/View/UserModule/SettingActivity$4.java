package com.TeldeLin.View.UserModule;

import android.view.View;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.ToastUtil;

import java.text.DecimalFormat;

/**
 * The size is read before the folders are cleared, so the toast shows the amount removed. Only
 * appPath and imagesPath are cleared. For example, 3,456,789 is formatted as 3.46.
 */
class SettingActivity$4 implements View.OnClickListener {
   final SettingActivity activity;

   SettingActivity$4(SettingActivity paramSettingActivity) {
       this.activity = paramSettingActivity;
   }

   public void onClick(View v) {
      long bufSize = 0L + ImageUtil.getTotalSize(GPApplication.appPath) + ImageUtil.getTotalSize(GPApplication.imagesPath);
      ImageUtil.clearFolder(GPApplication.appPath);
      ImageUtil.clearFolder(GPApplication.imagesPath);
      DecimalFormat format = new DecimalFormat("#0.00");
      ToastUtil.showText(this.activity.context, "\u6e05\u9664\u7f13\u5b58\u6210\u529f\uff0c\u6e05\u9664\u4e86" + format.format(bufSize / 1000000.0D) + "M\u7f13\u5b58");
      // The shown total is recalculated afterwards.
      this.activity.calcBufferSize();
   }
}
