/*
 * Shows a list of plain strings, one per row, from a list the adapter holds by reference. add and
 * clear change the current list in place, while set swaps in a different list, so afterwards
 * getContents and add act on the new one and the old list is no longer tracked.
 */
package com.cyneren.android.weidian.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyneren.android.weidian.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<String> contents;

    private LayoutInflater inflater;

    public SearchAdapter(Context context, ArrayList<String> contents){

        this.context = context;
        this.contents = contents;
        inflater = LayoutInflater.from(context);
    }

    public void add(ArrayList<String> lists){

        this.contents.addAll(lists);
        this.notifyDataSetChanged();
    }

    public void set(ArrayList<String> lists){

        this.contents = lists;
        this.notifyDataSetChanged();
    }

    public void clear(){

        this.contents.clear();
        this.notifyDataSetChanged();
    }

    public ArrayList<String> getContents(){

        return this.contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so no row is recycled.
        View view = inflater.inflate(R.layout.search_item, null);
        TextView tv = (TextView)view.findViewById(R.id.textView_searchItem);

        tv.setText(contents.get(position));
        return view;
    }
}
