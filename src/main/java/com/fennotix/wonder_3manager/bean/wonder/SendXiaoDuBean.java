/*
 * Collects selected yj_id values grouped by gid and renders them as a JSON-like array string.
 * select creates a gid entry on demand and adds each yj_id once; remove drops a yj_id and deletes
 * the gid entry once its list is empty, so every stored list holds at least one value. toString
 * walks the map in its own key order, writing one object per gid.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SendXiaoDuBean {
	
	private Map<String, List<String>> map;
	
	private boolean isEmptymap = false;
	
	public SendXiaoDuBean(){
		// A TreeMap with natural String order, so "10" comes before "9" when the entries are
		// iterated.
		map = new TreeMap<String, List<String>>();
	}
	
	private void addItem(String gid){
		if (!map.containsKey(gid)) {
			List<String> values = new ArrayList<String>();
			map.put(gid, values);
		}
	}
	
	private void removeItem(String gid){
		if (map.containsKey(gid) && map.get(gid).isEmpty()) {
			map.remove(gid);
		}
	}
	
	public void select(String gid, String yj_id){
		addItem(gid);
		
		if (!map.get(gid).contains(yj_id)) {
			map.get(gid).add(yj_id);
		}
	}
	
	public void remove(String gid, String yj_id){
		if (map.containsKey(gid) && map.get(gid).contains(yj_id)) {
			map.get(gid).remove(yj_id);
		}
		
		removeItem(gid);
	}
	
	/*
	 * [{"gid":"x","sort":"1","yj_id":"x,x"},{}]
	 */
	public String toString(){
		sortMapByKey(this.map);
		String text = "[";
		Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iterator.next();
			@SuppressWarnings("unchecked")
			List<String> values = (List<String>) entry.getValue();
			
			// For gid "3" holding ["5","8"] this writes {"gid":"3","sort":"1","yj_id":"5,8"}, and
			// sort is always the literal 1.
			text += "{\"gid\":" + "\"" + entry.getKey() + "\"" +"," + "\"sort\":"
					+ "\"" + 1 + "\"" + ","
					+ "\"yj_id\":" + "\"";
			
			for (int i = 0; i < values.size(); i++) {
				text += values.get(i) + ",";
			}
			//去除最后一个","
			text = text.substring(0, text.length() - 1);
			
			text += "\"";
			
			text += "}";
			
			text += ",";
		}
		
		// With no entries, text is just "[" and nothing is cut, so an empty map yields "[]".
		text = text.endsWith(",") ? text.substring(0, text.length() - 1) : text;
		
		text += "]";
		
		return text;
	}
	
	/**
	 * Recomputes the flag on every call, so it reflects the map's current state rather than an
	 * earlier one.
	 */
	public boolean isEmptyMap(){
		
		if (this.map.isEmpty() || this.map.size() == 0) {
			isEmptymap = true;
		}else {
			isEmptymap = false;
		}
		
		return isEmptymap;
	}
	
	public void clear(){
		this.map.clear();
	}
	
	//按key降序排序
	public Map<String, List<String>> sortMapByKey(Map<String, List<String>> map){
		if (map.isEmpty()) {
			return map;
		}
		
		Map<String, List<String>> sort_map = new TreeMap<String, List<String>>(new MapKeyComparator());
		
		sort_map.putAll(map);
		
		return sort_map;
	}
	
	//降序Comparator
	class MapKeyComparator implements Comparator<String>{
		
		/**
		 * Parses both keys as ints, so a non-numeric gid throws NumberFormatException. "10"
		 * against "9" gives -1, which puts "10" first. Keys such as "01" and "1" compare as 0, so
		 * putAll keeps only one of them.
		 */
		public int compare(String o1, String o2) {
			int code = 0;
			
			if (Integer.parseInt(o1) < Integer.parseInt(o2)) {
				code = 1;
			}else if (Integer.parseInt(o1) > Integer.parseInt(o2)) {
				code = -1;
			}
			
			return code;
		}
	}

}
