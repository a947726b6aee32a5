// Stand-in for com.mile.core.bean.RefreshInfo (the com.mile.core Android library): the paging
// state of a pull-to-refresh list.
package com.mile.core.bean;

public class RefreshInfo {
	public int page = 1;
	public boolean refresh;
}
