/*
 * Supplies list rows built from ServerConfig entries. addItems appends batches to a list that the
 * adapter owns, and getCount and getItem read that list. getView inflates or reuses a row, shades
 * it by whether its position is even or odd, and fills three text views from one entry.
 */
package com.obvirio.epaper.activities.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.settings.ServerConfig;
import com.obvirio.epaper.util.SmileyParser;

import java.util.ArrayList;
import java.util.List;

public final class TopicDetailAdapter extends BaseAdapter {

  private LayoutInflater inflater = null;
  
  private List items = null;
  
  public TopicDetailAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }
  
  /**
   * Creates the list on the first call and copies the given references into it, so later changes
   * to the caller's list are not seen. A null argument makes addAll throw. No change notification
   * is sent from here.
   */
  public final void addItems(List items) {
    if(this.items == null) {
      this.items = new ArrayList();
    }
    this.items.addAll(items);
  }
  
  public final int getCount() {
    return items == null ? 0 : items.size();
  }

  public final Object getItem(int i) {
    return items == null ? null : items.get(i);
  }

  public final long getItemId(int i) {
    return i;
  }

  public final View getView(int pos, View convertView, ViewGroup parent) {

    if(convertView == null) {
      convertView = inflater.inflate(R.layout.list_item_topic_detail, parent, false);
    }

    if(null == items) {
      return convertView;
    }
    
    // Every item must be a ServerConfig or the cast throws. A null entry returns the row unfilled,
    // so a recycled row keeps what it showed before.
    ServerConfig config = (ServerConfig) items.get(pos);

    if(null == config) {
      return convertView;
    }
    
    // Rows 0, 1, 2 get skin_color_one, skin_color_two, skin_color_one. This is set on every call
    // because a reused row still has its old background.
    if (pos % 2 == 0) {  
      convertView.setBackgroundResource(R.color.skin_color_one);  
    } 
    else {  
      convertView.setBackgroundResource(R.color.skin_color_two);  
    } 
    
    TextView t = (TextView)convertView.findViewById(R.id.topicontent_comment);
    SmileyParser parser = SmileyParser.getInstance();
    SpannableStringBuilder message = new SpannableStringBuilder();
    CharSequence info = parser.replaceSmileys(config.getServerUrl());
    message.append(info);
    t.setText(message);
    
    t = (TextView)convertView.findViewById(R.id.topicontent_date);
    t.setText(config.getAppKey());
    
    t = (TextView)convertView.findViewById(R.id.topicontent_phonenum);
    t.setText(config.getChannel());
    
    return convertView;
  }

}
