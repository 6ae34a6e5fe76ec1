/*
 * Backs the city picker's ExpandableListView with a list of city groups, and each group's position
 * decides how it is drawn. Group 0 is the current location, 1 the located city, 2 the subscribed
 * cities and 3 the hot cities; every later group is a run of cities under one letter.
 * getChildrenCount, getChildType and getGroupView all switch on the same group-position constants,
 * so the order of the outer list is a contract with whoever builds it. Groups 2 and 3 render as a
 * single child holding a GridView fed by CitySelectGridAdapter, and its taps come back through
 * onGridItemClick to CitySelectActivity. cityId marks the chosen city with a check view in every
 * section.
 */
package com.valvira.m.matchu.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.CitySelectActivity;
import com.valvira.m.matchu.bean.CityMapping;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.List;

/**
 * 城市选择列表
 * 
 */
public class CitySelectAdapter extends BaseExpandableListAdapter implements SectionIndexer {
	private Activity activity = null;
	private List<List<CityMapping>> datas;
	private Resources resources;
	/**
	 * Id of the chosen city; any child whose location id equals it shows its check mark. It is set
	 * only in the constructor.
	 */
	private long cityId;
	/**
	 * Handed back to the activity on grid taps, because a grid cell click comes from the GridView
	 * and not from the expandable list itself.
	 */
	private ExpandableListView elv_list;

	public CitySelectAdapter(Activity activity, ExpandableListView elv_list, List<List<CityMapping>> datas, long cityId) {
		super();
		this.activity = activity;
		this.datas = datas;
		this.cityId = cityId;
		this.elv_list = elv_list;
		resources = activity.getResources();
	}

	public List<List<CityMapping>> getDatas() {
		return datas;
	}

	/**
	 * Only swaps the reference and does not notify the view, and the new list must keep the same
	 * group order.
	 */
	public void setDatas(List<List<CityMapping>> datas) {
		this.datas = datas;
	}

	/**
	 * Group数目
	 */
	@Override
	public int getGroupCount() {
		return datas.size();
	}

	/**
	 * 每个Group下孩子的数目
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Defaults to one, so groups 1, 2 and 3 each report a single child: the first located
		// city, or one whole grid. Group 0 and letter groups fall through to the list size. For
		// example, a hot group of 8 cities still reports 1 child.
		int childCount = 1;
		switch (groupPosition) {
		case LIST_LOCATE:
		case GRID_SUBSCRIPTION:
		case GRID_HOT:
			break;
		default:
			childCount = datas.get(groupPosition).size();
			break;
		}
		return childCount;
	}

	/**
	 * Group Item生成器
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	/**
	 * ListView Item生成器
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 取item的id（城市的locationId）
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unlike getChildLocationId, this indexes directly, so a bad position or a null list
		// throws. For grid groups, child 0 is the first city, not the grid as a whole.
		return datas.get(groupPosition).get(childPosition).getLocationId();
	}

	/**
	 * 取item的id（越界或数据为空时返回0）
	 * @param groupPosition
	 * @param childPosition
	 */
	public long getChildLocationId(int groupPosition, int childPosition) {
		// Each failed check returns 0, so a result of 0 cannot be told apart from a city whose id
		// is 0.
		if (datas != null && datas.size() > groupPosition){
			List<CityMapping> cityMappings = datas.get(groupPosition);
			if (cityMappings !=null && cityMappings.size() > childPosition){
				CityMapping cityMapping = cityMappings.get(childPosition);
				if (cityMapping != null){
					return cityMapping.getLocationId();
				}else{
					return 0;
				}
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}

	/**
	 * 组和孩子ID在更新后是否保持不变
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Group positions double as child view types, so getChildTypeCount must stay at 5 for every
	 * value here to be a valid type index.
	 */
	private static final int CURRENT_LOCATION = 0; //当前位置
	private static final int LIST_LOCATE = 1; //定位
	private static final int GRID_SUBSCRIPTION = 2; // 订阅
	private static final int GRID_HOT = 3; // 热门
	private static final int LIST_LETTER = 4; // 按照字母
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Maps the group position straight to a type; all letter groups share type 4, so their
		// rows recycle among each other.
		int viewType;
		switch (groupPosition) {
		case CURRENT_LOCATION:
			viewType = CURRENT_LOCATION;
			break;
		case LIST_LOCATE:
			viewType = LIST_LOCATE;
			break;
		case GRID_SUBSCRIPTION:
			viewType = GRID_SUBSCRIPTION;
			break;
		case GRID_HOT:
			viewType = GRID_HOT;
			break;
		default:
			viewType = LIST_LETTER;
			break;
		}

		return viewType;
	}

	/**
	 * 子View的类型（包括子item和子gridview、listview）
	 */
	@Override
	public int getChildTypeCount() {
		return 5;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// A recycled header is reused as it is, so styling is applied once here and only the text
		// changes on each bind.
		if (convertView == null) {
			convertView = new TextView(activity);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			((TextView) convertView).setLayoutParams(layoutParams);
			((TextView) convertView).setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(11), 0, DisplayUtil.dip2px(11));
			// 灰字
			((TextView) convertView).setTextColor(resources.getColor(R.color.global_text_gray_color));
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}

		switch (groupPosition) {
		case CURRENT_LOCATION:
			((TextView) convertView).setText("使用当前定位位置");
			break;
		case LIST_LOCATE:
			((TextView) convertView).setText(activity.getString(R.string.city_locate));
			break;
		case GRID_SUBSCRIPTION:
			((TextView) convertView).setText(activity.getString(R.string.city_subscibe));
			break;
		case GRID_HOT:
			((TextView) convertView).setText(activity.getString(R.string.city_hot));
			break;
		default:
			((TextView) convertView).setText(datas.get(groupPosition).get(0).getLetter());
			break;
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv_city;
		View v_check, v_line;
		List<CityMapping> cityMappings = datas.get(groupPosition);
		
		int currentType = getChildType(groupPosition, childPosition);
		switch (currentType) {
		case CURRENT_LOCATION: { // 当前位置
			// Types 0 to 3 inflate a view only when none is recycled, and bind data every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_city_select_list_item, null);
			}
			tv_city = (TextView) convertView.findViewById(R.id.adapter_city_select_list_item_tv_city);
			v_check = convertView.findViewById(R.id.adapter_city_select_list_item_v_check);
			v_line = convertView.findViewById(R.id.adapter_city_select_list_item_v_line);
			v_line.setVisibility(View.GONE);
			CityMapping cityMapping = cityMappings.get(childPosition);
			v_check.setVisibility(View.GONE);
			// Tags carry a section suffix ("C_L" here, "lc", "l", and "h" or "s" in the grid
			// adapter), so one location id gives a different tag in each section. For example, id
			// 12 becomes "12lc" in the locate list and "12l" in a letter group.
			v_check.setTag(cityMapping.getLocationId()+"C_L");
			// Prefers the address from the location bean when one is attached, falling back to the
			// mapping's name.
			tv_city.setText(cityMapping.getLocationBean() != null ? cityMapping.getLocationBean().getAddrStr() : cityMapping.getName());
			break;
		}
		case LIST_LOCATE: { // 定位列表
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_city_select_list_item, null);
			}
			tv_city = (TextView) convertView.findViewById(R.id.adapter_city_select_list_item_tv_city);
			v_check = convertView.findViewById(R.id.adapter_city_select_list_item_v_check);
			v_line = convertView.findViewById(R.id.adapter_city_select_list_item_v_line);
			v_line.setVisibility(View.GONE);
			CityMapping cityMapping = cityMappings.get(childPosition);
			
			if (cityId == cityMapping.getLocationId()) {
				v_check.setVisibility(View.VISIBLE);
			} else {
				v_check.setVisibility(View.GONE);
			}
			v_check.setTag(cityMapping.getLocationId()+"lc");
			tv_city.setText(cityMapping.getName());
			break;
		}
		case GRID_SUBSCRIPTION: // 订阅网格
		case GRID_HOT: // 热门网格
			// An empty or null city list gets a blank View instead of a grid, which
			// keeps the single child of this group valid.
			if(cityMappings == null || cityMappings.size() == 0){
				convertView = new View(activity);
			}else{
				// A recycled view of this type may be the blank View from the empty case, which
				// has no GridView, so in that case a fresh grid layout is inflated.
				if (convertView == null || convertView.findViewById(R.id.adapter_city_select_grid_gv) == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_city_select_grid, null);
				}
				GridView gv;
				CitySelectGridAdapter adapter;
				gv = (GridView) convertView.findViewById(R.id.adapter_city_select_grid_gv);
				// A new grid adapter is built on every bind, and currentType == GRID_HOT selects
				// the hot tag suffix.
				adapter = new CitySelectGridAdapter(activity, cityMappings, cityId, currentType == GRID_HOT);
				gv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// The listener captures groupPosition so the activity can tell a subscribed-grid
				// tap from a hot-grid tap.
				gv.setOnItemClickListener(new onGridItemClick(groupPosition));
			}
			break;
		case LIST_LETTER: // 标准列表
			ViewHolder4list holder;
			if (convertView == null) {
				holder = new ViewHolder4list();
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_city_select_list_item, null);
				holder.tv_city = (TextView) convertView.findViewById(R.id.adapter_city_select_list_item_tv_city);
				holder.v_check = convertView.findViewById(R.id.adapter_city_select_list_item_v_check);
				holder.v_line = convertView.findViewById(R.id.adapter_city_select_list_item_v_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder4list) convertView.getTag();
			}

			// Hides the divider only under the last city of the group. With 3 cities, child 2 gets
			// INVISIBLE while children 0 and 1 get VISIBLE; INVISIBLE keeps the row the same
			// height as its siblings.
			if(childPosition == cityMappings.size()-1){
				holder.v_line.setVisibility(View.INVISIBLE);
			}else{
				holder.v_line.setVisibility(View.VISIBLE);
			}
			
			CityMapping cityMapping = cityMappings.get(childPosition);
			if (cityMapping.getLocationId() == cityId) {
				holder.v_check.setVisibility(View.VISIBLE);
			} else {
				holder.v_check.setVisibility(View.GONE);
			}
			holder.v_check.setTag(cityMapping.getLocationId()+"l");
			holder.tv_city.setText(cityMapping.getName());
			break;
		}

		return convertView;
	}

	// 子项是否可以被点击
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 标准列表用于赋值
	 */
	private static final class ViewHolder4list {
		TextView tv_city;
		View v_check;
		View v_line;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Finds the group whose first city's letter, upper-cased, equals the section character.
		// For example, section 'B' matches a group whose first letter is "b". Groups 1 and 2 and
		// empty groups are skipped, while groups 0 and 3 are checked like letter groups. The
		// result is a group index rather than a flat row, or -1 when nothing matches.
		for (int i = 0; i < getGroupCount(); i++) {
			if (i == LIST_LOCATE || i == GRID_SUBSCRIPTION) {
				continue;
			}
			
			List<CityMapping> list = datas.get(i); 
			if(list == null || list.size() == 0){
				continue;
			}
			
			CityMapping mContent = datas.get(i).get(0);
			String l = mContent.getLetter();
			char firstChar = l.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	
	/**
	 * Forwards a grid cell tap to the hosting activity as (list, group, cell position); the
	 * activity must be a CitySelectActivity or the cast fails.
	 */
	private final class onGridItemClick implements AdapterView.OnItemClickListener {
		private final int groupPosition;

		private onGridItemClick(int groupPosition) {
			super();
			this.groupPosition = groupPosition;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			((CitySelectActivity)activity).onItemClick(elv_list, groupPosition, position);
		}
	}
}
