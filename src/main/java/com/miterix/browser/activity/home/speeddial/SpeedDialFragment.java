/*
 * Hosts the home page as a vertical list of sections and decides which sections appear and in what
 * order. initView starts a ShortcutLoader in the background. setHomePageCard reads cached server
 * cards and passes them to buildDialList, which dedupes them and assembles the config-gated
 * section codes, the cards and 10006. It then applies or seeds the home_page_card_sort order
 * shared with ManageHomePageActivity, drops sections whose switch is off and hands the result to
 * the adapter. The refresh methods forward a section code to the adapter.
 */
package com.miterix.browser.activity.home.speeddial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.common.HomeBaseFragment;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.bean.home.CardManageItem;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.view.home.SearchBarView;
import com.miterix.browser.youtube.YoutubeManager;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ValidFragment")
public class SpeedDialFragment extends HomeBaseFragment {

	public static final int START_SHORTCUT_CODE = 0x01;

	SearchBarView searchBar;

	RecyclerView recyclerView;
	SpeedDialAdapter adapter;

	/**
	 * searchBar is set only through this constructor.
	 */
	public SpeedDialFragment(SearchBarView searchBar) {
		super();
		this.searchBar = searchBar;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.c6;
	}

	@Override
	protected void initView() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.kw);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.requestFocus();
		// The loader gets this fragment and runs off the main thread.
		BrowserApp.runInBackground(new ShortcutLoader(this));
	}

	public void removeGuideItem(){
		adapter.removeGuideItem();
	}

	/**
	 * Keeps the first card for each title type of its first title and drops cards with no title,
	 * changing datas in place; a null datas throws inside the try and is swallowed, so no cards
	 * are added.
	 */
	private void buildDialList(List<CardManageItem> datas) {

		//按titleType去重

		try {
			Set<Integer> tempSet = new HashSet<>();
			List<CardManageItem> list = new ArrayList<>();
			for (CardManageItem item:datas) {

				if (item.getMaterial() != null && item.getMaterial().getTitle() != null && item.getMaterial().getTitle().size() > 0) {
					if(tempSet.add(((CardItemInfo) item.getMaterial().getTitle().get(0)).getTitleType())){
						list.add(item);
					}
				}
			}

			datas.clear();
			datas.addAll(list);
		} catch (Exception e) {

		}

		SpeedDialEntity.DialList currentDialList = new SpeedDialEntity.DialList();
		if(RemoteConfig.getInstance().getBoolean("home_page_switch_news")){
			currentDialList.add(new SpeedDialEntity.DialType(String.valueOf(10002)));
		}

		if (RemoteConfig.getInstance().getBoolean("home_page_switch_youtube") && android.support.design.util.AppUtils.INSTANCE.isEnglishLanguage()) {
			currentDialList.add(new SpeedDialEntity.DialType(String.valueOf(10009)));
		}

		if(RemoteConfig.getInstance().getBoolean("home_page_switch_games")){
			currentDialList.add(new SpeedDialEntity.DialType(String.valueOf(10004)));
		}

		// Unlike ManageHomePageActivity, 10010 here also needs the home_page_switch_recommend_app
		// flag.
		if (RemoteConfig.getInstance().getBoolean("home_page_switch_recommend_app")) {
			if (DialSwitchHelper.isRecommendAppAvailable()) {
				currentDialList.add(new SpeedDialEntity.DialType(String.valueOf(10010)));
			}
		}

		// The deduped server cards come next, each as a 10001 row.
		if (datas != null) {
			for (CardManageItem item : datas) {
				SpeedDialEntity.DialType card = new SpeedDialEntity.DialType(String.valueOf(10001));
				card.cardManageInfo = item;
				currentDialList.add(card);
			}
		}

		currentDialList.add(new SpeedDialEntity.DialType(String.valueOf(10006)));
		String sortIndexString =  SPUtils.getString("home_page_card_sort", "");

		// No saved order yet: seeds positions for the cards and 10006 only, and the counter does
		// not advance for skipped codes. Example: cards A and B give A to 0, B to 1 and 10006 to
		// 2.
		if (TextUtils.isEmpty(sortIndexString)) {
			// 排序参数，即第几项，0代表第一项
			int sortIndex = 0;

			// 由于部分项是没有相应id的，使用指定字符串来代替
			Map<String, Integer> tempList = new HashMap<>();
			for (SpeedDialEntity.DialType dialType:currentDialList) {
				String id = "";
				if(dialType.dialType.equals(String.valueOf(10001))){
					id = dialType.cardManageInfo.getCareManage().getCardId();
				}else if(dialType.dialType.equals(String.valueOf(10006))){
					id = dialType.dialType;
				}else{
					continue;
				}
				tempList.put(id, sortIndex);
				sortIndex++;
			}

			String json = JSON.toJSONString(tempList);
			SPUtils.put("home_page_card_sort", json);
		}else {
			// A saved order exists: each section takes its stored position, keyed by card id for
			// 10001 and by the code otherwise, then the list is sorted by ascending sortIndex.
			try {
				String json = sortIndexString;
				Map<String, Integer> sortIndexMap = JSON.parseObject(json, Map.class);
				for (SpeedDialEntity.DialType dialType:currentDialList) {
					String id = "";
					if(dialType.dialType.equals(String.valueOf(10001))){
						id = dialType.cardManageInfo.getCareManage().getCardId();
					}else{
						id = dialType.dialType;
					}
					if(sortIndexMap.containsKey(id)){
						dialType.sortIndex = sortIndexMap.get(id);

					}
				}
				Collections.sort(currentDialList, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						SpeedDialEntity.DialType obj1 = (SpeedDialEntity.DialType)o1;
						SpeedDialEntity.DialType obj2 = (SpeedDialEntity.DialType)o2;
						return  obj1.sortIndex >= obj2.sortIndex? 1 : -1;
					}
				});
			}catch (Exception e) {
				// Any failure clears the saved order and rebuilds, which takes the seeding branch;
				// after that nested call returns, this call still goes on to filter and post its
				// own list.
				SPUtils.put("home_page_card_sort", "");
				buildDialList(datas);
			}

		}
	    // Only sections whose switch is on are shown, while the order built above also covers
	    // switched-off ones.
	    SpeedDialEntity.DialList dialList = new SpeedDialEntity.DialList();
		for (SpeedDialEntity.DialType dialType:currentDialList) {
			if(DialSwitchHelper.isDialSwitchOn(dialType)){
				dialList.add(dialType);
			}
		}

		// With a null adapter the built list is discarded.
		if (adapter != null) {
			adapter.updateDialList(dialList);
		}
	}


	public void setHomePageCard() {
		// Cached cards stored as a JSON array; an empty cache passes null, which leaves the list
		// without server cards.
		String cacheData = SPUtils.getString("home_page_data_cache", "");
		List<CardManageItem> data;
		if (!TextUtils.isEmpty(cacheData)) {
			data = JSON.parseArray(cacheData, CardManageItem.class);
		} else {
			data = null;
		}
		buildDialList(data);
	}


	@Override
	public void onNightModel() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public RecyclerView getRootView(){
		return recyclerView;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared YoutubeManager instance when this fragment is destroyed.
		YoutubeManager.getInstance().release();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void refreshShortcut(){
		if (adapter != null) {
			// A shortcut refresh goes to the adapter's recommend refresh rather than to a section
			// code.
			adapter.refreshRecommend();
		}
	}

	/**
	 * Each of these passes one section code to the adapter and does nothing before adapter is set.
	 */
	public void refreshNews(){
		if (adapter != null) {
			adapter.refreshDialType(10002);
		}
	}

	public void refreshVideo(){
		if (adapter != null) {
			adapter.refreshDialType(10009);
		}
	}

	public void refreshMostVisited(){
		if (adapter != null) {
			adapter.refreshDialType(10006);
		}
	}

	public void updateRecommendApp(){
		adapter.refreshDialType(10010);
	}

}
