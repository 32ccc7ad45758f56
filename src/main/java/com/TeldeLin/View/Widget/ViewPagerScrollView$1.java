package com.TeldeLin.View.Widget;

 /**
  * Empty class with no fields or methods.
  */
 class ViewPagerScrollView$1 {}
