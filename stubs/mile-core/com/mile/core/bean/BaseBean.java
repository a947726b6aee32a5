// Stand-in for com.mile.core.bean.BaseBean (the com.mile.core Android library): the Serializable
// base of beans.
package com.mile.core.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
