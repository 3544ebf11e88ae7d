/*
 * Shows daily recommendations in two linked pagers: a content pager with one DailyFragment page
 * per day, from today back one month, and a date pager whose DailyTitleFragment pages each cover
 * up to five content positions, kept as [startIndex, endIndex). Swiping the date pager moves the
 * content pager by five once scrolling settles; selecting a content page highlights its day in the
 * matching group and turns the date pager there. selectedPosition holds the focused date page and
 * lets each pager skip the echo of a move made by the other.
 */
package com.obtalin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import util.LogFormatter;

import com.obtalin.R;
import com.obtalin.adapter.CacheFragmentAdapter;
import com.obtalin.adapter.DatePagerAdapter;
import com.obtalin.fragments.DailyFragment;
import com.obtalin.fragments.DailyTitleFragment;
import com.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DailyRecomActivity extends BaseActivity {
	
	public ViewPager datePager;
	public ViewPager contentPager;
	public DatePagerAdapter dateAdapter;
	public CacheFragmentAdapter contentAdapter;
	public int selectedPosition;
	public boolean needsContentSync;
	
	public final DailyChangeListener dailyChangeListener = new DailyChangeListener();
	public final DatePageChangeListener pageChangeListener = new DatePageChangeListener();
	
	private final class DailyChangeListener implements DailyTitleFragment.OnDailyChangeListener {

		// 日期页切换后同步内容页位置
		public void syncContentPager(int datePosition) {
			// Moves the content page one group toward the new date page: from content 2, date page
			// 1 (startIndex 5) gives 2-5<0, so 7; back to page 0 (startIndex 0) from 7 gives 2.
			// The result is clamped to the content list, so a shorter last group lands on its
			// final page.
			int startIndex = ((DailyTitleFragment) dateAdapter.getItem(datePosition)).startIndex;
			int contentPosition = contentPager.getCurrentItem();
			if (contentPosition - startIndex < 0) {
				contentPosition += 5;
			} else {
				contentPosition -= 5;
			}
			if (contentPosition < 0) {
				contentPosition = 0;
			} else if (contentPosition >= contentAdapter.dataList.size()) {
				contentPosition = contentAdapter.dataList.size() - 1;
			}
			contentPager.setCurrentItem(contentPosition, false);
		}
    }
	
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_daily_recom);
		
		datePager = findViewById(R.id.daily_date_pager);
		contentPager = findViewById(R.id.daily_content_pager);
		
		Date date = new Date();
		ArrayList dateList = new ArrayList<>();
		
		Calendar calOriginal = Calendar.getInstance();
		calOriginal.setTime(date);
		int day = calOriginal.get(Calendar.DAY_OF_MONTH);
		date.setTime(date.getTime() - 345600000);// 前四天
		
		// oldestPage is the exclusive end of the next group in content positions and newestPage
		// the size of the group being built; starting both at 5 makes the first group span
		// positions 0 to 4.
		int oldestPage = 5;
		int newestPage = 5;
		boolean bLatest = false;
		do {
			Date dateTmp = new Date();
			dateTmp.setTime(date.getTime());

			DailyTitleFragment fragment;
			// Only the last group is created with false as its third argument.
			if (bLatest) {
				fragment = DailyTitleFragment.newInstance(dateTmp, newestPage, false);
			} else {
				fragment = DailyTitleFragment.newInstance(dateTmp, newestPage, true);
			}
			fragment.startIndex = oldestPage - newestPage;
			fragment.endIndex = oldestPage;
			fragment.changeListener = dailyChangeListener;

			dateList.add(fragment);

			if (bLatest) {
				break;
			}

			newestPage = 0;
			// Each pass walks up to five days back, counting them into the next group; a full
			// second group gets startIndex 10-5=5 and endIndex 10.
			for (int i = 0; i < 5; i++, oldestPage++, newestPage++) {
				date.setTime(date.getTime() - 86400000L);// 一天
				calOriginal.setTime(date);
				// On reaching today's day-of-month again, that day is not counted and the date is
				// moved forward a day, so the last group ends at the oldest day in the content
				// list. If that leaves newestPage at 0, the loop stops without adding an empty
				// group.
				if (calOriginal.get(Calendar.DAY_OF_MONTH) == day) {
					date.setTime(date.getTime() + 86400000L);// 一天
					bLatest = true;
					break;
				}
			}
		} while (newestPage > 0);

		dateAdapter = new DatePagerAdapter(getSupportFragmentManager());
		dateAdapter.cacheEnabled = true;
		dateAdapter.fragments = dateList;
		
		datePager.setAdapter(dateAdapter);
		datePager.setCurrentItem(0, false);
		
		datePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This also swallows the selection made by DatePageChangeListener, which sets
				// selectedPosition before turning the date pager, so no content sync is queued for
				// it.
				if (selectedPosition == position) {
					return;
				}
				
				LogUtils.debug("DailyRecomActivity", LogFormatter.append(position, "mDatePager position:"));
				DailyTitleFragment fragment = (DailyTitleFragment) dateAdapter.getItem(selectedPosition);
				fragment.clearSelection();
				selectedPosition = position;
				
				// The content pager is not moved mid-swipe; the flag defers the move to the next
				// idle scroll state.
				needsContentSync = true;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (needsContentSync) {
						dailyChangeListener.syncContentPager(datePager.getCurrentItem());
						needsContentSync = false;
					}
				}
				
				LogUtils.debug("DailyRecomActivity", LogFormatter.append(state, "onPageScrollStateChanged:"));
			}
		});
		
		Date dateStart = new Date();
		
		Calendar calStart = Calendar.getInstance();
		int dayStart = calStart.get(Calendar.DAY_OF_MONTH);//今天

	    // Filled with one page per day from today backwards, stopping on today's day of month in
	    // an earlier month, so position 0 is today.
	    ArrayList<Bundle> listContent = new ArrayList<>();

		// 循环添加每一天的参数
		do {
			Date dateTmp = new Date(dateStart.getTime());
			Bundle params = new Bundle();
			params.putSerializable("date", dateTmp);
			
			listContent.add(params);
			
			dateStart.setTime(dateStart.getTime() - 86400000L);//一天
			
			calStart.setTime(dateStart);
		} while (calStart.get(Calendar.DAY_OF_MONTH) != dayStart);

		contentAdapter = new CacheFragmentAdapter(getSupportFragmentManager(), listContent, DailyFragment.class);
		contentPager.setAdapter(contentAdapter);
		// Both pagers start at position 0, so today and the first date group line up.
		contentPager.setCurrentItem(0, false);
		contentPager.addOnPageChangeListener(pageChangeListener);
		
		TextView actionTitleView = (TextView)findViewById(R.id.action_title);
		actionTitleView.setText(R.string.daily_recomm);
	}
	
	private final class DatePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        
        @Override
        public void onPageSelected(int position) {
        	DatePagerAdapter adapter = dateAdapter;
        	if (adapter == null) {
        		return;
        	}
        	
            ArrayList list = adapter.fragments;
            int length = list.size();
            LogUtils.debug("DailyRecomActivity", LogFormatter.formatPair(position, length, "onPageSelected, num:", ",length:"));
            for (int i = 0; i < length; i++) {
            	DailyTitleFragment fragment = (DailyTitleFragment) list.get(i);
            	// Finds the group whose [startIndex, endIndex) holds the position; position 7
            	// falls in group 5 to 10 with num 2, the third day in its container.
            	if (position < fragment.endIndex &&
            	   position >= fragment.startIndex) {
            		int num = position - fragment.startIndex;
            		
            		final ViewGroup layout = fragment.dayContainer;
            		if (layout != null) {
            			int count = layout.getChildCount();
            			for (int j = 0; j < count; ++j) {
                    		View view = fragment.dayContainer.getChildAt(j);
                    		if ( j == num) {
                    			view.setBackgroundResource(R.drawable.daily_bg_chosen);
                    			fragment.setChildTextColor((ViewGroup) view, 0, R.color.defined_black);
                    			fragment.setChildTextColor((ViewGroup) view, 1, R.color.defined_black);
                    		} else {
                    			view.setBackgroundColor(Color.TRANSPARENT);
                    			fragment.setChildTextColor((ViewGroup) view, 0, R.color.defined_light_black);
                    			fragment.setChildTextColor((ViewGroup) view, 1, R.color.defined_light_black);
                    		}
            			}
            		}
        			
            		// selectedPosition is updated before setCurrentItem so the date pager's
            		// listener sees no change and does not sync the content pager back.
            		int current = datePager.getCurrentItem();
            		if (current != i) {
            			fragment = (DailyTitleFragment) list.get(current);
                    	fragment.clearSelection();
            			selectedPosition = i;
            			datePager.setCurrentItem(i);
            		}
            		
            		LogUtils.debug("DailyRecomActivity", LogFormatter.formatPair(position, i, "num:", "i:"));
            		break;
            	}
            }
        }
	}
}
