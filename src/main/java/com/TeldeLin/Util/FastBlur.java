/*
 * Blurs a mutable copy of a bitmap with a stack blur, in which each pixel becomes a weighted
 * average of its neighbours within radius. The weights rise linearly towards the centre. A
 * horizontal pass writes per-channel results into the r, g and b arrays, and a vertical pass then
 * reads those arrays and writes packed pixels back, so the passes must run in this order. Both
 * passes slide a circular stack of div entries and keep running sums instead of re-summing each
 * window.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class FastBlur {
	public static Bitmap blur(Context context, Bitmap sentBitmap,
			int radius) {
		Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
		// A radius below 1 returns null, not the copy.
		if (radius < 1)
			bitmap = null;
		else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			int[] pix = new int[w * h];
			bitmap.getPixels(pix, 0, w, 0, 0, w, h);

			int wm = w - 1;
			int hm = h - 1;
			int wh = w * h;
			// Window width; radius 2 gives div 5 and centre weight r1 = 3, so the weights are
			// 1,2,3,2,1, which sum to 9.
			int div = radius + radius + 1;

			int[] r = new int[wh];
			int[] g = new int[wh];
			int[] b = new int[wh];

			int[] vmin = new int[Math.max(w, h)];

			int divHalf = div + 1 >> 1;
			int divsum = divHalf * divHalf;
			int dvSize = divsum * 256;
			// Lookup table from weighted sum to average, with dv[i] = i / divsum. With divsum 9
			// the table has 2304 entries, and the largest possible sum, 255 * 9 = 2295, maps to
			// 255.
			int[] dv = new int[dvSize];

			for (int i = 0; i < dvSize; ++i)
				dv[i] = (i / divsum);

			int[][] stack = (int[][]) Array.newInstance(Integer.TYPE,
					new int[] { div, 3 });
			int r1 = radius + 1;

			int yw = 0;
			int yi = 0;

			// 水平方向模糊
			for (int y = 0; y < h; ++y) {
				int rinsum = 0;
				int ginsum = 0;
				int binsum = 0;
				int routsum = 0;
				int goutsum = 0;
				int boutsum = 0;
				int rsum = 0;
				int gsum = 0;
				int bsum = 0;

				// The first window clamps positions to the row, so positions left of x=0 repeat
				// the first pixel. Entries right of the centre go to the in-sums, and the centre
				// and left entries go to the out-sums.
				for (int i = -radius; i <= radius; ++i) {
					int p = pix[Math.min(wm, Math.max(i, 0)) + yi];
					int[] sir = stack[i + radius];
					sir[0] = (0xff0000 & p) >> 16;
					sir[1] = (0xff00 & p) >> 8;
					sir[2] = p & 0xff;
					int rbs = r1 - Math.abs(i);
					rsum += sir[0] * rbs;
					gsum += sir[1] * rbs;
					bsum += rbs * sir[2];
					if (i > 0) {
						rinsum += sir[0];
						ginsum += sir[1];
						binsum += sir[2];
					} else {
						routsum += sir[0];
						goutsum += sir[1];
						boutsum += sir[2];
					}
				}

				int stackpointer = radius;
				for (int x = 0; x < w; ++x) {
					r[yi] = dv[rsum];
					g[yi] = dv[gsum];
					b[yi] = dv[bsum];

					// Each step subtracts the outgoing half from the total and drops the oldest
					// stack entry from the out-sum. That slot is then refilled with the pixel
					// radius+1 to the right, clamped to the last column.
					rsum -= routsum;
					gsum -= goutsum;
					bsum -= boutsum;
					int[] sir = stack[(stackpointer - radius + div) % div];
					routsum -= sir[0];
					goutsum -= sir[1];
					boutsum -= sir[2];

					if (y == 0)
						vmin[x] = Math.min(x + radius + 1, wm);

					int p = pix[vmin[x] + yw];
					sir[0] = (0xff0000 & p) >> 16;
					sir[1] = (0xff00 & p) >> 8;
					sir[2] = p & 0xff;

					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
					rsum += rinsum;
					gsum += ginsum;
					bsum += binsum;
					stackpointer = (stackpointer + 1) % div;
					sir = stack[stackpointer % div];
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
					rinsum -= sir[0];
					ginsum -= sir[1];
					binsum -= sir[2];
					yi++;
				}
				yw += w;
			}

			// 垂直方向模糊
			for (int x = 0; x < w; ++x) {
				int rinsum = 0;
				int ginsum = 0;
				int binsum = 0;
				int routsum = 0;
				int goutsum = 0;
				int boutsum = 0;
				int rsum = 0;
				int gsum = 0;
				int bsum = 0;
				// yp starts radius rows above the top, and Math.max(0, yp) clamps those rows to
				// row 0; the i < hm test stops yp from stepping past the last row.
				int yp = -radius * w;

				for (int i = -radius; i <= radius; ++i) {
					int index = Math.max(0, yp) + x;
					int[] sir = stack[i + radius];
					sir[0] = r[index];
					sir[1] = g[index];
					sir[2] = b[index];
					int rbs = r1 - Math.abs(i);
					rsum += r[index] * rbs;
					gsum += g[index] * rbs;
					bsum += b[index] * rbs;
					if (i > 0) {
						rinsum += sir[0];
						ginsum += sir[1];
						binsum += sir[2];
					} else {
						routsum += sir[0];
						goutsum += sir[1];
						boutsum += sir[2];
					}
					if (i < hm)
						yp += w;
				}

				int pos = x;
				int stackpointer = radius;

				for (int y = 0; y < h; ++y) {
					// Alpha comes from the source pixel; only the three colour channels take
					// blurred values.
					pix[pos] = (0xff000000 & pix[pos])
							| (dv[rsum] << 16) | (dv[gsum] << 8)
							| dv[bsum];

					rsum -= routsum;
					gsum -= goutsum;
					bsum -= boutsum;
					int[] sir = stack[(stackpointer - radius + div) % div];
					routsum -= sir[0];
					goutsum -= sir[1];
					boutsum -= sir[2];

					// On the first column, vmin is rebuilt as clamped row offsets (row times w),
					// replacing the column indices from the horizontal pass.
					if (x == 0)
						vmin[y] = Math.min(y + r1, hm) * w;

					int p = vmin[y] + x;

					sir[0] = r[p];
					sir[1] = g[p];
					sir[2] = b[p];

					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
					rsum += rinsum;
					gsum += ginsum;
					bsum += binsum;
					stackpointer = (stackpointer + 1) % div;
					sir = stack[stackpointer];
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
					rinsum -= sir[0];
					ginsum -= sir[1];
					binsum -= sir[2];
					pos += w;
				}
			}
			bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		}
		return bitmap;
	}
}
