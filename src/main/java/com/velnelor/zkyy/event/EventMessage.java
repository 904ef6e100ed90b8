/*
 * Carries one event on the bus. The type code is always set at construction, and the text, extra,
 * a single data object and a list are all optional. BaseDao puts a parsed List into dataList and
 * any other parsed object into data. A receiver therefore reads whichever field fits the code.
 */
package com.velnelor.zkyy.event;

import java.util.List;

public class EventMessage {
    private int type;
    private String text;
    private String extra;
    private Object data;
    private List dataList;

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }
}
