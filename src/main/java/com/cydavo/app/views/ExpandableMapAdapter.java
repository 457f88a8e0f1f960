/*
 * The constructor turns a LinkedHashMap of group key to child List into GroupInfo entries in the
 * map's iteration order, which fixes each group's position. Every group and child lookup indexes
 * that list. Subclasses fill group rows in bindGroupView and build child rows in createChildView.
 * The map is read only once, so keys added later are not seen, while each children List is held as
 * given, not copied.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpandableMapAdapter extends BaseExpandableListAdapter {

	private Context context;
	private int groupLayoutRes;
	/**
	 * Raw list of GroupInfo in map order; the index is the group position.
	 */
	private List groups = new ArrayList();
	
	public ExpandableMapAdapter(Context context, LinkedHashMap groupMap, int groupLayoutRes) {
		this.context = context;
		this.groupLayoutRes = groupLayoutRes;
		fillGroups(groupMap);
	}

	private void fillGroups(LinkedHashMap groupMap){
		Iterator iterator = groupMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry entry = (Map.Entry) iterator.next();
			// Each value must be a List, or the cast throws here; a null value is stored and makes
			// getChildrenCount throw later.
			groups.add(new GroupInfo(entry.getKey(), (List) entry.getValue()));
		}
	}
	
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((GroupInfo)groups.get(groupPosition)).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ((GroupInfo)groups.get(groupPosition)).groupKey;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (((GroupInfo)groups.get(groupPosition)).children).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is its position, each child id is 0 and hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates a new row on every call; convertView is not reused.
		View view = View.inflate(context, groupLayoutRes, null);
		Object groupKey = ((GroupInfo)groups.get(groupPosition)).groupKey;
		bindGroupView(groupKey, view, groupPosition);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final List children = ((GroupInfo)groups.get(groupPosition)).children;
		// The subclass gets the group's whole child list plus positions and must build a new view,
		// since convertView is not passed on.
		return createChildView(children, groupPosition, childPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public abstract void bindGroupView(Object groupKey, View view, int positioin);
	
	public abstract View createChildView(List items, int groupPositon, int position);
	
	final class GroupInfo{
		Object groupKey;
		List children;
		GroupInfo(Object groupKey, List children) {
			this.groupKey = groupKey;
			this.children = children;
		}
	}
	
}
