package com.cyneren.android.weidian.req.info;

import java.io.Serializable;

public class OrderBy implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Per the notes, a null order or item means ASC and order_time.
     */
    public String order;// (string, optional): 排序方式, 默认升序ASC降序DESC
    // ('ASC'/'DESC') ,
    public String item;// (string, optional): 排序字段, 默认order_time
    // ('order_time'/'paid_total_fee') ,
}
