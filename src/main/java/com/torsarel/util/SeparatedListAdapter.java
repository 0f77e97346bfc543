package com.torsarel.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.torsarel.subject.R;

import java.util.ArrayList;

/**
 * One list of sections: each section is a header row with its title, then the rows of its
 * adapter. Headers are view type 0 and not clickable; each section's view types follow the types
 * of the sections before it, so recycled rows never cross from one adapter to another.
 */
public class SeparatedListAdapter extends BaseAdapter {

  private final ArrayAdapter<String> headers;
  private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

  public SeparatedListAdapter(Context context) {
    headers = new ArrayAdapter<String>(context, R.layout.list_header);
  }

  public void addSection(String section, Adapter adapter) {
    headers.add(section);
    sections.add(adapter);
  }

  /**
   * The section that holds position, and the row within it: -1 for its header.
   */
  private int[] locate(int position) {
    for (int section = 0; section < sections.size(); section++) {
      int size = sections.get(section).getCount() + 1;
      if (position < size) {
        return new int[] {section, position - 1};
      }
      position -= size;
    }
    throw new IndexOutOfBoundsException("position " + position);
  }

  @Override
  public int getCount() {
    int count = 0;
    for (Adapter adapter : sections) {
      count += adapter.getCount() + 1;
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    int[] at = locate(position);
    return at[1] < 0 ? headers.getItem(at[0]) : sections.get(at[0]).getItem(at[1]);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    int count = 1;
    for (Adapter adapter : sections) {
      count += adapter.getViewTypeCount();
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    int[] at = locate(position);
    if (at[1] < 0) {
      return 0;
    }
    int type = 1;
    for (int section = 0; section < at[0]; section++) {
      type += sections.get(section).getViewTypeCount();
    }
    return type + sections.get(at[0]).getItemViewType(at[1]);
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return getItemViewType(position) != 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int[] at = locate(position);
    if (at[1] < 0) {
      return headers.getView(at[0], convertView, parent);
    }
    return sections.get(at[0]).getView(at[1], convertView, parent);
  }
}
