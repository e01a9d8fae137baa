package com.cyneren.android.weidian.info.index;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the UID is derived from the class shape.
 */
public class PropertyInfo implements  Serializable{

	public String name;
	public String label;
	
	/*name	属性名	属性名	string
label	属性标签	属性标签	string*/
}
