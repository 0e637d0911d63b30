/*
 * Builds a drop-down filter bar with three tabs (sort, category and filter) that share one content
 * frame and a dimming backdrop, so only one panel is open at a time. Tapping a tab inflates its
 * panel on first use, swaps it into mMenuContent and sets the three show flags; tapping that tab
 * again, tapping the backdrop or making a final choice calls resetState to close everything. init
 * supplies the category tree and the preselected positions; without it the category tab just
 * closes the menu. Filter and category choices are held in temporary fields and reach the
 * OnMenuItemClickListener only when they are committed.
 */
package com.veldelin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.adapter.ClassifyAdapter;
import com.veldelin.adapter.SortAdapter;
import com.veldelin.entity.ClassifyBean;
import com.veldelin.entity.ClassifyOneBean;
import com.veldelin.entity.ClassifyThreeBean;
import com.veldelin.entity.ClassifyTwoBean;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 筛选菜单view：排序、分类、筛选
 */
public class MenuView extends LinearLayout implements View.OnClickListener {
	/** 一级类目对应pos */
	private static final int CLASSIFY_ONE = 0;
	/** 二级类目对应pos */
	private static final int CLASSIFY_TWO = 1;
	/** 三级类目对应pos */
	private static final int CLASSIFY_THREE = 2;
	/** 当前页面已经选择的一级位置 */
	private int classifyOnePos;
	/** 当前页面已经选择的二级位置 */
	private int classifyTwoPos;
	/** 当前页面已经选择的三级位置 */
	private int classifyThreePos;
	/**
	 * Context kept from the constructor and used for every inflation, layout manager and toast.
	 */
	private Context mContext;
	/** 菜单view集合 */
	private FrameLayout mMenuSort, mMenuclassify, mMenufilter, mMenuContent;
	/** 菜单view黑色背景 */
	private View mMenuBlack;
	/** 菜单状态Text */
	private TextView mSortText, mClassifyText, mFilterText;
	/** 排序view */
	private View mSortView;
	/** 分类view */
	private View mClassifyView;
	/** 筛选view */
	private View mFilterView;
	/** 筛选标题RadioGroup */
	private RadioGroup mFilterTitle;
	/** 筛选价格RadioGroup，分为两行 */
	private RadioGroup mFilterPrice1, mFilterPrice2;
	/** 排序是否显示的状态 */
	private boolean showSortView;
	/** 分类是否显示的状态 */
	private boolean showClassifyView;
	/** 筛选视图是否显示的状态 */
	private boolean showFilterView;
	/** 记录原当前排序位置 */
	private int sortPostion;
	/**
	 * Category tree passed to init. init inserts a "全部" entry at index 0 of each level's list in
	 * place, so every stored position counts that entry as index 0. It stays null until init runs.
	 */
	private ClassifyBean classifyBean;
	/** 二级分类 */
	private RecyclerView mTwo;
	/** 三级分类 */
	private RecyclerView mThree;
	/** 向下小符号 */
	private ImageView img_drop;
	/** 
	 * 价格选项 ：1.不限，2.0-50，3.50-100
	 * 4.100-500，5.500-1000，6.1000以上
	 * 临时价格位置
	 */
	private int tempPricePostion;
	/** 已确认的筛选标题位置和价格位置 */
	private int titlePosition, pricePosition;
	/** 临时一级分类位置 */
	private int tempClassifyOnePos;
	/** 临时二级分类位置 */
	private int tempClassifyTwoPos;
	/** 筛选-临时标题选项 ：1.需求，2.面授，3.打包班 */
	private int tempTitlePostion;
	/** 分类-adapter */
	private ClassifyAdapter adapterOne, adapterTwo, adapterThree;
	/** 再次点击已选中的筛选项时是否取消该选择 */
	private boolean clickCancel;
	/**
	 * Receiver of committed choices. It may stay null, and each call site checks it first.
	 */
	private OnMenuItemClickListener mOnMenuItemClickListener;

	/**
	 * Child views are looked up in onFinishInflate, so fields such as mClassifyText stay null
	 * until that has run.
	 */
	public MenuView(Context context) {
		super(context);
		mContext =context;
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext =context;
	}

	/**
	 * Preselects the category whose id equals classifyId and starts with sort position 0.
	 */
	public void init(ClassifyBean classifyBean, int classifyId) {
		init(classifyBean, classifyId, 0);
	}

	/**
	 * No preselection. An id of 0 matches nothing, so all positions stay 0, which are the "全部"
	 * entries.
	 */
	public void init(ClassifyBean classifyBean) {
		init(classifyBean, 0, 0);
	}

	/**
	 * Walks the tree once, sets each level-two and level-three item's parentName, and matches
	 * classifyId at every level; a deeper match overwrites the positions and label of a shallower
	 * one. Level-one and level-two heads are added after their loops, so matches there store i+1
	 * and j+1. The level-three head is added before its loop, so k is stored as is. Example: a
	 * match at i=0, j=1, k=2 gives positions 1, 2 and 2.
	 */
	public void init(ClassifyBean classifyBean, int classifyId, int sortPos) {
		this.classifyBean = classifyBean;
		sortPostion = sortPos;
		ArrayList<ClassifyOneBean> classifyOneList = classifyBean.result.list;
		// The level-one "全部" entry gets an empty child list, so it has no level-two items.
		ClassifyOneBean classifyOneEntity = new ClassifyOneBean();
		classifyOneEntity.childrenTopics = new ClassifyOneBean.ChildrenTopicsEntityXX();
		classifyOneEntity.childrenTopics.list = new ArrayList<ClassifyTwoBean>();
		classifyOneEntity.name = "全部";
		int oneSize = classifyOneList.size();
		for (int i = 0; i < oneSize; i++) {
			ClassifyOneBean oneList = classifyOneList.get(i);
			// Head for this level-one item's level-two list. Its own level-three list stays empty,
			// because the inner loop runs only over the real items.
			ClassifyTwoBean classifyTwoBean = new ClassifyTwoBean();
			classifyTwoBean.childrenTopics = new ClassifyTwoBean.ChildrenTopicsEntityX();
			classifyTwoBean.childrenTopics.list = new ArrayList<ClassifyThreeBean>();
			classifyTwoBean.name = "全部";
			classifyTwoBean.parentName = oneList.name;
			ArrayList<ClassifyTwoBean> classifyTwoList = oneList.childrenTopics.list;
			// An id of 0 means no preselection, so an item whose id is 0 is never matched.
			if (classifyId != 0 && classifyId == oneList.id) {
				classifyOnePos = i+1;
				mClassifyText.setText(oneList.name);
			}
			int twoSize = classifyTwoList.size();
			for (int j = 0; j < twoSize; j++) {
				ClassifyTwoBean twoBean = classifyTwoList.get(j);
				ClassifyThreeBean classifyThreeBean = new ClassifyThreeBean();
				classifyThreeBean.name = "全部";
				classifyThreeBean.parentName = twoBean.name;
				ArrayList<ClassifyThreeBean> classifyThreeList = twoBean.childrenTopics.list;
				if (classifyId != 0 && classifyId == twoBean.id) {
					classifyOnePos=i+1;
					classifyTwoPos = j + 1;
					mClassifyText.setText(twoBean.name);
				}
				twoBean.parentName = oneList.name;
				// The head is inserted before the loop below, so the loop visits it too and k
				// already counts it.
				classifyThreeList.add(0, classifyThreeBean);
				int threeSize = classifyThreeList.size();
				for (int k = 0; k < threeSize; k++) {
					ClassifyThreeBean threeBean = classifyThreeList.get(k);
					threeBean.parentName = twoBean.name;
					if (classifyId != 0 && classifyId == threeBean.id) {
						classifyOnePos=i+1;
						classifyTwoPos = j+1;
						classifyThreePos = k;
						mClassifyText.setText(threeBean.name);
						// These tags let the level-two listener restore this level-three choice
						// when the same level-two item is opened again.
						mClassifyText.setTag(R.string.classify_pos, k);
						mClassifyText.setTag(R.string.classify_parentName, classifyThreeBean.parentName);
					}
				}
			}
			classifyTwoList.add(0, classifyTwoBean);
		}
		classifyOneList.add(0, classifyOneEntity);
		// Temporary positions start from the committed ones. This lets a level-two tap without a
		// fresh level-one tap index the preselected branch.
		tempClassifyOnePos = classifyOnePos;
		tempClassifyTwoPos = classifyTwoPos;
	}

	// 获取当前是否有显示的view
	public boolean isShowView() {
		return showSortView || showClassifyView || showFilterView;
	}
	
	/**
	 * When true, tapping the filter option that is already pending clears it instead of keeping
	 * it; see mOnRadioButtonClick.
	 */
	public void setClickCancel(boolean clickCancel) {
		this.clickCancel = clickCancel;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Adds the bar layout as children of this view. Each tab frame is read as holding its
		// label TextView as child 0.
		inflate(mContext, R.layout.layout_menu, this);
		mMenuSort = (FrameLayout) findViewById(R.id.menu_sort);
		mMenuclassify = (FrameLayout) findViewById(R.id.menu_classify);
		mMenufilter = (FrameLayout) findViewById(R.id.menu_filter);
		
		mMenuContent = (FrameLayout) findViewById(R.id.menu_content);
		mMenuBlack = findViewById(R.id.menu_black);
		mSortText = (TextView) mMenuSort.getChildAt(0);
		mClassifyText = (TextView) mMenuclassify.getChildAt(0);
		mFilterText = (TextView) mMenufilter.getChildAt(0);
		img_drop = (ImageView) findViewById(R.id.img_drop);
		
		// All six views share onClick, which dispatches on the view id.
		mMenuSort.setOnClickListener(this);
		mMenuclassify.setOnClickListener(this);
		mMenufilter.setOnClickListener(this);
		
		mMenuBlack.setOnClickListener(this);
		mMenuContent.setOnClickListener(this);
		img_drop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The backdrop is shown on every click first; branches that close the menu hide it again
		// through resetState.
		mMenuBlack.setVisibility(View.VISIBLE);
		switch (v.getId()) {
		case R.id.menu_sort:
			// 显示排序view
			if (showSortView) {
				resetState(); // 重置状态
			} else {
				updateMenuState(mSortText, 0);
				updateMenuState(mClassifyText, 1);
				updateMenuState(mFilterText, 1);
				initSort();
				img_drop.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.menu_classify:
			// 显示分类view
			if (classifyBean != null) {
				if (showClassifyView)
					resetState(); // 重置状态
				else {
					updateMenuState(mSortText, 1);
					updateMenuState(mClassifyText, 0);
					updateMenuState(mFilterText, 1);
					initClassify();
					img_drop.setVisibility(View.VISIBLE);
				}
			} else {
				// 无数据，隐藏
				resetState();
			}
			break;
		case R.id.menu_filter:
			// 显示筛选view
			if (showFilterView)
				resetState(); // 重置状态
			else {
				updateMenuState(mSortText, 1);
				updateMenuState(mClassifyText, 1);
				updateMenuState(mFilterText, 0);
				initFilter();
				img_drop.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.menu_black:
			resetState(); // 重置状态
			break;
		// Discards only the pending filter choice. titlePosition and pricePosition keep the last
		// confirmed values until filter_confirm.
		case R.id.filter_clear:
			// 清除
			mFilterTitle.check(0);
			mFilterPrice1.check(0);
			mFilterPrice2.check(0);
			// 重置位置为0
			tempTitlePostion = 0;
			tempPricePostion = 0;
			break;
		// Commits the pending title and price, reports them and closes the menu. Example: pending
		// title 2 and price 4 gives onFilterItem(2, 4).
		case R.id.filter_confirm:
			// 确定
			titlePosition = tempTitlePostion;
			pricePosition = tempPricePostion;
			if (mOnMenuItemClickListener != null)
				mOnMenuItemClickListener.onFilterItem(titlePosition, pricePosition);
			resetState(); // 重置状态
			break;
		}
	}

	private void initFilter() {
		// The panel is inflated and wired once and then reused, so its radio state persists
		// between openings until initCheckedBox overwrites it.
		if (mFilterView == null) {
			mFilterView = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_filter, this, false);
			mFilterTitle = (RadioGroup) mFilterView.findViewById(R.id.filter_rg_title);
			mFilterPrice1 = (RadioGroup) mFilterView.findViewById(R.id.filter_rg_price1);
			mFilterPrice2 = (RadioGroup) mFilterView.findViewById(R.id.filter_rg_price2);
			mFilterView.findViewById(R.id.filter_clear).setOnClickListener(this);
			mFilterView.findViewById(R.id.filter_confirm).setOnClickListener(this);
			// Each option gets a plain click listener. It therefore runs even when an already
			// checked option is tapped, which the clickCancel toggle relies on.
			mFilterTitle.getChildAt(0).setOnClickListener(mOnRadioButtonClick);
			mFilterTitle.getChildAt(1).setOnClickListener(mOnRadioButtonClick);
			mFilterTitle.getChildAt(2).setOnClickListener(mOnRadioButtonClick);
			mFilterPrice1.getChildAt(0).setOnClickListener(mOnRadioButtonClick);
			mFilterPrice1.getChildAt(1).setOnClickListener(mOnRadioButtonClick);
			mFilterPrice1.getChildAt(2).setOnClickListener(mOnRadioButtonClick);
			mFilterPrice2.getChildAt(0).setOnClickListener(mOnRadioButtonClick);
			mFilterPrice2.getChildAt(1).setOnClickListener(mOnRadioButtonClick);
			mFilterPrice2.getChildAt(2).setOnClickListener(mOnRadioButtonClick);
		}
		// Runs on every opening, so a pending choice left from an earlier visit that was never
		// confirmed is replaced by the confirmed one.
		initCheckedBox();
		mMenuContent.removeAllViews();
		mMenuContent.addView(mFilterView);
		showSortView = false;
		showClassifyView = false;
		showFilterView = true;
	}

	/** 初始化原来选择的button */
	private void initCheckedBox() {
		// Title positions 1 to 3 map to the three title buttons; any other value passes 0 to the
		// group, the value this class uses for no choice.
		switch (titlePosition) {
		case 1:
			mFilterTitle.check(R.id.filter_demand);
			break;
		case 2:
			mFilterTitle.check(R.id.filter_face);
			break;
		case 3:
			mFilterTitle.check(R.id.filter_pack);
			break;
		default:
			mFilterTitle.check(0);
			break;
		}

		// Prices 1 to 3 sit in the first row and 4 to 6 in the second, so each case clears the
		// other row before checking its own. Example: pricePosition 5 clears row one and checks
		// filter_price_1000.
		switch (pricePosition) {
		case 1:
			mFilterPrice2.check(0);
			mFilterPrice1.check(R.id.filter_price_none);
			break;
		case 2:
			mFilterPrice2.check(0);
			mFilterPrice1.check(R.id.filter_price_50);
			break;
		case 3:
			mFilterPrice2.check(0);
			mFilterPrice1.check(R.id.filter_price_100);
			break;
		case 4:
			mFilterPrice1.check(0);
			mFilterPrice2.check(R.id.filter_price_500);
			break;
		case 5:
			mFilterPrice1.check(0);
			mFilterPrice2.check(R.id.filter_price_1000);
			break;
		case 6:
			mFilterPrice1.check(0);
			mFilterPrice2.check(R.id.filter_price_more);
			break;
		default:
			mFilterPrice1.check(0);
			mFilterPrice2.check(0);
			break;
		}
		// Pending values restart from the confirmed ones, so confirming without touching anything
		// reports the same selection again.
		tempTitlePostion = titlePosition;
		tempPricePostion = pricePosition;
	}

	private void initClassify() {
		// The first opening builds the three columns. The level-two and level-three adapters are
		// attached here only if init preselected a position; otherwise the listeners attach them
		// when needed.
		if (mClassifyView == null) {
			mClassifyView = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_classify, this, false);
			RecyclerView mOne = (RecyclerView) mClassifyView.findViewById(R.id.classify_one);
			mTwo = (RecyclerView) mClassifyView.findViewById(R.id.classify_two);
			mThree = (RecyclerView) mClassifyView.findViewById(R.id.classify_three);
			// 优化
			mOne.setHasFixedSize(true);
			mTwo.setHasFixedSize(true);
			mThree.setHasFixedSize(true);
			LinearLayoutManager managerOne = new LinearLayoutManager(mContext);
			LinearLayoutManager managerTwo = new LinearLayoutManager(mContext);
			LinearLayoutManager managerThree = new LinearLayoutManager(mContext);
			mOne.setLayoutManager(managerOne);
			mTwo.setLayoutManager(managerTwo);
			mThree.setLayoutManager(managerThree);
			adapterOne = new ClassifyAdapter(CLASSIFY_ONE);
			adapterTwo = new ClassifyAdapter(CLASSIFY_TWO);
			adapterThree = new ClassifyAdapter(CLASSIFY_THREE);
			// 设置adapter
			mOne.setAdapter(adapterOne);
			adapterOne.setData(classifyBean);
			// 判断默认position
			if (classifyOnePos != 0) {
				mTwo.setAdapter(adapterTwo);
				adapterTwo.setData(classifyBean, classifyOnePos);
			}

			if (classifyTwoPos != 0) {
				mThree.setAdapter(adapterThree);
				adapterThree.setData(classifyBean, classifyOnePos, classifyTwoPos);
			}
			// 记录当前二级类目名称，三级选中位置取第一个
			if (mThree.getVisibility() != View.GONE && !classifyBean.result.list.isEmpty()) {
				ClassifyOneBean classifyOneBean = classifyBean.result.list.get(classifyOnePos);
				if (classifyOneBean != null) {
					if (classifyOneBean.childrenTopics != null && !classifyOneBean.childrenTopics.list.isEmpty()) {
						ClassifyTwoBean classifyTwoBean = classifyOneBean.childrenTopics.list.get(classifyTwoPos);
						mClassifyText.setTag(R.string.classify_parentName, classifyTwoBean.name);
						mClassifyText.setTag(R.string.classify_pos, 0);
					}
				}
			}

			// 添加监听
			adapterOne.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					//将一级类目选择置为tempClassifyOnePos
					tempClassifyOnePos = position;
					adapterOne.setSelectItem(position);
					hideRecyclerView(mThree);// 点击一级item的时候，隐藏三级
					// 判断点击的是否是全部
					if (position == 0) {
						if (mOnMenuItemClickListener != null)
							mOnMenuItemClickListener.onClassifyOneAllItem();
						mClassifyText.setText("全部");
						classifyOnePos = tempClassifyOnePos;
						hideRecyclerView(mTwo);// 点击一级“全部”的时候，隐藏二级
						resetState(); // 重置状态
						mClassifyText.setTag(R.string.classify_parentName, "");
						classifyTwoPos=-1;
						classifyThreePos=-1;
					} else {
						// 显示二级页面
						showRecyclerView(mTwo);
						// 更新二级adapter
						if (mTwo.getAdapter() == null)
							mTwo.setAdapter(adapterTwo);
						// Reads the child list through the temporary level-one position. An empty
						// list leaves the level-two adapter with its previous data and only shows
						// a toast.
						ArrayList<ClassifyTwoBean> list = classifyBean.result.list.get(tempClassifyOnePos).childrenTopics.list;
						if (!list.isEmpty()) {
							adapterTwo.setData(classifyBean, tempClassifyOnePos);
							// 设置二级选中为全部
							adapterTwo.setSelectItem(0);
						} else {
							// 提示
							ToastUtils.makeText(mContext, "类目为空，请重新尝试", Toast.LENGTH_SHORT);
						}
					}
				}
			});
			adapterTwo.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					// A level-two tap updates tempClassifyTwoPos. Nothing is committed unless the
					// head is tapped or a level-three item is chosen next.
					tempClassifyTwoPos = position;
					adapterTwo.setSelectItem(position);
					// The level-two head commits levels one and two, labels the bar with the
					// level-one name and sets level three to -1, so the third column stays hidden
					// on reopening.
					if (position == 0) {
						ClassifyOneBean classifyOneBean = classifyBean.result.list.get(tempClassifyOnePos);
						mClassifyText.setText(classifyOneBean.name);
						if (mOnMenuItemClickListener != null)
							mOnMenuItemClickListener.onClassifyTwoAllItem(classifyOneBean);
						classifyThreePos=-1;
						classifyOnePos = tempClassifyOnePos;
						classifyTwoPos = tempClassifyTwoPos;
						adapterThree.setSelectItem(classifyThreePos);
						hideRecyclerView(mThree);// 点击二级item的时候，隐藏三级
						resetState(); // 重置状态
						mClassifyText.setTag(R.string.classify_parentName, "");
					} else {
						// 设置三级为显示状态
						showRecyclerView(mThree);
						if (mThree.getAdapter() == null)
							mThree.setAdapter(adapterThree);
						
						// position indexes the list that includes the head, so it equals the value
						// just stored in tempClassifyTwoPos.
						ClassifyTwoBean classifyTwoBean = classifyBean.result.list.get(tempClassifyOnePos).childrenTopics.list.get(position);
						ArrayList<ClassifyThreeBean> list = classifyTwoBean.childrenTopics.list;
						if (!list.isEmpty()) {
							adapterThree.setData(classifyBean, tempClassifyOnePos, tempClassifyTwoPos);
							// Restores the earlier level-three choice only if it belonged to this
							// same level-two item, compared by name; otherwise nothing is selected
							// in the third column.
							String parentName = (String) mClassifyText.getTag(R.string.classify_parentName);
							if (!TextUtils.isEmpty(parentName) && parentName.equals(classifyTwoBean.name)) {
								int lastPos = (int) mClassifyText.getTag(R.string.classify_pos);
								adapterThree.setSelectItem(lastPos);
							}else{
								adapterThree.setSelectItem(-1);
							}
						} else {
							// 提示
							ToastUtils.makeText(mContext, "类目为空，请重新尝试", Toast.LENGTH_SHORT);
						}
					}
				}
			});
			adapterThree.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					// A level-three tap is the only place where the temporary level-one and
					// level-two positions are committed together with a level-three position.
					classifyOnePos = tempClassifyOnePos;
					classifyTwoPos = tempClassifyTwoPos;
					classifyThreePos = position;
					adapterThree.setSelectItem(position);
					try {
						ClassifyTwoBean classifyTwoBean = classifyBean.result.list.get(classifyOnePos).childrenTopics.list.get(classifyTwoPos);
						ClassifyThreeBean classifyThreeBean = classifyTwoBean.childrenTopics.list.get(position);
						// Index 0 is the head inserted by init, so the bar shows the level-two
						// name instead of "全部".
						if (position == 0) {
							mClassifyText.setText(classifyThreeBean.parentName);
						}else{
							mClassifyText.setText(classifyThreeBean.name);
						}
						mClassifyText.setTag(R.string.classify_pos, position);
						mClassifyText.setTag(R.string.classify_parentName, classifyThreeBean.parentName);
						if (mOnMenuItemClickListener != null)
							mOnMenuItemClickListener.onClassifyThreeItem(classifyTwoBean,
									classifyThreeBean, position);
						
						resetState(); // 重置状态
					} catch (Exception e) {
						// Any lookup failure, such as an index outside a list, is reported by a
						// toast and leaves the menu open.
						ToastUtils.makeText(mContext, "类目获取错误，请重新尝试", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
			});
		}
		// 根据已选位置刷新各级列表
		
		adapterOne.setSelectItem(classifyOnePos);
		// Refreshes the columns from the committed positions on every opening; a level-two
		// position of -1 hides that column.
		if (classifyTwoPos == -1) {
			hideRecyclerView(mTwo);
		} else {
			showRecyclerView(mTwo);
			adapterTwo.setData(classifyBean, classifyOnePos);
			adapterTwo.setSelectItem(classifyTwoPos);
		}

		// Level three shows only when a real level-two item (position above 0) and a level-three
		// position are both committed.
		if (classifyThreePos == -1 || classifyTwoPos <= 0) {
			hideRecyclerView(mThree);
		} else {
			showRecyclerView(mThree);
			adapterThree.setData(classifyBean, classifyOnePos, classifyTwoPos);
			adapterThree.setSelectItem(classifyThreePos);
		}

		mMenuContent.removeAllViews();
		mMenuContent.addView(mClassifyView);
		showSortView = false;
		showClassifyView = true;
		showFilterView = false;
	}

	/** 显示二级，三级分类 */
	private void showRecyclerView(RecyclerView mRecyclerView) {
		if (mRecyclerView.getVisibility() != View.VISIBLE) {
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	/** 隐藏二级，三级分类 */
	private void hideRecyclerView(RecyclerView mRecyclerView) {
		// INVISIBLE, unlike GONE, keeps the hidden column's space in the layout.
		if (mRecyclerView.getVisibility() != View.INVISIBLE) {
			mRecyclerView.setVisibility(View.INVISIBLE);
		}
	}

	private void initSort() {
		if (mSortView == null) {
			// Built once. The adapter's selection is seeded from sortPostion only here; after that
			// the reused adapter keeps the last tapped row.
			mSortView = LayoutInflater.from(mContext).inflate(R.layout.layout_menu_sort, this, false);
			RecyclerView mRecyclerView = (RecyclerView) mSortView.findViewById(R.id.sort_recyclerview);
			LinearLayoutManager manager = new LinearLayoutManager(mContext);
			mRecyclerView.setLayoutManager(manager);
			final SortAdapter adapter = new SortAdapter();
			mRecyclerView.setAdapter(adapter);
			adapter.setSelectItem(sortPostion);
			adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					// Sort choices are reported immediately, with no pending state as in the
					// filter panel.
					if (mOnMenuItemClickListener != null)
						mOnMenuItemClickListener.onSortItem(position);
					adapter.setSelectItem(position);
					resetState();// 确定后重置
				}
			});
		}

		mMenuContent.removeAllViews();
		mMenuContent.addView(mSortView);
		showSortView = true;
		showClassifyView = false;
		showFilterView = false;
	}

	/**
	 * 菜单状态（按下，松开）
	 * @param type  0为按下（蓝色），其他为松开（白色）
	 */
	private void updateMenuState(TextView view, int type) {
		Drawable drawable;
		// type 0 highlights the tab; any other value restores the idle look.
		if (type == 0) {
			view.setTextColor(getResources().getColor(R.color.menu_color_down));
			drawable = getResources().getDrawable(R.drawable.screen_arrow_blue);
		} else {
			view.setTextColor(getResources().getColor(R.color.menu_color_up));
			drawable = getResources().getDrawable(R.drawable.screen_arrow_white);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set from
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(null, null, drawable, null);
		view.setCompoundDrawablePadding(getResources().getDimensionPixelSize(org.chromium.content.R.id.autofill_keyboard_accessory_item_label));
		
	}

	/** 重置状态 */
	public void resetState() {
		// Closes whichever panel is open and restores all three tabs. Confirmed filter values and
		// category positions are left as they are.
		updateMenuState(mSortText, 1);
		updateMenuState(mClassifyText, 1);
		updateMenuState(mFilterText, 1);
		mMenuContent.removeAllViews();
		mMenuBlack.setVisibility(View.GONE);
		showFilterView = false;
		showSortView = false;
		showClassifyView = false;
		img_drop.setVisibility(View.GONE);
		
		// 重置临时筛选位置
		tempPricePostion=0;
		tempTitlePostion=0;

	}

	/** 重置价格状态 */
	private void resetFilterPriceState() {
		// Passes 0 to both price rows, the value used throughout for no choice.
		mFilterPrice1.check(0);
		mFilterPrice2.check(0);
		tempPricePostion = 0;
	}
	
	/** 重置筛选标题状态 */
	private void resetFilterTitleState() {
		mFilterTitle.check(0);
		tempTitlePostion = 0;
	}

	/**
	 * Passing null stops notifications, since every call site checks for null.
	 */
	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	/** 筛选标题和价格选项的点击监听器 */
	private OnClickListener mOnRadioButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//价格分为两行，选中一行时需要清除另一行的选择
			switch (v.getId()) {
			// For title options the RadioGroup checks the button itself, so only the pending
			// position is tracked here. When clickCancel is set, tapping the pending option again
			// clears the group.
			case R.id.filter_demand:
				if (clickCancel && tempTitlePostion == 1) {
					resetFilterTitleState();
				}else{
					tempTitlePostion = 1;
				}
				break;
			case R.id.filter_face:
				if (clickCancel && tempTitlePostion == 2) {
					resetFilterTitleState();
				}else{
					tempTitlePostion = 2;
				}
				break;
			case R.id.filter_pack:
				if (clickCancel && tempTitlePostion == 3) {
					resetFilterTitleState();
				}else{
					tempTitlePostion = 3;
				}
				break;
			// The price rows are separate RadioGroups, so each price case checks its own button
			// and clears the other row itself.
			case R.id.filter_price_none:
				if (clickCancel && tempPricePostion == 1) {
					resetFilterPriceState();
				}else{
					tempPricePostion = 1;
					mFilterPrice2.check(0);
					mFilterPrice1.check(R.id.filter_price_none);
				}
				break;
			case R.id.filter_price_50:
				if (clickCancel && tempPricePostion == 2) {
					resetFilterPriceState();
				}else{
					tempPricePostion = 2;
					mFilterPrice2.check(0);
					mFilterPrice1.check(R.id.filter_price_50);
				}
				break;
			case R.id.filter_price_100:
				if (clickCancel && tempPricePostion == 3) {
					resetFilterPriceState();
				}else{
					tempPricePostion = 3;
					mFilterPrice2.check(0);
					mFilterPrice1.check(R.id.filter_price_100);
				}
				break;
			case R.id.filter_price_500:
				if (clickCancel && tempPricePostion == 4) {
					resetFilterPriceState();
				}else{
					tempPricePostion = 4;
					mFilterPrice1.check(0);
					mFilterPrice2.check(R.id.filter_price_500);
				}
				break;
			case R.id.filter_price_1000:
				if (clickCancel && tempPricePostion == 5) {
					resetFilterPriceState();
				}else{
					tempPricePostion = 5;
					mFilterPrice1.check(0);
					mFilterPrice2.check(R.id.filter_price_1000);
				}
				break;
			case R.id.filter_price_more:
				if (clickCancel && tempPricePostion == 6) {
					resetFilterPriceState();
				}else{
					tempPricePostion = 6;
					mFilterPrice1.check(0);
					mFilterPrice2.check(R.id.filter_price_more);
				}
				break;
			}
		}
	};


	/**
	 * Callbacks fire when a choice becomes final. Filter values use 0 for no choice, 1 to 3 for
	 * titles and 1 to 6 for prices.
	 */
	public interface OnMenuItemClickListener {
		/**
		 * sort is the tapped row index in the sort list.
		 */
		void onSortItem(int sort);

		void onFilterItem(int title, int price);

		/**
		 * Sent when the level-one "全部" entry is chosen; the bar then reads "全部".
		 */
		void onClassifyOneAllItem();
		
		/**
		 * classifyOneBean is the level-one item whose level-two head was tapped.
		 */
		void onClassifyTwoAllItem(ClassifyOneBean classifyOneBean);
		
		/**
		 * position is the level-three index, where 0 is the "全部" entry inserted by init.
		 */
		void onClassifyThreeItem(ClassifyTwoBean classifyTwoBean, ClassifyThreeBean classifyThreeBean, int position);
	}

}
