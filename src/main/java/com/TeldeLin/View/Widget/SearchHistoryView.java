/*
 * Shows up to six recent search strings for one SearchHistoryType, persisted in preferences as one
 * string joined with "###" under a per-type key. The stored string runs newest-first: saveHistory
 * reverses historyList in place before writing, and updateHistoryViews reloads the string, keeps
 * its first six pieces and reverses them back, so in memory the newest entry sits last. Every add
 * or removal goes through save then reload, which redraws the rows. Construction only wires
 * listeners to an empty list; rows are not filled until a caller runs updateHistoryViews or
 * addHistory.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryView extends LinearLayout {
	Context context;
	View rootView;
	List historyList;
	OnHistoryItemSelectedListener clickListener;
	View firstItemLayout, secondItemLayout, thirdItemLayout, fourthItemLayout, fifthItemLayout, sixthItemLayout;
	TextView firstItemText, secondItemText, thirdItemText, fourthItemText, fifthItemText, sixthItemText;
	View firstItemClose, secondItemClose, thirdItemClose, fourthItemClose, fifthItemClose, sixthItemClose;
	SearchHistoryType historyType;
	
	public SearchHistoryView(Context context, SearchHistoryType historyType) {
		super(context);
		this.context = context;
		setupViews(historyType);
	}

	private void setupViews(SearchHistoryType historyType) {
		this.historyType = historyType;
		rootView = LayoutInflater.from(context).inflate(R.layout.widget_history_search_list, this);
		
		historyList = new ArrayList();
		
		// Field order runs opposite to the id numbering: firstItemLayout is _layout6 and
		// sixthItemLayout is _layout1, so where each list index appears on screen depends on that
		// resource's row order.
		firstItemLayout = rootView.findViewById(R.id.widget_history_search_list_layout6);
		secondItemLayout = rootView.findViewById(R.id.widget_history_search_list_layout5);
		thirdItemLayout = rootView.findViewById(R.id.widget_history_search_list_layout4);
		fourthItemLayout = rootView.findViewById(R.id.widget_history_search_list_layout3);
		fifthItemLayout = rootView.findViewById(R.id.widget_history_search_list_layout2);
		sixthItemLayout = rootView.findViewById(R.id.widget_history_search_list_layout1);
		
		// The text and close ids repeat in every row, so each is looked up inside its own row; a
		// lookup on rootView would return only the first match.
		firstItemText = (TextView) firstItemLayout.findViewById(R.id.item_history_serach_text);
		secondItemText = (TextView) secondItemLayout.findViewById(R.id.item_history_serach_text);
		thirdItemText = (TextView) thirdItemLayout.findViewById(R.id.item_history_serach_text);
		fourthItemText = (TextView) fourthItemLayout.findViewById(R.id.item_history_serach_text);
		fifthItemText = (TextView) fifthItemLayout.findViewById(R.id.item_history_serach_text);
		sixthItemText = (TextView) sixthItemLayout.findViewById(R.id.item_history_serach_text);
		
		firstItemClose = firstItemLayout.findViewById(R.id.item_history_serach_close);
		secondItemClose = secondItemLayout.findViewById(R.id.item_history_serach_close);
		thirdItemClose = thirdItemLayout.findViewById(R.id.item_history_serach_close);
		fourthItemClose = fourthItemLayout.findViewById(R.id.item_history_serach_close);
		fifthItemClose = fifthItemLayout.findViewById(R.id.item_history_serach_close);
		sixthItemClose = sixthItemLayout.findViewById(R.id.item_history_serach_close);
		
		// Each row reports its entry only when a listener is set and the list is long enough for
		// that index, so a tap on a row past the end does nothing.
		firstItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && historyList.size() > 0) {
					clickListener.onHistoryItemSelected((String)historyList.get(0));
				}
			}
		});
		secondItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && historyList.size() > 1) {
					clickListener.onHistoryItemSelected((String)historyList.get(1));
				}
			}
		});
		thirdItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && historyList.size() > 2) {
					clickListener.onHistoryItemSelected((String)historyList.get(2));
				}
			}
		});
		fourthItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && historyList.size() > 3) {
					clickListener.onHistoryItemSelected((String)historyList.get(3));
				}
			}
		});
		fifthItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && historyList.size() > 4) {
					clickListener.onHistoryItemSelected((String)historyList.get(4));
				}
			}
		});
		sixthItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && historyList.size() > 5) {
					clickListener.onHistoryItemSelected((String)historyList.get(5));
				}
			}
		});
		
		// Each close view removes the entry at its row's index, then saves and reloads so the
		// remaining entries move into lower-index rows; the historyType captured from the
		// constructor picks the key.
		firstItemClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (historyList.size() > 0) {
					historyList.remove(0);
					saveHistory(historyType);
					updateHistoryViews(historyType);
				}
			}
		});
		secondItemClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (historyList.size() > 1) {
					historyList.remove(1);
					saveHistory(historyType);
					updateHistoryViews(historyType);
				}
			}
		});
		thirdItemClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (historyList.size() > 2) {
					historyList.remove(2);
					saveHistory(historyType);
					updateHistoryViews(historyType);
				}
			}
		});
		fourthItemClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (historyList.size() > 3) {
					historyList.remove(3);
					saveHistory(historyType);
					updateHistoryViews(historyType);
				}
			}
		});
		fifthItemClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (historyList.size() > 4) {
					historyList.remove(4);
					saveHistory(historyType);
					updateHistoryViews(historyType);
				}
			}
		});
		sixthItemClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (historyList.size() > 5) {
					historyList.remove(5);
					saveHistory(historyType);
					updateHistoryViews(historyType);
				}
			}
		});
	}
	
	/**
	 * Moves key to the newest position: an existing equal entry is dropped before the append, then
	 * the list is saved and reloaded. Example: shown list [a, b, c] plus "a" becomes [b, c, a],
	 * written as "a###c###b", and reloaded as [b, c, a].
	 */
	public void addHistory(SearchHistoryType type, String key) {
		if (historyList != null) {
			key = key.trim();  // 清除两侧空格
			boolean found = false;
			for (Object obj: historyList) {
				String historyKey = (String)obj;
				// Matching is exact after trimming, so entries that differ only in case are kept
				// separately.
				if (historyKey.equals(key)) {
					found = true;
					break;
				}
			}
			if (found) {
				// key is a String, so this calls remove(Object) and drops the first equal entry
				// rather than an index.
				historyList.remove(key);  // 已存在的剔除，后面再加上即置后了
			}
			historyList.add(key);
			saveHistory(type);
			updateHistoryViews(type);
		}
	}
	
	/**
	 * Rebuilds historyList from preferences rather than from memory; the returned flag also
	 * matches this view's own visibility.
	 */
	public boolean updateHistoryViews(SearchHistoryType type) {
		boolean showHistory = false;  // 默认为false，不显示
		
		// All rows are hidden first so that slots past the new length stay hidden after a removal.
		firstItemLayout.setVisibility(View.GONE);
		secondItemLayout.setVisibility(View.GONE);
		thirdItemLayout.setVisibility(View.GONE);
		fourthItemLayout.setVisibility(View.GONE);
		fifthItemLayout.setVisibility(View.GONE);
		sixthItemLayout.setVisibility(View.GONE);
		
		String historyString = null;
		
		if (type.equals(SearchHistoryType.POST)) {
			historyString = PrefsHelper.getString2("SEARCH_HISTORY_LIST_POST_VALUE", "");
		}else if (type.equals(SearchHistoryType.PRESON)) {
			historyString = PrefsHelper.getString2("SEARCH_HISTORY_LIST_PRESON_VALUE", "");
		}else if (type.equals(SearchHistoryType.GIFT)) {
			historyString = PrefsHelper.getString2("SEARCH_HISTORY_LIST_GIFT_VALUE", "");
		}
		
		// Nothing stored hides the whole view and keeps historyList unchanged.
		if (TextUtils.isEmpty(historyString)) {
			this.setVisibility(View.GONE);
		}else {
			historyList = new ArrayList();
			String separateSign = "###";
			// split takes a regular expression, but "#" has no special meaning, so it splits on
			// the literal marker; empty pieces, as from "a######b", are skipped below.
			String[] arr = historyString.split(separateSign);
			for (int i=0; i<arr.length; i++) {
				if (!TextUtils.isEmpty(arr[i])) {
					historyList.add(arr[i]);
				}
			}
			if (historyList.size() == 0) {
				this.setVisibility(View.GONE);
			}else {
				// The stored string is newest-first, so the first six pieces are the six newest
				// entries; subList returns a view of the freshly built list.
				if (historyList.size() > 6) {
					historyList = historyList.subList(0, 6);
				}
				
				// Back to oldest-first, so list index 0 holds the oldest shown entry and the last
				// index the newest.
				Collections.reverse(historyList);
				
				for (int i=0; i<historyList.size(); i++) {
					String key = (String)historyList.get(i);
					
					if (i == 0) {
						firstItemText.setText(key);
						firstItemLayout.setVisibility(View.VISIBLE);
					}
					if (i == 1) {
						secondItemText.setText(key);
						secondItemLayout.setVisibility(View.VISIBLE);
					}
					if (i == 2) {
						thirdItemText.setText(key);
						thirdItemLayout.setVisibility(View.VISIBLE);
					}
					if (i == 3) {
						fourthItemText.setText(key);
						fourthItemLayout.setVisibility(View.VISIBLE);
					}
					if (i == 4) {
						fifthItemText.setText(key);
						fifthItemLayout.setVisibility(View.VISIBLE);
					}
					if (i == 5) {
						sixthItemText.setText(key);
						sixthItemLayout.setVisibility(View.VISIBLE);
					}
				}
				this.setVisibility(View.VISIBLE);
				showHistory = true;
			}
		}
		
		return showHistory;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	
	/**
	 * Reverses historyList in place and leaves it reversed, so two saves without a reload in
	 * between write opposite orders; each caller here reloads right after saving.
	 */
	public void saveHistory(SearchHistoryType type) {
		Collections.reverse(historyList);
		if (type.equals(SearchHistoryType.POST)) {
			PrefsHelper.putString("SEARCH_HISTORY_LIST_POST_VALUE", ListUtil.join(historyList, "###"));
		}else if (type.equals(SearchHistoryType.PRESON)) {
			PrefsHelper.putString("SEARCH_HISTORY_LIST_PRESON_VALUE", ListUtil.join(historyList, "###"));
		}else if (type.equals(SearchHistoryType.GIFT)) {
			PrefsHelper.putString("SEARCH_HISTORY_LIST_GIFT_VALUE", ListUtil.join(historyList, "###"));
		}
	}
	
	/**
	 * Returns the view's own list object, so a caller's changes to it are what the next save
	 * writes.
	 */
	public List getHistoryArray() {
		return historyList;
	}
	
	public void setClickResponse(OnHistoryItemSelectedListener listener) {
		clickListener = listener;
	}
	
	/**
	 * Replaces the list without saving or redrawing; a null list makes addHistory ignore later
	 * calls.
	 */
	public void setHistoryArray(List list) {
		this.historyList = list;
	}
}
