package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

public class Limit implements Serializable {

    private static final long serialVersionUID = 4952923462900631225L;

    public int limit;// (int, optional): 每页显示记录数,

    /**
     * When unset, offset reads 0, below its stated minimum of 1.
     */
    public int offset;// (int, optional): 相对偏移量, 第offset条开始索引 (默认值:1; 最小值:1)
    //数据库默认从1开始
}
