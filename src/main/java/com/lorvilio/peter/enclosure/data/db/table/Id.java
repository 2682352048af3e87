package com.lorvilio.peter.enclosure.data.db.table;

/**
 * 代表实体主键列
 */
public class Id extends Property{
	
}
